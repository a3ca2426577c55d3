/*
 * Gathers six test cases (CPostDocument, CHttpsRequest, CResponse, CDocListResponse,
 * CSendControlFileEntry, CAdrInfo) into one JUnit 3 suite named after the package, run in that
 * order. main runs the suite with the text TestRunner.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class DataSuite {

	public DataSuite() {
		super();
	}

	public static TestSuite suite() {
		TestSuite suite = new TestSuite("com.syderio.mediport.communicator.xml.data");
		suite.addTestSuite(CPostDocumentTest.class);
		suite.addTestSuite(CHttpsRequestTest.class);
		suite.addTestSuite(CResponseTest.class);
		suite.addTestSuite(CDocListResponseTest.class);
		suite.addTestSuite(CSendControlFileEntryTest.class);
		suite.addTestSuite(CAdrInfoTest.class);
		return suite;
	}

	public static void main(String args[]) {
		TestRunner.run(suite());
	}
}
