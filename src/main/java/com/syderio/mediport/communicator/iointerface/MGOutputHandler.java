/*
 * Writes outgoing documents through a file writer chosen from MGConfig.USE_JCIFS. output parses
 * the XML to fill in the document type data, looks up a file identifier over a pooled database
 * connection and stores it in SHORTDESCR, then calls output2. output2 picks the target directory
 * from the MultiClientConfig and the document's production and orig flags, points the one reused
 * output channel at it, and writes.
 */
package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;

import java.io.File;

import org.apache.log4j.Logger;

public class MGOutputHandler extends AIoHandler
{
private static Logger mLog = Logger.getLogger (MGOutputHandler.class);

MGXmlAnalyzer mXmlAnalyzer = null;
private CChannel   mOutputChannel = null;

/**
* Konstruktor (Verwendet immer den File Output)
* */
public MGOutputHandler () throws MGIoException
{
  // No handler is passed up; the field is set just below, depending on the JCIFS flag.
  super (null);
  this.mXmlAnalyzer = new MGXmlAnalyzer ();

  if (MGConfig.USE_JCIFS == false) {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileOutput ();
  } else {
    this.mHandler = new com.syderio.mediport.communicator.fileinterface.MGFileOutputJCIFS(); 
    if (mLog.isDebugEnabled()) {
      mLog.debug ("MGOutputHandler: using MGFileOutputJCIFS");
    }
  }
  // This starting name is replaced on every output2 call before any write.
  this.mOutputChannel = new CChannel (MGConfig.MGLIGHT_RECEIVE_DIR);
}	
	
/**
* Prueft ob die Kommunikationskanaele und Schnittstelle verfuegbar sind
* */
public boolean isAvailable (int pInterfaceTypeId,String pChannel)
{
mLog.warn ("W1701:NOT IMPLEMENTED METHODE MGOutputHandler.isAvailable called");		
return (true);
}	

/**
 * Bereitstellung des aktuell bearbeiteten Dokuments
 */
public CDocument input (CDocument pDocument)	throws MGIoException
{
	return (this.mHandler.input (pDocument));
}	

/**
* Uebermitteln eines Dokuments an den Ausgangskanal der MG-App
* */
public void output (CDocument pDocument, com.syderio.mediport.communicator.config.MultiClientConfig pMCC)	throws MGIoException 
{
if (mLog.isDebugEnabled())
	{
	mLog.debug ("MGOutputHandler.output called");
	}
	
// getDocumentType returns the same object it is given, so lDoc and pDocument are one document.
CDocument        lDoc = this.mXmlAnalyzer.getDocumentType (pDocument);

// look up the file identifier in the database
JDConnection lJDConnection = JDConnectionPool.getInstance().getConnection();
try
    {
    pDocument.SHORTDESCR = lJDConnection.getFileIdentifier (lDoc);
    }
    finally
    {
    // Closed on every path, including a lookup that throws.
    if (null != lJDConnection) {lJDConnection.closeConnection();}
    }


output2 (pDocument, pMCC);

}

public void output2 (CDocument pDocument, com.syderio.mediport.communicator.config.MultiClientConfig pMCC) throws MGIoException 
{
	if (mLog.isDebugEnabled())
	{
		mLog.debug ("MGOutputHandler.output2 called");
	}	
	
	// Production without orig gives getReceiveDir. Production with orig gives getReceiveOrigDir,
	// or getReceiveDir plus the separator and orig when that is null. A test document replaces the
	// production result with getReceiveTestDir, or, when orig is set, with getReceiveOrigTestDir
	// and its fallback. Example: a test document with orig set, no orig test dir and receive test
	// dir /rx/test gives /rx/test/orig on Unix.
	String lOutputChannelDir = pMCC.getReceiveDir();
	if (pDocument.mReceiveOrigDir == true)
	{
		lOutputChannelDir = pMCC.getReceiveOrigDir();
		if (lOutputChannelDir == null)    //null zurueckgekommen, es wurde kein Orig-Dir eingetragen
		{
			lOutputChannelDir = pMCC.getReceiveDir() + File.separator + "orig";	
		}
	}
		
	if (pDocument.mProduction == false)
	{
		lOutputChannelDir = pMCC.getReceiveTestDir(); 

		if (pDocument.mReceiveOrigDir == true)	//Bei Orig-Recv soll NATUERLICH NICHT auf das Receivetest gegangen werden, sondern doch ins *orig verzeichnis
		{
			lOutputChannelDir = pMCC.getReceiveOrigTestDir();
			if (lOutputChannelDir == null)	//null zurueckgekommen, es wurde kein Orig-Testdir eingetragen
			{
				lOutputChannelDir = pMCC.getReceiveTestDir() + File.separator + "orig";	
			}
		}
		if (mLog.isDebugEnabled())
			{
			mLog.debug("Testdocument will be stored in [" + lOutputChannelDir + "]");
			}
	}
		
	// The channel object is shared by all calls on this instance, so its name must be set just
	// before output.
	this.mOutputChannel.mChannelname = lOutputChannelDir;
	this.mHandler.setChannel (this.mOutputChannel,false); 		
	this.mHandler.output (pDocument);
}	

}
