/*
 * Polls the remote client for each configured client entry, downloads every listed document into
 * memory, validates it and, if valid, checks or fixes its intermediate EANs, optionally reads the
 * receiver EAN, applies receive modifications, optionally converts eKARUS schemas, writes it out
 * and optionally applies a per-schema XSLT. The client, validator and modifier config lists in
 * MGConfig are read in parallel by the same index. Each document is marked received on the server
 * even when validation discards it; only an I/O failure or a RemoteClientException skips that.
 * After a full batch the list is fetched again until it is empty, a stop is requested or an error
 * occurred.
 */
package com.syderio.mediport.communicator.scheduler;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusContainerTo430Container;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusToGIR;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusToHospMCDReq;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.config.ReceiveModifierConfig;
import com.syderio.mediport.communicator.config.ReceiveValidatorConfig;
import com.syderio.mediport.communicator.iointerface.AIoHandler;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGOutputHandler;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.Utility;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CGetDoc;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Scheduler job which is responsible of receiving documents, validates and
 * stores.
 */
public class ReceiveJob extends SkipableJob {

	private static Logger mLog = Logger.getLogger(ReceiveJob.class);

	/** indicates number of received documents */
	public static int mNbrDocReceive = 0;

	/**
	 * Shared helper used both to read the schema name of generated responses and to check or fix
	 * intermediate EANs.
	 */
	private static XmlUtils xmlUtils = new XmlUtils();

