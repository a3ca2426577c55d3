package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 *
 *
 *  Description : File based implementation of the general IInputOutput interface.
 *                Reads SendControlFiles and documents from directories (channels).
 *
 */
public class MGFileInput implements IInputOutput
{
    private static Logger mLog = Logger.getLogger(MGFileInput.class);

    private CChannel mChannel = null;
    private CChannel mErrorChannel = null;
    private CChannel mArchiveChannel = null;

    /**
    *   Default Constructor
    */
    public MGFileInput()
    {

    } // end of public MGFileInput()

    /**
     * True only when the channel path exists and is a directory. A plain file with that name
     * counts as unavailable, and only a warning is logged; nothing is thrown.
     */
    @Override
    public boolean isAvailable(CChannel channel) throws MGIoException
    {
        File lFile = new File (channel.mChannelname);
        if (lFile.isDirectory() && lFile.exists())
        {
            return true;
        }
        else
        {
            mLog.warn("W1001: Input-Channel [" + channel.mChannelname + "] is not available");
            return false;
        }
    }

    /**
     * The flag chooses which single slot is replaced. The other slot keeps its earlier channel.
     */
    @Override
    public void setChannel(CChannel channel, boolean iserrorchannel)
    {
        if (!iserrorchannel)
        {
            this.mChannel = channel;
            if (mLog.isDebugEnabled()) mLog.debug("MGFileInput:Input channel set to [" + channel.mChannelname + "]");
        }
        else
        {
            this.mErrorChannel = channel;
            if (mLog.isDebugEnabled()) mLog.debug("MGFileInput:Error channel set to [" + channel.mChannelname + "]");
        }
    }

    @Override
    public CChannel getChannel()
    {
        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.getChannel called");
        return this.mChannel;
    }

    /**
     * A null name clears the archive channel. Otherwise a free directory name is searched by
     * appending a counter. For example, if "arch" and "arch.1" both exist, "arch.2" is created and
     * becomes the archive channel. If mkdir fails, the archive channel is cleared before E1022 is
     * thrown.
     */
    @Override
    public void setArchiveChannel(CChannel pChannel) throws MGIoException
    {
        if (pChannel.mChannelname != null)
        {
            String lSuffix = "";
            int lCounter = 0;
            while(new File(pChannel.mChannelname + lSuffix).exists()) {
                lSuffix = "." + ++lCounter;
            }
            if (new File(pChannel.mChannelname + lSuffix).mkdir())
            {
                pChannel.mChannelname += lSuffix;
                this.mArchiveChannel = pChannel;
                if (mLog.isDebugEnabled()) mLog.debug("MGFileInput:Archive channel set to [" + pChannel.mChannelname + "]");
            }
            else
            {
                String lMsg = "E1022: Cannot create archive directory [" + pChannel.mChannelname + "]";
                this.mArchiveChannel = null;
                throw new MGIoException(lMsg);
            }
        }
        else
        {
            this.mArchiveChannel = null;
        }
    }

    @Override
    public CChannel getArchiveChannel()
    {
        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.getArchiveChannel called");
        return this.mArchiveChannel;
    }

    /**
     * The input channel comes first, then the error channel. Unset slots are left out, so the list
     * is empty if neither is set.
     */
    @Override
    public List<CChannel> getChannelList()
    {
        List<CChannel> lChannelList = new ArrayList<CChannel>();

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.getChannelList called");

        if (mChannel != null) lChannelList.add(mChannel);
        if (mErrorChannel != null) lChannelList.add(mErrorChannel);

        return lChannelList;
    }

    /*
    *  Method:       getDocumentList
    *  Description:  This method returns a list of CDocument objects
    *                taken from a SendControlFile Xml document.
    *
    */
    public List<CDocument> getDocumentList(File pSendControlFile, boolean pIsErrorChannel)
    {
        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.getDocumentList(channel) called with FileName[" + pSendControlFile.getName() + "]");

        return getDocListFromControlFile(pSendControlFile, pIsErrorChannel);

    } // end public List<CDocument> getDocumentList(File pSendControlFile, boolean pIsErrorChannel)



