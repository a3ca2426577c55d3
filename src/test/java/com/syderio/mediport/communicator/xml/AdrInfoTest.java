/*
 * A JUnit 3 test case for AdrInfo. Its factory returns null, so setUp leaves the fixture null, and
 * every test method is empty.
 */
package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link AdrInfo}.
 *
 */
public class AdrInfoTest extends TestCase {
	
	AdrInfo adrinfo = null;
	
	
	public AdrInfoTest( String name ) {
		super( name );
	}
	
	// Factory method for create Instance
	public AdrInfo createInstance() {
		// Always null, so the fixture is never a working AdrInfo.
		return	null;
	}
	
	
	protected void setUp() throws Exception {
		super.setUp();
		adrinfo = createInstance();
	}
	
	
	protected void tearDown() throws Exception {
		adrinfo = null;
		super.tearDown();
	}

	public void testIsAvailable() throws Exception {
	}
	
	
	public void testEndElement() throws Exception {
	}

	public void testList() throws Exception {
	}

	public void testStartElement() throws Exception {
	}

	public void testVault() throws Exception {
	}

	
	/**
	 * Runs this class through the JUnit text runner.
	 */
	public static void main(String[] args) {
		
		TestRunner.run( AdrInfoTest.class );
	}
	
}
