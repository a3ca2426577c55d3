/*
 * Runs ReceiveJob.execute_internal once against the suite's prepared environment and asserts that
 * CommunicatorSuite.hasInfo("I") returns true afterwards. A fresh job is created before each test
 * and released after it, and main runs the class through the JUnit text runner.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Test for ReceiveJob.
 */
public class ReceiveJobTest extends TestCase {

    ReceiveJob receivejob = null;

    public ReceiveJobTest(String name) {
        super(name);
    }

    /**
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        receivejob = new ReceiveJob();
        // Environment preparation runs after the job is constructed and before any test method.
        CommunicatorSuite.preTest();
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        receivejob = null;
        super.tearDown();
    }

    /**
     * Test method for
     * 'com.syderio.mediport.communicator.scheduler.ReceiveJob.execute_internal()'
     */
    public void test1Execute_internal() throws Exception {
        CommunicatorSuite.writeMsg("ReceiveJobTest.test1Execute_internal");
        receivejob.execute_internal();
        // Passes only if the suite recorded info matching "I" during the run.
        assertTrue(CommunicatorSuite.hasInfo("I"));
    }

    public void testVault() throws java.lang.Exception {

    }

    public static void main(java.lang.String[] args) {
        TestRunner.run(ReceiveJobTest.class);
    }
}