    /**
     *   Method: getSendFileInfo
     *
     *   Description: This method returns information about the next SendFile
     *                of the send directory to process, including its document list.
     *
     *   @return CSendFileInfo
     */
    @Override
    public CSendFileInfo getSendFileInfo()
	{
    	if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.CSendFileInfo() called");
    	CSendFileInfo lSendFileInfo = new CSendFileInfo();

    	lSendFileInfo.mFilename = getNextSendFileName(mChannel);
		if (null != lSendFileInfo.mFilename)
		{
			lSendFileInfo.mvDocList = new ArrayList<CDocument>();

			// Waits one second before reading size, timestamp and content, so these values are
			// taken after the pause. An interruption only shortens the wait.
			try {
                long lSleepTimeInMilliSeconds = 1000;
                Thread.sleep(lSleepTimeInMilliSeconds);
			} catch (Exception e) {
				//nothing should happen
			}

			File lSendControlFile = new File(mChannel.mChannelname+ FileUtils.getFileSeparator()+lSendFileInfo.mFilename);
			lSendFileInfo.mFileSize = lSendControlFile.length();
			lSendFileInfo.mLastModified = lSendControlFile.lastModified();
			lSendFileInfo.mExists = lSendControlFile.exists();
			lSendFileInfo.mCanRead = lSendControlFile.canRead();
			if (lSendControlFile.exists()) {
				if (!lSendFileInfo.mCanRead) {
					mLog.error("E1001: Can't read SendControlFile["+lSendFileInfo.toString()+"] path ["+mChannel.mChannelname+"]");
				}else {
					lSendFileInfo.mvDocList = getDocumentList(lSendControlFile, false);
					mLog.info("I1001: Start processing new SendControlFile["+lSendFileInfo.toString()+"] path ["+mChannel.mChannelname+"]");
				}
			}
			else {
				mLog.error("E1001: Can't read SendControlFile["+lSendFileInfo.toString()+"] path ["+mChannel.mChannelname+"] doesn't exist.");
			}
		}
		else {
			lSendFileInfo.mExists = false;
		}
		return lSendFileInfo;
	}

    /**
     * Picks the first name returned by File.list. That order is not defined, so which control file
     * comes first is not fixed. Returns null if the directory cannot be listed or nothing passes
     * SendFileFilter.
     */
    public String getNextSendFileName(CChannel pChannel)
	{
		String[] lDirList = null;
		File lSendDir;
		String lNextSendFileName = null;
		FilenameFilter lSendControlFileNameFilter = new SendFileFilter();

		lSendDir = new File(pChannel.mChannelname);

		lDirList = lSendDir.list(lSendControlFileNameFilter);

		if (null != lDirList && lDirList.length > 0)
		{
			lNextSendFileName = lDirList[0];
		}

		return lNextSendFileName;
	}





