// Stand-in for the maker's XML library (cannot be had): generates the response to a rejected request.
package ch.syderio.commons.xml.xmllib.generator.response;

import ch.syderio.commons.xml.xmllib.data.response.ResponseVO;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

public interface IXmlResponseGenerator {

    /** pErrors holds org.apache.xmlbeans.XmlError; pUnused and pRequest are not read by this stand-in. */
    byte[] createXmlResponse(List pErrors, Object pUnused, ResponseVO pResponseVO, XmlObject pRequest) throws XmlResponseGeneratorException;

    String getResponseSchemaName();
}
