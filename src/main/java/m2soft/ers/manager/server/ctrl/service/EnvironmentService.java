package m2soft.ers.manager.server.ctrl.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;

/**
 * 서버의 정적자원 관리 서비스 클래스
 *
 */
public class EnvironmentService {

	/**
	 * Name of the first tab. It always leads the list and has no backing configuration.
	 */
	protected final String FIR_ID = "Server information";

	protected PropertyResource tabInfo = null;

	public EnvironmentService(ArrayList discardList) {
		initPropertyResource(discardList);
	}

	/**
	 * 사용 가능한 Server의 Configuration의 목록을 반환한다.
	 * @return Server의 Configuration의 목록
	 */
	public String[] getKeySetIDList() {
		return tabInfo.getResourceNames();
	}

	/**
	 *  Server의 Configuration 이름을 통해 Server의 Configuration을 반환한다.
     * @param confName  Server의 Configuration의 이름
     * @return Server의 Configuration
     */
	public IRDConfig getConfig(String confName) {
		if (confName != null && !confName.equals("")) {
			return ConfigManager.getConfig(confName);
		}
		return null;
	}


	/**
	 * 현재 Server의 Configuration의 정보를 반환한다.
	 * @param resName	Server의 Configuration의 이름
	 * @return	Server의 정적자원 정보
	 */
	public HashMap getInfoList(String resName) {
		if (isServerInfoRes(resName))
			return null;

		// Resource names are the uppercase display names. An unknown name maps to a null
		// configuration name, so the result is null.
		IRDConfig rdConfig = getConfig(tabInfo.getConfName(resName));
		if (rdConfig == null)	return null;

		Iterator keyList = rdConfig.keyIterator();
		if (keyList == null)	return null;

		HashMap map = new HashMap();
		while (keyList.hasNext()) {
			String key = (String)keyList.next();
			map.put(key, rdConfig.getString(key));
		}
		return map;
	}

	public ArrayList getInfoArrList(String resName) {
		if (isServerInfoRes(resName))
			return null;

		IRDConfig rdConfig = getConfig(tabInfo.getConfName(resName));
		if (rdConfig == null)	return null;

		Iterator keyList = rdConfig.keyIterator();
		if (keyList == null)	return null;

		ArrayList list = new ArrayList();
		while (keyList.hasNext()) {
			String key = (String)keyList.next();
			// Each row is key, value and an empty third column.
			list.add(new String[]{key, rdConfig.getString(key), ""});
		}
		return list;
	}

	/**
	 * 현재 Server의 Configuration의 정보를 수정한다.
	 * @param resName Server의 Configuration 이름
	 * @param envInfo 정적자원 정보
	 * @exception Exception 환경설정파일 정보 변경에 대한 에러처리
	 */
	public void setEnvironment(String resName, boolean encrypt, HashMap envInfo) throws Exception {
		if (envInfo == null || isServerInfoRes(resName))
			return;

		IRDConfig rdConfig = getConfig(tabInfo.getConfName(resName));
		if (rdConfig == null)	return;

		Iterator entrySet = envInfo.entrySet().iterator();
		if (entrySet == null)	return;

		while(entrySet.hasNext()) {
			Map.Entry entry = (Map.Entry)entrySet.next();
			// Only the pair with key "encrypt" and value "encrypt" is skipped. Key "encrypt" with
			// any other value is stored.
			if (!entry.getKey().equals("encrypt") || !entry.getValue().equals("encrypt")) {
				rdConfig.setConfig((String)entry.getKey(), (String)entry.getValue());
			}
			// The encrypt flag is applied after every entry, not once at the end.
			if( encrypt )
				rdConfig.encrypt();
			else
				rdConfig.decrypt();
		}
	}

	/**
	 * ERS 서버내에서 사용되는 모든 configuration의 목록을 반환하여 초기화 작업을 한다.
	 * @param discardList	리스트에서 적외 할 configuration의 이름 리스트
	 */
	public void initPropertyResource(ArrayList discardList) {
		// Rebuilt from scratch, with the first tab added before any discard list is set.
		tabInfo = new PropertyResource(FIR_ID);

		Set confNames = ConfigManager.getAllConfigName();
		if (confNames == null)	return;

		tabInfo.add(confNames.iterator(), discardList);
	}

	/**
	 * 입력된 리소스 이름이 Server에 대한 정보인지 여부를 판단하여 반환한다.
	 * @param resName	확인 요청할 Server의 Configuration의 이름
	 * @return	Server의 Configuration이면 true, 아니면 false
	 */
	public boolean isServerInfoRes(String resName) {
		// True only for "SERVER INFORMATION", the display name of the first tab. For it the
		// getters return null and setEnvironment does nothing.
		return FIR_ID.equals(tabInfo.getConfName(resName));
	}
}
