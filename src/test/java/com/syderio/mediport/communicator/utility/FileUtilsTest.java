package com.syderio.mediport.communicator.utility;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case; JUnit runs every public no-argument method whose name starts with "test".
 */
public class FileUtilsTest extends TestCase {
	/**
	 * The name selects which test method this TestCase instance runs, as JUnit 3 requires.
	 */
	public FileUtilsTest(String name) {
		super(name);
	}
	
	public FileUtils createInstance() {
		return null;
	}
	
	/**
	 * setUp and tearDown run before and after each test method; here they only delegate to
	 * TestCase.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testGetExtension() throws Exception {
	}
	
	public void testGetFile() throws Exception {
	}
	
	public void testGetFileSeperator() throws Exception {
	}
	
	public void testGetFilesFromExtension() throws Exception {
	}
	
	public void testGetPath() throws Exception {
	}
	
	public void testBasename() throws Exception {
	}
	
	public void testByteCountToDisplaySize() throws Exception {
	}
	
	public void testCatPath() throws Exception {
	}
	
	public void testCleanDirectory() throws Exception {
	}
	
	public void testContentEquals() throws Exception {
	}
	
	public void testCopyFile() throws Exception {
	}
	
	public void testCopyFileToDirectory() throws Exception {
	}
	
	public void testCopyURLToFile() throws Exception {
	}
	
	public void testDeleteDirectory() throws Exception {
	}
	
	public void testDirname() throws Exception {
	}
	
	public void testExtension() throws Exception {
	}
	
	public void testFileCopy() throws Exception {
	}
	
	public void testFileDelete() throws Exception {
	}
	
	public void testFileExists() throws Exception {
	}
	
	public void testFileRead() throws Exception {
	}
	
	public void testFileWrite() throws Exception {
	}
	
	public void testHaveFullAccess() throws Exception {
	}
	
	public void testFilename() throws Exception {
	}
	
	public void testForceDelete() throws Exception {
	}
	
	public void testForceDeleteOnExit() throws Exception {
	}
	
	public void testForceMkdir() throws Exception {
	}
	
	public void testMkdir() throws Exception {
	}
	
	public void testNormalize() throws Exception {
	}
	
	public void testRemoveExtension() throws Exception {
	}
	
	public void testRemovePath() throws Exception {
	}
	
	public void testResolveFile() throws Exception {
	}
	
	public void testSizeOfDirectory() throws Exception {
	}
	
	public void testToFile() throws Exception {
	}
	
	public void testToURLs() throws Exception {
	}
	
	public void testWaitFor() throws Exception {
	}
	
	public void testVault() throws Exception {
	}
	
	/**
	 * Runs all test methods of this class through the text runner when started directly.
	 */
	public static void main(String[] args) {
		TestRunner.run(FileUtilsTest.class);
	}
}
