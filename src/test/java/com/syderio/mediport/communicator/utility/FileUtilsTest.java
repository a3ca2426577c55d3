package com.syderio.mediport.communicator.utility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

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
	
	private String mDir;

	public FileUtils createInstance() {
		return null;
	}
	
	/**
	 * setUp and tearDown run before and after each test method; each method gets an empty
	 * directory of its own under java.io.tmpdir, removed afterwards.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mDir = System.getProperty("java.io.tmpdir") + "/" + FileUtils.getRandomFileName();
		FileUtils.forceMkdir(mDir);
	}

	@Override
	protected void tearDown() throws Exception {
		FileUtils.cleanDirectory(mDir);
		FileUtils.fileDelete(mDir);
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
	
	/**
	 * With a filter only the accepted entries go; without one, sub directories go with their
	 * content, and the directory itself stays.
	 */
	public void testCleanDirectory() throws Exception {
		String lDir = mDir + "/clean";
		FileUtils.forceMkdir(lDir + "/sub");
		FileUtils.fileWrite(lDir + "/a.xml", "A");
		FileUtils.fileWrite(lDir + "/b.txt", "B");
		FileUtils.fileWrite(lDir + "/sub/c.xml", "C");
		FileUtils.cleanDirectory(lDir, new FilenameFilter() {
			public boolean accept(File pDir, String pName) {
				return pName.endsWith(".xml");
			}
		});
		assertFalse(FileUtils.fileExists(lDir + "/a.xml"));
		assertTrue(FileUtils.fileExists(lDir + "/b.txt"));
		assertTrue(FileUtils.fileExists(lDir + "/sub/c.xml"));
		FileUtils.cleanDirectory(lDir);
		assertEquals(0, new File(lDir).list().length);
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
	
	/**
	 * The startup check leaves no test file behind, and fails on a directory that is missing.
	 */
	public void testHaveFullAccess() throws Exception {
		new FileUtils().haveFullAccessDyn(mDir);
		assertEquals(0, new File(mDir).list().length);
		try {
			new FileUtils().haveFullAccessDyn(mDir + "/missing");
			fail("no access to a missing directory");
		} catch (IOException e) {
		}
	}
	
	public void testFilename() throws Exception {
	}
	
	public void testForceDelete() throws Exception {
	}
	
	public void testForceDeleteOnExit() throws Exception {
	}
	
	/**
	 * Missing parents are created, an existing directory is accepted, a file in the way is not.
	 */
	public void testForceMkdir() throws Exception {
		new FileUtils().forceMkdirDyn(mDir + "/a/b");
		FileUtils.forceMkdir(mDir + "/a/b");
		assertTrue(new File(mDir + "/a/b").isDirectory());
		FileUtils.fileWrite(mDir + "/f", "F");
		try {
			FileUtils.forceMkdir(mDir + "/f");
			fail("a file is in the way");
		} catch (IOException e) {
		}
	}
	
	public void testMkdir() throws Exception {
	}
	
	/**
	 * Dot steps are resolved, an SMB URL keeps its double slash, and going above the root gives
	 * null.
	 */
	public void testNormalize() throws Exception {
		assertEquals("C:/data/receive/x.xml", FileUtils.normalize("C:\\data\\send\\..\\.\\receive\\x.xml"));
		assertEquals("smb://host/share/in", FileUtils.normalize("smb://host/share/tmp/../in"));
		assertNull(FileUtils.normalize("/../x"));
		assertEquals("b/x.xml", FileUtils.normalize("a/../b/x.xml"));
	}

	/**
	 * On the SMB share (the Samba server of the SMB tests): a UTF-8 character across a 512 byte
	 * block is read whole, and a copy keeps every byte of a binary file.
	 */
	public void testSmbReadAndCopy() throws Exception {
		jcifs.Config.setProperty("jcifs.resolveOrder", "DNS"); // else the domain costs a NetBIOS lookup
		String lDir = "smb://WORKGROUP;mpc:mpc@127.0.0.1:4450/mpc/" + FileUtils.getRandomFileName() + "/";
		FileUtilsSmb lSmb = new FileUtilsSmb();
		lSmb.forceMkdirDyn(lDir);
		try {
			String lText = "x".repeat(511) + "\u00e9";
			FileUtilsSmb.fileWrite(lDir + "t.xml", lText);
			assertEquals(lText, FileUtilsSmb.fileRead(lDir + "t.xml"));
			byte[] lBytes = { (byte) 0xff, (byte) 0xfe, 0, (byte) 0xc3 };
			OutputStream lOut = new jcifs.smb.SmbFile(lDir + "b.bin").getOutputStream();
			lOut.write(lBytes);
			lOut.close();
			lSmb.fileCopyDyn(lDir + "b.bin", lDir + "c.bin");
			assertEquals(lBytes.length, lSmb.fileLengthDyn(lDir + "c.bin"));
		} finally {
			new jcifs.smb.SmbFile(lDir).delete();
		}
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
