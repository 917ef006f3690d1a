package m2soft.ers.common.dbcp.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 데이터베이스 서비스 하나의 Connection을 제공하고, 제공한 Connection을 해제하는 풀.
 * 접속은 Connection을 요청할 때 이루어진다.
 */
public abstract class ConnectionPool {

	/**
	 * 서비스의 접속 정보 (driver, jdbcurl, username, password, datasource)
	 */
	protected final Properties properties;

	private final ArrayList connections = new ArrayList();

	protected ConnectionPool(Properties properties) {
		this.properties = properties;
	}

	/**
	 * @return 새 Connection
	 * @throws Exception 접속할 수 없을 경우
	 */
	public synchronized Connection getConnection() throws Exception {
		Connection conn = connect();
		connections.add(conn);
		return conn;
	}

	/**
	 * 이 풀이 제공한 모든 Connection을 닫는다.
	 */
	public synchronized void release() {
		for (int i = 0; i < connections.size(); i++) {
			try {
				((Connection) connections.get(i)).close();
			} catch (SQLException e) {
				// 이미 끊어진 Connection은 무시한다.
			}
		}
		connections.clear();
	}

	/**
	 * @return 접속 정보로 새로 연 Connection
	 * @throws Exception 접속할 수 없을 경우
	 */
	protected abstract Connection connect() throws Exception;
}
