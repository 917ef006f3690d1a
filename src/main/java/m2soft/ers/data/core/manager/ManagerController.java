package m2soft.ers.data.core.manager;

/**
 * 데이터 서버(서버 타입 2)의 Controller. 메뉴는 리포트 서버와 같다.
 * ControllerFactory가 클래스 이름으로 생성한다.
 */
public class ManagerController extends m2soft.ers.report.core.manager.ManagerController {

	/** {@inheritDoc} */
	public String getServerName() {
		return "Data Server";
	}
}
