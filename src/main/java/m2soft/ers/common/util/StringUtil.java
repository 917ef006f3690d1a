package m2soft.ers.common.util;

/**
 * 문자열 관련 유틸리티 클래스
 */
public class StringUtil {

	/**
	 * 문자열이 null 이거나 비어 있는지 확인한다.
	 * @param str 확인할 문자열
	 * @return null 이거나 빈 문자열이면 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}
}
