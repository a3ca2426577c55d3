/*
 * Stand-in for the exchange server (the MEDIPORT_* servlets under /NASApp/mediport/ that
 * transport/HttpsClient calls), which cannot be had. An HTTPS server on this machine that requires a
 * client certificate signed by the root CA in trust.p12. It keeps the documents posted to it in
 * memory, numbers them, delivers them to the receiver's inbox, tracks their state and serves an
 * address book read from a plain data file (stubs/partners.txt).
 *
 * java -cp "target/classes:target/lib/*" mediport.stub.ExchangeServer <port> <stubserver dir> <password> <partners file>
 */
package mediport.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ExchangeServer {

	private static final String PATH = "/NASApp/mediport/";
	private static final int COLLECTED = 15;

	private final HttpsServer mServer;
	private final List<Map<String, String>> mPartners;
	private final List<Doc> mDocs = new ArrayList<Doc>();
	private long mNextMdid = 1;

	/** One posted document with the query parameters it was posted with. */
	private static class Doc {
		long mMdid;
		String mSender;
		String mReceiver;
		int mState = 1;
		long mReceived = System.currentTimeMillis();
		Map<String, String> mParams;
		byte[] mContent;
	}

	private ExchangeServer(HttpsServer pServer, List<Map<String, String>> pPartners) {
		mServer = pServer;
		mPartners = pPartners;
	}

	public static void main(String[] pArgs) throws Exception {
		if (pArgs.length != 4) {
			System.err.println("usage: ExchangeServer <port> <stubserver dir> <password> <partners file>");
			System.exit(1);
		}
		ExchangeServer lServer = start(Integer.parseInt(pArgs[0]), new File(pArgs[1]), pArgs[2], new File(pArgs[3]));
		System.out.println("ExchangeServer ready on https://127.0.0.1:" + lServer.getPort() + PATH);
	}

	/**
	 * Listens on 127.0.0.1:pPort (0 = a free port) with server.p12 (alias server) as its key and
	 * trust.p12 as the CAs a client certificate must chain to, both in pStubserverDir.
	 */
	public static ExchangeServer start(int pPort, File pStubserverDir, String pPassword, File pPartnersFile) throws IOException, GeneralSecurityException {
		char[] lPass = pPassword.toCharArray();
		KeyManagerFactory lKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		lKeys.init(loadStore(new File(pStubserverDir, "server.p12"), lPass), lPass);
		TrustManagerFactory lTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		lTrust.init(loadStore(new File(pStubserverDir, "trust.p12"), lPass));
		SSLContext lCtx = SSLContext.getInstance("TLS");
		lCtx.init(lKeys.getKeyManagers(), lTrust.getTrustManagers(), null);

		HttpsServer lHttps = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
		lHttps.setHttpsConfigurator(new HttpsConfigurator(lCtx) {
			@Override
			public void configure(HttpsParameters pParams) {
				SSLParameters lParams = getSSLContext().getDefaultSSLParameters();
				lParams.setNeedClientAuth(true);
				pParams.setSSLParameters(lParams);
			}
		});
		ExchangeServer lServer = new ExchangeServer(lHttps, readPartners(pPartnersFile));
		lHttps.createContext(PATH, lServer::handle);
		lHttps.start();
		return lServer;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static KeyStore loadStore(File pFile, char[] pPass) throws IOException, GeneralSecurityException {
		KeyStore lStore = KeyStore.getInstance("PKCS12");
		try (InputStream lIn = new FileInputStream(pFile)) {
			lStore.load(lIn, pPass);
		}
		return lStore;
	}

	/** Lines starting with # are comments; the first other line names the fields of the lines after it. */
	private static List<Map<String, String>> readPartners(File pFile) throws IOException {
		List<Map<String, String>> lPartners = new ArrayList<Map<String, String>>();
		String[] lNames = null;
		for (String lLine : Files.readAllLines(pFile.toPath(), StandardCharsets.UTF_8)) {
			if (lLine.trim().isEmpty() || lLine.startsWith("#")) {
				continue;
			}
			String[] lValues = lLine.split(";", -1);
			if (lNames == null) {
				lNames = lValues;
				continue;
			}
			Map<String, String> lPartner = new LinkedHashMap<String, String>();
			for (int i = 0; i < lNames.length && i < lValues.length; i++) {
				lPartner.put(lNames[i], lValues[i]);
			}
			lPartners.add(lPartner);
		}
		return lPartners;
	}

	private synchronized void handle(HttpExchange pEx) throws IOException {
		try {
			String lServlet = pEx.getRequestURI().getPath().substring(PATH.length());
			Map<String, String> lParams = parseQuery(pEx.getRequestURI().getRawQuery());
			byte[] lBody = pEx.getRequestBody().readAllBytes();
			String lSender = lParams.get("Sender");

			switch (lServlet) {
			case "CheckServer":
				reply(pEx, "<CheckServer Softwareversion=\"1.0\"/>");
				break;
			case "GetAdrBookInfo":
				long lLast = 0;
				for (Map<String, String> lPartner : mPartners) {
					lLast = Math.max(lLast, Long.parseLong(lPartner.get("LastModified")));
				}
				reply(pEx, "<AdrInfo><AdrBook LastModified=\"" + lLast + "\" userCount=\"" + mPartners.size() + "\"/></AdrInfo>");
				break;
			case "GetPartner":
				getPartner(pEx, Long.parseLong(lParams.getOrDefault("Change", "0")));
				break;
			case "PostDocument":
				postDocument(pEx, lParams, lBody);
				break;
			case "GetDocumentList":
				getDocumentList(pEx, lSender, lParams);
				break;
			case "GetDocument":
				Doc lDoc = findInbox(lSender, lParams.get("MDID"));
				if (lDoc == null) {
					pEx.sendResponseHeaders(404, -1);
				} else {
					send(pEx, lDoc.mContent);
				}
				break;
			case "SetStatus":
				lDoc = findInbox(lSender, lParams.get("MDID"));
				if (lDoc == null) {
					reply(pEx, "<Response DocStatus=\"-301\" Description=\"Unknown MDID\"/>");
				} else {
					lDoc.mState = Integer.parseInt(lParams.get("DocStatus"));
					reply(pEx, "<Response DocStatus=\"" + lDoc.mState + "\" Description=\"OK\"><Document MDID=\"" + lDoc.mMdid + "\"/></Response>");
				}
				break;
			default:
				pEx.sendResponseHeaders(404, -1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			pEx.sendResponseHeaders(500, -1);
		} finally {
			pEx.close();
		}
	}

	/** The partners changed after pChange (seconds). */
	private void getPartner(HttpExchange pEx, long pChange) throws IOException {
		StringBuilder lXml = new StringBuilder("<AdrBook>");
		for (Map<String, String> lPartner : mPartners) {
			if (Long.parseLong(lPartner.get("LastModified")) > pChange) {
				lXml.append("<Partner");
				for (Map.Entry<String, String> lField : lPartner.entrySet()) {
					attr(lXml, lField.getKey(), lField.getValue());
				}
				lXml.append("/>");
			}
		}
		reply(pEx, lXml.append("</AdrBook>").toString());
	}

	/** Delivers to the partner with the Receiver DN, else to the recipient EAN in the document. */
	private void postDocument(HttpExchange pEx, Map<String, String> pParams, byte[] pBody) throws Exception {
		Map<String, String> lPartner = findPartner("DN", pParams.get("Receiver"));
		String lReceiver = lPartner != null ? lPartner.get("EAN") : recipientEan(pBody);
		if (lReceiver == null || lReceiver.isEmpty()) {
			reply(pEx, "<Response DocStatus=\"-301\" Description=\"Receiver unknown\"/>");
			return;
		}
		Doc lDoc = new Doc();
		lDoc.mMdid = mNextMdid++;
		lDoc.mSender = pParams.get("Sender");
		lDoc.mReceiver = lReceiver;
		lDoc.mParams = pParams;
		lDoc.mContent = pBody;
		mDocs.add(lDoc);
		reply(pEx, "<Response DocStatus=\"1\" Description=\"OK\" DateReceived=\"" + date(lDoc.mReceived) + "\"><Document MDID=\"" + lDoc.mMdid + "\"/></Response>");
	}

	/**
	 * inbox: the documents for pSender (with NewDocsOnly=true those not collected); outbox: those
	 * pSender posted since DateFrom (seconds) in the TransferStatus states; Index=start,count pages
	 * from 1.
	 */
	private void getDocumentList(HttpExchange pEx, String pSender, Map<String, String> pParams) throws IOException {
		boolean lInbox = "inbox".equals(pParams.get("Select"));
		boolean lNewOnly = "true".equals(pParams.get("NewDocsOnly"));
		long lFrom = Long.parseLong(pParams.getOrDefault("DateFrom", "0")) * 1000;
		String lStates = pParams.get("TransferStatus");
		List<Doc> lFound = new ArrayList<Doc>();
		for (Doc lDoc : mDocs) {
			if (lInbox ? lDoc.mReceiver.equals(pSender) && !(lNewOnly && lDoc.mState == COLLECTED)
					: lDoc.mSender.equals(pSender) && lDoc.mReceived >= lFrom
							&& (lStates == null || Arrays.asList(lStates.split(",")).contains(String.valueOf(lDoc.mState)))) {
				lFound.add(lDoc);
			}
		}
		String lIndex = pParams.get("Index");
		if (lIndex != null) {
			int lStart = Math.min(lFound.size(), Integer.parseInt(lIndex.split(",")[0].trim()) - 1);
			int lEnd = Math.min(lFound.size(), lStart + Integer.parseInt(lIndex.split(",")[1].trim()));
			lFound = lFound.subList(lStart, lEnd);
		}
		if (lFound.isEmpty()) {
			reply(pEx, "<Response DocStatus=\"-303\" Description=\"No documents\"/>");
			return;
		}
		StringBuilder lXml = new StringBuilder("<GetDocListResponse>");
		for (Doc lDoc : lFound) {
			String lPartnerEan = lInbox ? lDoc.mSender : lDoc.mReceiver;
			Map<String, String> lPartner = findPartner("EAN", lPartnerEan);
			lXml.append("<Document");
			attr(lXml, "MDID", String.valueOf(lDoc.mMdid));
			attr(lXml, "DocStatus", String.valueOf(lDoc.mState));
			attr(lXml, "DocType", lDoc.mParams.get("DocType"));
			attr(lXml, "ContentType", lDoc.mParams.get("DocAttr"));
			attr(lXml, "PartnerDN", lPartner != null ? lPartner.get("DN") : lPartnerEan);
			attr(lXml, "Role", lDoc.mParams.getOrDefault("Role", "production"));
			attr(lXml, "Subject", lDoc.mParams.get("Subject"));
			attr(lXml, "DateReceived", date(lDoc.mReceived));
			attr(lXml, "Description", lDoc.mState == COLLECTED ? "collected" : "not collected");
			attr(lXml, "SenderDocumentID", lDoc.mParams.get("SenderDocID"));
			lXml.append("/>");
		}
		reply(pEx, lXml.append("</GetDocListResponse>").toString());
	}

	private Doc findInbox(String pReceiver, String pMdid) {
		for (Doc lDoc : mDocs) {
			if (String.valueOf(lDoc.mMdid).equals(pMdid) && lDoc.mReceiver.equals(pReceiver)) {
				return lDoc;
			}
		}
		return null;
	}

	private Map<String, String> findPartner(String pField, String pValue) {
		for (Map<String, String> lPartner : mPartners) {
			if (lPartner.get(pField).equalsIgnoreCase(pValue)) {
				return lPartner;
			}
		}
		return null;
	}

	/** The first transport "to", recipient "ean_party" or RecipientEAN text in the document. */
	private static String recipientEan(byte[] pDocument) throws Exception {
		final String[] lEan = new String[1];
		SAXParserFactory lFactory = SAXParserFactory.newInstance();
		lFactory.setNamespaceAware(true);
		lFactory.newSAXParser().parse(new ByteArrayInputStream(pDocument), new DefaultHandler() {
			private StringBuilder mText;

			@Override
			public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) {
				if (lEan[0] != null) {
					return;
				}
				if (pLocalName.equals("transport")) {
					lEan[0] = pAttributes.getValue("to");
				} else if (pLocalName.equals("recipient")) {
					lEan[0] = pAttributes.getValue("ean_party");
				} else if (pLocalName.equals("RecipientEAN")) {
					mText = new StringBuilder();
				}
			}

			@Override
			public void characters(char[] pCh, int pStart, int pLength) {
				if (mText != null) {
					mText.append(pCh, pStart, pLength);
				}
			}

			@Override
			public void endElement(String pUri, String pLocalName, String pQName) {
				if (mText != null) {
					lEan[0] = mText.toString().trim();
					mText = null;
				}
			}
		});
		return lEan[0];
	}

	/** The raw query split at & and the first = of each pair; a + stays a +. */
	private static Map<String, String> parseQuery(String pQuery) {
		Map<String, String> lParams = new HashMap<String, String>();
		if (pQuery != null) {
			for (String lPair : pQuery.split("&")) {
				int lEq = lPair.indexOf('=');
				if (lEq > 0) {
					lParams.put(lPair.substring(0, lEq), URLDecoder.decode(lPair.substring(lEq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
				}
			}
		}
		return lParams;
	}

	private static String date(long pMillis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(pMillis));
	}

	private static void attr(StringBuilder pXml, String pName, String pValue) {
		if (pValue != null) {
			pXml.append(' ').append(pName).append("=\"")
					.append(pValue.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
		}
	}

	private static void reply(HttpExchange pEx, String pXml) throws IOException {
		send(pEx, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + pXml).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange pEx, byte[] pBody) throws IOException {
		pEx.getResponseHeaders().set("Content-Type", "text/xml");
		pEx.sendResponseHeaders(200, pBody.length == 0 ? -1 : pBody.length);
		try (OutputStream lOut = pEx.getResponseBody()) {
			lOut.write(pBody);
		}
	}
}
