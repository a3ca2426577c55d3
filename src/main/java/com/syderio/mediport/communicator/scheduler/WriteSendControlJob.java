/*
 * Collects XML documents from each client's configured send-control directories, turns the usable
 * ones into invoice entries and writes one send control file per configuration that lists them.
 * writeSendControls drives the run: for each matching configuration it reads every document,
 * checks well-formedness with checkwellformedness, normalises the suffix, builds a CInvoice with
 * createCInvoice, moves accepted documents into the client's send directory and finally calls
 * createSendControl. createCInvoice combines three sources for the document attribute: fixed
 * schema names, the configured DOCATTR and a scan of the XML by getDocAttr, which also yields a
 * reference that replaces the file-name-based ID. A document that fails is skipped or sent to the
 * error directory without stopping the others. An MGIoException, IOException or other Exception
 * reaching writeSendControls ends the run for all remaining configurations and clients.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.config.MultiClientSendCtrlConfig;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.PostDocumentFilter;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.WriteSendControl;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CInvoice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class WriteSendControlJob extends SkipableJob
{
	private static Logger mLog           = Logger.getLogger(WriteSendControlJob.class);
	/**
	 * Lowercased schema file names whose documents must always use DocAttr "direct";
	 * createCInvoice compares lowercased schema locations against them.
	 */
	private String[] directXsdsLowerCase = {"generalinvoiceresponse_430.xsd", "hospitalmcdrequest_430.xsd", "hospitalmcdresponse_430.xsd", "statusrequest_430.xsd", "statusresponse_430.xsd", 
										    "ebppinvoicerequest_100.xsd", "ebppadminmessage_100.xsd", "generalcreditrequest_430.xsd", "generalcreditresponse_430.xsd", "generalformrequest_430.xsd", 
											"generalformresponse_430.xsd", "generalnotification_430.xsd", "generalnotification_440.xsd", "generalinvoiceresponse_440.xsd", "hospitalmcdrequest_440.xsd", "hospitalmcdresponse_440.xsd"};
	/**
	 * Set view of the names above for lookup by exact lowercase string; it is built once per job
	 * instance.
	 */
	private HashSet<String> directXsdsLowerCaseSet = new HashSet<String> (Arrays.asList(directXsdsLowerCase));
	
	/**
	 * Runs the write send control job
	 */
	@Override
	public void execute_internal()
	{
		/*
		 * The "Error" error should only be raised if no other object/class within the layer catches it. 
		 * Even errors with which no further action can be undertaken should be reported this way
		 * The message should be clearly visible to a higher level application managing all layers
		 * OK - for the MGLight system, always exit
		 */
	    try
	    {
	        // A null plugin selects only send-control configurations that have no plugin set.
	        writeSendControls(null);
	    }
	    catch (Error er)
	    {
	        mLog.error("E3818: Unexpected error, exiting", er);
	        // Any Error escaping the run is logged and ends the whole process with exit status 1.
	        System.exit(1);
	    }
	}

	/**
	 * Motor method
	 */
	public void writeSendControls(String plugin)
	{
		MultiClientConfig lMCC = null;
		try
		{
			MGInputHandler lINHandler = null;
			int lClientNo;
			// Clients are taken in list order from the static MGConfig.MultiClientList.
			for (int lClient=0; lClient < MGConfig.MultiClientList.size(); lClient++)
			{
				lMCC = MGConfig.MultiClientList.get(lClient);
				lClientNo = lMCC.getClientId();
				// One handler per client, bound to its send and error directories; it is used for
				// reading, renaming, moving, erroring and writing the control file for every
				// configuration of that client.
				lINHandler = new MGInputHandler(lMCC.getSendDir(),lMCC.getErrorDir());
				// Process each send control configuration in the for statement below
				HashMap<Integer,MultiClientSendCtrlConfig> lConfigList = lMCC.getSendCtrlConfigList();
				// HashMap key order is unspecified, so the order in which configurations are
				// processed and control files are written is not fixed.
				for (Integer lConfig : lConfigList.keySet())
				{
    				MultiClientSendCtrlConfig lMCSCConfig = lConfigList.get(lConfig);
    				// A configuration matches when both plugins are null or both are equal
    				// non-null strings; with plugin "X" only configurations naming "X" run.
    				if ((lMCSCConfig.getPlugin() == null && plugin == null) // Standard config, no plugin
    				    || (lMCSCConfig.getPlugin() != null && lMCSCConfig.getPlugin().equals(plugin)))
    				{
        				CChannel lcChannel = new CChannel(lMCSCConfig.getPath());
        				// A null list means the directory is missing or unreadable and is reported
        				// in the else branch below.
        				List<CDocument> lDocList = lINHandler.getXmlDocuments(lcChannel); 
        				if (lDocList != null)
        				{
            				int i; CDocument lDoc; 
            				// These two lists are filled together, so entry i of one belongs to
            				// entry i of the other; the move loop depends on this alignment.
            				List<CDocument> lMoveDocList = new ArrayList<CDocument>();
            				ArrayList<CInvoice> lCInvoicesList = new ArrayList<CInvoice>();            				
            				for (i=0; i<lDocList.size(); i++)
            				{
            					lDoc = lDocList.get(i);
                                // The returned document carries the file bytes in mXmlContent,
                                // which all later parsing reads.
                                lDoc = lINHandler.input(lDoc); // Read content of this file like the gateway would
            					String lOrigFileIdent = lDoc.mFileIdentifier;
            					CInvoice lCInvoice;        					
            					// A document that is not well-formed is skipped here without being
            					// moved, so it stays in its directory.
            					if(!checkwellformedness(lDoc)){
            						continue;            					
            					}
            					
            					// If suffix is not ".xml" then rename the file to end with ".xml"
            					if (!lOrigFileIdent.endsWith(".xml"))
            					{
            						// Replaces the last three characters with "xml", e.g.
            						// "in/inv.XML" becomes "in/inv.xml" and "in/inv.txt" becomes
            						// "in/inv.xml".
            						lDoc.mFileIdentifier = 
            							lOrigFileIdent.substring(0,lOrigFileIdent.length()-3) +
            							"xml";
            						// If the rename fails the file keeps its old name and is left
            						// out of this control file.
            						if (!lINHandler.rename(lOrigFileIdent, lDoc.mFileIdentifier))
            						{
            							mLog.error("E3811: Failed to rename [" + 
            									   lOrigFileIdent + 
            									   "] to [" +
            									   lDoc.mFileIdentifier + 
            									   "] - ignoring this document");
            							continue;
            						}
            						mLog.info("I3812: Processing document [" + 
            								   lOrigFileIdent + 
            								   "] using new suffix \".xml\"");
            					}
            					// A null result means the control data could not be built or
            					// conflicts with the configuration.
            					lCInvoice = createCInvoice(lINHandler, lDoc, lClientNo, lMCSCConfig);
            					if (lCInvoice == null)
            					{
            						mLog.error("E3801: SendControl-information for document[" + lDoc.mFileIdentifier + "]" +
            								   " incomplete - moving document to error directory[" + lMCC.getErrorDir() + "]");
            						lINHandler.moveToErrorChannel(lDoc, true);
            					}
            					else
            					{
        	        				mLog.info("I3809: Document [" + lDoc.mFileIdentifier +
        	        							   "] will be included in next send control file");
        	        				lMoveDocList.add(lDoc);
            						lCInvoicesList.add(lCInvoice);
            						// The bytes are released once the invoice data has been taken
            						// from them; only identifiers are needed afterwards.
            						lDoc.mXmlContent = null;
            					}
            				}
            				// Both directories are compared with forward slashes and no trailing
            				// slash, e.g. "C:\out\" becomes "C:/out"; documents already in the
            				// send directory are not moved.
            				for (CDocument lDoc1 : lMoveDocList) {
    	                        String lDocName = lDoc1.mFileIdentifier;
    	                        lDocName = lDocName.replace('\\', '/');
    	                        int lIdx = lDocName.lastIndexOf("/");
    	                        String lSrcFilePath = lDocName.substring(0,lIdx);
    	                        String lTrgFilePath = lMCC.getSendDir();
    	                        lTrgFilePath = lTrgFilePath.replace('\\', '/');
    	                        if (lTrgFilePath.endsWith("/"))
    	                            lTrgFilePath = lTrgFilePath.substring(0,lTrgFilePath.length()-1);
    	                        if (!lSrcFilePath.equals(lTrgFilePath)) {
        	                        String lFileName = lDocName.substring(lIdx+1);
        	                        CDocument lTargetDoc = new CDocument(lMCC.getSendDir()+"/"+lFileName);
        	                        try {
        	                            // Copy followed by delete acts as the move; an
        	                            // MGIoException from either step is handled below.
        	                            lINHandler.copy(lDoc1, lTargetDoc);
        	                            lINHandler.delete(lDoc1);
        	                        } catch (MGIoException ex) {
        	                            // A failed move takes the invoice out of the control file;
        	                            // the document is taken up again on the next run.
        	                            mLog.warn("W3808: Failed move [" + 
        	                                lSrcFilePath + "] to [" + lTrgFilePath +
        	                                "]: [" + ex.getMessage() + "]");
        	                            // The invoice is set to null instead of removed so that
        	                            // later documents keep their matching indices; indexOf
        	                            // finds the position through CDocument.equals.
        	                            lCInvoicesList.set(lMoveDocList.indexOf(lDoc1), null);
        	                            continue;
        	                        }
        	                        if (mLog.isDebugEnabled()) 
        	                            mLog.debug("Document [" + lDoc1.mFileIdentifier + "] moved from [" + 
        	                                    lSrcFilePath + "] to [" + lTrgFilePath + "] directory");        	            				
    	                        }
            				}
            				// All null placeholders left by failed moves are dropped together
            				// after the loop.
            				lCInvoicesList.removeAll(Collections.singleton(null));
            				// Called even when no document was accepted; createSendControl writes
            				// nothing for an empty list.
            				createSendControl(lINHandler,lCInvoicesList,lMCC.getSendDir());
        				}
        				else
        				{
        					mLog.error("E3802: Configured directory[" + lMCSCConfig.getPath() + "] does not exist or is not accessible");
        				}
            		}
				}
			}
		}
		catch (MGIoException ex)
		{
			// Any exception caught here ends processing of every configuration and client not yet
			// handled in this run.
			mLog.warn("W3803: [" + ex.getMessage() + "]");			
		}
		catch (IOException ex)
		{
			mLog.warn("W3804: [" + ex.getMessage() + "]");			
		}
		catch (Exception ex)
		{
			mLog.error("E3817: Unexpected exception", ex);
		}
	}
	
	/**
	 * Checks whether given file is well formed
	 * @param pDoc file to be checked
	 * @return true if well formed, false otherwise
	 */
	private boolean checkwellformedness(CDocument pDoc){
		// Stays false on every failure path; only a complete parse sets it.
		boolean ok = false;
		try{		    
		    // A new factory is created for every document.
		    SAXParserFactory spfactory =  SAXParserFactory.newInstance();
		    // do not resolve external entities or DTDs
		    spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // This Apache Xerces feature stops the non-validating parser from loading a referenced
		    // DTD.
		    spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    SAXParser saxParser = spfactory.newSAXParser();
		    // The handler ignores all events; the parse is run only to detect syntax errors, which
		    // surface as SAXException.
		    DefaultHandler dh = new DefaultHandler();
		    saxParser.parse(new ByteArrayInputStream(pDoc.mXmlContent), dh);
		    ok = true; 		    
		} catch (ParserConfigurationException ex) {
		    // A parser configuration failure is logged only at debug level, so the document is
		    // skipped silently unless debug logging is on.
		    if (mLog.isDebugEnabled()) mLog.debug(ex.getMessage());
		} catch (SAXException ex){ 
			mLog.error("File[" + pDoc.mFileIdentifier +"]"  + " is NOT well-formed, ignoring this document. Reason: "  + ex.getMessage());			
		} catch (IOException ex){
			mLog.error("Cannot read file["+ pDoc.mFileIdentifier + "]:" + ex.getMessage());			
		}
		return ok;
	}
	
	/**
	 * Fills a CInvoice-object
	 */
	protected CInvoice createCInvoice(MGInputHandler pINHandler,
			               CDocument pDoc,
			               int pClientNo,
			               MultiClientSendCtrlConfig pMCSCConfig)
	{
		CInvoice lCInvoice = new CInvoice();
		// The file name is the part after the last slash; the whole identifier when there is none.
		// senderDocID drops its last four characters, e.g. "inv123.xml" gives "inv123", and may
		// later be replaced by the XML reference.
		String lDoc = pDoc.mFileIdentifier;
		String lProperty;
		lDoc = lDoc.replace('\\', '/');
		int lIdx = lDoc.lastIndexOf("/");
		String lFileName = lDoc.substring(lIdx+1);
		
		// SENDERDOCID = DOCID
		lCInvoice.senderDocID = lFileName.substring(0,lFileName.length()-4);
		lCInvoice.fileName = lFileName;
		
		// determine xsd
		String schemas[] = (new XmlUtils()).getSchemaNames(new ByteArrayInputStream(pDoc.mXmlContent), false); // don't trim path to schema location
        // With trimming disabled each entry may still be a whitespace-separated "namespace
        // location" pair.
        if (schemas.length == 0)
        {
            mLog.error("E3813: FILE[" + pDoc.mFileIdentifier + "]: Schema name not found (tried to read schemaLocation in xml) => cannot determine DocAttr");
            return null;
        }
		// The first entry is kept unsplit before the loop below overwrites each entry with its
		// last whitespace-separated token, e.g. "ns generalInvoiceResponse_430.xsd" becomes
		// "generalInvoiceResponse_430.xsd".
		String tmpSchemaName = schemas[0];
		for(int i = 0; i < schemas.length; i++) {
			String part[] = schemas[i].split("\\s");// "namespace location" pairs -> just cut namespace
			schemas[i] = part[part.length -1];
		}
		
		// The whole lowercased location token is compared with bare file names.
		if(directXsdsLowerCaseSet.contains(schemas[0].toLowerCase())){ // compare to known 'direct' schemas
			lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
			mLog.info("I3815: FILE[" + pDoc.mFileIdentifier + "] is of schema type [" + schemas[0] + "] => using DocAttr=\"direct\"");						
		}		
		else if((schemas.length >= 2) && schemas[0].toLowerCase().equals("generalcontainer_430.xsd") && directXsdsLowerCaseSet.contains(schemas[1].toLowerCase())){
			// OR this is a GeneralContainer and contains one of the known 'direct' schemas
			lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
			// A GeneralContainer counts as direct only when its second schema is one of the direct
			// names.
			mLog.info("I3816: FILE[" + pDoc.mFileIdentifier + "] is of schema type [" + schemas[0] + "] containing ["+ schemas[1] + "] => using DocAttr=\"direct\"");
		}
		
		// getDocAttr picks its reference rule from mSchemaName, so the first schemaLocation entry
		// is set there temporarily and the original value is restored right after.
		String origSchema = pDoc.mSchemaName;
		pDoc.mSchemaName = tmpSchemaName; // get the 'real' schema for execution of the doc scan
		DocScanResult scannedDocumentAttributes = getDocAttr(pDoc);
		pDoc.mSchemaName = origSchema;
		
		// a configured docattr takes precedence
		lProperty = pMCSCConfig.getDocAttr();
		if(lProperty != null){ 
		    // Any value other than the three names below, compared case-insensitively, maps to
		    // DIRECT, e.g. "direct" or a misspelt value.
		    DocumentType.DocAttr.Enum configuredDocAttr = DocumentType.DocAttr.DIRECT;
		    if (lProperty.equalsIgnoreCase("Tiers_Payant")) {
		        configuredDocAttr = DocumentType.DocAttr.TIERS_PAYANT;
		    }
		    else if (lProperty.equalsIgnoreCase("Tiers_Garant_Manuell")){
		        configuredDocAttr = DocumentType.DocAttr.TIERS_GARANT_MANUELL;
		    }
		    else if (lProperty.equalsIgnoreCase("Tiers_Garant_Direct")){
		        configuredDocAttr = DocumentType.DocAttr.TIERS_GARANT_DIRECT;
		    }
		    // This is the configured docattr, but if the schema also tells us the workflow ('direct' schemas above)
            // then both must match, otherwise there is a configuration error
		    if(lCInvoice.docAttr != null && !lCInvoice.docAttr.equals(configuredDocAttr)){
				// A schema that demands "direct" but a configured non-direct value rejects the
				// document; the caller then moves it to the error directory.
				mLog.error("E3814: FILE[" + pDoc.mFileIdentifier + 
						"] is of schema type [" + schemas[0] + "] " + (schemas.length >= 2? ("containing [" + schemas[1] + "] "): "") +"and always requires DocAttr=\"direct\", "
								+ "but configured is CLIENT."+ pClientNo + ".DIR." +
						pMCSCConfig.getSendCtrlConfigId() + ".DOCATTR=" + configuredDocAttr.toString());
				return null;
			}
			// save configured value to docattr
		    lCInvoice.docAttr = configuredDocAttr;
		}else if (lCInvoice.docAttr == null){ // if config not specified and no direct schema
			// Used only without a configured value and without a direct schema; an empty scan
			// result leads to the DIRECT default below.
			lCInvoice.docAttr = scannedDocumentAttributes.workFlow; // take from xml
			if (lCInvoice.docAttr == null)
	        {
	            lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
	            mLog.info("I3805: FILE["+ pDoc.mFileIdentifier + "]: DOCATTR not configured, and did not find workflow (tiers payant or tiers garant) in xml => using DocAttr=\"direct\"");
	        }
		}

        // use the reference found in the xml, if any
        if (scannedDocumentAttributes.reference != null && !scannedDocumentAttributes.reference.isEmpty()) {
            // This runs before subject is copied from senderDocID, so the XML reference also
            // becomes the subject.
            lCInvoice.senderDocID = scannedDocumentAttributes.reference;
        }

		// DOCPRINTED
		lProperty = pMCSCConfig.getDocPrinted(); 
		// Only the exact string "false" turns printing off; "False" or any other value keeps true.
		lCInvoice.docPrinted = true; 
		if (lProperty != null && lProperty.equals("false"))
			lCInvoice.docPrinted = false;
			
		// DISTTYPE
		lProperty = pMCSCConfig.getDistType(); 
		lCInvoice.distType = 0; 
		// Only the exact string "1" selects distribution type 1; anything else, including null,
		// gives 0.
		if (lProperty != null && lProperty.equals("1"))
			lCInvoice.distType = 1;
		
		// SUBJECT
		lCInvoice.subject = lCInvoice.senderDocID;
		
		// DocSize
		lCInvoice.docSize = pDoc.DOCSIZE;

		// PRINTLANGUAGE
		lProperty = pMCSCConfig.getPrintLanguage(); 
		// Only the exact strings "F" and "I" change the language; every other value keeps D.
		lCInvoice.printLanguage = DocumentType.PrintLanguage.D; // Default
		if (lProperty != null)
		{
		    if (lProperty.equals("F"))
				 lCInvoice.printLanguage = DocumentType.PrintLanguage.F; 
			if (lProperty.equals("I"))
				 lCInvoice.printLanguage = DocumentType.PrintLanguage.I;
		}
		
		// TRUSTCENTER-EAN
		lCInvoice.trustCenterEan = pMCSCConfig.getTrustCenterEan(); 
		
		// TRANSPORTATTRIBUT isPAPERINVOICE
		lProperty = pMCSCConfig.getIsPaperInvoice();
		// Without a configured value isPaperInvoice is left unset; any value other than exactly
		// "true" becomes "false".
		if (lProperty != null)
		{
			if (lProperty.equals("true"))
				lCInvoice.isPaperInvoice = "true";
			else
				lCInvoice.isPaperInvoice = "false";			
		}

		// TRANSPORTATTRIBUT setSCHEMAID
		lCInvoice.schemaID = pMCSCConfig.getSchemaID(); 

		return lCInvoice;
	}
	
	/**
	 * Creates SendControl-file
	 */
	private void createSendControl(MGInputHandler pINHandler,
			                       ArrayList pCInvoicesList, String pDir)
		throws IOException, MGIoException
	{
		WriteSendControl sendControl = new WriteSendControl();
		
		// Add all invoices
		for (int i=0; i<pCInvoicesList.size(); i++)
		{
			// The list is raw, so each element is cast; every element is expected to be a
			// CInvoice.
			sendControl.addInvoice((CInvoice)pCInvoicesList.get(i));
		}
		
		// Validate and return document as ByteArray
		if (sendControl.numberOfInvoices() > 0)
		{
			// A null result means validation failed; then no file is written and nothing is logged
			// here.
			byte[] sendControlByteArray = sendControl.validateAndReturnDocument();
			
			// If validation was ok, write the SendControl-File
			if (sendControlByteArray != null)
			{
				// Find new name for the SendControl-file
				int lFileCounter = 0;
				String lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml";
				
				// First write the SendControl-file as a temporary file
				// with postfix .tmp and then rename to .xml
				pINHandler.outputGeneric(
								pDir + "/" + 
								MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp", 
								sendControlByteArray); // write temp-file
				// Probes for a free name by counting up, e.g. with "X.xml" and "X.1.xml" present
				// the file becomes "X.2.xml"; the content is already complete in the .tmp file
				// before the final name appears.
				while (pINHandler.exists(pDir + "/" + lSendCtrlName))
				{
					lFileCounter ++;
					lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + 
										"." + lFileCounter + ".xml"; // new name for send control
				}
				// rename temp-file to SendDir with correct name
				if (!pINHandler.rename(pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp", 
				                       pDir + "/" + lSendCtrlName))
				{
					// By this point the documents have already been moved into the send directory.
					mLog.error("E3806: Failed to rename [" + 
							    pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp" +
							    "] to [" + pDir + "/" + lSendCtrlName + "]");
				}
				else
					mLog.info("I3810: Send control file [" + pDir + "/" + 
							  lSendCtrlName + "] written for [" +
							  pCInvoicesList.size() + "] documents");
			}
		}
	}
	
	/**
	 *  Reads an incoming XML-document, extracts the content of
	 *  Tiers-Payant and Tiers-Garant elements and the document reference
	 *  and returns the parsed data in a DocScanResult instance.
	 */
	private DocScanResult getDocAttr(CDocument pDoc) 
	{
	    try
	    {
	        DocScanResult result = new DocScanResult();
	        XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.POSTDOCUMENT);
	        // The filters wrap one another, and lParent always holds the outermost one; parsing
	        // through it runs the whole chain in one pass.
	        XMLReader    lParent = new PostDocument(lParser.getHandler());
	        // With an empty attribute name the filter only collects matching elements, whose count
	        // decides the workflow.
	        PostDocumentFilter lFTP = new PostDocumentFilter(lParent, "invoice:tiers_payant", "");
	        PostDocumentFilter lFTG = new PostDocumentFilter(lFTP, "invoice:tiers_garant", "");
	        lParent = lFTG;
	        
	        String schemaLowerCase = pDoc.mSchemaName.toLowerCase();
	        
            // Each id filter below records the given attribute of the listed elements; the list
            // ending in a comma is passed as it stands.
            PostDocumentFilter lReqId = new PostDocumentFilter(lParent, "invoice:invoice,mcd:invoice,credit:credit,form:form,", "request_id");
            lParent = lReqId;
	        PostDocumentFilter lInvId = new PostDocumentFilter(lParent, "invoice:invoice,invoice:reminder", "invoice_id");
	        lParent = lInvId;
            PostDocumentFilter lCredId = new PostDocumentFilter(lParent, "credit:credit,credit:xml_error", "credit_id");
            lParent = lCredId;
            
            PostDocumentFilter lRespId = new PostDocumentFilter(lParent, "invoice:reminder", "response_id");
            lParent = lRespId;
            
            PostDocumentFilter lId = new PostDocumentFilter(lParent, "xmitDocuments:body,notification:notification", new String[] {"id"});
            lParent = lId;
	            
	        // The single parse fills every filter at once; their results are read below.
	        lParser.parsePostDocument(lParent, new ByteArrayInputStream(pDoc.mXmlContent));
	        
	        // tiers payant takes precedence over tiers garant
	        if (lFTP.getElemListSize() > 0)
	        {
		        if (mLog.isDebugEnabled()) mLog.debug("Found \"invoice:tiers_payant\" in document");
		        result.workFlow = DocumentType.DocAttr.TIERS_PAYANT;
	        }
	        if (result.workFlow == null && lFTG.getElemListSize() > 0)
	        {
		        if (mLog.isDebugEnabled()) mLog.debug("Found \"invoice:tiers_garant\" in document");
		        // The scan maps tiers_garant to TIERS_GARANT_MANUELL; TIERS_GARANT_DIRECT comes
		        // only from configuration.
		        result.workFlow = DocumentType.DocAttr.TIERS_GARANT_MANUELL;
	        }

	        // The schema name picks the reference source: invoicereminderresponse_300 uses
	        // response_id; xmitdocuments_4 or generalnotification_4 use the id of the first
	        // matching element; all others try request_id, then invoice_id, then credit_id.
	        if (schemaLowerCase.endsWith("invoicereminderresponse_300.xsd"))
	        {
                result.reference = lRespId.getAttrValue();
	        }
	        else if (schemaLowerCase.contains("xmitdocuments_4") || schemaLowerCase.contains("generalnotification_4"))
	        {
	            HashMap<String, List<HashMap<String, String>>> attrMapLists = lId.getAttrMapLists();
	            if (!attrMapLists.isEmpty())
	            {
	                // Notification elements are preferred over xmitDocuments body elements.
	                List<HashMap<String, String>> vec = attrMapLists.get("notification:notification");
	                if (vec == null)
	                    vec = attrMapLists.get("xmitdocuments:body");
	                if ((vec != null) && (vec.size() > 0))
	                {
	                    HashMap<String, String> entry = vec.get(0);
	                    result.reference = entry.get("id");
	                }
	            }
	        }
	        else
	        {
	            result.reference = lReqId.getAttrValue();
	            if (result.reference == null)
	                result.reference = lInvId.getAttrValue();
	            if (result.reference == null)
	                result.reference = lCredId.getAttrValue();
	        }
	        return result;
        }
        catch (XmlParserException ex)
	    {
		    mLog.error("E3807: Parse exception", ex);
        }
        // On a parse error the result is empty, so the caller falls back to DIRECT and the
        // file-name-based ID.
        return new DocScanResult();
    }

	/**
	 * Both fields are null when nothing was found; workFlow is set only for tiers elements and
	 * reference only from the id filters.
	 */
	private class DocScanResult
	{
	    DocumentType.DocAttr.Enum workFlow = null;
	    String reference = null;
	}
}
