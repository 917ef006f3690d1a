/*
 * Keeps one connection pool per service of the db configuration behind a lazily created shared
 * instance. reloadConnectionPools closes every pool it holds and rebuilds the map from the file as
 * it is now.
 */
package m2soft.ers.common.dbcp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.impl.DBPropertiesConfig;
import m2soft.ers.common.dbcp.pool.ConnectionPool;
import m2soft.ers.common.dbcp.pool.DataSourceConnectionPool;
import m2soft.ers.common.dbcp.pool.DriverManagerConnectionPool;

/**
 * db Configuration의 서비스마다 하나의 ConnectionPool을 가진다.
 */
public class ConnectionManager {

	private static ConnectionManager instance;

	private final HashMap pools = new HashMap();

	/**
	 * @return 하나뿐인 ConnectionManager
	 */
	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * 가지고 있는 풀을 모두 해제하고, 현재 db Configuration의 서비스마다 풀을 새로 만든다.
	 * RD 서비스는 DriverManager 풀, WAS 서비스는 DataSource 풀을 가진다.
	 */
	public synchronized void reloadConnectionPools() {
		// Old pools are released before the file is read, so if reading fails the map is left
		// empty.
		Iterator old = pools.values().iterator();
		while (old.hasNext()) {
			((ConnectionPool) old.next()).release();
		}
		pools.clear();

		// db.properties must exist: a missing file gives a null configuration, and listing its
		// services then fails.
		DBPropertiesConfig dbConfig = new DBPropertiesConfig(ConfigManager.getConfig("db"));
		String[] rd = dbConfig.getRDServiceNames();
		for (int i = 0; i < rd.length; i++) {
			// Services with an empty or missing datasource come here, e.g. h2.jdbcurl becomes
			// jdbcurl in the pool's properties; the two lists never share a name.
			pools.put(rd[i], new DriverManagerConnectionPool(toProperties(dbConfig.getServiceInfo(rd[i]))));
		}
		String[] was = dbConfig.getWasServiceNames();
		for (int i = 0; i < was.length; i++) {
			pools.put(was[i], new DataSourceConnectionPool(toProperties(dbConfig.getServiceInfo(was[i]))));
		}
	}

	private static Properties toProperties(HashMap info) {
		Properties properties = new Properties();
		properties.putAll(info);
		return properties;
	}
}
