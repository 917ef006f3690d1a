package m2soft.ers.common.log;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;

/**
 * log Configuration의 값을 제공한다.
 */
public class LogConfig {

	/**
	 * @return log Configuration의 dir 값, 설정되지 않았으면 null
	 */
	public static String getDefaultLogDir() {
		return getString("dir");
	}

	/**
	 * @return log Configuration의 prefix 값, 설정되지 않았으면 null
	 */
	public static String getPrefix() {
		return getString("prefix");
	}

	/**
	 * @param key log Configuration의 키
	 * @return 해당 값, log Configuration이나 키가 없으면 null
	 */
	public static String getString(String key) {
		IRDConfig config = ConfigManager.getConfig("log");
		return (config == null) ? null : config.getString(key);
	}
}
