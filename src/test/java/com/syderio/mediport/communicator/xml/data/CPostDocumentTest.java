/*
 * JUnit 3 test case for CPostDocument whose single test, testVault, is empty. setUp creates the
 * instance through createInstance before each test, tearDown sets it back to null, and main runs
 * the case from the command line.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CPostDocumentTest extends TestCase {

	CPostDocument cpostdocument = null;

	public CPostDocumentTest(String name){
		super(name);
	}

	public CPostDocument createInstance()
	{
		return new CPostDocument();
	}

	protected void setUp() throws Exception {
		super.setUp();
		cpostdocument = createInstance();
	}

	protected void tearDown() throws Exception {
		cpostdocument = null;
		super.tearDown();
	}

	public void testVault()
		throws Exception
	{
	}

	public static void main(String args[]) {
		TestRunner.run(CPostDocumentTest.class);
	}
}
