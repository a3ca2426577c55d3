package com.syderio.mediport.communicator.utility;

/**
 * Holds a channel name and a special flag; the one-argument constructor always makes a non-special
 * channel.
 */
public class CChannel {
  public String mChannelname = "";
  private boolean mIsSpecialChannel = false;
  
  
  /**
   * 
   * @param pChannel - Name of the channel
   */
  public CChannel(String pChannel) {
    mChannelname = pChannel;
    mIsSpecialChannel = false;
  }
  
  
  /**
   * 
   * @param pChannel - Name of the channel
   * @param pIsSpecialChannel - is special channel
   */
  public CChannel(String pChannel, boolean pIsSpecialChannel) {
    mIsSpecialChannel = pIsSpecialChannel;
    mChannelname = pChannel;
  }
  
  
  public boolean isSpecialChannel() {
    return mIsSpecialChannel;
  }
  
}
