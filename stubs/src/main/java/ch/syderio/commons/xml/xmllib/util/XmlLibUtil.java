// Stand-in for the maker's XML library (cannot be had): parsing and writing helpers.
package ch.syderio.commons.xml.xmllib.util;

import ch.syderio.commons.xml.xmllib.data.XmlInVO;
import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.exception.XmlDocException;
import ch.syderio.commons.xml.xmllib.parser.SchemaParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

public class XmlLibUtil {

    /** Parses a document whose schema name comes from its own xsi:schemaLocation. */
    public static XmlLibVO getXmlLibVO(byte[] pContent, boolean pLoadLineNumbers, boolean pUnusedFlag) throws XmlDocException {
        XmlInVO lXmlInVO = new XmlInVO();
        lXmlInVO.setContent(pContent);
        return SchemaParserFactory.getSchemaParser().parse(lXmlInVO, pLoadLineNumbers, pUnusedFlag);
    }

    /** Writes a DOM document as UTF-8, indented when pPrettyPrint is set. */
    public static byte[] toBytes(Node pNode, boolean pPrettyPrint) throws XmlException, IOException {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        XmlObject.Factory.parse(pNode).save(lOut, new XmlOptions().setSavePrettyPrint(pPrettyPrint).setCharacterEncoding("UTF-8"));
        return lOut.toByteArray();
    }
}
