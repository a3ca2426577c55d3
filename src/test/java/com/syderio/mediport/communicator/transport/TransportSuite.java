/*
 * Bundles the three transport test cases into one JUnit 3 suite named after the package, and main
 * runs it with the text runner.
 */
package com.syderio.mediport.communicator.transport;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TransportSuite {
	
	public static TestSuite suite() {
		TestSuite suite = new TestSuite("com.syderio.mediport.communicator.transport");
		suite.addTestSuite(HttpsClientTest.class);
		suite.addTestSuite(RemoteClientTest.class);
		suite.addTestSuite(RemoteClientFactoryTest.class);
		return suite;
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}
}
