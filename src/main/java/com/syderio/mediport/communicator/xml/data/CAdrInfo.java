package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Data contained in the ADRINFO-file
public class CAdrInfo {
	/**
	 * All fields start as false or 0 until assigned.
	 */
	public boolean HASCHANGED;
	public long LASTMODIFIED;
	public int USERCOUNT;
}
