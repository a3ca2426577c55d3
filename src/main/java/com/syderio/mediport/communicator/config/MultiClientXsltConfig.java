/*
 * Holds one XSLT entry of a client: an id, an XSD path and an XSLT file path. isValid checks only
 * that the XSLT file exists, via FileUtils.fileExists; the XSD path is stored and printed but not
 * checked here.
 */
package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.utility.FileUtils;

import org.apache.log4j.Logger;

public class MultiClientXsltConfig {

	private static Logger mLog = Logger.getLogger(MultiClientXsltConfig.class);
	private int xsltConfigId = -1;
	private String xsd;
	private String xslt;

	/**
	 * Reads the file system at call time, so the result can change if the file is later moved or
	 * deleted.
	 */
	public boolean isValid() {
		boolean lValid = true;
		if (!FileUtils.fileExists(xslt)) {
			mLog.warn("W3800: CLIENT.x.XSLT.y.XSLT=[" + xslt + "]:configured xslt file does not exist");
			lValid = false;
		}
		return lValid;
	}

	public int getXsltConfigId() {
		return xsltConfigId;
	}

	public void setXsltConfigId(int xsltConfigId) {
		this.xsltConfigId = xsltConfigId;
	}

	public String getXsd() {
		return xsd;
	}

	public void setXsd(String xsd) {
		this.xsd = xsd;
	}

	public String getXslt() {
		return xslt;
	}

	public void setXslt(String xslt) {
		this.xslt = xslt;
	}

	@Override
	public String toString() {
		StringBuilder lStrBuf = new StringBuilder();
		lStrBuf.append("xsltConfigId[");
		lStrBuf.append(xsltConfigId);
		lStrBuf.append("] xsd[");
		lStrBuf.append(xsd);
		lStrBuf.append("] xslt[");
		lStrBuf.append(xslt);
		lStrBuf.append("]");
		return lStrBuf.toString();
	}
}
