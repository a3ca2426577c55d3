/*
 * Gathers the xml package's test classes and the data subpackage's suite into one named JUnit
 * suite, which main runs with the text runner.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.DataSuite;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Summarize all xml package tests
 */
public class XmlSuite {

	public static TestSuite suite()
	{
		TestSuite suite = new TestSuite("com.syderio.mediport.communicator.xml");
		//$JUnit-BEGIN$
		suite.addTestSuite(PostDocumentTest.class);
		suite.addTestSuite(SendControlFileTest.class);
		suite.addTestSuite(XmlSaxParserTest.class);
		suite.addTestSuite(ResponseTest.class);
		suite.addTestSuite(GetDocListResponseTest.class);
		suite.addTestSuite(AdrInfoTest.class);
		suite.addTestSuite(PostDocumentFilterTest.class);
		suite.addTestSuite(GetPartnerTest.class);
		// Adds the data package's own suite as a nested test, so its tests run within this one.
		suite.addTest(DataSuite.suite());
		//$JUnit-END$
		return suite;
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}
}
