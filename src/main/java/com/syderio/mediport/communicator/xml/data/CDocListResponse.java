package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Chunk of data read from a row in obtaining a document list
public class CDocListResponse {
	
	private static final String TEST_TAG = "test";
	
	public String STATEDESC = null;
	public String SENDERDN = null;
	public String RECEIVERDN = null;
	public String DATERECEIVED = null;
	public int DOCSTATE;
	public long MDID;
	public String SENDERDOCID = null;
	public String SUBJECT = null;
	public String CONTENTTYPE = null;
	public String DOCTYPE = null;
	public String DOCPRINTED = null;
	public String ROLE = null;
	
	/**
	 * Returns <code>true</code> if this document source is
	 * the production source and <code>false</code> if it is
	 * the test source
	 */
	public boolean isProduction(){
		// ROLE must be set before this call, otherwise a NullPointerException is thrown. Any role
		// other than "test", in any case, counts as production.
		return !ROLE.equalsIgnoreCase(TEST_TAG);
	}
}
