/*
 * Runs a partner update for each configured client, in list order. The flag `lUpdateDone` is
 * shared across clients: it is passed into each `updatePartner` call and replaced by that call's
 * result, so each client after the first receives the outcome of the previous one. A client is
 * skipped whenever `Utility.changeCert()` returns true, and that check is made again for each
 * client.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.Utility;

import org.apache.log4j.Logger;

public class PartnerUpdateJob extends SkipableJob
{
    
    // -----------------------------------------------------------------------
	// Static Members
	// -----------------------------------------------------------------------

	private static Logger mLog = Logger.getLogger(PartnerUpdateJob.class);

	// -----------------------------------------------------------------------
	// To be supplied for every Job
	// -----------------------------------------------------------------------
	@Override
	public void execute_internal() {
		boolean 		lUpdateDone = false;
		
        for (int lCount=0; lCount<MGConfig.MultiClientList.size() ; lCount++)
        {
            MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);
            
        	if (!Utility.changeCert())
        	{   // certificate not changed
        		
        		RemoteClient lClient = null;
        		try {
    				// A `RemoteClientException` from here or from `updatePartner` is logged, and
    				// the loop goes on with the next client.
    				lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
    				// Locks the returned client object, so any other code that locks the same
    				// object cannot run while `updatePartner` is in progress.
    				synchronized(lClient)
    				{
    					lUpdateDone = lClient.updatePartner(lUpdateDone,lMCC);
    				}
    			}
    			catch (RemoteClientException remEx) {
    				mLog.error("E2301: Try to update partner failed. ["+remEx.getMessage()+"]");
    			}
    			
        	}
        }
		

	}
}
