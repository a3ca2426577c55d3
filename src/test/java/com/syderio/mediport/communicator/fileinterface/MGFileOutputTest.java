package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.FileUtils;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit Testcases class for {@link com.syderio.mediport.communicator.fileinterface.MGFileOutput MGFileOutput}.<br>
 *
 */
public class MGFileOutputTest extends TestCase
{
	MGFileOutput mgfileoutput=null;


	/**
	 * Standard constructor.
	 *
	 * @param name name of the test
	 */
	public MGFileOutputTest(String name)
    {
		super(name);
	}


	/**
	 * Instantiate the tested object.
	 *
	 * @return The new instantiated object, or null if the instantiation failed.
	 */
	public MGFileOutput createInstance()
	{
        try
        {
            return new MGFileOutput();
        }
        catch(Exception e)
        {
        	// A failed constructor gives null, so the tests then fail with a NullPointerException
        	// instead of the constructor's error.
        	return null;
        }
    }


	/**
	 * setUp().
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	protected void setUp() throws Exception
    {
        super.setUp();

        mgfileoutput=createInstance();
    }


	/**
	 * tearDown()
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	protected void tearDown() throws Exception
    {
    	mgfileoutput=null;

        super.tearDown();
    }


	/**
	 * Tests the {@link com.syderio.mediport.communicator.fileinterface.MGFileOutput#isAvailable(CChannel) isAvailable} method.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
    public void testIsAvailable() throws Exception
    {
        CommunicatorSuite.writeMsg("MGFileOutputTest.testIsAvailable");

        CChannel lCChannel=new CChannel(".");

        assertTrue(mgfileoutput.isAvailable(lCChannel));

        // The random name is relative to the working directory and is expected not to exist there
        // as a directory.
        lCChannel.mChannelname=FileUtils.getRandomFileName();

        assertFalse(mgfileoutput.isAvailable(lCChannel));
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testGetChannelList() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testGetDocumentList() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testGetSendFileInfo() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testCopy() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testDelete() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testInput() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testOutput() throws Exception
    {
    }


	/**
	 * Placeholder without checks.
	 *
	 * @throws java.lang.Exception for test purposes
	 */
	public void testVault() throws Exception
    {
    }


	/**
	 * Runs the tests with the JUnit text runner.
	 *
	 * @param args not checked
	 */
	public static void main(String[] args)
	{
		// Lets the test run without the suite; setUp() and tearDown() still run around each test.
		TestRunner.run(MGFileOutputTest.class);
	}
}
