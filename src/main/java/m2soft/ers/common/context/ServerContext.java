package m2soft.ers.common.context;

/**
 * 현재 구동 중인 서버의 정보를 가지는 클래스
 */
public class ServerContext {

	/**
	 * 서버 타입 (1: 리포트 서버, 2: 데이터 서버). 설정 전에는 0이다.
	 */
	private static int serverType = 0;

	/**
	 * 서버 타입을 반환한다.
	 * @return 1: 리포트 서버, 2: 데이터 서버, 설정 전에는 0
	 */
	public static int getServerType() {
		return serverType;
	}

	/**
	 * 서버를 구동하는 쪽에서 서버 타입을 설정한다.
	 * @param type 1: 리포트 서버, 2: 데이터 서버
	 */
	public static void setServerType(int type) {
		serverType = type;
	}
}
