/*
 * Bundles the certificate tests into one JUnit 3 suite, which main runs in the text runner.
 */
package com.syderio.mediport.communicator.cert;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class CertSuite {

    public static TestSuite suite() {
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.cert");
        suite.addTestSuite(MGCertificateTest.class);
        return suite;
    }

    public static void main(String[] args) {
        TestRunner.run(suite());
    }
}
