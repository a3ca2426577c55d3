/*
 * Builds the JUnit 3 suite for the scheduler package. It clears the client list, sets up logging,
 * loads the configuration, and then adds the test classes. Three more classes are added only when
 * the first configured client has one particular EAN.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.ConfigException;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class SchedulerSuite {
    public static TestSuite suite() {

        // The client list is emptied first so that loading the configuration starts from nothing.
        MGConfig.MultiClientList.clear();

        // initialize testsuite with config file
        new MGLogger();
        try {
            MGConfig.load();
        } catch (ConfigException ex) {
            // A configuration failure aborts building the suite as an unchecked exception.
            throw new RuntimeException(ex);
        }

        // create test suite
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.scheduler");
        suite.addTestSuite(ConsoleStopJobTest.class);
        suite.addTestSuite(FileStopJobTest.class);
        suite.addTestSuite(MySchedulerTest.class);
        suite.addTestSuite(PartnerUpdateJobTest.class);
        suite.addTestSuite(ReceiveJobTest.class);
        suite.addTestSuite(SendControlFileJobTest.class);
        suite.addTestSuite(SkipableJobImplTest.class);

        // get(0) requires that loading the configuration produced at least one client.
        if (MGConfig.MultiClientList.get(0).getEan().equals("2099988874091")) {
        suite.addTestSuite(ArchiveJobTest.class);
        suite.addTestSuite(WriteSendControlJobTest.class);
        suite.addTestSuite(ReceiveJobValidationAndModificationTest.class);
            
        }

        return suite;
    }

    public static void main(String args[]) {
        TestRunner.run(suite());
    }
}
