package com.syderio.mediport.communicator.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemote extends Remote{
    /**
     * starts the PartnerUpdateJob.execute_internal()
     * @return -1 no error
     * @throws java.rmi.RemoteException
     */
    public int executePartnerUpdate() throws RemoteException;

    /**
     * starts the ReceiveJob.execute_internal()
     * @return -1 no error
     * @throws java.rmi.RemoteException
     */
    public int executeReceive() throws RemoteException;


    /**
     * @return -1 no error
     * @throws java.rmi.RemoteException
     */
    public int executeSend() throws RemoteException;


    /**
     * @return -1 no error
     * @throws RemoteException
     */
    public int executeGetDocState() throws RemoteException;


    /**
     * @return -1 no error
     * @throws RemoteException
     */
    public int executeWriteSendControl() throws RemoteException;


    /**
     * @return -1 no error
     * @throws RemoteException
     */
    public int executeDeleteOldArchive() throws RemoteException;

    /**
     * stop JVM
     * @return -1 no error
     * @throws java.rmi.RemoteException
     */
    public int exit() throws RemoteException;
}
