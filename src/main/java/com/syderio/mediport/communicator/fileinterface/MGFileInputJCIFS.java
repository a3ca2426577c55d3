/*
 * Reads send control files and the data files they list from SMB shares through jcifs, and copies,
 * renames, deletes and writes files there. A poll calls getSendFileInfo, which takes the first
 * name getNextSendFileName finds in the input channel and parses that file into CDocument entries
 * via getDocListFromControlFile. The caller then loads each document with input and moves or
 * archives it with copy, rename and delete. The three channel fields are shared state: setChannel
 * must store the input channel before getSendFileInfo runs. setArchiveChannel creates a fresh
 * numbered archive directory each time it is called.
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Implements IInputOutput for SMB paths; every path string is handed to jcifs as an smb URL, and
 * backslashes are turned into slashes first.
 */
public class MGFileInputJCIFS implements IInputOutput {
	private static Logger mLog = Logger.getLogger(MGFileInputJCIFS.class);

	/**
	 * Input channel polled by getSendFileInfo; it stays null until setChannel is called with the
	 * error flag false.
	 */
	private CChannel mChannel = null;
	/**
	 * Error channel; only getChannelList reads it.
	 */
	private CChannel mErrorChannel = null;
	/**
	 * Archive channel whose name already carries the numeric suffix chosen by setArchiveChannel,
	 * or null after a failure or a null name.
	 */
	private CChannel mArchiveChannel = null;

	/**
	 * Test if a channel path exists and is a directory
	 * (ersatzweise: is available (ready to acceppt Files))
	 * @param pChannel  Channel whose name is the full physical path
	 * @return true if path exists and is a directory
	 * @throws MGIoException 
	 */
	@Override
	public boolean isAvailable(CChannel pChannel) throws MGIoException {
		String path;
		try {
			// jcifs treats a URL as a directory only when it ends with a slash, so one is appended
			// before the check.
			path = pChannel.mChannelname;
			if (!path.endsWith("/"))
				path += "/";				
			SmbFile lFile = new SmbFile(path);
			// Both checks run, so the result is true only for an existing directory; a plain file
			// at that path gives false and a warning.
			if (lFile.isDirectory() && lFile.exists() ) {
				return true;
			}
			mLog.warn("W1001: Input-Channel [" + pChannel.mChannelname + "] is not available");
			return false;
		} catch (SmbException ex) {
			throw new MGIoException(ex.getMessage());
		} catch (MalformedURLException ex) {
			throw new MGIoException(ex.getMessage());
		}
	}	
	
	/**
	 * Set (Input or Error)-Channel
	 * 
	 * @param channel
	 * @param iserrorchannel
	 */
	@Override
	public void setChannel(CChannel channel, boolean iserrorchannel) {
		// The flag picks the field: false stores the input channel, true stores the error channel,
		// and each call replaces the earlier value.
		if (!iserrorchannel) {
			mChannel = channel;
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS:Input channel set to ["+channel.mChannelname+"]");
		} else {
			mErrorChannel = channel;
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS:Error channel set to ["+channel.mChannelname+"]");
		}
	}

	/**
	 * Get Input-Channel
	 * 
	 * @return Input-Channel
	 */
	@Override
	public CChannel getChannel() {
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.getChannel called");
		return mChannel;
	}

