/*
 * Exercises the controllers on the copied configuration: factory choice by server type, menu and
 * server info, account changes, file encryption and log reading.
 */
package m2soft.ers.manager.server.ctrl;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;
import m2soft.ers.common.context.ServerContext;
import m2soft.ers.common.log.Level;
import m2soft.ers.common.log.logger.Log;
import m2soft.ers.manager.server.ctrl.service.DataSourceService;

class ControllerTest extends ConfTestBase {

	/**
	 * Clears ControllerFactory's cached controller field by reflection, so the next getController
	 * builds a controller for the new server type instead of returning the cached one.
	 */
	private static IController controller(int serverType) throws Exception {
		Field cached = ControllerFactory.class.getDeclaredField("controller");
		cached.setAccessible(true);
		cached.set(null, null);
		ServerContext.setServerType(serverType);
		return ControllerFactory.getController();
	}

	@Test
	void factoryGivesTheControllerOfTheServerType() throws Exception {
		IController report = controller(1);
		assertEquals(m2soft.ers.report.core.manager.ManagerController.class, report.getClass());
		assertSame(report, ControllerFactory.getController());
		assertEquals(m2soft.ers.data.core.manager.ManagerController.class, controller(2).getClass());
		assertNull(controller(3));
	}

	@Test
	void nameMenuAndServerInfo() throws Exception {
		String[] names = {"Report Server", "Data Server"};
		for (int type = 1; type <= 2; type++) {
			IController ctrl = controller(type);
			assertEquals(names[type - 1], ctrl.getServerName());
			String menu = ctrl.getMenuXml();
			assertTrue(menu.startsWith("<menu name=\"" + names[type - 1] + "\">"), menu);
			assertTrue(menu.contains("<item name=\"Authorization\" profile=\"1\"/>"), menu);
			assertTrue(menu.contains("<item name=\"Log\"/>"), menu);
			ArrayList info = ctrl.getServerInfo();
			assertArrayEquals(new String[]{"Server Name", names[type - 1]}, (String[]) info.get(0));
			assertEquals(System.getProperty("java.version"), ((String[]) info.get(2))[1]);
		}
	}

	@Test
	void usersGroupsAndAuthorization() throws Exception {
		IController ctrl = controller(1);
		ctrl.setGroupInfo("dev", "Developers");
		ctrl.setUserInfo("kim", "pw,dev");
		// admin comes from the shipped account configuration; dev and kim were just added.
		assertArrayEquals(new String[]{"admin", "dev"}, ctrl.getGroupIDList());
		assertArrayEquals(new String[]{"admin", "kim"}, ctrl.getUserIDList());
		assertArrayEquals(new String[]{"kim"}, ctrl.getUserList("dev"));
		assertEquals("Developers", ctrl.getGroupInfo().get("dev"));
		// verify compares the part before the last comma, so pw matches pw,dev and p does not.
		assertTrue(ctrl.getAccountService().verify("kim", "pw"));
		assertFalse(ctrl.getAccountService().verify("kim", "p"));
		assertFalse(ctrl.getAccountService().verify("lee", "pw"));

		// The old info must equal the stored value exactly, or the update is refused.
		assertThrows(Exception.class, () -> ctrl.updateUserInfo("kim", "wrong,dev", "new,dev"));
		ctrl.updateUserInfo("kim", "pw,dev", "new,admin");
		assertEquals("new,admin", ctrl.getUserInfo().get("kim"));

		assertArrayEquals(new String[]{"db", "ds"}, ctrl.getAuthKeyList());
		ctrl.setAuthInfo("dev", "db", new String[]{"h2", "other"});
		// devs is a different ID from dev, so it must not show up in the db list checked below.
		ctrl.setAuthInfo("devs", "ds", new String[]{"sales"});
		// admin is not one of the authorization keys db and ds, so it is rejected.
		assertThrows(Exception.class, () -> ctrl.setAuthInfo("dev", "admin", new String[]{"x"}));
		assertArrayEquals(new String[]{"h2", "other"}, (String[]) ctrl.getAuthInfo("dev").get("db"));
		assertArrayEquals(new String[]{"dev"}, ctrl.getAuthIDList("db"));

		ctrl.deleteUserInfo("kim");
		ctrl.deleteGroupInfo("dev");
		assertArrayEquals(new String[]{"admin"}, ctrl.getUserIDList());
		assertThrows(Exception.class, () -> ctrl.deleteUserInfo("kim"));
		assertThrows(Exception.class, () -> ctrl.deleteGroupInfo("dev"));
	}

