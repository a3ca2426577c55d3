/*
 * Checks FileStopJob against the stop file: the test writes MGConfig.FILE_STOP_FILE, runs
 * execute_internal once, then expects the file gone and an I2102 info entry. setUp builds a fresh
 * job and calls CommunicatorSuite.preTest before each test.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.FileUtils;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class FileStopJobTest extends TestCase {

    FileStopJob filestopjob = null;

    public FileStopJobTest(String name) {
        super(name);
    }

    public FileStopJob createInstance() {
        return new FileStopJob();
    }

    public static void main(String[] args) {
        TestRunner.run(FileStopJobTest.class);
    }

    public void testExecute_internal() throws Exception {
        // Wir lesen und expecten file exit
        CommunicatorSuite.writeMsg("FileStopJobTest.testExecute_internal");
        // The file content does not matter; execute_internal only tests whether the file exists.
        FileUtils.fileWrite(MGConfig.FILE_STOP_FILE.getPath(), "dummy");
        
        // Besides deleting the file, this calls MyScheduler.setHasToStop(true), setting the shared
        // stop flag.
        this.filestopjob.execute_internal();
        // A failed delete only logs W2101 inside the job, so this assert is what catches it.
        assertFalse(FileUtils.fileExists(MGConfig.FILE_STOP_FILE.getPath()));
        // I2102 is logged after the delete attempt, whether or not the delete succeeded.
        assertTrue(CommunicatorSuite.hasInfo("I2102"));
    }

    public void testVault() throws Exception {

    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.filestopjob = this.createInstance();
        CommunicatorSuite.preTest();
    }

    @Override
    protected void tearDown() throws Exception {
        this.filestopjob = null;
        super.tearDown();
    }

}
// end of class
