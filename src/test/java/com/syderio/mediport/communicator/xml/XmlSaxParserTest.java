package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.data.CInvoice;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.ByteArrayInputStream;
import java.util.List;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.xml.sax.XMLReader;

/**
 * For simple xml file call parseHandler to get pointer to specific handler
 * then call specific parse... function to parse hole xml file and
 * return result. 
 * 
 * To enable Xml Schema validation we have to test subclasses for each xml
 * files like GETADRINFO ...
 * 
 * @see org.xml.sax.XMLReader
 * @see org.xml.sax.helpers.XMLReaderFactory
 * @see org.xml.sax.helpers.XMLFilterImpl
 * @see com.syderio.mediport.communicator.xml.SAXValidationErrorHandler
 */
public class XmlSaxParserTest extends TestCase {

    /**
     * Set by setUp before every test method and cleared by tearDown after it.
     */
    XmlSaxParser xmlsaxparser = null;
	/**
	 * Constructor for XmlSaxParserTest.
	 * @param name
	 */
	public XmlSaxParserTest(String name) {
		// Under JUnit 3 the name selects which test method this instance runs.
		super(name);
	}

	/**
	 * TODO: implement Mockup garden
	 */
	public XmlSaxParser createInstance()
	{
	    // TODO: create mockup for getting XmlSaxParser instance
		return null;
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
		
		// createInstance returns null, so every test sees a null xmlsaxparser.
		xmlsaxparser = createInstance();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception
	{
		// Cleared before super.tearDown so that no parser carries over to the next test.
		xmlsaxparser = null;
		super.tearDown();
	}


	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.getHandler()'
	 */
	public void testGetHandler() throws Exception
	{
	    // TODO: implement
	}
	
	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseAdrInfo(InputStream)'
	 */
	public void testParseAdrInfo()
	throws Exception
	{
	    // TODO: implement
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseIsAvailable(InputStream)'
	 */
	public void testParseIsAvailable()
	throws Exception
	{
	    // TODO: implement
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseGetPartner(InputStream)'
	 */
	public void testParseGetPartner()
	throws Exception
	{
	    // TODO: implement
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseResponse(InputStream)'
	 */
	public void testParseResponse()
	throws Exception
	{
	    // TODO: implement
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parsePostDocument(XMLReader, InputStream)'
	 */
	public void testParsePostDocument()
	throws Exception
	{
	    // the filter chain as HttpsClient builds it: every event must reach the filters behind PostDocument
	    XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.POSTDOCUMENT);
	    XMLReader lParent = new PostDocument(lParser.getHandler());
	    PostDocumentFilter lFRole = new PostDocumentFilter(lParent, "invoice:request", "role");
	    PostDocumentFilter lFSenderEAN = new PostDocumentFilter(lFRole, "invoice:sender", "ean_party");
	    PostDocumentFilter lFReceiverEAN = new PostDocumentFilter(lFSenderEAN, "invoice:recipient", "ean_party");
	    String lDoc = "<invoice:request xmlns:invoice=\"http://www.xmlData.ch/xmlInvoice/XSD\" role=\"production\">"
	    	+ "<invoice:sender ean_party=\"7601000000001\"/><invoice:recipient ean_party=\"7601000000002\"/></invoice:request>";
	    lParser.parsePostDocument(lFReceiverEAN, new ByteArrayInputStream(lDoc.getBytes("UTF-8")));
	    assertEquals("production", lFRole.getAttrValue());
	    assertEquals("7601000000001", lFSenderEAN.getAttrValue());
	    assertEquals("7601000000002", lFReceiverEAN.getAttrValue());
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseGetDocListResponse(InputStream)'
	 */
	public void testParseGetDocListResponse()
	throws Exception
	{
	    // TODO: implement
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.parseSendControlFile(InputStream)'
	 */
	public void testParseSendControlFile()
	throws Exception
	{
	    // a control file written by WriteSendControlJob is read back entry for entry by SendControlFileJob
	    WriteSendControl lWriter = new WriteSendControl();
	    CInvoice lFull = new CInvoice();
	    lFull.senderDocID = "sdi-1"; lFull.fileName = "a.xml"; lFull.docAttr = DocumentType.DocAttr.TIERS_GARANT_DIRECT;
	    lFull.docPrinted = true; lFull.distType = 1; lFull.subject = "Subject 1"; lFull.docSize = 12345678901L;
	    lFull.printLanguage = DocumentType.PrintLanguage.F; lFull.trustCenterEan = "7601001304307";
	    lFull.isPaperInvoice = "true"; lFull.schemaID = "S1";
	    CInvoice lPlain = new CInvoice();
	    lPlain.senderDocID = "sdi-2"; lPlain.fileName = "b.xml"; lPlain.docAttr = DocumentType.DocAttr.DIRECT;
	    lPlain.subject = "Subject 2"; lPlain.printLanguage = DocumentType.PrintLanguage.D;
	    lWriter.addInvoice(lFull);
	    lWriter.addInvoice(lPlain);
	    XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);
	    List<CSendControlFileEntry> lList = lParser.parseSendControlFile(new ByteArrayInputStream(lWriter.validateAndReturnDocument()));
	    assertEquals(2, lList.size());
	    assertEquals("<Document SenderDocId=\"sdi-1\" FileName=\"a.xml\" DocAttr=\"Tiers_Garant_Direct\" DocPrinted=\"true\" DocSize=\"12345678901\" Subject=\"Subject 1\""
	    	+ " DistType=\"1\" PrintLanguage=\"F\" TrustCenterEAN=\"7601001304307\" IsPaperInvoice=\"true\" SchemaID=\"S1\">", lList.get(0).toString());
	    assertEquals("<Document SenderDocId=\"sdi-2\" FileName=\"b.xml\" DocAttr=\"direct\" DocPrinted=\"false\" DocSize=\"0\" Subject=\"Subject 2\""
	    	+ " DistType=\"0\" PrintLanguage=\"D\" TrustCenterEAN=\"undefined\" IsPaperInvoice=\"undefined\" SchemaID=\"undefined\">", lList.get(1).toString());
	}
	    
	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.XmlSaxParser.xmlsaxparser'
	 */
	public void testVault() throws Exception
	{
	    // TODO: implement
	}

	public static void main(String[] args)
	{
		// Runs only this class's tests in the text runner. XmlSuite runs them together with the
		// rest of the package.
		junit.textui.TestRunner.run(XmlSaxParserTest.class);
	}
}
