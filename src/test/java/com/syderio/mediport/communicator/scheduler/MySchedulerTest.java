package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * The stop flag is static, so values set here stay in place for other tests and for jobs that poll
 * getHasToStop.
 */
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

        // False comes last so the loop leaves the shared flag cleared rather than stopped.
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

    public void testVault() throws Exception
    {

    }

   public static void main(String[] args)
   { TestRunner.run(MySchedulerTest.class); }
}
