/*
 * Checks how MGConfig reads its clients from mpcommunicator.config, both CLIENT.n.* entries and
 * the old single-client keys, and which faults stop the load. The fixture is started once for the
 * class, and each test reloads the shipped text with a few keys changed. The old-style client is
 * also driven through the partner update and send tasks.
 */
package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;
import com.syderio.mediport.communicator.scheduler.SendControlFileJob;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The clients of mpcommunicator.config: CLIENT.n.* entries and the old single-client keys, and the
 * faults that stop loading it.
 */
public class ClientConfigTest extends TestCase {

	/**
	 * Static, so the first setUp starts the fixture and the other tests of the class reuse it.
	 */
	private static AppFixture mApp = null;
	/**
	 * The config as shipped; every load starts from this text.
	 */
	private static String mShippedConfig = null;

	protected void setUp() throws Exception {
		if (mApp == null) {
			mApp = AppFixture.start();
			mShippedConfig = mApp.read("config/mpcommunicator.config");
		}
	}

	/**
	 * Loads the shipped config changed by key, value ... (null removes) as the program loads it once,
	 * with the client lists of the previous load emptied.
	 */
	private static void load(String... pKeyValues) throws Exception {
		mApp.write("config/mpcommunicator.config", mShippedConfig);
		mApp.configure(pKeyValues);
		// The static client lists and the private client-to-index map are emptied, the map through
		// reflection, so a load sees no clients of the one before.
		MGConfig.MultiClientList.clear();
		MGConfig.ReceiveValidatorConfigList.clear();
		MGConfig.ReceiveModifierConfigList.clear();
		Field lClientToIndex = MGConfig.class.getDeclaredField("mMapClientToIndex");
		lClientToIndex.setAccessible(true);
		((Map<?, ?>) lClientToIndex.get(null)).clear();
		MGConfig.load();
	}

	public void testOldStyleSingleClientSends() throws Exception {
		List<String> lSettings = new ArrayList<String>();
		// Each CLIENT.* line gives its key, the text before the first '=', paired with null so
		// configure removes it.
		for (String lKey : mShippedConfig.split("\n")) {
			if (lKey.startsWith("CLIENT.")) {
				lSettings.add(lKey.substring(0, lKey.indexOf('=')));
				lSettings.add(null);
			}
		}
		String[] lOldKeys = {"mpcommunicator.sender.ean", AppFixture.EAN1, "mpcommunicator.send.dir", "data/old/send/",
			"mpcommunicator.receive.dir", "data/old/receive/", "mpcommunicator.receive.test.dir", "data/old/test/",
			"mpcommunicator.error.dir", "data/old/error/", "mpcommunicator.partner.file", "data/old/partner.txt",
			"DOCS_STATE_OUTPUTDIR", "data/old/docstat/"};
		for (String lValue : lOldKeys) {
			lSettings.add(lValue);
		}
		load(lSettings.toArray(new String[0]));
		assertEquals(1, MGConfig.MultiClientList.size());
		assertEquals(AppFixture.EAN1, MGConfig.MultiClientList.get(0).getEan());
		assertSame(MGConfig.MultiClientList.get(0), MGConfig.getMCC(0));
		assertTrue(MyScheduler.doStartupCheck());

		String lInvoice = AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "OLD-1");
		mApp.write("data/old/send/invoice.xml", lInvoice);
		mApp.write("data/old/send/sendcontrol.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<DocumentsToSend xmlns=\"http://www.syderio.ch/mpc/XSD\"><Document SenderDocId=\"OLD-1\""
			+ " FileName=\"invoice.xml\" DocAttr=\"Tiers_Payant\" DocPrinted=\"false\" DistType=\"0\" Subject=\"OLD-1\""
			+ " DocSize=\"" + lInvoice.length() + "\" PrintLanguage=\"D\"/></DocumentsToSend>");
		// The partner update runs before the send task; afterwards the invoice must be gone from
		// the send folder, with one entry in its archive.
		new PartnerUpdateJob().execute_internal();
		new SendControlFileJob().execute_internal();
		assertFalse(mApp.file("data/old/send/invoice.xml").exists());
		assertEquals(1, mApp.list("data/old/send/archive").length);
	}

	public void testInvalidClientEntries() throws Exception {
		// A twelve-digit EAN for client 1: that client is expected to drop out, leaving client 2
		// alone.
		load("CLIENT.1.EAN", "760100000000");
		assertEquals(1, MGConfig.MultiClientList.size());
		assertEquals(AppFixture.EAN2, MGConfig.MultiClientList.get(0).getEan());

		// Client 1 is back as shipped here; setting RECEIVEORIG_DIR for client 2 leaves only
		// client 1.
		load("CLIENT.2.RECEIVEORIG_DIR", "data/client2/receive/");
		assertEquals(1, MGConfig.MultiClientList.size());
		assertEquals(AppFixture.EAN1, MGConfig.MultiClientList.get(0).getEan());

		try {
			// Unlike the cases above, a missing ERROR_DIR does not just drop the client but fails
			// the whole load.
			load("CLIENT.2.ERROR_DIR", null);
			fail("a client without its error folder");
		} catch (ConfigException pEx) {
			assertTrue(pEx.getMessage(), pEx.getMessage().startsWith("F0510"));
		}
	}

	public void testGetAbsPath() {
		// Absolute paths and smb URLs stay as they are; a relative one gets ROOT_DIR_DATA in
		// front.
		assertEquals("/srv/mpc/send/", MGConfig.getAbsPath("/srv/mpc/send/"));
		assertEquals("smb://host/share/send/", MGConfig.getAbsPath("smb://host/share/send/"));
		assertEquals(MGConfig.ROOT_DIR_DATA + "data/send/", MGConfig.getAbsPath("data/send/"));
	}

	public void testMissingFiles() throws Exception {
		try {
			load("keystore.passwordfile.name", "config/missing.mp");
			fail("no password file");
		} catch (ConfigException pEx) {
			assertTrue(pEx.getMessage(), pEx.getMessage().startsWith("F0502"));
		}
		// Deleting the config file is undone by the next call of load, which writes the shipped
		// text again.
		assertTrue(mApp.file("config/mpcommunicator.config").delete());
		try {
			MGConfig.load();
			fail("no mpcommunicator.config");
		} catch (ConfigException pEx) {
			assertTrue(pEx.getMessage(), pEx.getMessage().startsWith("F0503"));
		}
	}
}
