/*
 * A JUnit 3 test case for GetPartner. createInstance returns null, so setUp assigns null to the
 * fixture, and every test method is empty.
 */
package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link GetPartner}.
 *
 */
public class GetPartnerTest extends TestCase {
	
	GetPartner getpartner = null;

	public GetPartnerTest( String name ) {
		super(name);
	}

	//Create Instance of the class GetPartner
	public GetPartner createInstance() {
		// Always null, so the fixture holds no parser filter.
		return null;
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		getpartner = createInstance();
	}

	protected void tearDown() throws Exception {
		getpartner = null;
		super.tearDown();
	}


	public void testCharacters() throws Exception {
	}

	
	public void testEndElement() throws Exception {
	}

	//test the list method
	public void testList() throws Exception {
	}

	
	public void testStartElement() throws Exception {
	}

	public void testVault() throws Exception {
	}
	
	
	/**
	 * Starts the JUnit text runner on this class.
	 */
	public static void main( String[] args ) {

		TestRunner.run( GetPartnerTest.class );
	}
}
