package m2soft.ers.common.log.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import m2soft.ers.common.log.Level;
import m2soft.ers.common.log.LogConfig;
import m2soft.ers.common.util.StringUtil;

/**
 * 서버 로그를 기록한다.
 */
public class Log {

	/**
	 * 에러 로그(&lt;log dir&gt;/&lt;prefix&gt;-error.log)에 시간, 레벨, 메시지, 예외와 그 스택을 추가한다.
	 * 기록에 실패하더라도 예외를 던지지 않는다.
	 * @param message 메시지
	 * @param e 예외
	 * @param level 레벨
	 */
	public static void error(String message, Exception e, Level level) {
		try {
			String dir = LogConfig.getDefaultLogDir();
			String prefix = LogConfig.getPrefix();
			String charSet = LogConfig.getString("writer.error.charset");
			File file = new File(StringUtil.isEmpty(dir) ? "log" : dir, (StringUtil.isEmpty(prefix) ? "" : prefix + "-") + "error.log");

			StringBuffer buff = new StringBuffer();
			buff.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			buff.append(" [").append(level).append("] ").append(message).append(" : ").append(e).append("\r\n");
			StackTraceElement[] trace = e.getStackTrace();
			for (int i = 0; i < trace.length; i++) {
				buff.append("\tat ").append(trace[i]).append("\r\n");
			}
			file.getParentFile().mkdirs();
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StringUtil.isEmpty(charSet) ? "UTF-8" : charSet)) {
				writer.write(buff.toString());
			}
		} catch (Exception ex) {
			// 로그 기록의 실패는 호출자에게 전달하지 않는다.
		}
	}
}
