package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class LogAnalyzerTest extends TestCase {

    LogAnalyzer logAnalyzer = null;

    /**
     * @param name
     */
    public LogAnalyzerTest(String name) {
        super(name);
    }

    /**
     * instance method.
     *
     * @return logAnalyzer object.
     */
    public LogAnalyzer createInstance() {
        return new LogAnalyzer();
    }

    /**
     * bfore running.
     *
     * @throws Exception
     */
    protected void setUp() throws Exception {
        super.setUp();
        logAnalyzer = createInstance();
    }

    /**
     * after finishing.
     *
     * @throws Exception
     */
    protected void tearDown() throws Exception {
        logAnalyzer = null;
        super.tearDown();
    }

    /**
     * LogAnalyzer class test.
     *
     * @throws Exception
     */
    public void testLogAnalyzer() throws Exception {
        CommunicatorSuite.writeMsg("LogAnalyzerTest.testLogAnalyzer");
    }

    /**
     * LogAnalyzer class test.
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
        TestRunner.run(LogAnalyzerTest.class);
    }

}
