package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CResponse;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Analyse Document in GetDoc transfer.
 *
 */
public class Response extends XMLFilterImpl {
	private static Logger mLog = Logger.getLogger( Response.class );

	/**
	 * Created up front, so readResponse never returns null. Fields absent from the document keep
	 * their defaults.
	 */
	private CResponse mRes = new CResponse();
	
	/**
	 * Instantiate Response.
	 * @param pParent
	 */
	public Response( XMLReader pParent ) {
		super( pParent );
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
		if ( localName.equals( "Response" ) ) {

		}
	}

	/**
	 * Get {@link CResponse}.
	 * @return the parsed response
	 */
	public CResponse readResponse() {
		return	mRes;
	}

	/**
	 * Start tag of the element to be catch
	 * @param uri
	 * @param localName
	 * @param qname
	 * @param attributes represent the fields of {@link CResponse}
	 * @throws SAXException
	 */
	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {

		String lAttr = null;

		// DocStatus, Description and DateReceived come from the Response element and MDID from a
		// Document element. Both fill the same object in either order.
		if( localName.equals( "Response" ) ) {
			// iterate over Attributes
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "DocStatus" ) ) {
					// trim because the document status can contain whitespace in xml
					mRes.DOCSTATE = Integer.parseInt( attributes.getValue( i ).trim() );
				}
				else if( lAttr.equals( "Description" ) ) {
					mRes.DESC = attributes.getValue( i );
				}
				else if( lAttr.equals( "DateReceived" ) ) {
					mRes.DATERECEIVED = attributes.getValue( i );
				}
			}
		}
		else if( localName.equals( "Document" ) ) {
			// iterate over Attributes
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "MDID" ) ) {
					// Parsed without trimming, so whitespace throws NumberFormatException. A later
					// Document overwrites an earlier MDID.
					mRes.MDID = Long.parseLong( attributes.getValue( i ) );
				}
			}
		}
	}

}
