/*
 * Reads just enough of a document's XML to pull out its schema name. The constructor builds one
 * Xerces SAX parser with namespace reporting on, all validation off, and external entities and DTD
 * loading off. It wires one MGXmlHandler as both content and error handler. getDocumentType feeds
 * the document's bytes to that parser and copies the schema name from the handler when the handler
 * stops the parse early.
 */
package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.CDocument;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class MGXmlAnalyzer
{
protected static Logger mLog 							= Logger.getLogger (MGXmlAnalyzer.class);

// feature: SAX/Xerces/Validation-Flags
protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
protected static final String NAMESPACE_PREFIXES_FEATURE_ID	= "http://xml.org/sax/features/namespace-prefixes";	
protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";	
protected static final String SCHEMA_VALIDATION_FEATURE_ID	= "http://apache.org/xml/features/validation/schema";	
protected static final String DYNAMIC_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/dynamic";		

protected static final String DEFAULT_PARSER_NAME						= "org.apache.xerces.parsers.SAXParser";

/**
 * One handler and one parser serve every parse for the life of the analyzer, which is why
 * getDocumentType is synchronized.
 */
private MGXmlHandler   mXmlHandler = null;
private XMLReader      mParser     = null;

/**
 * Creates a new instance of MGXmlAnalyzer
 * @throws MGIoException 
 */
public MGXmlAnalyzer () throws MGIoException
{
	try 
	  {			
	  this.mXmlHandler = new MGXmlHandler ();

	  
	  // The parser is loaded by class name, so a missing Xerces class surfaces as the SAXException
	  // caught below.
	  this.mParser = XMLReaderFactory.createXMLReader (DEFAULT_PARSER_NAME);
	  this.mParser.setFeature (NAMESPACES_FEATURE_ID,true);
	  this.mParser.setFeature (NAMESPACE_PREFIXES_FEATURE_ID,true);
	  this.mParser.setFeature (VALIDATION_FEATURE_ID,false);
	  this.mParser.setFeature (SCHEMA_VALIDATION_FEATURE_ID,false);
	  this.mParser.setFeature (DYNAMIC_VALIDATION_FEATURE_ID,false);
	  // do not resolve external entities or DTDs of incoming documents
	  this.mParser.setFeature ("http://xml.org/sax/features/external-general-entities",false);
	  this.mParser.setFeature ("http://xml.org/sax/features/external-parameter-entities",false);
	  this.mParser.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
	  
	  this.mParser.setContentHandler (this.mXmlHandler);
	  this.mParser.setErrorHandler (this.mXmlHandler);

	  if (mLog.isDebugEnabled())
			mLog.debug ("MGXmlAnalyzer: XML-Parser initialized");
	  }
	catch (org.xml.sax.SAXException sae)
  	{
	  // Wrapped so callers see one exception type; the MGIoException constructor logs the message
	  // again at error level.
	  String lMsg = "F1801: Initialization of XML-parser failed. ["+sae.getMessage()+"]";
	  mLog.fatal (lMsg);
  	throw new MGIoException (lMsg);
  	}
}

/**
 * Abfrage der Dokumenteninformation im XML-Code des Dokuments pDocument
 * */
public synchronized CDocument getDocumentType (CDocument pDocument)	throws MGIoException 
{	
ByteArrayInputStream   lByteArrayInputStream = null;
InputSource            lInputSource          = null;

try
	{   	
	// The whole mXmlContent array is parsed; no encoding is set, so the parser detects it from the
	// bytes.
	lByteArrayInputStream = new ByteArrayInputStream (pDocument.mXmlContent);
	lInputSource = new InputSource (lByteArrayInputStream);	
	this.mParser.parse (lInputSource);	
	}
catch (org.xml.sax.SAXException sae)
	{
	// "SF0001" signals that the handler found the needed information and stopped parsing
	if (sae.getMessage().equals ("SF0001") == true)
	  {
	  if (mLog.isDebugEnabled())
		  mLog.debug ("Information found, parsing stopped");
	  }
	else
	  {
	  throw new MGIoException ("E1801: Parsing of XML-content failed. ["+sae.getMessage()+"]");
	  }
	// Only the SF0001 path reaches this line, since every other SAXException was rethrown above; a
	// parse that ends without SF0001 leaves mSchemaName as it was.
	pDocument.mSchemaName = this.mXmlHandler.getSchemaName();
	}
catch (java.io.IOException ioe)
  {
	throw new MGIoException ("E1802: Inputsource cannot be connected. ["+ioe.getMessage()+"]");
  }
finally
	{
	try
    {
    if (lByteArrayInputStream != null) lByteArrayInputStream.close();
	  }
	catch (java.io.IOException ioe)
		{
		throw new MGIoException ("E1803: Stream cannot be closed. ["+ioe.getMessage()+"]");
		}
	lByteArrayInputStream = null;	
	}

// Returns the caller's own document object, now carrying the schema name when one was found.
return (pDocument);
}
}
