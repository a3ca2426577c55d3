/*
 * A JUnit 3 test case for PostDocument. createInstance returns null, so the fixture is null after
 * setUp, and the test methods are empty.
 */
package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link PostDocument}.
 *
 */
public class PostDocumentTest extends TestCase {
	
	PostDocument postdocument = null;

	public PostDocumentTest( String name ) {
		super(name);
	}

	//Create Instance of the class PostDocument
	public PostDocument createInstance() {
		// Always null, so no PostDocument is built.
		return null;
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		postdocument = createInstance();
	}

	protected void tearDown() throws Exception {
		postdocument = null;
		super.tearDown();
	}

	
	public void testGetDocType() throws Exception {
	}

	
	public void testEndElement() throws Exception {
	}
	
	
	public void testStartElement() throws Exception {
	}

	
	public void testVault() throws Exception {
	}
	
	
	/**
	 * Runs this class through the JUnit text runner.
	 */
	public static void main( String[] args ) {

		TestRunner.run( PostDocumentTest.class );
	}
}
