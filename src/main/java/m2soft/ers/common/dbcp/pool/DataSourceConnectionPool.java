package m2soft.ers.common.dbcp.pool;

import java.sql.Connection;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 애플리케이션 서버가 JNDI에 등록한 DataSource(datasource)를 통해 접속하는 풀
 */
public class DataSourceConnectionPool extends ConnectionPool {

	/**
	 * @param properties datasource (JNDI 이름)
	 */
	public DataSourceConnectionPool(Properties properties) {
		super(properties);
	}

	protected Connection connect() throws Exception {
		DataSource dataSource = (DataSource) new InitialContext().lookup(properties.getProperty("datasource"));
		return dataSource.getConnection();
	}
}
