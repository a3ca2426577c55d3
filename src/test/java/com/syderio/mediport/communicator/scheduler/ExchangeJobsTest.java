package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import junit.framework.TestCase;

/**
 * The tasks on one application folder with two clients and the exchange server stand-in: A's
 * document goes from its out folder (WriteSendControlJob) through the send task to the server, and
 * B's receive task stores it. Each test starts from empty client folders and an empty inbox.
 */
public class ExchangeJobsTest extends TestCase {

	private static final String[] FOLDERS = {"out", "send", "error", "receive", "receivetest", "docstat"};

	private static AppFixture mApp;

	protected void setUp() throws Exception {
		if (mApp == null) {
			mApp = AppFixture.start();
			new PartnerUpdateJob().execute_internal();
		}
		new ReceiveJob().execute_internal();
		for (String lFolder : FOLDERS) {
			clean(mApp.file("data/client1/" + lFolder));
			clean(mApp.file("data/client2/" + lFolder));
		}
		mApp.file("data/client1/send/archive").mkdir();
		mApp.file("data/client2/send/archive").mkdir();
	}

	private static void clean(File pDir) {
		File[] lFiles = pDir.listFiles();
		for (int i = 0; lFiles != null && i < lFiles.length; i++) {
			clean(lFiles[i]);
			lFiles[i].delete();
		}
	}

	/** Writes the document into A's out folder and sends it as the scheduler does. */
	private void send(String pName, String pDocument) throws Exception {
		mApp.write("data/client1/out/" + pName, pDocument);
		new WriteSendControlJob().execute_internal();
		new SendControlFileJob().execute_internal();
	}

