package com.syderio.mediport.communicator.utility;

import java.io.File;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class UtilityTest extends TestCase {

    Utility utility = null;

    /**
     * @param name
     */
    public UtilityTest(String name) {
        super(name);
    }

    /**
     * instance method.
     *
     * @return Utility obj.
     */
    public Utility createInstance() {
        return new Utility();
    }

    /**
     * bfore running.
     *
     * @throws Exception
     */
    protected void setUp() throws Exception {
        super.setUp();
        utility = createInstance();
    }

    /**
     * after finishing.
     *
     * @throws Exception
     */
    protected void tearDown() throws Exception {
        utility = null;
        super.tearDown();
    }

    /**
     * Utility class test.
     *
     * @throws Exception
     */
    public void testByteToChar() throws Exception {
    }

    /**
     * Utility class test.
     *
     * @throws Exception
     */
    public void testRegisterIAIKProvider() throws Exception {
    }

    /**
     * Utility class test.
     *
     * @throws Exception
     */
    public void testIsAuthorized() throws Exception {
    }

    /**
     * Utility class test.
     *
     * @throws Exception
     */
    public void testChangeCert() throws Exception {
    }

    /**
     * Utility class test.
     *
     * @throws Exception
     */
    public void testCharToByte() throws Exception {
    }

    /**
     * Decrypting leaves no file open, here with a file that does not decrypt.
     * 
     * @throws Exception
     */
    public void testDecryptFromFile() throws Exception {
        File lFile = File.createTempFile("mpc", ".mp");
        FileUtils.fileWrite(lFile.getPath(), "0123456789abcdef");
        utility.decryptFromFile(lFile); // loads the classes first
        int lOpen = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            assertNull(utility.decryptFromFile(lFile));
        }
        assertEquals(lOpen, new File("/proc/self/fd").list().length);
        lFile.delete();
    }

    /**
     * Utility class test.
     * 
     * @throws Exception
     */
    public void testPrintBytes() throws Exception {
    }

    /**
     * Utility class test.
     * 
     * @throws Exception
     */
    public void testVault() throws Exception {
    }

    /**
     * main method.
     *
     * @param args
     */
    public static void main(String[] args) {
        TestRunner.run(UtilityTest.class);
    }

}
