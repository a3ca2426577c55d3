/*
 * Models one document moving through sending or receiving: metadata copied from a send control
 * file entry, a file path, raw XML bytes, a state code and a transport type code. The two
 * constructors with arguments first call the no-argument one, which sets an empty schema name and
 * category and STATE_UNDEFINED, and then fill their own fields. setTransportType maps transport
 * names to TT_ codes, toString and xmlToString render the content for logs, and toUrl turns the
 * stored path into a file URL. Fields are public, so callers read and write them directly.
 */
package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;

/**
 * Serializable, so the byte array and all public fields go into the serialized form, while the
 * static logger, being static, does not.
 */
public final class CDocument implements Serializable  {
  private static Logger mLog = Logger.getLogger(CDocument.class);
  /**
   * Transport type codes for mTransportType, set by setTransportType from the ST_ names.
   */
  static final public short TT_UNDEFINED           = 0;
  static final public short TT_TIERS_PAYANT        = 1;
  static final public short TT_TIERS_GARANT_MANUEL = 2;
  static final public short TT_TIERS_GARANT_AUTOMATIC = 3;
  static final public short TT_DIRECT              = 4;
  
  static final public String ST_TIERS_PAYANT =           "Tiers_Payant";
  static final public String ST_TIERS_GARANT_AUTOMATIC = "Tiers_Garant";
  static final public String ST_TIERS_GARANT_MANUEL =    "Tiers_Garant_Manuell";
  static final public String ST_DIRECT =                 "direct";

  public String DISTTYPE = null;
  public String DOCATTR = null;
  public String DOCPRINTED = null;
  public String PRINTLANGUAGE = null;
  public String SENDERDOCID = null;
  public String SUBJECT = null;
  public String SHORTDESCR = null;
  public String TRUSTCENTEREAN = null;
  public String ISPAPERINVOICE = null;
  public String SCHEMAID = null;
  public String mCategory =  null;
  public String mFileIdentifier = null;
  public String mSchemaName = null;
  final static public short STATE_UNDEFINED = 0;
  public byte    mXmlContent[] = null;
  public boolean mProduction = false;
  public int  mActualState = 0;
  
  /**
   * Stays -1 unless the send-control constructor copies a size in; toString prints it as is, so -1
   * appears literally.
   */
  public long DOCSIZE = -1; // -1 if unknown

  /**
   * Values for mActualState: the send-control constructor picks STATE_WAITING_2_SEND or
   * STATE_SEND_ERROR, and the two RECEIVED codes are not set anywhere in this class.
   */
  static final public short STATE_WAITING_2_SEND = 1;
  static final public short STATE_SEND_ERROR = 2;
  static final public short STATE_RECEIVED_PROD = 3;
  static final public short STATE_RECEIVED_TEST = 4;
  
  /**
   * Set through setIntermediateID; nothing else in this class reads it.
   */
  public long mIntermediateType = 0;
  /**
   * Holds one of the TT_ codes; it is a long, so the short constants widen into it.
   */
  public long mTransportType = 0;
  public String mReceiverEan = null;
  public String mSenderEan = null;
  public boolean mReceiveOrigDir = false;
  
  /**
   * Builds a document from a file name or path only; all metadata stays null and the state stays
   * STATE_UNDEFINED.
   */
  public CDocument(String pFileName) {
    this();
    mFileIdentifier = pFileName;
  }

