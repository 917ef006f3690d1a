package m2soft.ers.manager.server.ctrl.service;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.impl.DBPropertiesConfig;
import m2soft.ers.common.dbcp.ConnectionManager;
import m2soft.ers.common.dbcp.pool.ConnectionPool;
import m2soft.ers.common.dbcp.pool.DataSourceConnectionPool;
import m2soft.ers.common.dbcp.pool.DriverManagerConnectionPool;

/**
 * 데이터베이스 및 데이터셋 서비스 정보를 다루는 서비스 클래스
 */
public class DataSourceService {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static DataSourceService service;
	
	public static DataSourceService getInstance() {
		if( service == null )
			service = new DataSourceService() ;
		
		return service;
	}
	
	/**
	 * <pre>
	 * 데이터베이스의 모든 서비스명에 대한 정보를 반환합니다. 
	 * 응답 메시지중 메뉴 리스트에 대해 서비스명을 리턴해줍니다. 
	 * </pre>
	 * @return 데이터베이스의 모든 서비스명
	 */
	public String[] getServiceNames() throws Exception {
		// Every call wraps the "db" configuration in a new DBPropertiesConfig, so results follow
		// the current configuration.
		return loadDBConfig().getServiceNames();
	}

	/**
	 * <pre>
	 * RDAP형식의 데이터베이스의 모든 서비스명에 대한 정보를 반환합니다. 
	 * 응답 메시지중 메뉴 리스트에 대해 서비스명을 리턴해줍니다. 
	 * </pre>
	 * @return 데이터베이스의 모든 서비스명
	 * @exception Exception 서비스조회에 대한 에러 Exception
	 */
	public String[] getRDServiceNames() throws Exception {
		return loadDBConfig().getRDServiceNames();
	}

	/**
	 * <pre>
	 * WAS형식의 데이터베이스의 모든 서비스명에 대한 정보를 반환합니다. 
	 * 응답 메시지중 메뉴 리스트에 대해 서비스명을 리턴해줍니다. 
	 * </pre>
	 * @return 데이터베이스의 모든 서비스명
	 * @exception Exception 서비스조회에 대한 에러 Exception
	 */
	public String[] getWasServiceNames() throws Exception {
		return loadDBConfig().getWasServiceNames();
	}

