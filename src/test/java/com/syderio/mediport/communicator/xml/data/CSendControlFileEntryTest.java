/*
 * JUnit 3 test case for CSendControlFileEntry: setUp builds a fresh entry through createInstance
 * and tearDown clears it. testToString and testVault are empty, so they pass whenever setUp
 * succeeds, and main runs the case with the text TestRunner.
 */
package com.syderio.mediport.communicator.xml.data;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class CSendControlFileEntryTest extends TestCase {

	CSendControlFileEntry csendcontrolfileentry = null;

	public CSendControlFileEntryTest(String name){
		super(name);
	}

	public CSendControlFileEntry createInstance()
	{
		return new CSendControlFileEntry();
	}

	protected void setUp() throws Exception {
		super.setUp();
		csendcontrolfileentry = createInstance();
	}

	protected void tearDown() throws Exception {
		csendcontrolfileentry = null;
		super.tearDown();
	}

	public void testToString() throws Exception {
	}

	public void testVault()
		throws Exception
	{
	}

	public static void main(String args[]) {
		TestRunner.run(CSendControlFileEntryTest.class);
	}
}
