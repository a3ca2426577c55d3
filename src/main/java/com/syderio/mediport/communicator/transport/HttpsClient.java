/*
 * Talks to a remote HTTPS document server for one or more client EANs: it fetches single documents
 * and document lists, queries outbox states, confirms collection, posts documents, and keeps a
 * local partner address book and partner file in step with the server. Most public operations
 * first call createUrl, which builds the request URL and opens a POST connection into the instance
 * field mCon; a private reader then consumes that connection's response and parses it with
 * XmlSaxParser. Because mCon holds only the most recent connection, each createUrl must be
 * followed directly by its matching send or read, and one instance should run one request sequence
 * at a time. Proxy settings, the SSL context, the database pool and the first-run partner flag are
 * static, so every instance in the JVM shares them.
 */
package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.cert.CertException;
import com.syderio.mediport.communicator.cert.MGCertificate;
import com.syderio.mediport.communicator.cert.RCert;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.MGString;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.PostDocumentFilter;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CAdrInfo;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CHttpsRequest;
import com.syderio.mediport.communicator.xml.data.CResponse;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.SSLClientContext;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.XMLReader;

/**
 * Each instance owns only its current connection. Everything else lives in static fields that are
 * set up once in the static initializer or rebuilt per request.
 */
public class HttpsClient implements IRemoteClient {

	/**
	 * Taken once from JDConnectionPool at class load. Every database step borrows a connection
	 * from it and closes that connection when done.
	 */
	private static JDConnectionPool mPool;
	/**
	 * Starts true and is cleared at the end of the first updatePartner call that reaches the
	 * partner-file step. While it is true, updatePartner checks the stored server address and
	 * printcenter setting and writes the partner file. It is static and public, so all instances
	 * share it and other code can reset it.
	 */
	public static boolean mFirstUpdatePartner = true;

	// engl debug-flags
	protected static boolean XML_TRANSFER_DEBUG = false;
	/**
	 * When XML_TRANSFER_DEBUG is set, the reader methods copy the raw response into a file under
	 * test/temp and return null (checkServer returns true) without parsing.
	 * XML_TRANSFER_GETPARTNER_DEBUG does the same for updateAdrBook only.
	 */
	protected static boolean XML_TRANSFER_GETPARTNER_DEBUG = false;

	// other global objects
	private static final boolean SSL_DEBUG = MGConfig.SSL_DEBUG_ENABLE.equals("true");
	private static Logger mLog = Logger.getLogger(HttpsClient.class);

	// proxy stuff
	private static String mAuthMsg = null;

	// xml-parser
	private static XmlUtils xmlUtils;

	// local objects: must be member because of multi-ean
	private HttpsURLConnection mCon;

	// global objects
	private static SSLClientContext mCxt;

	static {
		// The static initializer runs once per class load, so proxy or credential changes in
		// MGConfig after that are not seen. The shared XmlUtils instance is used only by the
		// intermediate-EAN check in createHttpsRequest.
		xmlUtils = new XmlUtils();

		// Adding iaik to the standard protocol handler package list makes URL.openConnection
		// return the iaik HttpsURLConnection for https URLs. The cast in createUrl depends on this
		// being set before the first URL is opened.
		System.getProperties().put("java.protocol.handler.pkgs", "iaik.protocol");

		// The proxy host and port are written under the plain, http. and https. property names, so
		// each proxy lookup style finds the same values.
		if (MGConfig.USEPROXY) {
			if (mLog.isDebugEnabled()) {
				mLog.debug("Use Proxy Server[" + MGConfig.PROXYIP + "/" + MGConfig.PROXYPORT + "]");
			}

			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", MGConfig.PROXYIP);
			System.getProperties().put("proxyPort", String.valueOf(MGConfig.PROXYPORT));
			System.getProperties().put("http.proxyHost", MGConfig.PROXYIP);
			System.getProperties().put("https.proxyHost", MGConfig.PROXYIP);
			System.getProperties().put("http.proxyPort", String.valueOf(MGConfig.PROXYPORT));
			System.getProperties().put("https.proxyPort", String.valueOf(MGConfig.PROXYPORT));

			// The header value is "Basic " followed by the Base64 form of "user:password", encoded
			// with the platform default charset. It is kept in mAuthMsg, which stays null unless
			// both proxy use and proxy authentication are on. createUrl adds it to each connection
			// under those same two conditions.
			if (true == MGConfig.PROXY_AUTH_USE) {
				String lAuthString = MGConfig.PROXY_AUTH_USERNAME + ":" + MGConfig.PROXY_AUTH_PASSWORD;
				String lAuthBase64 = new String(Util.Base64Encode(lAuthString.getBytes()));
				mAuthMsg = "Basic " + lAuthBase64;

				if (mLog.isDebugEnabled()) {
					mLog.debug("Use Proxy Server Auth for user[" + MGConfig.PROXY_AUTH_USERNAME + "]");
				}
			}
		}

		// mCxt stays null until the first createUrl call builds the SSL context.
		mPool = JDConnectionPool.getInstance();
		mCxt = null;
	}

	public HttpsClient() {

	}

	/**
	 * Always logs a warning and returns false, so callers cannot use it to find out whether the
	 * server is reachable.
	 */
	@Override
	public boolean isAvailable() throws RemoteClientException {
		// TODO do really exists a functionality in MEDIPORT to check the availability of MEDIPORT?
		mLog.warn("W2901: unimplemented method HttpsClient.isAvailable always returns false."); //$NON-NLS-1$
		return false;
	}

	/**
	 * Appends the document id as the MDID parameter and returns the live response stream without
	 * parsing it. The caller owns that stream and must close it. A read failure is reported with
	 * DS_DOC_COLLECT_FAILED.
	 */
	@Override
	public InputStream getDocument(long pMDID, MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocument start"); } //$NON-NLS-1$

		createUrl(MGConfig.MEDIPORT_GETDOCUMENT, "&MDID=" + pMDID, pMCC); //$NON-NLS-1$

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocument before getDocument"); } //$NON-NLS-1$

		return getDocument();
	}

