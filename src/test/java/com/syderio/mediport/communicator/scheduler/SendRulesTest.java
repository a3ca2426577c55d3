package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.config.MGConfig;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The checks of the send task on the documents of a send control file: what is sent is archived,
 * what fails goes to the error folder with a copy of the control file, a missing document is skipped.
 */
public class SendRulesTest extends TestCase {

	private static AppFixture mApp;

	protected void setUp() throws Exception {
		if (mApp == null) {
			mApp = AppFixture.start();
			new PartnerUpdateJob().execute_internal();
		}
	}

	private static String invoice(String pRequestId) {
		return AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, pRequestId);
	}

	private static String[] sorted(String[] pNames) {
		Arrays.sort(pNames);
		return pNames;
	}

	public void testSendRules() throws Exception {
		mApp.write("data/client1/out/ok.xml", invoice("R-OK"));
		mApp.write("data/client1/out/size.xml", invoice("R-SIZE"));
		mApp.write("data/client1/out/gone.xml", invoice("R-GONE"));
		mApp.write("data/client1/out/noreceiver.xml", invoice("R-NORECEIVER").replace(" to=\"" + AppFixture.EAN2 + "\"", ""));
		mApp.write("data/client1/out/stranger.xml", AppFixture.invoice("7609999999999", AppFixture.EAN2, "R-STRANGER"));
		new WriteSendControlJob().execute_internal();
		// the document changes after the control file took its size, one is taken away, and one
		// without schema location is listed by hand
		mApp.write("data/client1/send/size.xml", invoice("R-SIZE") + " ");
		assertTrue(mApp.file("data/client1/send/gone.xml").delete());
		mApp.write("data/client1/send/noschema.xml", invoice("R-NOSCHEMA").replaceAll("xsi:schemaLocation=\"[^\"]*\"", ""));
		mApp.write("data/client1/send/sendcontrol.xml", mApp.read("data/client1/send/sendcontrol.xml").replace("</DocumentsToSend>",
				"<Document SenderDocId=\"R-NOSCHEMA\" FileName=\"noschema.xml\" DocAttr=\"direct\" DocPrinted=\"true\" DistType=\"0\" Subject=\"R-NOSCHEMA\" PrintLanguage=\"D\"/></DocumentsToSend>"));

		new SendControlFileJob().execute_internal();
		assertEquals(Arrays.asList("archive"), Arrays.asList(mApp.list("data/client1/send")));
		String[] lArchive = mApp.list("data/client1/send/archive");
		assertEquals(1, lArchive.length);
		assertEquals(Arrays.asList("ok.xml", "sendcontrol.xml"), Arrays.asList(sorted(mApp.list("data/client1/send/archive/" + lArchive[0]))));
		assertEquals(Arrays.asList("noreceiver.xml", "noschema.xml", "sendcontrol.xml", "size.xml", "stranger.xml"),
				Arrays.asList(sorted(mApp.list("data/client1/error"))));

		// the same document again is refused by its hash; the archive folder of the run stays empty and goes
		mApp.write("data/client1/out/ok.xml", invoice("R-OK"));
		new WriteSendControlJob().execute_internal();
		new SendControlFileJob().execute_internal();
		assertTrue(mApp.file("data/client1/error/ok.xml").isFile());
		assertTrue(mApp.file("data/client1/error/sendcontrol.1.xml").isFile());
		assertEquals(1, mApp.list("data/client1/send/archive").length);
	}

	public void testArchiveDisabled() throws Exception {
		MGConfig.MGLIGHT_SENDARCHIVE_ENABLE = false;
		try {
			mApp.write("data/client2/out/back.xml", AppFixture.invoice(AppFixture.EAN2, AppFixture.EAN1, "R-BACK"));
			new WriteSendControlJob().execute_internal();
			new SendControlFileJob().execute_internal();
			assertEquals(Arrays.asList("archive"), Arrays.asList(mApp.list("data/client2/send")));
			assertEquals(0, mApp.list("data/client2/send/archive").length);
			assertEquals(0, mApp.list("data/client2/error").length);
			new ReceiveJob().execute_internal();
			assertEquals(1, mApp.list("data/client1/receive").length);
		} finally {
			MGConfig.MGLIGHT_SENDARCHIVE_ENABLE = true;
		}
	}
}
