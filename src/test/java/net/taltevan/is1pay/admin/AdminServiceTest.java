/*
 * Exercises the admin service in the shared test context. It covers logging in, creating admins
 * with unique user names, setting and changing passwords, enabling, disabling, updating and
 * listing admins, and reading the action log by who acted, to whom, or overall within a time
 * window. Each test makes its own admins through createAdmin, so tests do not share users. The log
 * checks rely on the service returning logs newest first and on both ends of a time window being
 * inclusive.
 */
package net.taltevan.is1pay.admin;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.admin.bean.Admin;
import net.taltevan.is1pay.admin.bean.AdminLog;
import net.taltevan.is1pay.admin.service.IAdminService;

import org.junit.Before;
import org.junit.Test;

public class AdminServiceTest extends ContextTest {

	IAdminService admins;

	@Before
	public void services() {
		admins = IsonePayEngine.adminService;
	}

	/**
	 * The nanoTime suffix gives each call a distinct user name, so no call hits the duplicate-name
	 * error. The acting admin is "admin_0" with a fixed IP, and the new admin's id is returned.
	 */
	String createAdmin(String pass) throws Exception {
		Admin admin = new Admin();
		admin.setUserName("ops_" + System.nanoTime());
		admin.setPass(pass);
		admin.setRealName("运维");
		return admins.createAdmin(admin, "admin_0", "10.0.0.9");
	}

	@Test
	public void builtInAdminIsCreatedWithThePasswordOfItsFirstLogin() throws Exception {
		// The first login as "system" creates that admin with the password it was given. "first"
		// therefore becomes its password, and "s3cret" fails afterwards.
		String id = admins.login("system", "first", "10.0.0.9");
		assertEquals("system", admins.getAdmin(id).getUserName());
		assertNull(admins.login("system", "s3cret", "10.0.0.9"));
		assertEquals(id, admins.login("system", "first", "10.0.0.9"));
		assertNull(admins.login("nobody_" + System.nanoTime(), "s3cret", "10.0.0.9"));
	}

	@Test
	public void anAdminWithoutPasswordCannotLogInUntilOneIsSet() throws Exception {
		String id = createAdmin(null);
		String userName = admins.getAdmin(id).getUserName();
		// An admin created with a null password matches no password at all, not even "any".
		assertNull(admins.login(userName, "any", ""));
		admins.setPassword(id, "p1", "", "admin_0");
		assertEquals(id, admins.login(userName, "p1", ""));
	}

	@Test
	public void adminsAreCreatedChangedAndListed() throws Exception {
		String id = createAdmin("p1");
		Admin admin = admins.getAdmin(id);
		try {
			admins.createAdmin(admin, "admin_0", "");
			fail("a user name that exists");
		} catch (Exception e) {
			assertEquals("用户'" + admin.getUserName() + "'已经存在。", e.getMessage());
		}
		assertEquals(id, admins.login(admin.getUserName(), "p1", ""));
		try {
			admins.changePassword(id, "wrong", "p2", "", "admin_0");
			fail("a wrong old password");
		} catch (Exception e) {
			assertEquals("密码错误。", e.getMessage());
		}
		admins.changePassword(id, "p1", "p2", "", "admin_0");
		assertEquals(id, admins.login(admin.getUserName(), "p2", ""));
		admins.setPassword(id, "p3", "", "admin_0");
		assertNull(admins.login(admin.getUserName(), "p2", ""));
		assertEquals(id, admins.login(admin.getUserName(), "p3", ""));

		admins.disableAdmin(id, "admin_0", "");
		assertEquals(Admin.State.disabled, admins.getAdmin(id).getState());
		admins.enableAdmin(id, "admin_0", "");
		assertEquals(Admin.State.enabled, admins.getAdmin(id).getState());
		admin = admins.getAdmin(id);
		admin.setRealName("值班");
		admins.updateAdmin(admin, "admin_0", "");
		assertEquals("值班", admins.getAdmin(id).getRealName());

		String other = createAdmin(null);
		// A count of -1 returns all admins; the one made last must be at the end, so the list runs
		// oldest first.
		List<Admin> list = admins.getAdmins(0, -1);
		assertEquals(other, list.get(list.size() - 1).getId());
		// The set-based lookup returns a map keyed by admin id.
		assertEquals(id, ((Admin) admins.getAdmins(new HashSet<String>(Arrays.asList(id, other))).get(id)).getId());
	}

	@Test
	public void everyActionIsLoggedAndReadInATimeWindow() throws Exception {
		Date before = new Date();
		String id = createAdmin("p1");
		String byWho = "by_" + id;
		// Each pass sleeps 2 ms so every log gets its own millisecond. times[i] is read back from
		// the newest log written by byWho.
		long[] times = new long[4];
		for (int i = 0; i < 4; i++) {
			Thread.sleep(2);
			admins.setPassword(id, "p" + i, "", byWho);
			times[i] = admins.getByWho(before, new Date(), byWho, 0, 1).get(0).getLogTime();
		}
		Thread.sleep(2);
		admins.disableAdmin(id, byWho, "");
		List<AdminLog> logs = admins.getToWhom(before, new Date(), id, 0, 10);
		// There are six logs on the admin: one create, four password sets and one disable, ordered
		// newest first.
		assertEquals(6, logs.size());
		assertEquals(AdminLog.LogType_Disable, logs.get(0).getLogType());
		assertEquals(AdminLog.LogType_CreateAdmin, logs.get(5).getLogType());

		// The window from times[1] to times[2] returns exactly those two logs, which shows both
		// edges are inclusive.
		logs = admins.getByWho(new Date(times[1]), new Date(times[2]), byWho, 0, 10);
		assertEquals(2, logs.size());
		assertEquals(times[2], logs.get(0).getLogTime());
		assertEquals(times[1], logs.get(1).getLogTime());
		// Offset 1 skips the newest match, which leaves only times[1].
		logs = admins.getAllLogs(new Date(times[1]), new Date(times[2]), 1, 10);
		assertEquals(1, logs.size());
		assertEquals(times[1], logs.get(0).getLogTime());
		// A window that starts one second after the last log is empty.
		assertEquals(0, admins.getAllLogs(new Date(times[3] + 1000), new Date(times[3] + 2000), 0, 10).size());
	}
}