	/**
	 * Set Archive-Channel
	 * Create Directory + "." + x
	 * 
	 * 
	 * @param pChannel
	 */
	@Override
	public void setArchiveChannel(CChannel pChannel) throws MGIoException {
		try {
			String lPath = pChannel.mChannelname;
			// A null name clears the archive channel instead of creating anything.
			if (lPath != null) {
				int lCounter = 0;
				String lSuffix = "";
				// Probes name, name.1, name.2 and so on, and creates the first directory that does
				// not exist yet. For example, if "arch/" and "arch.1/" exist, "arch.2/" is
				// created. The stored archive channel is pChannel with that suffix.
				while (new SmbFile(pChannel.mChannelname + lSuffix +"/").exists()) {
					lCounter++;
					lSuffix = "." + lCounter;
				}
				// mkdir only runs after the loop finds an unused name, so an existing archive
				// directory is never reused.
				new SmbFile(lPath + lSuffix +"/").mkdir();
				// Writes the suffixed name back into the caller's channel object, which is then
				// stored by reference, so the caller sees the new name too.
				pChannel.mChannelname = lPath + lSuffix;
				mArchiveChannel = pChannel;
				if (mLog.isDebugEnabled())
					mLog.debug("MGFileInput:Archive channel set to ["+pChannel.mChannelname+"]");
			} else {
				mArchiveChannel = null;
			}
		} catch (SmbException ex) {
			// The message is built from pChannel's name, which is still the unsuffixed name unless
			// the failure came after the write-back.
			String lMsg = "E1022: Cannot create archive directory [" + pChannel.mChannelname + "]";
			mArchiveChannel = null;
			throw new MGIoException(lMsg + ex.getMessage());
		} catch (MalformedURLException ex) {
			String lMsg = "E1022: Cannot create archive directory [" + pChannel.mChannelname + "]";
			mArchiveChannel = null;
			throw new MGIoException(lMsg + ex.getMessage());
		}
	}

	/**
	 * Get Archive-Channel
	 * 
	 * @return Archive-Channel
	 */
	@Override
	public CChannel getArchiveChannel() {
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInput.getArchiveChannel called");
		return mArchiveChannel;
	}

	/**
	 * Returns a list of all channels that are in use
	 * 
	 * @return 1...n Channels as list
	 */
	@Override
	public List<CChannel> getChannelList() {
		// Lists the input channel first, then the error channel, and skips null ones; the archive
		// channel is never included, so the list can be empty.
		List<CChannel> lChannelList = new ArrayList<CChannel>();
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.getChannelList called");
		if (mChannel != null) {
			lChannelList.add(mChannel);
		}
		if (mErrorChannel != null) {
			lChannelList.add(mErrorChannel);
		}
		return lChannelList;
	}

	/**
	 * Get a List of all Documents listed in the given send control file (Smb version)
	 * 
	 * @param pSendControlFile  Send control file to read
	 * @param pIsErrorChannel  whether the file belongs to the error channel
	 * @return List of found documents
	 */
	public List<CDocument> getDocumentList(SmbFile pSendControlFile, boolean pIsErrorChannel) {
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.getDocumentList(channel) called with FileName[" + pSendControlFile.getName() +"]");
		
		// Delegates directly; pIsErrorChannel is handed on to each CDocument built from the
		// control file.
		return getDocListFromControlFile(pSendControlFile, pIsErrorChannel);
	}

	/**
	 * Check if there are new Files to process 
	 */
	@Override
	public CSendFileInfo getSendFileInfo() {
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.getSendFileInfo() called");

		CSendFileInfo lSendFileInfo = new CSendFileInfo();
		// Uses mChannel, so setChannel(channel, false) must have been called first; a null name
		// means nothing is waiting and only mExists is set.
		lSendFileInfo.mFilename = getNextSendFileName(mChannel);
		if (null != lSendFileInfo.mFilename) {
			// The document list starts empty, so a control file that is missing or unreadable
			// yields an empty list rather than a null one.
			lSendFileInfo.mvDocList = new ArrayList<CDocument>();
			
			// short pause before the send control file is read
			long lSleepTimeInMilliSeconds = 1000; 
			// An interrupt during the one-second wait ends it early and is swallowed, so the
			// thread's interrupt status is not kept.
			try {Thread.sleep(lSleepTimeInMilliSeconds);} catch (Exception ex) {}

			try {
				// The name returned by the listing is relative, so it is joined to the channel
				// path with a slash.
				SmbFile lSendControlFile = new SmbFile(mChannel.mChannelname + '/' + lSendFileInfo.mFilename);
				// Size, time, existence and read flags are captured before parsing, so toString in
				// the log lines reports them even when the file cannot be read.
				lSendFileInfo.mFileSize = lSendControlFile.length();
				lSendFileInfo.mLastModified = lSendControlFile.lastModified();
				lSendFileInfo.mExists = lSendControlFile.exists();
				lSendFileInfo.mCanRead = lSendControlFile.canRead();
				// exists is asked again even though the same answer is already in mExists.
				if( lSendControlFile.exists() ) {
					if (!lSendFileInfo.mCanRead) {
						mLog.error("E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path [" +mChannel.mChannelname + "]");
					} else {
						lSendFileInfo.mvDocList = getDocumentList(lSendControlFile, false);
				    	mLog.info("I1001: Start processing new SendControlFile[" + lSendFileInfo.toString() + "] path [" +mChannel.mChannelname + "]");
					}
				} else {
					mLog.error("E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path [" +mChannel.mChannelname + "] doesn't exist.");
				}
			} catch (SmbException ex) {
				mLog.error("E1011: SmbException [" + ex.getMessage() + "]");
			} catch (MalformedURLException ex) {
				mLog.error("E1012: MalformedURLException [" + ex.getMessage() + "]");
			}
		}
		else
		{
			lSendFileInfo.mExists = false;
		}
		return lSendFileInfo;
	}
	
