/*
 * Holds one send-control entry of a client: a path plus string-coded document options, such as
 * document attribute, printed flag, distribution type, print language, trust-center EAN,
 * paper-invoice flag, plugin and schema ID. Every value is kept as the raw string it was set with.
 * isValid checks the coded ones against fixed lists, and toString lists all of them for logging.
 */
package com.syderio.mediport.communicator.config;

import org.apache.log4j.Logger;

public class MultiClientSendCtrlConfig {

	private static Logger mLog = Logger.getLogger(MultiClientSendCtrlConfig.class);
	private int sendCtrlConfigId = -1;
	private String path = null;
	private String plugin = null;
	private String docAttr = null;
	private String docPrinted = null;
	private String distType = null;
	private String printLanguage = null;
	private String trustCenterEan = null;
	private String isPaperInvoice = null;
	private String schemaID = null;
	
	/**
	 * Runs every check instead of stopping at the first failure, so one call can log several W3700
	 * warnings. Only path is required; any other field left null is accepted. Comparisons are
	 * exact and case-sensitive, so docPrinted "True" or printLanguage "d" is rejected.
	 */
	public boolean isValid() {
		boolean lValid = true;
		if (getPath()==null) {
			mLog.warn("W3700: CLIENT.x.DIR.y=null");
			lValid = false;
		}
		// docAttr must match one of four literal values; nothing is trimmed, so "direct " with a
		// trailing space fails.
		if (getDocAttr() != null && !(getDocAttr().equals("Tiers_Payant") || getDocAttr().equals("Tiers_Garant_Manuell") 
										|| getDocAttr().equals("Tiers_Garant_Direct") || getDocAttr().equals("direct"))){
			lValid = false;
			mLog.warn("W3700: DOCATTR must be one of \"Tiers_Payant\", \"Tiers_Garant_Manuell\" or \"Tiers_Garant_Direct\" or \"direct\"");
		}
		if (getDocPrinted() != null && !(getDocPrinted().equals("true") || getDocPrinted().equals("false"))){
			lValid = false;
			mLog.warn("W3700: DOCPRINTED must be \"true\" or \"false\"");
		}
		// distType is compared as text, so "0" passes but "00" or " 0" fails.
		if (getDistType()!= null && !(getDistType().equals("0") || getDistType().equals("1"))){
			lValid = false;
			mLog.warn("W3700: DISTTYPE must be \"0\" or \"1\"");
		}
		if (getPrintLanguage()!= null && !(getPrintLanguage().equals("D") || getPrintLanguage().equals("F") || getPrintLanguage().equals("I"))){
			lValid = false;
			mLog.warn("W3700: PRINTLANGUAGE must be \"D\", \"F\" or \"I\"");
		}
		//Optional, only validated if configured
		if (getTrustCenterEan() != null && getTrustCenterEan().length() != 13){
			// Only the length is tested, so any 13-character string passes whether or not it is
			// all digits, while a 12-digit value fails.
			lValid = false;
			mLog.warn("W3700: if used, TRUSTCENTEREAN must have 13 digits");
		}
		if (getIsPaperInvoice() != null && !(getIsPaperInvoice().equals("true") || getIsPaperInvoice().equals("false"))){
			lValid = false;
			mLog.warn("W3700: if used, ISPAPERINVOICE must be \"true\" or \"false\"");
		}
		//No validation for SchemaID
		return lValid;
	}
	
	/**
	 * Null fields print as [null], so unset options stay visible in the log.
	 */
	@Override
	public String toString(){
		StringBuilder lStrBuf = new StringBuilder();
		lStrBuf.append("sendCtrlConfigId[");
		lStrBuf.append(sendCtrlConfigId);
		lStrBuf.append("] path[");
		lStrBuf.append(path);
		lStrBuf.append("] plugin[");
		lStrBuf.append(plugin);
		lStrBuf.append("] docAttr[");
		lStrBuf.append(docAttr);
		lStrBuf.append("] docPrinted[");
		lStrBuf.append(docPrinted);
		lStrBuf.append("] distType[");
		lStrBuf.append(distType);
		lStrBuf.append("] printLanguage[");
		lStrBuf.append(printLanguage);
		lStrBuf.append("] trustCenterEan[");
		lStrBuf.append(trustCenterEan);
		lStrBuf.append("] isPaperInvoice[");
		lStrBuf.append(isPaperInvoice);
		lStrBuf.append("] schemaID[");
		lStrBuf.append(schemaID);
		lStrBuf.append("]");
		return lStrBuf.toString();
	}
	
	public String getPlugin() {
		return plugin;
	}
	
	public String getDocPrinted() {
		return docPrinted;
	}
	
	public String getDistType() {
		return distType;
	}
	
	public String getIsPaperInvoice() {
		return isPaperInvoice;
	}
	
	public String getDocAttr() {
		return docAttr;
	}
	
	public String getPrintLanguage() {
		return printLanguage;
	}
	
	public String getTrustCenterEan() {
		return trustCenterEan;
	}
	
	public int getSendCtrlConfigId() {
		return sendCtrlConfigId;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getSchemaID(){
		return schemaID;
	}
	
	/**
	 * isValid checks neither plugin nor schemaID, so any value set here is accepted.
	 */
	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}
	
	public void setSchemaID(String schemaID) {
		this.schemaID = schemaID;
	}
	
	public void setTrustCenterEan(String trustCenterEan) {
		this.trustCenterEan = trustCenterEan;
	}
	
	public void setDocPrinted(String docPrinted) {
		this.docPrinted = docPrinted;
	}
	
	public void setDistType(String distType) {
		this.distType = distType;
	}
	
	public void setIsPaperInvoice(String isPaperInvoice) {
		this.isPaperInvoice = isPaperInvoice;
	}
	
	public void setDocAttr(String docAttr) {
		this.docAttr = docAttr;
	}
	
	public void setPrintLanguage(String printLanguage) {
		this.printLanguage = printLanguage;
	}
	
	public void setSendCtrlConfigId(int sendCtrlConfigId) {
		this.sendCtrlConfigId = sendCtrlConfigId;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}
