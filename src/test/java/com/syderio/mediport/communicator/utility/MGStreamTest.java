package com.syderio.mediport.communicator.utility;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MGStreamTest extends TestCase {

    MGStream mgstream = null;

    /**
     * @param name
     */
    public MGStreamTest(String name) {
        super(name);
    }

    /**
     * instance method.
     *
     * @return MGStream object.
     */
    public MGStream createInstance() {
        return new MGStream();
    }

    /**
     * bfore running.
     *
     * @throws Exception
     */
    protected void setUp() throws Exception {
        super.setUp();
        mgstream = createInstance();
    }

    /**
     * after finishing.
     *
     * @throws Exception
     */
    protected void tearDown() throws Exception {
        mgstream = null;
        super.tearDown();
    }

    /**
     * MGStream class test.
     *
     * @throws Exception
     */
    public void testCopy() throws Exception {
    }

    /**
     * MGStream class test.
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
        TestRunner.run(MGStreamTest.class);
    }

}
