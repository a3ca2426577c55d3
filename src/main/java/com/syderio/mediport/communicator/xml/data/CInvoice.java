/*
 * Plain holder for one invoice's send settings; the document attribute and print language are
 * typed as SendControl10 DocumentType enums, and every field is public with no accessors.
 */
package com.syderio.mediport.communicator.xml.data;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;

//--- Purpose: Chunk of data for invoice-types
public class CInvoice {
	public String senderDocID = null;
	public String fileName = null;
	public DocumentType.DocAttr.Enum docAttr = null;
	public boolean docPrinted = false;
	public int distType;
	public String subject = null;
	public long docSize;
	public DocumentType.PrintLanguage.Enum printLanguage = null;
	public String trustCenterEan = null;
	public String isPaperInvoice = null;
	public String schemaID = null;
}
