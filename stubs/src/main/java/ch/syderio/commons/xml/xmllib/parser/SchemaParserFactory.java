// Stand-in for the maker's XML library (cannot be had): hands out the document parser.
package ch.syderio.commons.xml.xmllib.parser;

public class SchemaParserFactory {
    private static final SchemaParser mParser = new SchemaParser();

    public static SchemaParser getSchemaParser() {
        return mParser;
    }
}