	/**
	 * Builds a namespace-aware SAX source over the bytes with external general and parameter
	 * entities disabled, used as the XSLT input. Parser configuration errors are rethrown as
	 * TransformerException so the caller's single TransformerException handler covers them.
	 */
	private static Source createXmlSource(byte[] pContent) throws TransformerException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature is specific to some parsers; swallowing the SAXException lets other
			// parsers still be used.
			try {
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException ex) {
				// feature not supported by this parser
			}
			XMLReader reader = spf.newSAXParser().getXMLReader();
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(pContent)));
		} catch (ParserConfigurationException ex) {
			throw new TransformerException(ex);
		} catch (SAXException ex) {
			throw new TransformerException(ex);
		}
	}

	/**
	 * Clients are processed in list order, and a client is skipped entirely while
	 * Utility.changeCert() returns true. The stream and document variables live outside the loops
	 * so the finally block can close the last streams and the RemoteClientException handler can
	 * name the last document. lHasError is never reset per client, so after an I/O failure later
	 * clients still request their list but the while condition stops them before any document is
	 * fetched.
	 */
	public void execute_internal() {

		ByteArrayOutputStream lOut = null;
		ByteArrayOutputStream lOut2 = null;
		InputStream lIn = null;
		CDocument lDoc = null;
		// cycle through all EANs configured for this application
		boolean lHasError = false;
		// lCount also selects the matching validator and modifier configs, so those lists must
		// have at least as many entries as MultiClientList.
		for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++) {

			MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);
			ReceiveValidatorConfig lRVC = MGConfig.ReceiveValidatorConfigList.get(lCount);
			ReceiveModifierConfig lRMC = MGConfig.ReceiveModifierConfigList.get(lCount);


			if (!Utility.changeCert()) {

				// Start time of this client's run, passed into every transport log record.
				long lJob = System.currentTimeMillis();

				try {

					//use one instance only
					RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);

					List<CDocListResponse> lList = lClient.getDocumentList(lMCC);
					// The batch loop ends on an empty or null list, a scheduler stop request or an
					// earlier I/O error; the stop flag is only checked between batches.
					while (lList != null && lList.size() > 0 && !MyScheduler.getHasToStop() && !lHasError) {

						for (CDocListResponse lDocListResponse : lList) {

							ReceiveValidator lReceiveValidator = new ReceiveValidator();

							ReceiveModifier lReceiveModifier = new ReceiveModifier();


							// Serializes download and processing of each document with any other
							// code that locks the same client object.
							synchronized (lClient) {
								// after this code block the InputStream is closed !
								try {

									lIn = lClient.getDocument(lDocListResponse.MDID, lMCC);
									lOut = new ByteArrayOutputStream();
									// The whole document is copied into memory and both streams
									// are closed at once; lOutBytes keeps these bytes for the
									// intermediate check, eKARUS conversion and XSLT.
									MGStream.copy(lIn, lOut);
									lIn.close();
									lOut.close();

									byte[] lOutBytes = lOut.toByteArray();

									lDoc = new CDocument();
									lDoc.setIntermediateID(MGConfig.INTERMEDIATE_ID);
									lDoc.setTransportType(lDocListResponse.CONTENTTYPE);

									lDoc.mProduction = lDocListResponse.isProduction();
									
									lDoc.setXmlContent(lOutBytes);
									lDoc.mSchemaName = lDocListResponse.DOCTYPE;

									// Only becomes true when there are neither parse nor
									// validation errors; every other path discards the document
									// but still reaches setStatus.
									boolean validationOk = false;

									try {
										lReceiveValidator.validateXml(lDoc, lMCC.getEan(), lRVC);
										if (lReceiveValidator.hasParseErrors()) {
											mLog.warn("W2411: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
													+ "]: Received document could not be validated, document is discarded, no response is sent");
										} else if (lReceiveValidator.hasValidationErrors()) {
											mLog.warn("W2412: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
													+ "]: Received document has validation errors, document is discarded");

											ArrayList errorList = lReceiveValidator.getValidationErrors();
											int numLoggedErrors = lReceiveValidator.getValidationErrors().size();
											// For example, with a limit of 10 and 25 validation
											// errors, I2413 is logged and only errors at indices 0
											// to 9 are written.
											if (numLoggedErrors > MGConfig.MAXVALIDATIONLOGENTRIES) {
												// limit the number of logged validation messages
												mLog.info("I2413: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
														+ "]: Only the first [" + MGConfig.MAXVALIDATIONLOGENTRIES + "] of ["
														+ lReceiveValidator.getValidationErrors().size() + "] xml validation messages written to log");
												numLoggedErrors = MGConfig.MAXVALIDATIONLOGENTRIES;
											}

											for (int i = 0; i < numLoggedErrors; i++) {
												XmlError error = (XmlError) errorList.get(i);
												mLog.info("I2414: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
														+ "]:line#[" + error.getLine() + "],col#[" + error.getColumn() + "]:" + error.getMessage());
											}

											// no response is generated for tiers garant documents
											if (lDoc.mTransportType != CDocument.TT_TIERS_GARANT_MANUEL && lDoc.mTransportType != CDocument.TT_TIERS_GARANT_AUTOMATIC
													&& lRVC.getResponseGeneratorSwitch()) {
												// generate response
												byte[] response = lReceiveValidator.generateResponse(lDocListResponse, lDoc, lMCC.getEan(), lRVC);
												// A null response means the generator produced
												// nothing, which is only logged at debug level.
												if (response != null) {
													// send response
													CDocument lResponseDoc = new CDocument();
													lResponseDoc.setXmlContent(response);
													// The response's schema name is taken as the first
													// name found in its content.
													String[] schemas = xmlUtils.getSchemaNames(new ByteArrayInputStream(response), true);
													lResponseDoc.mSchemaName = schemas[0];
													// With sender doc ID "A1" this yields file
													// identifier "A1_generated-response" and sender doc
													// ID and subject "A1_response".
													lResponseDoc.mFileIdentifier = lDocListResponse.SENDERDOCID + "_generated-response";
													lResponseDoc.DOCATTR = "direct";
													lResponseDoc.SENDERDOCID = lDocListResponse.SENDERDOCID + "_response";
													lResponseDoc.DOCPRINTED = "true";
													lResponseDoc.DISTTYPE = "1";
													lResponseDoc.DOCSIZE = response.length;
													lResponseDoc.PRINTLANGUAGE = "D";

													lResponseDoc.SUBJECT = lResponseDoc.SENDERDOCID;

													// a non-null result indicates that the response was sent
													CResponse lResp = (CResponse) lClient.postDocument(lResponseDoc, lMCC, MGConfig.MultiClientList);
													// A null result leaves the success message unlogged;
													// no retry is made.
													if (lResp != null) {
														mLog.info("I2415: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
																+ "]: Generated and sent a response for this document using senderDocID["
																+ lResponseDoc.SENDERDOCID + "]");
													}
												} else {
													if (mLog.isDebugEnabled()) {
														mLog.debug("no response generated");
													}
												}
											}
										} else {
											// Document is valid
											validationOk = true;
										}
									} catch (Exception ex) {
										// Any exception from validation or from building or
										// posting the response is only logged, so the loop moves
										// on to setStatus for this document.
										mLog.warn("W2416: XML:MDID[" + lDocListResponse.MDID + "],SenderDocID[" + lDocListResponse.SENDERDOCID
												+ "]: Validating received document, generating response or sending response for received"
												+ " document with validation errors has exception[" + ex.toString()
												+ "]: document is discarded, no response is sent");
									}

									if (validationOk) {
										
										lOut2 = new ByteArrayOutputStream();

										// The intermediate EAN check needs a schema name; success
										// is a one-element array so the call can report failure
										// separately from its returned modified flag.
										if (lDoc.mSchemaName != null && lDoc.mSchemaName.length() > 0) {
											// Check and fix intermediate/via EANs
											boolean[] success = new boolean[] { true };

											// Writes the possibly rewritten document into lOut2
											// and returns whether anything was changed.
											boolean modified = xmlUtils.parseXmlCheckIntermediate(new ByteArrayInputStream(lOutBytes), lOut2,
											        lDocListResponse.MDID, null, lDoc.mSchemaName.toLowerCase(), success);
											
											if (success[0] && modified) {
												
												if (MGConfig.FIX_RECEIVE_INTERMEDIATE) {
													mLog.info(new StringBuilder()
													        .append("I2420: EAN[")
													        .append(lMCC.getEan())
													        .append("]: Received document with MDID[")
													        .append(lDocListResponse.MDID)
													        .append("]: Intermediate/via EAN(s) changed: Now only 1 EAN [")
													        .append(MGConfig.INTERMEDIATE_EAN)
													        .append("] in document")
													        .toString());
													
													// Replacing lOutBytes means the later eKARUS
													// conversion and XSLT also work on the fixed
													// content.
													lOutBytes = lOut2.toByteArray();
													lDoc.setXmlContent(lOutBytes);
												} else {
													
													mLog.warn(new StringBuilder()
											              .append("W2421: EAN[")
											              .append(lMCC.getEan())
											              .append("]: Received document with MDID[")
											              .append(lDocListResponse.MDID)
											              .append("]: Wrong or too many intermediate/via EANs: ")
											              .append("Document should be fixed but fixing received xmls is disabled in configuration, ")
											              .append("therefore document was stored without any changes")
											              .toString());
												}
											}
											
											// A failed check leaves the document content as
											// received.
											if (!success [0]){
												mLog.warn(new StringBuilder().append("W2422: EAN[").append(lMCC.getEan())
												    .append("]: Received document with MDID[").append(lDocListResponse.MDID)
												    .append("]: Document was stored without any changes (could not check or fix intermediate/via EANs)")
												    .toString());
											}
										}

										// only when this flag is active will the document
										// be parsed to retrieve the receiver EAN
										if (MGConfig.PARSE_RECEIVER) {
											
											try {
												// Parses the current content, so after a fix it
												// reads the fixed document; a response takes the
												// biller EAN, anything else the insurance EAN, and
												// parse errors leave mReceiverEan unchanged.
												XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.GETDOC);
												ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(lDoc.mXmlContent);

												CGetDoc lCGetDoc = lParser.parseGetDoc(lByteArrayInputStream);
												if (lCGetDoc.mValuesFound) {
													if (lCGetDoc.mIsResponse) {
														lDoc.mReceiverEan = lCGetDoc.mBillerEAN;
													} else {
														lDoc.mReceiverEan = lCGetDoc.mInsuranceEAN;
													}
												}
											} catch (XmlParserException ex) {
												// parse errors are ignored here
											}
										}

										// Uses the value object built by validateXml, so it must
										// run after validation.
										lReceiveModifier.modifyData(lDocListResponse, lDoc, lReceiveValidator.getXmlLibVO(), lRMC);

										AIoHandler lHandler = new MGOutputHandler();
										
										String schemaNormalCase = null;
										String schemaLowerCase = null;
										// For example, a schema name "ns generalContainer_430.xsd"
										// splits on whitespace to the last part
										// "generalContainer_430.xsd", lower-cased to
										// "generalcontainer_430.xsd".
										if (lDoc.mSchemaName != null && lDoc.mSchemaName.length() > 0) {
											// the schema name is the part after the last whitespace
											String [] schema_parts = lDoc.mSchemaName.split("\\s");
											schemaNormalCase = schema_parts [schema_parts.length - 1];
											schemaLowerCase = schemaNormalCase.toLowerCase();

										}

										if (schemaLowerCase != null && MGConfig.EKARUS_CONVERSION) {

											try {
												IXmlConverter lConverter = null;
												// Comparisons are on the lower-cased name; any other
												// schema gets no converter and is written
												// unconverted.
												if (schemaLowerCase.equals("ekarus_x230.xsd")) {
													lConverter = new XmlConverterImplEKarusToGIR();
													if (mLog.isDebugEnabled()) {
														mLog.debug("Converting ekarus_x230.xsd document to generalInvoiceRequest_430.xsd");
													}
												} else if (schemaLowerCase.equals("ekarus_x240.xsd")) {
													lConverter = new XmlConverterImplEKarusToHospMCDReq();
													if (mLog.isDebugEnabled()) {
														mLog.debug("Converting ekarus_x240.xsd document to hospitalMCDRequest_430.xsd");
													}
												} else if (schemaLowerCase.equals("generalcontainer_430.xsd")) {
													lConverter = new XmlConverterImplEKarusContainerTo430Container();
													if (mLog.isDebugEnabled()) {
														mLog.debug("Testing generalContainer_430.xsd document, if it contains ekarus document(s), "
																+ "will convert it to generalContainer_430.xsd with "
																+ "xml 4.3 document(s)");
													}
												}

												// A null converted result is treated as nothing
												// converted, so the document is written only once
												// below, in its original form.
												if (lConverter != null) {
													byte[] lConvertedContent = lConverter.convert(lOutBytes);

													if (lConvertedContent != null) {
														if (mLog.isDebugEnabled()) {
															mLog.debug("Performed ekarus to xml 4.3 conversion of original document");
														}
														// The converted content is written first, then the
														// original bytes are restored and mReceiveOrigDir is
														// set, which the following output call and the XSLT
														// check both read.
														lDoc.setXmlContent(lConvertedContent);
														lHandler.output(lDoc, lMCC);
														lDoc.setXmlContent(lOutBytes);
														lDoc.mReceiveOrigDir = true;
													}
												}
											} catch (Exception ex) {
												// just log error and save the original document
												mLog.error("E2430: eKARUS conversion has exception[" + ex.getMessage() + "], saving original document");
											}
										}

										// write even if eKARUS conversion
										// went wrong
										lHandler.output(lDoc, lMCC);

										// Xslt-based transformation by document type
										if (null != schemaLowerCase && lMCC.getXsltConfigList().containsKey(schemaLowerCase)) {

											String lXsltFileName = lMCC.getXsltConfigList().get(schemaLowerCase).getXslt();
											// A document already converted from eKARUS is never
											// XSLT-transformed.
											if (lDoc.mReceiveOrigDir) {
												mLog.error("E2440: Attempt to transform a received document[" + lDoc.mFileIdentifier + "] of type[" + schemaNormalCase
														+ "] with xslt[" + lXsltFileName + "]: this document was already converted from eKARUS to XML430"
														+ " => xslt transformation not permitted and not performed");
											} else {
												try {
													// The XSLT file is loaded as a document through an
													// input handler built on the client's send and error
													// directories.
													AIoHandler lInputHandler = new MGInputHandler(lMCC.getSendDir(), lMCC.getErrorDir());
													CDocument lXsltDoc = new CDocument(lXsltFileName);
													lXsltDoc = lInputHandler.input(lXsltDoc);

													// Captures the identifier of the document already
													// written, so that copy can be deleted after a
													// transformation.
													CDocument lDocReceived = new CDocument(lDoc.mFileIdentifier);
													// The transform input is lOutBytes, not
													// lDoc.mXmlContent.
													Source src = createXmlSource(lOutBytes);
													StreamSource xslt = new StreamSource(new ByteArrayInputStream(lXsltDoc.mXmlContent));
													StreamResult out = new StreamResult(new ByteArrayOutputStream());

													TransformerFactory factory = TransformerFactory.newInstance();
													if (mLog.isDebugEnabled()) {
														mLog.debug("javax.xml.transform.TransformerFactory property=" + System.getProperty("javax.xml.transform.TransformerFactory"));
														mLog.debug("javax.xml.transform.TransformerFactory class used:" + factory.getClass().toString());
													}
													Transformer xf = factory.newTransformer(xslt);
													xf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
													xf.setOutputProperty(OutputKeys.INDENT, "yes");
													xf.transform(src, out);
													lDoc.setXmlContent(((ByteArrayOutputStream) out.getOutputStream()).toByteArray());
													// The transformed result is written with output2,
													// next to the plain output already made above.
													lHandler.output2(lDoc, lMCC);
													mLog.info("I2441: Transformed document[" + lDoc.mFileIdentifier + "] of type[" + schemaNormalCase + "] with xslt["
															+ lXsltFileName + "]");

													// Deletion happens only after a successful transform
													// and write.
													if (MGConfig.DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION) {
														lHandler.delete(lDocReceived);
													}
												} catch (TransformerException ex) {
													mLog.error("E2442: Attempt to transform a received document[" + lDoc.mFileIdentifier + "] of type["
															+ schemaNormalCase + "] with xslt[" + lXsltFileName + "] failed with exception ["
															+ ex.getMessage() + "], writing it without transformation");
												}
											}
										}
									}

									// only mark the message as received on the server side
									// when the processing above did not fail
									lClient.setStatus(lDocListResponse.MDID, MGConfig.SDS_DOC_RECEIVED, lMCC);
																	
									// Logged with the collected status and the document's file
									// identifier after the server status is set.
									CTransportLog lLog = new CTransportLog(lDocListResponse.SENDERDN, lDocListResponse.MDID, lDocListResponse.DOCTYPE, null, null, MGConfig.DS_DOC_COLLECTED,
											lJob, lDoc.mFileIdentifier);
									mLog.info("I2401: EAN[" + lMCC.getEan() + "] RECEIVE DOC OK" + lLog.toString());

									mNbrDocReceive++;
								} catch (MGIoException me) {
									// Sets the error flag but the rest of the current list is
									// still processed; the flag only stops fetching another list.
									lHasError = true;
									mLog.error("E2401: Using IOInterface failed. [" + me.getMessage() + "] for DocID[" + lDocListResponse.MDID + "]");
								} catch (IOException ioEx) {
									lHasError = true;
									mLog.error("E2402: Receiving document failed. [" + ioEx.getMessage() + "] for DocID[" + lDocListResponse.MDID + "]");
								}
							}
						}
						// in case of error this loop has to be terminated
						if (!lHasError) {
							// Re-fetching after each full batch picks up documents that arrived
							// during processing.
							lList = lClient.getDocumentList(lMCC);
						}
					}
				} catch (RemoteClientException remEx) {
					// A remote failure ends this client's processing; if the exception carries a
					// list entry it is logged as a transport record, whose file identifier may
					// come from an earlier document.
					CDocListResponse lDocListResponse = remEx.getDocListResponse();
					if (lDocListResponse != null) {
						CTransportLog lLog = new CTransportLog(lDocListResponse.SENDERDN, lDocListResponse.MDID, lDocListResponse.DOCTYPE, null, null, remEx.getState(), lJob,
								lDoc != null ? lDoc.mFileIdentifier : null);
						mLog.error("E2403: RECEIVE DOC FAILED [" + lLog.toString() + "]");

					} else {
						mLog.error("E2404: RECEIVE DOC FAILED [" + remEx.getMessage() + "]");
					}
				} finally {
					// Closes the streams last assigned; a close failure is only logged as a
					// warning.
					try {
						if (lIn != null) {
							lIn.close();
						}
						if (lOut != null) {
							lOut.close();
						}
						if (lOut2 != null) {
							lOut2.close();
						}
					} catch (IOException pIoEx) {
						mLog.warn("W2401: ReceiveJob.execute_internal IOException[" + pIoEx.getMessage() + "]");
					}
				}
			} //if (!Utility.changeCert())
		} // for()
	}

}