	/**
	 * <pre>
	 * 각 서비스별 Connection정보를 리턴합니다. 
	 * </pre>
	 * @param serviceName
	 * @return
	 * @throws Exception
	 */
	public HashMap getConnectionInfo(String serviceName) throws Exception {
		try {
			return loadDBConfig().getServiceInfo(serviceName);
		} catch(Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * 데이터베이스 서비스 정보를 삭제하고 커넥션 풀을 다시 로드합니다.
	 * @param serviceName
	 * @throws Exception
	 */
	public void remove(String serviceName) throws Exception {
		try {
			DBPropertiesConfig dbConfig = loadDBConfig();
			// Keys are taken from a separate config object, not the one being modified in the
			// loop.
			Iterator keys = loadDBConfig().keyIterator(serviceName);
			while(keys.hasNext())
				dbConfig.remove((String)keys.next());
			// Pools are reloaded only after the save succeeds. A failed save throws before the
			// reload.
			dbConfig.save();
			
			ConnectionManager.getInstance().reloadConnectionPools();
			
		} catch(Exception ex) {
			throw ex;
		}		
	}


	/**
	 * Database Connection을 위한 기본적인 정보
	 * @param serviceName
	 * @param encrypt
	 * @param connInfo
	 * @throws Exception
	 */
	public void setConnectionInfo(String serviceName, boolean encrypt, HashMap connInfo) throws Exception {
		DBPropertiesConfig dbConfig = loadDBConfig();
		Iterator entrySet = connInfo.entrySet().iterator();
		while(entrySet.hasNext()) {
			Map.Entry entry = (Map.Entry)entrySet.next();
			// Keys are stored as "<serviceName>.<key>", so service "a" with key "jdbcurl" becomes
			// "a.jdbcurl". Keys and values must be Strings.
			dbConfig.setConfig(serviceName+"."+(String)entry.getKey(), (String)entry.getValue());
			if( encrypt ) {
				dbConfig.encrypt();
			}else {
				dbConfig.decrypt();
			}
		}
		// Pools are reloaded once, after all entries are set.
		ConnectionManager.getInstance().reloadConnectionPools();
	}
	
	/**
	 * 데이터베이스 접속에 대한 테스트 유틸리티
	 * @param  connInfo(jdbcurl, username, password, driver, datasource)
	 * @return 데이터베이스 접속시의 상태
	 * @throws Exception
	 */
	public String connectionTest(HashMap connInfo) throws Exception {
		loadDBConfig();
		
		Properties properties = new Properties();
		// Properties rejects null keys and values with a NullPointerException, so connInfo must
		// not contain nulls.
		properties.putAll(connInfo);
        ConnectionPool pool = null;
		// A missing or blank "datasource" entry selects a DriverManager pool. Any other value
		// selects a DataSource pool.
		String datasource = (String)connInfo.get("datasource");
		if( datasource == null || datasource.equals("") )
		    pool = new DriverManagerConnectionPool(properties);
		else
		    pool = new DataSourceConnectionPool(properties);
		

        return connTest(pool);
	}

	/**
	 * Never throws. A failure becomes "Connection fail!!" plus the exception text, and success
	 * lists the product and driver versions.
	 */
	private String connTest(ConnectionPool pool) {
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		StringBuffer buff = new StringBuffer();

		try {

			conn = pool.getConnection();
			DatabaseMetaData meta = conn.getMetaData();
			buff.append("Connection success!!");
			buff.append("\r\nDatabase Product Version : ");
			buff.append(meta.getDatabaseProductVersion());
			buff.append("\r\nDriver Version : ");
			buff.append(meta.getDriverVersion());
			return buff.toString();
		} catch (Exception e) {
			buff.append("Connection fail!!");
			buff.append("\r\nError : ");
			buff.append(e.toString());
			return buff.toString();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}

			}
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
				}
			}
			if (conn != null) {
				try {
					if( !conn.isClosed() ) {
						conn.close();
					}
					// The pool is released only if a connection was obtained.
					pool.release();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * Server의 Configuration의 관리자를 생성하여 반환합니다.
	 * @return Configuration의 관리자 객체
	 * @throws Exception config를 생성할수 없을경우 발생
	 */
	private DBPropertiesConfig loadDBConfig() throws Exception {
		DBPropertiesConfig dbConfig = null;
		try {
			// Any failure to build the wrapper propagates to the caller.
			dbConfig = new DBPropertiesConfig(ConfigManager.getConfig("db"));
		} catch(Exception ex) {
			throw ex;
		}
		return dbConfig;
	}
	
	/**
	 * <pre>
	 * 데이터셋 서비스에 대한 모든 이름
	 * </pre>
	 * @return 데이터셋 서비스에 대한 모든 이름
	 */
	public String[] getDSServiceNames() throws Exception {
		return loadDSConfig().getDSServiceNames();
	}

	
	/**
	 * <pre>
	 * 데이터셋 서비스에 대한 모든 이름 중 타입에 해당되는 이름
	 * </pre>
	 * @return 데이터셋 서비스에 대한 모든 이름 중 타입에 해당되는 이름
	 */
	public String[] getDSServiceNames(String serviceType) throws Exception {
		return loadDSConfig().getDSServiceNames(serviceType);
	}
	
	/**
	 * <pre>
	 * 각 서비스별 정보
	 * </pre>
	 * @param serviceName
	 * @return 데이터셋 서비스명에 대한 정보
	 */
	public HashMap getDSInfo(String serviceName) throws Exception {
		try {
			return loadDSConfig().getServiceInfo(serviceName);
		} catch(Exception ex) {
			throw ex;
		}
	}

	/**
	 * 데이터셋 서비스 정보를 설정합니다.
	 * @param serviceName
	 * @param encrypt
	 * @param dsInfo
	 * @throws Exception
	 */
	public void setDSInfo(String serviceName, boolean encrypt, HashMap dsInfo) throws Exception {
		DBPropertiesConfig dsConfig = loadDSConfig();
		Iterator entrySet = dsInfo.entrySet().iterator();
		while(entrySet.hasNext()) {
			Map.Entry entry = (Map.Entry)entrySet.next();
			// Uses the same "<serviceName>.<key>" form as the "db" configuration, applied to the
			// "ds" configuration.
			dsConfig.setConfig(serviceName+"."+(String)entry.getKey(), (String)entry.getValue());
			if( encrypt ) {
				dsConfig.encrypt();
			}else {
				dsConfig.decrypt();
			}
		}
	}
	
	/**
	 * 데이터셋 서비스 정보를 삭제합니다.
	 * @param serviceName
	 * @throws Exception
	 */
	public void dsRemove(String serviceName) throws Exception {
		try {
			DBPropertiesConfig dsConfig = loadDSConfig();
			Iterator keys = loadDSConfig().keyIterator(serviceName);
			while(keys.hasNext())
				dsConfig.remove((String)keys.next());
			// Unlike remove, no connection pools are reloaded here.
			dsConfig.save();
		} catch(Exception ex) {
			throw ex;
		}		
	}

	/**
	 * Server의 Configuration의 관리자를 생성하여 반환합니다.
	 * @return Configuration의 관리자 객체
	 * @throws Exception config를 생성할수 없을경우 발생
	 */
	private DBPropertiesConfig loadDSConfig() throws Exception {
		DBPropertiesConfig dsConfig = null;
		try {
			dsConfig = new DBPropertiesConfig(ConfigManager.getConfig("ds"));
		} catch(Exception ex) {
			throw ex;
		}
		return dsConfig;
	}

}
