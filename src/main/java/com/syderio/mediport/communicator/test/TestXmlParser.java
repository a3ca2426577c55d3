/*
 * Runs a validating parse of one fixed test XML file through several differently configured
 * parsers and prints what each reports to standard output. Two variants build a Xerces DOM parser
 * or a JAXP SAX reader and set the validation features on it directly. Two others wrap a SAX
 * reader in a PostDocument filter and set the same five features through that filter. The
 * constructor runs only the two filter-based variants: first the Xerces reader with an error
 * handler, then the JAXP reader without one, with a banner between them. All variants share the
 * output stream and file path fields, so mOut must be assigned before any of them runs.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.SAXValidationErrorHandler;

import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class TestXmlParser {
//	  Feature ids
//	  http://xml.org/sax/features/namespaces
//	  off  = no namespace behavior
//	  on   = perform Namespace processing
//	  http://xml.org/sax/features/namespace-prefixes
//	  off  = do not report xmlns:* attributes
//	  on   = report xmlns:* attributes
//	  http://xml.org/sax/features/validation
//	  off  = do not report validation errors
//	  on   = report validation errors
//	  http://apache.org/xml/features/validation/schema
//	  off  = do not use Schema validation
//	  on   = use Schema validation if the XML document contains schema information
//	  http://apache.org/xml/features/validation/schema-full-checking
//	  off  = do not perform full schema grammar constraint checking
//	  on   = perform full schema grammar constraint checking
	
	  
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final String NAMESPACE_PREFIXES_FEATURE_ID = "http://xml.org/sax/features/namespace-prefixes";
	protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";	
	
	/**
	 * Fully qualified class name handed to XMLReaderFactory, which loads that class by reflection
	 * instead of going through the JAXP factory lookup.
	 */
	protected static final String XERCESPARSER = "org.apache.xerces.parsers.SAXParser";
	
	private Logger mLog = Logger.getLogger(StartGateway.class);
	private PrintStream mOut;
	/**
	 * Used as the SAX system id in every variant, so a relative path like this one resolves
	 * against the process working directory.
	 */
	private final String mFILE = "test/testdata/send_receive/8test_err/HOi_0001a.xml";
	
	public TestXmlParser() {
		// Assigned first because each variant prints through mOut.
		mOut = System.out;
		validatingSchemaSAX_SYDERIO();
		mOut.println("======================================================");
		mOut.println("SAX_SYDERIO NEW:");
		mOut.println("======================================================");
		validatingSchemaSAX_SYDERIO_NEW();
	}
	
	public static void main( String[] args ) {
		// Constructed only for its side effects; the instance is discarded.
		new MGLogger();
		new TestXmlParser();
	}

	/**
	 * Prints four of the five features; namespace-prefixes is not shown. All reads share one try,
	 * so the first unrecognized or unsupported feature prints its exception message and the
	 * remaining lines are skipped.
	 */
	public void printParserInfoDOM(DOMParser pParser) {
        try {
            mOut.println("parser defaults are thus:");
            mOut.println("namespaces: "+pParser.getFeature(NAMESPACES_FEATURE_ID));
            mOut.println("sax validation: "+pParser.getFeature(VALIDATION_FEATURE_ID));
            mOut.println("schema validation: "+pParser.getFeature(SCHEMA_VALIDATION_FEATURE_ID));
            mOut.println("full schema validation: "+pParser.getFeature(SCHEMA_FULL_CHECKING_FEATURE_ID));
        } catch (SAXNotSupportedException e) {
            mOut.println("SAXNotSupportedException: "+e.getMessage());
        } catch (SAXNotRecognizedException e) {
            mOut.println("SAXNotRecognizedException: "+e.getMessage());
        }		
	}
	/**
	 * Same printout as printParserInfoDOM, but for any SAX XMLReader.
	 */
	public void printParserInfoXMLReader(XMLReader pParser) {
        try {
            mOut.println("parser defaults are thus:");
            mOut.println("namespaces: "+pParser.getFeature(NAMESPACES_FEATURE_ID));
            mOut.println("sax validation: "+pParser.getFeature(VALIDATION_FEATURE_ID));
            mOut.println("schema validation: "+pParser.getFeature(SCHEMA_VALIDATION_FEATURE_ID));
            mOut.println("full schema validation: "+pParser.getFeature(SCHEMA_FULL_CHECKING_FEATURE_ID));
        } catch (SAXNotSupportedException e) {
            mOut.println("SAXNotSupportedException: "+e.getMessage());
        } catch (SAXNotRecognizedException e) {
            mOut.println("SAXNotRecognizedException: "+e.getMessage());
        }		
	}

	/**
	 * Prints the DOM parser's defaults, switches on validation, schema validation and full schema
	 * checking, and prints the features again to confirm them before parsing. Either parse
	 * exception prints its message and returns early, so the success line appears only when parse
	 * completes without throwing.
	 */
	public void validatingSchemaDOM() {
		DOMParser parser = new DOMParser();
		printParserInfoDOM(parser);
        try {
            // Features must be set before parse starts. One try covers all three, so if one
            // throws, the features after it keep their defaults and parsing still runs.
            parser.setFeature(VALIDATION_FEATURE_ID, true);
            parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
            parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
        } catch (SAXNotSupportedException e) {
            mOut.println("SAXNotSupportedException: "+e.getMessage());
        } catch (SAXNotRecognizedException e) {
            mOut.println("SAXNotRecognizedException: "+e.getMessage());
        }		

        printParserInfoDOM(parser);
        
		InputSource is = new InputSource(mFILE);
        try {
            parser.parse(is);
        } catch (IOException e) {
            mOut.println("IOException: "+e.getMessage());
            return;
        } catch (SAXException e) {
            mOut.println("SAXException: "+e.getMessage());
            return;
        }
		parser.getDocument();
		mOut.println("successfully parsed schema");		
	}
	
	/**
	 * Builds the reader through JAXP, where setNamespaceAware and setValidating switch on
	 * namespace processing and validation at the factory. Only the two Xerces schema features are
	 * then set on the reader itself. Like the DOM variant, it returns after printing a parse
	 * exception and reports success otherwise.
	 */
	public void validatingSchemaSAX() {
		SAXParserFactory factory = null;
		SAXParser parser = null;		


		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);                     
	       try {
		    parser = factory.newSAXParser();
	        } catch (SAXException e) {
	        } catch (ParserConfigurationException e) {
	        }

	        XMLReader reader = null;
	        try {
				reader = parser.getXMLReader();
			} catch (SAXException e) {
			}
	     
	       try {
	            // These Xerces-specific ids raise SAXNotRecognizedException on a reader that does
	            // not know them.
	            reader.setFeature("http://apache.org/xml/features/validation/schema", true);
	            reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
	        } catch (SAXNotSupportedException e) {
	            mOut.println("SAXNotSupportedException: "+e.getMessage());
	        } catch (SAXNotRecognizedException e) {
	            mOut.println("SAXNotRecognizedException: "+e.getMessage());
	        }
 
	       printParserInfoXMLReader(reader);
	       
	        InputSource is = new InputSource(mFILE);
	        try {
	            reader.parse(is);
	        } catch (IOException e) {
	            mOut.println("IOException: "+e.getMessage());
	            return;
	        } catch (SAXException e) {
	            mOut.println("SAXException: "+e.getMessage());
	            return;
	        }
			mOut.println("successfully parsed schema");		
	}
	
	
	/**
	 * Uses a JAXP reader with factory defaults, which are neither namespace aware nor validating,
	 * and switches the five features on through the filter. No error handler is registered and
	 * both parse exceptions are ignored, so DONE prints whatever the outcome.
	 */
	public void validatingSchemaSAX_SYDERIO_NEW() {
		SAXParserFactory factory = null;
		SAXParser parser = null;		


		factory = SAXParserFactory.newInstance();
	       try {
		    parser = factory.newSAXParser();
	        } catch (SAXException e) {
	        } catch (ParserConfigurationException e) {
	        }

	        XMLReader reader = null;
	        try {
				reader = parser.getXMLReader();
			} catch (SAXException e) {
			}
	     
	        InputSource is = new InputSource(mFILE);
			
			// features are set on the filter
			XMLFilterImpl mHandler = new PostDocument(reader);
			
	        try {
	            mHandler.setFeature(NAMESPACES_FEATURE_ID, true);
	            mHandler.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
				mHandler.setFeature(VALIDATION_FEATURE_ID, true);
				mHandler.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
				mHandler.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
	        } catch (SAXNotSupportedException e) {
	            mOut.println("SAXNotSupportedException: "+e.getMessage());
	        } catch (SAXNotRecognizedException e) {
	            mOut.println("SAXNotRecognizedException: "+e.getMessage());
	        }
	        
	        try {
		        // XMLFilterImpl.parse installs the filter as the wrapped reader's content, DTD,
		        // entity and error handler before delegating the parse.
		        mHandler.parse(is);
	        } catch (IOException e) {
	            // Ignore
	        } catch (SAXException e) {
	            // Ignore
	        }
			System.out.println("DONE");
	}
	
	/**
	 * Gets the Xerces SAX parser by class name instead of through JAXP, wraps it in PostDocument,
	 * switches the five features on and registers a SAXValidationErrorHandler for the file. It
	 * prints E1 for an I/O failure, E2 for a SAX failure, and DONE in every case.
	 */
	public void validatingSchemaSAX_SYDERIO() {
		XMLReader lParser = null;
		try {
			lParser = XMLReaderFactory.createXMLReader(XERCESPARSER);
		} catch (SAXException e) {
		}
		
		
		
		// Same setup as validatingSchemaSAX_SYDERIO_NEW, except the reader comes straight from
		// Xerces and an error handler is registered.
		XMLFilterImpl mHandler = new PostDocument(lParser);
		
        try {
			mHandler.setFeature(NAMESPACES_FEATURE_ID, true);
			mHandler.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
			mHandler.setFeature(VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
        } catch (SAXNotSupportedException e) {
            mOut.println("SAXNotSupportedException: "+e.getMessage());
        } catch (SAXNotRecognizedException e) {
            mOut.println("SAXNotRecognizedException: "+e.getMessage());
        }

		// Must be registered before parse, because the filter passes its error handler to the
		// wrapped reader when parsing starts. Without a handler, SAX silently drops recoverable
		// validation errors.
		mHandler.setErrorHandler(new SAXValidationErrorHandler(mFILE));
		InputSource is = new InputSource(mFILE);

        try {
			mHandler.parse(is);
        } catch (IOException e) {
        	System.out.println("E1");
        } catch (SAXException e) {
        	System.out.println("E2");
        }
		System.out.println("DONE");
	}
}
