package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;

import org.apache.log4j.Logger;

/**
 * Base for handlers that pass storage operations to the IInputOutput held in mHandler. Subclasses
 * supply input, output and availability checks.
 */
public abstract class AIoHandler
{
protected static Logger mLog = Logger.getLogger (AIoHandler.class);

/**
* instance of a IO-handler 
* */
protected IInputOutput	mHandler;


/**
* Constructur
* */
public AIoHandler (IInputOutput pIOHandler) throws MGIoException 
{
  // mHandler may be null here. Every delegating method below dereferences it, so a handler must be
  // set before any of them is called.
  this.mHandler = pIOHandler;
}

/**
* default - Constructur
* 
* Using this constructor, a setHandler() must be called later! 
* */
public AIoHandler () throws MGIoException  
{
}
	
/**
* Abstract method for testing, if the communication channel is available for the specified communicationtype
* */
public abstract boolean isAvailable (int pInterfaceTypeId,String pChannel);

/**
* Abstract method for input of a document
* */
public abstract CDocument input (CDocument pDocument)	throws MGIoException;
/**
* Abstract method for output of a document
* */
public abstract void output (CDocument pDocument,MultiClientConfig pMCC) throws MGIoException;

public abstract void output2 (CDocument pDocument,MultiClientConfig pMCC) throws MGIoException;

public void setHandler (IInputOutput pIOHandler)
{
  this.mHandler = pIOHandler;
}

public IInputOutput	getHandler ()
{
	return (this.mHandler);
}

/**
* archive a document on the specified output channel
* */
public void archive (CDocument pSourceDoc,CChannel pTargetChannel,boolean pClearSource) throws MGIoException
{
  // The source is deleted only after copy returns true without an exception. The boolean result
  // of delete is not checked here.
	if (this.mHandler.copy (pSourceDoc,pTargetChannel) && pClearSource == true) 
	{
		this.mHandler.delete(pSourceDoc);
	}
}


/**
* copy a document to a specified target document
* */
public void copy (CDocument pSourceDoc, CDocument pTargetDoc) throws MGIoException
{
  this.mHandler.copy (pSourceDoc, pTargetDoc);
}

/**
* delete a document
* */
public void delete (CDocument pDocument) throws MGIoException
{
	// Unlike archive, a false result from the backend becomes error E1201.
	if (this.mHandler.delete (pDocument) == false)
	{
		throw new MGIoException("E1201: Document ["+pDocument.mFileIdentifier+"] cannot be deleted.");
	}
}


public void deleteOlder (String pPath, long pTime) throws MGIoException
{
	this.mHandler.deleteOlder(pPath, pTime);
}

/**
* check the document existance
* */
public boolean exists (String pFileIdentifier)
{
	return (this.mHandler.exists (pFileIdentifier));
}

/**
* rename a file
* */
public boolean rename (String pOldFileIdentifier, String pNewFileIdentifier)
{
	return (this.mHandler.rename (pOldFileIdentifier, pNewFileIdentifier));
}

/**
* move a file to the default errorchannel
* */
public void moveToErrorChannel (CDocument pSourceDoc,boolean pClearSource)	throws MGIoException
{
boolean lSuccess = false;

// Only the first channel flagged special gets the document. A null list, an empty list, or a list
// with no special channel ends in E1202. Exceptions from archive pass through unchanged.
java.util.List<CChannel> lChannels = this.mHandler.getChannelList();
if (lChannels != null)
	{
	for (CChannel lTargetChannel : lChannels) 
	  {
		if (lTargetChannel.isSpecialChannel() == true)
		  {
		  this.archive (pSourceDoc,lTargetChannel,pClearSource);
		  lSuccess = true;
		  break;
		  }
	  }
	}

if (lSuccess == false)
	{
	throw new MGIoException ("E1202: move to errorchannel of document ["+pSourceDoc.mFileIdentifier+"] failed.");	
	}
}

}
