/*
 * Holds fields parsed from an HTTPS response. toString lists only DOCSTATE, MDID, DESC and
 * DATERECEIVED (as DATE), leaving out DOCTYPE and both DNs, e.g. "DOCSTATE=1, MDID=7, DESC=null,
 * DATE=null".
 */
package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Chunk of data received from a HTTPS-response
public class CResponse {
	public String DOCTYPE = null;
	public int DOCSTATE;
	public long MDID;
	public String SENDERDN = null;
	public String RECEIVERDN = null;
	public String DESC = null;
	public String DATERECEIVED = null;
	
	@Override
	public String toString() {
		StringBuilder lBuf = new StringBuilder();
		lBuf.append("DOCSTATE="); lBuf.append(DOCSTATE);
		lBuf.append(", MDID="); lBuf.append(MDID);
		lBuf.append(", DESC="); lBuf.append(DESC);
		lBuf.append(", DATE="); lBuf.append(DATERECEIVED);
		return lBuf.toString();
	}
	
}