	/**
	 * Asks for new inbox documents of this client's EAN. The result is null when the server
	 * reports that no new documents exist; any other non-list answer throws.
	 */
	@Override
	public List<CDocListResponse> getDocumentList(MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentList start"); } //$NON-NLS-1$

		createUrl(MGConfig.MEDIPORT_GETDOCLIST, "&Select=inbox&NewDocsOnly=true&MdidList=", pMCC); //$NON-NLS-1$

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentList before getDocList"); } //$NON-NLS-1$
		return getDocList(pMCC);
	}

	/**
	 * Builds an outbox query from the filter, appending only the fields that are non-null, in the
	 * fixed order DateFrom, Index, TransferStatus. For example, a filter with only mIndex set
	 * gives "&Select=outbox&NewDocsOnly=true&Index=<value>". pNumDocsFound needs at least one slot
	 * and is written only when the server returns a document list.
	 */
	@Override
	public byte[] getDocumentStates(CDocStateFilter pCDocStateFilter, MultiClientConfig pMCC, int[] pNumDocsFound) throws RemoteClientException {
		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentStates start"); } //$NON-NLS-1$

		StringBuilder lUrlAppend = new StringBuilder("&Select=outbox&NewDocsOnly=true"); 	 //$NON-NLS-1$
		if (pCDocStateFilter.mDateFrom != null) {
			lUrlAppend.append("&DateFrom=");	 //$NON-NLS-1$
			lUrlAppend.append(pCDocStateFilter.mDateFrom);
		}
		if (pCDocStateFilter.mIndex != null) {
			lUrlAppend.append("&Index=");	 //$NON-NLS-1$
			lUrlAppend.append(pCDocStateFilter.mIndex);
		}
		if (pCDocStateFilter.mTransferStateList != null) {
			lUrlAppend.append("&TransferStatus=");	 //$NON-NLS-1$
			lUrlAppend.append(pCDocStateFilter.mTransferStateList);
		}
		createUrl(MGConfig.MEDIPORT_GETDOCLIST, lUrlAppend.toString(), pMCC);

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentStates before getDocumentStates"); } //$NON-NLS-1$
		return getDocumentStates(pNumDocsFound);
	}

	/**
	 * Marks a received document as collected. Being synchronized, it runs one at a time per
	 * instance with the other synchronized method. It succeeds only when the parsed DOCSTATE
	 * equals SDS_DOC_RECEIVED. A null response, which getServerResponse returns after a read
	 * error, also throws, with DS_DOC_COLLECT_FAILED.
	 */
	@Override
	public synchronized void setStatus(long pMDID, int pDocState, MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.setStatus start"); } //$NON-NLS-1$

		createUrl(MGConfig.MEDIPORT_SETSTATUS, "&MDID=" + pMDID + "&DocStatus=" + pDocState, pMCC); //$NON-NLS-1$ //$NON-NLS-2$

		CResponse lResp = getServerResponse();

		if (null != lResp && MGConfig.SDS_DOC_RECEIVED == lResp.DOCSTATE) {

			if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.setStatus end"); } //$NON-NLS-1$
		} else {

			StringBuilder lMsg = new StringBuilder();
			lMsg.append("W2910 Setting collected state of received document[");			 //$NON-NLS-1$
			lMsg.append(pMDID);
			lMsg.append("] failed."); //$NON-NLS-1$
			throw new RemoteClientException(lMsg.toString(), MGConfig.DS_DOC_COLLECT_FAILED);
		}
	}

	/**
	 * The order of steps is required. createHttpsRequest parses the document, may rewrite its
	 * content and sets its sender, and its result becomes the URL query. Only then is the
	 * connection opened, the body written and the response read. A null response is returned as
	 * null. A parsed response is accepted only with the inbox or original-in-outbox state and
	 * otherwise throws DS_DOC_POST_FAILED.
	 */
	@Override
	public CResponse postDocument(CDocument pDocument, MultiClientConfig pMCC, ArrayList pMCList) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.postDocument start"); } //$NON-NLS-1$

		@SuppressWarnings("unused")
		CTransportLog lDLog = new CTransportLog();

		CHttpsRequest lReq = createHttpsRequest(pDocument, pMCC, pMCList);
		createUrl(MGConfig.MEDIPORT_POSTDOCUMENT, lReq.toString(), pMCC);
		sendDocument(pDocument);
		CResponse lResp = getServerResponse();

