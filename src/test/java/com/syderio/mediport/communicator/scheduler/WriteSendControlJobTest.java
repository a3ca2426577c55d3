/*
 * Tests WriteSendControlJob by staging sample documents for client/config pairs, running
 * execute_internal once per scenario, and then reading back the SendControl XML files it writes.
 * assertSendCtrl finds the entry for one file name in such a file and checks its fields against
 * the properties under CLIENT.<client>.DIR.<config>. and their defaults. The test method picks a
 * FileUtils or FileUtilsSmb implementation in mFileUtils before the four run methods, which must
 * run in order. Their cleaning differs: run1 and run2 clean both clients, run3 only client 2 and
 * run4 only client 1, so the later runs share leftover directory state. setUp saves the config and
 * tearDown restores it, so prepAndSetConfig changes stay within one test method.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument;

import java.io.File;
import java.io.IOException;

import jcifs.smb.SmbFile;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class WriteSendControlJobTest extends TestCase {
    /**
     * Expected document attribute, used only when the config has no DOCATTR for the client/config
     * pair. Each value except NONE maps to a fixed string in assertSendCtrl; NONE combined with an
     * existing entry fails the test.
     */
    public enum DocAttr {
        NONE, TIERS_PAYANT, TIERS_GARANT_MANUELL, TIERS_GARANT_DIRECT, DIRECT
    }

    /**
     * Recreated in setUp and cleared in tearDown, so each test method works with a fresh job
     * instance.
     */
    private WriteSendControlJob writeSendControlJob = null;
    /**
     * Not set by setUp: each test method must assign it before any run method, because
     * assertSendCtrl calls it first thing.
     */
    private FileUtils           mFileUtils          = null;

    // the smb share and its local (non-smb) mount point
    private String              LOCAL_SMB_TEST_DIR         = "smb://testhost.example/mpc_share_test/";
    /**
     * The SMB branch copies into LOCAL_SMB_TEST_DIR + "tmp/" and then parses that copy through
     * this path, so both fields must name the same share, one as an smb URL and one as a local
     * mount.
     */
    private String              LOCAL_SMB_TEST_DIR_NON_SMB = "D:/mpc_share_test/";

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Suite preparation comes before the job is constructed.
        CommunicatorSuite.preTest();

        writeSendControlJob = new WriteSendControlJob();

        // The saved state is what tearDown's restoreConfig returns to, undoing the
        // prepAndSetConfig call made inside the test method.
        CommunicatorSuite.saveConfig();
    }

    @Override
    protected void tearDown() throws Exception {
        writeSendControlJob = null;

        CommunicatorSuite.restoreConfig();

        super.tearDown();
    }

    /**
     * Asserts that sendCtrl in the client's send dir exists exactly when existfile says so. When
     * existentry is true it also asserts that the entry for filename exists and that its fields
     * match the config. A null senderDocId skips the sender id check.
     */
    @SuppressWarnings({ "unchecked", "static-access" })
    public void assertSendCtrl(boolean existfile, boolean existentry, int clientId, int configId, String sendCtrl,
            String filename, DocAttr pDocattr, String senderDocId) {
        // Only clientId chooses the directory. For example, clientId 2 reads CLIENT.2.SEND_DIR
        // under ROOT_DIR_DATA. configId is used only later, for the property prefix, and which
        // SendControl file is read comes from the caller.
        String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
        String sendCtrlWithPath = dir + "/" + sendCtrl;

        try {
            boolean existactual = mFileUtils.fileExistsDyn(sendCtrlWithPath);
            // A file that is expected to be absent and is absent ends the check here as a pass.
            assertTrue(existfile == existactual);
            if (!existactual)
                return;

            // is smb? need to download file before working on it.
            if (mFileUtils instanceof FileUtilsSmb) {
                mFileUtils.forceMkdirDyn(LOCAL_SMB_TEST_DIR + "tmp/");
                ((FileUtilsSmb) mFileUtils).copyFileDyn(new SmbFile(sendCtrlWithPath), new SmbFile(LOCAL_SMB_TEST_DIR
                        + "tmp/" + sendCtrl));
                sendCtrlWithPath = LOCAL_SMB_TEST_DIR_NON_SMB + "tmp/" + sendCtrl;
            }

            // A root element other than DocumentsToSend makes the cast throw ClassCastException,
            // which neither catch block handles.
            XmlObject xobj = XmlObject.Factory.parse(new File(sendCtrlWithPath));
            DocumentsToSendDocument xmldoc = (DocumentsToSendDocument) xobj;
            xmldoc.validate();

            DocumentType doc = null;
            // Linear search by file name. If nothing matches, i ends equal to num; otherwise i is
            // the index of the first match and doc holds that entry. With 3 entries and a match at
            // index 1, i = 1. When there is no match, doc holds the last entry read (or null for
            // an empty file) and must not be used.
            int num = xmldoc.getDocumentsToSend().sizeOfDocumentArray();
            int i;
            for (i = 0; i < num; i++) {
                doc = xmldoc.getDocumentsToSend().getDocumentArray(i);
                if (doc.getFileName().equals(filename))
                    break;
            }

            // Callers pass an empty filename to assert that no entry was written for this pair.
            if (!existentry) {
                assertTrue(i == num); // entry should not exist.
                return;
            }
            // From here on doc is the matched entry.
            assertTrue("Unexpected test case, expected entry in [" + sendCtrl + "] for file [" + filename
                    + "] not found", i < num);

            // assert actual config
            String prefix = "CLIENT." + clientId + ".DIR." + configId + ".";

            // A configured DOCATTR wins; pDocattr only supplies the expected value when the
            // property is missing. For example, run1 expects "Tiers_Payant" for
            // MDInvReq_tp_400.xml unless CLIENT.1.DIR.2.DOCATTR is set.
            String docattr = MGConfig.mProp.getProperty(prefix + "DOCATTR");
            if (docattr == null) {
                switch (pDocattr) {
                // NONE is only legal together with existentry false, which has already returned
                // above.
                case NONE: // no DOCATTR specified
                    // should not occur: if none specified then the DOCATTR tag cannot exist
                    assertTrue("Unexpected test case: expected DocAttr not specified but not configured,"
                            + " so DIRECT should be expected (sendcontrol-entry exists)", false);
                    return;
                case TIERS_PAYANT:
                    docattr = "Tiers_Payant";
                    break;
                case TIERS_GARANT_MANUELL:
                    docattr = "Tiers_Garant_Manuell";
                    break;
                case TIERS_GARANT_DIRECT:
                    docattr = "Tiers_Garant_Direct";
                    break;
                case DIRECT:
                    docattr = "direct";
                    break;
                // Every enum constant has its own case, so this branch assigns nothing.
                default:
                } // switch
            } // if
            assertEquals("DOCATTR[" + filename + "]", docattr, doc.getDocAttr().toString());
            // Unset properties default to "true", "0" and "D". Values are compared as strings, so
            // a DISTTYPE of "1" must match the integer 1 after Integer.toString.
            assertEquals("DOCPRINTED[" + filename + "]", MGConfig.mProp.getProperty(prefix + "DOCPRINTED", "true"),
                    Boolean.toString(doc.getDocPrinted()));
            assertEquals("DISTTYPE[" + filename + "]", MGConfig.mProp.getProperty(prefix + "DISTTYPE", "0"),
                    Integer.toString(doc.getDistType()));
            assertEquals("PRINTLANGUAGE[" + filename + "]",
                    MGConfig.mProp.getProperty(prefix + "PRINTLANGUAGE", "D"), doc.getPrintLanguage().toString());

            // if configured TRUSTCENTEREAN then the tag must exist with that EAN.
            String tc = MGConfig.mProp.getProperty(prefix + "TRUSTCENTEREAN");
            if (tc == null)
                assertTrue(!doc.isSetTrustCenterEAN());
            else
                assertEquals("TRUSTCENTEREAN[" + filename + "]", tc, doc.getTrustCenterEAN());

            String ispaperinv = MGConfig.mProp.getProperty(prefix + "ISPAPERINVOICE");
            if (ispaperinv == null)
                assertTrue(!doc.isSetIsPaperInvoice());
            else
                assertEquals("ISPAPERINVOICE[" + filename + "]", ispaperinv, Boolean.toString(doc.getIsPaperInvoice()));

            String schemaID = MGConfig.mProp.getProperty(prefix + "SCHEMAID");
            if (schemaID == null)
                assertTrue(!doc.isSetSchemaID());
            else
                assertEquals("SCHEMAID[" + filename + "]", schemaID, doc.getSchemaID());

            // The run methods pass "" only in negative cases, which returned earlier, so in
            // practice the sender id is checked for every positive entry.
            if (senderDocId != null)
                assertEquals("SENDERDOCID[" + filename + "]", senderDocId, doc.getSenderDocId());

            // file is in sendcontrol, check if exists in expected sendcontrol-dir
            assertTrue("File in sendcontrol exists", mFileUtils.fileExistsDyn(dir + "/" + doc.getFileName()));
        } catch (IOException ex) {
            // I/O and XML parse errors become test failures, numbered 1 and 2 so the failing step
            // can be told apart.
            fail("Error assertSendCtrl 1:" + ex.getMessage());
        } catch (XmlException ex) {
            fail("Error assertSendCtrl 2:" + ex.getMessage());
        }
    } // assertSendCtrl

    /**
     * Local file-system variant: loads the send-control test config, uses plain FileUtils, then
     * runs the four scenarios in their fixed order.
     */
    public void test_execute_internal() {
        CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_execute_internal");

        // prepare config
        CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator.config");
        mFileUtils = new FileUtils();

        run1execute_internal();
        run2execute_internal();
        run3execute_internal();
        run4execute_internal();
    } // ..._internal

    /**
     * SMB variant: uses a separate config, copies the XML test data to the share's local mount,
     * and switches mFileUtils to FileUtilsSmb before running the same four scenarios.
     */
    public void xxtest_smb_execute_internal()  throws Exception {
        CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_smb_execute_internal");

        // prepare config
        CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator_smb.config");

        String[] ext = { "xml" };
        FileUtils.copyDirToDirectory("test/testdata/send_receive/sendCtrl", "D:/mpc_share_test/test/testdata/send_receive/sendCtrl", ext );
        // Points the suite at the same share that assertSendCtrl downloads from.
        CommunicatorSuite.mTestDirSmb = LOCAL_SMB_TEST_DIR;
        mFileUtils = new FileUtilsSmb();

        run1execute_internal();
        run2execute_internal();
        run3execute_internal();
        run4execute_internal();
    } // ..._internal


    /**
     * Scenario 1 covers version 4.0 documents. Per the assertions, client 1 config 1 is expected
     * in SendControl.xml, client 1 config 2 in SendControl.1.xml, and client 2 config 3 in
     * SendControl.xml.
     */
    private void run1execute_internal() {
        // for this first case all files should be deleted
        CommunicatorSuite.cleanSendCtrlDirs( 1 );
        CommunicatorSuite.cleanSendDir( 1 );
        CommunicatorSuite.cleanSendCtrlDirs( 2 );
        CommunicatorSuite.cleanSendDir( 2 );


        // preparation 1: test old version invoices and values sendcontrol-params
        // xmit_400 (div.), Client=1 Config=1, DocAttr, DocPrinted, DistType, PrintLanguage
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/xmit_400.xml", 1, 1 );
        // GenCredRequest_400, Client1 Config=1, DocAttr, DocPrinted, DistType, PrintLanguage
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/GenCredReq_400.xml", 1, 1 );
        // MessageDataInvoiceRequest_400 Client=1 Config=2, DocAttr Tiers_Payant then Tiers_Garant_Manuell
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/MDInvReq_tp_400.xml", 1, 2 );
        // Both MDInvReq files go to the same pair but expect different DocAttr values, so the
        // attribute cannot come from the config alone.
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/MDInvReq_tg_400.xml", 1, 2 );
        // GenCredRequest_400 Client1 Config=2
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/GenCredReq_400.II.xml", 1, 2 );
        // HospInvoiceRequest_400 Client=2 Config=3 TrustCenterEAN, IsPaperInvoice, SchemaID
        CommunicatorSuite.prepSendCtrlDoc( "test/testdata/send_receive/sendCtrl/HospInvReq_400.xml", 2, 3 );

        // The send dirs are prepared after all documents are staged and before the job runs.
        CommunicatorSuite.prepSendDir( 1 );
        CommunicatorSuite.prepSendDir( 2 );


        // A single execution has to produce every SendControl file checked below.
        writeSendControlJob.execute_internal();


        // sendcontrol.xml by default

        assertSendCtrl( true, true, 1, 1, "SendControl.xml", "xmit_400.xml", DocAttr.NONE, "sdi-xmit400-123" );
        assertSendCtrl( true, true, 1, 1, "SendControl.xml","GenCredReq_400.xml", DocAttr.NONE, "sdi-GenCredReq-400");

        // sendcontrol.1.xml when two or more DIR-entries under one CLIENT

        assertSendCtrl( true, true, 1, 2, "SendControl.1.xml", "MDInvReq_tp_400.xml", DocAttr.TIERS_PAYANT, "sdi-MDInvReqTP-400" );
        assertSendCtrl( true, true, 1, 2, "SendControl.1.xml", "MDInvReq_tg_400.xml", DocAttr.TIERS_GARANT_MANUELL, "sdi-MDInvReqTG-400" );
        assertSendCtrl( true, true, 1, 2, "SendControl.1.xml", "GenCredReq_400.II.xml", DocAttr.DIRECT, "sdi-GenCredReqII-400" );

        // For client 2, configs 1, 2 and 4 share SendControl.xml with config 3, so the file
        // exists. Passing an empty filename asserts that it holds no entry with that name.
        assertSendCtrl( true, false, 2, 1, "SendControl.xml", "", DocAttr.NONE, "" );
        assertSendCtrl( true, false, 2, 2, "SendControl.xml", "", DocAttr.NONE, "" );
        assertSendCtrl( true, true, 2, 3, "SendControl.xml", "HospInvReq_400.xml", DocAttr.NONE, "sdi-HospInvReq-400" );
        assertSendCtrl( true, false, 2, 4, "SendControl.xml", "", DocAttr.NONE, "" );
    } // run1execute_internal

    
    /**
     * Scenario 2 covers 4.3/4.4 documents for client 1 config 2 and client 2 config 1, all
     * expected in SendControl.xml. In scenario 1 the same client 1 config 2 pair was expected in
     * SendControl.1.xml.
     */
    private void run2execute_internal() {
        // cleaning
        CommunicatorSuite.cleanSendCtrlDirs( 1 );
        CommunicatorSuite.cleanSendDir( 1 );
        CommunicatorSuite.cleanSendCtrlDirs( 2 );
        CommunicatorSuite.cleanSendDir( 2 );       
        
        // sendcontrol, continued

        // copy all files from the v4.3/4.4 test-set and check if the sendcontrol-params are written with default config
        // cl1c2
        // Invoice_Request_430_hospital_drg_01 (Invoice), TiersPayant "Tiers_Payant"
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Invoice_Request_430_hospital_drg_01.xml", 1, 2 );
        // Invoice_Request_430_encryption (Invoice)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Invoice_Request_430_encryption.xml", 1, 2 );
        // Invoice_Response_430_Accepted01 (Invoice)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Invoice_Response_430_Accepted01.xml", 1, 2 );
        // MCD_Request_Hospital_430_hospital_01 (MCD)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/MCD_Request_Hospital_430_hospital_01.xml", 1, 2 );
        // MCD_Response_Hospital_430_Accepted01 (MCD)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/MCD_Response_Hospital_430_Accepted01.xml", 1, 2 );
        // Status_Request_430_01 (Status_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Status_Request_430_01.xml", 1, 2 );
        // Status_Response_430_01 (Status_Responce)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Status_Response_430_01.xml", 1, 2 );
        // Container_Request_430_01_NurInvoice (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_NurInvoice.xml", 1, 2 );
        // Container_Request_430_01_mit_Invoice_und_MCD (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_mit_Invoice_und_MCD.xml", 1, 2 );
        // Container_Request_430_01_Invoice_TG_und_MCD_Response (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", 1, 2 );
        // Container_Request_430_01_NurInvoice_encryption (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_NurInvoice_encryption.xml", 1, 2 );
        // Container_Request_430_01_Invoice_encryption_und_MCD_Request (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_Invoice_encryption_und_MCD_Request.xml", 1, 2 );
        // Container_Response_430_01_NurInvoice_Response (Container_Response)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Response_430_01_NurInvoice_Response.xml", 1, 2 );
        // Container_Response_430_01_mit_Invoice_und_MCD (Container_Response)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Response_430_01_mit_Invoice_und_MCD.xml", 1, 2 );
        // Container_Request_430_01_NurMCD (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_NurMCD.xml", 1, 2 );
        // Container_Response_430_01_NurMCD_Response (Container_Response)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Response_430_01_NurMCD_Response.xml", 1, 2 );
        // c2c1
        // Invoice_Request_430_encryption_2 (Invoice)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Invoice_Request_430_encryption_2.xml", 2, 1 );
        // Invoice_Request_430_physician_normal_430 (Invoice)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Invoice_Request_430_physician_normal_430.xml", 2, 1 );
        // Container_Request_430_01_Invoice_encryption_und_MCD_Request_2 (Container_Request)
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_Invoice_encryption_und_MCD_Request_2.xml", 2, 1 );

        // Both clients were cleaned above, so only this scenario's documents are present.
        CommunicatorSuite.prepSendDir( 1 );
        CommunicatorSuite.prepSendDir( 2 );

        writeSendControlJob.execute_internal();

        // the following cases were written with SENDERDOCID

        // cl1c2
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Invoice_Request_430_hospital_drg_01.xml", DocAttr.TIERS_PAYANT, "sdi-InvReqHospDrg-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Invoice_Request_430_encryption.xml", DocAttr.DIRECT, "sdi-InvReqEnc_430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Invoice_Response_430_Accepted01.xml", DocAttr.DIRECT, "sdi-InvRespAcc-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","MCD_Request_Hospital_430_hospital_01.xml", DocAttr.DIRECT, "sdi-MCDReqHosp-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","MCD_Response_Hospital_430_Accepted01.xml", DocAttr.DIRECT, "sdi-MCDRespHopsAcc-430" );
        // For the status request and response, the expected sender id equals the base file name
        // rather than an "sdi-" value.
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Status_Request_430_01.xml", DocAttr.DIRECT, "Status_Request_430_01" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Status_Response_430_01.xml", DocAttr.DIRECT, "Status_Response_430_01" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_NurInvoice.xml", DocAttr.TIERS_PAYANT, "sdi-ContInv-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_mit_Invoice_und_MCD.xml", DocAttr.TIERS_PAYANT, "sdi-ContInvMCD-430" );
        // The same container file is expected as TIERS_GARANT_MANUELL here and as
        // TIERS_GARANT_DIRECT for client 2 config 5 in scenario 3.
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", DocAttr.TIERS_GARANT_MANUELL, "sdi-ContReqInvTGMCDResp-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_NurInvoice_encryption.xml", DocAttr.DIRECT, "sdi-ContReqInvEnc-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_Invoice_encryption_und_MCD_Request.xml", DocAttr.DIRECT, "sdi-ContReqInvEncMCDReq-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Response_430_01_NurInvoice_Response.xml", DocAttr.DIRECT, "sdi-ContRespInvResp-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Response_430_01_mit_Invoice_und_MCD.xml",  DocAttr.DIRECT, "sdi-ContRespInvMCD-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Request_430_01_NurMCD.xml", DocAttr.DIRECT, "sdi-ContreqMCD-430" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml","Container_Response_430_01_NurMCD_Response.xml", DocAttr.DIRECT, "sdi-ContRespMCDResp-430" );
        // c2c1
        assertSendCtrl( true, true, 2, 1, "SendControl.xml","Invoice_Request_430_encryption_2.xml", DocAttr.TIERS_PAYANT, "sdi-InvReqEnc2-430" );
        assertSendCtrl( true, true, 2, 1, "SendControl.xml","Invoice_Request_430_physician_normal_430.xml", DocAttr.TIERS_PAYANT, "sdi-InvReqPhysNorm-430" );
        assertSendCtrl( true, true, 2, 1, "SendControl.xml","Container_Request_430_01_Invoice_encryption_und_MCD_Request_2.xml", DocAttr.TIERS_PAYANT, "sdi-ContReqInvEncMcdReq2-430" );
    } // run2execute_internal

    
    /**
     * Scenario 3 cleans only client 2, so client 1 keeps scenario 2's files. For client 2, configs
     * 3, 4 and 5 expect SendControl.xml, SendControl.1.xml and SendControl.2.xml in turn.
     */
    private void run3execute_internal() {
        // cleaning
        CommunicatorSuite.cleanSendCtrlDirs( 2 );
        CommunicatorSuite.cleanSendDir( 2 );       
        
        // c2 c3-c5: copy files from the 9test directory and check if the sendcontrol-params are written with default config
        // xmit_01106915264 (Invoice), c2c3
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/xmit_01106915264.xml", 2, 3 );
        // various non-Invoice files, c2c4
        // general_Credit_Request_430_01_physio.xml
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/general_Credit_Request_430_01_physio.xml", 2, 4 );
        // general_Credit_Response_430_02_hospital_stationary_a.xml
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/general_Credit_Response_430_02_hospital_stationary_a.xml", 2, 4 );
        // Test_eForm_Request_01.xml
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_eForm_Request_01.xml", 2, 4 );
        // Test_eForm_Response_01.xml
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_eForm_Response_01.xml", 2, 4 );
        // Test_Notification_01.xml
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_Notification_01.xml", 2, 4 );
        // generalInvoiceRequest, c2c5
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/generalInvoiceRequest_440_09.xml", 2, 5 );
        // Container_Request_430_01_Invoice_TG_und_MCD_Response (TiersGarantDirect), c2c5
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", 2, 5 );

        // Only client 2 gets a send dir prepared and documents staged in this scenario.
        CommunicatorSuite.prepSendDir( 2 );

        writeSendControlJob.execute_internal();


        assertSendCtrl( true, true, 2, 3, "SendControl.xml", "xmit_01106915264.xml", DocAttr.TIERS_PAYANT, "sdi-01106915264" );
        assertSendCtrl( true, true, 2, 4, "SendControl.1.xml", "general_Credit_Request_430_01_physio.xml", DocAttr.DIRECT, "sdi-genCredReq-430" );
        assertSendCtrl( true, true, 2, 4, "SendControl.1.xml", "general_Credit_Response_430_02_hospital_stationary_a.xml", DocAttr.DIRECT, "sdi-genCredResp-430" );
        assertSendCtrl( true, true, 2, 4, "SendControl.1.xml", "Test_eForm_Request_01.xml", DocAttr.DIRECT, "sdi-eFormReq-430" );
        assertSendCtrl( true, true, 2, 4, "SendControl.1.xml", "Test_eForm_Response_01.xml", DocAttr.DIRECT, "sdi-eFormResp-430" );
        assertSendCtrl( true, true, 2, 4, "SendControl.1.xml", "Test_Notification_01.xml", DocAttr.DIRECT, "sdi-not-430" );
        // generalInvoiceRequest_440_09.xml is staged again in scenario 4 for client 1 config 2,
        // where TIERS_PAYANT is expected instead.
        assertSendCtrl( true, true, 2, 5, "SendControl.2.xml", "generalInvoiceRequest_440_09.xml", DocAttr.TIERS_GARANT_DIRECT, "sdi-genInvReq-440" );
        assertSendCtrl( true, true, 2, 5, "SendControl.2.xml","Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", DocAttr.TIERS_GARANT_DIRECT, "sdi-ContReqInvTGMCDResp-430" );
    } // run3execute_internal

    
    /**
     * Scenario 4 cleans only client 1, leaving client 2's scenario 3 output in place. It checks
     * 4.4 invoice and hospital MCD documents together with log entries.
     */
    private void run4execute_internal() {
        
        // cleaning
        CommunicatorSuite.cleanSendCtrlDirs( 1 );
        CommunicatorSuite.cleanSendDir( 1 );       
        
        // preparations
        
        // client 1 is used here
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/generalInvoiceRequest_440_09.xml", 1, 2 );
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/generalInvoiceResponse_440_10_sig.xml", 1, 2 );
        // hospitalMCD request and response must have SenderDocID-element and must not have a SchemaID
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/hospitalMCDRequest_440_08_doc_offline.xml", 1, 2 );
        CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3+4.4/hospitalMCDResponse_440_09_sig_enc.xml", 1, 2 );

        CommunicatorSuite.prepSendDir( 1 );

        // The log checks below depend on this run having written its entries.
        writeSendControlJob.execute_internal();

        // Only the request expects TIERS_PAYANT; the response and both MCD files expect DIRECT.
        assertSendCtrl( true, true, 1, 2, "SendControl.xml", "generalInvoiceRequest_440_09.xml", DocAttr.TIERS_PAYANT, "sdi-genInvReq-440" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml", "generalInvoiceResponse_440_10_sig.xml", DocAttr.DIRECT, "sdi-genInvResp-440" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml", "hospitalMCDRequest_440_08_doc_offline.xml", DocAttr.DIRECT, "sdi-HospMCDReq-440" );
        assertSendCtrl( true, true, 1, 2, "SendControl.xml", "hospitalMCDResponse_440_09_sig_enc.xml", DocAttr.DIRECT, "sdi-hosMCDResp-440" );
        
        // the log must contain an I3815 entry for each of these files
        assertTrue( CommunicatorSuite.hasPattern( "I3815: FILE\\[.+generalInvoiceResponse_440_10_sig.xml\\]" ));
        assertTrue( CommunicatorSuite.hasPattern( "I3815: FILE\\[.+hospitalMCDRequest_440_08_doc_offline.xml\\]" ));
        assertTrue( CommunicatorSuite.hasPattern( "I3815: FILE\\[.+hospitalMCDResponse_440_09_sig_enc.xml\\]" ));

    } // run4execute_internal
    
    // runs the test without a JUnit launcher
    static public void main( String[] args ) {
        // Runs the class through the text-mode TestRunner, so it needs no IDE or build tool.
        try {
            TestRunner.run( WriteSendControlJobTest.class );
        } catch (final Exception e) {
            // Only exceptions thrown out of TestRunner are printed here; failed assertions are
            // reported by the runner itself.
            System.out.println("FATAL WriteSendControlJobTest Exception[" +e.getMessage()+ "]");
        }
        // Exits with status 0 in every case, so the outcome shows only in the printed output.
        System.exit(0);
    }    
    
} // end-of-class
