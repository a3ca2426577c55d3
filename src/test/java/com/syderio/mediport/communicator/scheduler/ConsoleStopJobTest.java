/*
 * JUnit 3 fixture for ConsoleStopJob: setUp builds a new job through createInstance before each
 * test method and tearDown drops the reference afterwards, so no job instance carries over between
 * tests.
 */
package com.syderio.mediport.communicator.scheduler;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class ConsoleStopJobTest extends TestCase {

    ConsoleStopJob consolestopjob = null;

    public ConsoleStopJobTest(String name) {
        super(name);
    }

    public ConsoleStopJob createInstance() {
        return new ConsoleStopJob();
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.consolestopjob = this.createInstance();
    }

    @Override
    protected void tearDown() throws Exception {
        this.consolestopjob = null;
        super.tearDown();
    }

    public void testExecute_internal() throws Exception {
    }

    public void testVault() throws Exception {
    }

    /**
     * Runs every test method of this class with the JUnit text runner when started directly.
     */
    public static void main(String[] args) {
        TestRunner.run(ConsoleStopJobTest.class);
    }

}
// end of class