		if (lResp != null) {
			// Copies the sender and receiver from the request onto the response so the caller gets
			// them along with the server state.
			lResp.SENDERDN = lReq.SENDERDN;
			lResp.RECEIVERDN = lReq.RECEIVERDN;

			if (lResp.DOCSTATE == MGConfig.SDS_DOC_INBOX || lResp.DOCSTATE == MGConfig.SDS_DOC_ORIG_IN_OUTBOX) {

				if (mLog.isDebugEnabled()) {mLog.info("I2925 DOC[" + pDocument.mFileIdentifier + "] EAN[" + pMCC.getEan() + "] ARRIVED ON SERVER.");} //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			} else {

				throw new RemoteClientException("E2924 Posting document[" + pDocument.mFileIdentifier + "] failed. " + lResp.toString(), MGConfig.DS_DOC_POST_FAILED); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.postDocument end"); } //$NON-NLS-1$
		return lResp;
	}

	/**
	 * Has two phases. If pRewrite is false, it may reset stored partner data on the first call,
	 * then checks the server, asks whether the address book changed and pulls new partner data if
	 * so. If pRewrite is true or this is the first call, it writes the partner file. The result is
	 * true when partners were fetched or the file was written.
	 */
	@Override
	public boolean updatePartner(boolean pRewrite, MultiClientConfig pMCC) throws RemoteClientException {

		boolean lUpdated = false;

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.updatePartner start pMCC[" + pMCC.toStringShort() + "] pRewrite[" + pRewrite + "]"); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		if (!pRewrite) {
			if (mFirstUpdatePartner) {

				JDConnection lCon = mPool.getConnection();
				try {
					String lPrevIP = lCon.getMediportIP();
					// A null stored address means the first run on this database, so the current
					// address is inserted. A different stored address wipes all partners and
					// identifications and stores the new address, so the later fetch rebuilds the
					// book from the new server.
					if (lPrevIP != null) {
						// if different MediPort host is reachable at different IP address, then delete all partner/identification information from local database.
						if (!MGConfig.MGLIGHT_MEDIPORT_IP.equals(lPrevIP)) {
							lCon.deleteAllPartners();
							lCon.deleteAllIdentifications();
							lCon.updateMediportIP(MGConfig.MGLIGHT_MEDIPORT_IP);

							mLog.info("I2935 MediPort Host mpcommunicator.mediport.ip changed from [" + lPrevIP + "] to [" + MGConfig.MGLIGHT_MEDIPORT_IP //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									+ "] => will therefore discard ALL previous partner info. and replace with new info."); //$NON-NLS-1$
						}

					} else {
						lCon.insertMediportIP(MGConfig.MGLIGHT_MEDIPORT_IP);
						if (mLog.isDebugEnabled()) {mLog.debug("MediPort IP " + MGConfig.MGLIGHT_MEDIPORT_IP + " stored in database"); } //$NON-NLS-1$ //$NON-NLS-2$
					}

					// The setting is stored as the string from Boolean.toString ("true" or
					// "false") and compared as a string. A change wipes partner data in the same
					// way as an address change.
					String lPrevInclPrintcenterConfig = lCon.getInclPrintcenterConfig();
					if (lPrevInclPrintcenterConfig != null) {
						// if inclusiveprintcenter changed for getpartner action then delete all partner/identification information from local database
						if (!Boolean.toString(MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER).equals(lPrevInclPrintcenterConfig)) {
							lCon.deleteAllPartners();
							lCon.deleteAllIdentifications();
							lCon.updateInclPrintcenterConfig(Boolean.toString(MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER));

							mLog.info("I2940 property mediport.servlet.getpartner.inclusiveprintcenter.enable changed from [" + lPrevInclPrintcenterConfig + "] to [" //$NON-NLS-1$ //$NON-NLS-2$
									+ MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER + "] => will therefore discard ALL previous partner info. and replace with new info."); //$NON-NLS-1$
						}
					} else {
						lCon.insertInclPrintcenterConfig(Boolean.toString(MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER));
						if (mLog.isDebugEnabled()) {mLog.debug("property inclusiveprintcenter.enable[" + MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER + "] stored in database"); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}

				} catch (SQLException sqlEx) {
					throw new RemoteClientException("E2936: Attempt to determine prev. MediPort IP or prev. inclusiveprintcenter.enable property and update partnerinfo. in database failed. [" //$NON-NLS-1$
							+ sqlEx.getMessage() + "]"); //$NON-NLS-1$
				} finally {
					try {
						if (null != lCon) {
							lCon.closeConnection();
						}
					} catch (Exception pEx) {
						mLog.warn("W2936: HttpsClient.updatePartner closeConnection failed[" + pEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			// checkserver
			createUrl(MGConfig.MEDIPORT_CHECKSERVER, "&Application=" + MGConfig.PROG_NAME + "&Version=" + MGConfig.PROG_VERSION + "&Client=unknown", pMCC); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// checkServer throws unless the response contains the expected marker, so its boolean
			// result is not needed here. Every createUrl below replaces mCon, so each reader has
			// to run right after its own createUrl.
			checkServer();

			// check if addressbook has changed
			createUrl(MGConfig.MEDIPORT_GETADRBOOKINFO, null, pMCC);
			// hasChanged returns null only in transfer-debug mode. When the server data is newer,
			// LASTMODIFIED has already been replaced by the local last-update time.
			CAdrInfo lAdrInfo = hasChanged();

			if (lAdrInfo != null && lAdrInfo.HASCHANGED == true) {
				// LASTMODIFIED is in milliseconds and is sent in whole seconds through integer
				// division. For example, 5999 ms gives "&Change=5", and the 0 set for a database
				// with no prior update gives "&Change=0".
				StringBuilder params = new StringBuilder("&Change=" + lAdrInfo.LASTMODIFIED / 1000);
				if (MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER) {
					params.append("&InclusivePrintCenter=true");
				}
				createUrl(MGConfig.MEDIPORT_GETPARTNER, params.toString(), pMCC);
				// Reads the partner response from the connection that was opened by the createUrl
				// call just above.
				updateAdrBook(pMCC); // update local addressbook
				lUpdated = true;
			} else {
				mLog.info("I2902: EAN[" + pMCC.getEan() + "] ADRBOOK UNCHANGED."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// When pRewrite is true, phase one is skipped entirely, so the server is not contacted and
		// only the file step runs. When pRewrite is false, this step runs only on the first call.
		if (pRewrite || (true == mFirstUpdatePartner)) {
			// create partner info parameter file
			JDConnection lCon = mPool.getConnection();
			try {
				// The file is rewritten when a rewrite is asked for, when the configured partner
				// file does not exist, or when the database partner-update flag (set by
				// updateAdrBook) is on.
				if (pRewrite || (!FileUtils.fileExists(MGConfig.MGLIGHT_PARTNER_FILE)) || (lCon.getPartnerUpdateFlag() == true)) {
					lCon.outputAllPartner(pMCC.getPartnerInfoFileName(), ";"); //$NON-NLS-1$
					lUpdated = true;

				}
				lCon.closeConnection();

			} catch (SQLException sqlEx) {
				throw new RemoteClientException("E2901: Try to create partnerInfoFile failed. [" + sqlEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

			} catch (IOException ioEx) {
				throw new RemoteClientException("E2902: Try to create partnerInfoFile failed. [" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

			} finally {

				try {
					if (null != lCon) {
						lCon.closeConnection();
					}
				} catch (Exception pEx) {
					mLog.warn("W2902: HttpsClient.updatePartner closeConnection failed[" + pEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// Reached only when nothing above threw, so a failed first pass leaves the flag true
			// and the next call repeats the first-run checks.
			mFirstUpdatePartner = false;
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.updatePartner end lUpdated[" + lUpdated + "]");} //$NON-NLS-1$ //$NON-NLS-2$
		return lUpdated;
	}

	/**
	 * Parses the response from the open connection. It returns the parsed list, returns null when
	 * the server's state is SDS_NO_NEW_DOCS, and throws when no response object was found or the
	 * state is anything else. IO and parse errors are mapped to distinct codes, and the stream is
	 * closed in finally.
	 */
	private List<CDocListResponse> getDocList(MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocList start"); } //$NON-NLS-1$

		InputStream lIn = null;
		List<CDocListResponse> lList = null;

		try {
			if (XML_TRANSFER_DEBUG) {
				writeToFile("test/temp/GetDocListResponse.xml"); //$NON-NLS-1$
				return null;
			}

			lIn = mCon.getInputStream();

			XmlSaxParser lPar = new XmlSaxParser(XmlSaxParser.GETDOCLISTRESPONSE);
			lPar.parseGetDocListResponse(lIn);

			if (lPar.hasParsedDocList()) {
				lList = lPar.getParsedDocList();

			} else {

				CResponse lRes = lPar.getRepsonse();

				if (lRes != null && lRes.DOCSTATE == MGConfig.SDS_NO_NEW_DOCS) {

					mLog.info("I2903: EAN[" + pMCC.getEan() + "] NO NEW DOCUMENTS ON SERVER."); //$NON-NLS-1$ //$NON-NLS-2$

				} else {
					throw new RemoteClientException("E2903: EAN[" + pMCC.getEan() + "]Getting documentlist response failed[" + lRes + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}

		} catch (IOException ioEx) {
			throw new RemoteClientException("E2904: Reading documentlist response failed. [" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (XmlParserException saxEx) {
			throw new RemoteClientException("E2905: Parsing documentlist response failed. [" + saxEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2903: HttpsClient.getDocList IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocList end"); } //$NON-NLS-1$
		return lList;
	}

	/**
	 * Buffers the whole response in memory so it can be parsed to check it and still be handed
	 * back to the caller as raw bytes. The list size goes to pNumDocsFound[0]. A no-new-docs
	 * answer returns null and leaves the count untouched, and any other non-list answer throws.
	 */
	private byte[] getDocumentStates(int[] pNumDocsFound) throws RemoteClientException {

		byte[] lResponse = null;

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentStates start"); } //$NON-NLS-1$

		InputStream lIn = null;

		try {
			if (XML_TRANSFER_DEBUG) {
				writeToFile("test/temp/GetDocumentStatesResponse.xml"); //$NON-NLS-1$
				return null;
			}

			lIn = mCon.getInputStream();
			// get request into pByteArray
			ByteArrayOutputStream lOut = new ByteArrayOutputStream();
			// The stream can be read only once, so the bytes are copied first and then parsed from
			// a ByteArrayInputStream.
			MGStream.copy(lIn, lOut);
			lResponse = lOut.toByteArray();

			ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(lResponse);
			// parse lByteArrayInputStream in order to check, if it is a valid response

			XmlSaxParser lPar = new XmlSaxParser(XmlSaxParser.GETDOCLISTRESPONSE);
			lPar.parseGetDocListResponse(lByteArrayInputStream);

			if (lPar.hasParsedDocList()) {
				List<CDocListResponse> lList = lPar.getParsedDocList();
				pNumDocsFound[0] = lList.size();
			} else {
				CResponse lRes = lPar.getRepsonse();
				if (null == lRes) {
					throw new RemoteClientException("E2929: unknown GetDocListResponse"); //$NON-NLS-1$
				}
				if (lRes.DOCSTATE != MGConfig.SDS_NO_NEW_DOCS) { // -303 means no documents found. this is OK in this case => then leave lResponse as it is, proceed without errors
					throw new RemoteClientException("E2926: Getting getDocumentStates response failed[" + lRes.toString() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				// A null result tells the caller that no documents matched, as opposed to an empty
				// byte array.
				lResponse = null;
			}
		} catch (XmlParserException ex) {
			throw new RemoteClientException("E2927: Getting getDocumentStates XmlParserException[" + ex.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException ioEx) {
			throw new RemoteClientException("E2928: Reading getDocumentStates response failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			try {
				if (lIn != null) {
					lIn.close();
				}
			} catch (IOException pIoEx) {
				mLog.warn("W2911: HttpsClient.getDocumentStates IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocumentStates end"); } //$NON-NLS-1$
		return lResponse;
	}

	/**
	 * Returns the raw stream unparsed and unclosed. An IOException is mapped to
	 * DS_DOC_COLLECT_FAILED so the caller can record the collect failure.
	 */
	private InputStream getDocument() throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getDocument end"); } //$NON-NLS-1$

		try {
			return mCon.getInputStream();

		} catch (IOException ioEx) {
			throw new RemoteClientException("E2906: Reading document failed. [" + ioEx.getMessage() + "]", MGConfig.DS_DOC_COLLECT_FAILED); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Parses a generic response document. A read IOException is logged and turned into a null
	 * result, while a parse error throws with DS_DOC_POST_RSP_PARSE_FAILED. Callers differ on
	 * null: setStatus throws and postDocument passes it on.
	 */
	private CResponse getServerResponse() throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getServerResponse start"); } //$NON-NLS-1$

		InputStream lIn = null;

		try {
			if (XML_TRANSFER_DEBUG) {
				writeToFile("test/temp/Response.xml"); //$NON-NLS-1$
				return null;
			}

			lIn = mCon.getInputStream();

			if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getServerResponse after getInputStream"); } //$NON-NLS-1$

			XmlSaxParser lPar = new XmlSaxParser(XmlSaxParser.RESPONSE);

			if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.getServerResponse before end"); } //$NON-NLS-1$

			// The stream is closed by the finally block even though the parsed result is returned
			// here.
			return lPar.parseResponse(lIn);

		} catch (IOException ioEx) {
			mLog.error("E2907: Reading server response stream failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

			return null;

		} catch (XmlParserException saxEx) {
			throw new RemoteClientException("E2908: Parsing server response failed. [" + saxEx.getMessage() + "]", MGConfig.DS_DOC_POST_RSP_PARSE_FAILED);

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2904: HttpsClient.getServerResponse IOException:" + pIoEx.getMessage()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Works out the transport envelope of a document for the post request. It looks up the
	 * category, may check and rewrite the intermediate EANs, and chains three SAX filters picked
	 * by schema so that a single parse collects the role, sender and receiver. It then checks the
	 * sender against the configured client EANs and builds the parameter list. It also changes
	 * pDocument: category, possibly content, sender EAN and production flag.
	 */
	private CHttpsRequest createHttpsRequest(CDocument pDocument, MultiClientConfig pMCC, ArrayList pMCList) throws RemoteClientException {
		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createHttpsRequest start"); } //$NON-NLS-1$

		JDConnection lCon = mPool.getConnection();
		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createHttpsRequest called"); } //$NON-NLS-1$

		try {
			boolean firstIsAttribute = true;
			PostDocumentFilter lFRole;
			PostDocumentFilter lFSenderEAN;
			PostDocumentFilter lFReceiverEAN;

			XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.POSTDOCUMENT);
			// The category comes from the database by schema name before any parsing. An
			// SQLException from this or from the DN lookup becomes E2910 with DS_BUILD_REQ_FAILED.
			pDocument.mCategory = lCon.getDocumentCategory(pDocument.mSchemaName);

			// PostDocument wraps the parser's handler. Each filter below wraps the previous one,
			// so the outermost filter sees every event of one parse.
			XMLReader lParent = new PostDocument(lParser.getHandler());
			String schemaLowerCase = pDocument.mSchemaName.toLowerCase();

			// Fix multiple incorrect or wrong wrapped NAS-EANs in Intermediate
			// EAN Attributes: Replace all attr values with the only allowed
			// MediPort NAS EAN
			if (MGConfig.CHECK_SEND_INTERMEDIATE) {
				// The outcomes are as follows. A successful check with no change keeps the
				// content. A successful check that changed something either replaces the content,
				// when fixing is enabled, or discards the document. A failed check (success[0]
				// false) always discards. The one-element array works as an out parameter for the
				// checker.
				ByteArrayOutputStream lOut = new ByteArrayOutputStream();
				boolean[] success = new boolean[] { true };
				boolean discard = false;
				boolean modified = xmlUtils.parseXmlCheckIntermediate(new ByteArrayInputStream(pDocument.mXmlContent), lOut, null, pDocument.mFileIdentifier, schemaLowerCase, success);
				if (success[0] && modified) {
					if (MGConfig.FIX_SEND_INTERMEDIATE) {
						mLog.info("I2938: Document[" + pDocument.mFileIdentifier + "]: Intermediate/via EAN(s) changed: Now only 1 EAN [" + MGConfig.INTERMEDIATE_EAN + "] in document"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						pDocument.setXmlContent(lOut.toByteArray());

					} else {
						discard = true;
					}
				}

				if (false == success[0]) {
					discard = true;
				}

				if (discard) {
					String lMsg = "E2939: Document[" + pDocument.mFileIdentifier + "] Intermediate EAN does not match the required MediPort EAN[" + MGConfig.INTERMEDIATE_EAN //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ "] and/or it has multiple via attributes and/or it could not be parsed: Document should be fixed but fixing sent xmls is disabled in configuration, therefore document is discarded"; //$NON-NLS-1$
					throw new RemoteClientException(lMsg, MGConfig.DS_BUILD_REQ_FAILED);
				}

			}

			// determine transport envelopeinformation of this document
			if (schemaLowerCase.startsWith("http://www.syderio.ch/xsd/ebpp")) {

				// For this schema family the values are element text, not attributes: the sender
				// and receiver filters have an empty attribute name and are read later from their
				// element lists. Only the role is taken from the "Role" attribute.
				firstIsAttribute = false;
				lFRole = new PostDocumentFilter(lParent, "EbppInvoiceRequest,EbppAdminMessage", "Role"); //$NON-NLS-1$ //$NON-NLS-2$
				lFSenderEAN = new PostDocumentFilter(lFRole, "SenderEAN", ""); //$NON-NLS-1$
				lFReceiverEAN = new PostDocumentFilter(lFSenderEAN, "RecipientEAN", ""); //$NON-NLS-1$ //$NON-NLS-2$

			} else if ((schemaLowerCase.endsWith("430.xsd")) || (schemaLowerCase.endsWith("440.xsd")) || (schemaLowerCase.contains("ekarus"))) {

				// For the 430/440 and ekarus schemas the role comes from the "modus" attribute,
				// and the sender and receiver come from the "from" and "to" attributes of the
				// transport elements of each document kind.
				lFRole = new PostDocumentFilter(lParent, "invoice:request,invoice:response,mcd:request,mcd:response,status:request,status:response,credit:request,credit:response,form:request,form:response,notification:notification", "modus"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				lFSenderEAN = new PostDocumentFilter(lFRole, "invoice:transport,mcd:transport,status:transport,credit:transport,form:transport,notification:transport", "from"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				lFReceiverEAN = new PostDocumentFilter(lFSenderEAN, "invoice:transport,mcd:transport,status:transport,credit:transport,form:transport,notification:transport", "to"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			} else {

				// Every other schema is treated as the older layout, where the role attribute is
				// "role" and both parties are read from "ean_party" on the sender and recipient
				// elements.
				lFRole = new PostDocumentFilter(lParent, "invoice:request,invoice:response,credit:request,credit:response,xmitDocuments:prolog", "role"); //$NON-NLS-1$ //$NON-NLS-2$
				lFSenderEAN = new PostDocumentFilter(lFRole, "invoice:sender,credit:sender,xmitDocuments:sender", "ean_party"); //$NON-NLS-1$ //$NON-NLS-2$
				lFReceiverEAN = new PostDocumentFilter(lFSenderEAN, "invoice:recipient,credit:recipient,xmitDocuments:recipient", "ean_party"); //$NON-NLS-1$ //$NON-NLS-2$

			}

			// One pass through the outermost filter fills all three filters, because each one
			// delegates to the one it wraps.
			lParser.parsePostDocument(lFReceiverEAN, new ByteArrayInputStream(pDocument.mXmlContent));

			CHttpsRequest lReq = new CHttpsRequest();
			String lReceiverEAN = null;

			// In attribute mode the attribute value is used. In element mode only the first
			// collected element is used, and no elements leaves the receiver null.
			if (firstIsAttribute) {
				lReceiverEAN = lFReceiverEAN.getAttrValue();

			} else {

				if (lFReceiverEAN.getElemListSize() > 0) {
					lReceiverEAN = (String) lFReceiverEAN.getElemList().get(0);
				}
			}

			// A missing receiver falls back to UNKNOWN_RECEIVER and is sent with an empty DN. A
			// known receiver EAN is parsed as a long for the DN lookup; a non-numeric value throws
			// NumberFormatException, which ends as E2909.
			if (lReceiverEAN == null) {
				lReceiverEAN = MGConfig.UNKNOWN_RECEIVER;
			}
			if (!lReceiverEAN.equalsIgnoreCase(MGConfig.UNKNOWN_RECEIVER)) {
				lReq.RECEIVERDN = lCon.getDN(Long.parseLong(lReceiverEAN));

				// A receiver with no DN in the local partner table is also sent with an empty DN
				// rather than failing.
				if (lReq.RECEIVERDN == null) {
					lReq.RECEIVERDN = ""; //$NON-NLS-1$
				}

			} else {
				lReq.RECEIVERDN = ""; //$NON-NLS-1$

				if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createHttpsRequest Unknown receiver."); } //$NON-NLS-1$
			}

			String lSenderEAN = null;

			if (firstIsAttribute) {
				lSenderEAN = lFSenderEAN.getAttrValue();

			} else {
				if (lFSenderEAN.getElemListSize() > 0) {
					lSenderEAN = (String) lFSenderEAN.getElemList().get(0);
				}
			}

			// A document without a sender EAN cannot be posted and fails with DS_BUILD_REQ_FAILED.
			if (lSenderEAN == null) {
				String lMsg = "E2938: No SenderEAN found in document[" + pDocument.mFileIdentifier + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				throw new RemoteClientException(lMsg, MGConfig.DS_BUILD_REQ_FAILED);
			}
			pDocument.setSenderEan(lSenderEAN);

			// The sender must match the current client's EAN or the EAN of some entry in pMCList.
			// The loop collects the EANs it passes for the error message and breaks on a match, so
			// lCount equal to the list size means no match. For example, client EANs A and B with
			// sender C give "A, B, ", which is trimmed to "A, B".
			if (!lSenderEAN.equals(pMCC.getEan())) {
				StringBuilder lBuf = new StringBuilder();
				int lCount;
				for (lCount = 0; lCount < pMCList.size(); lCount++) {
					MultiClientConfig lMCC = (MultiClientConfig) pMCList.get(lCount);
					if (lSenderEAN.equals(lMCC.getEan())) {
						break;
					}
					lBuf.append(lMCC.getEan());
					lBuf.append(", "); //$NON-NLS-1$
				}

				if (lCount == pMCList.size()) {
					String lMsg = "E2933: None of the configured client-EANs[" + lBuf.substring(0, lBuf.length() - 2) + "] matches SenderEAN[" + lSenderEAN + "] in document[" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
							+ pDocument.mFileIdentifier + "]"; //$NON-NLS-1$
					throw new RemoteClientException(lMsg, MGConfig.DS_BUILD_REQ_FAILED);
				}
			}

			// add request data

			String lRole = lFRole.getAttrValue();

			// SENDERDN holds the sender EAN itself; only the receiver goes through a DN lookup.
			// The string form of lReq becomes the URL suffix in postDocument.
			lReq.SENDERDN = lSenderEAN;
			lReq.add("Sender", lReq.SENDERDN); //$NON-NLS-1$
			lReq.add("Receiver", lReq.RECEIVERDN); //$NON-NLS-1$
			lReq.add("DocType", pDocument.mSchemaName); //$NON-NLS-1$
			lReq.add("DocAttr", pDocument.DOCATTR); //$NON-NLS-1$
			lReq.add("SenderDocID", pDocument.SENDERDOCID); //$NON-NLS-1$
			lReq.add("DocPrinted", pDocument.DOCPRINTED); //$NON-NLS-1$
			lReq.add("DistributionType", pDocument.DISTTYPE); //$NON-NLS-1$
			lReq.add("DocSize", Long.toString(pDocument.DOCSIZE)); //$NON-NLS-1$

			// The role is sent only when it is "test" or "production", ignoring case; any other
			// value is left out. Only "production" sets the document's production flag.
			if (lRole != null && lRole.trim().length() > 0 && (lRole.equalsIgnoreCase("test") || lRole.equalsIgnoreCase("production"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				lReq.add("Role", lRole); //$NON-NLS-1$
				if (lRole.equalsIgnoreCase("production")) { //$NON-NLS-1$
					pDocument.mProduction = true;
				}
			}

			lReq.add("PrintLanguage", pDocument.PRINTLANGUAGE); //$NON-NLS-1$

			if (pDocument.TRUSTCENTEREAN != null) {
				lReq.add("TrustCenterEAN", pDocument.TRUSTCENTEREAN); //$NON-NLS-1$
			}

			if (pDocument.ISPAPERINVOICE != null) {
				lReq.add("IsPaperInvoice", pDocument.ISPAPERINVOICE); //$NON-NLS-1$
			}

			if (pDocument.SCHEMAID != null) {

				// The check uses the lowercased schema name, so only schemas ending in
				// xmitdocuments_410.xsd carry schemaid. For all others it is dropped and logged at
				// debug level.
				if (schemaLowerCase.endsWith("xmitdocuments_410.xsd")) { //$NON-NLS-1$
					lReq.add("schemaid", pDocument.SCHEMAID); //$NON-NLS-1$

				} else if (mLog.isDebugEnabled()) {
					mLog.debug(
							"Ignoring SchemaID[" + pDocument.SCHEMAID + "] for document of type[" + pDocument.mSchemaName + "]: SchemaID is only sent for xmit 4.1 documents"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}

			lReq.addToEnd("Subject", pDocument.SUBJECT); //$NON-NLS-1$

			if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createHttpsRequest end"); } //$NON-NLS-1$

			return lReq;
		} catch (NumberFormatException numEx) {
			throw new RemoteClientException(
					"E2909: Building https request failed. Could not parse Sender EAN[" + numEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		} catch (SQLException sqlEx) {
			throw new RemoteClientException(
					"E2910: Build https req failed. Could not retrieve data from DB[" + sqlEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		} catch (XmlParserException parseEx) {
			throw new RemoteClientException(
					"E2911: Building https request failed. Could not parse document[" + parseEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		} finally {
			// The database connection is returned on every path, including the early throws above.
			if (null != lCon) {
				lCon.closeConnection();
			}
		}
	}

	private void createUrl(String pServlet, String pAdd, MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createUrl start for sender[" + pMCC.getEan() + "]"); } //$NON-NLS-1$ //$NON-NLS-2$

		StringBuilder lUrlStringBuilder = new StringBuilder();
		lUrlStringBuilder.append("https://" + MGConfig.MGLIGHT_MEDIPORT_IP + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		lUrlStringBuilder.append(MGConfig.MGLIGHT_MEDIPORT_PORT + "/NASApp/mediport/"); //$NON-NLS-1$
		lUrlStringBuilder.append(pServlet);

		if (!pServlet.equals(MGConfig.MEDIPORT_POSTDOCUMENT)) {
			/*
			 * for postdocument the sender is part of the xml sent, therefore the default ean from the config can be used. in case of a getdoclist request, the sender eans is part of the url
			 * used.
			 */
			lUrlStringBuilder.append(pMCC.getEan());
		}

		if (pAdd != null) {
			lUrlStringBuilder.append(pAdd);
		}

		String lUrlString = ""; //$NON-NLS-1$

		try {
			// The SSL context is rebuilt before every connection, so a certificate change takes
			// effect on the next request. A CertException ends the whole process with status 1.
			initSSLClientContext();

			// Only spaces are percent-encoded; every other character goes into the URL as it is.
			lUrlString = MGString.replace(lUrlStringBuilder.toString(), " ", "%20");  //$NON-NLS-1$ //$NON-NLS-2$

			if (mLog.isDebugEnabled()) {mLog.debug(lUrlString); } //$NON-NLS-1$
			URL lUrl = new URL(lUrlString);
			// Replaces the instance's current connection; everything read or written after this
			// uses the new one.
			mCon = (HttpsURLConnection) lUrl.openConnection();

			if (MGConfig.USEPROXY && MGConfig.PROXY_AUTH_USE) {
				mCon.setRequestProperty("Https-Proxy-Authorization", mAuthMsg); //$NON-NLS-1$
			}

			mCon.setSSLContext(mCxt);
			// Every request, reads included, is sent as POST.
			mCon.setRequestMethod("POST"); //$NON-NLS-1$

		} catch (MalformedURLException malUrlEx) {

			throw new RemoteClientException("E2922: Invalid URL[" + lUrlString + "] throws [" + malUrlEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (IOException ioEx) {

			throw new RemoteClientException("E2912: Open https-connection failed.[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (CertException certEx) {
			mLog.fatal("F2904: SSL initialization failed. [" + certEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(1);
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.createUrl end"); } //$NON-NLS-1$
	}

	/**
	 * The parsed object is either address book info or an error response; null or an error
	 * response throws. When the server time is after the local last partner update, or no local
	 * update exists, HASCHANGED is set and LASTMODIFIED is replaced by the local time (0 if none).
	 * For example, server 2000 ms and local 1000 ms give HASCHANGED true and LASTMODIFIED 1000.
	 * Otherwise both keep their parsed values.
	 */
	private CAdrInfo hasChanged() throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.hasChanged start"); } //$NON-NLS-1$

		CAdrInfo lAdrInfo = null;
		InputStream lIn = null;
		JDConnection lCon = null;

		try {
			if (XML_TRANSFER_DEBUG) {
				writeToFile("test/temp/AdrInfo.xml"); //$NON-NLS-1$
				return null;
			}

			lIn = mCon.getInputStream();

			XmlSaxParser lPar = new XmlSaxParser(XmlSaxParser.ADRINFO);
			Object lObj = lPar.parseAdrInfo(lIn);

			if (lObj == null) {
				throw new RemoteClientException("E2913: Getting addressbook failed."); //$NON-NLS-1$
			}
			if (lObj instanceof CResponse) {
				CResponse lRes = (CResponse) lObj;
				throw new RemoteClientException("E2914: Getting addressbook failed[" + lRes.toString() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			lAdrInfo = (CAdrInfo) lObj;
			// LASTMODIFIED is taken as milliseconds since the epoch.
			Timestamp lLastServerUpdate = new Timestamp(lAdrInfo.LASTMODIFIED);
			lCon = mPool.getConnection();
			Timestamp lLastClientUpdate = lCon.getLastPartnerUpdate();

			if (mLog.isDebugEnabled()) {mLog.debug("local last update: " + lLastClientUpdate); } //$NON-NLS-1$
			if (mLog.isDebugEnabled()) {mLog.debug("server last update: " + lLastServerUpdate); } //$NON-NLS-1$

			if (lLastClientUpdate == null || lLastServerUpdate.after(lLastClientUpdate)) {
				lAdrInfo.HASCHANGED = true;

				if (lLastClientUpdate == null) {
					lAdrInfo.LASTMODIFIED = 0;

				} else {
					lAdrInfo.LASTMODIFIED = lLastClientUpdate.getTime();
				}
			}

		} catch (IOException ioEx) {

			throw new RemoteClientException("E2915: Reading addressbook response failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (XmlParserException saxEx) {

			throw new RemoteClientException("E2916: Parsing addressbook response failed[" + saxEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (SQLException sqlEx) {

			throw new RemoteClientException("E2923: Parsing addressbook response failed[" + sqlEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} finally {

			try {
				if (lCon != null) {
					lCon.closeConnection();
				}

				if (lIn != null) {
					lIn.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2905: HttpsClient.hasChanged IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.hasChanged end"); } //$NON-NLS-1$
		return lAdrInfo;
	}

	/**
	 * Reads the whole response and accepts it only when the text contains "Softwareversion". It
	 * returns true or throws, and an empty read throws E2930. The bytes are decoded with the
	 * platform default charset.
	 */
	private boolean checkServer() throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.checkServer start"); } //$NON-NLS-1$

		boolean lCheckServer = false;
		InputStream lIn = null;

		try {
			if (XML_TRANSFER_DEBUG) {
				writeToFile("test/temp/CheckServer.xml"); //$NON-NLS-1$
				return true;
			}

			byte[] lRespBytes = writeToByteArray();

			if (lRespBytes == null) {
				throw new RemoteClientException("E2930: checkServer empty."); //$NON-NLS-1$
			}

			String lRespString = new String(lRespBytes);

			if (lRespString.indexOf("Softwareversion") < 0) { //$NON-NLS-1$
				throw new RemoteClientException("E2931: checkServer failed."); //$NON-NLS-1$
			}

			lCheckServer = true;

		} catch (IOException ioEx) {

			throw new RemoteClientException("E2932: Reading checkServer response failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2912: HttpsClient.checkServer IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.checkServer ret[" + lCheckServer + "]");} //$NON-NLS-1$ //$NON-NLS-2$
		return lCheckServer;
	}

	/**
	 * Builds a fresh client context from the certificate that is current now. The full chain and
	 * private key are registered as client credentials, and the chain entry at index 2 is also
	 * added as a trusted certificate, so the chain needs at least three entries. SSL tracing goes
	 * to standard output when the SSL_DEBUG_ENABLE setting is exactly "true".
	 */
	private synchronized void initSSLClientContext() throws CertException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.initSSLClientContext start"); } //$NON-NLS-1$

		// public cert used for basic service
		MGCertificate lCert = new MGCertificate();
		RCert lRCert = lCert.getCurrentCert();

		mCxt = new SSLClientContext();

		// add client credentials
		mCxt.addClientCredentials((X509Certificate[]) lRCert.CERT_CHAIN, lRCert.PRIVATE_KEY);
		mCxt.addTrustedCertificate((X509Certificate) lRCert.CERT_CHAIN[2]);

		if (true == SSL_DEBUG) {
			mCxt.setDebugStream(System.out);
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.initSSLClientContext end"); } //$NON-NLS-1$
	}

	/**
	 * Writes the document bytes as the request body. Closing the output stream in finally ends the
	 * body before getServerResponse reads the reply. An IOException is logged at fatal and not
	 * rethrown, so the response read that follows decides the outcome.
	 */
	private void sendDocument(CDocument pDocument) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.sendDocument start"); } //$NON-NLS-1$

		InputStream lIn = null;
		OutputStream lOut = null;

		try {
			lIn = new ByteArrayInputStream(pDocument.mXmlContent);
			lOut = mCon.getOutputStream();
			MGStream.copy(lIn, lOut);

		} catch (IOException ioEx) {

			mLog.fatal("E2918: Posting document[" + pDocument.mFileIdentifier + "] failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

				if (lOut != null) {
					lOut.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2907: HttpsClient.sendDocument for document[" + pDocument.mFileIdentifier + "] IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.sendDocument end"); } //$NON-NLS-1$
	}

	/**
	 * Applies each received partner to the local table. A found active partner is updated, a found
	 * inactive one is deleted by EAN, a new active one is inserted, and a new inactive one is
	 * ignored. After a non-null list it sets the partner-update flag and rewrites the partner
	 * file. The logged count is the number of partners received, not the number changed.
	 */
	private void updateAdrBook(MultiClientConfig pMCC) throws RemoteClientException {

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.updateAdrBook start"); } //$NON-NLS-1$

		InputStream lIn = null;
		// The connection is taken from the pool before the debug check, and in normal mode it is
		// closed again in finally.
		JDConnection lCon = mPool.getConnection();

		if (XML_TRANSFER_GETPARTNER_DEBUG) {
			writeToFile("test/temp/GetPartner.xml"); //$NON-NLS-1$
			return;
		}

		try {
			lIn = mCon.getInputStream();

			// parse the inputstream
			XmlSaxParser lPar = new XmlSaxParser(XmlSaxParser.GETPARTNER);
			List<CPartner> lList = lPar.parseGetPartner(lIn);

			if (lList != null) {

				for (CPartner lPartner : lList) {

					boolean lFound = lCon.hasPartner(lPartner);

					if (lFound) {

						if (lPartner.STATUS == CPartner.STATUS_ACTIV) {

							lCon.updatePartner(lPartner);
							if (mLog.isDebugEnabled()) {mLog.debug("Update active PARTNER: " + lPartner.DN); } //$NON-NLS-1$

						} else {

							// inactive

							lCon.deletePartner(Long.parseLong(lPartner.EAN));
							if (mLog.isDebugEnabled()) {mLog.debug("Delete interested, inactive or blocked PARTNER: " + lPartner.DN); } //$NON-NLS-1$

						}
					}

					else if (!lFound && lPartner.STATUS == CPartner.STATUS_ACTIV) {

						lCon.insertPartner(lPartner);
						if (mLog.isDebugEnabled()) {mLog.debug("Insert PARTNER: " + lPartner.DN); } //$NON-NLS-1$
					}
				}

				mLog.info("I2905: PARTNER changed[" + lList.size() + "]");

				// This flag is what updatePartner checks on later runs to decide whether the
				// partner file must be written again.
				lCon.setPartnerUpdateFlag();

				// create new file with all current partner data
				lCon.outputAllPartner(pMCC.getPartnerInfoFileName(), ";"); //$NON-NLS-1$
				lCon.closeConnection();

			} else {

				lCon.closeConnection();
			}

		} catch (IOException ioEx) {

			throw new RemoteClientException("E2919: Read addressbook response failed[" + ioEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (XmlParserException saxEx) {

			throw new RemoteClientException("E2920: Parse addressbook response failed[" + saxEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (SQLException sqlEx) {

			throw new RemoteClientException("E2921: Try to update partner on local database failed[" + sqlEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		} finally {

			try {
				if (lCon != null) {
					lCon.closeConnection();
				}

				if (lIn != null) {
					lIn.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2908: HttpsClient.updateAdrBook IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (mLog.isDebugEnabled()) {mLog.debug("HttpsClient.updateAdrBook end"); } //$NON-NLS-1$
	}

	/**
	 * Used only by the transfer-debug paths: it copies the current response to the given file.
	 * Read and write errors are printed to standard error and not passed on.
	 */
	private void writeToFile(String pFileName) {

		InputStream lIn = null;
		OutputStream lOut = null;

		try {
			lIn = mCon.getInputStream();
			lOut = new FileOutputStream(pFileName);
			MGStream.copy(lIn, lOut);

		} catch (IOException ioEx) {

			ioEx.printStackTrace();

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

				if (lOut != null) {
					lOut.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2909: HttpsClient.writeToFIle IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Buffers the full response of the current connection. A read IOException goes to the caller
	 * (checkServer maps it to E2932), while errors on closing are only logged.
	 */
	private byte[] writeToByteArray() throws IOException {

		byte[] lByteOut = null;

		InputStream lIn = null;
		ByteArrayOutputStream lOut = null;

		try {
			lIn = mCon.getInputStream();
			lOut = new ByteArrayOutputStream();
			MGStream.copy(lIn, lOut);
			lByteOut = lOut.toByteArray();

		} finally {

			try {
				if (lIn != null) {
					lIn.close();
				}

				if (lOut != null) {
					lOut.close();
				}

			} catch (IOException pIoEx) {
				mLog.warn("W2913: HttpsClient.writeToByteArray IOException[" + pIoEx.getMessage() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		return lByteOut;
	}

}
