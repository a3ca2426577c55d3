/*
 * JUnit 3 test case for CDocListResponse, where each test gets a new instance from createInstance
 * in setUp, cleared again in tearDown. The only test, testVault, is empty, and main runs the class
 * through the text TestRunner.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CDocListResponseTest extends TestCase {

	CDocListResponse cdoclistresponse = null;
	
	public CDocListResponseTest(String name){
		super(name);
	}
	
	public CDocListResponse createInstance()
	{
		return new CDocListResponse();
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		cdoclistresponse = createInstance();
	}
	
	protected void tearDown() throws Exception {
		cdoclistresponse = null;
		super.tearDown();
	}
	public void testVault()
		throws Exception
	{
	}
	
	public static void main(String args[]) {
		TestRunner.run(CDocListResponseTest.class);
	}	
}
