package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit Test Cases for MGLogger
 *
 *
 */
public class MGLoggerTest extends TestCase
{
    MGLogger mglogger = null;

    /**
     * Constructor for MGLoggerTest.
     * @param name
     */
    public MGLoggerTest(String name)
    {
        super(name);
    }

    /**
     * Factory method to return an instance of the tested type.
     */
    public MGLogger createInstance()
    {
        // The first instance triggers the static initializer, which configures log4j and may write
        // the config file.
        return (new MGLogger());
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        mglogger = createInstance();
    }

    protected void tearDown() throws Exception
    {
        mglogger = null;

        super.tearDown();
    }

    public void testLoad() throws Exception
    {
    }

    public void testStore() throws Exception
    {
    	// store is not called directly; the static initializer calls it when the config file is
    	// missing.
    	CommunicatorSuite.writeMsg("MGLoggerTest.testStore");
    	//Do During class initialization
    }

    public void testVault() throws Exception
    {
    }

    public static void main(String[] args)
    {
        TestRunner.run(MGLoggerTest.class);
    }
}
