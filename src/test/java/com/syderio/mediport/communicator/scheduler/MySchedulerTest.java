/*
 * JUnit 3 tests for `MyScheduler`: its static stop flag, and a full scheduler run driven by an
 * `AppFixture` configuration. The scheduler and the stop flag are static, so state left by one
 * test can carry over into the next.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.AppFixture;
import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MySchedulerTest extends TestCase
{
    MyScheduler myscheduler = null;

    public MySchedulerTest(String name)
    { super(name); }

    public MyScheduler createInstance()
    { return new MyScheduler(); }

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();

        myscheduler = createInstance();
    }

    @Override
    protected void tearDown() throws Exception
    {
        myscheduler = null;

        super.tearDown();
    }

    public void testSetGetHasToStop() throws Exception
    {
        CommunicatorSuite.writeMsg("MySchedulerTest.testSetGetHasToStop");

        // The last value set is false, which leaves the static flag cleared for later tests;
        // `GetStateJob`'s fetch loop stops while the flag is true.
        boolean[] tests = {true, false};
        for(int i = 0; i < tests.length; ++i)
        {
            MyScheduler.setHasToStop(tests[i]);
            assertEquals(tests[i], MyScheduler.getHasToStop());
        }
    }

    public void testMain() throws Exception
    {

    }

    /**
     * Extension jobs (extension.n.job with a poll interval or a cron expression) and tasks on cron
     * triggers: the partners are read, the send control file written, the document sent and received.
     */
    public void testCronAndExtensionJobs() throws Exception
    {
        // Turns off the built-in partner update, send, document-state, archive and stop tasks.
        // Sets receive and send-control writing to fire every second. Adds PartnerUpdateJob as an
        // extension on a 60-second poll interval and SendControlFileJob as an extension on a
        // one-second cron.
        AppFixture lApp = AppFixture.start("mpcommunicator.task.partnerupdate.enable", "false",
                "mpcommunicator.task.send.enable", "false", "mpcommunicator.task.getdocstate.enable", "false",
                "mpcommunicator.task.archive.enable", "false", "mpcommunicator.task.filestop.enable", "false",
                "mpcommunicator.task.consolestop.enable", "false", "mpcommunicator.receive.cron", "0/1 * * * * ?",
                "mpcommunicator.writesendcontrol.cron", "0/1 * * * * ?",
                "extension.1.job", PartnerUpdateJob.class.getName(), "extension.1.pollinterval", "60",
                "extension.2.job", SendControlFileJob.class.getName(), "extension.2.cron", "0/1 * * * * ?");
        try
        {
            lApp.write("data/client1/out/invoice1.xml", AppFixture.invoice(AppFixture.EAN1, AppFixture.EAN2, "INV-CRON"));
            MyScheduler.start(new String[0]);
            // Polls every 100 ms, up to 300 times, so it waits about 30 seconds at most for a file
            // to reach client2's receive directory.
            for (int i = 0; i < 300 && lApp.list("data/client2/receive").length == 0; i++)
            {
                Thread.sleep(100);
            }
            assertEquals(1, lApp.list("data/client2/receive").length);
        }
        finally
        {
            // Stopping in `finally` shuts down the scheduler and the fixture even when the
            // assertion fails, so no jobs keep running into later tests.
            MyScheduler.stop();
            lApp.stop();
        }
    }

    public void testVault() throws Exception
    {

    }

   public static void main(String[] args)
   { TestRunner.run(MySchedulerTest.class); }
}
