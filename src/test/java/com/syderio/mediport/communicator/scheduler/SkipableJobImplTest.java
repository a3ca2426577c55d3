package com.syderio.mediport.communicator.scheduler;

import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

public class SkipableJobImplTest extends TestCase
{
    SkipableJobImpl skipablejobimpl = null;

    public SkipableJobImplTest (String name)
    {
        super(name);
    }

    /**
     * Factory hook called from setUp before every test; a subclass can override it to run these
     * tests against a different instance.
     */
    public SkipableJobImpl createInstance() {
        return new SkipableJobImpl();
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        skipablejobimpl = createInstance();
    }

    protected void tearDown() throws Exception
    {
        skipablejobimpl = null;
        super.tearDown();
    }

    public void testExecute_internal() throws Exception
    {
    }

    public void testVault() throws Exception
    {
    }

    /**
     * Instances of one job fired at the same moment on their own threads, as Quartz makes them:
     * one runs at a time, the others are counted as skipped.
     */
    public void testOneRunAtATime() throws Exception
    {
        final JobExecutionContext lContext = new JobExecutionContext(null, new TriggerFiredBundle(
                new JobDetail("job_Lock", "grp_mg", SkipableJobImpl.class), new SimpleTrigger("trig_Lock", "grp_mg"),
                null, false, null, null, null, null), null);
        final AtomicInteger lRunning = new AtomicInteger();
        final AtomicInteger lMaxRunning = new AtomicInteger();
        for (int lRound = 0; lRound < 300; lRound++)
        {
            final CyclicBarrier lStart = new CyclicBarrier(8);
            Thread[] lThreads = new Thread[8];
            for (int i = 0; i < lThreads.length; i++)
            {
                lThreads[i] = new Thread(() -> {
                    try
                    {
                        lStart.await();
                        new SkipableJobImpl() {
                            @Override
                            public void execute_internal()
                            {
                                lMaxRunning.accumulateAndGet(lRunning.incrementAndGet(), Math::max);
                                try
                                {
                                    Thread.sleep(1);
                                }
                                catch (InterruptedException pEx)
                                {
                                }
                                lRunning.decrementAndGet();
                            }
                        }.execute(lContext);
                    }
                    catch (Exception pEx)
                    {
                        throw new RuntimeException(pEx);
                    }
                });
                lThreads[i].start();
            }
            for (Thread lThread : lThreads)
                lThread.join();
        }
        Map<String,Object> lMap = SkipableJob.getSkipableJobContextMap();
        assertEquals(1, lMaxRunning.get());
        assertEquals(2400, (Integer) lMap.get("job_Lock_EXEC_COUNTER") + (Integer) lMap.get("job_Lock_SKIP_COUNTER"));
    }

    public static void main (String[] args)
    {
        TestRunner.run(SkipableJobImplTest.class);
    }

}
