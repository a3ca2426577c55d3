/*
 * A SAX filter that turns a GetDocList reply into one CDocListResponse per Document element. It
 * also records a Response element's status as a CResponse. The list only exists after the
 * GetDocListResponse start tag, which is what hasParsedDocList checks. Callers read the results
 * through list and getRepsonse once parsing is done.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Analyse GetDocList. SAX 2.0
 *
 */
public class GetDocListResponse extends XMLFilterImpl {
	private static Logger mLog = Logger.getLogger( GetDocListResponse.class );

	private List<CDocListResponse>	mList;
	private CResponse mRes;

	public GetDocListResponse( XMLReader pParent ) {
		super( pParent );
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
		if ( localName.equals( "GetDocListResponse" ) ) {
		}
	}

	/**
	 * Returns null when no GetDocListResponse tag was seen. Returns an empty list when that tag
	 * had no Document children.
	 */
	public List<CDocListResponse> list() {
		return	mList;
	}

	public boolean hasParsedDocList(){
		return mList != null;
	}
	
	/**
	 * Null unless a Response element occurred.
	 */
	public CResponse getRepsonse(){
		return mRes;
	}
	
	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {
		String lAttr;
		if ( localName.equals( "GetDocListResponse" ) ) {
			// A repeated GetDocListResponse tag replaces the list, dropping the documents gathered
			// so far.
			mList = new ArrayList<CDocListResponse>();
		}
		else if ( localName.equals( "Document" ) ) {
			CDocListResponse lDocList = new CDocListResponse();

			for( int i = 0; i < attributes.getLength(); i++ ) {
				lAttr = attributes.getLocalName( i );

				if( lAttr.equals( "ContentType" ) ) {
					lDocList.CONTENTTYPE = attributes.getValue( i );
				}
				else if( lAttr.equals( "DocStatus" ) ) {
					// Trimmed before parsing, so a value such as " 3 " parses to 3. An empty value
					// still throws NumberFormatException.
					lDocList.DOCSTATE = Integer.parseInt( attributes.getValue( i ).trim() );
				}
				else if( lAttr.equals( "DocType" ) ) {
					lDocList.DOCTYPE = attributes.getValue( i );
				}
				else if( lAttr.equals( "MDID" ) ) {
					// PartnerDN is stored in the SENDERDN field, and Description goes into
					// STATEDESC.
					lDocList.MDID = Long.parseLong( attributes.getValue( i ).trim() );
				}
				else if( lAttr.equals( "PartnerDN" ) ) {
					lDocList.SENDERDN = attributes.getValue( i );
				}
				else if( lAttr.equals( "Subject" ) ) {
					lDocList.SUBJECT = attributes.getValue( i );
				}
				else if( lAttr.equals( "DateReceived" ) ) {
					lDocList.DATERECEIVED = attributes.getValue( i );
				}
				else if( lAttr.equals( "Role" ) ) {
					lDocList.ROLE = attributes.getValue( i );
				}
				else if( lAttr.equals( "Description" ) ) {
					lDocList.STATEDESC = attributes.getValue( i );
				}
				else if( lAttr.equals( "SenderDocumentID" ) ) {
					lDocList.SENDERDOCID = attributes.getValue( i );
				}
			}
			// Added even when no attribute matched. A Document before the GetDocListResponse tag
			// finds mList still null.
			mList.add( lDocList );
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
					// Unlike the Document branch, these numbers are parsed without trimming, so
					// surrounding spaces throw NumberFormatException.
					mRes.DOCSTATE = Integer.parseInt( attributes.getValue( i ) );
				}
				else if( lAttr.equals( "MDID" ) ) {
					mRes.MDID = Long.parseLong( attributes.getValue( i ) );
				}
			}
		}
	}

}
