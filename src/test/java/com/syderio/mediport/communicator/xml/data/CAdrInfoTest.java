/*
 * JUnit 3 test case for CAdrInfo: setUp builds a fresh instance through createInstance before each
 * test, and tearDown drops it. testVault has an empty body, so it passes whenever setUp succeeds.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CAdrInfoTest extends TestCase {

	CAdrInfo cadrinfo = null;
	
	public CAdrInfoTest(String name) {
		super(name);
	}
	
	public CAdrInfo createInstance()
	{
		return new CAdrInfo();
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		cadrinfo = createInstance();
	}
	
	protected void tearDown() throws Exception {
		cadrinfo = null;
		super.tearDown();
	}
	
	public void testVault()
		throws Exception
	{
	}	
	
	public static void main(String args[]) {
		TestRunner.run(CAdrInfoTest.class);
	}	
	
}
