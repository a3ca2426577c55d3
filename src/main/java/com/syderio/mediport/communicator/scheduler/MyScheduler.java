/*
 * Runs the communicator as a standalone scheduler process. main loads the configuration, removes a
 * leftover stop file, binds a RemoteAdapter in a newly created RMI registry, then starts the
 * scheduler, polls a volatile flag until it is set, and shuts down. Before any job is scheduled, a
 * startup check creates each client's directories and verifies access to them. Each job whose
 * config flag is enabled gets a cron trigger when a cron expression is configured, and otherwise a
 * repeating simple trigger offset from one shared start time; extension jobs come from numbered
 * properties. The static mSched and mSchedulerHasToStop are shared: start fills mSched, stop
 * clears it, and setHasToStop releases waitForStop.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.rmi.RemoteAdapter;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SchedulerMetaData;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.helpers.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

public class MyScheduler {
	private static Logger mLog = Logger.getLogger(MyScheduler.class);
	/**
	 * The single scheduler instance; null means not yet started or already stopped, and both start
	 * and stop branch on that.
	 */
	private static Scheduler mSched = null;
	/**
	 * Volatile, so a write from another thread through setHasToStop is seen by the waitForStop
	 * loop in the main thread without locking.
	 */
	public static volatile boolean mSchedulerHasToStop = false;

	public static void setHasToStop(boolean pHasToStop) {
		mSchedulerHasToStop = pHasToStop;
	}

	public static boolean getHasToStop() {
		return mSchedulerHasToStop;
	}

	/**
	 * Creates and checks every needed directory of each configured client, and stops at the first
	 * exception. It then logs F2203 and returns false, so the remaining clients are not checked.
	 * An empty client list returns true without any checks.
	 */
	public static boolean doStartupCheck() {
		boolean lIsOk = true;
		try {
			if (MGConfig.MultiClientList.size() > 0) {
				for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++) {
					MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);
					FileUtils fileUtils = null;
					
					// USE_JCIFS selects the SMB-capable FileUtilsSmb for the exchange directories;
					// it is assigned to a FileUtils variable, so it is a subtype.
					if( !MGConfig.USE_JCIFS ) {
						fileUtils = new FileUtils();						
					} else {
						fileUtils = new FileUtilsSmb();
					}					
					grantAccess(fileUtils, lMCC.getErrorDir(), true,"ErrorDir");
					grantAccess(fileUtils, lMCC.getReceiveDir(), true,"ReceiveDir");
					grantAccess(fileUtils, lMCC.getReceiveTestDir(), true,"ReceiveTestDir");
					grantAccess(fileUtils, lMCC.getSendDir(), true,"SendDir");
					if( MGConfig.MGLIGHT_SENDARCHIVE_ENABLE ) {
						grantAccess(fileUtils, lMCC.getSendArchiveDir(), true,"SendArchiveDir");
					}
					//get new instance of FileUtils to access NON-SMB RESOURCES LOCALLY
					fileUtils = new FileUtils();						
					// The partner info entry is a file, so pIsDir false makes grantAccess prepare
					// its parent directory instead.
					grantAccess(fileUtils, lMCC.getPartnerInfoFileName(), false,"PartnerInfoFileName");
					// This flag is compared case-insensitively, while start compares it with an
					// exact equals("true").
					if( MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equalsIgnoreCase("true")) {
						grantAccess(fileUtils, lMCC.getDocStatDir(), true,"DocStatDir");
					}
				}
			}
		} catch (Exception pEx) {
			mLog.fatal("F2203: don't have full access to needed directories [" + pEx.getMessage() + "]");
			lIsOk = false;
		}
		return lIsOk;
	}

	/**
	 * Must run before anything reads MGConfig. The NDC tag "M" is pushed for this thread only when
	 * info logging is enabled.
	 */
	public static void init() throws Exception {
		new MGLogger();
		if (mLog.isInfoEnabled()) {
			NDC.push("M");
		}
		MGConfig.load();
	}

	/**
	 * Prints the current MGConfig paths to standard output; main does not call it.
	 */
	public static void initPath() {
		System.out.println("FILE_STOP_FILE[" + MGConfig.FILE_STOP_FILE.getPath() + "]");
		System.out.println("CONFIGFILE[" + MGConfig.CONFIGFILE + "]");
		System.out.println("MGLIGHT_RECEIVE_DIR[" + MGConfig.MGLIGHT_RECEIVE_DIR + "]");
		System.out.println("MGLIGHT_ERROR_DIR[" + MGConfig.MGLIGHT_ERROR_DIR + "]");
		System.out.println("MGLIGHT_RECEIVE_TEST_DIR[" + MGConfig.MGLIGHT_RECEIVE_TEST_DIR + "]");
		System.out.println("MGLIGHT_SEND_DIR[" + MGConfig.MGLIGHT_SEND_DIR + "]");
		System.out.println("MGLIGHT_PARTNER_FILE[" + MGConfig.MGLIGHT_PARTNER_FILE + "]");
		System.out.println("MGLIGHT_SENDER_CONTROLFILE[" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + "]");
		System.out.println("KEYSTORENAME[" + MGConfig.KEYSTORENAME + "]");
		System.out.println("KEYSTOREPASSWORDFILE[" + MGConfig.KEYSTOREPASSWORDFILE + "]");
		System.out.println("DBNAME[" + MGConfig.DBNAME + "]");
	}

	public static String getRmiUrl() {
		StringBuilder lUrl = new StringBuilder();
		lUrl.append("//");
		lUrl.append(MGConfig.RMISERVERIP);
		lUrl.append(":");
		lUrl.append(MGConfig.RMISERVERPORT);
		lUrl.append("/");
		lUrl.append(MGConfig.RMISERVICENAME);
		return lUrl.toString();
	}

	public static void main(String[] pArgs) throws Exception {
		boolean lRmiBound = false;
		try {
			init();
			
			// Deleting a stop file left by an earlier run happens before any job starts. A failed
			// delete is only logged, and startup continues.
			if( MGConfig.FILE_STOP_FILE.exists() ) {
				if( !MGConfig.FILE_STOP_FILE.delete() ) {
				    mLog.error("E2211: Could not delete old Stopfile[" + MGConfig.FILE_STOP_FILE.getAbsolutePath() + "]");
				}
			}
			
			// With the RMI service enabled, this mode only logs F2204; main then reaches
			// System.exit(0) without scheduling anything.
			if( MGConfig.RMISERVICE_ENABLE.equals("true") ) {
				mLog.fatal("F2204: can't start MPC in Scheduler Mode if RMI is enabled.");
			} else {				
				try {
					// createRegistry fails when the port is already taken. The catch reports this
					// as another running instance and rethrows, so the outer catch logs E2210, and
					// finally skips the unbind because lRmiBound is still false.
					LocateRegistry.createRegistry(MGConfig.RMISERVERPORT);
					RemoteAdapter lRA = new RemoteAdapter();
					Naming.rebind(getRmiUrl(), lRA);					
					lRmiBound = true;
				}
				catch (Exception ex) {
				    mLog.fatal("F2205: MPC in Scheduler Mode already running. Port[" + MGConfig.RMISERVERPORT + "] is used.");
				    throw(ex);
				}
						
				// start schedules the jobs, waitForStop blocks until mSchedulerHasToStop is set,
				// and stop then shuts the scheduler down and logs statistics.
				start(pArgs);		
				waitForStop();
				stop();
			}
		} catch (Exception e) {
			mLog.error("E2210: " + e.getMessage());
		} finally {
			// Only a binding made in this run is removed.
			if( lRmiBound ) {
				Naming.unbind(getRmiUrl());
			}					
		}
		// Ends the JVM regardless of any threads still running, such as those of the RMI registry.
		System.exit(0);

	}

	/**
	 * If the startup check returns false, no scheduler is created and main still goes on to
	 * waitForStop. Any exception exits with status 1, which bypasses the unbind in main's finally
	 * block.
	 */
	public static void start(String[] pArgs) throws Exception {
		try {
			if( doStartupCheck() ) {
				start(new StdSchedulerFactory());
			}
		} catch (Exception e) {
			mLog.fatal("F2201: failed to start scheduler[" + e.toString() + "]");
			System.exit(1);
		}
	}

	/**
	 * Sets the stop flag first, then calls shutdown(true), which waits for running jobs to finish
	 * before statistics are read. mSched is cleared last because outputStopMsg still reads its
	 * metadata. A second call only logs W2203.
	 */
	public static void stop() throws Exception {
		mLog.info("I2207: ------- Shutting Down ---------------------");

		if (null != mSched) {
			setHasToStop(true);
			mSched.shutdown(true);
			if( MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true") ) {
				outputStatistic("job_PartnerUpdate");
			}
			if( MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true") ) {
				outputStatistic("job_Receive");
			}
			if( MGConfig.MGLIGHT_SEND_ENABLE.equals("true") ) {
				outputStatistic("job_SendControlFile");
			}
			if( MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true") ) {
				outputStatistic("job_FileStop");
			}
			if( MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true") ) {
				outputStatistic("job_ConsoleStop");
			}

			outputStopMsg();
			mLog.info("I2208: ------- Shutdown Complete -----------------");
			mSched = null;
		} else {
			mLog.warn("W2203: Scheduler already stopped");
		}
	}

	/**
	 * At debug level this also dumps the loaded configuration properties and all system
	 * properties.
	 */
	private static void outputStartMsg() {
		mLog.info("I2201: ***************************************************");
		mLog.info("I2201: *** Start  MediPort Communicator                ***");
		mLog.info("I2201: ***                                             ***");
		mLog.info("I2201: *** to stop:                                    ***");
		mLog.info("I2201: *** exit<ret>  or  put mpcommunicator_stop file ***");
		mLog.info("I2201: ***                into data directory.         ***");
		mLog.info("I2201: ***************************************************");
		mLog.info("I2201: Starting MPC V01.20.00");

		if (mLog.isDebugEnabled()) {
			File lFile = new File(".");
			mLog.debug("Current Dir[" + lFile.getAbsoluteFile() + "]");
			mLog.debug("Starting with settings:" + MGConfig.mProp.toString());
			mLog.debug("Starting with SystemSettings:" + System.getProperties().toString());
			mLog.debug("Max Int[" + Integer.MAX_VALUE + "]");
		}
	}

	/**
	 * Reads three Integer counters that SkipableJob keeps per job name; for job_Receive the keys
	 * are job_Receive_EXEC_COUNTER, job_Receive_SKIP_COUNTER and job_Receive_EXEC_TIME. All three
	 * must be present when debug logging is on, because each value is used through toString.
	 */
	@SuppressWarnings("unchecked")
	private static void outputStatistic(String pJobName) {
		if (mLog.isDebugEnabled()) {
			StringBuilder lMsg = new StringBuilder();
			Map lSkipableJobContextMap = SkipableJob.getSkipableJobContextMap();
			Integer lNbrExec = (Integer) lSkipableJobContextMap.get(pJobName + "_EXEC_COUNTER");
			Integer lNbrSkip = (Integer) lSkipableJobContextMap.get(pJobName + "_SKIP_COUNTER");
			Integer lExecMeanTime = (Integer) lSkipableJobContextMap.get(pJobName + "_EXEC_TIME");
			lMsg.append("Statistic for Job[").append(pJobName);
			lMsg.append("] ExecJobCount[").append(lNbrExec.toString());
			lMsg.append("] SkipJobCount[").append(lNbrSkip.toString());
			lMsg.append("] MeanExecTime in ms[").append(lExecMeanTime.toString());
			lMsg.append("]");
			mLog.debug(lMsg.toString());
		}
	}

	/**
	 * Needs a non-null mSched, so stop calls it before clearing the field. The document counts
	 * come from static fields of the job classes.
	 */
	private static void outputStopMsg() {
		StringBuilder lMsg = new StringBuilder();
		try {
			SchedulerMetaData lMetaData = mSched.getMetaData();
			lMsg.append("I2203: RunningSince[").append(lMetaData.runningSince());
			lMsg.append("] NbrOfJobsExecuted[").append(lMetaData.numJobsExecuted());
			lMsg.append("] NbrDocs Sent[").append(SendControlFileJob.mNbrDocSend);
			lMsg.append("] NotSent[").append(SendControlFileJob.mNbrDocError);
			lMsg.append("] Received[").append(ReceiveJob.mNbrDocReceive);
			lMsg.append("]");
			mLog.info(lMsg.toString());
		} catch (SchedulerException e) {
			lMsg.append("W2201: Scheduler Exception in outputStopMsg[");
			lMsg.append(e.toString());
			lMsg.append("]");
			mLog.warn(lMsg.toString());
		}
	}

	/**
	 * Registers the job and logs its first fire time. For simple triggers it also logs the repeat
	 * count (-1 for REPEAT_INDEFINITELY) and the interval in milliseconds.
	 */
	private static void scheduleJob(JobDetail pJobDetail, Trigger pTrigger) throws SchedulerException {
		Date lSchedDate = null;
		lSchedDate = mSched.scheduleJob(pJobDetail, pTrigger);
		if( pTrigger instanceof SimpleTrigger ) {
			SimpleTrigger lSimpleTrig = (SimpleTrigger) pTrigger;
			mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] & repeat[" + lSimpleTrig.getRepeatCount() + "/" + lSimpleTrig.getRepeatInterval() + "]");
		}
		else if( pTrigger instanceof CronTrigger ) {
			CronTrigger lCronTrig = (CronTrigger) pTrigger;
			mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] with cronExpression[" + lCronTrig.getCronExpression() + "]");
		}
	}

	/**
	 * All jobs are registered before mSched.start(), so no trigger fires while setup is still
	 * running. A second call while mSched is set only logs W2202.
	 */
	@SuppressWarnings("unchecked")
	private static void start(SchedulerFactory pSchedulerFactory) throws Exception {
		outputStartMsg();

		if (mLog.isDebugEnabled()) {
			mLog.debug("Initializing Scheduler");
		}

		if (null == mSched) {
			mSched = pSchedulerFactory.getScheduler();
			mLog.info("I2204: ------- Scheduler schedule jobs -----------");

			// The next time after now whose seconds are a multiple of 10; for example, 12:00:03
			// gives 12:00:10. Simple triggers are staggered from it: partner update +0 s, receive
			// +1 s, write send control +2 s, file stop +3 s, console stop +4 s, send +5 s, doc
			// state +6 s, archive delete +7 s, and extension n at +(7+n) s.
			long lTrigStartDate = TriggerUtils.getNextGivenSecondDate(null, 10).getTime();
			
			if (MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true")) {
				JobDetail lJobPartnerUpdate = new JobDetail("job_PartnerUpdate", "grp_mg", PartnerUpdateJob.class);

				Trigger lTrigPartnerUpdate = null;
				if (MGConfig.MGLIGHT_PARTNER_UPDATE_CRON != null) {
					boolean ok = true;
					String[] values = MGConfig.MGLIGHT_PARTNER_UPDATE_CRON.split("\\s");
					// validate cron expression
					if (!values[0].matches("\\d{1,2}")) {
						mLog.error("E2212 Invalid cron expression [" + MGConfig.MGLIGHT_PARTNER_UPDATE_CRON + "] for partner update: only 1 or 2 digit(s) permitted for seconds value, exiting");
						ok = false;
					}
					if (values[1] != null && !values[1].matches("\\d{1,2}")) {
						mLog.error("E2213 Invalid cron expression [" + MGConfig.MGLIGHT_PARTNER_UPDATE_CRON + "] for partner update: only 1 or 2 digit(s) permitted for minutes value, exiting");
						ok = false;
					}
					if (ok) {
						lTrigPartnerUpdate = new CronTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", MGConfig.MGLIGHT_PARTNER_UPDATE_CRON);					
					} else {
						throw new IllegalArgumentException();
					}
				} else {
					// The partner update interval is in minutes; 15 becomes 15 × 1000 × 60 =
					// 900000 ms.
					lTrigPartnerUpdate = new SimpleTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", new Date(lTrigStartDate), null, SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL * 1000L * 60L);					
				}
				scheduleJob(lJobPartnerUpdate, lTrigPartnerUpdate);
			}
			if (MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true")) {
				JobDetail lJobReceive = new JobDetail("job_Receive", "grp_mg", ReceiveJob.class);

				Trigger lTrigReceive = null;
				if (MGConfig.MGLIGHT_RECEIVE_CRON != null) {
					lTrigReceive = new CronTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", MGConfig.MGLIGHT_RECEIVE_CRON);
				} else {
					lTrigReceive = new SimpleTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", new Date(lTrigStartDate + 1000), null, SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL * 1000L * 60L);
				}
				scheduleJob(lJobReceive, lTrigReceive);
			}
			if (MGConfig.MGLIGHT_SEND_ENABLE.equals("true")) {
				JobDetail lJobSendControlFile = new JobDetail("job_SendControlFile", "grp_mg", SendControlFileJob.class);

				Trigger lTrigSendControlFile = null;
				if (MGConfig.MGLIGHT_SEND_CRON != null) {
					lTrigSendControlFile = new CronTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", MGConfig.MGLIGHT_SEND_CRON);
				} else {
					// Unlike the other jobs, the send interval is in seconds; 30 becomes 30000 ms.
					lTrigSendControlFile = new SimpleTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", new Date(lTrigStartDate + 5000), null, SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SEND_POLL_INTERVAL * 1000L);
				}
				scheduleJob(lJobSendControlFile, lTrigSendControlFile);
			}
			if (MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true")) {
				JobDetail lJobFileStop = new JobDetail("job_FileStop", "grp_mg", FileStopJob.class);
				// The file stop job repeats every 10 s.
				SimpleTrigger lTrigFileStop = new SimpleTrigger("trig_FileStop", "grp_mg", "job_FileStop", "grp_mg", new Date(lTrigStartDate + 3000), null, SimpleTrigger.REPEAT_INDEFINITELY, 10000L);
				scheduleJob(lJobFileStop, lTrigFileStop);
			}
			if (MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true")) {
				JobDetail lConsoleStop = new JobDetail("job_ConsoleStop", "grp_mg", ConsoleStopJob.class);
				// An interval of 100000000000 ms is about 3.2 years, so in practice this trigger
				// fires once, at start + 4 s.
				SimpleTrigger lTrigConsoleStop = new SimpleTrigger("trig_ConsoleStop", "grp_mg", "job_ConsoleStop", "grp_mg", new Date(lTrigStartDate + 4000), null, SimpleTrigger.REPEAT_INDEFINITELY, 100000000000L);
				scheduleJob(lConsoleStop, lTrigConsoleStop);
			}
			if( MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equals("true")){
				JobDetail lJobGETDOCSTATE = new JobDetail("job_GETDOCSTATE","grp_mg",GetStateJob.class);
				Trigger lTrigGETDOCSTATE = null;
				if( MGConfig.MGLIGHT_GETDOCSTATE_CRON != null ) {
					// validate cron expression
					boolean ok = true;
					String[] values = MGConfig.MGLIGHT_GETDOCSTATE_CRON.split("\\s");
					if (!values[0].matches("\\d{1,2}")) {
						mLog.error("E2214 Invalid cron expression [" + MGConfig.MGLIGHT_GETDOCSTATE_CRON + "] for getdocstate: only 1 or 2 digit(s) permitted for seconds value, exiting");
						ok = false;
					}
					if (values[1] != null && !values[1].matches("\\d{1,2}")) {
						mLog.error("E2215 Invalid cron expression [" + MGConfig.MGLIGHT_GETDOCSTATE_CRON + "] for getdocstate: only 1 or 2 digit(s) permitted for minutes value, exiting");
						ok = false;
					}
					if (values[2] != null && !values[2].matches("\\d{1,2}")) {
						mLog.error("E2216 Invalid cron expression [" + MGConfig.MGLIGHT_GETDOCSTATE_CRON + "] for getdocstate: only 1 or 2 digit(s) permitted for hours value, exiting");
						ok = false;
					}
					if (ok) {
						lTrigGETDOCSTATE = new CronTrigger("trig_GETDOCSTATE","grp_mg","job_GETDOCSTATE","grp_mg",MGConfig.MGLIGHT_GETDOCSTATE_CRON);
					} else {
						throw new IllegalArgumentException();
					}
				}
				else {
					// The doc state interval is in hours; 24 becomes 24 × 1000 × 60 × 60 =
					// 86400000 ms.
					lTrigGETDOCSTATE = new SimpleTrigger("trig_GETDOCSTATE","grp_mg","job_GETDOCSTATE","grp_mg", 
															new Date(lTrigStartDate + 6000), null, 
															SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL * 1000L * 60L * 60L );
				}
				scheduleJob(lJobGETDOCSTATE, lTrigGETDOCSTATE);
			}
			if( MGConfig.MGLIGHT_SENDARCHIVE_ENABLE ){
				JobDetail lJobArchiveDelete = new JobDetail("job_ArchiveDelete","grp_mg",ArchiveDeleteJob.class);
				Trigger lTrigArchiveDelete = null;
				if( MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON != null ) {
					lTrigArchiveDelete = new CronTrigger("trig_ArchiveDelete","grp_mg","job_ArchiveDelete","grp_mg", MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON);
				}
				else {
					// The archive delete interval is also in hours.
					lTrigArchiveDelete = new SimpleTrigger("trig_ArchiveDelete","grp_mg","job_ArchiveDelete","grp_mg", 
															new Date(lTrigStartDate + 7000), null, 
															SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL * 1000L * 60L * 60L );
				}
				scheduleJob(lJobArchiveDelete, lTrigArchiveDelete);
			}
			if( MGConfig.MGLIGHT_WRITESENDCONTROL_ENABLE ){
				JobDetail lJobWriteSendControl = new JobDetail("job_WriteSendControl","grp_mg",WriteSendControlJob.class);
				Trigger lTrigWriteSendControl = null;
				if( MGConfig.MGLIGHT_WRITESENDCONTROL_CRON != null ) {
					lTrigWriteSendControl = new CronTrigger("trig_WriteSendControl","grp_mg","job_WriteSendControl","grp_mg", MGConfig.MGLIGHT_WRITESENDCONTROL_CRON);
				}
				else {
					// The write send control interval is in minutes.
					lTrigWriteSendControl = new SimpleTrigger("trig_WriteSendControl","grp_mg","job_WriteSendControl","grp_mg",
															new Date(lTrigStartDate + 2000), null, 
															SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL * 1000L * 60L );
				}
				scheduleJob(lJobWriteSendControl, lTrigWriteSendControl);
			}
			// extension jobs are configured as extension.<n>.job, numbered consecutively from 1
			
			String lJobClass = null;
			String lCron = null;
			
			// Scanning stops at the first missing number, so with extension.1.job and
			// extension.3.job set, only job 1 is scheduled.
			for( int lExtensionJobNr = 1; (lJobClass = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".job")) != null; lExtensionJobNr++ )
			{
				if (mLog.isDebugEnabled()) {
					mLog.debug("Starting extension job # " + lExtensionJobNr + " with class " + lJobClass);
				}
				
				JobDetail lJobXTEND = null;
				try {
					// A class that cannot be found throws ClassNotFoundException, which propagates
					// to start(String[]) and exits with status 1. A class built for a newer JVM
					// exits here with F2209.
					lJobXTEND = new JobDetail("job_XTEND" + lExtensionJobNr,"grp_mg",Class.forName(lJobClass));
				} catch (UnsupportedClassVersionError e) {
					mLog.fatal("F2209: Failed to load class [" + lJobClass + "] for extension # " + lExtensionJobNr + " [" + e.toString() + "]");
					System.exit(1);
				}
				
				Trigger lTrigXTEND = null;
				if( (lCron = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".cron") ) != null){							
					lTrigXTEND = new CronTrigger("trig_XTEND" + lExtensionJobNr,"grp_mg","job_XTEND" + lExtensionJobNr,"grp_mg", lCron);
				}
				else {
					// pollinterval is in minutes and defaults to 10; a non-numeric value throws
					// NumberFormatException. Extension 2 first fires at start + 9 s.
					lTrigXTEND = new SimpleTrigger("trig_XTEND" + lExtensionJobNr,"grp_mg","job_XTEND" + lExtensionJobNr,"grp_mg", 
													new Date(lTrigStartDate + ((7 + lExtensionJobNr) * 1000)), null, 
													SimpleTrigger.REPEAT_INDEFINITELY, Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval","10")) * 1000L * 60L );
				}
				
				if( mLog.isDebugEnabled() ) {
					// lCron is null here whenever a simple trigger was built, and the poll
					// interval is parsed again only for this log line.
					mLog.debug("extension job # " + lExtensionJobNr + " cron " + lCron + ", pollinterval " + Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval","10")));
				}
				
				scheduleJob( lJobXTEND, lTrigXTEND );
			}			
						
			mSched.start();
			
			mLog.info("I2206: ------- Scheduler started -----------------");
		} else {
			mLog.warn("W2202:Scheduler already running");
		}
	}

	/**
	 * Polls the flag every 10 ms. An interrupt is logged and the loop continues, so only
	 * mSchedulerHasToStop ends the wait.
	 */
	private static void waitForStop() {
		while (false == mSchedulerHasToStop) {
			try {
				Thread.sleep(10);
			} catch (Exception pException) {
				mLog.warn("W2204: MyScheduler.waitForStop Sleep interrupted[" + pException.getMessage() + "]");
			}
		}
	}
	
	/**
	 * Directories are used as given, while for files the parent from getPath is used. The
	 * directory is created, then checked for full access, and any exception propagates to
	 * doStartupCheck.
	 */
	private static void grantAccess(FileUtils pFileUtils, String pName, boolean pIsDir, String pDesc) throws Exception {
    	String lDirName = null;
		if (pIsDir) {
			lDirName = pName;
		} else {
			lDirName = getPath(pName);
		}
		pFileUtils.forceMkdirDyn(lDirName);
		if (mLog.isDebugEnabled()) {
			mLog.debug("forceMkdir " + pDesc + "[" + lDirName + "] done");
		}
		pFileUtils.haveFullAccessDyn(lDirName);
		if (mLog.isDebugEnabled()) {
			mLog.debug("haveFullAccess " + pDesc + "[" + lDirName + "] done");
		}		
	}
	
    /**
     * Cuts at whichever separator, / or \, comes last. For "a/b\c.txt", / is at index 1 and \ at
     * index 3, giving "a/b". A path with no separator gives "", and a null path throws
     * NullPointerException.
     */
    public static String getPath(String filepath) {
        int index1 = filepath.lastIndexOf("/");
        int index2 = filepath.lastIndexOf("\\");
        if (index1 > index2) {
            index2 = index1;
        }
        if (-1 == index2) {
            return "";
        }
        return filepath.substring(0, index2);
    }

}
