/*
 * Exercises SendControlFileJob end to end. Each test stages a numbered fixture set with
 * CommunicatorSuite.prepSend and runs execute_internal once. It then checks the messages
 * CommunicatorSuite collected, either by code or by regex. Tests that need delivery then run a
 * ReceiveJob and look for I2401 RECEIVE DOC OK lines, sleeping and retrying because the documents
 * may not be there on the first pass. setUp builds a fresh job and calls
 * CommunicatorSuite.preTest, and tearDown drops the job and runs one more receive pass. Static
 * settings such as MGConfig.VALIDATE_SENTDOCUMENTS or the communicator configuration are saved and
 * put back by the test that changes them.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Unit test for SendControlFileJob.
 */
public class SendControlFileJobTest extends TestCase {

	/**
	 * Recreated in setUp and cleared in tearDown, so every test method calls execute_internal on
	 * its own job instance.
	 */
	SendControlFileJob sendcontrolfilejob = null;
	
	/**
	 * Creates a new instance of SendControlFileJobTest.
	 * @param name the name of the test
	 */
	public SendControlFileJobTest(String name) {
		// JUnit 3 passes the test method name here, and TestCase uses it to pick the single method
		// this instance runs.
		super(name);
	}

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		sendcontrolfilejob = new SendControlFileJob(); 
		// Runs before every test body, after the job instance exists; each test then adds its own
		// fixtures with prepSend.
		CommunicatorSuite.preTest();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		sendcontrolfilejob = null;
		// receive pending documents
		ReceiveJob lReceiveJob = new ReceiveJob();
		// tearDown runs even when the test failed, so every test, including those that only send,
		// ends with one receive pass before TestCase's own tear-down.
		lReceiveJob.execute_internal();
		super.tearDown();
	}
	
	
	public void test0Execute_internal() throws Exception{
		// no send-control.xml in dir 
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test0Execute_internal");
		// With no control file staged, the run must leave hasNone true: an empty send directory
		// produces neither info nor error messages.
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasNone());
	}
	
	public void test1Execute_internal() throws Exception{
		// one DEMO: send with no error
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test1Execute_internal");
		// Fixture set 1 must log both I1001 and I2501; in test9 the I2501 lines are the ones that
		// carry SEND DOC OK.
		CommunicatorSuite.prepSend(1);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasInfo("I1001"));
		assertTrue(CommunicatorSuite.hasInfo("I2501"));
		
		// Polls for delivery with up to 25 attempts, each sleeping 3 s before a receive pass, so
		// at most 25 × 3 = 75 s of waiting. A passing assert breaks out of the loop, while a
		// failing one is caught as AssertionFailedError, logged with the attempt number, and
		// retried.
		int lWaitTime = 3;
		for (int i=1; i<=25; i++) {
		  try {
			Thread.sleep(lWaitTime * 1000);
			ReceiveJob lReceiveJob = new ReceiveJob();
			lReceiveJob.execute_internal();
			assertTrue(CommunicatorSuite.hasInfo("I2401"));
			break;
		  } catch (AssertionFailedError ex) {
			CommunicatorSuite.writeInfoMsg("... attempt [" + i + "] of waiting " + lWaitTime + " seconds to receive document:Nothing received yet, trying again ...");
		  }
		}							
		// Repeats the check outside the loop: after a break it passes again, but if all 25
		// attempts failed their errors were swallowed, so this is the assert that fails the test.
		assertTrue(CommunicatorSuite.hasInfo("I2401"));
	}

	public void test2Execute_internal() throws Exception{
		// EAN does not exists
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test2Execute_internal");
		// Fixture set 2 must end in E1007; test6 expects the same code from set 6.
		CommunicatorSuite.prepSend(2);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasError("E1007"));
	}
	
	/**
	 * Fixture set 3 only needs I1001; unlike sets 1 and 5, no I2501 is asserted.
	 */
	public void test3Execute_internal() throws Exception{
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test3Execute_internal");
		CommunicatorSuite.prepSend(3);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasInfo("I1001"));
	}
	
	public void test4Execute_internal() throws Exception{
		// xsd-validation error
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test4Execute_internal");
		CommunicatorSuite.prepSend(4);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasError("E1005"));
	}
	
	/**
	 * Asserts the same two info codes as test1 but does not wait for the document to arrive.
	 */
	public void test5Execute_internal() throws Exception{
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test5Execute_internal");
		CommunicatorSuite.prepSend(5);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasInfo("I1001"));
		assertTrue(CommunicatorSuite.hasInfo("I2501"));
	}
	
	public void test6Execute_internal() throws Exception{
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test6Execute_internal");
		CommunicatorSuite.prepSend(6);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasError("E1007"));
	}
	
	public void test7Execute_internal() throws Exception{
		// document does not exists
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test7Execute_internal");
		CommunicatorSuite.prepSend(7);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasError("E2933"));
	}
	
	public void test8Execute_internal() throws Exception{
		// document not well-formed
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test8Execute_internal");
		CommunicatorSuite.prepSend(8);
		sendcontrolfilejob.execute_internal();
		assertTrue(CommunicatorSuite.hasError("E2522"));
	}
	
	public void test9Execute_internal() throws Exception{
		// 7 documents sent and received without error
		CommunicatorSuite.writeMsg("SendControlFileJobTest.test9Execute_internal");
		CommunicatorSuite.prepSend(9);
	
		sendcontrolfilejob.execute_internal();

		// Each of the seven I2501 patterns names one file with its DOCTYPE namespace and schema,
		// and requires a 13-digit EAN in RECEIVERDN and Prod[false]. Only the first also pins
		// SCHEMAID[26020].
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+xmit_01106915264.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/de xmitDocuments_410.xsd\\] SCHEMAID\\[26020\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+general_Credit_Request_430_01_physio.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/credit generalCreditRequest_430.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+general_Credit_Response_430_02_hospital_stationary_a.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/credit generalCreditResponse_430.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Test_eForm_Request_01.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/form generalFormRequest_430.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Test_eForm_Response_01.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/form generalFormResponse_430.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Test_Notification_01.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/notification generalNotification_430.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Test_Notification_01_440.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+DOCTYPE\\[http://www.forum-datenaustausch.ch/notification generalNotification_440.xsd\\] JOB\\[.+\\] Prod\\[false\\]"));

		// Unlike test1 there is no polling: one 3 s sleep and a single receive pass, so all seven
		// documents must already be available by then.
		Thread.sleep(3*1000);
		ReceiveJob lReceiveJob = new ReceiveJob();
		lReceiveJob.execute_internal();
				
		// The Java literal \\\\ becomes the regex \\, which matches one literal backslash, so
		// these patterns only match backslash-separated paths such as ...receive\test\XMGEX0410...
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\XMGEX0410"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\CRGEX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\CSGEX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\FRGEX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\FSGEX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\NFGEX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\NFGEX0440"));
	}

	public void testSendReceiveXml43Execute_internal() throws Exception{
		// xml 4.3 and xml 4.4 documents: rejected, erroneous, corrected and mixed containers
		CommunicatorSuite.writeMsg("SendControlFileJobTest.testSendReceiveXml43Execute_internal");
		// Fixture set 10 holds 4.3 and 4.4 documents in rejected, malformed and corrected
		// variants; a single execute_internal call handles them all, so every outcome asserted
		// below comes from that one run.
		CommunicatorSuite.prepSend(10);
	
		sendcontrolfilejob.execute_internal();
	
		// E2939 lines must name each of these documents, including the mixed and wrongly mixed
		// containers; none of these files may appear as sent.
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Invoice_Request_430_physician_normal_430.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Invoice_Response_430_Accepted01.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Invoice_Request_430_encryption.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Container_Request_430_01_mit_Invoice_und_MCD.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Container_Response_430_01_mit_Invoice_und_MCD.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Invoice_Response_430_Accepted01.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+MCD_Request_Hospital_430_hospital_01.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+MCD_Response_Hospital_430_Accepted01.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+Invoice_Request_430_encryption.xml\\]"));
		
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+generalInvoiceRequest_440_10_enc.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+generalInvoiceResponse_440_10_sig.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+hospitalMCDRequest_440_08_doc_offline.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+hospitalMCDResponse_440_09_sig_enc.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+generalContainerGemischt_05_Invoice-4-3_MCD-4-4.xml\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2939: Document\\[.+generalContainerFalschGemischt_02_Invoice-4-4_MCDResponse_enc-4-4.xml\\]"));
	
		// Each E2522 pattern needs the FILE name and, after it, the offending value, such as
		// request_timestamp_err; one response file is checked for two different values.
		assertTrue(CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Request_430_01_mit_Invoice_und_MCD_err.xml\\].+request_timestamp_err"));
		assertTrue(CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Response_430_01_NurInvoice_Response_err.xml\\].+invoice_err"));
		assertTrue(CommunicatorSuite.hasPattern("E2522:FILE\\[.+Container_Response_430_01_NurInvoice_Response_err.xml\\].+7601001304307err"));
		assertTrue(CommunicatorSuite.hasPattern("E2522:FILE\\[.+Invoice_Request_430_encryption_err.xml\\].+via"));
		assertTrue(CommunicatorSuite.hasPattern("E2522:FILE\\[.+Invoice_Request_430_physician_normal_430_err.xml\\].+err"));
		
		// Most sends expect Prod[false]; four files, the mixed-container _corr among them, expect
		// Prod[true].
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_NurMCD.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Response_430_01_mit_Invoice_und_MCD_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Request_430_physician_normal_corr_430.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[true\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Response_430_Accepted01_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+MCD_Request_Hospital_430_hospital_01_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+MCD_Response_Hospital_430_Accepted01_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Status_Response_430_01.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[true\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Status_Request_430_01.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Invoice_Request_430_encryption_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[true\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_mit_Invoice_und_MCD_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+Prod\\[false\\]"));
		// The recipientErr request is still logged as sent, with an empty RECEIVERDN[], whereas
		// the recipientErr response must produce E2924 with DOCSTATE=-102 and DESC=Recipient
		// unknown.
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+Container_Request_430_01_mit_Invoice_und_MCD_recipientErr.xml\\] RECEIVERDN\\[\\].+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("E2924.+Container_Response_430_01_NurInvoice_Response_recipientErr.xml.+DOCSTATE=-102.+DESC=Recipient unknown"));


		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+generalInvoiceRequest_440_10_enc_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+generalInvoiceResponse_440_10_sig_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+hospitalMCDRequest_440_08_doc_offline_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+hospitalMCDResponse_440_09_sig_enc_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[false\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+generalContainerGemischt_05_Invoice-4-3_MCD-4-4_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[true\\]"));
		assertTrue(CommunicatorSuite.hasPattern("I2501:.+SEND DOC OK \\[ FILENAME\\[.+generalContainerFalschGemischt_02_Invoice-4-4_MCDResponse_enc-4-4_corr.xml\\] RECEIVERDN\\[uid=EAN\\d{13}.+\\].+Prod\\[false\\]"));

		// Used only in the retry message; it equals the 15 increments the helper makes when every
		// one of its asserts passes.
		final int lExpectedMinFileCounts = 15;
		// The AtomicInteger acts as a mutable counter that the helper can update for the caller.
		// It is reset to 0 before each attempt, so the message shows the progress of that attempt
		// only.
		AtomicInteger numFound = new AtomicInteger(0);

		int lWaitTime = 3;
		// Up to 30 attempts of 3 s each, at most 90 s in all; the loop breaks as soon as the
		// helper returns without an assertion error.
		for (int i=1; i<=30; i++) {
		  try {
			Thread.sleep(lWaitTime * 1000);

			ReceiveJob lReceiveJob = new ReceiveJob();
			lReceiveJob.execute_internal();
			numFound.set(0);

	        asserts_for_testSendReceiveXml43Execute_internal(numFound);
			
			break;
		  } catch (AssertionFailedError ex) {
			// numFound holds how many expected documents the helper confirmed before its first
			// failing assert. For example, if the GCUKP0430 count directly under receive is not 1,
			// six increments have happened and the message reads The first [6] of 15.
			CommunicatorSuite.writeInfoMsg("... attempt [" + i + "] of waiting " + lWaitTime + " seconds to receive documents:The first [" + numFound.get() + "] of " + lExpectedMinFileCounts + " documents received so far, trying again ...");
		  }
		}						

		// If it is not possible to get the 15 documents within the attempts above, the last 
		// asserts_for_testSendReceiveXml43Execute_internal fails.
	    asserts_for_testSendReceiveXml43Execute_internal(numFound);
		
	}

	/**
	 * JUnit 3 runs only public void methods whose names start with test, so this one runs only
	 * when invoked by name.
	 */
	public void donottestSendContainerDocPrintedExecute_internal() throws Exception{
		// 15 xml files in one
		CommunicatorSuite.writeMsg("SendControlFileJobTest.testSendContainerDocPrintedExecute_internal");
		
		// VALIDATE_SENTDOCUMENTS is static and shared with every other test. Its value is saved
		// here and put back in the finally block, even if an assert fails.
		boolean lValidateSendDocuments = MGConfig.VALIDATE_SENTDOCUMENTS;
		
		try {
			MGConfig.VALIDATE_SENTDOCUMENTS = false;
			
		    // first try out generateDocument with DocPrinted = false ...
		    CommunicatorSuite.prepSend(13);
			// Two control files are staged; deleting SendControlDocPrinted.xml leaves the other,
			// so this pass must log DOCPRINTED[false] for every document sent.
			File lSendControlFileToRemove = new File(MGConfig.MGLIGHT_SEND_DIR, "SendControlDocPrinted.xml");
			lSendControlFileToRemove.delete();
			sendcontrolfilejob.execute_internal();
			
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+01_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[direct\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+02_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[direct\\] DOCPRINTED\\[false\\]"));
			// Container 03 must fail with E2938 in both passes; the other 14 must be sent, all to
			// one receiver except file 15.
			assertTrue(CommunicatorSuite.hasPattern("E2938:.+document\\[.+03_generalContainer_430.xml\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+04_generalContainer_430_inv_430_tp.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+05_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+06_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+07_generalContainer_430_inv_430_tp.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+08_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+09_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+10_generalContainer_430_inv_430_tg.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+11_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+12_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+13_generalContainer_430_inv_430_tg.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+14_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+15_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[false\\]"));

			//now generateDocument with DocPrinted = true ...
			CommunicatorSuite.prepSend(13);
			// prepSend(13) has re-staged the set; this time SendControlDocNotPrinted.xml is
			// removed, so the same files must log DOCPRINTED[true].
			lSendControlFileToRemove = new File(MGConfig.MGLIGHT_SEND_DIR, "SendControlDocNotPrinted.xml");
			lSendControlFileToRemove.delete();
			sendcontrolfilejob.execute_internal();
			
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+01_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[direct\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+02_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[direct\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("E2938:.+document\\[.+03_generalContainer_430.xml\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+04_generalContainer_430_inv_430_tp.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+05_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+06_generalContainer_430_mcd_430.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+07_generalContainer_430_inv_430_tp.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+08_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+09_generalContainer_430_inv_440_tp_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Payant\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+10_generalContainer_430_inv_430_tg.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+11_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+12_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+13_generalContainer_430_inv_430_tg.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+14_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988874091.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
			assertTrue(CommunicatorSuite.hasPattern("I2501: .+SEND DOC OK \\[ FILENAME\\[.+15_generalContainer_430_inv_430_tg_mcd_440.xml\\] RECEIVERDN\\[uid=EAN2099988870161.+DOCATTR\\[Tiers_Garant_Manuell\\] DOCPRINTED\\[true\\]"));
	
			// One receive pass so the sent documents are fetched; nothing is asserted on what
			// arrives.
			Thread.sleep(3*1000);
			ReceiveJob lReceiveJob = new ReceiveJob();
			lReceiveJob.execute_internal();
		} 
		finally {
			MGConfig.VALIDATE_SENTDOCUMENTS = lValidateSendDocuments;
		}
		
	}
	
	/**
	 * Each assert is followed by an increment, so numFound counts the documents confirmed before
	 * the first failure. hasPatternNumTimes checks a count of matching lines; where 2 is required
	 * the counter is bumped twice, giving 15 increments in all. Patterns with receive\\ and no
	 * test segment match documents stored directly under receive.
	 */
	private void asserts_for_testSendReceiveXml43Execute_internal(AtomicInteger numFound) {
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\IRGEP0430"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0430"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MRHSX0430"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MSHSX0430"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\SSUKX0430"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\SRUKX0430"));
		numFound.incrementAndGet();;
		// GCUKP0430 is checked directly under receive (1 match) and under receive\\test (2
		// matches). A line with receive\test\GCUKP0430 cannot match the first pattern, because
		// that pattern needs GCUKP to follow receive\ immediately.
		assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\GCUKP0430", 1));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\GCUKP0430", 2));
		numFound.incrementAndGet();;
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPatternNumTimes("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\GCUKX0430", 2));
		numFound.incrementAndGet();;
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\IRGEP0440"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0440"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MRHSX0440"));
		numFound.incrementAndGet();;
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\MSHSX0440"));
		numFound.incrementAndGet();;
	}
	
	// not run automatically: the name does not start with "test"
	public void xxtestSendReceive_XsltExecute_internal() throws Exception{
		CommunicatorSuite.writeMsg("SendControlFileJobTest.testSendReceive_XsltExecute_internal");
	    // saveConfig keeps the current configuration so restoreConfig can put it back after
	    // prepAndSetConfig loads the XSLT test configuration.
	    CommunicatorSuite.saveConfig();
		CommunicatorSuite.cleanSendDir(1);
		// XSLT preparation and the configuration switch both come before prepSend(11), so the job
		// runs under that configuration.
		CommunicatorSuite.prepXslt(11,"data/xslt/"); // xslt is defined
		CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendreceive_xslt/mpcommunicator.config");
		CommunicatorSuite.prepSend(11);
		sendcontrolfilejob.execute_internal();
		Thread.sleep(3*1000);
		ReceiveJob lReceiveJob = new ReceiveJob();
		lReceiveJob.execute_internal();
		// Restored before the asserts, so a failing assert does not leave the XSLT configuration
		// active for later tests.
		CommunicatorSuite.restoreConfig();
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\SSUKX0430"));
		assertTrue(CommunicatorSuite.hasPattern("I2401: EAN\\[\\d{13}\\] RECEIVE DOC OK FILENAME\\[.+receive\\\\test\\\\ISGEX0430"));
	}

	public void testVault() throws Exception{
	}
	
	public static void main(String[] args) {
		// Lets the class run on its own: JUnit 3's text runner executes every test-prefixed method
		// and prints the results to the console.
		TestRunner.run(SendControlFileJobTest.class);
	}

}
