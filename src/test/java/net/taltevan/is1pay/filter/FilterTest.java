/*
 * Runs the servlet filters outside a container, using Spring's mock request, response and chain.
 * It covers the admin guard, the merchant login filter that reads an encrypted login packet, and
 * the open login filter that redirects a user without a session to an external check page. A
 * filter that passes a request on shows up as the chain's request; one that stops the request
 * leaves it null. Session values are written and read through the engine's session service on the
 * same mock request. Config saved through the config service supplies the open login filter's
 * settings.
 */
package net.taltevan.is1pay.filter;

import static org.junit.Assert.*;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.ServletException;

import net.taltevan.encryption.EncryptUtils;
import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.Merchant;
import net.taltevan.is1pay.accounts.bean.MerchantKey;
import net.taltevan.is1pay.admin.bean.Admin;
import net.taltevan.is1pay.api.bean.MerchantLoginPacket;
import net.taltevan.is1pay.config.bean.Config;
import net.taltevan.is1pay.user.bean.User;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FilterTest extends ContextTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh response and
	 * chain. A MockFilterChain accepts only one call, so tests that pass two requests on replace
	 * it.
	 */
	MockHttpServletResponse res = new MockHttpServletResponse();
	MockFilterChain chain = new MockFilterChain();

	/** The filter as web.xml sets it up. */
	static <F extends Filter> F filter(F filter, String exclude) throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		if (exclude != null) {
			// "exclude" lists paths the filter lets through without checking, as the login page
			// test shows.
			config.addInitParameter("exclude", exclude);
		}
		filter.init(config);
		return filter;
	}

	@Test
	public void adminGuardRedirectsToLoginAndPassesAnAdmin() throws Exception {
		Filter guard = filter(new AdminGuardFilter(), "/admin/login.jsp");
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/admin/merchants.jsp");
		guard.doFilter(req, res, chain);
		// An anonymous request to an admin page gets a relative redirect to login.jsp.
		assertEquals("login.jsp", res.getRedirectedUrl());
		assertNull(chain.getRequest());

		Admin admin = new Admin();
		admin.setUserName("guard_" + System.nanoTime());
		String adminId = IsonePayEngine.adminService.createAdmin(admin, "test", "127.0.0.1");
		// The value goes into the mock request's session, so running the filter again on the same
		// request finds it.
		IsonePayEngine.sessionService.addSessionValue("adminId", adminId, req, res);
		guard.doFilter(req, res, chain);
		assertSame(req, chain.getRequest());
		// The guard loads the Admin and stores it as the request attribute "admin".
		assertEquals(adminId, ((Admin) req.getAttribute("admin")).getId());
		// read again on the next request of the session
		assertEquals(adminId, IsonePayEngine.sessionService.getSessionValue("adminId", req));
	}

	@Test
	public void adminGuardLetsTheLoginPageThrough() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/admin/login.jsp");
		filter(new AdminGuardFilter(), "/admin/login.jsp").doFilter(req, res, chain);
		assertSame(req, chain.getRequest());
		assertNull(res.getRedirectedUrl());
	}

	MockHttpServletRequest merchantLogin(String merchantId, MerchantKey key, long timeStamp) throws Exception {
		MerchantLoginPacket packet = new MerchantLoginPacket();
		packet.setMerchantId(merchantId);
		packet.setUserId("mu_1");
		packet.setUserName("店员");
		packet.setFromDomain("shop.test");
		packet.setTimeStamp(timeStamp);
		byte[] iv = new byte[8];
		// The decoded hex app key of the merchant is the triple-DES key, and the packet is
		// encrypted as JSON.
		byte[] code = EncryptUtils.encryptDes3(Hex.decodeHex(key.getAppKey().toCharArray()),
				CommonTools.beanToJson(packet), iv);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/merchant/index.jsp");
		req.setParameter("iv", Hex.encodeHexString(iv));
		req.setParameter("code", Hex.encodeHexString(code));
		// mid tells the filter which merchant's key to decrypt with.
		req.setParameter("mid", merchantId);
		filter(new MerchantLoginFilter(), null).doFilter(req, res, chain);
		assertSame(req, chain.getRequest());
		return req;
	}

	@Test
	public void merchantLoginPacketLogsTheMerchantIn() throws Exception {
		String merchantId = IsonePayEngine.merchantService.add(new Merchant());
		MerchantKey key = IsonePayEngine.merchantService.addMerchantKey(merchantId);
		MockHttpServletRequest req = merchantLogin(merchantId, key, System.currentTimeMillis());
		assertEquals(merchantId, IsonePayEngine.sessionService.getSessionValue("merchantId", req));
		assertEquals("mu_1", IsonePayEngine.sessionService.getSessionValue("merUserId", req));
		assertEquals("shop.test", IsonePayEngine.sessionService.getSessionValue("fromDomain", req));
		assertEquals("店员", IsonePayEngine.sessionService.getSessionValue("merUserName", req));

		// the session's merchant is handed on
		chain = new MockFilterChain();
		// This request carries the session but no packet; the filter takes the merchant from the
		// session.
		MockHttpServletRequest next = new MockHttpServletRequest("GET", "/merchant/orders.jsp");
		next.setSession(req.getSession());
		filter(new MerchantLoginFilter(), null).doFilter(next, res, chain);
		assertSame(next, chain.getRequest());
		assertEquals(merchantId, next.getAttribute("merchantId"));
	}

	@Test
	public void staleMerchantPacketPassesWithoutLogin() throws Exception {
		String merchantId = IsonePayEngine.merchantService.add(new Merchant());
		MerchantKey key = IsonePayEngine.merchantService.addMerchantKey(merchantId);
		// Six minutes old: the filter still passes the request on, but no one is logged in.
		MockHttpServletRequest req = merchantLogin(merchantId, key, System.currentTimeMillis() - 6 * 60 * 1000);
		assertNull(IsonePayEngine.sessionService.getSessionValue("merchantId", req));

		// a packet that cannot be read is answered with an error, not an empty page
		MockHttpServletRequest unknown = new MockHttpServletRequest("GET", "/merchant/index.jsp");
		// Both iv and code hold a single hex byte, and mid names a merchant that does not exist.
		unknown.setParameter("iv", "00");
		unknown.setParameter("code", "00");
		unknown.setParameter("mid", "paymerchant_none");
		assertThrows(ServletException.class, () -> filter(new MerchantLoginFilter(), null).doFilter(unknown, res, new MockFilterChain()));
	}

	@Test
	public void openLoginRedirectsWithEncryptedCode() throws Exception {
		// The full set of open login settings that the filter reads from the saved config.
		Config config = new Config();
		config.setIs1AppId("app_1");
		config.setIs1AppKey("0123456789abcdef01234567");
		config.setIs1AppServerUrl("https://is1.test/");
		config.setIs1AppCallBackUrl("https://pay.test/callback");
		config.setIs1CheckLoginUrl("https://is1.test/check");
		config.setOnNotifyUrl("https://pay.test/notify");
		IsonePayEngine.configService.saveConfig(config);

		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/user/account.jsp");
		req.setQueryString("a=1");
		filter(new OpenLoginFilter(), null).doFilter(req, res, chain);
		assertNull(chain.getRequest());
		// MockHttpServletRequest uses localhost on port 80 by default, so the stored callback is
		// the full URL with its query string.
		assertEquals("http://localhost/user/account.jsp?a=1",
				IsonePayEngine.sessionService.getSessionValue("callback_url", req));
		assertNotNull(IsonePayEngine.sessionService.getSessionValue("checkloginTime", req));
		String location = res.getRedirectedUrl();
		assertTrue(location, location.startsWith("https://is1.test/check?is1AppId=app_1&code="));
		// Takes the hex code from the Location and, as iv, everything after "&iv="; this works
		// only while iv is the last parameter.
		String code = location.replaceAll(".*code=([0-9a-f]+).*", "$1");
		String iv = location.replaceAll(".*&iv=", "");
		// Unlike the merchant packet, the key and iv here are the UTF-8 bytes of the text, not
		// hex-decoded.
		JSONObject json = new JSONObject(new String(EncryptUtils.decryptDes3(config.getIs1AppKey().getBytes("utf-8"),
				Hex.decodeHex(code.toCharArray()), iv.getBytes("utf-8")), "utf-8"));
		assertEquals("app_1", json.getString("is1AppId"));
		assertEquals(req.getSession().getId(), json.getString("sessionId"));
		assertEquals("https://pay.test/callback", json.getString("is1AppCallBack"));
		assertEquals("https://pay.test/notify", json.getString("onNotifyUrl"));
	}

	@Test
	public void openLoginRefusesWithoutSettingsAndPassesASessionUser() throws Exception {
		// Only the app id is set, and without the other settings the filter writes a refusal
		// message instead of passing the request on.
		Config config = new Config();
		config.setIs1AppId("app_1");
		IsonePayEngine.configService.saveConfig(config);
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/user/account.jsp");
		res.setCharacterEncoding("UTF-8"); // as the encoding filter of web.xml sets it
		Filter open = filter(new OpenLoginFilter(), null);
		open.doFilter(req, res, chain);
		assertEquals("openAppId授权失败，请求被终止", res.getContentAsString());
		assertNull(chain.getRequest());

		User user = new User();
		user.setOpenUserId("open_f");
		String userId = IsonePayEngine.userService.addUser(user);
		// Once a session user exists, the filter passes the request on and stores the User in the
		// "user" attribute.
		IsonePayEngine.sessionService.addSessionValue("userId", userId, req, res);
		open.doFilter(req, res, chain);
		assertSame(req, chain.getRequest());
		assertEquals(userId, ((User) req.getAttribute("user")).getId());
		// a failure further on is answered with an error, not an empty page
		assertThrows(ServletException.class, () -> open.doFilter(req, res, (rq, rs) -> { throw new IOException("down"); }));
	}
}
