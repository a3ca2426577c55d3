/*
 * Carries three optional filter values, each null until a caller sets it, and formats them for
 * logs as DateFrom[..] Index[..] TransferStateList[..], an unset field printing as null.
 */
package com.syderio.mediport.communicator.utility;

public class CDocStateFilter {
  
  public String mDateFrom = null;
  public String mIndex = null;
  public String mTransferStateList = null;
  
  public String toString() {
    StringBuilder lStrBuf = new StringBuilder();
    
    lStrBuf.append("DateFrom[");
    lStrBuf.append(mDateFrom);
    lStrBuf.append("] Index[");
    lStrBuf.append(mIndex);
    lStrBuf.append("] TransferStateList[");
    lStrBuf.append(mTransferStateList);
    lStrBuf.append("]");
    
    return(lStrBuf.toString());
  }

}
