/*
 * Tests the JDConnectionPool singleton and how it grows. Each test starts with a fresh pool,
 * because setUp and tearDown clear the static singleton reference. This makes the pool-size
 * assertions independent of connections left behind by other tests, for example those from
 * JDConnectionTest when the suite runs. Only the singleton reference is reset; other static state
 * such as POOLSIZE_WARN_LEVEL carries over between tests.
 */
package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class JDConnectionPoolTest extends TestCase {
	JDConnectionPool jdconnectionpool = null;

	public JDConnectionPoolTest(final String name) {
		super(name);
	}

	public JDConnectionPool createInstance() {
		return JDConnectionPool.getInstance();
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// force re creating JDConnectionPool.mConnectionPool
		JDConnectionPool.mConnectionPool = null;
		jdconnectionpool = createInstance();
	}

	@Override
	protected void tearDown() throws Exception {
		jdconnectionpool = null;

		// force re creating JDConnectionPool.mConnectionPool
		JDConnectionPool.mConnectionPool = null;

		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnectionPool#getInstance()}
	 * .
	 */
	public void testGetInstance() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionPoolTest.testGetInstance");
		final JDConnectionPool lJDConnectionPool = JDConnectionPool
				.getInstance();
		// JDConnectionPool does not override equals, so this checks that getInstance returns the
		// very instance that setUp created lazily.
		assertEquals(lJDConnectionPool, jdconnectionpool);
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnectionPool#getConnection()}
	 * .
	 */
	public void testGetConnection() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionPoolTest.testGetConnection");

		// No connection is released between these calls, so each one is expected to add a new
		// entry: the size goes 1, 4, 7, then 8.
		final JDConnection lJDConnection1 = jdconnectionpool.getConnection();
		assertEquals(jdconnectionpool.mConnections.size(), 1);
		final JDConnection lJDConnection2 = jdconnectionpool.getConnection();
		final JDConnection lJDConnection3 = jdconnectionpool.getConnection();
		final JDConnection lJDConnection4 = jdconnectionpool.getConnection();
		assertEquals(jdconnectionpool.mConnections.size(), 4);
		final JDConnection lJDConnection5 = jdconnectionpool.getConnection();
		final JDConnection lJDConnection6 = jdconnectionpool.getConnection();
		final JDConnection lJDConnection7 = jdconnectionpool.getConnection();
		assertEquals(jdconnectionpool.mConnections.size(), 7);
		// With the initial warn level of 10 (2 * MAX_POOLSIZE), eight connections stay below it,
		// so no W0901 warning is logged here.
		JDConnection lJDConnection8 = jdconnectionpool.getConnection();
		assertEquals(jdconnectionpool.mConnections.size(), 8);

		// a closed connection is reused, the pool size stays the same
		lJDConnection8.closeConnection();
		lJDConnection8 = jdconnectionpool.getConnection();
		assertEquals(jdconnectionpool.mConnections.size(), 8);

		// Closes all eight connections handed out, including the re-obtained eighth, before
		// tearDown drops the pool reference.
		lJDConnection1.closeConnection();
		lJDConnection2.closeConnection();
		lJDConnection3.closeConnection();
		lJDConnection4.closeConnection();
		lJDConnection5.closeConnection();
		lJDConnection6.closeConnection();
		lJDConnection7.closeConnection();
		lJDConnection8.closeConnection();
	}

	/**
	 * Test method for
	 * {@link com.syderio.mediport.communicator.database.JDConnectionPool#closeConnections()}
	 * .
	 */
	public void testCloseConnections() throws Exception {
	}

	public void testVault() throws Exception {
	}

	public static void main(final String[] args) {
		TestRunner.run(JDConnectionPoolTest.class);
	}
}
