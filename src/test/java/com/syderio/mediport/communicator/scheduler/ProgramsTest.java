package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * The programs as a user starts them: each main in its own JVM, in the application folder. The
 * fixture loads the configuration once a JVM, so the tests share one.
 */
public class ProgramsTest extends TestCase {

	private static AppFixture mApp;
	private static int mRmiPort;
	private final List<Process> mProcesses = new ArrayList<Process>();

	@Override
	protected void setUp() throws Exception {
		if (mApp != null) {
			return;
		}
		try (ServerSocket lSocket = new ServerSocket(0)) {
			mRmiPort = lSocket.getLocalPort();
		}
		mApp = AppFixture.start("rmi.serverport", Integer.toString(mRmiPort));
	}

	@Override
	protected void tearDown() throws Exception {
		for (Process lProcess : mProcesses) {
			lProcess.destroyForcibly();
		}
	}

	/** The scheduler runs the tasks (a document in the out folder is sent) and ends when FileStopJob main writes the stop file. */
	public void testSchedulerStopsByStopFile() throws Exception {
		Process lScheduler = startScheduler();
		waitForSent("INV-SCHEDULER");
		assertEquals(0, run(mApp.dir, FileStopJob.class.getName()));
		assertEquals(0, exitCode(lScheduler));
		assertTrue(mApp.read("data/log/mpcommunicator.log").contains("I2102"));
	}

	/** The scheduler ends on "exit" typed on its console. */
	public void testSchedulerStopsByConsoleExit() throws Exception {
		Process lScheduler = startScheduler();
		try (OutputStream lIn = lScheduler.getOutputStream()) {
			lIn.write("exit\n".getBytes());
		}
		assertEquals(0, exitCode(lScheduler));
		assertTrue(mApp.read("data/log/mpcommunicator.log").contains("I2002"));
	}

	/** The scheduler ends on rmi.Client -e. */
	public void testSchedulerStopsByClientExit() throws Exception {
		Process lScheduler = startScheduler();
		assertEquals(0, run(mApp.dir, "com.syderio.mediport.communicator.rmi.Client", "-e"));
		assertEquals(0, exitCode(lScheduler));
	}

	/** The scheduler refuses a partner update cron whose seconds are not plain digits, and schedules nothing. */
	public void testSchedulerRefusesInvalidCron() throws Exception {
		mApp.configure("mpcommunicator.partner.update.cron", "0/5 * * * * ?");
		try {
			assertEquals(1, run(mApp.dir, MyScheduler.class.getName()));
			assertTrue(mApp.read("data/log/mpcommunicator.log").contains("E2212"));
		} finally {
			mApp.configure("mpcommunicator.partner.update.cron", null);
		}
	}

	/**
	 * The service wrapper starts the tasks and stops the scheduler when the JVM is told to shut down (SIGTERM); a
	 * start that fails (a data folder without mpcommunicator.config) ends the JVM with 1.
	 */
	public void testServiceWrapperStartsAndStops() throws Exception {
		String lWrapper = "com.syderio.mediport.communicator.service.CommunicatorServiceWrapper";
		Process lService = start(mApp.dir, lWrapper, mApp.dir.getPath() + "/");
		waitForSent("INV-SERVICE");
		lService.destroy();
		assertTrue(lService.waitFor(60, TimeUnit.SECONDS));
		assertTrue(mApp.read("data/log/mpcommunicator.log").contains("I2208"));
		File lNoConfig = mApp.write("noconfig/.install4j/response.varfile", "user_data_path=" + mApp.dir.getPath() + "/noconfig").getParentFile().getParentFile();
		new File(lNoConfig, "config").mkdirs();
		assertEquals(1, run(lNoConfig, lWrapper, lNoConfig.getPath() + "/"));
	}

