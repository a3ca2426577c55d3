package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.transport.HttpsClient;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Runs send-control, archiving, document-status and partner-update jobs against config files in
 * test/testdata. Every test swaps in its own config, which tearDown restores.
 */
public class ArchiveJobTest extends TestCase {

	private PartnerUpdateJob			partnerUpdateJob	= null;
	private GetStateJob					getStateJob			= null;
	private SendControlFileJob			sendControlFileJob	= null;
	private ReceiveJob					receiveJob			= null;

	private FileUtils						mFileUtils = null;
    private String LOCAL_SMB_TEST_DIR = "smb://smbhost.example/mpc_share_test/";
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		
		CommunicatorSuite.preTest();
		
		partnerUpdateJob = new PartnerUpdateJob();
		getStateJob		 = new GetStateJob();
		sendControlFileJob	 = new SendControlFileJob();
		receiveJob		 = new ReceiveJob();
		// Pairs with restoreConfig in tearDown, so config changes made by prepAndSetConfig do not
		// carry over to the next test.
		CommunicatorSuite.saveConfig();
	}

	@Override
	protected void tearDown() throws Exception
	{
		partnerUpdateJob = null;
		getStateJob = null;
		sendControlFileJob = null;
        // A receive pass runs here while the test's config is still active. It must stay ahead of
        // restoreConfig and ahead of clearing the field.
        receiveJob.execute_internal();
		receiveJob		 = null;
		CommunicatorSuite.restoreConfig();
		
		super.tearDown();
	}
	
	public void assertNumArchiveDirs(int clientId, int num) throws IOException
	{
		String[] fileList;
        // The path is ROOT_DIR_DATA plus the client's SENDARCHIVE_DIR property plus "/". Every
        // entry listed counts as one archive directory.
        fileList = mFileUtils.listFilesDyn(MGConfig.ROOT_DIR_DATA+MGConfig.mProp.getProperty("CLIENT."+clientId+".SENDARCHIVE_DIR")+"/", null );
		assertTrue(fileList.length == num);
	}

	/**
	 * Passes if any one archive subdirectory holds exactly the expected names. Order and duplicate
	 * names are ignored. For example, {"a","b"} matches a directory listing [b,a] but not [a,b,c].
	 */
	public void assertArchiveFiles(int clientId, String[] fileNames) throws IOException
	{
		boolean			found;
		String[]			archiveList;
		String[]			fileList;
		List<String>		expectedList;
		List<String>		actualList;
		TreeSet<String>		sortedExpectedList;
		TreeSet<String>		sortedActualList;
		String			archivedir;
		
		found = false;
		expectedList = Arrays.asList(fileNames);
		sortedExpectedList = new TreeSet<String>(expectedList);
		archivedir = MGConfig.mProp.getProperty("CLIENT."+clientId+".SENDARCHIVE_DIR");
		archiveList = mFileUtils.listFilesDyn( MGConfig.ROOT_DIR_DATA+archivedir+"/", null );
		for ( int i=0; i < archiveList.length; ++i)
		{
			// Each archive entry is treated as a directory and its own entries are listed.
			fileList = mFileUtils.listFilesDyn( MGConfig.ROOT_DIR_DATA+archivedir+"/"+archiveList[i]+"/", null );
			actualList = Arrays.asList(fileList);
			sortedActualList = new TreeSet<String>(actualList);
			if (sortedActualList.equals(sortedExpectedList))
				found = true;
		}
		assertTrue(found);
	}

	public void assertErrorFile(int clientId, String fileName) throws IOException
	{
		String	dir;
		
		dir = MGConfig.mProp.getProperty("CLIENT."+clientId+".ERROR_DIR");
        assertTrue(mFileUtils.fileExistsDyn( MGConfig.ROOT_DIR_DATA+dir+"/"+fileName ));
	}
	
	public void assertSendDirEmpty(int clientId) throws IOException
	{
		// Only these three spellings of the extension count, so other files left in the send
		// directory do not fail the check.
		String[]			extension = {".xml", ".Xml", ".XML"};
		String[]			fileList;
		
        fileList = mFileUtils.listFilesDyn( MGConfig.ROOT_DIR_DATA+MGConfig.mProp.getProperty("CLIENT."+clientId+".SEND_DIR")+"/", extension );
		assertTrue(fileList.length == 0);
	}
	
	public void run1execute_internal(String config) throws IOException {
		// Send control file, send error and success archiving test for clients 1 and 2

		CommunicatorSuite.prepAndSetConfig(config);
		// clean client 1's send dir
		CommunicatorSuite.cleanSendDir(1);
		// clean client 2's send dir
		CommunicatorSuite.cleanSendDir(2);
		// clean client 1's sendarchive dir
		CommunicatorSuite.cleanArchiveDir(1);
		// clean client 2's sendarchive dir
		CommunicatorSuite.cleanArchiveDir(2);
		// clean client 1's error dir
		CommunicatorSuite.cleanErrorDir(1);
		// clean client 2's error dir
		CommunicatorSuite.cleanErrorDir(2);

		// pre-load files:
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/xmit_400.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_410.xml",1);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_2err.xml",1);		
		
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_410.II.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/HospInvReq_400.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_1ok1err.xml",1);		

		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tp_400.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tg_400.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_2ok.xml",1);		

		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_410.xml",2);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tp_400.xml",2);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl.xml",2);		
		
		// do send
		sendControlFileJob.execute_internal();

		// send with corrected sendcontrol
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/MDInvReq_tp_400.2.xml",2);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/MDInvReq_tg_400.2.xml",2);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/SendControl.xml",2);		

		// do send
		sendControlFileJob.execute_internal();

		// check error files and archive directories
		
		// Client 1 archiving and error file testing
			// check xmit_400:	file should appear in error
		assertNumArchiveDirs(1,2);
		assertErrorFile(1,"xmit_400.xml");
			// check GenCredReq:	file should appear in error
		assertErrorFile(1,"GenCredReq_410.xml");			
			// check SendControl_2err:	file should appear in error
		assertErrorFile(1,"SendControl_2err.xml");			

			// check GenCredReq.II:	file should appear in archive
		String[] fileNames = {"GenCredReq_410.II.xml","SendControl_1ok1err.xml"};
		// SendControl_1ok1err is expected in both the archive and the error directory, since it
		// lists one good and one bad document.
		assertArchiveFiles(1,fileNames);
			// check HospInvreq_400:	file should appear in error
		assertErrorFile(1,"HospInvReq_400.xml");			
			// check SendControl_1ok1err:	file should appear in error
		assertErrorFile(1,"SendControl_1ok1err.xml");			

			// check MDInvReq tp:	file should appear in archive
			// check MDInvReq tg:	file should appear in archive
			// check SendControl_2ok:	file should appear in archive
		String[] fileNames2 = {"MDInvReq_tp_400.xml","MDInvReq_tg_400.xml","SendControl_2ok.xml"};
		assertArchiveFiles(1,fileNames2);
		
		// assert that the send directory is now empty
		assertSendDirEmpty(1);
		
		// Client 2 archiving and error file testing
		assertNumArchiveDirs(2,2);
			// check GenCredReq:	file should appear in error
		assertErrorFile(2,"GenCredReq_410.xml");			
			// check SendControl:	file should appear in error
		assertErrorFile(2,"SendControl.xml");			
				
			// check MDInvReq tp:	file should appear in archive
			// check SendControl:	file should appear in archive
		String[] fileNames3 = {"MDInvReq_tp_400.xml","SendControl.xml"};
		assertArchiveFiles(2,fileNames3);
			// check MDInvReqtg:	file should appear in error
		assertErrorFile(2,"MDInvReq_tg_400.2.xml");			
			// check SendControl1:	file should appear in error
		assertErrorFile(2,"SendControl.1.xml");			

			// check MDInvReq tp:	file should appear in archive
			// check SendControl:	file should appear in archive
		String[] fileNames4 = {"MDInvReq_tp_400.2.xml","SendControl.xml"};
		assertArchiveFiles(2,fileNames4);

		// assert that the send directory is now empty
		assertSendDirEmpty(2);
	}
	
	/**
	 * Returns the file with the greatest modification time. Because the comparison is strict, a
	 * tie keeps the earlier file in the listing. The directory is expected to hold at least one
	 * .xml file. Listing goes through the static FileUtils, not mFileUtils.
	 */
	private String newestStatusFile(int clientId) throws IOException {
		String[] extension = {".xml", ".Xml", ".XML"};
		String dir = MGConfig.ROOT_DIR_DATA+MGConfig.mProp.getProperty("CLIENT."+ clientId +".DOCSTAT_DIR");
		String[] docstatusfiles = FileUtils.listFiles( dir+"/", extension );
		int idx = 0;
		 long timemodified = 0; 
		 for (int i=0; i < docstatusfiles.length; ++i ) {
			 if (FileUtils.fileModified( dir+"/"+docstatusfiles[i] ) > timemodified ) {
				 timemodified = FileUtils.fileModified( dir+"/"+docstatusfiles[i] ); 
				 idx = i;
			 }
		 }
		 return (dir+"/"+docstatusfiles[idx]);
		
	}
	
	/**
	 * For a FileUtilsSmb the path is prefixed with mTestDirSmb, and the JVM exits if that is
	 * unset. Each run writes three Document entries that share one timestamp.
	 */
	private void writeSimpleSendControl(String file, long timestamp) throws Exception {
        if (mFileUtils instanceof FileUtilsSmb)
        {
            if (CommunicatorSuite.mTestDirSmb == null)
            {
                System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
                System.exit(1);
            }
            file = CommunicatorSuite.mTestDirSmb + file;            
        }

        BufferedWriter outfile = new BufferedWriter(mFileUtils.getOutputStreamWriterDyn(file));
		
		outfile.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		outfile.newLine();
		outfile.write("<DocumentsToSend xsi:schemaLocation=\"http://www.syderio.ch/mpc/XSD SendControl10.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.syderio.ch/mpc/XSD\">");
		outfile.newLine();
		// The FileName values must match the three documents that run2 loads into client 1's send
		// directory.
		outfile.write("<Document SenderDocId=\"MDInvReq_tp_400_2099988870154_docstatus_test_"+timestamp+"\" FileName=\"MDInvReq_tp_400_2099988870154.xml\" DocAttr=\"Tiers_Payant\" DocPrinted=\"true\" DistType=\"0\" Subject=\"MDInvReq_tp_400_2099988870154\" DocSize=\"10261\" PrintLanguage=\"D\"/>");
		outfile.newLine();
		outfile.write("<Document SenderDocId=\"MDInvReq_tg_400_2099988870154_docstatus_test_"+timestamp+"\" FileName=\"MDInvReq_tg_400_2099988870154.xml\" DocAttr=\"Tiers_Garant_Manuell\" DocPrinted=\"true\" DistType=\"0\" Subject=\"MDInvReq_tg_400_2099988870154\" DocSize=\"10261\" PrintLanguage=\"D\"/>");
		outfile.newLine();
		outfile.write("<Document SenderDocId=\"HospInvReq_400_tp_2099988870154_docstatus_test_"+timestamp+"\" FileName=\"HospInvReq_400_tp_2099988870154.xml\" DocAttr=\"Tiers_Payant\" DocPrinted=\"true\" DistType=\"0\" Subject=\"HospInvReq_400_tp_2099988870154\" DocSize=\"17407\" PrintLanguage=\"D\"/>");
		outfile.newLine();
		outfile.write("</DocumentsToSend>");
		outfile.newLine();

		outfile.close();
	}
	/**
	 * Fills data from slot 0 and returns the number of lines read. The slot after the last line is
	 * set to null. The array needs at least one more slot than the file has lines.
	 */
	private int readStatusFile(String file,String[] data) throws Exception {
		BufferedReader statusfile = new BufferedReader(
				new InputStreamReader(new FileInputStream(file)));
		int idx = 0;
		while ( (data[idx] = statusfile.readLine()) != null) { ++idx; }
		statusfile.close();
		return (idx);
		
	}
	// The DocStatus attribute is expected six lines above the matching SenderDocumentID line
	private boolean verifyStatus(String[] data, int numlines, String docId, int status) {
		boolean found = false;
		 for (int i=0; i < numlines; ++i) {
			 if (data[i].startsWith( docId) ) { 
				 // Each line that matches docId is asserted, not only the first. The return value
				 // only says whether any line matched.
				 assertTrue( data[i-6].endsWith(" DocStatus=\"" + status + "\""));
				 found = true; 
			 }
		 }
		 return (found);
		
	}
	
	public void run2execute_internal(String config) throws Exception {
		// send control file, execute getstate and verify the docstatus file,
		// then receive, execute getstate again and verify the docstatus file
		
		CommunicatorSuite.prepAndSetConfig(config);

		// clean client 1's send dir
		CommunicatorSuite.cleanSendDir(1);
		// clean client 1's docstatus dir
		CommunicatorSuite.cleanDocstatusDir(1);

		// pre-load files:
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tp_400_2099988870154.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tg_400_2099988870154.xml",1);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400_tp_2099988870154.xml",1);
		// Appended to every SenderDocId, so status entries left over from earlier runs can never
		// match the lookups below.
		long timestamp = (new Date()).getTime();
		// The control file is written under ROOT_DIR_APPLICATION before prepSendDoc copies it into
		// the send directory. That is why the write comes first.
		writeSimpleSendControl(MGConfig.ROOT_DIR_APPLICATION+"test/testdata/send_receive/various/SendControl_3ok_timestamped.xml",timestamp);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_3ok_timestamped.xml",1);		
		
		// delete the generated SendControl_3ok_timestamped.xml file
		FileUtils.fileDelete( "test/testdata/send_receive/various/SendControl_3ok_timestamped.xml" );
		
		// send control
		sendControlFileJob.execute_internal();

		// action:  get state 1
		getStateJob.execute_internal();
		
		// verify the individual document statuses
		String file = newestStatusFile(1);
		// 20000 is the upper bound on lines the status file may have.
		String[] data = new String[20000];
		int numlines = readStatusFile(file,data);
		// The eight leading spaces are part of the prefix that startsWith compares, so they must
		// match the status file's indentation exactly.
		assertTrue(verifyStatus( data, numlines, "        SenderDocumentID=\"MDInvReq_tp_400_2099988870154_docstatus_test_"+timestamp+"\"",2));
		assertTrue(verifyStatus( data, numlines, "        SenderDocumentID=\"MDInvReq_tg_400_2099988870154_docstatus_test_"+timestamp+"\"",3));
		assertTrue(verifyStatus( data, numlines, "        SenderDocumentID=\"HospInvReq_400_tp_2099988870154_docstatus_test_"+timestamp+"\"",2));

		// clean docstatus directory
		CommunicatorSuite.cleanDocstatusDir(1);

		// receive, then get state 2
		receiveJob.execute_internal();
		getStateJob.execute_internal();
		
		// now verify the individual document statuses after receive and getstate
		file = newestStatusFile(1);
		String[] data2 = new String[20000];
		numlines = readStatusFile(file,data2);
		// After receive and getstate, tp and HospInv are expected to move from 2 to 5, while tg
		// stays at 3.
		assertTrue(verifyStatus( data2, numlines, "        SenderDocumentID=\"MDInvReq_tp_400_2099988870154_docstatus_test_"+timestamp+"\"",5));
		assertTrue(verifyStatus( data2, numlines, "        SenderDocumentID=\"MDInvReq_tg_400_2099988870154_docstatus_test_"+timestamp+"\"",3));
		assertTrue(verifyStatus( data2, numlines, "        SenderDocumentID=\"HospInvReq_400_tp_2099988870154_docstatus_test_"+timestamp+"\"",5));
	}

	public void run3execute_internal(String[] configs) throws Exception {
		// partner update with several configs, comparing the partner file sizes,
		// then sending control files that should end up in the archive directory
		
		long testpartnerfilesize_org;
		long prodpartnerfilesize_org;
		long prodpartnerfilesize_new;
		long testpartnerfilesizeclient1;
		long testpartnerfilesizeclient2;
		
		// ready test partner.xml file in config[0]
		CommunicatorSuite.prepAndSetConfig(configs[0]);
		// action: partnerupdate - execute
		partnerUpdateJob.execute_internal();
		// read new partner file
		testpartnerfilesize_org = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
		CommunicatorSuite.writeSubMsg("config.0: testpartnerfilesize_org="+testpartnerfilesize_org);

		// ready prod partner.xml file in config[1]
		CommunicatorSuite.prepAndSetConfig(configs[1]);
		// Set again before every partner update that follows a config switch.
		HttpsClient.mFirstUpdatePartner = true;
		// action: partnerupdate - execute
		partnerUpdateJob.execute_internal();
		// read new partner file
		prodpartnerfilesize_org = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
		CommunicatorSuite.writeSubMsg("config.1: prodpartnerfilesize_org="+prodpartnerfilesize_org);

		// action: partnerupdate with config[2]
		CommunicatorSuite.prepAndSetConfig(configs[2]);
		HttpsClient.mFirstUpdatePartner = true;
		partnerUpdateJob.execute_internal();
		// read both test1 and test2 client partner files
		testpartnerfilesizeclient1 = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
		testpartnerfilesizeclient2 = new File(MGConfig.mProp.getProperty("CLIENT.2.PARTNER_FILE")).length();
		CommunicatorSuite.writeSubMsg("config.2: testpartnerfilesizeclient1="+testpartnerfilesizeclient1);
		CommunicatorSuite.writeSubMsg("config.2: testpartnerfilesizeclient2="+testpartnerfilesizeclient2);
		// Partner files are compared by byte length only. Both clients under config 2 must match
		// the single-client file from config 0.
		assertTrue(testpartnerfilesizeclient1 == testpartnerfilesize_org );
		assertTrue(testpartnerfilesizeclient2 == testpartnerfilesize_org );
		
		// action: partnerupdate with config[3]
		CommunicatorSuite.prepAndSetConfig(configs[3]);
		HttpsClient.mFirstUpdatePartner = true;
		partnerUpdateJob.execute_internal();
		// read new partner file
		prodpartnerfilesize_new = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
		CommunicatorSuite.writeSubMsg("config.3: prodpartnerfilesize_new="+prodpartnerfilesize_new);
		// Config 3 is the same file as config 1, so the prod partner file must come back at its
		// original length.
		assertTrue(prodpartnerfilesize_new == prodpartnerfilesize_org);
		
		CommunicatorSuite.cleanSendDir(1);
		CommunicatorSuite.cleanArchiveDir(1);
		
		// now send something to xport and sendcontrol - should be in archive
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/xmit_400.prod.xml",1);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/SendControl.prod.xml",1);		 
		sendControlFileJob.execute_internal();
		// Exactly one archive directory is expected, because the archive directory was emptied
		// just before this single send.
		assertNumArchiveDirs(1,1);
		String[] fileNames1 = {"xmit_400.prod.xml","SendControl.prod.xml"};
		assertArchiveFiles(1,fileNames1);

		// action: partnerupdate with config[4]
		//     same as config[2]
		CommunicatorSuite.prepAndSetConfig(configs[4]);
		HttpsClient.mFirstUpdatePartner = true;
		partnerUpdateJob.execute_internal();
		// read both test1 and test2 client partner files
		testpartnerfilesizeclient1 = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
		testpartnerfilesizeclient2 = new File(MGConfig.mProp.getProperty("CLIENT.2.PARTNER_FILE")).length();
		assertTrue(testpartnerfilesizeclient1 == testpartnerfilesize_org );
		assertTrue(testpartnerfilesizeclient2 == testpartnerfilesize_org );
		
		// now send something to xport and sendcontrol - should be in archive
		CommunicatorSuite.cleanSendDir(2);
		CommunicatorSuite.cleanArchiveDir(2);
		
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/GenCredReq_410.test.xml",2);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/SendControl.test.xml",2);		 
		sendControlFileJob.execute_internal();
		// Client 2's archive directory was emptied just before this send, so one directory is
		// expected.
		assertNumArchiveDirs(2,1);
		String[] fileNames2 = {"GenCredReq_410.test.xml","SendControl.test.xml"};
		assertArchiveFiles(2,fileNames2);
	}
	
	public void run4execute_internal(String config) throws IOException {
		// send control files for clients 3 and 5 and verify that the send directories are emptied
		
		CommunicatorSuite.prepAndSetConfig(config);

		// clean the send dirs of clients 3 and 5
		CommunicatorSuite.cleanSendDir(3);
		CommunicatorSuite.cleanSendDir(5);
		// clean the error dirs of clients 3 and 5
		CommunicatorSuite.cleanErrorDir(3);
		CommunicatorSuite.cleanErrorDir(5);

		// pre-load files:
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tp_400.xml",3);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tg_400.xml",3);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_3.xml",3);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/GenCredReq_410.xml",5);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400.xml",5);
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_5.xml",5);
		
		// send control
		sendControlFileJob.execute_internal();
		
		// verify that the send directories were cleaned
		assertSendDirEmpty(3);
		assertSendDirEmpty(5);
		
		assertTrue(CommunicatorSuite.hasInfo("I2501"));
	}
	
	public void run5execute_internal(String config) throws IOException {

		CommunicatorSuite.prepAndSetConfig(config);
		CommunicatorSuite.cleanSendDir(5);
		CommunicatorSuite.cleanErrorDir(5);
		
		// pre-load files:
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/GenCredReq_410.xml",5);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400.err.xml",5);		 
		CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_5err.xml",5);		 
		
		// send control
		sendControlFileJob.execute_internal();
		
		// check the send dir is empty and the faulty files are in the error dir
		assertSendDirEmpty(5);
		assertErrorFile(5,"HospInvReq_400.err.xml");			
		assertErrorFile(5,"SendControl_5err.xml");			
		assertTrue(CommunicatorSuite.hasError("E2939"));
	}
	
	/**
	 * Must run before any assert helper, since mFileUtils stays null until a prepare method sets
	 * it.
	 */
	private void prepare_standard() {
		mFileUtils = new FileUtils();
	}
	public void test1() throws Exception {
		prepare_standard();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test1");
		run1execute_internal("test/testdata/send_receive/sendWithArchiving/mpcommunicator.config");
	}
	public void test2() throws Exception {
		prepare_standard();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test2");
		run2execute_internal("test/testdata/send_receive/various/mpcommunicator_test1client.config");
	}
	public void test3() throws Exception {
		prepare_standard();
		// Used in index order. Entry 3 repeats entry 1 and entry 4 repeats entry 2, so the later
		// partner files can be compared by size with the earlier ones.
		String[] configs = { "test/testdata/send_receive/partner/mpcommunicator_test1client.config",
				 "test/testdata/send_receive/partner/mpcommunicator_prod1client.config",
				 "test/testdata/send_receive/partner/mpcommunicator_test2clients.config",
				 "test/testdata/send_receive/partner/mpcommunicator_prod1client.config",
				 "test/testdata/send_receive/partner/mpcommunicator_test2clients.config"
				 };
		CommunicatorSuite.writeMsg("ArchiveJobTest.test3");
		run3execute_internal(configs);
	}
	public void test4() throws Exception {
		prepare_standard();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test4");
		run4execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII.config");
	}
	public void test5() throws Exception {
		prepare_standard();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test5");
		run5execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII.config");
	}
	
	private void prepare_smb() throws IOException {
	    String[] ext = {"xml"}; 
        // Only files with the xml extension are copied. round2 is copied on its own call.
        FileUtils.copyDirToDirectory("test/testdata/send_receive/sendWithArchiving","D:/mpc_share_test/test/testdata/send_receive/sendWithArchiving", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/sendWithArchiving/round2","D:/mpc_share_test/test/testdata/send_receive/sendWithArchiving/round2", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/various","D:/mpc_share_test/test/testdata/send_receive/various", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/partner","D:/mpc_share_test/test/testdata/send_receive/partner", ext);
        CommunicatorSuite.mTestDirSmb = LOCAL_SMB_TEST_DIR;
		mFileUtils = new FileUtilsSmb();
	}
	/**
	 * JUnit 3 runs only methods whose names start with "test", so these SMB variants are not run
	 * by TestRunner.
	 */
	public void xxtest1_smb() throws Exception {
        prepare_smb();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test1_smb");
        run1execute_internal("test/testdata/send_receive/sendWithArchiving/mpcommunicator_smb.config");
	}
	public void xxtest2_smb() throws Exception {
        prepare_smb();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test2_smb");
		run2execute_internal("test/testdata/send_receive/various/mpcommunicator_test1client_smb.config");
	}
	public void xxtest3_smb() throws Exception {
		prepare_smb();
		String[] configs = { "test/testdata/send_receive/partner/mpcommunicator_test1client_smb.config",
				 "test/testdata/send_receive/partner/mpcommunicator_prod1client_smb.config",
				 "test/testdata/send_receive/partner/mpcommunicator_test2clients_smb.config",
				 "test/testdata/send_receive/partner/mpcommunicator_prod1client_smb.config",
				 "test/testdata/send_receive/partner/mpcommunicator_test2clients_smb.config"
				 };
		CommunicatorSuite.writeMsg("ArchiveJobTest.test3_smb");
		run3execute_internal(configs);
	}
	public void xxtest4_smb() throws Exception {
		prepare_smb();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test4_smb");
		run4execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII_smb.config");
	}
	public void xxtest5_smb() throws Exception {
		prepare_smb();
		CommunicatorSuite.writeMsg("ArchiveJobTest.test5_smb");
		run5execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII_smb.config");
	}
	
	// Runs the tests from the command line
	public static void main( String[] args )
	{
		try
		{
			TestRunner.run( ArchiveJobTest.class );
		}
		catch(Exception e)
		{
			System.out.println("FATAL ArchiveJobTest Exception["+e.getMessage()+"]");
		}
		// Exits with status 0 whether or not tests failed. Results appear only in the runner's
		// printed output.
		System.exit(0);
	}
}
