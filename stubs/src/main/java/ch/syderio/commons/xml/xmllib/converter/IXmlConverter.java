// Stand-in for the maker's XML library (cannot be had): converts a document into another format.
package ch.syderio.commons.xml.xmllib.converter;

public interface IXmlConverter {

    /** Returns the converted document, or null when nothing was converted. */
    byte[] convert(byte[] pContent);
}
