package com.syderio.mediport.communicator.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Base class for generating XML documents with XmlBeans.
 *
 */
public class BaseDocGenerator {
	private final static String CHARACTER_ENCODING = "UTF8";

	/**
	 * Necessary and default {@link XmlOptions}.
	 */
	private XmlOptions	XMLOPTIONS = null;

	/**
	 * Initialize {@link XmlOptions}.
	 */
	protected void initDefaultXmlOptions() {
		// Must run before save so that the prefix and encoding settings are applied.
		XMLOPTIONS = new XmlOptions();

		// make sure that the root XML tag's name space has no prefix
		Map<String,String> lNamespaces = new HashMap<String,String>();
		lNamespaces.put( "http://www.syderio.ch/mpc/XSD", "" );

		XMLOPTIONS.setSaveSuggestedPrefixes( lNamespaces );
		XMLOPTIONS.setCharacterEncoding( BaseDocGenerator.CHARACTER_ENCODING );
	}

	/**
	 * Add name space.
	 * 
	 * @param pXmlObject
	 * @param pNewSchemaLocation
	 */
	protected void addNamespaceInfo( XmlObject pXmlObject, String pNewSchemaLocation ) {
		XmlCursor cursor = pXmlObject.newCursor();
		// The cursor starts on the document node. Moving to the first child puts the xsi
		// declaration and schemaLocation on the root element.
		cursor.toFirstChild();
		cursor.insertNamespace( "xsi", "http://www.w3.org/2001/XMLSchema-instance" );
		cursor.insertAttributeWithValue( "schemaLocation", "http://www.w3.org/2001/XMLSchema-instance",
										pNewSchemaLocation );
		// Releases the cursor, since XmlBeans cursors hold resources until disposed.
		cursor.dispose();
	}

	protected void save( XmlObject pXmlObject, OutputStream pOutputStream ) throws IOException {
		pXmlObject.save( pOutputStream, XMLOPTIONS );
	}
}
