package net.taltevan.isone.filter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's filter base: the init-params "include" and "exclude" hold
 * comma-separated paths below the context, a path ending in * standing for all that starts with
 * it. A filter without "include" covers every request it is mapped to.
 */
public abstract class AbstractExcludeUrlFilter implements Filter {

	String[] includes;
	String[] excludes = new String[0];

	public void init(FilterConfig config) {
		String include = config.getInitParameter("include");
		String exclude = config.getInitParameter("exclude");
		includes = include == null ? null : include.split(",");
		if (exclude != null) {
			excludes = exclude.split(",");
		}
	}

	public void destroy() {
	}

	static boolean matches(ServletRequest request, String[] paths) {
		HttpServletRequest req = (HttpServletRequest) request;
		String path = req.getRequestURI().substring(req.getContextPath().length());
		for (String p : paths) {
			p = p.trim();
			if (p.endsWith("*") ? path.startsWith(p.substring(0, p.length() - 1)) : path.equals(p)) {
				return true;
			}
		}
		return false;
	}

	protected boolean doInclude(ServletRequest request, ServletResponse response, FilterChain chain) {
		return includes == null || matches(request, includes);
	}

	protected boolean doExclude(ServletRequest request, ServletResponse response, FilterChain chain) {
		return matches(request, excludes);
	}
}
