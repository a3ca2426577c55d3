package com.syderio.mediport.communicator.iointerface;

import org.apache.log4j.Logger;

/**
 * MGIoException.java<br>
 * <br>
 * Instances of the class MGIoException  represent various exceptions <br>
 * which may occur during the communication with the peripheal<br>
 * I/O-channels<br>
 */

public class MGIoException extends java.lang.Exception
{
  private static Logger mLog = Logger.getLogger (MGIoException.class);
/**
 * Creates a new instance of MGIoException
 */
public MGIoException(String pStr)
{
  super (pStr);
  // Every construction logs the message at error level, even if a caller later catches and handles
  // the exception.
  mLog.error(pStr); 	
}
}
