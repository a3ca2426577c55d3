package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGIoHelper;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.MGStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.log4j.Logger;

/**
 * Internal or special class used to implement IInputOutput
 * for the output side to a filesystem.<br>
 * Implements an output channel using JCIFS features.<br>
 * <br>
 * This special Implementation allows writing files to an SMB server.
 *
 */
public class MGFileOutputJCIFS implements IInputOutput
{
	/**
	 * Member variable to get debug and development information.<br>
	 * <br>
	 * Is initialized using {@link org.apache.log4j.Logger}
	 * {@link org.apache.log4j.Logger#getLogger(Class) getLogger(MGFileOutputJCIFS.class)}.
	 */
	private static Logger mLog=Logger.getLogger(MGFileOutputJCIFS.class);

	/**
	 * Member variable to save the directory in where the output has to go to.<br>
	 * <br>
	 * Initialized by {@link #setChannel(CChannel, boolean)}<br>
	 * Returned by {@link #getChannel()}
	 */
	private CChannel mChannel;


    /**
     * Default/only constructor.
     * Only logs the instantiation.
     *
     * @see #mLog
     * @throws MGIoException if an error occurs during the building of the object
     */
	public MGFileOutputJCIFS() throws MGIoException
	{
		if(mLog.isDebugEnabled())
			mLog.debug("MGFileOutputJCIFS successfully instantiated");
	}


	/**
	 * Checks the availability of the given {@link com.syderio.mediport.communicator.utility.CChannel CChannel} (directory)
	 * by checking if the given <i>pChannel</i> is an existing directory.
	 *
	 * @param pChannel CChannel containing the directory to check the availability
	 * @return true if the directory which is reached by the given <i>pChannel</i> is available, otherwise false
	 * @throws MGIoException if the SMB access fails or the channel name is not a valid URL
	 */
	public boolean isAvailable(CChannel pChannel) throws MGIoException
	{
		try
		{
			// must end with slash
			String lPath=pChannel.mChannelname;
			if(!lPath.endsWith("/"))
				lPath+="/";
			SmbFile lFile=new SmbFile(lPath);
	
			// if it exist and is a directory this all is true
			if(lFile.isDirectory() && lFile.exists()) return true;
	
			mLog.warn("W1101: Output-Channel [" + pChannel.mChannelname + "] is not available");
	
			return false;
		}
		catch(SmbException ex)
		{
			// Unlike MGFileOutput, an unreachable share or a malformed channel URL raises an
			// MGIoException carrying only the message instead of returning false.
			throw new MGIoException(ex.getMessage());
		}
		catch(MalformedURLException ex)
		{
			throw new MGIoException(ex.getMessage());
		}
	}


	/**
	 * Sets the channel (directory) the output goes to.
	 *
	 * @param pChannel CChannel containing the output directory
	 * @param pIsErrorChannel ignored variable
	 */
	public void setChannel(CChannel pChannel,boolean pIsErrorChannel)
	{
		mChannel=pChannel;

		// As in MGFileOutput, output() depends on this being called first; getChannel() is null
		// until then.
		if(mLog.isDebugEnabled()) mLog.debug("Output channel set to " + mChannel.mChannelname);
	}


