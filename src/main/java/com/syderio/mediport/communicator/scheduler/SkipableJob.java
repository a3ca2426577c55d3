/*
 * Base for Quartz jobs that must not run twice at once under the same job name. When a run fires
 * while an earlier run still holds the lock, the new run is skipped and counted. All state lives
 * in one static map shared by every instance, keyed by the job name plus three derived names for
 * execute count, skip count and mean run time; that map is also the monitor for every lock change.
 * execute derives the names from the job detail, takes the lock, calls the overridable
 * execute_internal, and releases the lock in finally. getSkipableJobContextMap hands out the map
 * itself.
 */
package com.syderio.mediport.communicator.scheduler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class SkipableJob implements Job {
    // ---------------------------------------------------------------------------------
    // LOG
    private static Logger mLog = Logger.getLogger(SkipableJob.class);

    // ---------------------------------------------------------------------------------
    // DECLARATIONS
    private static HashMap<String,Object> mSkipableJobContextMap = new HashMap<String,Object>();
    /**
     * Lock state is stored under the job-name key as one of these two strings and compared with
     * equals.
     */
    private static final String LOCKED = "true";
    private static final String UNLOCKED = "false";

    private String mJobName = null;
    private String mExecTimeName = null;
    private String mExecuteCounterName = null;
    private String mSkipCounterName = null;
    /**
     * Start time in milliseconds, set when this instance takes the lock. Zero means it never took
     * the lock, so release skips the mean-time update.
     */
    private long mStartTime = 0;

    // ---------------------------------------------------------------------------------
    public static Map<String,Object> getSkipableJobContextMap() {
        return mSkipableJobContextMap;
    }

    // ---------------------------------------------------------------------------------
    /**
     * METHODS
     */
    // ---------------------------------------------------------------------------------
    public void execute(JobExecutionContext pContext) throws JobExecutionException {
        // Must run before setJobLock, because the map keys used there are derived from the job
        // name set here.
        execute_start(pContext);

        // False means either that another run holds the lock (a skip is counted) or that
        // setJobLock hit an exception.
        if (true == setJobLock(pContext, true)) {
            try {
                execute_internal();
            } catch (Exception pException) {
                mLog.warn("W2601: SkipableJob.execute Exception[" + pException.getMessage() + "]");
                if (mLog.isDebugEnabled()) {
                    mLog.debug("SkipableJob.execute Exception", pException);
                }
            } catch (java.lang.Error er) {
                mLog.error("E2602: Unexpected error, exiting", er);
                System.exit(1);
            } finally {
                setJobLock(pContext, false);
            }
        } else {
            if (mLog.isDebugEnabled()) {
                mLog.debug("SJI: skip thread");
            }
        }

        execute_end();
    }

    public void execute_internal() {
        // Default body that only logs an error; subclasses override it with the real work.
        mLog.error("E2603: Unimplemented method called");
    }

    /*
     * FUNCTION setJobLock: set jobsuspended status for this job. return true if
     * set.
     */
    protected boolean setJobLock(JobExecutionContext pContext, boolean pEnable) {
        // the map is shared by all job instances, so it is the lock
        synchronized (mSkipableJobContextMap) {
            // Only a successful acquire sets this to true; a release call always returns false.
            boolean lLockDone = false;
            boolean lLockEnabled = false;

            try {
                // init mSkipableJobContextMap if needed
                if (false == mSkipableJobContextMap.containsKey(mJobName)) {
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("SJ: mSkipableJobContextMap init for job[" + mJobName + "]");
                    }
                    // On the first use of a job name, the lock entry is created unlocked and all
                    // three counters start at zero.
                    mSkipableJobContextMap.put(mJobName, UNLOCKED);
                    mSkipableJobContextMap.put(mExecuteCounterName, new Integer(0));
                    mSkipableJobContextMap.put(mSkipCounterName, new Integer(0));
                    mSkipableJobContextMap.put(mExecTimeName, new Integer(0));
                }

                if (true == pEnable) {
                    try {
                        // test if locked
                        lLockEnabled = ((String)mSkipableJobContextMap.get(mJobName)).equals(LOCKED);
                    } catch (Exception e) {
                        if (mLog.isDebugEnabled()) {
                            mLog.debug("SJ: SchedulerException1" + e.getMessage());
                        }
                        throw e;
                    }

                    if (false == lLockEnabled) {
                        try {
                            // Acquiring marks the lock, increments the execution counter and
                            // records the start time, all inside the map's monitor.
                            mSkipableJobContextMap.put(mJobName, LOCKED);
                            lLockDone = true;
                            // update number of executions
                            int lNbr = ((Integer)mSkipableJobContextMap.get(mExecuteCounterName)).intValue();
                            mSkipableJobContextMap.put(mExecuteCounterName, new Integer(++lNbr));
                            mStartTime = new Date().getTime();
                            if (mLog.isDebugEnabled()) {
                                mLog.debug("SJ: set Lock[" + mJobName + "]");
                            }
                        } catch (Exception e) {
                            if (mLog.isDebugEnabled()) {
                                mLog.debug("SJ: SchedulerException2" + e.getMessage());
                            }
                            throw e;
                        }
                    } else {
                        // update number of skips
                        int lNbr = ((Integer)mSkipableJobContextMap.get(mSkipCounterName)).intValue();
                        // A run that found the lock held is counted as a skip and returns false.
                        mSkipableJobContextMap.put(mSkipCounterName, new Integer(++lNbr));
                    }
                } else {
                    try {
                        mSkipableJobContextMap.put(mJobName, UNLOCKED);

                        // update execution time (easy mean, not perfect)
                        if (mStartTime > 0) {
                            int lNbrExec = ((Integer)mSkipableJobContextMap.get(mExecuteCounterName)).intValue();
                            int lMeanTime = ((Integer)mSkipableJobContextMap.get(mExecTimeName)).intValue();
                            int lDeltaTime = (int)(new Date().getTime() - mStartTime);
                            // update mean
                            int lNewMeanTime = ((lDeltaTime + (lMeanTime * (lNbrExec - 1))) / (lNbrExec));
                            mSkipableJobContextMap.put(mExecTimeName, new Integer(lNewMeanTime));
                        }
                    } catch (Exception e) {
                        if (mLog.isDebugEnabled()) {
                            mLog.debug("SJ: SchedulerException3" + e.getMessage());
                        }
                        throw e;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing counter entry or a value of the wrong type, is
                // only logged at debug level, and the method returns whatever lLockDone holds.
                if (mLog.isDebugEnabled()) {
                    mLog.debug("SJ: SchedulerException4" + e.getMessage());
                }
            }
            return lLockDone;
        }
    }
    
    private void execute_end() {
        if (mLog.isDebugEnabled()) {
            mLog.debug("---" + mJobName + " stop executing.");
        }
    }

    private void execute_start(JobExecutionContext pContext) {
        // A null context marks a direct call. Then only the job name is set, to TEST, and the
        // three counter names stay null.
        if (null != pContext) {
            mJobName = pContext.getJobDetail().getName();
            mExecuteCounterName = mJobName + "_EXEC_COUNTER";
            mSkipCounterName = mJobName + "_SKIP_COUNTER";
            mExecTimeName = mJobName + "_EXEC_TIME";
            if (mLog.isInfoEnabled()) {
                // Replaces the top of the log4j diagnostic context with the job name's fifth
                // character, and only when info logging is enabled. A name shorter than five
                // characters throws StringIndexOutOfBoundsException.
                NDC.pop();
                NDC.push(String.valueOf(mJobName.charAt(4)));
            }
            mLog.debug("---" + mJobName + " start executing.");

        } else {
            mLog.debug("--- Direct called Job executing.");
            mJobName = "TEST";
        }
    }

}
