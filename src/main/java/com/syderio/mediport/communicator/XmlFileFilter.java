package com.syderio.mediport.communicator;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  Filename filter that accepts all .xml-files; the local twin of XmlFileFilterSmb.
 */
class XmlFileFilter implements FilenameFilter
{
  public boolean accept(File dir, String name)
  {
    return (name.endsWith(".xml") || name.endsWith(".XML"));
  }
}
