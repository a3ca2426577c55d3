// Stand-in for the maker's XML library (cannot be had): converts the eKARUS documents of a generalContainer_430 to XML 4.3 documents.
// A full conversion would outgrow its one caller: this stand-in converts nothing, so the original is stored.
package ch.syderio.commons.xml.xmllib.converter.impl;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;

public class XmlConverterImplEKarusContainerTo430Container implements IXmlConverter {

    public byte[] convert(byte[] pContent) {
        return null;
    }
}
