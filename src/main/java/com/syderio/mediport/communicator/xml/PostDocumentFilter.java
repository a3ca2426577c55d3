package com.syderio.mediport.communicator.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter a postDocument XML for a specific element, its attribute and the element's value.
 *
 */
public class PostDocumentFilter extends XMLFilterImpl {
	/**
	 * mAttr is set only by the single-attribute constructor, and mAttrs and mFoundAttrMapLists
	 * only by the several-attribute one. Each stays null otherwise.
	 */
	private     String        mAttr;
	private		Set<String>   mAttrs;
	private     String        mFoundAttrVal;
	private     HashSet<String> mSearchedElemSet;
    private     List<String>  mFoundElemList;
	private		HashMap<String, List<HashMap<String, String>>> mFoundAttrMapLists;
	private     boolean       mFound;
	/**
	 * The text of the searched element read so far, which SAX may deliver in several chunks.
	 */
	private     StringBuilder mText = new StringBuilder();
	/**
	 * Makes the single attribute be read from the first matching element only.
	 */
	private		boolean		  mFoundOnce = false;

	/**
	 * Constructor filtering for a single attribute.
	 *
	 * @param pParent
	 * @param pElem comma separated list of searched elements
	 * @param pAttr searched attribute
	 */
	public PostDocumentFilter( XMLReader pParent, String pElem, String pAttr ) {
		super( pParent );
		mSearchedElemSet = new HashSet<String>();
		// Names are lowercased and trimmed, so " A, b" yields a and b and matching ignores case.
		String[] elems = pElem.toLowerCase().split(",");
		for( String elem : elems ) {
			mSearchedElemSet.add( elem.trim() ); 
		}

		// A null or empty attribute leaves mAttr null, which disables the single-attribute lookup.
		if( pAttr != null && pAttr.length() > 0 ) {
			mAttr = pAttr.toLowerCase();
		}
		
		mFoundElemList = new ArrayList<String>();
	}
	
	/**
	 * Constructor filtering for several attributes.
	 *
	 * @param pParent
	 * @param pElem comma separated list of searched elements
	 * @param pAttrs searched attributes
	 */
	public PostDocumentFilter( XMLReader pParent, String pElem, String[] pAttrs ) {
		super( pParent );
		mSearchedElemSet = new HashSet<String>();
		String[] elems = pElem.toLowerCase().split(",");
		for( String elem : elems ) {
			mSearchedElemSet.add( elem.trim() ); 
		}

		if( pAttrs != null  ) {
			mAttrs = new HashSet<String>();
			for( String pAttr : pAttrs ) {
				mAttrs.add( pAttr.toLowerCase() );
			}
		}
		
		mFoundElemList = new ArrayList<String>();
		mFoundAttrMapLists = new HashMap<String, List<HashMap<String,String>>>();
	}
	
	/**
	 * Returns the found attribute's value.
	 *     
	 * @return The attribute's value.
	 */
	public String getAttrValue() {
		return	mFoundAttrVal;
	}

	/**
	 * Returns the found elements' values.
	 *     
	 * @return The elements' values.
	 */
	public List<String> getElemList() {
		return	mFoundElemList;
	}

	public int getElemListSize() {
		return	mFoundElemList.size();
	}

	/**
	 * Null when built with the single-attribute constructor.
	 */
	public HashMap<String, List<HashMap<String, String>>> getAttrMapLists() {
		return	mFoundAttrMapLists;
	}

	/**
	 * Stores the text content following a searched element.
	 * 
	 */
	public void characters( char[] ch, int start, int length ) throws SAXException {
		// The chunks after a matching start tag are joined until the next start or end tag, which
		// stores them trimmed. Whitespace-only or no text is stored as an empty string.
		if( mFound ) {
			mText.append( ch, start, length );
		}

		super.characters( ch, start, length );
	}

	public void endElement( String uri, String localName, String qname ) throws SAXException {
		storeText();
		// pass the event on to the parent
		super.endElement( uri, localName, qname );
	}

	/**
	 * Collects the searched attributes of a searched element.
	 *
	 * @param qname Semantically same like given attribute's element
	 * @param attributes All found attributes for searched element
	 * @throws SAXException
	 */
	public void startElement( String uri, String localName, String qname, Attributes attributes ) throws SAXException {
		storeText();
		// Matching uses the lowercased qualified name, so a prefixed element matches only when the
		// prefix is part of the searched name.
		if( mSearchedElemSet.contains( qname.toLowerCase() ) ) {
			mFound = true;

			// We care only about first single value attribute on first occurrence!
			if( mAttr != null && !mFoundOnce ) {
				mFoundOnce = true;
				String lAttr;

				for( int i = 0; i < attributes.getLength(); i++ ) {
					lAttr = attributes.getQName( i ).toLowerCase();
					// If the attribute appears more than once with differing case, the last one
					// wins.
					if( lAttr.equals( mAttr ) ) {
						mFoundAttrVal = attributes.getValue( i );
					}
				}
			}

			if( mAttrs != null ) {
				List<HashMap<String,String>> list = mFoundAttrMapLists.get( qname.toLowerCase() );
				if( list == null ) {
					list = new ArrayList<HashMap<String,String>>();
					mFoundAttrMapLists.put( qname.toLowerCase(), list );
				}

				HashMap<String,String> attrs = new HashMap<String,String>();
				String lAttr;

				for( int i = 0; i < attributes.getLength(); i++ ) {
					lAttr = attributes.getQName( i ).toLowerCase();

					if( mAttrs.contains( lAttr ) ) {
						attrs.put(lAttr, attributes.getValue( i ) );
					}
				}

				// A match carrying none of the searched attributes adds no map, though its element
				// key is still created with an empty list.
				if( !attrs.isEmpty() ) {
					list.add( attrs );
				}
			}
		}
		// Every event is forwarded so downstream handlers still see the whole document.
		super.startElement( uri, localName, qname, attributes );
	}

	/**
	 * Stores the text of the searched element whose start tag was read last.
	 */
	private void storeText() {
		if( mFound ) {
			mFoundElemList.add( mText.toString().trim() );
			mText.setLength( 0 );
			mFound = false;
		}
	}
}
