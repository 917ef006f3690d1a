package m2soft.ers.common.dbcp.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import m2soft.ers.common.util.StringUtil;

/**
 * driver, jdbcurl, username, password 로 DriverManager를 통해 접속하는 풀
 */
public class DriverManagerConnectionPool extends ConnectionPool {

	/**
	 * @param properties driver(선택), jdbcurl, username, password
	 */
	public DriverManagerConnectionPool(Properties properties) {
		super(properties);
	}

	protected Connection connect() throws Exception {
		String driver = properties.getProperty("driver");
		if (!StringUtil.isEmpty(driver)) {
			Class.forName(driver);
		}
		return DriverManager.getConnection(properties.getProperty("jdbcurl"), properties.getProperty("username"), properties.getProperty("password"));
	}
}
