package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGIoHelper;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Internal or special class used to implement IInputOutput
 * for output to a filesystem.
 * Implements an output channel using directories.
 *
 */
public class MGFileOutput implements IInputOutput
{
	/**
	 * Member variable to get debug and development information.<br>
	 * <br>
	 * Is initialized using {@link org.apache.log4j.Logger}
	 * {@link org.apache.log4j.Logger#getLogger(Class) getLogger(MGFileOutput.class)}.
	 */
	private static Logger mLog=Logger.getLogger(MGFileOutput.class);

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
	public MGFileOutput() throws MGIoException
	{
		if(mLog.isDebugEnabled())
			mLog.debug("MGFileOutput successfully instantiated");
	}


	/**
	 * Checks the availability of the given {@link com.syderio.mediport.communicator.utility.CChannel CChannel} (directory)
	 * by checking if the given <i>pChannel</i> is an existing directory.
	 *
	 * @param pChannel CChannel containing the directory to check the availability
	 * @return true if the directory which is reached by the given <i>pChannel</i> is available, otherwise false
	 * @throws MGIoException declared by the interface
	 */
	public boolean isAvailable(CChannel pChannel) throws MGIoException
	{
		// The channel name is used as a plain path, so a relative name resolves against the
		// working directory. For example, the test's "." is always an existing directory.
		File lFile=new File(pChannel.mChannelname);

		// we have a filesystem and it points to a channel i.e. a directory
		if(lFile.isDirectory() && lFile.exists()) return true;

		// An unavailable directory is reported only as a warning and a false result, never as an
		// exception, so the caller decides what follows.
		mLog.warn("W1101: Output-Channel [" + pChannel.mChannelname + "] is not available");

		return false;
	}


	/**
	 * Sets the channel (directory) the output goes to.
	 *
	 * @param pChannel CChannel containing the output directory
	 * @param pIsErrorChannel ignored variable
	 */
	public void setChannel(CChannel pChannel,boolean pIsErrorChannel)
	{
		// This must be called before output(), which reads getChannel().mChannelname at call time.
		// Without it, output() fails with a NullPointerException that is not turned into an
		// MGIoException.
		mChannel=pChannel;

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
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
		return new ArrayList<CChannel>();
	}


