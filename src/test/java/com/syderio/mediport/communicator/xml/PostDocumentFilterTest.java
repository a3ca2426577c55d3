package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link PostDocumentFilter}.
 *
 */
public class PostDocumentFilterTest extends TestCase {
	
	PostDocumentFilter postdocumentfilter = null;

	public PostDocumentFilterTest( String name ) {
		super(name);
	}

	//Create Instance of the class PostDocumentFilter
	public PostDocumentFilter createInstance() {
		return null;
	}
	
	/**
	 * Each test starts from createInstance, which returns null, so postdocumentfilter is null in
	 * every test method.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		postdocumentfilter = createInstance();
	}

	protected void tearDown() throws Exception {
		postdocumentfilter = null;
		super.tearDown();
	}
	
	public void testGetAttrValue() throws Exception {
	}

		
	public void testGetElemList() throws Exception {
	}

	
	public void testGetElemListSize() throws Exception {
	}

	
	public void testCharacters() throws Exception {
	}

		
	public void testEndElement() throws Exception {
	}
	
	
	public void testStartElement() throws Exception {
	}

	
	public void testVault() throws Exception {
	}
	
	/**
	 * Lets these tests run directly from the command line with the JUnit text runner.
	 */
	public static void main( String[] args ) {

		TestRunner.run( PostDocumentFilterTest.class );
	}
}
