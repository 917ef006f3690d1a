package m2soft.ers.common.config;

import java.io.IOException;
import java.util.Iterator;

/**
 * 이름으로 구분되는 서버의 Configuration
 */
public interface IRDConfig {

	/**
	 * @return 파일이 암호화된 형태로 저장되어 있으면 true
	 */
	public boolean isEncrypt();

	/**
	 * @param key 키
	 * @return 복호화된 값, 키가 없으면 null
	 */
	public String getString(String key);

	/**
	 * @return 정렬된 순서의 모든 키
	 */
	public Iterator keyIterator();

	/**
	 * 메모리상의 값을 설정한다.
	 */
	public void setConfig(String key, String value);

	/**
	 * 메모리상의 키를 삭제한다.
	 */
	public void remove(String key);

	/**
	 * 현재 형태(암호화 또는 평문)로 파일에 저장한다.
	 */
	public void save() throws IOException;

	/**
	 * 암호화된 형태로 파일에 저장한다.
	 */
	public void encrypt() throws IOException;

	/**
	 * 평문 properties 형태로 파일에 저장한다.
	 */
	public void decrypt() throws IOException;
}
