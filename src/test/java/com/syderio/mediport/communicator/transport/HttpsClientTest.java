/*
 * JUnit 3 tests for HttpsClient, where setUp builds a fresh client for each test and tearDown
 * drops it. Every test except testUpdatePartner has an empty body and passes without checking
 * anything. testUpdatePartner runs against a started AppFixture, holds five pooled connections
 * while the update runs, and then checks the partner file the update wrote.
 */
package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
	
	protected void setUp() throws Exception {
		super.setUp();
		httpsclient = createInstance();
	}

	protected void tearDown() throws Exception {
		httpsclient = null;
		super.tearDown();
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

    /**
     * The address book update while five pooled connections are in use: the update's own connection
     * is then closed for real when it is given back, so the partner file is written before that.
     */
    public void testUpdatePartner() throws Exception {
    	AppFixture lApp = AppFixture.start();
    	List<JDConnection> lInUse = new ArrayList<JDConnection>();
    	for (int i = 0; i < 5; i++) {
    		lInUse.add(JDConnectionPool.getInstance().getConnection());
    	}
    	// get(0) needs at least one configured client; an empty list throws
    	// IndexOutOfBoundsException.
    	MultiClientConfig lMCC = MGConfig.MultiClientList.get(0);
    	assertTrue(httpsclient.updatePartner(false, lMCC));
    	// The leading newline means the entry must start a line, and that line cannot be the first
    	// one in the file.
    	assertTrue(new String(Files.readAllBytes(Paths.get(lMCC.getPartnerInfoFileName()))).contains("\n7601000000002;"));
    	// The held connections go back to the pool before the fixture stops.
    	for (JDConnection lCon : lInUse) {
    		lCon.closeConnection();
    	}
    	lApp.stop();
    }

    public void testVault() throws Exception {
    }

    public static void main(String[] args) {
		TestRunner.run(HttpsClientTest.class);
	}
}
