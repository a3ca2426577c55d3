package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface of remote client implementations that communicate with the vault server
 * @see{@link RemoteClient}
 * @see{@link ARemoteClient}
 */
public interface IRemoteClient {
	
	/**
	 * Checks, if vault server is available
	 * @return true, when vault server can be used, otherwise false
	 * @throws RemoteClientException
	 * @see{@link ARemoteClient}
	 */
	public boolean isAvailable() throws RemoteClientException;
					
	/**
	 * Gets a document from vault
	 * @param pMdid, document to get
	 * @param pCfg MultiClientConfiguration
	 * @return InputStream of the document
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 */
	public InputStream getDocument(long pMdid, MultiClientConfig pCfg) throws RemoteClientException;
	
	/**
	 * Gets document list from vault
	 * @param pCfg 
	 * @return List of CDocListResponse-DTOs containing local partner document ids and status info
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 */
	public List<CDocListResponse> getDocumentList(MultiClientConfig pCfg) throws RemoteClientException;
	
	/**
	 * Gets single (or multiple) document states by evaluating CDocStateFilter-DTO 
	 * @param pCDocStateFilter
	 * @param pCfg
	 * @param pNumDocs
	 * @return byte[] containing raw stateResponseDocument
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 */	
	public byte[] getDocumentStates(CDocStateFilter pCDocStateFilter, MultiClientConfig pCfg, int[] pNumDocs) throws RemoteClientException;
		
	/**
	 * Sets status of a document
	 * @param pMdid, document id
	 * @param pStatus, new status
	 * @param pCfg
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 */
	public void setStatus(long pMdid, int pStatus, MultiClientConfig pCfg) throws RemoteClientException;
	
	/**
	 * Sends a document to the vault server
	 * @param pCDocument, document to send
	 * @param pConfig
	 * @param pMCList
	 * @return response containing mdId a new document id returned from vault
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 * @see{@link CDocument}
	 */
	public CResponse postDocument(CDocument pCDocument, MultiClientConfig pConfig, ArrayList pMCList) throws RemoteClientException;
	
	/**
	 * Updates partner data from vault server
	 * @param pReWrite
	 * @param pCfg
	 * @return true if update successful
	 * @throws RemoteClientException if local config, httpCall, xmlparseerror occurs
	 * @see{@link RemoteClient}
	 * @see{@link ARemoteClient}
	 */
	public boolean updatePartner(boolean pReWrite, MultiClientConfig pCfg) throws RemoteClientException;

}
