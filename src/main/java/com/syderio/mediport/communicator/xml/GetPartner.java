/*
 * A SAX filter that reads an address book into a list of CPartner records, one for each Partner
 * element. It copies each known attribute into the matching field and converts the numeric ones as
 * it goes. The AdrBook tag and all character data are ignored. The list exists from construction,
 * and list returns it as it stands.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.database.data.CPartner;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Analyse AdrBook. SAX 2.0
 *
 */
public class GetPartner extends XMLFilterImpl {
	private static Logger mLog = Logger.getLogger( GetPartner.class );

	/**
	 * Created up front, so list never returns null. It is empty when no Partner occurred.
	 */
	private List<CPartner>	mList = new ArrayList<CPartner>();

	public GetPartner( XMLReader pParent ) {
		super( pParent );
	}

	/**
	 * An empty override, so text content is neither used nor passed on to any content handler.
	 */
	public void characters( char[] ch, int start, int length ) throws SAXException {
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
		if ( localName.equals( "AdrBook" ) ) {
		}
	}

	public List<CPartner> list() {
		return	mList;
	}

	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {

		if ( localName.equals( "AdrBook" ) ) {
		}
		else if ( localName.equals( "Partner" ) ) {
			// A new record is added for every Partner element, even one with no matching
			// attributes. Attributes that are not recognised are skipped.
			CPartner lPartner = new CPartner();

			for( int i = 0; i < attributes.getLength(); i++ ) {
				String lAttr = attributes.getLocalName( i );
				if( lAttr.equals( "OrgType" ) ) {
					lPartner.ORGTYPE = attributes.getValue( i );
				}
				else if( lAttr.equals( "Organisation" ) ) {
					lPartner.ORGANISATION = attributes.getValue( i );
				}
				else if( lAttr.equals( "Department" ) ) {
					lPartner.DEPARTMENT = attributes.getValue( i );
				}
				else if( lAttr.equals( "Salutation" ) ) {
					lPartner.SALUTATION = attributes.getValue( i );
				}
				else if( lAttr.equals( "Title" ) ) {
					lPartner.TITLE = attributes.getValue( i );
				}
				else if( lAttr.equals( "FirstName" ) ) {
					lPartner.FIRSTNAME = attributes.getValue( i );
				}
				else if( lAttr.equals( "LastName" ) ) {
					lPartner.LASTNAME = attributes.getValue( i );
				}
				else if( lAttr.equals( "Street" ) ) {
					lPartner.STREET = attributes.getValue( i );
				}
				else if( lAttr.equals( "Country" ) ) {
					lPartner.COUNTRY = attributes.getValue( i );
				}
				else if( lAttr.equals( "POBOX" ) ) {
					lPartner.POBOX = attributes.getValue( i );
				}
				else if( lAttr.equals( "ZIP" ) ) {
					lPartner.ZIP = attributes.getValue( i );
				}
				else if( lAttr.equals( "City" ) ) {
					lPartner.CITY = attributes.getValue( i );
				}
				else if( lAttr.equals( "Phone" ) ) {
					lPartner.PHONE = attributes.getValue( i );
				}
				else if( lAttr.equals( "Fax" ) ) {
					lPartner.FAX = attributes.getValue( i );
				}
				else if( lAttr.equals( "URL" ) ) {
					lPartner.URL = attributes.getValue( i );
				}
				else if( lAttr.equals( "Email" ) ) {
					lPartner.EMAIL = attributes.getValue( i );
				}
				else if( lAttr.equals( "Canton" ) ) {
					lPartner.CANTON = attributes.getValue( i );
				}
				else if( lAttr.equals( "LastModified" ) ) {
					// Seconds since the epoch, trimmed and scaled to milliseconds. For example, "
					// 60 " becomes a Timestamp of 60000 ms.
					lPartner.LASTMODIFIED = new Timestamp( Long.parseLong( attributes.getValue( i ).trim() ) * 1000 );
				}
				else if( lAttr.equals( "OrgRole" ) ) {
					// OrgRole, Status and ID are parsed without trimming, and a blank or
					// non-numeric value throws NumberFormatException.
					lPartner.ORGROLE = Long.parseLong( attributes.getValue( i ) );
				}
				else if( lAttr.equals( "DN" ) ) {
					lPartner.DN = attributes.getValue( i );
				}
				else if( lAttr.equals( "Status" ) ) {
					lPartner.STATUS = Long.parseLong( attributes.getValue( i ) );
				}
				else if( lAttr.equals( "ID" ) ) {
					lPartner.ID = Long.parseLong( attributes.getValue( i ) );
				}
				else if( lAttr.equals( "EAN" ) ) {
					lPartner.EAN = attributes.getValue( i );
				}
				else if( lAttr.equals( "ZSR" ) ) {
					lPartner.ZSR = attributes.getValue( i );
				}
				else if( lAttr.equals( "BSV" ) ) {
					// The BSV attribute is stored in the VAT field.
					lPartner.VAT = attributes.getValue( i );
				}
			}
			mList.add( lPartner );
		}
	}

}
