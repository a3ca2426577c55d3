package com.syderio.mediport.communicator.utility;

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
     * Utility class test.
     * 
     * @throws Exception
     */
    public void testDecryptFromFile() throws Exception {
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
