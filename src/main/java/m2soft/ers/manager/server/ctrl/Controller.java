package m2soft.ers.manager.server.ctrl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;
import m2soft.ers.common.log.LogConfig;
import m2soft.ers.common.util.StringUtil;
import m2soft.ers.manager.server.ctrl.service.AccountService;
import m2soft.ers.manager.server.ctrl.service.DataSourceService;

/**
 * 시뮬레이터 서버 각 서비스에서 사용되는 Controller의 부모 클래스
 *
 */
public abstract class Controller implements IController {

	/**
	 * Controller의 MenuTree XML을 리턴한다.
	 *
	 * @return 외부에서 선언할 MenuTree XML
	 */
	abstract public String getMenuXml();

	/**
	 * Server의 정적 자원 파일을 저장하는 configuration의 암호화 여부를 환경한다.
	 * @param confName
	 * @return
	 */
	public boolean isEncrypt(String confName) {
		IRDConfig conf = ConfigManager.getConfig(confName);
		return conf.isEncrypt();
	}

	/**
	 * 사용자, 그룹, 권한 정보를 저장하는 계정 저장소
	 */
	private final IAccount account = new AccountService();

	/**
	 * Server information 탭의 항목(이름, 값)을 반환한다.
	 * @return 서버 이름, 서버 시간, Java 버전, OS의 String[]{이름, 값} 목록
	 */
	public ArrayList getServerInfo() throws Exception {
		ArrayList list = new ArrayList();
		list.add(new String[]{"Server Name", getServerName()});
		list.add(new String[]{"Server Time", getTimeString("yyyy-MM-dd HH:mm:ss")});
		list.add(new String[]{"Java Version", System.getProperty("java.version")});
		list.add(new String[]{"OS", System.getProperty("os.name") + " " + System.getProperty("os.version")});
		return list;
	}

	/** {@inheritDoc} */
	public IAccount getAccountService() throws Exception {
		return account;
	}

	/** {@inheritDoc} */
	public String[] getGroupIDList() {
		return account.getGroupIDList();
	}

	/** {@inheritDoc} */
	public String[] getUserIDList() {
		return account.getUserIDList();
	}

	/** {@inheritDoc} */
	public String[] getAuthKeyList() {
		return account.getAuthKeyList();
	}

	/** 권한 키(comp)에 값을 가진 ID 목록을 반환한다. */
	public String[] getAuthIDList(String comp) throws Exception {
		return account.getIDList(comp);
	}

	/** {@inheritDoc} */
	public void setAuthInfo(String id, String authKey, String[] authValues) throws Exception {
		account.setAuthInfo(id, authKey, authValues);
	}

	/** {@inheritDoc} */
	public HashMap getGroupInfo() throws Exception {
		return account.getGroupInfo();
	}

	/** {@inheritDoc} */
	public HashMap getUserInfo() throws Exception {
		return account.getUserInfo();
	}

	/** {@inheritDoc} */
	public void setUserInfo(String userId, String info) throws Exception {
		account.setUserInfo(userId, info);
	}

	/** {@inheritDoc} */
	public void updateUserInfo(String userId, String oldInfo, String newInfo) throws Exception {
		account.updateUserInfo(userId, oldInfo, newInfo);
	}

	/** {@inheritDoc} */
	public void setGroupInfo(String groupId, String info) throws Exception {
		account.setGroupInfo(groupId, info);
	}

	/** {@inheritDoc} */
	public void deleteUserInfo(String userId) throws Exception {
		account.deleteUserInfo(userId);
	}

	/** {@inheritDoc} */
	public void deleteGroupInfo(String groupId) throws Exception {
		account.deleteGroupInfo(groupId);
	}

	/** {@inheritDoc} */
	public HashMap getAuthInfo(String id) {
		return account.getAuthInfo(id);
	}

	/** 그룹에 속한 사용자 ID 목록을 반환한다. */
	public String[] getUserList(String groupId) throws Exception {
		return account.getUserIds(groupId);
	}

	/**
	 * 데이터베이스 서비스를 삭제하고, 모든 권한의 db 목록에서도 제거한다.
	 * @param serviceName 데이터베이스 서비스 이름
	 */
	public void removeDBService(String serviceName) throws Exception {
		DataSourceService.getInstance().remove(serviceName);
		account.removeDBService(serviceName);
	}

