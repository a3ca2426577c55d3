package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ARemoteClient by delegating to the IRemoteClient implementation
 * created by RemoteClientFactory
 * @see IRemoteClient
 * @see ARemoteClient
 */
public class RemoteClient extends ARemoteClient {

	// reference to singleton
	private static RemoteClient mClient;
	
	/**
	 * Constructor
	 * Calls RemoteClientFactory.getRemoteClient and stores Implementation of {@link IRemoteClient} in mClientImpl
	 * @param pClassName ClassName of IRemoteClient Implementation to instantiate
	 * @throws RemoteClientException
	 */
	public RemoteClient(String pClassName) throws RemoteClientException {
		// The implementation is resolved by name through RemoteClientFactory, which ends the JVM
		// if the class cannot be loaded or created.
		this.mClientImpl = RemoteClientFactory.getRemoteClient(pClassName);
	}

	/**
	 * Factory-Method to obtain exactly one instance of THIS class implementing the singleton-pattern
	 * @param pClassName ClassName of IRemoteClient Implementation to instantiate
	 * @return RemoteClient Instance
	 * @throws RemoteClientException
	 */
	public synchronized static RemoteClient getInstance(String pClassName) throws RemoteClientException {
		// pClassName matters only on the first call; every later call returns the stored instance
		// whatever name it is given.
		if (mClient == null) {
			synchronized (RemoteClient.class) {
				mClient = new RemoteClient(pClassName);
			}
		}
		return mClient;
	}

	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#isAvailable()}
	 * @throws RemoteClientException
	 * @see ARemoteClient#isAvailable()
	 */
	public synchronized boolean isAvailable() throws RemoteClientException {
		// All delegating methods are synchronized on the single instance, so across threads only
		// one call at a time reaches the implementation.
		return this.mClientImpl.isAvailable();
	}
	
	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#getDocument(long, MultiClientConfig)}
	 * @throws RemoteClientException
	 * @see ARemoteClient#getDocument(long, MultiClientConfig)
	 */
	public synchronized InputStream getDocument(long pMdid, MultiClientConfig pCfg) throws RemoteClientException {
		return this.mClientImpl.getDocument(pMdid, pCfg);
	}

	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#getDocumentList(MultiClientConfig)}
	 * @throws RemoteClientException
	 * @see ARemoteClient#getDocumentList(MultiClientConfig)
	 */
	public synchronized List<CDocListResponse> getDocumentList(MultiClientConfig pCfg) throws RemoteClientException {
		return this.mClientImpl.getDocumentList(pCfg);
	}
	
	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#getDocumentStates(CDocStateFilter, MultiClientConfig, int[])}
	 * @throws RemoteClientException
	 * @see ARemoteClient#getDocumentStates(CDocStateFilter, MultiClientConfig, int[])
	 */
	public synchronized byte[] getDocumentStates(CDocStateFilter pCDocStateFilter, MultiClientConfig pCfg, int[] pNumDocs) throws RemoteClientException {
		// pNumDocs is passed through unchanged, so any count the implementation writes into it
		// reaches the caller through the same array.
		return this.mClientImpl.getDocumentStates(pCDocStateFilter, pCfg, pNumDocs);
	}

	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#setStatus(long, int, MultiClientConfig)}
	 * @throws RemoteClientException
	 * @see ARemoteClient#setStatus(long, int, MultiClientConfig)
	 */
	public synchronized void setStatus(long pMdid, int pStatus, MultiClientConfig pCfg) throws RemoteClientException {
		this.mClientImpl.setStatus(pMdid, pStatus, pCfg);
	}
	
	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#postDocument(CDocument, MultiClientConfig, ArrayList)}
	 * @throws RemoteClientException
	 * @see ARemoteClient#postDocument(CDocument, MultiClientConfig, ArrayList)
	 */
	public synchronized Object postDocument(CDocument pDocument, MultiClientConfig pCfg, ArrayList pMCList) throws RemoteClientException {
		// Returns what the implementation returns, a CResponse per IRemoteClient, typed here as
		// Object to match the ARemoteClient signature.
		return this.mClientImpl.postDocument(pDocument, pCfg, pMCList);
	}
	
	/**
	 * Simple Delegator-Method to call {@link IRemoteClient#updatePartner(boolean, MultiClientConfig)}
	 * @throws RemoteClientException
	 * @see ARemoteClient#updatePartner(boolean, MultiClientConfig)
	 */	
	public synchronized boolean updatePartner(boolean pReWrite, MultiClientConfig pCfg) throws RemoteClientException {
		return this.mClientImpl.updatePartner(pReWrite, pCfg);
	}
	
}
