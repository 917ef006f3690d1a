package m2soft.ers.common.log;

/**
 * 로그의 심각도
 */
public enum Level {
	/** 서버가 기능을 수행할 수 없는 심각한 오류 */
	FATAL
}
