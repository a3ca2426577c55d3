/*
 * Holds one send control file entry, mostly as strings. toString renders it as an XML-like
 * Document start tag with one attribute per field, and writes "undefined" for each null string.
 */
package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Data from the Sendcontrolfile
public class CSendControlFileEntry {
	public String DOCATTR = null;
	public String DOCPRINTED = null;
	public String FILENAME = null;
	public String PRINTLANGUAGE = null;
	public String SENDERDOCID = null;
	public String SUBJECT = null;
	/**
	 * -1 marks an unset number, since these primitive fields cannot be null.
	 */
	public int DISTTYPE = -1;
	public long DOCSIZE = -1;
	public String TRUSTCENTEREAN = null;
	public String ISPAPERINVOICE = null;
	public String SCHEMAID = null;
	
	/**
	 * Numbers are printed as they are, so an unset entry shows DocSize="-1" and DistType="-1".
	 * Attribute order is fixed: SenderDocId, FileName, DocAttr, DocPrinted, DocSize, Subject,
	 * DistType, PrintLanguage, TrustCenterEAN, IsPaperInvoice, SchemaID.
	 */
	public String toString() {
		StringBuilder loutputStr = new StringBuilder();
		loutputStr.append("<Document SenderDocId=\"");
		if (null != SENDERDOCID) {
			loutputStr.append(SENDERDOCID);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" FileName=\"");
		if (null != FILENAME) {
			loutputStr.append(FILENAME);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" DocAttr=\"");
		if (null != DOCATTR) {
			loutputStr.append(DOCATTR);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" DocPrinted=\"");
		if (null != DOCPRINTED) {
			loutputStr.append(DOCPRINTED);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" DocSize=\"");
		loutputStr.append(DOCSIZE);
		loutputStr.append("\" Subject=\"");
		if (null != SUBJECT) {
			loutputStr.append(SUBJECT);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" DistType=\"");
		loutputStr.append(DISTTYPE);
		loutputStr.append("\" PrintLanguage=\"");
		if (null != PRINTLANGUAGE) {
			loutputStr.append(PRINTLANGUAGE);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" TrustCenterEAN=\"");
		if (null != TRUSTCENTEREAN) {
			loutputStr.append(TRUSTCENTEREAN);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" IsPaperInvoice=\"");
		if (null != ISPAPERINVOICE) {
			loutputStr.append(ISPAPERINVOICE);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\" SchemaID=\"");
		if (null != SCHEMAID) {
			loutputStr.append(SCHEMAID);
		} else { loutputStr.append("undefined"); }
		loutputStr.append("\">");
		
		return loutputStr.toString();
	}
}
