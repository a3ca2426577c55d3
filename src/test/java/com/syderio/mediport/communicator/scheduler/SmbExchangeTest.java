/*
 * Runs client 1's send and receive tasks against folders on an SMB share. Each test gets its own
 * folder on the share. setUp points client 1's send, archive, error, receive and receivetest keys
 * at subfolders of that folder, sets client 2's keys to null, reloads the config, probes the share
 * and runs the startup check. That check must pass before any test body runs. The notification
 * test sends a document from client 1's EAN to the same EAN, so the same client's receive task
 * picks it up.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import java.util.Arrays;

import jcifs.smb.SmbFile;
import junit.framework.TestCase;

/**
 * Client 1's send, archive, error and receive folders on the Samba share that .ci/smb.sh serves
 * (smb://127.0.0.1:4450/mpc/, user mpc, password mpc), the other folders in the AppFixture's copy of app/.
 */
public class SmbExchangeTest extends TestCase {

	private static final String SHARE = "smb://127.0.0.1:4450/mpc/";
	private static final String EAN = AppFixture.EAN1;
	private static AppFixture sApp;
	private String mDir;

	protected void setUp() throws Exception {
		if (sApp == null) {
			sApp = AppFixture.start("mpcommunicator.send.validate.enable", "false"); // xsd/ holds no document schemas
		}
		// The test name plus the current millis gives every test run a folder of its own, so files
		// left by earlier runs are never seen.
		mDir = SHARE + getName() + System.currentTimeMillis() + "/";
		sApp.configure("jcifs.smb.client.username", "mpc", "jcifs.smb.client.password", "mpc",
				"jcifs.smb.client.domain", "WORKGROUP",
				"jcifs.resolveOrder", "DNS", // else a domain costs a NetBIOS lookup of seconds
				// in every load, so the first share access of this JVM is the check of this file
				"CLIENT.1.XSLT.1.DOCTYPE", "generalNotification_430.xsd", "CLIENT.1.XSLT.1.XSLT", SHARE + "copy.xsl");
		// Each key maps to its lower-case name as a subfolder, e.g. SEND_DIR becomes mDir +
		// "send_dir/", which is the name the folder test checks.
		for (String lKey : new String[] {"SEND_DIR", "SENDARCHIVE_DIR", "ERROR_DIR", "RECEIVE_DIR", "RECEIVETEST_DIR"}) {
			sApp.configure("CLIENT.1." + lKey, mDir + lKey.toLowerCase() + "/");
		}
		for (String lKey : new String[] {"EAN", "SEND_DIR", "SENDARCHIVE_DIR", "ERROR_DIR", "RECEIVE_DIR", "RECEIVETEST_DIR", "DOCSTAT_DIR", "PARTNER_FILE", "DIR.1"}) {
			sApp.configure("CLIENT.2." + lKey, null);
		}
		// The config is loaded before the share is touched, so the SmbFile probe below runs with
		// the jcifs keys configured above.
		load();
		try {
			new SmbFile(SHARE).list();
		} catch (Exception ex) {
			// If setUp throws, JUnit 3 skips tearDown, so USE_JCIFS is cleared here before
			// failing.
			MGConfig.USE_JCIFS = false;
			fail("Samba share " + SHARE + " not reachable as user mpc; start it with `bash .ci/smb.sh start <state dir>` (.ci/run does) [" + ex + "]");
		}
		// The startup check creates the configured share folders;
		// testStartupCheckCreatesShareFolders relies on this.
		assertTrue("startup check of the share's folders", MyScheduler.doStartupCheck());
	}

	private static void load() throws Exception {
		// The three lists are cleared first so that a second load does not add to what the first
		// one filled.
		MGConfig.MultiClientList.clear();
		MGConfig.ReceiveValidatorConfigList.clear();
		MGConfig.ReceiveModifierConfigList.clear();
		MGConfig.load();
	}

	protected void tearDown() throws Exception {
		MGConfig.USE_JCIFS = false;
	}

