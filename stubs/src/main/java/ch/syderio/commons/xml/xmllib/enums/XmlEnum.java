// Stand-in for the maker's XML library (cannot be had): the request modus of a generated response.
package ch.syderio.commons.xml.xmllib.enums;

public enum XmlEnum {
    MODUS_PRODUCTION, MODUS_TEST
}
