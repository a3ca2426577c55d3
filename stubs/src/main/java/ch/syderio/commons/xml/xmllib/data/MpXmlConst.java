// Stand-in for the maker's XML library (cannot be had): schema locations of the Forum Datenaustausch documents.
package ch.syderio.commons.xml.xmllib.data;

public class MpXmlConst {

    /**
     * Returns "<namespace> <name>.xsd": the 3.0 and 4.0 documents share the xmlData namespace, the 4.1
     * documents the "de" one, and each later document type has its own (invoice, mcd, status, ...).
     */
    public static String getSchemaLocation(String pName) {
        String lName = pName.toLowerCase();
        String lNamespace;
        if (lName.endsWith("_300") || lName.endsWith("_400")) {
            lNamespace = "http://www.xmlData.ch/xmlInvoice/XSD";
        } else if (lName.endsWith("_410")) {
            lNamespace = "http://www.forum-datenaustausch.ch/de";
        } else {
            lNamespace = "http://www.forum-datenaustausch.ch/" + lName.replaceAll("^(general|hospital)|(request|response)?_\\w+$", "");
        }
        return lNamespace + " " + pName + ".xsd";
    }
}
