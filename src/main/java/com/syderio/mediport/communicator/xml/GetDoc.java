/*
 * A SAX filter that scans a GetDoc document and records its findings in the public CGetDoc field.
 * It records whether a response element occurs and takes the ean_party attribute of the insurance
 * and biller elements. Neither element override forwards its event.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CGetDoc;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Analyse Getdoc2. SAX 2.0
 *
 */
public class GetDoc extends XMLFilterImpl {
	private static Logger mLog = Logger.getLogger( GetDoc.class );

	/**
	 * Public and filled in place, so callers read the results straight from this field after the
	 * parse.
	 */
	public CGetDoc mCGetDoc = new CGetDoc();

	public GetDoc( XMLReader pParent ) {
		super( pParent );
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
	}

	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {

		String lAttr = null;

		if( localName.equals( "response" ) ) {
			mCGetDoc.mIsResponse = true;
		}
		else if ( localName.equals( "insurance" ) ) {
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "ean_party" ) ) {
					mCGetDoc.mInsuranceEAN = attributes.getValue( i );
					// Set when either EAN is found, so it does not show that both were present. A
					// later element of the same name overwrites the earlier EAN.
					mCGetDoc.mValuesFound = true;
				}
			}
		}
		else if( localName.equals( "biller" ) ) {
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "ean_party" ) ) {
					mCGetDoc.mBillerEAN = attributes.getValue( i );
					mCGetDoc.mValuesFound = true;
				}
			}
		}
	}

}
