/*
 * Quartz timing test for SkipableJobImpl. It loads logging and configuration, schedules two jobs
 * of that class on separate simple triggers, lets them run for 20 seconds, then shuts the
 * scheduler down. For each job it logs the execution count, the skip count and the mean execution
 * time that SkipableJob keeps in its shared context map. startTest must run before stopTest,
 * because stopTest only reports when mSched has been set. The sleep between the two calls decides
 * how many firings take place.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.SkipableJob;
import com.syderio.mediport.communicator.scheduler.SkipableJobImpl;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SchedulerMetaData;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class TestSkipableJob {

 
	private Logger mLog = Logger.getLogger(TestSkipableJob.class);
 	private Scheduler mSched = null;
 	/**
 	 * The factory is created together with the instance, but no scheduler exists until startTest
 	 * asks it for one.
 	 */
 	private SchedulerFactory mSchedFactory = new StdSchedulerFactory();

	public TestSkipableJob() {
		try {

			MGLogger.load();
			MGConfig.load();

			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(TestReceiveFile.class);
			mLog.info("**********************************************");
			mLog.info("*** Start  "+"TestSkipableJob"+"             ***");
			mLog.info("*** [Exit] "+"TestSkipableJob"+" beenden.    ***");
			mLog.info("**********************************************");

			mLog.info("Starting MPC V01.20.00");
			mLog.info("Starting with settings:"+MGConfig.mProp.toString());
			
			startTest();
			// If the triggers fire on time, job 1 fires at 0, 7 and 14 seconds and job 2 at 0, 2,
			// 4 and so on up to 12 seconds before this sleep ends. Job 1 therefore gets 3 of its 6
			// planned firings, and job 2 gets all 7 of its firings.
			setWaitingTime(20000);
			stopTest();
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

 
 
	public static void main(String[] args) {
		new TestSkipableJob();
	}

	protected void setWaitingTime(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException intEx) {
			intEx.printStackTrace();
		}
	}

 
	
	 
	 
	private void readyToExit() {
		try {
			StringBuilder lBuf = null;
			while (true) {
				lBuf = new StringBuilder();
				while (true) {
					int i = System.in.read();
					if (i == '\n') {
						if (lBuf.toString().equalsIgnoreCase("exit")) {
							System.exit(0);
							break;
						}
						else {
							System.out.println("Beenden Sie das Program mit [Exit] !");
							lBuf = null;
							break;
						}
					}
					else if (i == '\r') {
						continue;
					}
					else {
						lBuf.append((char) i);
					}
				}
			}
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	
	private void startTest() {
		if (mLog.isDebugEnabled()) {
			mLog.debug("startTest called");
		}
		try {
			// The null check makes a second call log a warning instead of scheduling the same jobs
			// twice.
			if (null == mSched) {
				mSched = mSchedFactory.getScheduler();
				// job 1 will run every 7 secs and will skip if already running
				mLog.debug("------- Scheduling Jobs -----------");
				JobDetail job = new JobDetail("job_SkipableJobTest", // job name
						"grp_mpgLight", // job group
						SkipableJobImpl.class);
				// job 2 will run every 2 secs and will skip if already running
				JobDetail job2 = new JobDetail("job_SkipableJobTest2", // job name
						"grp_mpgLight", // job group
						SkipableJobImpl.class);


				// A SimpleTrigger's repeat count excludes the first firing, so 5 repeats at 7000
				// ms means six firings spread over 35 seconds. They start at once because
				// startTime is now. The job name and group given here must match the JobDetail
				// above for scheduleJob to accept the pair.
				SimpleTrigger trigger = new SimpleTrigger("trig_SkipableJobTest", // trigger name
						"grp_mpgLight", // group name
						"job_SkipableJobTest", // job name
						"grp_mpgLight", // job group name
						new Date(), // startTime
						null, // endTime
						5, // repeatCount
						7000l // repeatInterval
				);
				
				SimpleTrigger trigger2 = new SimpleTrigger("trig_SkipableJobTest2", // trigger name
						"grp_mpgLight", // group name
						"job_SkipableJobTest2", // job name
						"grp_mpgLight", // job group name
						new Date(), // startTime
						null, // endTime
						6, // repeatCount
						2000l // repeatInterval
				);

				Date ft = mSched.scheduleJob(job, trigger);
				mLog.info(job.getFullName() + " will run at: " + ft + " & repeat: " + trigger.getRepeatCount() + "/"
						+ trigger.getRepeatInterval());

				ft = mSched.scheduleJob(job2, trigger2);
				mLog.info(job2.getFullName() + " will run at: " + ft + " & repeat: " + trigger2.getRepeatCount() + "/"
						+ trigger2.getRepeatInterval());


				// start the scheduler
				mSched.start();
				mLog.info("------- Started Scheduler -----------------");
			} else {
				mLog.warn("Scheduler already running");
			}
		} catch (SchedulerException e) {
			mLog.error("Scheduler error" + e.getMessage());
		}
	}
	@SuppressWarnings("unchecked")
	private void stopTest() {
		if (mLog.isDebugEnabled()) {
			mLog.debug("stopTest called");
		}
		try {
			if (null != mSched) {
				mLog.debug("------- Stop Scheduler -----------");
				// Passing true makes shutdown wait for running jobs to finish, so the counters
				// read below include any run that was still in progress when the 20 seconds ended.
				mSched.shutdown(true);
				SchedulerMetaData metaData = mSched.getMetaData();
				// Each key is the JobDetail name followed by _EXEC_COUNTER, _SKIP_COUNTER or
				// _EXEC_TIME. Every key must be present: a missing key leaves lNbr null, and
				// toString then throws a NullPointerException that ends the report and reaches the
				// constructor's catch.
				Map lSkipableJobContextMap = SkipableJob.getSkipableJobContextMap();
				Integer lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest_EXEC_COUNTER");
				mLog.info("job_SkipableJobTest ExecJobCOunt["+lNbr.toString()+"]");
				lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest_SKIP_COUNTER");
				mLog.info("job_SkipableJobTest SkipJobCOunt["+lNbr.toString()+"]");
				lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest_EXEC_TIME");
				mLog.info("job_SkipableJobTest MeanJobExecTIme["+lNbr.toString()+"] in [ms]");
				lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest2_EXEC_COUNTER");
				mLog.info("job_SkipableJobTest2 ExecJobCOunt["+lNbr.toString()+"]");
				lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest2_SKIP_COUNTER");
				mLog.info("job_SkipableJobTest2 SkipJobCOunt["+lNbr.toString()+"]");
				lNbr = (Integer)lSkipableJobContextMap.get("job_SkipableJobTest2_EXEC_TIME");
				mLog.info("job_SkipableJobTest2 MeanJobExecTIme["+lNbr.toString()+"] in [ms]");
				mLog.info("RunningSince[" + metaData.runningSince() + "]");
				mLog.info("Executed " + metaData.numJobsExecuted() + " jobs.");

			} else {
				mLog.warn("Scheduler already stopped");
			}
		} catch (SchedulerException e) {
			mLog.error("Scheduler error" + e.getMessage());
		}
	}
}
