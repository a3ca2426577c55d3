/*
 * A SAX filter that reads an address-book info reply. An AdrInfo start tag creates a fresh
 * CAdrInfo, and the AdrBook tag's LastModified and userCount attributes then fill it in. A
 * Response tag fills a CResponse instead. isAvailable reports whether both the AdrInfo start and
 * end tags were seen, and list hands back whichever result was built. The start and end element
 * overrides never call super, so those events are not passed on.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CAdrInfo;
import com.syderio.mediport.communicator.xml.data.CResponse;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Analyse AdrBook. SAX 2.0
 *
 */
public class AdrInfo extends XMLFilterImpl {
	private static Logger mLog = Logger.getLogger( AdrInfo.class );

	private CAdrInfo	mAdrInfo;
	private boolean		mStart;
	private boolean		mEnd;
	private CResponse 	mRes;

	public AdrInfo( XMLReader pParent ) {
		super( pParent );
	}

	/**
	 * True only once an AdrInfo start tag and an AdrInfo end tag have both been seen.
	 */
	public boolean isAvailable() {
		if( mStart && mEnd ) {
			return true;
		}
		return false;
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
		if ( localName.equals( "AdrInfo" ) ) {
			mEnd = true;
		}
	}

	// return the address info if it exists, otherwise the response
	public Object list() {
		if( mAdrInfo != null ) {
			return mAdrInfo;
		}
		else {
			return mRes;
		}
	}

	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {

		String lAttr = null;

		if ( localName.equals( "AdrInfo" ) ) {
			mAdrInfo = new CAdrInfo(); 
			mStart = true;
		}
		else if ( localName.equals( "AdrBook" ) ) {
			// These attributes are written into the object made at the AdrInfo tag, so AdrInfo
			// must open before AdrBook. Unparsable numbers throw NumberFormatException out of the
			// parse.
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				// time in sec. --> milli sec.
				if( lAttr.equals( "LastModified" ) ) {
					// Seconds are scaled to milliseconds, so 1200 becomes 1200000. The value is
					// not trimmed before parsing.
					mAdrInfo.LASTMODIFIED = Long.parseLong( attributes.getValue( i ) ) * 1000;
				}
				else if( lAttr.equals( "userCount" ) ) {
					mAdrInfo.USERCOUNT = Integer.parseInt( attributes.getValue( i ) );
				}
			}
		}
		else if( localName.equals( "Response" ) ) {
			mRes = new CResponse();
			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "DateReceived" ) ) {
					mRes.DATERECEIVED = attributes.getValue( i );
				}
				else if( lAttr.equals( "Description" ) ) {
					mRes.DESC = attributes.getValue( i );
				}
				else if( lAttr.equals( "DocStatus" ) ) {
					mRes.DOCSTATE = Integer.parseInt( attributes.getValue( i ) );
				}
				else if( lAttr.equals( "MDID" ) ) {
					mRes.MDID = Long.parseLong( attributes.getValue( i ) );
				}
			}
		}
	}

}