	/**
	 * This method will return the list of all files in the directory of the given <i>pChannel</i>.
	 * Documents of a special channel get STATE_RECEIVED_TEST, all others STATE_RECEIVED_PROD.
	 *
	 * @param pChannel the channel whose directory is listed
	 * @return List of type CDocument containing all files in the directory of <i>pChannel</i>
	 */
	public List<CDocument> getDocumentList(CChannel pChannel)
	{
		CDocument lDocument;
		List<CDocument> lDocumentList=new ArrayList<CDocument>();

        File lChannelPath=new File(pChannel.mChannelname);
        java.io.File[] lFilesInDirectory;

		// A missing path or a path that is not a directory gives an empty list, not an error.
		if(lChannelPath.isDirectory())
		{
			lFilesInDirectory=lChannelPath.listFiles();

			for(int i=0;i<lFilesInDirectory.length;i++)
			{
				// Subdirectories are skipped, so receiver subdirectories created by output() never
				// show up here. Order follows listFiles(), which gives no guaranteed order.
				if(lFilesInDirectory[i].isFile())
				{
					lDocument=new CDocument(lFilesInDirectory[i].getAbsolutePath());

					if(mLog.isDebugEnabled()) mLog.debug("Document [" + lDocument.toUrl() + "] added");

			    	// The state is set after the add, which is fine because the list holds this
			    	// same object and sees the change.
			    	lDocumentList.add(lDocument);

			    	if(pChannel.isSpecialChannel())
			    		lDocument.mActualState=CDocument.STATE_RECEIVED_TEST;
			    	else
			    		lDocument.mActualState=CDocument.STATE_RECEIVED_PROD;
				}
			}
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
		if(mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function(MGFileOutput.getSendFileInfo)");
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
		if(mLog.isDebugEnabled()) mLog.debug("Call of a non-implemented function");
		return true;
	}


	/**
	 * Will delete the by the given pDocument identified file from the channel
	 * using the java File process, to delete it on the filesystem.
	 *
	 * @param pDocument identifies the file to be deleted
	 * @return true, if the document was deleted, otherwise false
	 */
	public boolean delete(CDocument pDocument)
    {
        File lFile=new File(pDocument.mFileIdentifier);

        // Returns false both for a missing file and for a failed delete, without telling them
        // apart.
        return lFile.delete();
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
	 * Tests if the given file exists on the filesystem.
	 *
	 * @param pFileIdentifier the file to be searched for
	 * @return true if it exists otherwise false
	 */
    public boolean exists(String pFileIdentifier)
    {
		if(mLog.isDebugEnabled()) mLog.debug("MGFileOutput.exists [" + pFileIdentifier + "]");

        File lFile=new File(pFileIdentifier);

        return lFile.exists();
    }


	/**
	 * Moves a file on the filesystem.
	 *
	 * @param pOldFileIdentifier the file to be moved
	 * @param pNewFileIdentifier the new name of the file
	 * @return true if the file was renamed, otherwise false
	 */
    public boolean rename(String pOldFileIdentifier,String pNewFileIdentifier)
    {
        File lOldFile=new File(pOldFileIdentifier);
        File lNewFile=new File(pNewFileIdentifier);

		if(mLog.isDebugEnabled())
			mLog.debug("MGFileOutput.rename attempt from [" + pOldFileIdentifier + "] to [" + pNewFileIdentifier + "]");

        // File.renameTo reports failure only through false, for example when the target already
        // exists on some platforms or lies on another filesystem.
        return lOldFile.renameTo(lNewFile);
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
	 * This method outputs the given pDocument to the filesystem under {@link com.syderio.mediport.communicator.fileinterface.MGFileOutput#mChannel mChannel}.
	 * Each document gets a new unique filename (see {@link com.syderio.mediport.communicator.iointerface.MGIoHelper MGIoHelper.getUniqueDocName()}).
	 * The content is first written to a temporary file which is then renamed.
	 *
	 * @param pDocument the to be stored document
	 * @return true if the document was stored
	 * @throws MGIoException if there is an IO Error (filesystem runs out of space).
	 */
    public boolean output(CDocument pDocument) throws MGIoException
    {
		if(mLog.isDebugEnabled()) mLog.debug("MGFileOutput.output called");

        // A null mXmlContent throws here, before the try block, so nothing is written and no
        // identifier is set.
        ByteArrayInputStream lBaiStream=new ByteArrayInputStream(pDocument.mXmlContent);

        FileOutputStream lFoStream=null;

        try
        {
            String lUniqueFilename=MGIoHelper.getUniqueDocName(pDocument.SHORTDESCR,pDocument.mIntermediateType,pDocument.mTransportType,pDocument.mProduction);
            // The temporary name is the unique name plus "T", e.g. "abc" becomes "abcT". Both
            // files sit in the same directory, so the final rename stays within one filesystem.
            String lFileDesc=lUniqueFilename+"T";

            String lDirPath=getChannel().mChannelname;

            // Directory choice: a receiver found in RECEIVER_EANLIST gets its own subdirectory
            // named after it. Any other receiver, or none, goes to UNKNOWN_RECEIVER_SUBDIR when
            // PARSE_RECEIVER is on and that name is set. Otherwise the file goes to the channel
            // directory itself.
            if(pDocument.mReceiverEan != null)
            {
            	if((MGConfig.RECEIVER_EANLIST != null) &&
            				MGConfig.RECEIVER_EANLIST.indexOf(pDocument.mReceiverEan) >= 0)
            	{
            		lDirPath+=FileUtils.getFileSeparator();
            		lDirPath+=pDocument.mReceiverEan;
            	}
        		else
        		{
            		if(MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null))
            		{
                		lDirPath+=FileUtils.getFileSeparator();
                		lDirPath+=MGConfig.UNKNOWN_RECEIVER_SUBDIR;
            		}
        		}
            }
            else
        	{
        		if(MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null))
        		{
            		lDirPath+=FileUtils.getFileSeparator();
            		lDirPath+=MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        		}
        	}


            // The identifier is set before the directory is created and the file written, so after
            // a later exception the document still carries a path where no file exists.
            pDocument.mFileIdentifier=FileUtils.normalize(lDirPath + FileUtils.getFileSeparator() + lUniqueFilename);

            // This must run before the stream is opened, since FileOutputStream throws
            // FileNotFoundException (E1102 below) when the parent directory is missing.
            FileUtils.forceMkdir(lDirPath);

            File lTempFile=new File(lDirPath, lFileDesc);
            File lDefFile=new File(lDirPath, lUniqueFilename);

            // An existing file with the temporary name is truncated and overwritten.
            lFoStream=new FileOutputStream(lTempFile);

            MGStream.copy(lBaiStream,lFoStream);

            // Closed before the rename so that all bytes are on disk first; some platforms refuse
            // to rename a file that is still open.
            lFoStream.close();

			if(mLog.isDebugEnabled())
				mLog.debug("Document temporary saved as [" + lTempFile.getAbsolutePath() + "]");

            // Only complete content appears under the final name. If the rename fails, the "T"
            // file stays in the directory and E1101 is thrown.
            if(!lTempFile.renameTo(lDefFile))
            	throw new MGIoException("E1101: Document can not be saved.");

			if(mLog.isDebugEnabled())
				mLog.debug("Document saved as [" + lDefFile.getAbsolutePath() + "]");

        }
        catch(FileNotFoundException fnfe)
        {
            // FileNotFoundException is a subclass of IOException, so this catch has to stay before
            // the IOException catch to keep its own code.
            throw new MGIoException("E1102: Targetfile cannot be generated. [" + fnfe.getMessage() + "]");
        }
        catch(IOException ioe)
        {
            throw new MGIoException("E1103: IO Error during storing information. [" + ioe.getMessage() + "]");
        }
        finally
        {
        	try
        	{
	            // Closing a FileOutputStream a second time has no effect. This close matters when
	            // copy() threw before the close above.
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

        // Reached only after a successful rename; every failure leaves by an exception.
        return true;
    }


	/**
	 * This method is not implemented.<br>
	 * The only functionality of this method is to log, that its non-functionality was called.
	 *
	 * @param pSourceDoc parameter is ignored
	 * @param pTargetDoc parameter is ignored
	 */
    public void copy(CDocument  pSourceDoc,CDocument pTargetDoc)throws MGIoException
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
