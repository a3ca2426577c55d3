/*
 * JUnit 3 test case for RemoteClient whose test methods are all empty, so each passes without
 * touching the client.
 */
package com.syderio.mediport.communicator.transport;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class RemoteClientTest extends TestCase {

	/**
	  * Constructor
	  * @param name
	  */
	public RemoteClientTest(String name) {
		super(name);
	}

	/**
	  * create Instance
	  * @return
	  */
	public RemoteClient createInstance() {
	  // Returns null, and setUp never calls it, so no test holds a RemoteClient instance.
	  return null ;
	}
	 
	/**
	* setUp Method
	*/
	protected void setUp() throws Exception {
	  // Only the superclass setup runs; this case keeps no fixture state.
	  super.setUp();
	}

	/**
	 * tearDown Method
	 */
	protected void tearDown() throws Exception {
	  super.tearDown();
	}

	public void testGetInstance() throws Exception {

	}

	public void testIsAvailable() throws Exception {
	}

	public void testGetDocument() throws Exception {
	}

	public void testGetDocumentList() throws Exception {
	}

	public void testSetStatus() throws Exception {
	}

	public void testPostDocument() throws Exception {
	}

	public void testUpdatePartner() throws Exception {
	}

	public void testVault() throws Exception {
	}

	public static void main(String[] args) {
	  TestRunner.run(RemoteClientTest.class);
	}
	
}
