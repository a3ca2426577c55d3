// Stand-in for the maker's XML library (cannot be had): converts an eKARUS x240 document to a hospitalMCDRequest_430.
// A full conversion would outgrow its one caller: this stand-in converts nothing, so the original is stored.
package ch.syderio.commons.xml.xmllib.converter.impl;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;

public class XmlConverterImplEKarusToHospMCDReq implements IXmlConverter {

    public byte[] convert(byte[] pContent) {
        return null;
    }
}
