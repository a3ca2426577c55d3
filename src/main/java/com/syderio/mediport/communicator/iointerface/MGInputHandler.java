/*
 * Wraps a file-based reader for incoming documents. Each constructor builds an input channel, an
 * error channel and an archive channel with an empty name, picks the plain or JCIFS file reader
 * from MGConfig.USE_JCIFS, and registers the input and error channels with it. Reading, sending
 * and generic output are passed straight to that reader. setArchiveDir renames the one archive
 * channel object this class keeps and hands it over; getArchiveDir reads the name back from the
 * reader, not from the field.
 */
package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;

import java.util.List;

import org.apache.log4j.Logger;

public class MGInputHandler extends AIoHandler
{
private static Logger mLog = Logger.getLogger (MGInputHandler.class);

private CChannel	mErrorChannel = null;
private CChannel	mInputChannel = null;
/**
 * Created with an empty name; it reaches the reader only when setArchiveDir is called.
 */
private CChannel	mArchiveChannel = null;


/**
* Konstruktor mit Uebergabe der Input-Verzeichnisse
*/
public MGInputHandler (String pSendDir,String pErrorDir) throws MGIoException
{
  this.mInputChannel = new CChannel (pSendDir,false);
  this.mErrorChannel = new CChannel (pErrorDir,true);
  this.mArchiveChannel = new CChannel ("");

  if (MGConfig.USE_JCIFS == false) {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileInput ();
  } else {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileInputJCIFS ();
    if (mLog.isDebugEnabled()) {
      mLog.debug ("MGInputHandler: using MGFileInputJCIFS");
    }
  }

  // The input channel is registered first with the error flag false, then the error channel with
  // the flag true; both go to the same reader.
  this.mHandler.setChannel (this.mInputChannel, false);
  this.mHandler.setChannel (this.mErrorChannel, true);
}

/**
* Default-Konstruktor
 * @throws MGIoException
* */
public MGInputHandler () throws MGIoException
{
  // Same setup as the two-argument constructor, with both directories taken from MGConfig instead
  // of arguments.
  this.mInputChannel = new CChannel (MGConfig.MGLIGHT_SEND_DIR,false);
  this.mErrorChannel = new CChannel (MGConfig.MGLIGHT_ERROR_DIR,true);
  this.mArchiveChannel = new CChannel ("");

  if (MGConfig.USE_JCIFS == false) {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileInput ();
  } else {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileInputJCIFS ();
    if (mLog.isDebugEnabled()) {
      mLog.debug ("MGInputHandler: using MGFileInputJCIFS");
    }
  }
  this.mHandler.setChannel (this.mInputChannel,false);
  this.mHandler.setChannel (this.mErrorChannel,true);
}

/**
* Prueft ob die Kommunikationskanaele und Schnittstelle verfuegbar sind
* */
public boolean isAvailable (int pInterfaceTypeId,String pChannel)
{
if (mLog.isDebugEnabled())
	{
	mLog.debug ("MGInputHandler.isAvailable called");
	}
// Returns true for every interface type and channel; nothing is checked.
return (true);
}	


/**
 * Bereitstellung der Dokumentinformation
 */
public CSendFileInfo getSendFileInfo ()
{
	return (this.mHandler.getSendFileInfo());
}

/**
 * Bereitstellung des aktuell bearbeiteten Dokuments
 */
public CDocument input (CDocument pDocument) throws MGIoException
{
  if (mLog.isDebugEnabled()) {
    mLog.debug ("MGInputHandler.input called");
  }

  CDocument lDoc = this.mHandler.input (pDocument);

  if (mLog.isDebugEnabled())
    {
      mLog.debug ("Reading ["+lDoc.mFileIdentifier+"]  / ["+String.valueOf (lDoc.mXmlContent.length)+"] Bytes of xml-code");
    }

  return (lDoc);
}

/**
* Uebermitteln eines Dokuments an den "Eingang" der MG-App
* */
public void output (CDocument pDocument, com.syderio.mediport.communicator.config.MultiClientConfig pMCC) throws MGIoException 
{
	if (mLog.isDebugEnabled())
	  {
	  mLog.debug ("MGInputHandler.output called");
	  }
	
	this.mHandler.output (pDocument);
}

public void output2 (CDocument pDocument, com.syderio.mediport.communicator.config.MultiClientConfig pMCC) throws MGIoException 
{
	if (mLog.isDebugEnabled())
	{
	  mLog.debug ("Call of a non-implemented function");
	}
}

/**
* Setze ein separates Arczhiv-Verzeichnis
* */
public void setArchiveDir (String pDirName) throws MGIoException
{
  // The same CChannel object is renamed and passed on each call, rather than a new one.
  this.mArchiveChannel.mChannelname = pDirName;
  this.mHandler.setArchiveChannel(this.mArchiveChannel);
}

public String getArchiveDir ()
{
// Reads the name from the reader's archive channel, so the result depends on what the reader
// stored from setArchiveDir.
return (this.mHandler.getArchiveChannel().mChannelname);
}	


public List<CDocument> getXmlDocuments(CChannel pChannel) 
{
  return (this.mHandler.getXmlDocuments(pChannel)); 
}

public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException {
  this.mHandler.outputGeneric(pFileName, pContent);
}

}
