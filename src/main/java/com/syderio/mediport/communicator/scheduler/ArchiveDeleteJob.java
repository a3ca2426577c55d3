package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;

import org.apache.log4j.Logger;

/** deletes items older than MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME days from the send archive of each MGClient
 * <br />
 * erbt von SkipableJob.
 */
public class ArchiveDeleteJob extends SkipableJob 
  {
    private static Logger  mLog  = Logger.getLogger(ArchiveDeleteJob.class);

    /** loescht in den Send-Archiven aller Clients die Eintraege, die aelter als die Aufbewahrungszeit sind.
     */
    @Override
    public void execute_internal()
      {
        // Cutoff in milliseconds: now minus the retention days. With 30 days that is 30 * 86400 *
        // 1000 = 2,592,000,000 ms back. The 86400L keeps the product in long arithmetic.
        long lRetainTime = System.currentTimeMillis() - (MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME * 86400L * 1000);

        // One MGIoException ends the whole loop, so the remaining clients' archives wait for the
        // next run; only a warning is logged.
        try
          {
            // A single handler serves all clients.
            MGInputHandler lINHandler = new MGInputHandler(null, null);

            for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++)
              {
                MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);

                lINHandler.deleteOlder(lMCC.getSendArchiveDir(), lRetainTime);
              }
          }
        catch (MGIoException ex)
          {
            // Fehler beim Loeschen aus den Archiv-Verzeichnissen!
            // daher keine Bereinigungen alt vorhandener Eintraege moeglich!
            mLog.warn("W3400: [" + ex.getMessage() + "]");
          }
      }

  }
