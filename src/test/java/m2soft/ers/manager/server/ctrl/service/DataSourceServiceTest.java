/*
 * Checks the shared DataSourceService against the copied db and ds configurations. It covers
 * listing services by connection kind, storing and removing connection and dataset info, the
 * encrypt flag, and connection tests through DriverManager and JNDI.
 */
package m2soft.ers.manager.server.ctrl.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.manager.server.ctrl.ConfTestBase;

class DataSourceServiceTest extends ConfTestBase {

	/**
	 * The instance is shared by all tests, but each test starts from a fresh copy of conf.
	 */
	private final DataSourceService service = DataSourceService.getInstance();

	/**
	 * Builds a map from alternating key and value arguments, e.g. map("a","1","b","2") gives {a=1,
	 * b=2}; an odd count throws on the missing value.
	 */
	private static HashMap map(String... pairs) {
		HashMap map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	void databaseServiceNamesSplitByConnectionKind() throws Exception {
		// A service with a datasource key counts as a WAS service; h2 has none and stays an RD
		// service.
		service.setConnectionInfo("was", false, map("datasource", "jdbc/ers"));
		assertArrayEquals(new String[]{"h2", "was"}, service.getServiceNames());
		assertArrayEquals(new String[]{"h2"}, service.getRDServiceNames());
		assertArrayEquals(new String[]{"was"}, service.getWasServiceNames());
	}

	@Test
	void connectionInfoIsStoredAndRemovedByService() throws Exception {
		assertEquals(map("driver", "org.h2.Driver", "jdbcurl", "jdbc:h2:mem:ers", "username", "sa", "password", ""),
				service.getConnectionInfo("h2"));
		// The true flag is expected to save the db file encrypted, so no JDBC URL stays readable
		// in it.
		service.setConnectionInfo("h2x", true, map("jdbcurl", "jdbc:h2:mem:x", "username", "sa"));
		assertTrue(ConfigManager.getConfig("db").isEncrypt());
		assertFalse(read("db").contains("jdbc:h2"));
		assertEquals(map("jdbcurl", "jdbc:h2:mem:x", "username", "sa"), service.getConnectionInfo("h2x"));

		service.remove("h2");
		assertArrayEquals(new String[]{"h2x"}, service.getServiceNames());
		assertEquals("jdbc:h2:mem:x", service.getConnectionInfo("h2x").get("jdbcurl"));
		// Removing a service keeps the file's encrypted form.
		assertTrue(ConfigManager.getConfig("db").isEncrypt());
	}

	@Test
	void connectionTestThroughDriverManagerAndJndi() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:jndi");
		// Binds an in-memory H2 data source under jdbc/ers, so the datasource connection test can
		// find it.
		new InitialContext().rebind("jdbc/ers", h2);

		assertTrue(service.connectionTest(service.getConnectionInfo("h2")).startsWith("Connection success!!\r\nDatabase Product Version : "));
		assertTrue(service.connectionTest(map("datasource", "jdbc/ers")).contains("Driver Version : "));
		// An unknown JDBC URL is expected to fail with SQLException text, and an unbound JNDI name
		// with a javax.naming error.
		assertTrue(service.connectionTest(map("jdbcurl", "jdbc:none:x", "username", "", "password", "")).startsWith("Connection fail!!\r\nError : java.sql.SQLException"));
		assertTrue(service.connectionTest(map("datasource", "jdbc/unbound")).startsWith("Connection fail!!\r\nError : javax.naming."));
	}

	@Test
	void datasetServices() throws Exception {
		service.setDSInfo("stock", true, map("type", "file", "path", "stock.csv"));
		assertTrue(ConfigManager.getConfig("ds").isEncrypt());
		assertArrayEquals(new String[]{"sales", "stock"}, service.getDSServiceNames());
		assertArrayEquals(new String[]{"stock"}, service.getDSServiceNames("file"));
		assertEquals(map("type", "file", "path", "stock.csv"), service.getDSInfo("stock"));

		// The false flag writes ds in plain form, so stock.path is readable in the file.
		service.setDSInfo("stock", false, map("path", "s.csv"));
		assertTrue(read("ds").contains("stock.path=s.csv"));
		service.dsRemove("sales");
		assertArrayEquals(new String[]{"stock"}, service.getDSServiceNames());
	}
}
