/*
 * A checked exception, with or without a message, which XmlSaxParser throws with an error code
 * when an XML document cannot be read or parsed.
 */
package com.syderio.mediport.communicator.xml;

import org.apache.log4j.Logger;

public class XmlParserException extends Exception
{
    
	private static Logger mLog = Logger.getLogger(XmlParserException.class);
	  
	/**
     * Constructor for XmlParserException.
     */
    public XmlParserException()
    {
        super();
    }

    /**
     * Constructor for XmlParserException.
     * @param s
     */
    public XmlParserException(String s)
    {
        super(s);
    }

}
