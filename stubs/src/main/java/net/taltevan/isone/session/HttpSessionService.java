package net.taltevan.isone.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the maker's session service over the servlet HttpSession; neither getter removes
 * the value.
 */
public class HttpSessionService implements ISessionService {

	public String getSessionValue(String key, HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute(key);
	}

	public String getSessionValueNotRemove(String key, HttpServletRequest request) {
		return getSessionValue(key, request);
	}

	public void addSessionValue(String key, String value, HttpServletRequest request, HttpServletResponse response) {
		request.getSession().setAttribute(key, value);
	}

	public String getSessionId(HttpServletRequest request) {
		return request.getSession().getId();
	}
}
