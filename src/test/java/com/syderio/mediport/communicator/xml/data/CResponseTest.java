/*
 * JUnit 3 test case for CResponse with empty testToString and testVault methods. The fixture is
 * rebuilt in setUp through createInstance and released in tearDown, and main launches the case
 * with the text TestRunner.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CResponseTest extends TestCase {

	CResponse cresponse = null;
	
	public CResponseTest(String name){
		super(name);
	}
	
	public CResponse createInstance()
	{
		return new CResponse();
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		cresponse = createInstance();
	}
	
	protected void tearDown() throws Exception {
		cresponse = null;
		super.tearDown();
	}
	
	public void testToString()
		throws Exception
	{
	}
	
	public void testVault()
		throws Exception
	{
	}

	public static void main(String args[]) {
		TestRunner.run(CResponseTest.class);
	}	
}
