package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;

import java.util.List;

/**
 * Storage backend behind the handlers. It holds a current channel, an error channel and an archive
 * channel, and does the copy, delete, rename and read/write work.
 */
public interface IInputOutput
{

/**
 * Unlike AIoHandler.isAvailable, this variant takes a channel object and may throw.
 */
public boolean isAvailable (CChannel pOutputChannel) throws MGIoException;

/**
* set IO-channel
* */
public void setChannel (CChannel pChannel,boolean pIsErrorChannel);

/**
* get current channel
* */
public CChannel getChannel ();

/**
* get channel list
* */
public List<CChannel> getChannelList ();

/**
* set archive-channel
* */
public void setArchiveChannel(CChannel pChannel) throws MGIoException;

/**
* get archive-channel
* */
public CChannel getArchiveChannel();

/**
* get actual read document
* */
public CSendFileInfo getSendFileInfo ();


/**
* copy a document to target
* */
public boolean copy (CDocument pSourceDoc,CChannel pTarget) throws MGIoException;

/**
* copy a document to target
* */
public void copy (CDocument pSourceDoc,CDocument pTargetDoc) throws MGIoException;

/**
* delete a document 
* */
public boolean delete (CDocument pDocument);

/**
* delete older documents than specified time
* */
public void deleteOlder(String pPath, long pTime) throws MGIoException;

/**
* document exist?
* */
public boolean exists (String pFileIdentifier);

/**
* rename a file
* */
public boolean rename (String pOldFileIdentifier, String pNewFileIdentifier);

/**
* input a document from current channel
* */
public CDocument input (CDocument pDocument) throws MGIoException;


/**
* output a document to current channel
* */
public boolean output (CDocument pDocument) throws MGIoException;


/**
 * MGInputHandler.getXmlDocuments passes its channel argument straight through to this method.
 */
public List<CDocument> getXmlDocuments(CChannel pChannel);


/**
 * MGInputHandler.outputGeneric calls this with the file name and raw bytes exactly as given.
 */
public void outputGeneric(String fileName, byte[] content) throws MGIoException;

}
