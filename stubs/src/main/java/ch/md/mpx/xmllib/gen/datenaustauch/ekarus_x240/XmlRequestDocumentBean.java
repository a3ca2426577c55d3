// Stand-in for the maker's generated XML type of the ekarus_x240 request document (cannot be had).
package ch.md.mpx.xmllib.gen.datenaustauch.ekarus_x240;

import org.apache.xmlbeans.XmlObject;

public interface XmlRequestDocumentBean extends XmlObject {
}
