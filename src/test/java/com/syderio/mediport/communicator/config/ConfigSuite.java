/*
 * Groups the logger and config tests into one suite named after the config package, run with the
 * text runner from main.
 */
package com.syderio.mediport.communicator.config;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * ConfigSuite
 *
 *
 */
public class ConfigSuite
{
    /**
     * 
     * @return  the test suite of the config package
     */
    public static TestSuite suite()
    {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.config");

        suite.addTestSuite(MGLoggerTest.class);
        suite.addTestSuite(MGConfigTest.class);
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
