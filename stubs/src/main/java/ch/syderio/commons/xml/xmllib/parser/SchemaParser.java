// Stand-in for the maker's XML library (cannot be had): parses a document with XmlBeans.
package ch.syderio.commons.xml.xmllib.parser;

import ch.syderio.commons.xml.xmllib.data.XmlInVO;
import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.exception.XmlDocException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class SchemaParser {
    private static final QName XSI_SCHEMA_LOCATION = new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation");

    /**
     * Parses the content; the schema name is the given one or else the last part of the root's
     * xsi:schemaLocation without ".xsd". A document of a schema that has a generated request type
     * (package ch.md.mpx.xmllib.gen.datenaustauch.<schema name>) is returned as that type.
     * pUnusedFlag is not read by this stand-in.
     */
    public XmlLibVO parse(XmlInVO pXmlInVO, boolean pLoadLineNumbers, boolean pUnusedFlag) throws XmlDocException {
        try {
            final XmlObject lParsed = XmlObject.Factory.parse(new ByteArrayInputStream(pXmlInVO.getContent()),
                                                              new XmlOptions().setLoadLineNumbers(pLoadLineNumbers));
            String lSchemaName = pXmlInVO.getSchemaName();
            if (lSchemaName == null) {
                XmlCursor lCursor = lParsed.newCursor();
                lCursor.toFirstChild();
                String[] lLocation = String.valueOf(lCursor.getAttributeText(XSI_SCHEMA_LOCATION)).trim().split("\\s+");
                lCursor.close();
                lSchemaName = lLocation[lLocation.length - 1].replaceFirst("(?i)\\.xsd$", "");
            }
            XmlObject lObject = lParsed;
            try {
                Class<?> lType = Class.forName("ch.md.mpx.xmllib.gen.datenaustauch." + lSchemaName + ".XmlRequestDocumentBean");
                lObject = (XmlObject) Proxy.newProxyInstance(lType.getClassLoader(), new Class<?>[] { lType },
                                                             (pProxy, pMethod, pArgs) -> pMethod.invoke(lParsed, pArgs));
            } catch (ClassNotFoundException ex) {
                // no generated type for this schema
            }
            return new XmlLibVO(lObject, lSchemaName, pXmlInVO.getContent());
        } catch (XmlException | IOException ex) {
            throw new XmlDocException(ex.getMessage());
        }
    }
}
