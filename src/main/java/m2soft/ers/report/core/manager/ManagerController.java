package m2soft.ers.report.core.manager;

import m2soft.ers.manager.server.ctrl.Controller;

/**
 * 리포트 서버(서버 타입 1)의 Controller. ControllerFactory가 클래스 이름으로 생성한다.
 */
public class ManagerController extends Controller {

	/** {@inheritDoc} */
	public String getServerName() {
		return "Report Server";
	}

	/**
	 * 서버 이름을 루트로 하고 각 관리 화면을 항목으로 가지는 좌측 메뉴 XML을 반환한다.
	 * 추가만 가능한 화면은 profile 1 이다.
	 */
	public String getMenuXml() {
		return "<menu name=\"" + getServerName() + "\">"
			+ "<item name=\"Server information\"/>"
			+ "<item name=\"Environment\" profile=\"1\"/>"
			+ "<item name=\"Database\"/>"
			+ "<item name=\"Dataset\"/>"
			+ "<item name=\"User\"/>"
			+ "<item name=\"Group\"/>"
			+ "<item name=\"Authorization\" profile=\"1\"/>"
			+ "<item name=\"Log\"/>"
			+ "</menu>";
	}
}
