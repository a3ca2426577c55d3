/*
 * Holds the settings of one client: an id, an EAN, several directory paths and a partner-info file
 * name, plus two maps of nested send-control and XSLT entries. Values arrive one by one through
 * the setters. Once they are set, isValid judges only the scalar fields; each nested entry has its
 * own isValid. toString renders every field and nested entry for logging, while toStringShort
 * gives just the id and EAN.
 */
package com.syderio.mediport.communicator.config;

import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class MultiClientConfig {

	private static Logger mLog = Logger.getLogger(MultiClientConfig.class);
	/**
	 * Stays -1 until setClientId is called, so a -1 in toString output shows the id was never set.
	 */
	private int clientId = -1;
	private String ean = null;
	private String sendDir = null;
	private String sendArchiveDir = null;
	private String receiveDir = null;
	private String receiveTestDir = null;
	/**
	 * Optional: isValid does not require it, and toString leaves it out when null; when it is set,
	 * it must differ from receiveDir.
	 */
	private String receiveOrigDir = null;
	/**
	 * Optional like receiveOrigDir; when set, it must differ from receiveTestDir.
	 */
	private String receiveOrigTestDir = null;
	private String errorDir = null;
	private String docStatDir = null;
	private String partnerInfoFileName = null;
	/**
	 * Both maps start empty, so the getters return an empty map rather than null unless a setter
	 * stored null.
	 */
	private HashMap<Integer, MultiClientSendCtrlConfig> sendCtrlConfigList = new HashMap<Integer, MultiClientSendCtrlConfig>();
	private HashMap<String, MultiClientXsltConfig> xsltConfigList = new HashMap<String, MultiClientXsltConfig>();

	/**
	 * Checks in three stages and stops at the first one that fails, logging a single warning
	 * (W4000, W4001 or W4002). First all eight required fields must be non-null, then each must be
	 * non-blank after trimming, then the original-copy directories must differ. For example, a
	 * sendDir of " " passes the null stage but fails with W4001.
	 */
	public boolean isValid() {
		boolean lIsValid = true;
		if (getDocStatDir() != null && getEan() != null && getErrorDir() != null && getPartnerInfoFileName() != null && getReceiveDir() != null
				&& getReceiveTestDir() != null && getSendDir() != null && getSendArchiveDir() != null) {
			// check if values are not empty
			if (getDocStatDir().trim().length() > 0 && getEan().trim().length() > 0 && getErrorDir().trim().length() > 0
					&& getPartnerInfoFileName().trim().length() > 0 && getReceiveDir().trim().length() > 0 && getReceiveTestDir().trim().length() > 0
					&& getSendDir().trim().length() > 0 && getSendArchiveDir().trim().length() > 0) {
				// equals returns false against a null original directory, so this test only bites
				// when the optional fields are set. The comparison is exact and untrimmed, so "in"
				// and "in/" count as different.
				if (getReceiveDir().equals(getReceiveOrigDir()) || getReceiveTestDir().equals(getReceiveOrigTestDir())) {
					mLog.warn("W4002: Receive[Test] and ReceiveOriginal[Test] directory(ies) equal, must be different");
					lIsValid = false;
				}
			} else {
				mLog.warn("W4001: Some required EAN/directory/partnerfile property empty");
				lIsValid = false;
			}
		} else {
			mLog.warn("W4000: Some required EAN/directory/partnerfile property missing");
			lIsValid = false;
		}
		return lIsValid;
	}

	@Override
	public String toString() {
		StringBuilder lStrBuf = new StringBuilder();
		lStrBuf.append("clientId[");
		lStrBuf.append(clientId);
		lStrBuf.append("] ean[");
		lStrBuf.append(ean);
		lStrBuf.append("] sendDir[");
		lStrBuf.append(sendDir);
		lStrBuf.append("] sendArchiveDir[");
		lStrBuf.append(sendArchiveDir);
		lStrBuf.append("] receiveDir[");
		lStrBuf.append(receiveDir);
		lStrBuf.append("] receiveTestDir[");
		lStrBuf.append(receiveTestDir);
		if (receiveOrigDir != null) {
			lStrBuf.append("] receiveOrigDir[");
			lStrBuf.append(receiveOrigDir);
		}
		if (receiveOrigTestDir != null) {
			lStrBuf.append("] receiveOrigTestDir[");
			lStrBuf.append(receiveOrigTestDir);
		}
		lStrBuf.append("] errorDir[");
		lStrBuf.append(errorDir);
		lStrBuf.append("] docStatDir[");
		lStrBuf.append(docStatDir);
		lStrBuf.append("] partnerInfoFileName[");
		lStrBuf.append(partnerInfoFileName);
		lStrBuf.append("]");
		// Nested entries come out in HashMap iteration order, which does not follow the keys, so
		// their order in the log can vary.
		Set<Integer> lConfigSet = sendCtrlConfigList.keySet();
		for (Integer entry : lConfigSet) {
			MultiClientSendCtrlConfig lSendCtrlConfig = sendCtrlConfigList.get(entry);
			lStrBuf.append(" SendControl-configuration [").append(lSendCtrlConfig.toString()).append("]");
		}
		Set<String> lXsltSet = xsltConfigList.keySet();
		for (String entry : lXsltSet) {
			MultiClientXsltConfig lXsltConfig = xsltConfigList.get(entry);
			lStrBuf.append(" Xslt-configuration [").append(lXsltConfig.toString()).append("]");
		}
		return lStrBuf.toString();
	}

	// only short version
	public String toStringShort() {
		StringBuilder lStrBuf = new StringBuilder();
		lStrBuf.append("clientId[");
		lStrBuf.append(clientId);
		lStrBuf.append("] ean[");
		lStrBuf.append(ean);
		lStrBuf.append("]");
		return lStrBuf.toString();
	}

	public int getClientId() {
		return clientId;
	}

	public String getDocStatDir() {
		return docStatDir;
	}

	public String getEan() {
		return ean;
	}

	public String getErrorDir() {
		return errorDir;
	}

	public String getPartnerInfoFileName() {
		return partnerInfoFileName;
	}

	public String getReceiveDir() {
		return receiveDir;
	}

	public String getReceiveTestDir() {
		return receiveTestDir;
	}

	public String getReceiveOrigDir() {
		return receiveOrigDir;
	}

	public String getReceiveOrigTestDir() {
		return receiveOrigTestDir;
	}

	public String getSendDir() {
		return sendDir;
	}

	public String getSendArchiveDir() {
		return sendArchiveDir;
	}

	/**
	 * Returns the live map, so a caller that puts entries into it changes this configuration
	 * directly.
	 */
	public HashMap<Integer, MultiClientSendCtrlConfig> getSendCtrlConfigList() {
		return sendCtrlConfigList;
	}

	public HashMap<String, MultiClientXsltConfig> getXsltConfigList() {
		return xsltConfigList;
	}

	public void setSendDir(String sendDir) {
		this.sendDir = sendDir;
	}

	public void setReceiveDir(String receiveDir) {
		this.receiveDir = receiveDir;
	}

	public void setReceiveTestDir(String receiveTestDir) {
		this.receiveTestDir = receiveTestDir;
	}

	public void setReceiveOrigDir(String receiveOrigDir) {
		this.receiveOrigDir = receiveOrigDir;
	}

	public void setReceiveOrigTestDir(String receiveOrigTestDir) {
		this.receiveOrigTestDir = receiveOrigTestDir;
	}

	public void setPartnerInfoFileName(String partnerInfoFileName) {
		this.partnerInfoFileName = partnerInfoFileName;
	}

	public void setErrorDir(String errorDir) {
		this.errorDir = errorDir;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public void setDocStatDir(String docStatDir) {
		this.docStatDir = docStatDir;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setSendArchiveDir(String sendArchiveDir) {
		this.sendArchiveDir = sendArchiveDir;
	}

	/**
	 * Keeps the given map itself rather than a copy, so later changes the caller makes to it show
	 * up here.
	 */
	public void setSendCtrlConfigList(HashMap<Integer, MultiClientSendCtrlConfig> sendCtrlConfigList) {
		this.sendCtrlConfigList = sendCtrlConfigList;
	}

	public void setXsltConfigList(HashMap<String, MultiClientXsltConfig> xsltConfigList) {
		this.xsltConfigList = xsltConfigList;
	}
}