	/**
	 * 로그 파일을 읽어 로그 데이터와 마지막으로 읽은 위치를 반환한다.
	 *
	 * @param logName
	 *            로그 이름
	 * @param readPosition
	 *            읽기 시작 위치 (0이면 1000라인, 그 외에는 30라인을 읽는다)
	 * @return 로그 데이터를 키로, 마지막 읽은 위치를 값으로 가지는 맵
	 */
	public HashMap<String, Integer> getLog(String logName, int readPosition) {
		String logDir = LogConfig.getDefaultLogDir();
		logDir = (logDir != null && !logDir.equals("")) ? logDir : "log";
		String fileName = logDir + "/" + getLogFileName(logName) + ".log";
		String charSet = getCharSet(logName);
		// A position of 0 means a first view, so up to 1000 lines are read. Any later position
		// reads up to 30 lines from where the previous call stopped.
		int line = (readPosition == 0) ? 1000 : 30;

		// logName is part of the path, so the file is read only if its canonical path lies inside
		// the log directory. Otherwise the result is the same as for a missing file.
		LogSetInfo logSet = isInLogDir(logDir, fileName) ? readLine(fileName, charSet, readPosition, line) : null;

		HashMap<String, Integer> data = new HashMap<>();
		if (logSet != null) {
			data.put(logSet.getData(), (int) logSet.getLastPosotion());
		} else {
			// The map always holds exactly one entry. With no data that entry is empty text with
			// position 0.
			data.put("", 0);
		}
		return data;
	}

