package com.syderio.mediport.communicator.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * SendControlFile is an XML filter that parses a single document 
 * 
 * <code>
 *<pre>
 *&lt;DocumentsToSend<br>
 *	&lt;Document FileName="Folder1\Invoice 4001_PDF.pdf" DocAttr="INVOICE" DocPrinted="PRINTED" DistType="0" Subject="Invoice 4001" DocSize="123456" &lt;\<br>
 *	&lt;Document FileName="Folder1\Invoice 4002_HTML.html" DocAttr="REMINDER" DocPrinted="PRINTED" DistType="0" Subject="Invoice 4002" DocSize="123456" &lt;\<br>
 *&lt;/DocumentsToSend&gt;<br>
 * </code>
 * </pre>
 * <p> 
 * For setup with XMLReader refer to package documentation
 * 
 * @see <a href="package%20com.syderio.mediport.communicator.xml.description>
 * 			XML Parser Description
 * 		</a>
 *  
 * @see com.syderio.mediport.communicator.xml.data.CSendControlFileEntry
 * @see org.xml.sax.XMLReader
 */
public class SendControlFileTest extends TestCase {

    /**
     * Set by setUp before every test method and cleared by tearDown after it.
     */
    SendControlFile sendcontrolfile = null;
	/**
	 * Constructor for SendControlFileTest.
	 * @param name
	 */
	public SendControlFileTest(String name) {
		// Under JUnit 3 the name selects which test method this instance runs.
		super(name);
	}

	// TODO: implement Mockup garden
	public SendControlFile createInstance()
	{
	    // TODO: create mockup
		return null;
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		// createInstance returns null, so every test sees a null sendcontrolfile.
		sendcontrolfile = createInstance();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// Cleared before super.tearDown so that nothing carries over to the next test.
		sendcontrolfile = null;

		super.tearDown();
	}

	
	
	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.SendControlFile.isAvailable()'
	 */
	public void testIsAvailable() throws Exception
	{
	    // TODO: implement	    
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.SendControlFile.endElement(String, String, String)'
	 */
	public void testEndElement() throws Exception
	{
	    // TODO: implement	    
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.SendControlFile.list()'
	 */
	public void testList() throws Exception
	{
	    // TODO: implement	    
	}

	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.SendControlFile.startElement(String, String, String, Attributes)'
	 */
	public void testStartElement() throws Exception
	{
	    // TODO: implement	    
	}

	
	/**
	 * Test method for 'com.syderio.mediport.communicator.xml.SendControlFile.sendcontrolfile'
	 */
	public void testVault() throws Exception
	{
	    // TODO: implement	    
	}


	public static void main(String[] args) {
		// Runs only this class's test methods in the text runner, outside XmlSuite.
		junit.textui.TestRunner.run(SendControlFileTest.class);
	}
}
