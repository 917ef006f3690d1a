/*
 * Tests how the environment service lists configuration tabs, reads their pairs as maps or rows,
 * and saves changes, where the encrypt flag decides whether stored values stay readable. Each test
 * builds a fresh service from the conf directory of the base class.
 */
package m2soft.ers.manager.server.ctrl.service;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.manager.server.ctrl.ConfTestBase;

class EnvironmentServiceTest extends ConfTestBase {

	/**
	 * Empty pdlmap and drvmap files are written first, so each service starts with both map files
	 * empty.
	 */
	private EnvironmentService service() throws Exception {
		Files.writeString(conf.resolve("pdlmap.properties"), "");
		Files.writeString(conf.resolve("drvmap.properties"), "");
		return new EnvironmentService(new ArrayList(Arrays.asList("account")));
	}

	@Test
	void tabsLeaveOutDiscardedAndMapConfigurations() throws Exception {
		assertArrayEquals(new String[]{"SERVER INFORMATION", "DB", "DS", "LOG"}, service().getKeySetIDList());
	}

	@Test
	void tabKeysAndValues() throws Exception {
		EnvironmentService service = service();
		assertEquals("ers", service.getInfoList("LOG").get("prefix"));
		ArrayList rows = service.getInfoArrList("DS");
		// Each DS row is a three-element array: key, value, then an empty third field.
		assertArrayEquals(new String[]{"sales.db", "h2", ""}, (String[]) rows.get(0));
		assertArrayEquals(new String[]{"sales.type", "query", ""}, (String[]) rows.get(1));
	}

	@Test
	void setEnvironmentStoresPairsInTheAskedForm() throws Exception {
		EnvironmentService service = service();
		HashMap pairs = new HashMap();
		pairs.put("prefix", "rpt");
		pairs.put("encrypt", "encrypt");
		service.setEnvironment("LOG", true, pairs);
		assertTrue(ConfigManager.getConfig("log").isEncrypt());
		// With encrypt on, the log file hides "rpt", yet getInfoList still returns it.
		assertFalse(read("log").contains("rpt"));
		assertEquals("rpt", service.getInfoList("LOG").get("prefix"));
		assertNull(service.getInfoList("LOG").get("encrypt"));

		pairs.put("encrypt", "no");
		service.setEnvironment("LOG", false, pairs);
		assertTrue(read("log").contains("encrypt=no"));
	}

	@Test
	void serverInformationAndUnknownTabsHaveNoConfiguration() throws Exception {
		EnvironmentService service = service();
		String before = read("log");
		HashMap pairs = new HashMap();
		pairs.put("dir", "elsewhere");
		// Lowercase "log" counts as unknown, so tab names match case-sensitively.
		for (String tab : new String[]{"SERVER INFORMATION", "NOPE", "log"}) {
			assertNull(service.getInfoList(tab));
			assertNull(service.getInfoArrList(tab));
			service.setEnvironment(tab, false, pairs);
		}
		assertEquals(before, read("log"));
	}
}
