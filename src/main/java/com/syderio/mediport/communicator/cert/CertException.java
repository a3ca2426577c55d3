package com.syderio.mediport.communicator.cert;

import org.apache.log4j.Logger;

/**
 * General exception class for the Certificate package.
 * 
 *
 */
public class CertException extends Exception
{
    private static Logger mLog = Logger.getLogger(CertException.class);

    /**
     * Creates a new Exception.
     *
     * @param   pStr    The <code>String</code>, containing a message
     */
    public CertException(String pStr)
    {
        super(pStr);
        // Every construction logs the message at error level, even when the caller later catches
        // and recovers.
        mLog.error(pStr);
    }
}
