package com.syderio.mediport.communicator.xml;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Tests for {@link PostDocumentFilter}.
 *
 */
public class PostDocumentFilterTest extends TestCase {
	
	PostDocumentFilter postdocumentfilter = null;

	public PostDocumentFilterTest( String name ) {
		super(name);
	}

	//Create Instance of the class PostDocumentFilter
	public PostDocumentFilter createInstance() {
		return null;
	}
	
	/**
	 * Each test starts from createInstance, which returns null, so postdocumentfilter is null in
	 * every test method.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		postdocumentfilter = createInstance();
	}

	protected void tearDown() throws Exception {
		postdocumentfilter = null;
		super.tearDown();
	}
	
	public void testGetAttrValue() throws Exception {
	}

		
	public void testGetElemList() throws Exception {
	}

	
	public void testGetElemListSize() throws Exception {
	}

	
	/**
	 * An empty searched element gets an empty value, not the next element's text, and a value
	 * that the parser delivers in chunks (around an entity) is stored whole.
	 */
	public void testCharacters() throws Exception {
		XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.POSTDOCUMENT);
		PostDocumentFilter lFilter = new PostDocumentFilter(new PostDocument(lParser.getHandler()), "a", "");
		String lDoc = "<r><a></a><b>other</b><a>Smith &amp; Co</a></r>";
		lParser.parsePostDocument(lFilter, new ByteArrayInputStream(lDoc.getBytes("UTF-8")));
		assertEquals(Arrays.asList("", "Smith & Co"), lFilter.getElemList());
	}

		
	public void testEndElement() throws Exception {
	}
	
	
	public void testStartElement() throws Exception {
	}

	
	public void testVault() throws Exception {
	}
	
	/**
	 * Lets these tests run directly from the command line with the JUnit text runner.
	 */
	public static void main( String[] args ) {

		TestRunner.run( PostDocumentFilterTest.class );
	}
}