	/**
	 * Returns the name of the first send control file in the channel, or null if there is none
	 * 
	 */
	public String getNextSendFileName(CChannel pChannel) {
		try {
			String lNextSendFileName = null;
	
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS.getNextSendFileName(): mChannelname: " + pChannel.mChannelname);
			
			String channel = pChannel.mChannelname;
			// The trailing slash is required for jcifs to list the path as a directory.
			if (!channel.endsWith("/"))
				channel += "/";
			
			SmbFile lSendDir = new SmbFile(channel);

			// Only names accepted by SmbSendFileFilter are listed.
			SmbFilenameFilter lSendControlFileNameFilter = new SmbSendFileFilter();			
			String lDirList[] = lSendDir.list(lSendControlFileNameFilter);
			
			// Takes the first name in the order the listing returns it; no sorting happens here,
			// so with several control files the choice follows the server's listing order.
			if (null != lDirList && lDirList.length > 0)
				lNextSendFileName = lDirList[0];
			
			return lNextSendFileName;
	
		} catch (SmbException ex) {
			mLog.error("E1013: SmbException [" + ex.getMessage() + "]");
			return null;
		} catch (MalformedURLException ex) {
			mLog.error("E1014: MalformedURLException [" + ex.getMessage() + "]");
			return null;
		}
	}

	/**
	 * Copy given file to next received path
	 * 
	 * @param pSourceDoc
	 * @param pTargetChannel
	 * @return true
	 * @throws MGIoException
	 */
	@Override
	public boolean copy(CDocument pSourceDoc, CChannel pTargetChannel)
			throws MGIoException {
		SmbFileInputStream lFileInput = null;
		SmbFileOutputStream lFileOutput = null;
		SmbFile lTargetFile = null;
		boolean lSuccess = true;
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.copy() called");
		try {
			// Rewrites the caller's document identifier in place, so after the call it holds
			// forward slashes.
			pSourceDoc.mFileIdentifier = pSourceDoc.mFileIdentifier.replace(
					'\\', '/');
			SmbFile lSourceFile = new SmbFile(pSourceDoc.mFileIdentifier);
			lTargetFile = new SmbFile(pTargetChannel.mChannelname + '/',
					lSourceFile.getName());
			lFileInput = new SmbFileInputStream(lSourceFile);
			lFileOutput = new SmbFileOutputStream(lTargetFile);
			MGStream.copy(lFileInput, lFileOutput);
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS.copy [" + lSourceFile.getCanonicalPath()
						+ "] to [" + lTargetFile.getCanonicalPath() + "]");
		} catch (IOException ex) {
			// Marks failure before rethrowing, so the finally block knows to remove the partly
			// written target.
			lSuccess = false;
			throw new MGIoException(ex.getMessage());
		} finally {
			try {
				// The target is deleted only if its output stream was opened, so a file that
				// existed before and was never touched is left alone.
				if ((lSuccess == false) && (lFileOutput != null))
					lTargetFile.delete();
			} catch (SmbException ex) {
				mLog.error("E1015: SmbException [" + ex.getMessage() + "]");
			}

			try {
				// The input stream is closed before the output stream, and a close failure
				// surfaces as an MGIoException.
				if (lFileInput != null)
					lFileInput.close();

				if (lFileOutput != null)
					lFileOutput.close();
			} catch (IOException ex) {
				String lMsg = "Closing of io-streams failed. ";
				throw new MGIoException(lMsg + ex.getMessage());
			}
		}
		// Failures leave the method by exception, so a normal return always yields true.
		return lSuccess;
	}

