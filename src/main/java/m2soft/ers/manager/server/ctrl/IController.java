package m2soft.ers.manager.server.ctrl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * Controller 클래스를 정의하는 인터페이스 클래스 입니다.
 * Controller는 Model 클래스와 View 클래스간의  중재자의 역할을 담당하며,
 * 해당 기능 별로 Controller 클래스가 분리되어 있습니다.
 * 이러한 구성을 통해 기능단위로 분리되어 기능확장에 대한 유연성이 보장됩니다.
 * </pre>
 *
 */
public interface IController {

	/**
	 * 각각의 Controller에 대한 이름을 반환합니다.
	 * 각각의 Controller는 해당 기능 단위(로그관리, 데이터베이스 관리…)에 대한 Controller 이기 때문에 해당 기능에 대한 이름을 반환합니다.
	 * @return
	 */
	public String getServerName();

	/**
	 * Controller의 메뉴정보를 xml형식으로 반환합니다.
	 * Controller는 좌측영역에 기능별 메뉴를 구성하기 때문에 이에
	 * 대한 메뉴정보를 추가하기 위해 xml을 반환하게 됩니다. 프로파일에 대한 정보는 필수 입력 사항이 아닙니다.
	 *
	 * profile 타입에 대한 설명
	 *
	 * -0 : (default) 툴바 및 팝업메뉴에 add, delete 메뉴 항목 추가
	 * -1 : 툴바 및 팝업메뉴에 add 메뉴 항목 추가
	 * -2 : 툴바 및 팝업메뉴에 delete 메뉴 항목 추가
	 * @return
	 */
	public String getMenuXml();

	/**
	 * Reports whether the named configuration is stored encrypted.
	 */
	public boolean isEncrypt(String confName);

	public ArrayList getServerInfo() throws Exception;

	/**
	 * The result holds one entry: the log text as key and the next read position as value. Pass 0
	 * first, then the returned position.
	 */
	public HashMap getLog(String logName, int readPosition);

	public String[] getGroupIDList();

	public String[] getUserIDList();

	public String[] getAuthKeyList();

	public String[] getAuthIDList(String comp) throws Exception ;

	public void setAuthInfo(String id, String authKey, String []authValues) throws Exception ;

	public HashMap getGroupInfo() throws Exception ;

	public HashMap getUserInfo() throws Exception ;

	public void setUserInfo(String userId, String info) throws Exception ;

	public void updateUserInfo(String userId, String oldInfo, String newInfo) throws Exception ;

	public void setGroupInfo(String groupId, String info) throws Exception ;

	public void deleteUserInfo(String userId) throws Exception ;

	public void deleteGroupInfo(String groupId) throws Exception ;

	public HashMap getAuthInfo(String id);

	public String[] getUserList(String groupId) throws Exception ;

	public void removeDBService(String serviceName) throws Exception;

	/**
	 * Gives access to the account store behind the user, group and authorization methods.
	 */
	public IAccount getAccountService() throws Exception ;

}
