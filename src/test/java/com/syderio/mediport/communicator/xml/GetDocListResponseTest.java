/*
 * A JUnit 3 test case for GetDocListResponse. createInstance returns null, so the fixture set in
 * setUp is null. None of the test methods contain checks yet.
 */
package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link GetDocListResponse}.
 *
 */
public class GetDocListResponseTest extends TestCase {
	
	GetDocListResponse getdoclistresponse = null;

	public GetDocListResponseTest( String name ) {
		super(name);
	}

	//Create Instance of the class GetDocListResponse
	public GetDocListResponse createInstance() {
		// Always null, so any test that uses the fixture would meet a null reference.
		return null;
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		getdoclistresponse = createInstance();
	}

	protected void tearDown() throws Exception {
		getdoclistresponse = null;
		super.tearDown();
	}

	public void testEndElement() throws Exception {
	}
	
	//tests the List-Method 
	public void testList() throws Exception {
	}

	
	public void testStartElement() throws Exception {
	}

	
	public void testVault() throws Exception {
	}
	
	
	/**
	 * Runs the tests through the JUnit text runner when the class is started directly.
	 */
	public static void main( String[] args ) {

		TestRunner.run( GetDocListResponseTest.class );
	}

}