	public void testSendAndReceive() throws Exception {
		send("invoice1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-1"));
		assertFalse(mApp.file("data/client1/send/invoice1.xml").exists());
		assertFalse(mApp.file("data/client1/send/sendcontrol.xml").exists());
		String[] lArchive = mApp.list("data/client1/send/archive");
		assertEquals(1, lArchive.length);
		assertTrue(mApp.file("data/client1/send/archive/" + lArchive[0] + "/invoice1.xml").isFile());
		new ReceiveJob().execute_internal();
		String[] lReceived = mApp.list("data/client2/receive");
		assertEquals(1, lReceived.length);
		assertTrue(lReceived[0], lReceived[0].startsWith("IRGEM0430"));
		assertTrue(mApp.read("data/client2/receive/" + lReceived[0]).contains("request_id=\"INV-1\""));
		assertEquals(0, mApp.list("data/client2/receivetest").length);
	}

	/** A test-role document goes to the test folder; a second run finds the inbox empty. */
	public void testReceiveTestRole() throws Exception {
		send("test1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "T-1").replace("modus=\"production\"", "modus=\"test\""));
		new ReceiveJob().execute_internal();
		assertEquals(1, mApp.list("data/client2/receivetest").length);
		assertEquals(0, mApp.list("data/client2/receive").length);
		clean(mApp.file("data/client2/receivetest"));
		new ReceiveJob().execute_internal();
		assertEquals(0, mApp.list("data/client2/receivetest").length);
	}

	/** Partner files from the address book; an unchanged address book leaves them as they are. */
	public void testPartnerUpdate() throws Exception {
		for (String lClient : new String[] {"client1", "client2"}) {
			String lPartners = mApp.read("data/" + lClient + "/partner.txt");
			assertTrue(lPartners, lPartners.startsWith("EAN;ORGANISATION;DEPARTMENT;"));
			assertTrue(lPartners, lPartners.contains("\n7601000000002;Krankenkasse Beispiel;Leistungen;"));
			assertTrue(lPartners, lPartners.contains("\n7601000000003;Spital Seeland;Administration;"));
			mApp.write("data/" + lClient + "/partner.txt", "kept");
		}
		new PartnerUpdateJob().execute_internal();
		assertEquals("kept", mApp.read("data/client1/partner.txt"));
		assertEquals("kept", mApp.read("data/client2/partner.txt"));
	}

	/**
	 * Documents move from the out folder to the send folder and are listed in the send control file;
	 * a second batch gets a numbered control file; a document without schema goes to the error folder,
	 * one that is not well-formed stays.
	 */
	public void testWriteSendControl() throws Exception {
		mApp.write("data/client1/out/a.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-A"));
		mApp.write("data/client1/out/noschema.xml", "<request/>");
		mApp.write("data/client1/out/broken.xml", "<request>");
		new WriteSendControlJob().execute_internal();
		assertTrue(mApp.file("data/client1/error/noschema.xml").isFile());
		assertTrue(mApp.file("data/client1/out/broken.xml").isFile());
		File lDocument = mApp.file("data/client1/send/a.xml");
		assertFalse(mApp.file("data/client1/out/a.xml").exists());
		CSendFileInfo lInfo = new MGInputHandler(mApp.file("data/client1/send").getPath(), mApp.file("data/client1/error").getPath()).getSendFileInfo();
		assertEquals("sendcontrol.xml", lInfo.mFilename);
		List<CDocument> lList = lInfo.mvDocList;
		assertEquals(1, lList.size());
		assertEquals(lDocument.getPath(), new File(lList.get(0).mFileIdentifier).getPath());
		assertEquals(lDocument.length(), lList.get(0).DOCSIZE);
		assertEquals("INV-A", lList.get(0).SENDERDOCID);
		assertEquals(CDocument.ST_TIERS_GARANT_MANUEL, lList.get(0).DOCATTR);

		mApp.write("data/client1/out/b.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-B"));
		new WriteSendControlJob().execute_internal();
		assertTrue(mApp.read("data/client1/send/sendcontrol.1.xml").contains("FileName=\"b.xml\""));
	}

	/** The outbox state of a sent and collected document, and the time of the run. */
	public void testGetState() throws Exception {
		send("state1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "ST-1"));
		new ReceiveJob().execute_internal();
		new GetStateJob().execute_internal();
		String[] lStates = mApp.list("data/client1/docstat");
		java.util.Arrays.sort(lStates);
		assertEquals(2, lStates.length);
		assertTrue(lStates[0], lStates[0].matches("ML_\\d{6}_\\d{12}_001\\.xml"));
		assertEquals("getdocstate.properties_" + AppFixture.EAN1, lStates[1]);
		String lState = mApp.read("data/client1/docstat/" + lStates[0]);
		assertTrue(lState, lState.contains("DocStatus=\"5\""));
		assertTrue(mApp.read("data/client1/docstat/" + lStates[1]).contains("DOCS_STATE_LAST_EXECUTE="));
	}

	/** Archive entries older than archivedelete.maxtime (365) days go, younger ones stay. */
	public void testArchiveDelete() throws Exception {
		File lOld = mApp.write("data/client1/send/archive/old/a.xml", "<a/>").getParentFile();
		File lYoung = mApp.write("data/client1/send/archive/young/a.xml", "<a/>").getParentFile();
		lOld.setLastModified(System.currentTimeMillis() - 366 * 86400000L);
		lYoung.setLastModified(System.currentTimeMillis() - 364 * 86400000L);
		new ArchiveDeleteJob().execute_internal();
		assertFalse(lOld.exists());
		assertTrue(lYoung.isDirectory());
	}

	/** Tasks do nothing from 21:00 on the last day of a month to 03:00 on the first. */
	public void testCertificateChangeWindow() throws Exception {
		Calendar lNow = Calendar.getInstance();
		int lHour = lNow.get(Calendar.HOUR_OF_DAY);
		boolean lWindow = lNow.get(Calendar.DAY_OF_MONTH) == lNow.getActualMaximum(Calendar.DAY_OF_MONTH) ? lHour >= 21
				: lNow.get(Calendar.DAY_OF_MONTH) == 1 && lHour < 3;
		send("window.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "W-1"));
		assertEquals(lWindow, mApp.file("data/client1/send/sendcontrol.xml").exists());
	}
}
