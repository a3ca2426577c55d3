// Stand-in for the maker's XML library (cannot be had): the input of the parser.
package ch.syderio.commons.xml.xmllib.data;

public class XmlInVO {
    private byte[] mContent;
    private String mSchemaName;

    public byte[] getContent() { return mContent; }
    public void setContent(byte[] pContent) { mContent = pContent; }

    /** Null lets the parser take the name from the document's xsi:schemaLocation. */
    public String getSchemaName() { return mSchemaName; }
    public void setSchemaName(String pSchemaName) { mSchemaName = pSchemaName; }
}
