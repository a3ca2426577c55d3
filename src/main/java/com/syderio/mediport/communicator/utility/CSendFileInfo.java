/*
 * Describes a send file on disk: its path, whether it exists and is readable, its size, its
 * modification time, its document count and how many documents have been processed. The document
 * count comes from mvDocList when that list is set and from mNbrOfDocuments otherwise, and isEqual
 * and toString both read it through getNbrOfDocuments. isEqual compares the receiver with a stored
 * copy and logs each mismatch.
 */
package com.syderio.mediport.communicator.utility;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class CSendFileInfo {
  private static Logger mLog = Logger.getLogger(CSendFileInfo.class);

  public String               mFilename = null;
  public List<CDocument>      mvDocList = null;
  public boolean mCanRead = false;      
  public boolean mExists = false;      
  public long mActPos = 0;
  public long mFileSize = -1;
  public long mLastModified = -1;  // -1 if unknown
  public long mNbrOfDocuments =-1; // Document count, used while mvDocList is not set
                                   
  
  /**
   * Returns true only if both infos exist and their size, modification time and document count all
   * match. Checks stop at the first mismatch, whose warning prints the argument's value, and the
   * log texts treat the argument as the stored record.
   */
  public boolean isEqual(CSendFileInfo pOtherSendFileInfo) {
    boolean lIsEqual = true;

    if (mExists && pOtherSendFileInfo.mExists) {
      if (mFileSize != pOtherSendFileInfo.mFileSize) {
        lIsEqual = false;
        mLog.warn("W3601: Stored CSendFileInfo has wrong FileSize[" + pOtherSendFileInfo.mFileSize + "]");
      }
    
      if (lIsEqual) {
        if (mLastModified != pOtherSendFileInfo.mLastModified) {
          lIsEqual = false;
          mLog.warn("W3602: Stored CSendFileInfo has wrong LastModificationDate[" + String.valueOf(pOtherSendFileInfo.getLastModified()) + "]");
        }
      }
    
      if (lIsEqual) {
        if (getNbrOfDocuments() != pOtherSendFileInfo.getNbrOfDocuments()) {
          lIsEqual = false;
          mLog.warn("W3603: Stored CSendFileInfo has wrong NbrOfDocuments[" + pOtherSendFileInfo.getNbrOfDocuments() + "]");
        }
      }
    }
    else {
      // Either side missing counts as unequal; a warning is logged only when the argument exists
      // and the receiver does not.
      lIsEqual = false;
      if (pOtherSendFileInfo.mExists) {
        mLog.warn("W3604: Stored CSendFileInfo not found on harddisk");
      }
    }
    
    return(lIsEqual);
  }
  
  
  /**
   * A null timestamp stores -1, and getLastModified turns any negative value back into null, so
   * null round-trips while Timestamp(0) stays 0.
   */
  public void setLastModified(Timestamp pLastModifiedTimestamp) {
    if (null != pLastModifiedTimestamp) {
      mLastModified = pLastModifiedTimestamp.getTime();
    }
    else {
      mLastModified = -1;
    }
  }
  
  
  public Timestamp getLastModified() {
    if (mLastModified >= 0) {
      return(new Timestamp(mLastModified));
    }
    return(null);
  }
  
  
  public long getNbrOfDocuments() {
    long lNbrDocs = mNbrOfDocuments;
    
    if (null != mvDocList) {
      // The mvDocList can be undefined. It is undefined if the CSendFileInfo is initialized with the document
      // count only. This document count is per default -1.
      lNbrDocs = mvDocList.size();
    }
    
    return(lNbrDocs);
  }
  
  
  public String toString() {
    StringBuilder lBuf = new StringBuilder();
    
    lBuf.append("FileName[");
    lBuf.append(mFilename);
    lBuf.append("] NbrOfDocs[");
    lBuf.append(getNbrOfDocuments());
    lBuf.append("] DocsProcessed[");
    lBuf.append(mActPos);
    lBuf.append("] SendfileSize[");
    lBuf.append(mFileSize);
    lBuf.append("] LastModified[");
    // Formats mLastModified even when it is -1, which prints an instant one millisecond before the
    // Unix epoch in local time.
    Date lDate = new Date(mLastModified);
    lBuf.append(lDate.toString());
    lBuf.append("]");
    
    return(lBuf.toString());
  }
  
} // End of Class
