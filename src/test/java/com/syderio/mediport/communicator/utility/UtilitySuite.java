/*
 * Collects the utility package's JUnit 3 test classes into one suite that can run alone or be
 * added to a larger suite.
 */
package com.syderio.mediport.communicator.utility;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class UtilitySuite {

    /**
     * Returns a suite named after the package holding ten test classes, run in the order they are
     * added.
     */
    public static TestSuite suite() {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.utility");
        suite.addTestSuite(MGStreamTest.class);
        suite.addTestSuite(UtilityTest.class);
        suite.addTestSuite(CChannelTest.class);
        suite.addTestSuite(MGStringTest.class);
        suite.addTestSuite(IOUtilTest.class);
        suite.addTestSuite(CSendFileInfoTest.class);
        suite.addTestSuite(CDocumentTest.class);
        suite.addTestSuite(CTransportLogTest.class);
        suite.addTestSuite(FileUtilsTest.class);
        suite.addTestSuite(LogAnalyzerTest.class);
        return suite;
    }

    /**
     * main method.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Runs the suite with the text runner and prints results to the console.
        TestRunner.run(suite());
    }

}
