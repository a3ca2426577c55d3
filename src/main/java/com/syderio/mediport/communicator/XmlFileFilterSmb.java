/*
 * Accepts SMB directory entries whose names end in ".xml" or ".XML", so listings keep only XML
 * files.
 */
package com.syderio.mediport.communicator;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

/**
 *  Filename filter that accepts all .xml-files.
 */
class XmlFileFilterSmb implements SmbFilenameFilter
{
  public boolean accept(SmbFile dir, String name)
  {
    // Only these two spellings match; a mixed-case suffix such as ".Xml" is rejected, and the
    // directory is ignored.
    return (name.endsWith(".xml") || name.endsWith(".XML"));
  }
}
