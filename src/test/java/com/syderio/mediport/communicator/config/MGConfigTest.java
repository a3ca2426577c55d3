/*
 * Checks that MGConfig.load fills its static settings from the data directory; setUp reloads the
 * config before each test.
 */
package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit Test Cases for Config
 *
 *
 */
public class MGConfigTest extends TestCase
{
    /**
     * 
     * @param name
     */
    public MGConfigTest(String name)
    {
        super(name);
    }

    /**
     * Factory method; the static config needs no instance.
     */
    public MGConfig createInstance()
    {
        // MGConfig is used only through static members, so no object is made and null is returned.
        return null;
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        //must be initialized first !
        MGConfig.setDataDirAndFileStopFile();
        MGConfig.load();
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testLoad() throws Exception
    {
        CommunicatorSuite.writeMsg("Config.testLoad");
        // Passes only if the loaded sender value has at least four characters; an empty value
        // fails here.
        assertTrue(MGConfig.MGLIGHT_SENDER_EAN.length() > 3);
    }

    public void testVault() throws Exception
    {
    }

    public static void main(String[] args)
    {
        TestRunner.run(MGConfigTest.class);
    }
}
