// Stand-in for the maker's generated XML type of the ekarus_x230 request document (cannot be had).
package ch.md.mpx.xmllib.gen.datenaustauch.ekarus_x230;

import org.apache.xmlbeans.XmlObject;

public interface XmlRequestDocumentBean extends XmlObject {
}
