package com.syderio.mediport.communicator.xml;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Head of the filter chain that reads an outgoing PostDocument. SAX 2.0
 * <p>
 * Every event is passed on unchanged, so the {@link PostDocumentFilter} chain behind it sees
 * the whole document.
 */
public class PostDocument extends XMLFilterImpl {

	/**
	 * Instantiate PostDocument.
	 * @param pParent XMLReader that produces the events
	 */
	public PostDocument( XMLReader pParent ) {
		super( pParent );
	}
}
