/*
 * Builds a query string of param=value pairs. add appends a trailing "&" so more pairs may follow,
 * and addToEnd does not, e.g. add("a","1") then addToEnd("b","2") gives "a=1&b=2".
 */
package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Chunk of data for a HTTPS-request
public class CHttpsRequest {
	public String SENDERDN = null;
	public String RECEIVERDN = null;
	private StringBuilder mBuf = new StringBuilder();
	
	public void add(String pParam, String pVal) {
		mBuf.append(pParam);
		mBuf.append("=");
		mBuf.append(pVal);
		mBuf.append("&");
	}
	
	public void addToEnd(String pParam, String pValue) {
		mBuf.append(pParam);
		mBuf.append("=");
		mBuf.append(pValue);
	}
	
	@Override
	public String toString() {
		return mBuf.toString();
	}
}
