/*
 * Sends the XML documents listed in each client's send control file to a remote client, one
 * control file after another per configured client. Each document is loaded and its schema name is
 * read from the document. When enabled, the document is validated against local XSD files and
 * checked against stored MD5 hashes to reject repeat sends. A sent document is logged, its hash
 * stored, and it is archived and deleted; a failed one goes to the error directory. The position
 * reached in a control file is kept in its CSendFileInfo. It is stored in the database when a run
 * stops early or gets no response, and the static reload flag makes the next run resume from it.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.Utility;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Scheduled job whose work runs in execute_internal; every other method here is a helper called
 * from that path, and the two inner classes serve validation and error signalling.
 */
public class SendControlFileJob extends SkipableJob {
	
	private static Logger				mLog								= Logger.getLogger(SendControlFileJob.class);
	/**
	 * Success counter, incremented once per document the remote client answered; static and
	 * public, so it accumulates across job instances and is never reset here.
	 */
	public static int									mNbrDocSend							= 0; 
	/**
	 * Failure counter, incremented once per document that went through processClientSendError;
	 * shared and never reset in the same way as the success counter.
	 */
	public static int									mNbrDocError						= 0; 

	/**
	 * Static, so it outlives one job instance; starting true makes the first run consult the
	 * database for a stored position, a null server response sets it true again, and
	 * updateSendControlFile clears it once the position has been reconciled.
	 */
	private static boolean 		mLoadSendControlFileFromDB			= true; // next expiry reloads the SendControlFile from database
	/**
	 * Becomes true once the scheduler reports a stop and is never reset, so it ends the document
	 * loop and every later pass of the control-file loop for this instance.
	 */
	private boolean						mServerHasToStop					= false;
	
	/**
	 * Shared helper used only to read schemaLocation names from document content.
	 */
	private static XmlUtils xmlUtils = new XmlUtils();

	public SendControlFileJob() {
	}

