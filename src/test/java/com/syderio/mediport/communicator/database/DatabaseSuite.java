/*
 * Groups the JDConnection and JDConnectionPool test classes into one JUnit 3 suite, which main
 * runs with the text runner.
 */
package com.syderio.mediport.communicator.database;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class DatabaseSuite {
	public static TestSuite suite() {
		final TestSuite suite = new TestSuite(
				"com.syderio.mediport.communicator.database");
		suite.addTestSuite(JDConnectionTest.class);
		suite.addTestSuite(JDConnectionPoolTest.class);
		return suite;
	}

	public static void main(final String[] args) {
		TestRunner.run(suite());
	}
}