	/**
	 * Copy given source to given target
	 */
	@Override
	public void copy(CDocument pSourceDoc, CDocument pTargetDoc)
			throws MGIoException {
		SmbFileInputStream lFileInput = null;
		SmbFileOutputStream lFileOutput = null;
		SmbFile lTargetFile = null;
		boolean lSuccess = true;
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInput.copy(CDoc, CDoc) called");
		try {
			// Both identifiers are normalised in place, so the caller's two documents are changed
			// as a side effect.
			pSourceDoc.mFileIdentifier = pSourceDoc.mFileIdentifier.replace(
					'\\', '/');
			SmbFile lSourceFile = new SmbFile(pSourceDoc.mFileIdentifier);
			pTargetDoc.mFileIdentifier = pTargetDoc.mFileIdentifier.replace(
					'\\', '/');
			lTargetFile = new SmbFile(pTargetDoc.mFileIdentifier);
			lFileInput = new SmbFileInputStream(lSourceFile);
			lFileOutput = new SmbFileOutputStream(lTargetFile);
			MGStream.copy(lFileInput, lFileOutput);
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInput.Copy [" + lSourceFile.getCanonicalPath()
						+ "] to [" + lTargetFile.getCanonicalPath() + "]");
		} catch (IOException ex) {
			lSuccess = false;
			throw new MGIoException(ex.getMessage());
		} finally {
			try {
				// Same cleanup rule as the channel copy: only a target whose stream was opened is
				// removed after an IOException.
				if ((lSuccess == false) && (lFileOutput != null))
					lTargetFile.delete();
			} catch (SmbException ex) {
				mLog.error("E1025: SmbException [" + ex.getMessage() + "]");
			}

			try {
				if (lFileInput != null)
					lFileInput.close();

				if (lFileOutput != null)
					lFileOutput.close();
			} catch (IOException ex) {
				String lMsg = "Closing of io-streams failed. ";
				throw new MGIoException(lMsg + ex.getMessage());
			}
		}
		return;
	}
	
	/**
	 * Deletes a file from the physical filesystem
	 * 
	 * @param pDocument - CDocument describing a FileIdentifier of a file
	 * @return success of the operation or false if not found or exception
	 */
	@Override
	public boolean delete(final CDocument pDocument) {
		try {
			// The caller's identifier is normalised in place before the delete.
			pDocument.mFileIdentifier = pDocument.mFileIdentifier.replace(
					'\\', '/');
			SmbFile lFile = new SmbFile(pDocument.mFileIdentifier);
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS.delete ["
						+ lFile.getCanonicalPath() + "]");
			lFile.delete();
			// Returns true whenever delete throws nothing; failures come back as SmbException and
			// give false.
			return true;
		} catch (SmbException ex) {
			mLog.error("E1016: SmbException [" + ex.getMessage() + "]");
			return false;
		} catch (MalformedURLException ex) {
			mLog.error("E1017: MalformedURLException [" + ex.getMessage() + "]");
			return false;
		}
	}

