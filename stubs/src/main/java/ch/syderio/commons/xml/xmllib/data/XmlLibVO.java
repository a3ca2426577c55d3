// Stand-in for the maker's XML library (cannot be had): a parsed document with its schema name and bytes.
package ch.syderio.commons.xml.xmllib.data;

import org.apache.xmlbeans.XmlObject;

public class XmlLibVO {
    private final XmlObject mParsedXmlObject;
    private final String mSchemaName;
    private final byte[] mContent;

    public XmlLibVO(XmlObject pParsedXmlObject, String pSchemaName, byte[] pContent) {
        mParsedXmlObject = pParsedXmlObject;
        mSchemaName = pSchemaName;
        mContent = pContent;
    }

    public XmlObject getParsedXmlObject() { return mParsedXmlObject; }
    public String getSchemaName() { return mSchemaName; }
    public byte[] getContent() { return mContent; }
}
