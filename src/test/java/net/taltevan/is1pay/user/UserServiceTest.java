/*
 * Tests the user and config services, reached through IsonePayEngine's static fields, with setup
 * inherited from ContextTest; each test writes values and asserts that they read back unchanged.
 */
package net.taltevan.is1pay.user;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.config.bean.Config;
import net.taltevan.is1pay.user.bean.User;
import net.taltevan.is1pay.user.service.IUserService;

import org.junit.Test;

public class UserServiceTest extends ContextTest {

	@Test
	public void usersAreAddedFoundByOpenIdAndListed() throws Exception {
		IUserService users = IsonePayEngine.userService;
		User user = new User();
		// The open id carries System.nanoTime, so it differs on each run and the open-id lookups
		// below can only match the user added here.
		user.setOpenUserId("open_" + System.nanoTime());
		user.setSource("wx");
		user.setUserName("张三");
		String id = users.addUser(user);
		// The id must be "u_" followed by digits, such as "u_100"; the id itself is the failure
		// message.
		assertTrue(id, id.matches("u_\\d+"));
		assertEquals("张三", users.getUser(id).getUserName());

		user.setMobilePhone("13800000000");
		users.updateUser(user);
		assertEquals("13800000000", users.getUser(id).getMobilePhone());
		assertEquals(id, users.getUserByOpenId(user.getOpenUserId(), "wx").getId());
		// A lookup is scoped by source: the same open id under "qq" must find nothing.
		assertNull(users.getUserByOpenId(user.getOpenUserId(), "qq"));

		assertEquals(id, users.getUsers(Arrays.asList(id)).get(0).getId());
		List<User> all = users.getUsers(0, -1);
		// The new user must come last in the full listing, so the listing has to keep users in the
		// order they were added.
		assertEquals(id, ((User) all.get(all.size() - 1)).getId());
	}

	@Test
	public void settingsAreSavedAndRead() throws Exception {
		Config config = new Config();
		config.setrAccount("1234567");
		config.setIs1AppId("app_9");
		IsonePayEngine.configService.saveConfig(config);
		assertEquals("1234567", IsonePayEngine.configService.getConfig().getrAccount());
		assertEquals("app_9", IsonePayEngine.configService.getConfig().getIs1AppId());
	}
}
