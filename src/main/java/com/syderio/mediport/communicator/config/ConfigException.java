package com.syderio.mediport.communicator.config;

import org.apache.log4j.Logger;

/**
 * General exception class for the config package.
 * 
 *
 */
public class ConfigException extends Exception
{
    private static Logger mLog = Logger.getLogger(ConfigException.class);

    /**
     * Creates a new Exception.
     *
     * @param   pStr    The <code>String</code>, containing a message
     */
    public ConfigException(String pStr)
    {
        super(pStr);
        // Every construction logs the message at fatal level, even when the caller catches it and
        // carries on.
        mLog.fatal(pStr);
    }
}
