package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CResponse;

import org.apache.log4j.Logger;

/**
 * Exception to encapsulate all Errors that occur during remote connection caused by
 * local configuration, connection errors to remote server, or errors caused by remote server (faults)
 * @see IRemoteClient
 * @see ARemoteClient
 *
 */
public class RemoteClientException extends Exception {

	private Logger mLog = Logger.getLogger(RemoteClientException.class);

	private CDocListResponse mDocList;
	private CResponse mResp;
	private int mState;

	/**
	 * Constructor, logs the message as error
	 * @param pStr Message (String)
	 */
	public RemoteClientException(String pStr) {
		// Every construction writes an error log entry, even when the exception is later caught
		// and handled.
		super(pStr);
		mLog.error(pStr);
	}

	/**
	 * Carries a numeric state for callers to read with getState; the one-argument constructor
	 * leaves it at 0.
	 */
	public RemoteClientException(String pStr, int pState) {
		super(pStr);
		this.mState = pState;
		mLog.error(pStr);
	}

	public CDocListResponse getDocListResponse() {
		return this.mDocList;
	}
	
	public CResponse getResponse() {
		return this.mResp;
	}
	
	public int getState() {
		return mState;
	}
	
}
