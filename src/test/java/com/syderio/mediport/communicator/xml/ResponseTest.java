/*
 * A JUnit 3 test case for Response. createInstance returns null, so setUp leaves the fixture null,
 * and every test method is empty.
 */
package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link Response}.
 *
 */
public class ResponseTest extends TestCase {

	Response response = null;

	public ResponseTest(String name) {
		super(name);
	}


	//Create Instance of the class Response
	public Response createInstance() {
		// Always null, so the fixture never refers to a Response.
		return null;
	}


	protected void setUp() throws Exception {
		super.setUp();
		response = createInstance();
	}


	protected void tearDown() throws Exception {
		response = null;
		super.tearDown();
	}


	public void testEndElement() throws Exception {
	}


	public void testReadResponse() throws Exception {
	}


	public void testStartElement() throws Exception {
	}


	public void testVault() throws Exception {
	}

	/**
	 * Runs these tests with the JUnit text runner.
	 */
	public static void main( String[] args ) {

		TestRunner.run( ResponseTest.class );
	}
}
