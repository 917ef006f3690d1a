package m2soft.ers.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.TreeSet;

import m2soft.ers.common.config.impl.PropertiesConfig;

/**
 * 서버의 Configuration 파일(&lt;dir&gt;/&lt;name&gt;.properties)을 관리한다.
 * &lt;dir&gt;은 시스템 프로퍼티 ers.config.dir이며 기본값은 conf 이다.
 * 호출할 때마다 파일을 새로 읽으므로 항상 현재의 설정이 반환된다.
 */
public class ConfigManager {

	private static final String SUFFIX = ".properties";

	private static File getConfigDir() {
		return new File(System.getProperty("ers.config.dir", "conf"));
	}

	/**
	 * @param name Configuration 이름
	 * @return 해당 Configuration, 파일이 없으면 null
	 * @throws UncheckedIOException 파일을 읽을 수 없을 경우
	 */
	public static IRDConfig getConfig(String name) {
		File file = new File(getConfigDir(), name + SUFFIX);
		if (!file.isFile()) { return null; }
		try {
			return new PropertiesConfig(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return 설정 디렉토리에 있는 모든 Configuration 이름 (정렬됨)
	 */
	public static Set getAllConfigName() {
		TreeSet names = new TreeSet();
		String[] files = getConfigDir().list();
		if (files == null) { return names; }
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(SUFFIX)) {
				names.add(files[i].substring(0, files[i].length() - SUFFIX.length()));
			}
		}
		return names;
	}
}