	/**
	 * Runs one job cycle: prunes old sent-document hashes, optionally aborts when the address book
	 * timestamp is missing, processes every client's control files, and finally asks the database
	 * for a checkpoint.
	 */
	public void execute_internal() {
		
		MGInputHandler lINHandler = null;
		// The pattern includes milliseconds, so two control files processed within the same second
		// still get separate archive subdirectories.
		SimpleDateFormat lSdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_S") ;
		
		// first remove hashcodes of older sent documents
		if (MGConfig.CHECK_SENTDOCUMENTS_UNIQUE) {
			JDConnection lCon = JDConnectionPool.getInstance().getConnection();
			try {
				// Pruning happens before any sending, so duplicate checks in this run only see
				// hashes the database still keeps; a failure is logged and sending continues.
				lCon.deleteOlderSentDocHashesRecords();
			} catch (SQLException sqlEx) {
				mLog.error("E2507: Cannot delete hashes of sent documents [" + sqlEx.getMessage() + "]");
			} finally {
				if (null != lCon)
					lCon.closeConnection();
			}
		}
		// when enabled: retrieve last AddressBook-Repository-update timestamp
		// and bypass sending if it is missing
		if (MGConfig.CHECK_SENTDOCUMENTS_ADDRBOOK) {
			JDConnection lCon = JDConnectionPool.getInstance().getConnection();
			try {
				Timestamp lLastClientUpdate = lCon.getLastPartnerUpdate();
				// A null timestamp returns from the whole method, so no client is processed and
				// the checkpoint at the end is skipped too; an SQLException here only logs and
				// sending proceeds.
				if (lLastClientUpdate==null) {
					mLog.info("I2502 : Actual Timestamp for AddressBook Repository not found - assuming repository is not up-to-date - going to bypass sent files");
					return;
				}
			} catch (SQLException sqlEx) {	
				mLog.error("E2509: [" + sqlEx.getMessage() + "]");
			} finally {
				if (null != lCon)
					lCon.closeConnection();
			}
		}
		
		// Clients are handled in list order; a stop request still lets this loop run, but each
		// client's inner loop then ends at once.
		for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++)
		{
			MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);
			boolean lFoundSendControlFile = true;
			boolean lSendError = false;
			// Repeats while a control file is found, so several control files in one send
			// directory are handled in turn, since execute_end deletes or stores each before the
			// next lookup. When changeCert returns true the pass does nothing.
			while(lFoundSendControlFile && !mServerHasToStop)
			{			
				if (!Utility.changeCert()) {
					try {
						lINHandler = new MGInputHandler(lMCC.getSendDir(), lMCC.getErrorDir());
					} catch(MGIoException pIoException) {
						mLog.fatal("F2501: Can't create InputHandler [" + pIoException.getMessage() + "]");
						// Failing to build the input handler terminates the JVM rather than
						// skipping the client.
						System.exit(1);
					}
					CSendFileInfo lSfInfo = lINHandler.getSendFileInfo();
					// A missing control file ends the inner loop and moves on to the next client.
					lFoundSendControlFile = lSfInfo.mExists;				
					if (true == lFoundSendControlFile) {
						// provide directory for sent docs archiving if configured
						if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE){
							String lDirName = lSdf.format(new Date()) ;
							try {
								lINHandler.setArchiveDir(lMCC.getSendArchiveDir() + "/" + lDirName);	
							} catch(MGIoException ex) {
								mLog.error("E2508: [" + ex.getMessage() + "]");
							}
						}
						// May replace mActPos with the position stored in the database when the
						// reload flag is set.
						lSfInfo = updateSendControlFile(lSfInfo);
						
						// The iterator already stands past mActPos documents, so only documents
						// not yet handled are sent.
						Iterator lIt = getSendControlFileIterator(lSfInfo);
						// One timestamp per control file, used as the job value in every transport
						// log entry of this file.
						long lJob = System.currentTimeMillis();
						
						// Checking the reload flag here makes a null server response stop this
						// file after the current document.
						while(!mServerHasToStop && !mLoadSendControlFileFromDB && lIt.hasNext())
						{
							CDocument lDocument = (CDocument)lIt.next();
							Exception ex = null;
							try
							{
								lDocument = lINHandler.input(lDocument);
								
								//set mSchemaName of document
								String schemas[] = xmlUtils.getSchemaNames(new ByteArrayInputStream(lDocument.mXmlContent), false);
								if (schemas.length==0) {
									mLog.error("E2511: FILE[" + lDocument.mFileIdentifier + "]: Schema name not found (tried to read schemaLocation in xml)");
									throw new MPCPrepareSendException();						
								}
								lDocument.mSchemaName=schemas[0];
								
								if (MGConfig.VALIDATE_SENTDOCUMENTS)
								{
									validateXml(lDocument,schemas);
								}	
								String lHashValue = null;
								// if only documents that have not been already sent before should be sent:
								if (MGConfig.CHECK_SENTDOCUMENTS_UNIQUE)
								{
									
									// Above MAXHASHSIZE bytes only the SenderDocID is hashed. For
									// example, with a limit of 1048576 a 2 MB document hashes
									// empty content plus its ID, so any later large document with
									// the same ID counts as a duplicate.
									if  (lDocument.mXmlContent.length <= MGConfig.MAXHASHSIZE) {
										// get hashcode of file content and its doc ID
										lHashValue = getHashOfDoc(lDocument.SENDERDOCID, lDocument.mXmlContent);
									} else  {
										// use only doc ID if documented file is too large for hash 
										 mLog.info("I2509: Document with SenderDocID[" + lDocument.SENDERDOCID + "]: Only using SenderDocID to identify multiple send attempts of this document (size > " + (MGConfig.MAXHASHSIZE/1024) + " KB)");
										 lHashValue = getHashOfDoc(lDocument.SENDERDOCID, new byte[0]);										 
									}
									JDConnection lCon2 = JDConnectionPool.getInstance().getConnection();
									try {
										// A duplicate hash, or failure to check for one, fails the
										// document through the common error path instead of
										// sending it.
										if (lCon2.identifyDuplicateSentDocument(lHashValue)) 
										{
											// Whenever a file with same content and same SenderDocID has been sent before, raise an error
											mLog.error("E2510: FILE[" + lDocument.mFileIdentifier + "]: Tried to send an already-sent document again");
											throw new MPCPrepareSendException();
										}
									} catch (SQLException sqlEx) {	
										mLog.error("E2524: FILE[" + lDocument.mFileIdentifier + "]: Failed to verify whether document has been sent already [" + sqlEx.getMessage() + "]");
										throw new MPCPrepareSendException();
									} finally {
										if (null != lCon2)
											lCon2.closeConnection();
									}
								}
								// The remote client implementation is chosen by configured class
								// name; the full client list is passed along with this client's
								// configuration.
								RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
								CResponse lResp = (CResponse)lClient.postDocument(lDocument, lMCC, 
																										MGConfig.MultiClientList);
								
								// Only a non-null response advances mActPos; on null the position
								// stays on this document, so a resume from the stored position
								// sends it again.
								if (null != lResp) {
									processClientSendSuccess(lINHandler, lSfInfo, lDocument, lResp, lJob, lHashValue);
								} else {
									if (mLog.isDebugEnabled()) {
										mLog.debug("Received empty ServerResponse");
									}   				
									// load SendControlFile from database for next run
									// of this job and exit this while loop
									mLoadSendControlFileFromDB = true;
									// Ends the control-file loop for this client as well, after
									// execute_end stores the position.
									lFoundSendControlFile = false;
								}								
								
							} catch (RemoteClientException remEx) {
								ex = remEx;
							} catch (MGIoException mEx) {
								ex = mEx;
							} catch (MPCPrepareSendException mpcEx) {
								ex = mpcEx;
							}
							// A failed document still advances mActPos so a resume skips it, and
							// lSendError makes execute_end copy the control file to the error
							// directory.
							if (ex != null) {
								processClientSendError(lINHandler,lDocument, ex, lJob);								
								lSendError = true;
								lSfInfo.mActPos++;
							} 
							// Polled after every document, so a stop takes effect between
							// documents and never in the middle of a send.
							mServerHasToStop = mServerHasToStop || MyScheduler.getHasToStop();
						}
						// Runs even when the document loop was cut short; the error flag is reset
						// so it does not carry over to the next control file.
						execute_end(lINHandler, lSfInfo, lMCC, lSendError);
						lSendError = false;
					}
				}
			} 		
		} 	
		// Reached after all clients, whether or not anything was sent.
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		try
		{
			lCon.performCheckpointAsRequired();
		} catch (SQLException ex) {
			mLog.error("E2517: Cannot perform checkpoint:" + ex.getMessage());
		} finally {
			if (null != lCon)
				lCon.closeConnection();
		}	
	}
	
	
	/**
	 * Parses the content with a validating SAX parser against XSD files under SCHEMADIR and throws
	 * MPCPrepareSendException if any warning, error or fatal error was reported, or if parsing
	 * could not run.
	 */
	private void validateXml(CDocument pDocument, String schemas[]) throws MPCPrepareSendException
	{
		// parse the document
		// set the XSD to validate the document's schema		

		MPCPrepareSendException ex = null;
	
		try 
		{									
			SAXParserFactory factory = SAXParserFactory.newInstance();
		    // JAXP schema validation through the schemaLanguage property needs a validating,
		    // namespace-aware factory; without schemaLanguage, validation would be DTD-based.
		    factory.setValidating( true );
		    factory.setNamespaceAware( true );
		    // do not resolve external entities
		    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		    
		    SAXParser parser = factory.newSAXParser();

		    // set the schema language if necessary
		    parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema"); 
		    
		    //removing url (part-before-whitespace) and replacing it with MGConfig.SCHEMADIR
		    String[] schemasWithPath = new String[schemas.length];
			// Keeps only the token after the last whitespace. For example "urn:a doc.xsd" becomes
			// SCHEMADIR + "doc.xsd"; no separator is inserted, so SCHEMADIR supplies its own.
			for (int i=0;i<schemas.length;i++) {
				String[] part = schemas[i].split("\\s");
		    	schemasWithPath[i] = MGConfig.SCHEMADIR + part[part.length-1];
			}
		    
		    // specify where the schema not specified in the XML document can be found
		    parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaSource", schemasWithPath );
	
		    // Create an XMLReader
		    XMLReader reader = parser.getXMLReader();
	
		    // Create handler
		    SimpleErrorHandler errorhandler = new SimpleErrorHandler(MGConfig.MAXVALIDATIONLOGENTRIES, pDocument.mFileIdentifier);
		    reader.setErrorHandler(errorhandler);		    

		    // Parse document
		    reader.parse( new InputSource( new ByteArrayInputStream(pDocument.mXmlContent) ) );

		    // The count includes warnings, so even a warning-only document fails validation.
		    if (errorhandler.getNumLogEntries() > 0) {
		    	ex = new MPCPrepareSendException();
		    	
		    	// Written only when the handler suppressed messages. For example, with a cap of 20
		    	// and 35 entries, 20 are logged and this line reports 35.
		    	if (errorhandler.getNumLogEntries() > MGConfig.MAXVALIDATIONLOGENTRIES) {
					mLog.error("E2512: FILE[" + pDocument.mFileIdentifier + "]: " + "Only the first [" + MGConfig.MAXVALIDATIONLOGENTRIES + "] " + "of [" + errorhandler.getNumLogEntries() + "] xml validation messages written to log");
				}
		    }
		}
	    catch (IOException ioEx)
	    {
	    	mLog.error("E2513: FILE[" + pDocument.mFileIdentifier + "]:" + ioEx.getMessage());
	    	ex = new MPCPrepareSendException();
	    }
	    catch (ParserConfigurationException pcEx)
	    {
	    	mLog.error("E2515: FILE[" + pDocument.mFileIdentifier + "]:" + pcEx.getMessage());
	    	ex = new MPCPrepareSendException();
	    }			    
	    catch (SAXException saxEx)
		{   
	    	mLog.error("E2516: FILE[" + pDocument.mFileIdentifier + "]:" + saxEx.getMessage());
	    	ex = new MPCPrepareSendException();					    
		}
	    catch (NullPointerException npEx)
		{   
	    	// A NullPointerException during parsing fails the document without its own log entry.
	    	ex = new MPCPrepareSendException();				    
		}
		if (ex != null) {
			throw ex;
		}		
	}
	
	/**
	 * Deletes the control file from the client's send directory if it is still there, then removes
	 * the stored progress record so a later run does not resume from it.
	 */
	private static void deleteSendControlFile(MGInputHandler pINHandler,
														CSendFileInfo pSfInfo, 
														MultiClientConfig pMCC,
														boolean pSendError)
	{
		CDocument lSendControl = new CDocument();
		lSendControl.mFileIdentifier = pMCC.getSendDir() + "/" + pSfInfo.mFilename;
		
		try 
		{
			if (pINHandler.exists(lSendControl.mFileIdentifier)) 
			{
				pINHandler.delete(lSendControl);
				if (mLog.isDebugEnabled())
					mLog.debug("Deleted SendControlFile " + lSendControl.mFileIdentifier);
			}
		} catch (MGIoException ex) {
			mLog.fatal("F2501: Failed to delete send control file.");
			// A failed delete terminates the JVM, because a control file left behind would be
			// processed again.
			System.exit(1);					
		}
		
		
		JDConnection lCon = null;
		
		try
		{
			lCon = JDConnectionPool.getInstance().getConnection();
			lCon.deleteSendFileInfo();
		}
		catch(SQLException pSQLex)
		{
			// The file is already gone at this point, so a failure here only leaves a database
			// record behind and is logged as a warning.
			mLog.warn("W2502: deleteSendControlFile failed to connect" 
				+ " to DB: [" + pSQLex.getMessage() + "]");
		}
		finally
		{
			if (null != lCon)
				lCon.closeConnection();
		}
	}
	
	/**
	 * Skips the first mActPos entries of the document list. For example, mActPos 3 makes the first
	 * next() return the fourth document.
	 */
	private Iterator getSendControlFileIterator(CSendFileInfo pFoundSendControlFile)
	{
		Iterator lIt = pFoundSendControlFile.mvDocList.iterator();
		for (int i = 0; i < pFoundSendControlFile.mActPos; i++)
			lIt.next();		
		
		return lIt;
	}
	
	/**
	 * Finishes a control file: copies it to the error directory after failures, archives it beside
	 * its documents or removes an empty archive directory, then deletes it or stores its position.
	 * The archiving part never throws.
	 */
	private void execute_end(MGInputHandler pINHandler,
                           	 CSendFileInfo pSfInfo, 
 							 MultiClientConfig pMCC,
							 boolean pSendError)
	{
		//try to archive the SendControlFile as last step but don't throw any error(exception)
		//the SendControlFile will be deleted anyway
		try {
			CDocument lSendControlDoc = new CDocument();
			lSendControlDoc.mFileIdentifier = pMCC.getSendDir() + "/" + pSfInfo.mFilename;				
	
			if (pSendError) {
				CDocument lSendControlCopyDoc = new CDocument();
				lSendControlCopyDoc.mFileIdentifier = pMCC.getErrorDir() + "/" + pSfInfo.mFilename;
				// The base name without extension is used only for the numbered alternatives
				// below.
				String lNameTmp = pSfInfo.mFilename.substring(0, pSfInfo.mFilename.lastIndexOf('.')); // get filename without extension
				int lCounter = 0;
	
				// Finds a free name in the error directory. For example, if ctl.xml and ctl.1.xml
				// exist the copy becomes ctl.2.xml; the numbered form always ends in ".xml".
				while(pINHandler.exists(lSendControlCopyDoc.mFileIdentifier)) 
				{
					// If lSendControlCopyDoc.mFileIdentifier already exists, append counter and '.xml'
					// until it is unique.
					lCounter++;
					lSendControlCopyDoc.mFileIdentifier = pMCC.getErrorDir() + "/" + lNameTmp + "." + lCounter + ".xml";
				}
				pINHandler.copy(lSendControlDoc, lSendControlCopyDoc);
				if (mLog.isDebugEnabled())
					mLog.debug("Copied SendControlFile to error dir. as " + lSendControlCopyDoc.mFileIdentifier);
			}				

			// The archive directory is null when it was never set or could not be created, and
			// then nothing is archived.
			if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE && pINHandler.getArchiveDir() != null)
			{				
				// Archive the sendcontrolfile
				List<CDocument> lList = pINHandler.getXmlDocuments(new CChannel(pINHandler.getArchiveDir()));
				
				// Does the archive directory contain documents?
				if (lList.size() > 0) { 				
					CDocument lSendControlCopyDoc = new CDocument();
					lSendControlCopyDoc.mFileIdentifier = pINHandler.getArchiveDir() + "/" + pSfInfo.mFilename;
					pINHandler.copy(lSendControlDoc, lSendControlCopyDoc);
					if (mLog.isDebugEnabled())
					mLog.debug("Copied SendControlFile to archive dir. as " + lSendControlCopyDoc.mFileIdentifier);
				}
				// no xml documents archived, so delete the empty archive dir again
				else 
				{
					CDocument lArchiveDir = new CDocument();
					lArchiveDir.mFileIdentifier = pINHandler.getArchiveDir();
					
					if (!lArchiveDir.mFileIdentifier.endsWith("/")) {
						lArchiveDir.mFileIdentifier = lArchiveDir.mFileIdentifier + "/";						
					}
					
			        pINHandler.delete(lArchiveDir);
					// Clearing the handler's archive directory keeps later steps from using the
					// deleted path.
					pINHandler.setArchiveDir(null);
					if (mLog.isDebugEnabled())
						mLog.debug("Deleted empty archive dir. " + lArchiveDir.mFileIdentifier);					
				}
			}
		} catch (Exception ex) {
			mLog.error("E2517: Archiving of a SendControl file failed, it is deleted anyway and is NOT available in the archive [" + ex.getMessage() + "]");
		}
			
		// Decision table: no reload flag and no stop means delete; a stop with documents left
		// stores the position, and a stop with none left deletes. With the reload flag set, a
		// pending position is stored and a fully processed file is only logged, leaving the file
		// in place. For example, a stop after 4 of 10 documents stores mActPos 4, the file stays,
		// and the next run resumes at the fifth.
		if (false == mLoadSendControlFileFromDB) {
			if (!mServerHasToStop) {
				deleteSendControlFile(pINHandler, pSfInfo, pMCC, pSendError);
			} else { // server has to stop
				if (pSfInfo.mActPos != pSfInfo.getNbrOfDocuments()) {
					// still pending 	documents?:  store CSendFileInfo into database and exit
					storeSendControlFile(pSfInfo);						
				} else {
					// Keine offenen Dokumente mehr --> Datei aus Send-Directory löschen
					deleteSendControlFile(pINHandler, pSfInfo, pMCC, pSendError);
				}
			}
		} else {
			// SendControlFile is to be reloaded from the database
			if (pSfInfo.mActPos != pSfInfo.getNbrOfDocuments()) {
				// CSendFileInfo object in db speichern							
				storeSendControlFile(pSfInfo);					
			} else {
				// Reached when the reload flag is set but every document has been processed;
				// neither file nor database record is touched.
				mLog.error("E2505: Wrong SendControlFile informations.");
			}
		}
	}
	
	/**
	 * Records a failed document: counts it, moves it to the error channel if it still exists, and
	 * for a remote error that carries a response logs a transport entry with the exception's
	 * state.
	 */
	private void processClientSendError(MGInputHandler pINHandler,
										CDocument pDoc, 
										Exception pException,
										long pJob)
	{
		mNbrDocError++;

		// A document that no longer exists is only counted; nothing is moved or logged here.
		if (pINHandler.exists(pDoc.mFileIdentifier)) 
		{	
			try 
			{	
				pINHandler.moveToErrorChannel(pDoc, true);

				if (pException instanceof RemoteClientException) 
				{
					CResponse lResp = ((RemoteClientException)pException).getResponse();

					// Remote errors without a response, and all other exception types, produce no
					// transport log line here; their cause was already logged where they were
					// raised.
					if (lResp != null) {
						CTransportLog lLog = new CTransportLog(	null,
																lResp.MDID,
																pDoc.mSchemaName,
																pDoc.SCHEMAID,
																lResp.RECEIVERDN,
																((RemoteClientException)pException).getState(),
																pJob,
																pDoc.mFileIdentifier);
						mLog.error("E2502: EAN[" + pDoc.getSenderEan() + "] SEND DOC FAILED [" + lLog.toString() + " Role[" + pDoc.mProduction + "]");
					} 
				} 
			} catch(MGIoException meEx) {
				mLog.error("E2503: Document cannot be sent. Attempt to move document to error directory failed. [" + meEx.getMessage() + "]");
			}					
		}
	}

	/**
	 * Records a sent document: logs a transport entry with the archived state, stores its hash,
	 * advances the position, then archives and deletes the file.
	 */
	private void processClientSendSuccess(MGInputHandler pINHandler,
            							  CSendFileInfo lSfInfo,
                                          CDocument pDoc,
						                  CResponse pResp, 
						                  long pJob, String lHashValue)
	{
		mNbrDocSend++;
		CTransportLog lLog = new CTransportLog(	null, 
												pResp.MDID,
												pDoc.mSchemaName,
												pDoc.SCHEMAID,
												pResp.RECEIVERDN, 
												MGConfig.DS_DOC_ARCH,
												pJob,
												pDoc.mFileIdentifier);
		mLog.info("I2501: EAN[" + pDoc.getSenderEan() + "] SEND DOC OK [" + lLog.toString() + " Prod[" + pDoc.mProduction + "]" + " DOCATTR[" + pDoc.DOCATTR + "] DOCPRINTED[" + pDoc.DOCPRINTED + "]");

		storeDocumentHashValue(lHashValue, pDoc);
		// The position advances before archiving and deletion, so failures in those steps cannot
		// cause a resend on resume.
		lSfInfo.mActPos++;
		deleteOrArchiveDocument(pINHandler, pDoc);
	}

	/**
	 * lHashValue was computed in execute_internal under the same flag; storing it lets later runs
	 * reject a resend, and a failure only costs that detection.
	 */
	private void storeDocumentHashValue(String lHashValue, CDocument pDoc) {
		// if only documents that are not been send before should be send: store the hash into db
		if (MGConfig.CHECK_SENTDOCUMENTS_UNIQUE) {
			JDConnection lCon2 = JDConnectionPool.getInstance().getConnection();
			try {
				lCon2.insertSentDocHashValue(lHashValue, System.currentTimeMillis());
			} catch (SQLException sqlEx) {
				mLog.error("E2525: FILE[" + pDoc.mFileIdentifier + "]: Failed to store its hashvalue: future sending of duplicate of this document will not be detected [" + sqlEx.getMessage() + "]");
			} finally {
				if (null != lCon2)
					lCon2.closeConnection();
			}
		}
	}

	/**
	 * Optionally copies the sent document into the archive directory, then deletes it from the
	 * send directory. Each step has its own catch, so an archive failure still leads to deletion.
	 */
	private void deleteOrArchiveDocument(MGInputHandler pINHandler, CDocument pDoc) {
		try
		{
			// try to archive the file if configured	
			if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE){
				// extract XML filename
				String lDocName = pDoc.mFileIdentifier;
				// Backslashes are normalized before taking the file name. For example,
				// "C:\send\a.xml" yields "a.xml"; a path with no slash keeps the whole name.
				lDocName = lDocName.replace('\\','/');
				int lIdx = lDocName.lastIndexOf("/");			
				String lFileName = lDocName.substring(lIdx+1);
				// archive dir might be null, e.g. if it could not be created
				if (pINHandler.getArchiveDir() != null){
					CDocument lTargetDoc = new CDocument(pINHandler.getArchiveDir() + "/" + lFileName);
					pINHandler.copy(pDoc, lTargetDoc);
					mLog.info("I2518: EAN[" + pDoc.getSenderEan() + "] Archived sent document as [" + pINHandler.getArchiveDir() + "/" + lFileName + "]");
				} else {
					mLog.error("E2506: Failed to move processed document[" + pDoc.mFileIdentifier + "] to archive dir: archive dir does not exist");
				}
			}
		} catch (Exception ex) {
			mLog.error("E2504: Failed to archive processed document[" + pDoc.mFileIdentifier + "]: This document is deleted anyway and is NOT available in the archive!");
			if (mLog.isDebugEnabled())
				mLog.debug("Failed to archive a processed document", ex);
		}
		
		try {
			// now delete the processed file
			pINHandler.delete(pDoc);		
		}
		catch (Exception ex) {
			mLog.error("E2526: Failed to delete processed document[" + pDoc.mFileIdentifier + "]");
			if (mLog.isDebugEnabled())
				mLog.debug("Failed to delete a processed document", ex);
		}			
	}	
	
	/**
	 * When the reload flag is set, adopts the stored position if the stored info is equal to the
	 * found control file, removes any stored record, and clears the flag. Without the flag the
	 * argument is returned unchanged.
	 */
	private CSendFileInfo updateSendControlFile(CSendFileInfo pFoundSendControlFile)
	{
		// Spezialfall Ende MGlight-Neustart bzw. Delta-Erkennung
		if (true == mLoadSendControlFileFromDB)
		{
			if (mLog.isDebugEnabled())
				mLog.debug("Load SendControlFileInformation from DB");
			
			JDConnection lCon = null;	
			try
			{
				lCon = JDConnectionPool.getInstance().getConnection();
				CSendFileInfo lSendControlFileFromDB = lCon.getSendFileInfo();
				
				// wenn die Datei gleich ist !	
				if (pFoundSendControlFile.isEqual(lSendControlFileFromDB)) {
					// ...nehme die aktuelle Position aus dem Objekt
					if (mLog.isDebugEnabled())
						mLog.debug("Processing rest of old SendControlFile");
					// For example, a stored mActPos of 4 for the same file makes iteration start
					// at the fifth document.
					pFoundSendControlFile.mActPos = lSendControlFileFromDB.mActPos;
				}
				
				// ...Nach gescheitertem MPC-Lauf wird pFoundSendControlFile über pSendControlFileFromDB
				// aktualisiert (s. SendControlFile.ActPos) und die alte Datei im Datenbestand gelöscht.
				if (lSendControlFileFromDB.mExists) 
				{
					// The stored record is removed whether or not it matched, so it is used for at
					// most one resume.
					lCon.deleteSendFileInfo();
				}
			}
			catch(SQLException pSQLex)
			{
				// try to proceed with SendControlFileInformation found in the
				// send directory
				mLog.warn("W2502: updateSendControlFile failed to connect" 
					+ " to DB: [" + pSQLex.getMessage() + "]");
			} finally {
				if (null != lCon)
					lCon.closeConnection();
			}
			// Cleared even after an SQLException, so processing then continues from the position
			// found in the send directory.
			mLoadSendControlFileFromDB = false;// reset after update
		}
		return(pFoundSendControlFile);
	}
	
	/**
	 * Persists the control file's progress for a later run; a database failure is only warned
	 * about, and that resume position is then lost.
	 */
	private void storeSendControlFile(CSendFileInfo pSfInfo) 
	{
		JDConnection lCon = null;				
		try 
		{ 
			if (mLog.isDebugEnabled())
				mLog.debug("Store CSendFileInfo[" + pSfInfo.toString() + "] for next run.");	
			lCon = JDConnectionPool.getInstance().getConnection();
			lCon.storeSendFileInfo(pSfInfo);

		}
		catch (SQLException pSQLEx)
		{
			mLog.warn("W2501: Failed to store CSendFileInfo[" + pSQLEx.getMessage() + "]");
		}
		finally 
		{
			if (null != lCon)
				lCon.closeConnection();
		}
	}

	/**
	 * The hash is created over the document incl. senderDocID
	 * @param senderDocID 
	 * @param xmlContent of the document
	 * @return the hash as hex string
	 */
	private String getHashOfDoc(String senderDocID, byte[] xmlContent) throws MPCPrepareSendException
	{
        String hashstring = "none";
        try {	
        	long beforehash = 0;
        	if (mLog.isDebugEnabled())
        	{
        		beforehash = System.currentTimeMillis();
        	}
        	MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        	digest.update(xmlContent);	    
        	digest.update(senderDocID.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            BigInteger bigInt = new BigInteger(1,hash);
            // Leading zero digits are dropped. For example, a digest starting with byte 0x0a gives
            // a string starting with "a", so the result can be shorter than 32 characters.
            hashstring = bigInt.toString(16);
            if (mLog.isDebugEnabled())
            {
            	mLog.debug("getHashOfDoc: Created hash of document with SenderDocID[" + senderDocID + "] in [" + (System.currentTimeMillis() - beforehash) + "]ms");
            }
        } catch (UnsupportedEncodingException ex) {
        	mLog.error("E2519: Cannot create hash of document with SenderDocID[" + senderDocID + "]: " + ex.getMessage());
        	throw new MPCPrepareSendException();				    
        } catch (NoSuchAlgorithmException ex) {
        	mLog.error("E2520: Cannot create hash of document with SenderDocID[" + senderDocID + "]: " + ex.getMessage());
        	throw new MPCPrepareSendException();				
	    }
	    return hashstring;
	}	
	
	/**
	 * Checked marker exception carrying no message; each thrower logs the reason before throwing,
	 * and execute_internal routes it into processClientSendError.
	 */
	private class MPCPrepareSendException extends java.lang.Exception
	{

	}
	
	/**
	 * Counts every warning, error and fatal error reported during validation but logs only the
	 * first maxnumlogentries of them; the count drives the failure decision in validateXml.
	 */
	private class SimpleErrorHandler implements ErrorHandler   {
		int numlogentries = 0;
        int maxnumlogentries;
        boolean showmessages = true;
        String xmlfilename;

        public SimpleErrorHandler(int maxnumlogentries, String xmlfilename) {
			this.maxnumlogentries = maxnumlogentries;
			this.xmlfilename = xmlfilename;
		}

		public int getNumLogEntries() {
            return numlogentries; 
        }
        
        /**
         * Once the count passes the cap, logging is switched off for good. For example, with a cap
         * of 3, entries 1 to 3 are logged and from the 4th on they are only counted; none of the
         * three callbacks throws.
         */
        public void warning(SAXParseException e) throws SAXException {
        	numlogentries++;
        	if (showmessages && numlogentries > maxnumlogentries) {
        		showmessages = false;
        	}
        	if (showmessages)
        		mLog.warn("W2521:FILE[" + xmlfilename + "],line#[" + e.getLineNumber() + "],col#[" + e.getColumnNumber() + "]:" + e.getMessage()); 
    	}

    	public void error(SAXParseException e) throws SAXException {
     		numlogentries++;
        	if (showmessages && numlogentries > maxnumlogentries) {
        		showmessages = false;
        	}
        	if (showmessages)
            	mLog.error("E2522:FILE[" + xmlfilename + "],line#[" + e.getLineNumber() + "],col#[" + e.getColumnNumber() + "]:" + e.getMessage());
    	}

    	public void fatalError(SAXParseException e) throws SAXException {
    		numlogentries++;
        	if (showmessages && numlogentries > maxnumlogentries) {
        		showmessages = false;
        	}
        	if (showmessages)
            	mLog.fatal("F2523:FILE[" + xmlfilename + "],line#[" + e.getLineNumber() + "],col#[" + e.getColumnNumber() + "]:" + e.getMessage());
    	}
	}
}