	public void testStartupCheckCreatesShareFolders() throws Exception {
		for (String lDir : new String[] {"send_dir", "sendarchive_dir", "error_dir", "receive_dir", "receivetest_dir"}) {
			assertTrue(lDir, new SmbFile(mDir + lDir + "/").isDirectory());
		}
		// Index 0 is client 1, the only client left once client 2's keys are null; an error folder
		// on a share that does not exist makes the check return false.
		MGConfig.MultiClientList.get(0).setErrorDir("smb://127.0.0.1:4450/noshare/error/");
		assertFalse("a share that does not exist", MyScheduler.doStartupCheck());
	}

	/** The received notification is stored as the XSLT's copy; the XSLT file lies on the share too. */
	public void testSendFromShareAndReceiveToShare() throws Exception {
		// The XSLT is written before the second load, so that load's check of the configured XSLT
		// file finds it on the share.
		FileUtilsSmb.fileWrite(SHARE + "copy.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><copy><xsl:value-of select=\"//@from\"/></copy></xsl:template></xsl:stylesheet>");
		load();
		new PartnerUpdateJob().execute_internal();
		// The transport's from and to are both client 1's EAN. The generalNotification_430.xsd
		// doctype matches the XSLT entry, so the stored copy holds the from value.
		String lDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<notification:notification xmlns:notification=\"http://www.forum-datenaustausch.ch/notification\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/notification generalNotification_430.xsd\" modus=\"production\">"
			+ "<notification:processing><notification:transport from=\"" + EAN + "\" to=\"" + EAN + "\">"
			+ "<notification:via via=\"7601001304307\" sequence_id=\"1\"/></notification:transport></notification:processing>"
			+ "</notification:notification>\n";
		send("n1.xml", lDoc);
		// Only names ending in .xml are counted.
		assertEquals("sent and archived", "[]", Arrays.toString(new SmbFile(mDir + "send_dir/").list((d, n) -> n.endsWith(".xml"))));
		// The send run leaves one archive folder, which must hold the sent document.
		SmbFile[] lArchive = new SmbFile(mDir + "sendarchive_dir/").listFiles();
		assertEquals(1, lArchive.length);
		assertTrue(Arrays.asList(lArchive[0].list()).contains("n1.xml"));

		new ReceiveJob().execute_internal();
		String[] lReceived = new SmbFile(mDir + "receive_dir/").list();
		assertEquals(1, lReceived.length);
		assertTrue(FileUtilsSmb.fileRead(mDir + "receive_dir/" + lReceived[0]).contains("<copy>" + EAN + "</copy>"));
	}

	public void testFailedDocumentLandsInShareErrorDir() throws Exception {
		// A bare element with no namespace and no schema location fails the send; it lands in
		// error_dir with the control file.
		send("bad.xml", "<notification/>");
		assertEquals("[]", Arrays.toString(new SmbFile(mDir + "send_dir/").list((d, n) -> n.endsWith(".xml"))));
		assertEquals("[bad.xml, sendcontrol.xml]", sorted(new SmbFile(mDir + "error_dir/").list()));
	}

	/** Puts the document and a sendcontrol file listing it into the send folder and runs the send task. */
	private void send(String pName, String pContent) throws Exception {
		FileUtilsSmb.fileWrite(mDir + "send_dir/" + pName, pContent);
		// DocSize is the content's byte length, e.g. 15 for "<notification/>". The send task
		// compares it with the file it finds.
		FileUtilsSmb.fileWrite(mDir + "send_dir/sendcontrol.xml", "<DocumentsToSend xmlns=\"http://www.syderio.ch/mpc/XSD\">"
			+ "<Document SenderDocId=\"" + pName + "\" FileName=\"" + pName + "\" DocAttr=\"direct\" DocPrinted=\"false\" DistType=\"1\""
			+ " Subject=\"" + pName + "\" DocSize=\"" + pContent.getBytes().length + "\" PrintLanguage=\"D\"/></DocumentsToSend>");
		new SendControlFileJob().execute_internal();
	}

	private static String sorted(String[] pNames) {
		Arrays.sort(pNames);
		return Arrays.toString(pNames);
	}
}
