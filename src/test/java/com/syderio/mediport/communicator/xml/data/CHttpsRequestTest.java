/*
 * JUnit 3 test case for CHttpsRequest, with empty tests for add, addToEnd, toString and vault.
 * setUp supplies a new instance per test through createInstance, so no test sees pairs appended by
 * another. main runs the case with the text TestRunner.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CHttpsRequestTest extends TestCase {

	CHttpsRequest chttpsrequest = null;
	
	public CHttpsRequestTest(String name){
		super(name);
	}
	
	public CHttpsRequest createInstance()
	{
		return new CHttpsRequest();
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		chttpsrequest = createInstance();
	}
	
	protected void tearDown() throws Exception {
		chttpsrequest = null;
		super.tearDown();
	}
	
	public void testAdd()
		throws Exception
	{
	}

	public void testAddToEnd()
		throws Exception
	{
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
		TestRunner.run(CHttpsRequestTest.class);
	}	
}
