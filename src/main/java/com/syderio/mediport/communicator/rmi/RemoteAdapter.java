/*
 * Server-side RMI object whose task methods each build one scheduler job and run it synchronously
 * on the calling RMI thread, so the client's call returns only after the job finishes. A job runs
 * only when MGConfig.RMISERVICE_ENABLE equals "true" exactly, case included. The status is -1 both
 * when the job ran and when it was skipped as disabled, and -2 when it threw. exit only raises
 * stop flags: mHasToStop, which ServerEngine's main thread polls, and the scheduler's own flag.
 */
package com.syderio.mediport.communicator.rmi;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.ArchiveDeleteJob;
import com.syderio.mediport.communicator.scheduler.GetStateJob;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;
import com.syderio.mediport.communicator.scheduler.ReceiveJob;
import com.syderio.mediport.communicator.scheduler.SendControlFileJob;
import com.syderio.mediport.communicator.scheduler.WriteSendControlJob;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

public class RemoteAdapter extends UnicastRemoteObject implements IRemote {
    private static Logger mLog = Logger.getLogger(RemoteAdapter.class);

    /**
     * Written by an RMI thread in exit and read in a loop by the server's main thread; volatile
     * makes the write visible to that loop without further locking.
     */
    public static volatile boolean mHasToStop=false;
    
    public RemoteAdapter() throws RemoteException{
        // UnicastRemoteObject's constructor exports this object on an anonymous port, which is why
        // it may throw RemoteException.
        super();
    }

    /**
     * @return lRetVal -1 == no error
     * @see com.syderio.mediport.communicator.rmi.IRemote#executePartnerUpdate()
     */
    public int executePartnerUpdate() throws RemoteException {
        int lRetVal=-1;
        try {
        	// The comparison sits inside the try, so a null setting throws a NullPointerException
        	// that is caught and reported as -2.
        	if (MGConfig.RMISERVICE_ENABLE.equals("true")){
	        	PartnerUpdateJob lPartnerUpdateJob=new PartnerUpdateJob();
	            lPartnerUpdateJob.execute_internal();
        	}
        } catch (Exception e) {
            mLog.error("executePartnerUpdate has Exception",e);
            lRetVal=-2;
        }
        return lRetVal;
    }

    /**
     * 
     * @see com.syderio.mediport.communicator.rmi.IRemote#executeReceive()
     */
	public int executeReceive() throws RemoteException 
	{
        int lRetVal=-1;
        try {
        	if (MGConfig.RMISERVICE_ENABLE.equals("true"))
        	{
        		ReceiveJob lReceiveJob = new ReceiveJob(); 
                lReceiveJob.execute_internal();
        	}
        } catch (Exception e) {
            mLog.error("executeReceive has Exception",e);
            lRetVal=-2;
        }
        return lRetVal;
    }


    /**
     * @return
     * @see com.syderio.mediport.communicator.rmi.IRemote#executeSend()
     */
    public int executeSend() throws RemoteException {
        int lRetVal=-1;
        try {
        	if (MGConfig.RMISERVICE_ENABLE.equals("true")){
        		SendControlFileJob lSendControlFileJob=new SendControlFileJob();
        		lSendControlFileJob.execute_internal();
        	}
        } catch (Exception ex) {
            // Unlike the other task methods, only the message is logged at error level; the stack
            // trace appears only when debug logging is on.
            mLog.error("executeSend has Exception: "+ex.getMessage());
            if (mLog.isDebugEnabled()){
                mLog.debug("executeSend has Exception",ex);
            }
            lRetVal=-2;
        }
        return lRetVal;
	}

	/**
	 * @return
	 * @see com.syderio.mediport.communicator.rmi.IRemote#executeGetDocState()
	 */
	public int executeGetDocState() throws RemoteException {
		int lRetVal=-1;
        try {
        	if (MGConfig.RMISERVICE_ENABLE.equals("true")){
        		GetStateJob lGetStateJob=new GetStateJob();
        		lGetStateJob.execute_internal();
        	}
        } catch (Exception e) {
            mLog.error("executeGetDocState has Exception",e);
            lRetVal=-2;
        }
        return lRetVal;
	}
	
	/**
	 * @return
	 * @see com.syderio.mediport.communicator.rmi.IRemote#executeWriteSendControl()
	 */
	public int executeWriteSendControl() throws RemoteException {
		int lRetVal=-1;
        try {
        	if (MGConfig.RMISERVICE_ENABLE.equals("true")){
        		WriteSendControlJob lWriteSendControlJob=new WriteSendControlJob();
        		lWriteSendControlJob.execute_internal();
        	}
        } catch (Exception e) {
            mLog.error("executeWriteSendControl has Exception",e);
            lRetVal=-2;
        }
        return lRetVal;
	}
	
	/**
	 * @return
	 * @see com.syderio.mediport.communicator.rmi.IRemote#executeDeleteOldArchive()
	 */
	public int executeDeleteOldArchive() throws RemoteException {
		int lRetVal=-1;
        try {
        	if (MGConfig.RMISERVICE_ENABLE.equals("true")){
        		ArchiveDeleteJob lArchiveDeleteJob=new ArchiveDeleteJob();
        		lArchiveDeleteJob.execute_internal();
        	}
        } catch (Exception e) {
            mLog.error("executeDeleteOldArchive has Exception",e);
            lRetVal=-2;
        }
        return lRetVal;
	}

    /**
     * @return
     * @see com.syderio.mediport.communicator.rmi.IRemote#exit()
     */
    public int exit() throws RemoteException {
        // Unlike the task methods, this does not check RMISERVICE_ENABLE. It returns -1 at once,
        // before any shutdown happens; the server's polling loop notices the flag within about one
        // sleep interval, then unbinds and ends the process.
        int lRetVal=-1;
        mHasToStop=true;
        mLog.info("I3500: Shutdown by RMI imminent due to execution of MPC_RMI_Stop");
        MyScheduler.mSchedulerHasToStop=true;
        return lRetVal;
    }

}
