/*
 * Holds values read for fetching a document: insurance and biller EANs, a response flag and
 * whether values were found. toString prints all four in brackets, with a null EAN shown as
 * "null".
 */
package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Chunk of data for obtaining a document
public class CGetDoc {
	public String mInsuranceEAN = null;
	public String mBillerEAN = null;
	public boolean mIsResponse = false;
	public boolean mValuesFound = false;

	@Override
	public String toString(){
		StringBuilder lStrBuf = new StringBuilder();
		lStrBuf.append("ValuesFound[");
		lStrBuf.append(mValuesFound);
		lStrBuf.append("] IsResponse[");
		lStrBuf.append(mIsResponse);
		lStrBuf.append("] InsuranceEAN[");
		lStrBuf.append(mInsuranceEAN);
		lStrBuf.append("] mBillerEAN[");
		lStrBuf.append(mBillerEAN);
		lStrBuf.append("]");
		return lStrBuf.toString();
	}
}