	/**
	 * Deletes every entry directly inside pPath, files and subdirectories alike, whose
	 * lastModified time in milliseconds is before pTime; for example pTime = now - 86400000
	 * removes entries older than one day.
	 */
	@Override
	public void deleteOlder(String pPath, long pTime) throws MGIoException {
		try {
		// The slash makes jcifs list the path as a directory.
		if (!pPath.endsWith("/")) pPath += "/";
		SmbFile lDir = new SmbFile(pPath);
		SmbFile [] lDirsOrFiles = lDir.listFiles();
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS.deleteOlder(): "+lDirsOrFiles.length+" directories|files in ["+pPath+"]");
			for (int i=0; i<lDirsOrFiles.length; i++) {
				// The first SmbException stops the loop, so entries after the failing one are left
				// for a later call.
				if (lDirsOrFiles[i].lastModified() < pTime) {
					lDirsOrFiles[i].delete();
					mLog.info("I1025: Directory or file ["+lDirsOrFiles[i]+"] deleted");
				}
			}
		} catch (SmbException ex) {
			throw new MGIoException("E1023: SmbException [" + ex.getMessage() + "]");
		} catch (MalformedURLException ex) {
			throw new MGIoException("E1023: MalformedURLException [" + ex.getMessage() + "]");
		}
	}

	/**
	 * Checks if the file exists at the location specified as parameter.
	 * 
	 * @param fileIdentifier Path to a file
	 * @return exists flag
	 */
	@Override
	public boolean exists(String fileIdentifier) {
		try {
			// Only the local copy is normalised here; the caller's string is not changed.
			fileIdentifier = fileIdentifier.replace('\\', '/');
			if (mLog.isDebugEnabled())
				mLog.debug("MGFileInputJCIFS.exists [" + fileIdentifier + "]");
			SmbFile lFile = new SmbFile(fileIdentifier);
			// Any SMB or URL error is turned into false, so callers cannot tell an error from a
			// missing file.
			return lFile.exists();
		} catch (SmbException ex) {
			mLog.error("E1018: SmbException [" + ex.getMessage() + "]");
			return false;
		} catch (MalformedURLException ex) {
			mLog.error("E1019: MalformedURLException [" + ex.getMessage() + "]");
			return false;
		}
	}

	/**
	 * Attempt to rename a file
	 * 
	 * @param oldFileIdentifier current name of file
	 * @param newFileIdentifier new name to use
	 * @return success flag
	 */
	@Override
	public boolean rename(String oldFileIdentifier, String newFileIdentifier) {
		oldFileIdentifier = oldFileIdentifier.replace('\\', '/');
		newFileIdentifier = newFileIdentifier.replace('\\', '/');
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.rename attempt from ["
					+ oldFileIdentifier + "] to [" + newFileIdentifier + "]");
		try {
			SmbFile lOldFile = new SmbFile(oldFileIdentifier);
			SmbFile lNewFile = new SmbFile(newFileIdentifier);
			// A failed rename comes back from renameTo as an SmbException and turns into false;
			// otherwise the result is true.
			lOldFile.renameTo(lNewFile);
			return true;
		} catch (SmbException ex) {
			mLog.error("E1020: SmbException [" + ex.getMessage() + "]");
			return false;
		} catch (MalformedURLException ex) {
			mLog.error("E1021: MalformedURLException [" + ex.getMessage() + "]");
			return false;
		}
	}

