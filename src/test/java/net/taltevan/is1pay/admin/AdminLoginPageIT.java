/*
 * Drives the running web application over real HTTP to check the admin area. An admin page
 * requested without a session is redirected to the login page. A correct form post logs in and
 * returns a session cookie that gets past the guard, while a wrong password returns a session that
 * is still redirected. The base address is read from the it.port system property, so the build
 * must set that property.
 */
package net.taltevan.is1pay.admin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * Runs against the web application that the build starts with jetty:start on the port it reserved.
 */
public class AdminLoginPageIT {

	/**
	 * If it.port is unset, the concatenation puts "null" where the port goes and every request
	 * fails to connect.
	 */
	static final String base = "http://127.0.0.1:" + System.getProperty("it.port");

	/**
	 * Builds the connection but does not send it; the request goes out at the first call to
	 * getResponseCode, getInputStream or getHeaderField. A non-null form turns the request into a
	 * POST by writing the body.
	 */
	static HttpURLConnection request(String path, String cookie, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are turned off so the test can read the 302 status and its Location header
		// itself.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return c;
	}

	static String body(HttpURLConnection c) throws Exception {
		// A status of 400 or above makes getInputStream throw, so the error stream is read
		// instead.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void adminLogsInOnThePageAndPassesTheGuard() throws Exception {
		HttpURLConnection guarded = request("/admin/index.jsp", null, null);
		assertEquals(302, guarded.getResponseCode());
		assertEquals(base + "/admin/login.jsp", guarded.getHeaderField("Location"));

		HttpURLConnection login = request("/admin/login.jsp", null, "userName=admin&password=pw");
		assertEquals("已登录：admin", body(login).trim());
		// Keeps only the name=value part of the cookie and drops attributes such as Path.
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		// A 404 means the guard let the request through to a page that does not exist, instead of
		// redirecting it.
		assertEquals(404, request("/admin/index.jsp", cookie, null).getResponseCode());

		HttpURLConnection wrong = request("/admin/login.jsp", null, "userName=admin&password=pw2");
		assertTrue(body(wrong).contains("用户名或密码错误。"));
		cookie = wrong.getHeaderField("Set-Cookie").split(";")[0];
		// The session from a failed login holds no admin, so the guard redirects it again.
		assertEquals(302, request("/admin/index.jsp", cookie, null).getResponseCode());
	}
}
