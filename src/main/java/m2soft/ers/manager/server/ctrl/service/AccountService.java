package m2soft.ers.manager.server.ctrl.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;
import m2soft.ers.common.config.impl.DBPropertiesConfig;
import m2soft.ers.common.util.StringUtil;
import m2soft.ers.manager.server.ctrl.IAccount;

/**
 * account Configuration에 저장되는 계정 저장소.
 * 키는 authkeys(쉼표 목록), user.&lt;id&gt;=&lt;password&gt;,&lt;groupId&gt;, group.&lt;id&gt;=설명,
 * auth.&lt;id&gt;.&lt;authKey&gt;=쉼표 목록 이다. 변경한 뒤에는 파일을 현재 형태(암호화 또는 평문)로 저장한다.
 */
public class AccountService implements IAccount {

	/**
	 * 호출할 때마다 account Configuration을 새로 읽는다.
	 */
	private IRDConfig load() {
		return ConfigManager.getConfig("account");
	}

	/**
	 * prefix.&lt;rest&gt; 키들을 rest와 값의 맵으로 반환한다. db Configuration의 서비스와 같은 규칙이다.
	 */
	private HashMap entries(IRDConfig config, String prefix) {
		return new DBPropertiesConfig(config).getServiceInfo(prefix);
	}

	private static String[] sorted(Collection ids) {
		return (String[]) new TreeSet(ids).toArray(new String[0]);
	}

	private static ArrayList split(String list) {
		ArrayList values = new ArrayList();
		if (!StringUtil.isEmpty(list)) {
			values.addAll(Arrays.asList(list.split(",")));
		}
		return values;
	}

	private void store(String key, String value) throws Exception {
		IRDConfig config = load();
		config.setConfig(key, value);
		config.save();
	}

	private void delete(String key) throws Exception {
		IRDConfig config = load();
		if (config.getString(key) == null) {
			throw new Exception("Unknown ID: " + key);
		}
		config.remove(key);
		config.save();
	}

	/** {@inheritDoc} */
	public String[] getGroupIDList() {
		return sorted(entries(load(), "group").keySet());
	}

	/** {@inheritDoc} */
	public String[] getUserIDList() {
		return sorted(entries(load(), "user").keySet());
	}

	/** {@inheritDoc} */
	public String[] getAuthKeyList() {
		return (String[]) getAuthKeys().toArray(new String[0]);
	}

	/** {@inheritDoc} */
	public ArrayList getAuthKeys() {
		return split(load().getString("authkeys"));
	}

	/**
	 * @return 알려진 사용자이고 저장된 비밀번호와 같으면 true
	 */
	public boolean verify(String userId, String password) throws Exception {
		String info = load().getString("user." + userId);
		return info != null && (password + ",").equals(info.substring(0, info.lastIndexOf(',') + 1));
	}

	/**
	 * @throws Exception authKey가 권한 키가 아닐 경우
	 */
	public void setAuthInfo(String id, String authKey, String[] authValues) throws Exception {
		if (!getAuthKeys().contains(authKey)) {
			throw new Exception("Unknown authorization key: " + authKey);
		}
		store("auth." + id + "." + authKey, String.join(",", authValues));
	}

	/** {@inheritDoc} */
	public void setUserInfo(String userId, String info) throws Exception {
		store("user." + userId, info);
	}

	/**
	 * @throws Exception 저장된 정보가 oldInfo와 다를 경우
	 */
	public void updateUserInfo(String userId, String oldInfo, String newInfo) throws Exception {
		if (!oldInfo.equals(load().getString("user." + userId))) {
			throw new Exception("User information has changed: " + userId);
		}
		store("user." + userId, newInfo);
	}

	/** {@inheritDoc} */
	public void setGroupInfo(String groupId, String info) throws Exception {
		store("group." + groupId, info);
	}

	/**
	 * @throws Exception 알 수 없는 사용자일 경우
	 */
	public void deleteUserInfo(String userId) throws Exception {
		delete("user." + userId);
	}

	/**
	 * @throws Exception 알 수 없는 그룹일 경우
	 */
	public void deleteGroupInfo(String groupId) throws Exception {
		delete("group." + groupId);
	}

	/**
	 * @return 해당 ID의 권한 키와 그 값(String[])의 맵
	 */
	public HashMap getAuthInfo(String id) {
		IRDConfig config = load();
		HashMap info = new HashMap();
		Iterator keys = split(config.getString("authkeys")).iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			String values = config.getString("auth." + id + "." + key);
			if (values != null) {
				info.put(key, split(values).toArray(new String[0]));
			}
		}
		return info;
	}

	/** {@inheritDoc} */
	public HashMap getGroupInfo() throws Exception {
		return entries(load(), "group");
	}

	/** {@inheritDoc} */
	public HashMap getUserInfo() throws Exception {
		return entries(load(), "user");
	}

	/**
	 * @return 그룹이 groupId 인 사용자 ID 목록 (정렬됨)
	 */
	public String[] getUserIds(String groupId) throws Exception {
		ArrayList ids = new ArrayList();
		Iterator users = getUserInfo().entrySet().iterator();
		while (users.hasNext()) {
			Map.Entry user = (Map.Entry) users.next();
			String info = (String) user.getValue();
			if (groupId.equals(info.substring(info.lastIndexOf(',') + 1))) {
				ids.add(user.getKey());
			}
		}
		return sorted(ids);
	}

	/**
	 * @return 권한 키 authKey에 값을 가진 ID 목록 (정렬됨)
	 */
	public String[] getIDList(String authKey) throws Exception {
		ArrayList ids = new ArrayList();
		Iterator auths = entries(load(), "auth").entrySet().iterator();
		while (auths.hasNext()) {
			Map.Entry auth = (Map.Entry) auths.next();
			String key = (String) auth.getKey();
			if (key.endsWith("." + authKey) && !split((String) auth.getValue()).isEmpty()) {
				ids.add(key.substring(0, key.length() - authKey.length() - 1));
			}
		}
		return sorted(ids);
	}

	/**
	 * 모든 ID의 db 권한 목록에서 데이터베이스 서비스를 제거한다.
	 */
	public void removeDBService(String serviceName) throws Exception {
		IRDConfig config = load();
		Iterator auths = entries(config, "auth").entrySet().iterator();
		while (auths.hasNext()) {
			Map.Entry auth = (Map.Entry) auths.next();
			ArrayList values = split((String) auth.getValue());
			if (((String) auth.getKey()).endsWith(".db") && values.remove(serviceName)) {
				config.setConfig("auth." + auth.getKey(), String.join(",", values));
			}
		}
		config.save();
	}
}