	/**
	 * Loads the whole file into pDocument.mXmlContent after checking that it exists, is a readable
	 * regular file and, when a size is known, matches it.
	 */
	@Override
	public CDocument input(CDocument pDocument) throws MGIoException {
		InputStream lInputStream = null;
		ByteArrayOutputStream lBaOutputStream = null;
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.input(): pDocument.mFileIdentifier: "+pDocument.mFileIdentifier);
		
		try {
			pDocument.mFileIdentifier = pDocument.mFileIdentifier.replace('\\','/');
			SmbFile lFile = new SmbFile(pDocument.mFileIdentifier);
			String lFileUrl = lFile.getURL().toString();
			if (mLog.isDebugEnabled())
				mLog.debug("Fetching document [" + lFileUrl + "]");
			// The checks run in order, so the error code shows which one failed first: E1005
			// missing, E1006 not a readable file, E1007 wrong size.
			if (!lFile.exists()) {
				String lMsg = "E1005: File ["+ pDocument.mFileIdentifier+ "] with URL [" + lFileUrl + "] not found";
				throw new MGIoException(lMsg);				
			}
			if (!lFile.isFile() || !lFile.canRead()) {
				String lMsg = "E1006: File ["+ pDocument.mFileIdentifier+ "] does not have correct access rights (rw)";
				throw new MGIoException(lMsg);
			}
			// A DOCSIZE of -1 or less skips the size check; with DOCSIZE 1200 and a file of 1100
			// bytes the call fails with E1007.
			if (pDocument.DOCSIZE > -1 && lFile.length() != pDocument.DOCSIZE) {
				String lMsg = "E1007: File["+pDocument.mFileIdentifier+"] has size ["+lFile.length()+"] but should have size ["+pDocument.DOCSIZE+"]";
				throw new MGIoException(lMsg);				
			}
			if (mLog.isDebugEnabled())
				mLog.debug("document [" + lFileUrl	+ "] exists, is readable and has correct filesize");
			lInputStream = new SmbFileInputStream(lFile);
			lBaOutputStream = new ByteArrayOutputStream();
			MGStream.copy(lInputStream, lBaOutputStream);
			// The full content is held in memory as one byte array; the same document object is
			// returned with it filled in.
			pDocument.mXmlContent = lBaOutputStream.toByteArray();
		} catch (MalformedURLException mue) {
			String lMsg = "E1008: Building a valid URL failed. ";
			throw new MGIoException(lMsg + mue.getMessage());
		} catch (IOException ioe) {
			String lMsg = "E1009: Reading the inputfile failed. ";
			throw new MGIoException(lMsg + ioe.getMessage());
		} finally {
			try {
				if (lInputStream != null)
					lInputStream.close();
				
				if (lBaOutputStream != null)
					lBaOutputStream.close();
			} catch (IOException ex) {
				String lMsg = "E1010: Closing of io-streams failed. ";
				throw new MGIoException(lMsg + ex.getMessage());
			}
		}
		return pDocument;
	}

	/**
	 * Reading only: output writes nothing and always returns false; outputGeneric is the writing
	 * path.
	 */
	@Override
	public boolean output(CDocument pDocument) {
		if (mLog.isDebugEnabled())
			mLog.debug("Call of a not implemented function");
		return false;
	}
	
