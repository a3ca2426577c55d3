package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**  
 * 
 *  
 *  Description: Tests for MGFileInput
 *
 */
public class MGFileInputTest extends TestCase 
{
	
	MGFileInput mgfileinput = null;

	/** An empty directory of each test's own under java.io.tmpdir, removed afterwards. */
	private String mDir;
	
	public MGFileInputTest(String methode) 
	{
		super(methode);
	}

	public MGFileInput createInstance()
	{
		return new MGFileInput();
	}
	
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Each test gets a fresh instance, so no channel settings carry over between tests.
		mgfileinput = createInstance();
		mDir = System.getProperty("java.io.tmpdir") + "/" + FileUtils.getRandomFileName();
		FileUtils.forceMkdir(mDir);
	}
	
	
	
	@Override
	protected void tearDown() throws Exception
	{
		mgfileinput = null; 
		FileUtils.cleanDirectory(mDir);
		FileUtils.fileDelete(mDir);
		super.tearDown();
	}
	
	/**
	 * "." is always an existing directory, so it must be available. A random name is expected not
	 * to exist, so it must not be.
	 */
	public void testIsAvailable() throws Exception
	{
		CommunicatorSuite.writeMsg("MGFileInputTest.testIsAvailable");
		CChannel lCChannel = new CChannel(".");
		assertTrue(mgfileinput.isAvailable(lCChannel));
		//--- Random-Filename
		lCChannel.mChannelname = FileUtils.getRandomFileName();
		assertFalse(mgfileinput.isAvailable(lCChannel));
	}

	public void testGetChannelList() throws Exception
	{
		
	}

	public void testGetDocumentList() throws Exception
	{
		
	}
	
	public void testGetSendFileInfo() throws Exception
	{
		
	}
	
	/**
	 * A missing source fails both forms of copy, and the target file of that name stays.
	 */
	public void testCopy() throws Exception
	{
		FileUtils.fileWrite(mDir + "/doc.xml", "KEEP");
		CDocument lSource = new CDocument(mDir + "/missing/doc.xml");
		try {
			mgfileinput.copy(lSource, new CChannel(mDir));
			fail("the source is missing");
		} catch (MGIoException e) {
		}
		assertTrue(FileUtils.fileExists(mDir + "/doc.xml"));
		try {
			mgfileinput.copy(lSource, new CDocument(mDir + "/doc.xml"));
			fail("the source is missing");
		} catch (MGIoException e) {
		}
		assertEquals("KEEP", FileUtils.fileRead(mDir + "/doc.xml"));
	}

	/**
	 * On the SMB share (the Samba server of the SMB tests) as well, both forms of copy leave the
	 * target when the source is missing.
	 */
	public void testCopyOnShare() throws Exception
	{
		jcifs.Config.setProperty("jcifs.resolveOrder", "DNS"); // else the domain costs a NetBIOS lookup
		String lDir = "smb://WORKGROUP;mpc:mpc@127.0.0.1:4450/mpc/" + FileUtils.getRandomFileName();
		FileUtilsSmb.forceMkdir(lDir + "/");
		try {
			FileUtilsSmb.fileWrite(lDir + "/doc.xml", "KEEP");
			MGFileInputJCIFS lInput = new MGFileInputJCIFS();
			try {
				lInput.copy(new CDocument(lDir + "/missing/doc.xml"), new CChannel(lDir));
				fail("the source is missing");
			} catch (MGIoException e) {
			}
			assertTrue(FileUtils.fileExists(lDir + "/doc.xml"));
			try {
				lInput.copy(new CDocument(lDir + "/missing.xml"), new CDocument(lDir + "/doc.xml"));
				fail("the source is missing");
			} catch (MGIoException e) {
			}
			assertEquals("KEEP", FileUtilsSmb.fileRead(lDir + "/doc.xml"));
		} finally {
			new jcifs.smb.SmbFile(lDir + "/").delete();
		}
	}

	/**
	 * When the archive directory exists, the suffixed one made instead becomes the archive channel.
	 */
	public void testSetArchiveChannel() throws Exception
	{
		mgfileinput.setArchiveChannel(new CChannel(mDir + "/arch"));
		mgfileinput.setArchiveChannel(new CChannel(mDir + "/arch"));
		assertEquals(mDir + "/arch.1", mgfileinput.getArchiveChannel().mChannelname);
	}

	/**
	 * A folder that is not there cannot be cleaned up: E1023.
	 */
	public void testDeleteOlder() throws Exception
	{
		try {
			mgfileinput.deleteOlder(mDir + "/missing", System.currentTimeMillis());
			fail("the folder is missing");
		} catch (MGIoException e) {
			assertTrue(e.getMessage().startsWith("E1023"));
		}
	}
	
	/**
	 * The first delete runs before the file exists and must not throw. After writing, the second
	 * delete must remove the file.
	 */
	public void testDelete() throws Exception
	{
		CommunicatorSuite.writeMsg("MGFileInputTest.testDelete");
		String lFileName = FileUtils.getRandomFileName();
		
		CDocument lCDocument = new CDocument();
		lCDocument.mFileIdentifier = lFileName;
		//--- Kein File vorhanden
		mgfileinput.delete(lCDocument); 
		
		FileUtils.fileWrite(lFileName, "TEST");
		mgfileinput.delete(lCDocument);
		
		assertTrue(!FileUtils.fileExists(lFileName));
	}
	
	public void testInput() throws Exception
	{
		
	}
	
	public void testOutput() throws Exception
	{
		
	}
	
	public void testVault() throws Exception
	{
		
	}
		
		public static void main(String[] args) 
		{
	    	TestRunner.run(MGFileInputTest.class);
		}
	
}
