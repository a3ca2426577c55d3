package com.syderio.mediport.communicator.fileinterface;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 *
 *
 *  Description: This is the TestSuite of FileInterface package
 *
 */
public class FileinterfaceSuite
{
    /**
     * Collects the file interface test cases into one named suite. The cases run in the order they
     * are added.
     */
    public static TestSuite suite() {

        //--- Create new testsuite for fileinterface package
        TestSuite lSuite = new TestSuite("com.syderio.mediport.communicator.fileinterface");

        //--- Add the test case classes
        lSuite.addTestSuite(MGFileOutputTest.class);
        lSuite.addTestSuite(MGFileInputTest.class);
        return lSuite;
    }

    /**
     * Runs the whole suite with the JUnit text runner.
     */
    public static void main(String args[]) {
        TestRunner.run (suite());
    }
}
