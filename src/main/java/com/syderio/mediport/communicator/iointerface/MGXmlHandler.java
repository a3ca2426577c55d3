package com.syderio.mediport.communicator.iointerface;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CAUTION!
 * Do NOT use this class for anything else than parsing a given XML-file for a schema.
 * This is for internal use only!
 */
public class MGXmlHandler extends DefaultHandler {
	protected static Logger mLog = Logger.getLogger( MGXmlHandler.class );
	
	private String mSchemaLocation = null;
	private String mUri;

	public MGXmlHandler() {
		super();
		reset();
	}

	/**
	 * @return String
	 */
	public String getSchemaName() {
		return mSchemaLocation;
	}

	/**
	 * @see org.xml.sax.ErrorHandler#error(SAXParseException)
	 */
	public void error( SAXParseException pException ) {
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(SAXParseException)
	 */
	public void fatalError( SAXParseException pException ) {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		super.startDocument();
		reset();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
	 */
	public void startElement( String pUri, String pLocalName, String pQName, Attributes pAttributes ) throws SAXException {
		// there must be something specified inside the schemaLocation
		String lSchema = pAttributes.getValue( mUri, "schemaLocation" );
		if ( lSchema != null ) {
			lSchema = lSchema.trim();
			if ( mLog.isDebugEnabled() ) {
				mLog.debug( "XML-schema description [" + lSchema + "] found" );
			}

			// the first schemaLocation found causes to stop the parser.
			if ( mSchemaLocation == null || mSchemaLocation.length() == 0 ) {
				mSchemaLocation = lSchema;
				throw new SAXException( "SF0001" );
			}
		}
		if ( mLog.isDebugEnabled() ) {
			mLog.debug( "Element [" + pLocalName + "] found" );
		}

		super.startElement( pUri, pLocalName, pQName, pAttributes );
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
	 */
	public void startPrefixMapping( String pPrefix, String pUri ) throws SAXException {
		if ( pPrefix.equalsIgnoreCase( "xsi" ) ) {
			// We found the correct name space. Now search for the schemaLocation
			mUri = pUri;
			if ( mLog.isDebugEnabled() ) {
				mLog.debug( "Namespace [" + mUri + "] found" );
			}
		}
		super.startPrefixMapping( pPrefix, pUri );
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning(SAXParseException)
	 */
	public void warning( SAXParseException pException ) {
	}

	/**
	 * Clears the found schema location and namespace URI.
	 */
	private void reset() {
		mSchemaLocation = "";
		mUri = "";
	}

}
