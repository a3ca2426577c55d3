// Stand-in for the maker's XML library (cannot be had): a document that cannot be parsed.
package ch.syderio.commons.xml.xmllib.exception;

public class XmlDocException extends Exception {
    public XmlDocException(String pMessage) {
        super(pMessage);
    }
}
