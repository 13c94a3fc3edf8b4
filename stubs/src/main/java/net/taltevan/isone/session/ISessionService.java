package net.taltevan.isone.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the maker's session service: string values kept for a visitor between requests.
 */
public interface ISessionService {

	String getSessionValue(String key, HttpServletRequest request);

	String getSessionValueNotRemove(String key, HttpServletRequest request);

	void addSessionValue(String key, String value, HttpServletRequest request, HttpServletResponse response);

	String getSessionId(HttpServletRequest request);
}