	/**
	 * Method to parse/read a Control-File to get the list of related data-files
	 * 
	 * @param pControlFile  The SMB File which contains Infos about the data-files
	 * @param pIsErrorChannel  whether the control file belongs to the error channel
	 * 
	 * @return List of all files listed in control file
	 */
	private List<CDocument> getDocListFromControlFile(SmbFile pControlFile, boolean pIsErrorChannel) {
		BufferedInputStream lIN = null;
		List<CDocument> lDocumentList = new ArrayList<CDocument>();
		if (mLog.isDebugEnabled())
			mLog.debug("MGFileInputJCIFS.getDocListFromControlFile called. controlFile[" + pControlFile.getCanonicalPath() + "]");
		try {
			lIN = new BufferedInputStream(new SmbFileInputStream(pControlFile));
			// getByteStream returns lIN itself, so the parser reads the buffered SMB stream
			// directly.
			InputSource lIS = new InputSource(lIN);
			XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);
			List<CSendControlFileEntry> lvControlFileParseResult = lParser.parseSendControlFile(lIS.getByteStream());
			// A null parse result gives an empty list, not null.
			if (lvControlFileParseResult != null) {
				for (CSendControlFileEntry lEntry : lvControlFileParseResult) {
					// Each entry is combined with the control file's parent directory and the
					// error-channel flag.
					CDocument lDocument = new CDocument(pControlFile.getParent(), lEntry, pIsErrorChannel);
					if (mLog.isDebugEnabled())
						mLog.debug("Document [" + lDocument.mFileIdentifier + "] added");
					lDocumentList.add(lDocument);
					if (mLog.isDebugEnabled())
						mLog.debug("Found ControlFileEntry: "+lEntry.toString());
				}
			}
		} catch (NumberFormatException numEx) {
			mLog.error("E1002: NumberFormatException [" + numEx.getMessage() + "]");
		} catch (XmlParserException parseEx) { 
			mLog.error("E1003: XmlParserException ["+parseEx.getMessage()+"]");
		} catch (IOException ioEx) {
			mLog.error("E1004: IOException [" + ioEx.getMessage() + "]");
		} finally {
			try {
				if (lIN != null)
					lIN.close();
			} catch (IOException ioEx) {
				// A failed close is logged only at debug level and does not change the result.
				mLog.debug("Closing SendControlFileInputStream failed, IOException ["+ioEx.getMessage() + "]");
			}
		}
		return lDocumentList;
	}

	// Request all Xml-Files in a given Path.
	/**
	 * Method to scan a Path for all Xml-Files
	 * 
	 * @param pChannel Path to scan
	 * @return List of all Xml Files in Channel
	 */
	@Override
	public List<CDocument> getXmlDocuments(CChannel pChannel) {
		// get List of all Xml-Files in directory
		List<CDocument> lDocumentList = new ArrayList<CDocument>();

		SmbFile[] lFileList;
		try {
			String lPath = pChannel.mChannelname;
			// The trailing slash lets jcifs treat the channel as a directory; if it is not one,
			// the empty list is returned.
			if (!lPath.endsWith("/")) lPath += "/";
			SmbFile lChannelPath = new SmbFile(lPath);	
			
			if (lChannelPath.isDirectory()) {
				lFileList = lChannelPath.listFiles(new SmbFilenameFilter() {
					// The suffix match covers only three spellings, so a.xml, a.Xml and a.XML are
					// taken while a.xMl is not.
					public boolean accept(SmbFile dir, String name) {
						return ((name.endsWith(".xml") || name.endsWith(".Xml") || name
								.endsWith(".XML")));
					}
				});
				for (int i = 0; i < lFileList.length; i++) {
					// A directory whose name ends in .xml passes the filter, so isFile keeps only
					// real files.
					if (lFileList[i].isFile()) {
						CDocument lDocument = new CDocument(lFileList[i]
								.getCanonicalPath());
						// The size recorded here is what input later checks against the file's
						// length.
						lDocument.DOCSIZE = lFileList[i].length();
						if (mLog.isDebugEnabled())
							mLog.debug("Document [" + lDocument.toUrl()	+ "] added");
						lDocumentList.add(lDocument);
					}
				}//for
			}//if
		} catch (SmbException ex) {
			mLog.error("E1024: SmbException [" + ex.getMessage() + "]");
		} catch (MalformedURLException ex) {
			mLog.error("E1024: MalformedURLException [" + ex.getMessage() + "]");
		}
		return lDocumentList;
	}

	/**
	 * Method to write byte-arrays to an SMB file
	 * 
	 * @param pFileName  Target-Filename
	 * @param pContent  Array of bytes
	 */
	@Override
	public void outputGeneric(String pFileName, byte[] pContent) 
	   throws MGIoException {
		InputStream inputstream = null;
		OutputStream outputstream = null;
		try {
			// ByteArrayInputStream(byte []) does not throw an io-exception !
			inputstream = new ByteArrayInputStream(pContent);
			pFileName = pFileName.replace('\\', '/');
			// The stream is opened in non-append mode, so an existing file at pFileName is
			// overwritten.
			outputstream = new SmbFileOutputStream(pFileName);
			byte[] buffer = new byte[16384];
			int bytesread;
			// Copies in 16 KiB chunks and writes only the bytes actually read in each pass.
			while ((bytesread = inputstream.read(buffer)) != -1)
				outputstream.write(buffer, 0, bytesread);
		} catch (IOException ex) {
			String lMsg = "Writing SmbFileOutputStream failed. ";
			throw new MGIoException(lMsg + ex.getMessage());
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
				// The output stream is closed last, and a close failure is reported as an
				// MGIoException.
				if (outputstream != null)
					outputstream.close();
			} catch (IOException ex) {
				String lMsg = "Closing of io-streams failed. ";
				throw new MGIoException(lMsg + ex.getMessage());
			}
		}
		return;
	}

}
