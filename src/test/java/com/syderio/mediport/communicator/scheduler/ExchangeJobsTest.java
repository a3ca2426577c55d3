package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;

import junit.framework.TestCase;

/**
 * A's document goes from its out folder (WriteSendControlJob) through the send task to the exchange
 * server stand-in, and B's receive task stores it.
 */
public class ExchangeJobsTest extends TestCase {

	public void testSendAndReceive() throws Exception {
		AppFixture lApp = AppFixture.start();
		try {
			lApp.write("data/client1/out/invoice1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-1"));
			new PartnerUpdateJob().execute_internal();
			new WriteSendControlJob().execute_internal();
			assertTrue(lApp.file("data/client1/send/sendcontrol.xml").isFile());
			new SendControlFileJob().execute_internal();
			assertFalse(lApp.file("data/client1/send/invoice1.xml").exists());
			new ReceiveJob().execute_internal();
			String[] lReceived = lApp.list("data/client2/receive");
			assertEquals(1, lReceived.length);
			assertTrue(lReceived[0], lReceived[0].startsWith("IRGEM0430"));
		} finally {
			lApp.stop();
		}
	}
}
