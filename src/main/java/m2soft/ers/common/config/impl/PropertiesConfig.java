/*
 * Loads one configuration file into memory once, serves and edits its keys there, and writes the
 * whole key set back on save, in plain or encrypted form. The encrypted flag is taken from the
 * file's first characters at construction and decides which form save writes. encrypt and decrypt
 * only flip that flag and then save.
 */
package m2soft.ers.common.config.impl;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import m2soft.ers.common.config.IRDConfig;

/**
 * properties 파일 하나에 저장되는 Configuration.
 * 평문 형태는 UTF-8 properties 파일이고, 암호화 형태는 첫 줄의 ENCRYPTED_MARK 다음에
 * properties 내용을 AES로 암호화하여 Base64로 기록한 것이다.
 */
public class PropertiesConfig implements IRDConfig {

	/**
	 * First characters of an encrypted file; a plain file whose text happened to begin with them
	 * would also be read as encrypted.
	 */
	private static final String ENCRYPTED_MARK = "#ERS-ENCRYPTED";

	private static final SecretKeySpec KEY = new SecretKeySpec("m2soft-ers-conf!".getBytes(StandardCharsets.US_ASCII), "AES");

	private final File file;

	private final Properties properties = new Properties();

	private boolean encrypted;

	/**
	 * 파일을 읽어 Configuration을 생성한다.
	 * @param file properties 파일
	 * @throws IOException 파일을 읽거나 복호화할 수 없을 경우
	 */
	public PropertiesConfig(File file) throws IOException {
		this.file = file;
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		encrypted = text.startsWith(ENCRYPTED_MARK);
		if (encrypted) {
			// The text after the mark is trimmed and MIME-decoded, which skips the line breaks
			// that save puts into the Base64 body.
			byte[] data = Base64.getMimeDecoder().decode(text.substring(ENCRYPTED_MARK.length()).trim());
			text = new String(cipher(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
		}
		// Loading through a Reader parses a plain file as UTF-8 text rather than the ISO-8859-1
		// that the stream form of load assumes.
		properties.load(new StringReader(text));
	}

	/** {@inheritDoc} */
	public boolean isEncrypt() {
		return encrypted;
	}

	/** {@inheritDoc} */
	public String getString(String key) {
		return properties.getProperty(key);
	}

	/** {@inheritDoc} */
	public Iterator keyIterator() {
		// Sorted snapshot of the keys: keys set or removed afterwards do not change an iterator
		// already returned.
		return new TreeSet(properties.keySet()).iterator();
	}

	/** {@inheritDoc} */
	public void setConfig(String key, String value) {
		properties.setProperty(key, value);
	}

	/** {@inheritDoc} */
	public void remove(String key) {
		properties.remove(key);
	}

	/** {@inheritDoc} */
	public void save() throws IOException {
		StringWriter writer = new StringWriter();
		// With a null comment, store still writes a date comment line first, so every save
		// rewrites the file even when no key changed.
		properties.store(writer, null);
		String text = writer.toString();
		if (encrypted) {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
			text = ENCRYPTED_MARK + "\n" + Base64.getMimeEncoder().encodeToString(data) + "\n";
		}
		// Overwrites the whole file; the encrypted body is the same stored properties text, so
		// both forms hold the same keys.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** {@inheritDoc} */
	public void encrypt() throws IOException {
		// The flag changes before saving, so a failed save leaves this object in the new form
		// while the file keeps the old one.
		encrypted = true;
		save();
	}

	/** {@inheritDoc} */
	public void decrypt() throws IOException {
		encrypted = false;
		save();
	}

	private static byte[] cipher(int mode, byte[] data) throws IOException {
		try {
			// A new Cipher is made for each call, so separate loads and saves share no cipher
			// state.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// A wrong key or a damaged body, for example bad padding, reaches the constructor's
			// caller as this IOException.
			throw new IOException(e);
		}
	}
}