	/**
	 * 로그 파일이 로그 디렉토리 안에 있는지 확인한다.
	 *
	 * @param logDir 로그 디렉토리
	 * @param fileName 로그 파일 경로
	 * @return 로그 디렉토리 안에 있으면 true
	 */
	private boolean isInLogDir(String logDir, String fileName) {
		try {
			String base = new File(logDir).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			// The separator is appended so that a sibling directory sharing the prefix does not
			// match. For example, base "/x/log" must not accept "/x/log2/a.log".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 서비스들의 로그 데이터를 위한 정보 데이터(LastPosition) 클래스
	 *
	 */
	public class LogSetInfo {

		/**
		 * 파일의 저장할 데이터를 구분하기 위한 획분 시작의 Position 값
		 */
		private long lastPosition = 0;

		/**
		 * 파일의 저장할 데이터를 구분하기 위한 획분 시작의 Position 값을 리턴한다.
		 * @return
		 */
		public long getLastPosotion() {
			return lastPosition;
		}

		/**
		 * 모니터링 타겟의 로그 데이터를 문자열로 리턴한다.
		 * @return 로그 데이터 문자열
		 */
		public String getData() {
			return data.toString();
		}

		/**
		 * 파일의 저장할 데이터를 구분하기 위한 획분 시작의 Position 값을 설정한다.
		 * @param lastPosition
		 */
		public void setLastPosotion(long lastPosition) {
			this.lastPosition = lastPosition;
		}

		/**
		 * 에이전트가 브라우져용으로 변경된 문자열을 추가한다.
		 * @param str
		 */
		public void appendForWeb(String str) {
			if (str == null || str.equals("")) { return; }

			data.append(str);
			data.append("<br/>");
		}

		/**
		 * 에이전트로부터 받은 문자열을 추가한다.
		 * @param str
		 */
		public void append(String str) {
			if (str == null || str.equals("")) { return; }

			data.append(str);
			data.append("\r\n");
		}

		/**
		 * 모니터링 로그 데이터를 저장하기 위한 버퍼
		 */
		private StringBuffer data = new StringBuffer();
	}

	/**
	 * LOG파일의 내용을 한라인씩 읽어서 LogSetInfo형태로 데이터를 리턴한다.
	 *
	 * @param pathname
	 *            해당 로그파일의 위치
	 * @param charSet
	 *            해당 로그파일의 캐릭터셋
	 * @param pos
	 *            해당 로그파일의 마지막 위치
	 * @param lineCount
	 *            해당 로그 파일에서 읽을 라인 수
	 * @return 로그 데이터와 로그 파일내의 마지막 읽은 위치
	 */
	protected LogSetInfo readLine(String pathname, String charSet, int pos, int lineCount) {
		try {
			File file = new File(pathname);
			if (!file.exists()) { return null; }

			RandomAccessFile raf = new RandomAccessFile(file, "r");

			if (pos == 0) {
				// 로그파일이 BOM처리 되어 있는지 확인
				byte[] bom = new byte[3];
				// The UTF-8 byte order mark EF BB BF is skipped only on the first read. Without a
				// mark, pos stays 0 and the seek below rewinds over the three bytes just read.
				raf.read(bom, 0, 3);
				if (byteToHex(bom).equals("EFBBBF")) {
					// BOM이 존재할경우
					pos = 3; // BOM 스킵
				}
			}

			// 파일포인트 이동
			raf.seek(pos);

			// 선언
			LogSetInfo logSet = new LogSetInfo();
			String str = "";

			// lineCount만큼 라인을 읽는다.
			for (int i = 0; i < lineCount; i++) {
				// Lines that are empty after trimming are dropped. A read error ends the loop but
				// keeps the lines already collected.
				try {
					str = readLine(raf, charSet).trim();
					if (!"".equals(str)) {
						logSet.appendForWeb(str);
					}
				} catch (Exception e) {
					break;
				}
			}

			// 값 설정
			logSet.setLastPosotion(raf.getFilePointer());

			// 자원닫기
			raf.close();

			return logSet;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 로그파일의 내용을 한라인만 읽는다.
	 *
	 * @param raf 로그파일 형식
	 * @param charSet 로그파일의 캐릭터셋
	 * @return 한라인의 로그 데이터
	 * @throws IOException 로그파일의 읽기가 실패할 경우
	 */
	public final String readLine(RandomAccessFile raf, String charSet) throws IOException {
		// 캐릭터셋이 없을경우 기본 캐릭터셋 UTF-8 로 지정한다.
		if (charSet == null || charSet.equals("")) {
			charSet = "utf-8";
		}

		// 지역 변수 선언
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;
		byte[] b = null;
		// Bytes are scanned only to find the line end. The whole line is then re-read from this
		// start and decoded at once, so multibyte characters stay intact.
		long startIdx = raf.getFilePointer();
		int length = 0;

		// 한라인만 읽는다.
		while (!eol) {
			// length counts the terminator too, so it is part of the returned text. For "ab\r\n"
			// length is 4.
			length++;
			switch (c = raf.read()) {
			case -1:
			case '\n':
				// 라인의 끝기호 일경우
				eol = true;
				raf.seek(startIdx);
				b = new byte[length];
				raf.read(b);
				return new String(b, charSet);

			case '\r':
				// 라인의 끝기호 일경우
				eol = true;

				// A "\r" followed by "\n" counts as one terminator. A lone "\r" leaves the pointer
				// just after it.
				if (raf.read() == '\n') {
					length++;
				}

				raf.seek(startIdx);
				b = new byte[length];
				raf.read(b);
				return new String(b, charSet);
			default:
				break;
			}
		}

		// 리턴
		if ((c == -1) && (input.length() == 0)) { return null; }
		return "";
	}

	/**
	 * 바이트 배열을 발리의 값의 16진법 배열로 변환한다.
	 *
	 * @param data
	 *            변환할 바이트 배열
	 * @return 16진법 문자열
	 */
	private synchronized String byteToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			buf.append(byteToHex(data[i]).toUpperCase());
		}
		return buf.toString();
	}

	/**
	 * 바이트 값을 16진법 문자열로 변환한다.
	 *
	 * @param data
	 *            변환할 바이트 값
	 * @return 16진법 문자열
	 */
	private synchronized String byteToHex(byte data) {
		StringBuffer buf = new StringBuffer();
		// The high nibble comes first and the mask drops the sign-extended bits. The byte 0xEF
		// gives "e" then "f", which the caller uppercases to "EF".
		buf.append(toHexChar(data >>> 4 & 0x0F));
		buf.append(toHexChar(data & 0x0F));
		return buf.toString();
	}

	/**
	 * 정수를 16진법의 문자값으로 변환하여 반환한다.
	 *
	 * @param i
	 *            변환할 정수(0~15)
	 * @return 16진법의 문자값
	 */
	private synchronized char toHexChar(int i) {
		if ((i >= 0) && (i <= 9)) {
			return (char) ('0' + i);
		} else {
			return (char) ('a' + (i - 10));
		}
	}

	/**
	 * Exception 에러 메시지의 실행 디버그 데이터 값를 StringBuffer 형태로 반환하여 준다.
	 * @param e : Exception 에러 스텍 데이터
	 * @return	결과값 : 디버그 데이터 값
	 */
	protected String getStackTrace(Exception e) {
		// Each frame is written as "\tat frame\r\n". The exception message itself is not included.
		StackTraceElement[] trace = e.getStackTrace();

		StringBuffer buff = new StringBuffer();
		for ( int i=0; i<trace.length; i++ ) {
			buff.append("\tat ");
			buff.append(trace[i]);
			buff.append("\r\n");
		}
		return buff.toString();
	}

	/**
	 * 해당 로그 파일에 사용되는 캐릭터셋을 가져와 리턴한다.
	 *
	 * @param logName
	 *            로그 뷰어 타입 이름
	 * @return 리턴 값 : 해당 로그 파일의 캐릭터셋
	 */
	protected String getCharSet(String logName) {
		if (logName == null || logName.equals("")) { return null; }

		// 해당 로그뷰어에 대한 캐릭터 셋를 가져온다.
		IRDConfig rdConfig = ConfigManager.getConfig("log");

		// log configuration의 객체가 없을경우
		if (rdConfig == null) { return null; }

		// 해당 로그 엔진의 캐릭터 셋를 리턴한다.
		return rdConfig.getString("writer." + logName + ".charset");
	}

	/**
	 * A configured prefix is joined with "-". Prefix "p" and name "x" give "p-x", and an empty
	 * name gives null.
	 */
	protected String getLogFileName(String logName) {
		if (StringUtil.isEmpty(logName)) { return null; }

		String fileName = logName;
		String prefix = LogConfig.getPrefix();

		if (!StringUtil.isEmpty(prefix)) {
			fileName = prefix + "-" + fileName;
		}
		return fileName;
	}

	/**
	 * 현재 시간의 시간 양식의 값
	 * @param format : 원하는 시간 양식의 타입
	 * @return	String : 시간 양식의 포맷 값
	 */
	public static String getTimeString(String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date d = new Date();
		return sf.format(d);
	}
}
