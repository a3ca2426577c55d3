// Stand-in for the maker's XML library (cannot be had): a response that cannot be generated.
package ch.syderio.commons.xml.xmllib.generator.response;

public class XmlResponseGeneratorException extends Exception {
    public XmlResponseGeneratorException(Throwable pCause) {
        super(pCause);
    }
}
