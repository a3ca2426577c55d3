package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import org.apache.log4j.Logger;

/**
 * erzeugt log-eintrag und stoppt den Scheduler, wenn MGConfig.FILE_STOP_FILE gefunden wurde
 */
public class FileStopJob extends SkipableJob {

    private static Logger mLog = Logger.getLogger(FileStopJob.class);

    /**
     *
     * <b>Voraussetzungen :</b> File MGConfig.FILE_STOP_FILE wurde eingefuegt!
     */
    @Override
    public void execute_internal() {
        // The file's existence is the stop signal, checked on each run of the job.
        if (MGConfig.FILE_STOP_FILE.exists()) {
            // A failed delete is only logged; the stop still happens, and the file left behind
            // triggers it again on the next run.
            if (!MGConfig.FILE_STOP_FILE.delete()) {
                mLog.warn("W2101: Could not delete Stopfile[" + MGConfig.FILE_STOP_FILE.getAbsolutePath() + "]");
            }
            mLog.info("I2102: File " + MGConfig.FILE_STOP_FILE.getPath()
                    + " found => shutdown imminent due to execution of MPC_Scheduler_Stop or StopMPCommunicator.bat");
            MyScheduler.setHasToStop(true);
        }

    }

    /** erzeugt file MGConfig.FILE_STOP_FILE <br />
     * 
     * @param pArgs command line params (not used)
     * @throws Exception
     */
    public static void main(String[] pArgs) throws Exception {

        // Logging is set up before the first log call.
        new MGLogger();

        try {
            if (mLog.isDebugEnabled()) {
                mLog.debug("FileStopJob.main:creating MGConfig.FILE_STOP_FILE[" + MGConfig.FILE_STOP_FILE.getPath() + "]");
            }
            // An error here is logged and ends the program with exit code 1.
            MGConfig.FILE_STOP_FILE.createNewFile();
        }
        catch (Exception ex) {
            mLog.error("FileStopJob.main:" + ex.toString());
            System.exit(1);
        }

        System.exit(0);
    }

}

// end of class
