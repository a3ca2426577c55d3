package com.syderio.mediport.communicator;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.MyScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import mediport.stub.ExchangeServer;

/**
 * A copy of the shipped application folder app/ in a temporary folder, with the certificates of
 * stubs/certs.sh and the exchange server stand-in on a free port, loaded as the programs load it
 * (MyScheduler.init, doStartupCheck). Surefire runs each test class in its own JVM, so one fixture per class.
 */
public final class AppFixture {

	public static final String EAN1 = "7601000000001";
	public static final String EAN2 = "7601000000002";
	public static final String PASSWORD = "mpcpass";

	public final File dir;
	public final ExchangeServer server;

	private AppFixture(File pDir, ExchangeServer pServer) {
		dir = pDir;
		server = pServer;
	}

	/**
	 * @param pKeyValues settings of config/mpcommunicator.config to change: key, value, key, value ...
	 *                   (a null value removes the key)
	 */
	public static AppFixture start(String... pKeyValues) throws Exception {
		File lDir = Files.createTempDirectory("mpc-app").toFile().getCanonicalFile();
		Path lFrom = new File("app").toPath();
		try (Stream<Path> lPaths = Files.walk(lFrom)) {
			for (Path lPath : (Iterable<Path>) lPaths::iterator) {
				Path lTo = lDir.toPath().resolve(lFrom.relativize(lPath).toString());
				if (!Files.exists(lTo)) {
					Files.copy(lPath, lTo);
				}
			}
		}
		Process lCerts = new ProcessBuilder("bash", "stubs/certs.sh", lDir.getPath(), lDir.getPath(), EAN1, PASSWORD)
				.redirectErrorStream(true).redirectOutput(new File(lDir, "certs.log")).start();
		if (lCerts.waitFor() != 0) {
			throw new IllegalStateException("stubs/certs.sh failed, see " + lDir + "/certs.log");
		}
		ExchangeServer lServer = ExchangeServer.start(0, new File(lDir, "stubserver"), PASSWORD, new File("stubs/partners.txt"));
		AppFixture lApp = new AppFixture(lDir, lServer);
		lApp.write(".install4j/response.varfile", "user_data_path=" + lDir.getPath() + "\n");
		String[] lSettings = new String[pKeyValues.length + 2];
		lSettings[0] = "mpcommunicator.mediport.port";
		lSettings[1] = Integer.toString(lServer.getPort());
		System.arraycopy(pKeyValues, 0, lSettings, 2, pKeyValues.length);
		lApp.configure(lSettings);
		MGConfig.ROOT_DIR_APPLICATION = lDir.getPath() + "/";
		MGConfig.ROOT_DIR_DATA = null;
		MyScheduler.init();
		if (!MyScheduler.doStartupCheck()) {
			throw new IllegalStateException("startup check of the client folders failed");
		}
		return lApp;
	}

	/** Changes config/mpcommunicator.config (key, value, ...; null removes) without reloading it. */
	public void configure(String... pKeyValues) throws Exception {
		Properties lConfig = new Properties();
		File lFile = file("config/mpcommunicator.config");
		try (FileInputStream lIn = new FileInputStream(lFile)) {
			lConfig.load(lIn);
		}
		for (int i = 0; i < pKeyValues.length; i += 2) {
			if (pKeyValues[i + 1] == null) {
				lConfig.remove(pKeyValues[i]);
			} else {
				lConfig.setProperty(pKeyValues[i], pKeyValues[i + 1]);
			}
		}
		try (FileOutputStream lOut = new FileOutputStream(lFile)) {
			lConfig.store(lOut, null);
		}
	}

	public File file(String pPath) {
		return new File(dir, pPath);
	}

	public File write(String pPath, String pContent) throws Exception {
		File lFile = file(pPath);
		lFile.getParentFile().mkdirs();
		Files.write(lFile.toPath(), pContent.getBytes(StandardCharsets.UTF_8));
		return lFile;
	}

	public String read(String pPath) throws Exception {
		return new String(Files.readAllBytes(file(pPath).toPath()), StandardCharsets.UTF_8);
	}

	/** Names in a folder of the application, none for a missing folder. */
	public String[] list(String pPath) {
		String[] lNames = file(pPath).list();
		return lNames == null ? new String[0] : lNames;
	}

	/** A 4.3 invoice request from pFrom to pTo through the exchange (via 7601001304307). */
	public static String invoice(String pFrom, String pTo, String pRequestId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<invoice:request xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/invoice generalInvoiceRequest_430.xsd\""
			+ " modus=\"production\" language=\"de\">\n"
			+ "  <invoice:processing>\n"
			+ "    <invoice:transport from=\"" + pFrom + "\" to=\"" + pTo + "\">\n"
			+ "      <invoice:via via=\"7601001304307\" sequence_id=\"1\"/>\n"
			+ "    </invoice:transport>\n"
			+ "  </invoice:processing>\n"
			+ "  <invoice:payload type=\"invoice\" storno=\"false\" copy=\"false\">\n"
			+ "    <invoice:invoice request_timestamp=\"1765929600\" request_date=\"2026-12-17T00:00:00\" request_id=\"" + pRequestId + "\"/>\n"
			+ "    <invoice:body role=\"physician\" place=\"practice\">\n"
			+ "      <invoice:tiers_garant payment_period=\"P30D\"/>\n"
			+ "    </invoice:body>\n"
			+ "  </invoice:payload>\n"
			+ "</invoice:request>\n";
	}

	public void stop() {
		server.stop();
	}
}
