// Stand-in for the maker's XML library (cannot be had): validates a generalContainer_430 and each document in it.
package ch.syderio.commons.xml.xmllib.validator.impl;

import ch.syderio.commons.xml.xmllib.data.XmlInVO;
import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.exception.XmlDocException;
import ch.syderio.commons.xml.xmllib.parser.SchemaParserFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;

public class XmlContainer430Validator extends XmlSchemaValidator {
    private static final QName XSI_SCHEMA_LOCATION = new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");

    private XmlLibVO mDocumentWithError;

    public XmlContainer430Validator() {
        super("generalContainer_430");
    }

    /**
     * Validates the container, then each embedded document (an element below the root with its own
     * xsi:schemaLocation) against its own schema, and stops at the first that fails.
     */
    public ArrayList validate(XmlLibVO pXmlLibVO) {
        mDocumentWithError = pXmlLibVO;
        ArrayList lErrors = super.validate(pXmlLibVO);
        XmlCursor lCursor = pXmlLibVO.getParsedXmlObject().newCursor();
        lCursor.toFirstChild();
        while (lErrors.isEmpty() && !lCursor.toNextToken().isEnddoc()) {
            if (lCursor.isStart() && lCursor.getAttributeText(XSI_SCHEMA_LOCATION) != null) {
                XmlInVO lXmlInVO = new XmlInVO();
                lXmlInVO.setContent(lCursor.getObject().xmlText(new XmlOptions().setSaveOuter()).getBytes(StandardCharsets.UTF_8));
                try {
                    mDocumentWithError = SchemaParserFactory.getSchemaParser().parse(lXmlInVO, true, false);
                    lErrors = new XmlSchemaValidator(mDocumentWithError.getSchemaName()).validate(mDocumentWithError);
                } catch (XmlDocException ex) {
                    lErrors.add(XmlError.forMessage(ex.getMessage()));
                }
                lCursor.toEndToken();
            }
        }
        lCursor.close();
        return lErrors;
    }

    public XmlLibVO getDocumentWithError() {
        return mDocumentWithError;
    }
}
