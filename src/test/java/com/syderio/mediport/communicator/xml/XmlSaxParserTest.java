package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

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
	    // TODO: implement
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
	    // TODO: implement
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
