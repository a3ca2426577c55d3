/*
 * JUnit 3 test case for RemoteClientFactory, where setUp creates a new factory before each test
 * even though getRemoteClient is static and needs no instance. Both test methods are empty, so
 * they pass without exercising the factory.
 */
package com.syderio.mediport.communicator.transport;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class RemoteClientFactoryTest extends TestCase {
	RemoteClientFactory	remoteclientfactory = null;

	/**
	 * Constructor
	 * @param name
	 */
	public RemoteClientFactoryTest(String name) {
		super(name);
	}

	/**
	 * create Instance
	 * @return
	 */
	public RemoteClientFactory createInstance() {
		return new RemoteClientFactory();
	}
	
	/**
	 * setUp Method
	 */
	protected void setUp() throws Exception {
		super.setUp();
		remoteclientfactory = createInstance();
	}

	/**
	 * tearDown Method
	 */
	protected void tearDown() throws Exception {
		remoteclientfactory = null;
		super.tearDown();
	}

	public void testGetRemoteClient() throws Exception {

	}

	public void testVault() throws Exception {
	}

	public static void main(String[] args) {
		TestRunner.run(RemoteClientFactoryTest.class);
	}

}
