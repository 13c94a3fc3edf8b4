/*
 * Shared helpers for tests that work against the running services: making a fresh account with an
 * optional opening credit, reading its balance, and starting a local HTTP peer that decodes a
 * posted form and answers with text the test supplies. Subclasses inherit the Spring runner and
 * context set on the class.
 */
package net.taltevan.is1pay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.taltevan.is1pay.accounts.bean.Account;

import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs each test in the context that the web application starts, the services reached through
 * IsonePayEngine.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml")
public abstract class ContextTest {

	/** A new account of a new owner, credited with amount where it is not null. */
	protected static Account newAccount(String amount) throws Exception {
		Account account = new Account();
		// nanoTime gives a new owner on each call, so tests never share an owner or its counts.
		account.setOwnerId("owner_" + System.nanoTime());
		String accountNo = IsonePayEngine.accountService.createAccount(account);
		// createAccount returns only the number, so the account is read back to get the stored
		// accountId that doTransaction and balance use.
		account = IsonePayEngine.accountService.getAccountByAccountNo(accountNo);
		if (amount != null) {
			// A positive amount credits the account and writes a second log after the opening one;
			// debitsUpToTheBalanceOnly relies on that count of two.
			IsonePayEngine.accountService.doTransaction(account.getAccountId(), "", "存入", new BigDecimal(amount), "");
		}
		return account;
	}

	protected static BigDecimal balance(Account account) throws Exception {
		return IsonePayEngine.accountService.getBalance(account.getAccountId());
	}

	public interface Answer {
		String answer(Map<String, String> form) throws Exception;
	}

	/** A peer on this machine that answers each posted form; its url is "http://127.0.0.1:port/". */
	protected static HttpServer peer(Answer answer) throws Exception {
		// Port 0 lets the system pick a free port, which url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			try {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0;) {
					body.write(b);
				}
				Map<String, String> form = new HashMap<String, String>();
				// Splits on & and on the first = only; keys are not decoded, and a pair with no =
				// maps to empty text, so a=1&b gives a as 1 and b as an empty string.
				for (String pair : body.toString("UTF-8").split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				byte[] bytes = answer.answer(form).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
			} catch (Exception e) {
				// A failure while reading, decoding or answering becomes a 500 with no body.
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		server.start();
		return server;
	}

	protected static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
