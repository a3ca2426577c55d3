package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Toplevel Abstract Class for the remote client used by the application,
 * e.g. RemoteClient, which delegates postDocument, getDocument, etc. to an {@link IRemoteClient}
 *
 */
public abstract class ARemoteClient {

    /**
     * IRemoteClient to which methods are delegated
     */
    protected IRemoteClient mClientImpl;

    /**
     * Checks, if vault server is available
     * @return true, when vault server can be used, otherwise false
     * @throws RemoteClientException
     * @see {@link IRemoteClient}
     */
    public abstract boolean isAvailable() throws RemoteClientException;


    /**
     * Gets a document from the vault
     * @param pMdid, document to get
     * @param pConfig MultiClientConfiguration
     * @return InputStream of the document
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract InputStream getDocument(long pMdid, MultiClientConfig pConfig)
        throws RemoteClientException;

    /**
     * Gets document list from vault
     * @param pConfig
     * @return List of CDocListResponse-DTOs containing local partner document ids and status info
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract List<CDocListResponse> getDocumentList(MultiClientConfig pConfig)
        throws RemoteClientException;

    /**
     * Gets single (or multiple) document states by evaluating CDocStateFilter-DTO 
     * @param pCDocStateFilter
     * @param pConfig
     * @param pNumDocsFound
     * @return byte[] containing raw stateResponseDocument
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract byte[] getDocumentStates(CDocStateFilter pCDocStateFilter,
                                             MultiClientConfig pConfig,
                                             int[] pNumDocsFound)
        throws RemoteClientException;

    /**
     * Sets status of a document
     * @param pMdid, document id
     * @param pStatus, new status
     * @param pConfig
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract void setStatus(long pMdid, int pStatus, MultiClientConfig pConfig)
        throws RemoteClientException;

    /**
     * Sends a document to the vault server
     * @param pCDocument, document to send
     * @param pConfig
     * @param pArgs
     * @return response containing mdId a new document id returned from vault
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract Object postDocument(CDocument pCDocument,
                                        MultiClientConfig pConfig,
                                        ArrayList pArgs)
        throws RemoteClientException;

    /**
     * Updates partner data from vault server
     * @param pReWrite
     * @param pConfig
     * @return true if update successful
     * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
     */
    public abstract boolean updatePartner(boolean pReWrite,
                                          MultiClientConfig pConfig)
        throws RemoteClientException;
}
