package com.syderio.mediport.communicator.transport;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class HttpsClientTest extends TestCase {
	HttpsClient httpsclient = null;
	
	public HttpsClientTest(String name) {
		super(name);
	}

	public HttpsClient createInstance() {
		return new HttpsClient();
	}
	
	/**
	 * Each test method gets a fresh HttpsClient, and tearDown clears it again so no state carries
	 * over between tests.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		httpsclient = createInstance();
	}

	protected void tearDown() throws Exception {
		httpsclient = null;
		super.tearDown();
	}
	

	/**
	 * The test methods have empty bodies, so each one passes without calling the client.
	 */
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
		TestRunner.run(HttpsClientTest.class);
	}
}
