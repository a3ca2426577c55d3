package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument;
import com.syderio.mediport.communicator.xml.data.CInvoice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;

/**
 * Generate XMLBeans SendControl10 Document  
 */
public class WriteSendControl extends BaseDocGenerator
{
	private static Logger mLog = Logger.getLogger(WriteSendControl.class);

	/**
	 * Default schema location 
	 */
	public static final String SCHEMA_LOCATION_SENDCONTROL = "http://www.syderio.ch/mpc/XSD SendControl10.xsd";
	
	private DocumentsToSendDocument lMainDocument;

	public WriteSendControl()
	{
		super();

		initDefaultXmlOptions();
		lMainDocument = DocumentsToSendDocument.Factory.newInstance();
		// The root DocumentsToSend element must exist before addInvoice adds Document children to
		// it.
		lMainDocument.addNewDocumentsToSend();
	}
	
	/**
	 * Set invoice specific parameters for each invoice
	 * @param lSingledoc
	 * @param invoice
	 */
    public void setDocumentTypeAttributes(DocumentType lSingledoc,
        CInvoice invoice) 
	{
        // Required fields are copied as they are. trustCenterEan, isPaperInvoice and schemaID are
        // set only when non-null; a null leaves that attribute out of the XML.
        lSingledoc.setSenderDocId(invoice.senderDocID);
        lSingledoc.setFileName(invoice.fileName);
        lSingledoc.setDocAttr(invoice.docAttr);
        lSingledoc.setDocPrinted(invoice.docPrinted);
        lSingledoc.setDistType(invoice.distType);
        lSingledoc.setSubject(invoice.subject);
        lSingledoc.setDocSize(invoice.docSize);
        lSingledoc.setPrintLanguage(invoice.printLanguage);
        if (invoice.trustCenterEan != null)
            lSingledoc.setTrustCenterEAN(invoice.trustCenterEan);
        if (invoice.isPaperInvoice != null)
        {
            // Only the exact string "true" gives true. "TRUE" or "yes" are written as false.
            if (invoice.isPaperInvoice.equals("true"))
                lSingledoc.setIsPaperInvoice(true);
            else
                lSingledoc.setIsPaperInvoice(false);
        }
        if (invoice.schemaID != null)
            lSingledoc.setSchemaID(invoice.schemaID);
    }
	
	/**
	 * Each invoice (document) is added to this SendControl data structure
	 * @param invoice
	 * @see com.syderio.mediport.communicator.xml.data.CInvoice
	 */
    public void addInvoice(CInvoice invoice)
	{
		DocumentType lSingledoc;
		// addNewDocument appends first, so the array size right after it is 1 only for the first
		// invoice.
		lSingledoc = lMainDocument.getDocumentsToSend().addNewDocument();

		//add namespace info only for the first SendControlDocument element
		if (lMainDocument.getDocumentsToSend().sizeOfDocumentArray() == 1)
			addNamespaceInfo(lSingledoc, SCHEMA_LOCATION_SENDCONTROL);
			
		setDocumentTypeAttributes(lSingledoc, invoice);

	}

	/**
	 * Build up the SendControlFile XML for Post/LowLevel 
	 * 
	 * @return byte[] of XML file
	 * @throws java.io.IOException pass exception to caller
	 */
    public byte[] validateAndReturnDocument()
		throws IOException
	{
	    XmlOptions validateOptions = new XmlOptions();
	    ArrayList errorList = new ArrayList();
	    // validate adds an XmlError to this list for each problem it finds.
	    validateOptions.setErrorListener(errorList);
	    
	    //validate xml and report any errors
    	if(!lMainDocument.validate(validateOptions))
	    {
    		for (int i=0; i < errorList.size(); i++)
	    	{
	    		XmlError error = (XmlError)errorList.get(i);
	    		mLog.error("E3901: " + error.getMessage());
	    	}
	    }
	    
		// Reached whether or not validation passed. Errors are only logged and the document is
		// still saved and returned.
		ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
		save(lMainDocument, lByteArrayOutputStream);
		return lByteArrayOutputStream.toByteArray();
	}
	
	/**
	 * Returns number of invoices in SendControl document
	 * 
	 * @return number of invoices in SendControl document
	 */
	public int numberOfInvoices(){
		// Counts Document elements, one for each addInvoice call.
		return lMainDocument.getDocumentsToSend().sizeOfDocumentArray();
	}
}
