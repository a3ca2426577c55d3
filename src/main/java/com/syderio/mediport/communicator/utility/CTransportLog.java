/*
 * Holds the fields of one transport log entry, filled either by the full constructor or field by
 * field after the empty one, and formats them for logs.
 */
package com.syderio.mediport.communicator.utility;

public class CTransportLog
{
  public String SENDERDN;  
  public String RECEIVERDN;
  public long MDID;
  public String SCHEMAID;  
  public int STATETYPEID;
  public long JOB;
  public String DOCTYPE;
  public String FILENAME;


  public CTransportLog() {
  }
  
  public CTransportLog(String pSENDERDN, long pMDID, String pDOCTYPE, String pSCHEMAID,
                String pRECEIVERDN, int pSTATETYPEID, long pJOB, String pFileName) {
    this.SENDERDN = pSENDERDN;  
    this.MDID = pMDID;
    this.DOCTYPE = pDOCTYPE;
    this.SCHEMAID = pSCHEMAID;      
    this.RECEIVERDN = pRECEIVERDN;      
    this.STATETYPEID = pSTATETYPEID;
    this.JOB = pJOB;
    this.FILENAME = pFileName;
  }
  
  /**
   * SENDERDN, RECEIVERDN and SCHEMAID are left out when null, and each optional part opens with
   * the bracket that closes the previous one. For example, a default instance with FILENAME a.xml
   * gives " FILENAME[a.xml] STATETYPEID[0] MDID[0] DOCTYPE[null] JOB[0]".
   */
  public String toString() {
    StringBuilder lOutStr = new StringBuilder();
    
    lOutStr.append(" FILENAME[");
    lOutStr.append(FILENAME);
    if (SENDERDN != null) {
      lOutStr.append("] SENDERDN[");
      lOutStr.append(SENDERDN);
    }
    if (RECEIVERDN != null) {
      lOutStr.append("] RECEIVERDN[");
      lOutStr.append(RECEIVERDN);
    }
    lOutStr.append("] STATETYPEID[");
    lOutStr.append(STATETYPEID);
    lOutStr.append("] MDID[");
    lOutStr.append(MDID);
    lOutStr.append("] DOCTYPE[");
    lOutStr.append(DOCTYPE);
    if (SCHEMAID != null) {
      lOutStr.append("] SCHEMAID[");
      lOutStr.append(SCHEMAID);
    }
    lOutStr.append("] JOB[");
    lOutStr.append(JOB);
    lOutStr.append("]");
    
    return(lOutStr.toString());
  }



} // end of class def
