package m2soft.ers.common.config.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.function.Predicate;

import m2soft.ers.common.config.IRDConfig;
import m2soft.ers.common.util.StringUtil;

/**
 * 키가 &lt;service&gt;.&lt;key&gt; 형태인 Configuration(db, ds)을 서비스 단위로 다룬다.
 * 서비스는 키의 첫 번째 점 앞부분이다.
 */
public class DBPropertiesConfig {

	private final IRDConfig config;

	/**
	 * @param config 감쌀 Configuration
	 */
	public DBPropertiesConfig(IRDConfig config) {
		this.config = config;
	}

	/**
	 * @return 모든 서비스 이름 (정렬됨)
	 */
	public String[] getServiceNames() {
		return getServiceNames(service -> true);
	}

	/**
	 * @return datasource가 없어 DriverManager로 접속하는 서비스 이름
	 */
	public String[] getRDServiceNames() {
		return getServiceNames(service -> StringUtil.isEmpty(config.getString(service + ".datasource")));
	}

	/**
	 * @return 애플리케이션 서버의 JNDI datasource로 접속하는 서비스 이름
	 */
	public String[] getWasServiceNames() {
		return getServiceNames(service -> !StringUtil.isEmpty(config.getString(service + ".datasource")));
	}

	/**
	 * @return 모든 데이터셋 서비스 이름 (정렬됨)
	 */
	public String[] getDSServiceNames() {
		return getServiceNames();
	}

	/**
	 * @param type 데이터셋 서비스 타입
	 * @return &lt;service&gt;.type 이 type 인 데이터셋 서비스 이름
	 */
	public String[] getDSServiceNames(String type) {
		return getServiceNames(service -> type.equals(config.getString(service + ".type")));
	}

	private String[] getServiceNames(Predicate<String> filter) {
		TreeSet<String> names = new TreeSet<>();
		Iterator keys = config.keyIterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			int dot = key.indexOf('.');
			if (dot > 0 && filter.test(key.substring(0, dot))) {
				names.add(key.substring(0, dot));
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * @param serviceName 서비스 이름
	 * @return 서비스의 키(접두어 &lt;service&gt;. 제외)와 값
	 */
	public HashMap getServiceInfo(String serviceName) {
		HashMap info = new HashMap();
		Iterator keys = keyIterator(serviceName);
		while (keys.hasNext()) {
			String key = (String) keys.next();
			info.put(key.substring(serviceName.length() + 1), config.getString(key));
		}
		return info;
	}

	/**
	 * @param serviceName 서비스 이름
	 * @return 해당 서비스의 전체 키 (이름이 같은 문자로 시작하는 다른 서비스의 키는 제외)
	 */
	public Iterator keyIterator(String serviceName) {
		ArrayList keys = new ArrayList();
		Iterator all = config.keyIterator();
		while (all.hasNext()) {
			String key = (String) all.next();
			if (key.startsWith(serviceName + ".")) {
				keys.add(key);
			}
		}
		return keys.iterator();
	}

	/** @see IRDConfig#setConfig(String, String) */
	public void setConfig(String key, String value) {
		config.setConfig(key, value);
	}

	/** @see IRDConfig#remove(String) */
	public void remove(String key) {
		config.remove(key);
	}

	/** @see IRDConfig#save() */
	public void save() throws IOException {
		config.save();
	}

	/** @see IRDConfig#encrypt() */
	public void encrypt() throws IOException {
		config.encrypt();
	}

	/** @see IRDConfig#decrypt() */
	public void decrypt() throws IOException {
		config.decrypt();
	}
}
