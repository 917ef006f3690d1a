/*
 * Declares the account store that Controller forwards its user, group and authorization calls to.
 * Controller keeps one instance and calls it for each account operation; its removeDBService first
 * removes the data source entry and then calls removeDBService here.
 */
package m2soft.ers.manager.server.ctrl;

import java.util.ArrayList;
import java.util.HashMap;

public interface IAccount {

	public String[] getGroupIDList();
	public String[] getAuthKeyList();

	public ArrayList getAuthKeys();

	public boolean verify(String userId, String password) throws Exception ;

	public void setAuthInfo(String id, String authKey, String []authValues) throws Exception ;

	public void setUserInfo(String userId, String info) throws Exception ;

	public void updateUserInfo(String userId, String oldInfo, String newInfo) throws Exception ;

	public void setGroupInfo(String groupId, String info) throws Exception ;

	public void deleteUserInfo(String userId) throws Exception ;

	public void deleteGroupInfo(String groupId) throws Exception ;

	public HashMap getAuthInfo(String id);

	public HashMap getGroupInfo() throws Exception ;

	public String[] getUserIDList();

	public HashMap getUserInfo() throws Exception ;

	public String[] getUserIds(String groupId) throws Exception;

	/**
	 * Controller's getAuthIDList passes its authorization key argument in as id.
	 */
	public String[] getIDList(String id) throws Exception ;

	public void removeDBService(String serviceName) throws Exception;

}