	@Test
	void removeDBServiceDropsItsKeysAndAuthorizations() throws Exception {
		IController ctrl = controller(1);
		// h2x shares the prefix h2: only the exact name may leave the db list, and the ds list
		// must keep h2.
		ctrl.setAuthInfo("admin", "db", new String[]{"h2", "h2x"});
		ctrl.setAuthInfo("admin", "ds", new String[]{"h2"});
		ctrl.removeDBService("h2");
		// The shipped db configuration is expected to hold only the h2 service, so none remain.
		assertEquals(0, DataSourceService.getInstance().getServiceNames().length);
		assertArrayEquals(new String[]{"h2x"}, (String[]) ctrl.getAuthInfo("admin").get("db"));
		assertArrayEquals(new String[]{"h2"}, (String[]) ctrl.getAuthInfo("admin").get("ds"));
	}

	@Test
	void isEncryptFollowsTheFileForm() throws Exception {
		IRDConfig ds = ConfigManager.getConfig("ds");
		ds.encrypt();
		assertTrue(controller(1).isEncrypt("ds"));
		// The encrypted file must not show the plain value query, yet reading it back still
		// returns it.
		assertFalse(read("ds").contains("query"));
		assertEquals("query", ConfigManager.getConfig("ds").getString("sales.type"));
		ConfigManager.getConfig("ds").decrypt();
		assertFalse(controller(1).isEncrypt("ds"));
		assertTrue(read("ds").contains("sales.type=query"));
	}

	@Test
	void getLogReadsNewLinesFromThePosition() throws Exception {
		IController ctrl = controller(1);
		Path log = Files.createDirectories(dir.resolve("log")).resolve("ers-app.log");
		// The file starts with a UTF-8 byte order mark and holds a blank line and leading spaces.
		// The expected text has none of these, and the returned position is the whole file size,
		// the three mark bytes included.
		Files.write(log, new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
		Files.writeString(log, "first\r\n\r\n  second\n", StandardOpenOption.APPEND);
		Map.Entry first = (Map.Entry) ctrl.getLog("app", 0).entrySet().iterator().next();
		assertEquals("first<br/>second<br/>", first.getKey());
		assertEquals((int) Files.size(log), first.getValue());

		Files.writeString(log, "third\n".repeat(40), StandardOpenOption.APPEND);
		String next = (String) ctrl.getLog("app", (Integer) first.getValue()).keySet().iterator().next();
		// Forty lines were appended, but one call is expected to return only thirty.
		assertEquals("third<br/>".repeat(30), next);

		IRDConfig conf = ConfigManager.getConfig("log");
		// Setting writer.kor.charset makes the kor log decode as EUC-KR.
		conf.setConfig("writer.kor.charset", "EUC-KR");
		conf.save();
		Files.write(dir.resolve("log/ers-kor.log"), "한글 로그\n".getBytes(Charset.forName("EUC-KR")));
		assertTrue(ctrl.getLog("kor", 0).containsKey("한글 로그<br/>"));

		Files.writeString(dir.resolve("ers-out.log"), "secret\n");
		HashMap none = new HashMap();
		none.put("", 0);
		// A name leading outside the log folder gets the same result as a missing log: one entry
		// with an empty key and position 0.
		assertEquals(none, ctrl.getLog("../ers-out", 0));
		assertEquals(none, ctrl.getLog("missing", 0));
	}

	@Test
	void errorLogIsShownByGetLog() throws Exception {
		// Writes through the error log into the test log dir. getLog("error") is then expected to
		// show level, message and exception, with each tab-indented stack line trimmed to start
		// with at.
		Log.error("getController Error", new ClassNotFoundException("x.Y"), Level.FATAL);
		String log = (String) controller(1).getLog("error", 0).keySet().iterator().next();
		assertTrue(log.contains("[FATAL] getController Error : java.lang.ClassNotFoundException: x.Y<br/>at "), log);
	}
}