	/** The RMI server runs each task the client asks for, once, until -e; no option prints the help. */
	public void testServerEngineRunsClientTasks() throws Exception {
		mApp.configure("rmi.enable", "true");
		try {
			Process lServer = start(mApp.dir, "com.syderio.mediport.communicator.rmi.ServerEngine");
			waitForRegistry();
			mApp.write("data/client1/out/INV-CLIENT.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-CLIENT"));
			String lClient = "com.syderio.mediport.communicator.rmi.Client";
			assertEquals(0, run(mApp.dir, lClient, "-u"));
			assertEquals(0, run(mApp.dir, lClient, "-c"));
			assertTrue(mApp.file("data/client1/send/sendcontrol.xml").isFile());
			assertEquals(0, run(mApp.dir, lClient, "-s"));
			assertFalse(mApp.file("data/client1/send/INV-CLIENT.xml").exists());
			int lReceived = mApp.list("data/client2/receive").length;
			assertEquals(0, run(mApp.dir, lClient, "-r"));
			assertTrue(mApp.list("data/client2/receive").length > lReceived);
			assertEquals(0, run(mApp.dir, lClient, "-d"));
			assertEquals(0, run(mApp.dir, lClient, "-a"));
			assertEquals(0, run(mApp.dir, lClient));
			assertTrue(mApp.read("out.log").contains("usage: MP Communicator Client"));
			assertEquals(0, run(mApp.dir, lClient, "-e"));
			assertEquals(0, exitCode(lServer));
		} finally {
			mApp.configure("rmi.enable", "false");
		}
	}

	/** LogAnalyzer prints the counts of fatal, error, warn and info codes in data/log/old/mpcommunicator.log. */
	public void testLogAnalyzerCounts() throws Exception {
		mApp.write("data/log/old/mpcommunicator.log",
				"2026-12-17 10:00:00,000 M FATAL - F2201: a\n"
				+ "2026-12-17 10:00:01,000 M ERROR - E2210: b\n"
				+ "2026-12-17 10:00:02,000 M ERROR - E2211: c\n"
				+ "2026-12-17 10:00:03,000 M WARN  - W2203: d\n"
				+ "2026-12-17 10:00:04,000 M WARN  - W2204: e\n"
				+ "2026-12-17 10:00:05,000 M WARN  - W2202: f\n"
				+ "2026-12-17 10:00:06,000 M INFO  - I2201: g\n"
				+ "2026-12-17 10:00:07,000 M INFO  - without a code\n");
		assertEquals(0, run(mApp.dir, "com.syderio.mediport.communicator.utility.LogAnalyzer"));
		String lOut = mApp.read("out.log");
		assertTrue(lOut, lOut.contains("FATAL[1] ERROR[2] WARN[3] INFO[1]\n2026-12-17 10:00:01,000 M ERROR - E2210: b"));
	}

	private Process startScheduler() throws Exception {
		Process lScheduler = start(mApp.dir, MyScheduler.class.getName());
		waitForRegistry();
		return lScheduler;
	}

	private Process start(File pDir, String pMain, String... pArgs) throws Exception {
		List<String> lCommand = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), pMain));
		lCommand.addAll(Arrays.asList(pArgs));
		Process lProcess = new ProcessBuilder(lCommand).directory(pDir).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(pDir, "out.log"))).start();
		mProcesses.add(lProcess);
		return lProcess;
	}

	private int run(File pDir, String pMain, String... pArgs) throws Exception {
		return exitCode(start(pDir, pMain, pArgs));
	}

	private int exitCode(Process pProcess) throws Exception {
		assertTrue("process did not end, see " + mApp.dir + "/out.log", pProcess.waitFor(60, TimeUnit.SECONDS));
		return pProcess.exitValue();
	}

	/** Until the program has bound its RemoteAdapter on the RMI registry. */
	private void waitForRegistry() throws Exception {
		for (int i = 0; i < 300; i++) {
			try {
				LocateRegistry.getRegistry("127.0.0.1", mRmiPort).lookup("mpcommunicator");
				return;
			} catch (Exception pEx) {
				Thread.sleep(100);
			}
		}
		fail("RemoteAdapter not bound, see " + mApp.dir + "/out.log");
	}

	/** Puts a document in client 1's out folder and waits until the scheduled tasks have sent it. */
	private void waitForSent(String pName) throws Exception {
		mApp.write("data/client1/out/" + pName + ".xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, pName));
		String[] lNames = {"data/client1/out/" + pName + ".xml", "data/client1/send/" + pName + ".xml"};
		for (int i = 0; i < 300 && (mApp.file(lNames[0]).exists() || mApp.file(lNames[1]).exists()); i++) {
			Thread.sleep(100);
		}
		assertFalse(pName + " not sent, see " + mApp.dir + "/out.log", mApp.file(lNames[0]).exists() || mApp.file(lNames[1]).exists());
		assertEquals(0, mApp.list("data/client1/error").length);
	}
}
