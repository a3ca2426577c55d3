// Stand-in for the maker's XML library (cannot be had): validates a parsed document.
package ch.syderio.commons.xml.xmllib.validator;

import ch.syderio.commons.xml.xmllib.data.XmlLibVO;

import java.util.ArrayList;

public interface ISchemaValidator {

    /** Returns the org.apache.xmlbeans.XmlError list, empty when the document is valid. */
    ArrayList validate(XmlLibVO pXmlLibVO);
}
