// Stand-in for the maker's generated XML type of the generalInvoiceRequest_440 request document (cannot be had).
package ch.md.mpx.xmllib.gen.datenaustauch.generalInvoiceRequest_440;

import org.apache.xmlbeans.XmlObject;

public interface XmlRequestDocumentBean extends XmlObject {
}
