/*
 * Runs integration tests against the configured database through a connection taken from the
 * JDConnectionPool singleton. Each test loads the configuration, obtains a connection in setUp and
 * closes it in tearDown. The pool is not reset here, so the same pool serves every test. The
 * assertions rely on rows already in the database, such as partner EAN 2099988870017 and
 * schema-name mappings. Tests that write data, such as the send file info and the partner update
 * flag, remove what they added afterwards.
 */
package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.sql.Timestamp;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class JDConnectionTest extends TestCase {
	JDConnection jdconnection = null;

	public JDConnectionTest(final String name) {
		super(name);
	}

	public JDConnection createInstance() {
		return JDConnectionPool.getInstance().getConnection();
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Configuration is loaded before any connection is requested. The first use of
		// JDConnectionPool runs its static initializer, which reads MGConfig.DBJDBCDRIVER and
		// calls System.exit(1) if that driver class cannot be loaded.
		MGConfig.setDataDirAndFileStopFile();
		MGConfig.load();

		jdconnection = createInstance();
	}

	@Override
	protected void tearDown() throws Exception {
		// Closing the connection lets the next test's getConnection reuse this pool entry rather
		// than adding one; the pool test expects exactly that reuse.
		jdconnection.closeConnection();
		jdconnection = null;
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#getDN(long)}
	 * .
	 */
	public void testGetDN() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetDN");
		// The numeric EAN is passed as a long, and the expected DN embeds it as "uid=EAN" followed
		// by its digits. An unknown number yields null rather than an exception.
		final String lDn = jdconnection.getDN(2099988870017L);
		assertEquals(
				"uid=EAN2099988870017,ou=Test,ou=MPGateway,ou=Kostentraeger,o=syderio.ch",
				lDn);

		// should not be found
		assertNull(jdconnection.getDN(7L));
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#getDocumentCategory(java.lang.String)}
	 * .
	 */
	public void testGetDocumentCategory() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetDocumentCategory");
		final String lDocCat = jdconnection
				.getDocumentCategory("http://www.xmlData.ch/xmlInvoice/XSD HospitalInvoiceResponse_300.xsd");
		// An unknown schema name yields null here, unlike getFileIdentifier, which falls back to a
		// fixed code.
		assertEquals("InvoiceResponse", lDocCat);
		assertNull(jdconnection.getDocumentCategory("dummy"));
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#getFileIdentifier(com.syderio.mediport.communicator.utility.CDocument)}
	 * .
	 */
	public void testGetFileIdentifier() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetFileIdentifier");
		final CDocument lCDocument = new CDocument();

		lCDocument.mSchemaName = "http://www.xmlData.ch/xmlInvoice/XSD HospitalInvoiceRequest_300.xsd";
		final String lRes = jdconnection.getFileIdentifier(lCDocument);
		// Expects the known request schema to map to the identifier "IRHS_0300".
		assertEquals("IRHS_0300", lRes);

		// should not be found, must be UNKN
		lCDocument.mSchemaName = "NOT_DEFINED";
		final String lRes2 = jdconnection.getFileIdentifier(lCDocument);
		assertEquals("UNKN", lRes2);
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#storeSendFileInfo(com.syderio.mediport.communicator.utility.CSendFileInfo)}
	 * .
	 */
	public void testStoreSendFileInfo() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testStoreSendFileInfo");
		final CSendFileInfo lCSendFileInfo = new CSendFileInfo();
		// Values 1 to 4 are all distinct, so if two fields were swapped on storing or reading, the
		// isEqual check below would catch it.
		lCSendFileInfo.mActPos = 1;
		lCSendFileInfo.mFileSize = 2;
		lCSendFileInfo.mLastModified = 3;
		lCSendFileInfo.mNbrOfDocuments = 4;
		lCSendFileInfo.mExists = true;

		// getSendFileInfo returns an object whose mExists flag tells whether a record is stored.
		// Any existing record is deleted first so that the store starts from an empty state.
		CSendFileInfo lCSendFileInfoRet = jdconnection.getSendFileInfo();

		if (lCSendFileInfoRet.mExists)
			jdconnection.deleteSendFileInfo();

		jdconnection.storeSendFileInfo(lCSendFileInfo);

		lCSendFileInfoRet = jdconnection.getSendFileInfo();
		assertTrue(lCSendFileInfo.isEqual(lCSendFileInfoRet));

		jdconnection.deleteSendFileInfo();

		lCSendFileInfoRet = jdconnection.getSendFileInfo();
		// After the delete, the value read back is expected to differ from the stored one, which
		// showed mExists as true.
		assertFalse(lCSendFileInfo.isEqual(lCSendFileInfoRet));
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#getSendFileInfo()}
	 * .
	 */
	public void testGetSendFileInfo() throws Exception {
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#deleteSendFileInfo()}
	 * .
	 */
	public void testDeleteSendFileInfo() throws Exception {
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#getLastPartnerUpdate()}
	 * .
	 */
	public void testGetLastPartnerUpdate() throws Exception {
		CommunicatorSuite
				.writeMsg("JDConnectionTest.testGetLastPartnerUpdate");
		final Timestamp lLastUpdate = new Timestamp(0L);

		final Timestamp lLastUpdateDB = jdconnection.getLastPartnerUpdate();
		// Checks only that the last update is not before the epoch, so 0 is accepted when no
		// partner update has been recorded. It also fails with an exception if null is returned.
		assertTrue(lLastUpdate.getTime() <= lLastUpdateDB.getTime());
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#closeConnection()}
	 * .
	 */
	public void testCloseConnection() throws Exception {
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#deletePartnerUpdateFlag}
	 * .
	 */
	public void testDeletePartnerUpdateFlag() throws Exception {
		CommunicatorSuite
				.writeMsg("JDConnectionTest.testDeletePartnerUpdateFlag");
		// Clears any existing flag so the false assertion holds. The test ends by deleting the
		// flag again, which leaves it cleared whatever its state was before.
		if (jdconnection.getPartnerUpdateFlag())
			jdconnection.deletePartnerUpdateFlag();
		assertFalse(jdconnection.getPartnerUpdateFlag());
		jdconnection.setPartnerUpdateFlag();
		assertTrue(jdconnection.getPartnerUpdateFlag());
		jdconnection.deletePartnerUpdateFlag();
	}

	public void testBeginTransaction() throws Exception {
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#commitTransaction()}
	 * .
	 */
	public void testCommitTransaction() throws Exception {
	}

	public void testRollbackTransaction() throws Exception {
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#hasPartner(com.syderio.mediport.communicator.database.data.CPartner)}
	 * .
	 */
	public void testHasPartner() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testHasPartner");
		final CPartner lCPartner = new CPartner();

		final Timestamp lLastUpdateDB = jdconnection.getLastPartnerUpdate();
		// The known-partner check runs only when the last partner update time is after the epoch,
		// because partner rows are not assumed otherwise.
		if (lLastUpdateDB.getTime() > 0) {
			lCPartner.EAN = "2099988870017";
			assertTrue(jdconnection.hasPartner(lCPartner));
		}

		// should not be found
		lCPartner.EAN = "007";
		assertFalse(jdconnection.hasPartner(lCPartner));

		// should be MG Light !
		lCPartner.EAN = MGConfig.MGLIGHT_SENDER_EAN;
		assertTrue(jdconnection.hasPartner(lCPartner));
	}

	public void testInsertPartner() throws Exception {

	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#outputAllPartner(java.lang.String, java.lang.String)}
	 * .
	 */
	public void testOutputAllPartner() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testOutputAllPartner");
		final String lFileName = FileUtils.getRandomFileName();
		// Writes every partner with ";" as the separator to a random file name. The test expects a
		// non-empty file and then deletes it.
		jdconnection.outputAllPartner(lFileName, ";");
		final File lFile = new File(lFileName);
		assertTrue(lFile.exists());
		assertTrue(lFile.length() > 0);

		FileUtils.fileDelete(lFileName);
	}

	public void testUpdatePartner() throws Exception {

	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnection#validate()}
	 * .
	 */
	public void testValidate() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testValidate");
		// Expects a freshly obtained connection to pass its own validity check.
		assertTrue(jdconnection.validate());
	}

	public void testVault() throws Exception {
	}

	public static void main(final String[] args) {
		TestRunner.run(JDConnectionTest.class);
	}
}
