package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.FileUtils;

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
	}
	
	
	
	@Override
	protected void tearDown() throws Exception
	{
		mgfileinput = null; 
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
	
	public void testCopy() throws Exception
	{
		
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