	/**
	 * Returns the handled channel by getting the value of internal member variable {@link #mChannel}.
	 *
	 * @return The channel the object handles after instantiation and with above call of {@link #setChannel(CChannel, boolean)}
	 */
	public CChannel getChannel()
	{
		return mChannel;
	}


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pChannel ignored parameter
	 */
	public void setArchiveChannel(CChannel pChannel) throws MGIoException
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
	}

	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @return A newly created &quot;empty&quot; CChannel Object
	 */
	public CChannel getArchiveChannel()
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
		return new CChannel("");
	}


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @return A newly created &quot;empty&quot; ArrayList Object
	 */
	public List<CChannel> getChannelList()
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function");
		return new ArrayList<CChannel>();
	}


	/**
	 * This method will return the list of all files in the SMB directory of the given <i>pChannel</i>.
	 * Documents of a special channel get STATE_RECEIVED_TEST, all others STATE_RECEIVED_PROD.
	 * SMB errors are logged and the documents found so far are returned.
	 *
	 * @param pChannel the channel whose directory is listed
	 * @return List of type CDocument containing all files in the directory of <i>pChannel</i>
	 */
	public List<CDocument> getDocumentList(CChannel pChannel)
	{
		CDocument lDocument;
		List<CDocument> lDocumentList=null;

		try
		{
			// The list is created before any call that can throw, so the method never returns
			// null. After an SMB error, the files added so far are returned.
			lDocumentList=new ArrayList<CDocument>();

			String lPath=pChannel.mChannelname;
			// Same trailing slash rule as in isAvailable; without it listFiles() does not treat
			// the URL as a directory.
			if(!lPath.endsWith("/"))
				lPath+="/";
	        SmbFile lChannelPath=new SmbFile(lPath);
	        SmbFile[] lFilesInDirectory;
	
			if(lChannelPath.isDirectory())
			{
				lFilesInDirectory=lChannelPath.listFiles();
	
				for(int i=0;i<lFilesInDirectory.length;i++)
				{
					if(lFilesInDirectory[i].isFile())
					{
						// The identifier is the canonical path. getURL() is used only for the
						// debug message.
						lDocument=new CDocument(lFilesInDirectory[i].getCanonicalPath());
	
						if(mLog.isDebugEnabled())
							mLog.debug("Document [" + lFilesInDirectory[i].getURL().toString() + "] added");
	
				    	lDocumentList.add(lDocument);
	
				    	if(pChannel.isSpecialChannel())
				    		lDocument.mActualState=CDocument.STATE_RECEIVED_TEST;
				    	else
				    		lDocument.mActualState=CDocument.STATE_RECEIVED_PROD;
					}
				}
			}
		}
		catch(SmbException ex)
		{
			// Errors are only logged, so the caller cannot tell a failed listing from an empty
			// directory or a partial one.
			mLog.error("E1104: SmbException [" + ex.getMessage() + "]");
		}
		catch(MalformedURLException ex)
		{
			mLog.error("E1105: MalformedURLException [" + ex.getMessage() + "]");
		}
		return lDocumentList;
	}


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @return A newly created &quot;empty&quot; ArrayList Object
	 */
    public List<CDocument> getDocumentList()
    {
        if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function");
        return new ArrayList<CDocument>();
    }



    /**
     * The only functionality is to log, that this method is not usable here.
     *
     * @return always <i>null</i>
     * @see com.syderio.mediport.communicator.iointerface.IInputOutput#getSendFileInfo() getSendFileInfo()
     */
	public CSendFileInfo getSendFileInfo()
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function(MGFileOutputJCIFS.getSendFileInfo)");
		return null;
	}


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pSourceDoc parameter is ignored
	 * @param pTargetChannel parameter is ignored
	 * @return true
	 * @throws MGIoException declared by the interface
	 */
	public boolean copy(CDocument  pSourceDoc,CChannel pTargetChannel)throws MGIoException
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function");
		return true;
	}


	/**
	 * Will delete the by the given pDocument identified file from the SMB share.
	 *
	 * @param pDocument identifies the file to be deleted
	 * @return true, if no error occurred, otherwise false
	 */
	public boolean delete(CDocument pDocument)
    {
    	try
    	{
    		// replace backward slashes, SMB URLs use forward slashes
    		pDocument.mFileIdentifier=pDocument.mFileIdentifier.replace('\\','/');

    	 	SmbFile lFile=new SmbFile(pDocument.mFileIdentifier);

    	 	if(mLog.isDebugEnabled()) 
    	 		mLog.debug("MGFileOutputJCIFS.delete [" + lFile.getCanonicalPath() + "]");

	        // jcifs delete() returns nothing and signals failure by SmbException, so true means
	        // only that no exception occurred.
	        lFile.delete();
        	return true;
    	}
        catch(SmbException ex)
	    {
	    	mLog.error("E1106: SmbException [" + ex.getMessage() + "]");
	    	return false;
	    }
    	catch(MalformedURLException ex)
    	{
	    	mLog.error("E1107: MalformedURLException [" + ex.getMessage() + "]");
	    	return false;
	    }
    }


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pPath are given but ignored
	 * @param pTime are given but ignored
	 */
    public void deleteOlder(String pPath,long pTime)throws MGIoException
    {
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
    }


	/**
	 * Tests if the given file exists on the SMB share.
	 *
	 * @param pFileIdentifier the file to be searched for
	 * @return true if it exists otherwise false
	 */
    public boolean exists(String pFileIdentifier)
    {
    	try
    	{
    		// replace backward slashes, SMB URLs use forward slashes
    		pFileIdentifier=pFileIdentifier.replace('\\','/');

    		if(mLog.isDebugEnabled()) mLog.debug("MGFileOutputJCIFS.exists [" + pFileIdentifier + "]");

    	 	SmbFile lFile=new SmbFile(pFileIdentifier);

	        // An unreachable server raises SmbException and ends as false, the same answer as for
	        // a missing file.
	        return lFile.exists();
	    }
        catch(SmbException ex)
	    {
	    	mLog.error("E1108: SmbException [" + ex.getMessage() + "]");
	    	return false;
	    }
    	catch(MalformedURLException ex)
    	{
	    	mLog.error("E1109: MalformedURLException [" + ex.getMessage() + "]");
	    	return false;
	    }
    }


	/**
	 * Moves a file on the SMB share.
	 *
	 * @param pOldFileIdentifier the file to be moved
	 * @param pNewFileIdentifier the new name of the file
	 * @return true if no error occurred, otherwise false
	 */
    public boolean rename(String pOldFileIdentifier,String pNewFileIdentifier)
    {
		// replace backward slashes, SMB URLs use forward slashes
		pOldFileIdentifier=pOldFileIdentifier.replace('\\','/');
		pNewFileIdentifier=pNewFileIdentifier.replace('\\','/');

		if(mLog.isDebugEnabled())
			mLog.debug("MGFileOutputJCIFS.rename attempt from [" + pOldFileIdentifier + "] to [" + pNewFileIdentifier + "]");

	    try
		{
	    	SmbFile lOldFile=new SmbFile(pOldFileIdentifier);
	    	SmbFile lNewFile=new SmbFile(pNewFileIdentifier);

	    	// jcifs renameTo() returns nothing and signals failure by SmbException, so true means
	    	// only that no exception occurred.
	    	lOldFile.renameTo(lNewFile);
	    	return true;
		}
		catch(SmbException ex)
	    {
	    	mLog.error("E1020: SmbException [" + ex.getMessage() + "]");
	    	return false;
	    }
    	catch(MalformedURLException ex)
    	{
	    	mLog.error("E1021: MalformedURLException [" + ex.getMessage() + "]");
	    	return false;
	    }
    }


	/**
	 * The only functionality is to log, that this method is not usable here.
	 *
	 * @param pDocument is ignored
	 * @return always <i>null</i>
	 */
    public CDocument input(CDocument pDocument)
    {
    	if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function");

    	return null;
    }


	/**
	 * This method outputs the given pDocument to the SMB share under {@link com.syderio.mediport.communicator.fileinterface.MGFileOutputJCIFS#mChannel mChannel}.
	 * Each document gets a new unique filename (see {@link com.syderio.mediport.communicator.iointerface.MGIoHelper MGIoHelper.getUniqueDocName()}).
	 * The content is first written to a temporary file which is then renamed.
	 *
	 * @param pDocument the to be stored document
	 * @return true if the document was stored
	 * @throws MGIoException if there is an IO Error (filesystem runs out of space).
	 */
    public boolean output(CDocument pDocument) throws MGIoException
    {
		if(mLog.isDebugEnabled()) mLog.debug("MGFileOutputJCIFS.output called");

        ByteArrayInputStream lBaiStream=new ByteArrayInputStream(pDocument.mXmlContent);

        SmbFileOutputStream lFoStream=null;

        // stream handling
        try
        {
            String lUniqueFilename=MGIoHelper.getUniqueDocName(pDocument.SHORTDESCR,pDocument.mIntermediateType,pDocument.mTransportType,pDocument.mProduction);
            String lFileDesc=lUniqueFilename+"T";

            String lDirPath=getChannel().mChannelname;

            if(pDocument.mReceiverEan != null)
            {
            	if((MGConfig.RECEIVER_EANLIST != null) &&
            				MGConfig.RECEIVER_EANLIST.indexOf(pDocument.mReceiverEan) >= 0)
            	{
            		// SMB URLs always use '/', so the platform separator used by MGFileOutput does
            		// not apply here.
            		lDirPath+='/';
            		lDirPath+=pDocument.mReceiverEan;
            	}
        		else
        		{
            		if(MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null))
            		{
                		lDirPath+='/';
                		lDirPath+=MGConfig.UNKNOWN_RECEIVER_SUBDIR;
            		}
        		}
            }
            else
        	{
        		if(MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null))
        		{
            		lDirPath+='/';
            		lDirPath+=MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        		}
        	}

            // As in MGFileOutput, the identifier is set before the write and is kept even when
            // storing fails later.
            pDocument.mFileIdentifier=FileUtilsSmb.normalize(lDirPath + '/' + lUniqueFilename);

            FileUtilsSmb.forceMkdir(lDirPath);

            lDirPath+='/';
            SmbFile lTempFile=new SmbFile(lDirPath,lFileDesc);
            SmbFile lDefFile=new SmbFile(lDirPath,lUniqueFilename);

            lFoStream=new SmbFileOutputStream(lTempFile);

            MGStream.copy(lBaiStream,lFoStream);

            // Closed before the rename so that the complete content is written under the temporary
            // name first.
            lFoStream.close();

			if(mLog.isDebugEnabled())
				mLog.debug("Document temporary saved as [" + lTempFile.getCanonicalPath() + "]");

			// SmbException extends IOException, so this inner catch is what makes a failed rename
			// report E1101 instead of E1103. The original message is dropped.
			try
			{
	            lTempFile.renameTo(lDefFile);

				if(mLog.isDebugEnabled())
					mLog.debug("Document saved as [" + lDefFile.getCanonicalPath() + "]");
			}
			catch(SmbException ex)
			{
				throw new MGIoException("E1101: Document can not be saved.");
			}
        }
        catch(IOException ioe)
        {
            // This also catches MalformedURLException and any SmbException from forceMkdir,
            // opening or writing, since both extend IOException.
            throw new MGIoException("E1103: IO Error during storing information. [" + ioe.getMessage() + "]");
        }
        // within this finally we close the streams, which could be opened above
        finally
        {
        	try
        	{
	            // This close covers the path where copy() threw before the close above.
	            if(lFoStream != null) lFoStream.close();
	            lBaiStream.close();
        	}
            catch(IOException ioe)
            {
                // An exception thrown inside finally replaces any MGIoException already leaving
                // the try block.
                throw new MGIoException("W1102: Closing of input- and outpustreams failed. [" + ioe.getMessage() + "]");
            }
        }

        return true;
    }


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pSourceDoc parameter is ignored
	 * @param pTargetDoc parameter is ignored
	 */
    public void copy(CDocument pSourceDoc,CDocument pTargetDoc)throws MGIoException
    {
    	if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
    }


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pChannel parameter is ignored
	 * @return always null
	 */
	public List<CDocument> getXmlDocuments(CChannel pChannel)
	{
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
		return null;
	}


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pFileName parameter is ignored
	 * @param pContent parameter is ignored
	 * @throws MGIoException declared by the interface
	 * @see com.syderio.mediport.communicator.iointerface.IInputOutput#outputGeneric IInputOutput.outputGeneric
	 */
	public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException
	{
    	if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
	}
}
