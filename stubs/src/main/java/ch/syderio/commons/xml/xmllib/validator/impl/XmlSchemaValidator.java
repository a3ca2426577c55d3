// Stand-in for the maker's XML library (cannot be had): validates against <schemadir>/<schema name>.xsd.
package ch.syderio.commons.xml.xmllib.validator.impl;

import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.validator.ISchemaValidator;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xmlbeans.XmlError;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlSchemaValidator implements ISchemaValidator {
    private final String mSchemaName;

    /** A null schema name means the one of the parsed document. */
    public XmlSchemaValidator(String pSchemaName) {
        mSchemaName = pSchemaName;
    }

    /** A schema without an xsd file in MGConfig.SCHEMADIR is not checked. */
    public ArrayList validate(XmlLibVO pXmlLibVO) {
        final ArrayList<XmlError> lErrors = new ArrayList<XmlError>();
        File lXsd = new File(MGConfig.SCHEMADIR + (mSchemaName != null ? mSchemaName : pXmlLibVO.getSchemaName()) + ".xsd");
        if (!lXsd.isFile()) {
            return lErrors;
        }
        try {
            Validator lValidator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(lXsd).newValidator();
            lValidator.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException ex) {
                }

                public void error(SAXParseException ex) {
                    lErrors.add(XmlError.forLocation(ex.getMessage(), XmlError.SEVERITY_ERROR, null, ex.getLineNumber(), ex.getColumnNumber(), -1));
                }

                public void fatalError(SAXParseException ex) throws SAXException {
                    throw ex;
                }
            });
            lValidator.validate(new StreamSource(new ByteArrayInputStream(pXmlLibVO.getContent())));
        } catch (SAXParseException ex) {
            lErrors.add(XmlError.forLocation(ex.getMessage(), XmlError.SEVERITY_ERROR, null, ex.getLineNumber(), ex.getColumnNumber(), -1));
        } catch (SAXException | IOException ex) {
            lErrors.add(XmlError.forMessage(ex.getMessage()));
        }
        return lErrors;
    }
}