    /**
     *   Method: copy
     *
     *   Description: This method copies a file (Document) to a targetChannel
     *
     *   @param pSourceDoc: Contains the source-filename
     *   @param pTargetChannel: Contains the target-directory
     *   @return boolean 
     */
    @Override
    public boolean copy(CDocument pSourceDoc, CChannel pTargetChannel) throws MGIoException
    {
        // The target gets the source's file name inside the target directory, and an existing file
        // of that name is overwritten; it is removed on failure only once it was opened. Every
        // failure throws, so whenever the method returns, it returns true.
        boolean lSuccess = true;
        File lSourceFile = new File(pSourceDoc.mFileIdentifier);
        File lTargetFile = new File(pTargetChannel.mChannelname, lSourceFile.getName());
        FileOutputStream lFileOutput = null;
        FileInputStream lFileInput = null;

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.copy() called");

        try
        {
            try 
            {
				lFileInput  = new FileInputStream(lSourceFile);
				lFileOutput = new FileOutputStream(lTargetFile);

				MGStream.copy(lFileInput, lFileOutput);

				if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.Copy [" + lSourceFile.getAbsolutePath() + "] to [" + lTargetFile.getAbsolutePath() + "]");
            }
            catch (FileNotFoundException fnfe)
            {
                String lMsg = "Sourcefile is not available. ";
                lSuccess = false;
                throw new MGIoException(lMsg + fnfe.getMessage());
            }
            catch (IOException ioe)
            {
                String lMsg = "Targetfile can not be built. ";
                lSuccess = false;
                throw new MGIoException(lMsg + ioe.getMessage());
            }
        }
        finally
        {
            if (!lSuccess && lFileOutput != null) lTargetFile.delete();

            try
            {
                if(lFileInput != null) lFileInput.close();
                if(lFileOutput != null) lFileOutput.close();
            }
            catch(IOException ex)
            {
                String lMsg = "Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }

        return lSuccess;
    }

    /**
    *   Method: copy
    *
    *   Description: This method copies a file (Document) to a target document
    *
    *   @param pSourceDoc: Contains the source-filename
    *   @param pTargetDoc: Contains the target-filename
    *
    */
   @Override
   public void copy(CDocument pSourceDoc, CDocument pTargetDoc) throws MGIoException
   {
       File lSourceFile = new File(pSourceDoc.mFileIdentifier);
       File lTargetFile = new File(pTargetDoc.mFileIdentifier);

       FileOutputStream lFileOutput = null;
       FileInputStream lFileInput = null;
       boolean lSuccess = true;

       if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.copy(CDoc, CDoc) called");

       try
       {
           try
           {
               lFileInput  = new FileInputStream(lSourceFile);
               lFileOutput = new FileOutputStream(lTargetFile);

               MGStream.copy(lFileInput, lFileOutput);

               if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.Copy [" + lSourceFile.getAbsolutePath() + "] to [" + lTargetFile.getAbsolutePath() + "]");
           }
           catch (FileNotFoundException fnfe)
           {
               String lMsg = "Sourcefile is not available. ";
               lSuccess = false;
               throw new MGIoException(lMsg + fnfe.getMessage());
           }
           catch (IOException ioe)
           {
               String lMsg = "Targetfile can not be built. ";
               lSuccess = false;
               throw new MGIoException(lMsg + ioe.getMessage());
           }
       }
       finally
       {
           if (!lSuccess && lFileOutput != null) lTargetFile.delete();

           try
           {
               if(lFileInput != null) lFileInput.close();
               if(lFileOutput != null) lFileOutput.close();
           }
           catch(IOException ex)
           {
               String lMsg = "Closing of io-streams failed. ";
               throw new MGIoException(lMsg + ex.getMessage());
           }
       }
   }

    /**
    *   Method: delete
    *
    *   Description: This method deletes a file (= CDocument)
    *
    */
   @Override
   public boolean delete(CDocument pDocument)
   {
   		File lFile = new File(pDocument.mFileIdentifier);

		if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.delete ["+lFile.getAbsolutePath()+"]");

		return lFile.delete();
   }

    /**
     * Method: deleteOlder
     * Description: This method deletes all directories (with
     * their content) and files if they are older than the specified
     * time provided via the function's parameter.
     *
     * @param pPath
     * @param pTime milli-seconds since 1.1.1970 UTC
     * @throws MGIoException
     */
    @Override
    public void deleteOlder(String pPath, long pTime) throws MGIoException {
    	File[] lDirsOrFiles = new File(pPath).listFiles();
    	if (lDirsOrFiles == null) {
    		throw new MGIoException("E1023: Cannot list directory [" + pPath + "]");
    	}

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.deleteOlder(): " + lDirsOrFiles.length
                 + " directories|files in [" + pPath + "]");

    	// The first failed deletion stops the loop. Entries already removed stay removed.
    	for (int i=0; i<lDirsOrFiles.length; i++) {
    		
    		if (lDirsOrFiles[i].lastModified() < pTime) {
    			if (lDirsOrFiles[i].isDirectory()) {
    				File[] lFiles = lDirsOrFiles[i].listFiles();
    				for (int j=0; j<lFiles.length; j++) {
    					if (!lFiles[j].delete()) {
                            throw new MGIoException("E1023: Failed to delete file " + lFiles[j].getAbsolutePath());
                                                  
                        }
    				}
    			}
    			if (!lDirsOrFiles[i].delete())
                {
                    // Dir or file could not be deleted!
                    throw new MGIoException("E1023: Failed to delete file " + lDirsOrFiles[i].getAbsolutePath());

                }
    	    	mLog.info("I1025: Directory or file ["+lDirsOrFiles[i]+"] deleted");
    		}
    	}

    }

    /**
     *   Method: exists
     *
     *   Description: This method checks if the given fileidentifier holds a file.
     *
     *   @return boolean : true if file exist, false otherwise
     */
    @Override
    public boolean exists(String pFileIdentifier)
    {
        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.exists ["+pFileIdentifier+"]");

        java.io.File lFile = new java.io.File(pFileIdentifier);

        return lFile.exists();
    }

    /**
     * Reports the result of File.renameTo as true or false and never throws.
     */
    @Override
    public boolean rename(String pOldFileIdentifier, String pNewFileIdentifier)
    {
        File lOldFile = new File(pOldFileIdentifier);
        File lNewFile = new File(pNewFileIdentifier);

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.rename attempt from [" + pOldFileIdentifier + "] to [" + pNewFileIdentifier + "]");

        return lOldFile.renameTo(lNewFile);
    }

    /**
     * Checks run in this order: existence (E1005), regular and readable file (E1006), then size
     * (E1007). DOCSIZE -1 skips the size check. The content is read through the document URL, not
     * the File, and is kept wholly in memory on the same object that is returned.
     */
    @Override
    public CDocument input(CDocument pDocument) throws MGIoException
    {
        InputStream lInputStream = null;
        ByteArrayOutputStream lBaOutputStream = null;

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.input() called");

        try
        {
            try
            {
                String lFileUrl = pDocument.toUrl();

                if (mLog.isDebugEnabled()) mLog.debug("Fetching document [" + lFileUrl + "]");

                File lFile = new File(pDocument.mFileIdentifier);
                if (!lFile.exists())
                {
                    String lMsg = "E1005: File[" + pDocument.mFileIdentifier + "] with URL[" + lFileUrl + "] not found";
                    throw new MGIoException(lMsg);
                }

                if (!(lFile.isFile() && lFile.canRead()))
                {
                    String lMsg = "E1006: File[" + pDocument.mFileIdentifier + "] does not have correct access rights (rw)";
                    throw new MGIoException(lMsg);
                }

                // getXmlDocuments stores the size it found at listing time. A file that changed
                // size since then is rejected here.
                if (pDocument.DOCSIZE > -1 && (lFile.length() != pDocument.DOCSIZE))
                {
                    String lMsg = "E1007: File[" + pDocument.mFileIdentifier + "] has size[" + lFile.length() + "] but should have size[" + pDocument.DOCSIZE + "]";
                    throw new MGIoException(lMsg);
                }

                if (mLog.isDebugEnabled()) mLog.debug("document [" + lFileUrl + "] exists, is readable and has correct filesize");

                URL lUrlDocument = new URL(lFileUrl);

                URLConnection lUrlConnection = lUrlDocument.openConnection();

                lUrlConnection.connect();

                lInputStream = lUrlConnection.getInputStream();

                //--- Take the content as Binary data if everything goes ok.
                lBaOutputStream = new ByteArrayOutputStream();

                MGStream.copy(lInputStream, lBaOutputStream);

                pDocument.mXmlContent = lBaOutputStream.toByteArray();
            }
            catch (MalformedURLException mue)
            {
                String lMsg = "E1008: Building a valid URL failed. ";
                throw new MGIoException(lMsg + mue.getMessage());
            }
            catch (IOException ioe)
            {
                String lMsg = "E1009: Reading the inputfile failed. ";
                throw new MGIoException(lMsg + ioe.getMessage());
            }
        }
        finally
        {
            //finally Stream schliessen
            try
            {
                if(lInputStream != null) lInputStream.close();
                if(lBaOutputStream != null) lBaOutputStream.close();
            }
            catch(IOException ex)
            {
                String lMsg = "E1010: Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }
        return pDocument;
    }

    /**
     * Writing is not supported by the input side; this always returns false.
     */
    @Override
    public boolean output(CDocument pDocument)
    {
        if (mLog.isDebugEnabled()) mLog.debug("Call of a not implemented function");

        return false;
    }

    /**
     * Documents are resolved relative to the control file's directory. Number, XML and I/O errors
     * are logged as E1002 to E1004 and swallowed. The caller then gets whatever list was built,
     * possibly empty, but never null.
     */
    private List<CDocument> getDocListFromControlFile(File pControlFile, boolean pIsErrorChannel)
    {
        List<CDocument> lDocumentList= new ArrayList<CDocument>();

        BufferedInputStream lIN = null;

        if (mLog.isDebugEnabled()) mLog.debug("MGFileInput.getDocListFromControlFile called. controlFile[" + pControlFile.getAbsolutePath() + "]");

        try
        {
            lIN = new BufferedInputStream(new FileInputStream(pControlFile));

            InputSource lIS = new InputSource(lIN);

            XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);

            List<CSendControlFileEntry> lvControlFileParseResult = lParser.parseSendControlFile(lIS.getByteStream());
            if (lvControlFileParseResult != null)
            {
                for (CSendControlFileEntry lEntry : lvControlFileParseResult)
                {
                    CDocument lDocument = new CDocument(pControlFile.getParent(), lEntry, pIsErrorChannel);

                    if (mLog.isDebugEnabled()) mLog.debug("Document [" + lDocument.toUrl() + "] added");

                    lDocumentList.add(lDocument);

                    if (mLog.isDebugEnabled()) mLog.debug("Found ControlFileEntry: " + lEntry.toString());
                }
            }

        }
        catch (NumberFormatException numEx)
        {
            mLog.error("E1002: NumberFormatException [" + numEx.getMessage() + "]");

        }
        catch (XmlParserException parseEx)
        {
            mLog.error("E1003: XmlParserException [" + parseEx.getMessage() + "]");

        }
        catch (IOException ioEx)
        {
            mLog.error("E1004: IOException [" + ioEx.getMessage() + "]");

        }
        finally
        {
            try
            {
               if(lIN != null) lIN.close();
            }
            catch (IOException ioEx)
            {
                mLog.debug("Closing SendControlFileInputStream failed, IOException [" + ioEx.getMessage() + "]");

            }
        }

        return lDocumentList;

    } // end private List<CDocument> getDocListFromControlFile(File pControlFile, boolean pIsErrorChannel)

    /**
     *   Method: getXmlDocuments
     *
     *   Description: This method returns a List containing all XML-Documents
     *                in a channel
     *
     *   @return List: List of CDocuments
     */
    @Override
    public List<CDocument> getXmlDocuments(CChannel pChannel)
    {
        List<CDocument> lDocumentList= new ArrayList<CDocument>();

        File lChannelPath = new File(pChannel.mChannelname);

        // A channel that is not a directory yields an empty list. Only the suffixes ".xml", ".Xml"
        // and ".XML" match, so "a.xMl" is skipped. Directories with such names are skipped as
        // well.
        if (lChannelPath.isDirectory())
        {
            File[] lFileList = lChannelPath.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    return (name.endsWith(".xml") || name.endsWith(".Xml") || name.endsWith(".XML"));
                }
            });

            for (int i = 0; i < lFileList.length;i++)
            {
                if (lFileList[i].isFile())
                {

                    CDocument lDocument = new CDocument(lFileList[i].getAbsolutePath());
                    lDocument.DOCSIZE = lFileList[i].length();

                    if (mLog.isDebugEnabled()) mLog.debug("Document [" + lDocument.toUrl() + "] added");
                    lDocumentList.add (lDocument);
                }
            }
        }
        return lDocumentList;
    }

    /**
     * Creates or overwrites pFileName. The content is written in blocks of up to 16 KiB: 40 KiB
     * takes three writes of 16, 16 and 8 KiB. A close failure throws from finally and replaces any
     * earlier exception.
     */
    @Override
    public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException
    {
        InputStream  inputstream = null;
        OutputStream outputstream = null;

        try
        {
            try
            {
                inputstream = new ByteArrayInputStream(pContent);
                outputstream = new FileOutputStream(pFileName);

                byte[] buffer = new byte[16*1024];
                int bytesread;

                for (;;)
                {
                    bytesread = inputstream.read(buffer);

                    if (bytesread == -1) break;

                    outputstream.write(buffer, 0, bytesread);
                }
            }
            catch (IOException ex)
            {
                String lMsg = "Writing FileOutputStream failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }
        finally
        {
            try
            {
                if(inputstream != null) inputstream.close();
                if(outputstream != null) outputstream.close();
            }
            catch(IOException ex)
            {
                String lMsg = "Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }
    }

} // end public class MGFileInput
