package com.syderio.mediport.communicator.utility;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case for IOUtil; each public method starting with "test" is run by reflection.
 */
public class IOUtilTest extends TestCase {
	public IOUtilTest(String name) {
		super(name);
	}
	
	public IOUtil createInstance() {
		return null;
	}
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBufferedCopy() throws Exception {
	}
	
	public void testContentEquals() throws Exception {
	}
	
	public void testCopy() throws Exception {
	}
	
	public void testShutdownReader() throws Exception {
	}
	
	public void testShutdownStream() throws Exception {
	}
	
	public void testShutdownWriter() throws Exception {
	}
	
	public void testToByteArray() throws Exception {
	}
	
	public void testToString() throws Exception {
	}
	
	public void testVault() throws Exception {
	}
	
	/**
	 * Allows running the suite from the command line with the text-based runner.
	 */
	public static void main(String[] args) {
		TestRunner.run(IOUtilTest.class);
	}
}
