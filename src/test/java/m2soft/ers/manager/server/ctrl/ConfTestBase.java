/*
 * Before each test, copies every file of the working directory's conf folder into a fresh
 * temporary conf. It then points the config directory property there and moves the log dir into
 * the temporary folder, so tests can change configurations freely.
 */
package m2soft.ers.manager.server.ctrl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import m2soft.ers.common.config.ConfigManager;
import m2soft.ers.common.config.IRDConfig;

/**
 * Points ers.config.dir at a fresh copy of the shipped conf/, with the log folder inside the copy.
 */
public abstract class ConfTestBase {

	@TempDir
	protected Path dir;

	protected Path conf;

	@BeforeEach
	void copyConf() throws Exception {
		conf = dir.resolve("conf");
		Files.createDirectory(conf);
		for (File file : new File("conf").listFiles()) {
			Files.copy(file.toPath(), conf.resolve(file.getName()));
		}
		// The system property is process-wide and stays set after the test ends.
		System.setProperty("ers.config.dir", conf.toString());
		IRDConfig log = ConfigManager.getConfig("log");
		log.setConfig("dir", dir.resolve("log").toString());
		log.save();
	}

	protected String read(String confName) throws Exception {
		return Files.readString(conf.resolve(confName + ".properties"));
	}
}
