/*
 * Servlet filter guarding admin pages. Requests outside the included URLs, or inside the excluded
 * ones, pass straight through; all others need an adminId in the session. Without one the client
 * is redirected to login.jsp. With one the Admin is loaded and placed in the request attribute
 * "admin" before the chain continues.
 */
package net.taltevan.is1pay.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.admin.bean.Admin;
import net.taltevan.isone.filter.AbstractExcludeUrlFilter;

import org.apache.commons.lang.StringUtils;

public class AdminGuardFilter extends AbstractExcludeUrlFilter {

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
            ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        if (!doInclude(request, response, chain)) {
            chain.doFilter(request, response);
            return;
        }
        if (doExclude(request, response, chain)) {
            chain.doFilter(request, response);
            return;
        }
        String adminId = IsonePayEngine.sessionService.getSessionValue("adminId", request);
        // A null, empty or whitespace-only session value counts as not logged in, so the chain is
        // not continued.
        if (StringUtils.isBlank(adminId)) {
            response.sendRedirect("login.jsp");
            return;
        }
        try {
            Admin admin = IsonePayEngine.adminService.getAdmin(adminId);
            request.setAttribute("admin", admin);
            chain.doFilter(req, res);
        } catch (Exception e) {
            response.getWriter().print("err:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
