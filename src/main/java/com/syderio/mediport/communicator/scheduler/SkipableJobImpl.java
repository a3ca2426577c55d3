/*
 * Concrete SkipableJob whose work is a ten-second sleep, so any trigger of the same job name
 * during that time is skipped by the base-class lock.
 */
package com.syderio.mediport.communicator.scheduler;

import org.apache.log4j.Logger;

public class SkipableJobImpl extends SkipableJob {
    // ---------------------------------------------------------------------------------
    // LOG
    private static Logger mLog = Logger.getLogger(SkipableJobImpl.class);

    // ---------------------------------------------------------------------------------
    /**
     * METHODS
     */
    // ---------------------------------------------------------------------------------
    /**
     * Job body run while the lock is held: sleeps for ten seconds.
     */
    @Override
    public void execute_internal() {
        try {
            Thread.sleep(10000);
        } catch (Exception pException) {
            mLog.warn("W2701: SkipableJobImpl.execute_internal Sleep interrupted[" + pException.getMessage() + "]");
            // Restores the interrupt flag that the interrupted sleep cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