  /**
   * Copies the send control entry's metadata, turning the numeric DISTTYPE into decimal text,
   * builds the full file path from the base path, and lets pIsErrorChannel choose the starting
   * state.
   */
  public CDocument(String pBasePath, CSendControlFileEntry pSendContrFileEntry, boolean pIsErrorChannel) {
    this();
    DISTTYPE = Integer.toString(pSendContrFileEntry.DISTTYPE);
    DOCATTR = pSendContrFileEntry.DOCATTR;
    DOCPRINTED = pSendContrFileEntry.DOCPRINTED;
    DOCSIZE = pSendContrFileEntry.DOCSIZE;
    
    if (!pBasePath.endsWith("/")){
      pBasePath += "/";
    }
    mFileIdentifier = pBasePath + pSendContrFileEntry.FILENAME;
    PRINTLANGUAGE = pSendContrFileEntry.PRINTLANGUAGE;
    SENDERDOCID = pSendContrFileEntry.SENDERDOCID;
    SUBJECT = pSendContrFileEntry.SUBJECT;
    TRUSTCENTEREAN = pSendContrFileEntry.TRUSTCENTEREAN;
    ISPAPERINVOICE = pSendContrFileEntry.ISPAPERINVOICE;
    SCHEMAID = pSendContrFileEntry.SCHEMAID;
    
    
    if (pIsErrorChannel) {
      mActualState = STATE_SEND_ERROR;
    }
    else {
      mActualState = STATE_WAITING_2_SEND;
    }
  }
  
  
  /**
   * Sets the defaults the other constructors rely on; DOCSIZE stays -1 and mTransportType stays 0,
   * which equals TT_UNDEFINED.
   */
  public CDocument() {
    mProduction = false;
    mSchemaName = "";
    mActualState = STATE_UNDEFINED;
    mCategory =  "";
  }
  
  
  public void setIntermediateID(long pID) {
    mIntermediateType = pID;
  }
  
  
  /**
   * Matches the whole name ignoring case, so DIRECT and direct both give TT_DIRECT, while any
   * other text gives TT_UNDEFINED; a null name throws NullPointerException when equalsIgnoreCase
   * is called on it.
   */
  public void setTransportType(String pTransportType) {
    if (pTransportType.equalsIgnoreCase(CDocument.ST_TIERS_PAYANT)) {
      mTransportType = CDocument.TT_TIERS_PAYANT;
    }
    else if (pTransportType.equalsIgnoreCase(CDocument.ST_TIERS_GARANT_MANUEL)) {
      mTransportType = CDocument.TT_TIERS_GARANT_MANUEL;
    }
    else if (pTransportType.equalsIgnoreCase(CDocument.ST_TIERS_GARANT_AUTOMATIC)) {
      mTransportType = CDocument.TT_TIERS_GARANT_AUTOMATIC;
    }
    else if (pTransportType.equalsIgnoreCase(CDocument.ST_DIRECT)) {
      mTransportType = CDocument.TT_DIRECT;
    }
    else {
      mTransportType = CDocument.TT_UNDEFINED;
    }
  }
  
  
  public String getSenderEan() {
    return mSenderEan;
  }

  
  public void setSenderEan(String senderEan) {
    mSenderEan = senderEan;
  }
  
  
  public void setXmlContent(byte[] pXmlContent) {
    this.mXmlContent = pXmlContent;
  }
  
  
  /**
   * Builds an XML-like start tag for logs. Most string fields print undefined when null, but
   * DistType, SenderEan and ReceiverEan are appended directly and print null. DocSize prints -1
   * when unknown.
   */
  public String toString() {
    StringBuilder lOutputStr = new StringBuilder();

    lOutputStr.append("<Document SenderDocId=\"");
    if (null != SENDERDOCID) {
      lOutputStr.append(SENDERDOCID);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" FileName=\"");
    if (null != mFileIdentifier) {
      lOutputStr.append(mFileIdentifier);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" DocAttr=\"");
    if (null != DOCATTR) {
      lOutputStr.append(DOCATTR);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" DocPrinted=\"");
    if (null != DOCPRINTED) {
      lOutputStr.append(DOCPRINTED);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" DocSize=\"");
    lOutputStr.append(DOCSIZE);
    lOutputStr.append("\" Subject=\"");
    if (null != SUBJECT) {
      lOutputStr.append(SUBJECT);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" DistType=\"");
    lOutputStr.append(DISTTYPE);
    lOutputStr.append("\" PrintLanguage=\"");
    if (null != PRINTLANGUAGE) {
      lOutputStr.append(PRINTLANGUAGE);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" TrustCenterEAN=\"");
    if (null != TRUSTCENTEREAN) {
      lOutputStr.append(TRUSTCENTEREAN);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" IsPaperInvoice=\"");
    if (null != ISPAPERINVOICE) {
      lOutputStr.append(ISPAPERINVOICE);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" SchemaID=\"");
    if (null != SCHEMAID) {
      lOutputStr.append(SCHEMAID);
    }
    else {
      lOutputStr.append("undefined");
    }
    lOutputStr.append("\" SenderEan[");
    lOutputStr.append(mSenderEan);
    lOutputStr.append("]");

    lOutputStr.append(" ReceiverEan[");
    lOutputStr.append(mReceiverEan);
    lOutputStr.append("]");

    lOutputStr.append(">");
    
    return (lOutputStr.toString());
  }
  
  
  /**
   * Converts mFileIdentifier to an absolute file URL through File.toURI, so a relative path such
   * as a.xml becomes a file: URL under the working directory. On a malformed URL it logs error
   * E3501 and returns an empty string, so callers must check for that.
   */
  public String toUrl() {
    File lFile = new File(mFileIdentifier);
    String lUrlString = "";

    try {
      lUrlString = lFile.toURI().toURL().toString();
    } 
    catch (MalformedURLException pMalformedURLException) {
      StringBuilder lMsg = new StringBuilder();
      lMsg.append("E3501: File[");
      lMsg.append(mFileIdentifier);
      lMsg.append("] has malformedURLException[");
      lMsg.append(pMalformedURLException.getMessage());
      lMsg.append("]");
      mLog.error(lMsg.toString());
    }

    return (lUrlString);
  }
  

  /**
   * Renders the raw bytes as signed decimal numbers, each followed by a space, so a byte 0xFF
   * prints as -1. A line break follows indexes 0, 40, 80 and so on; for example, bytes 10 and 20
   * give "10 \n20 ". A null array yields an empty string.
   */
  public String xmlToString() {
    Byte lXmlByteContent;
    String lTransformedXmlString = "";
    
    if (mXmlContent != null)
    {
      for (int i = 0; i < mXmlContent.length; i++) 
      {
        lXmlByteContent = new Byte(mXmlContent[i]);
        lTransformedXmlString += lXmlByteContent.toString() + " ";
        if (i % 40 == 0)
          lTransformedXmlString += "\n";
      }
    }
    return(lTransformedXmlString);
  }
  
} // End of Class
