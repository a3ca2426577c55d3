package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.CommunicatorSuite;

import java.io.File;
import java.util.Arrays;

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
     * A line that only a later pattern matches is found too.
     *
     * @throws Exception
     */
    public void testGetLine() throws Exception {
        File lLog = File.createTempFile("mpc", ".log");
        String lLine = "2026-12-17 10:00:00,000 S WARN  - W2501: late";
        FileUtils.fileWrite(lLog.getPath(), lLine + "\n");
        assertEquals(Arrays.asList(lLine), logAnalyzer.getLine(lLog.getPath(), Arrays.asList("E2", "W2")));
        lLog.delete();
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
