package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.config.MGConfig;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAXParser validation warnings and errors handling 
 */
public class SAXValidationErrorHandler implements ErrorHandler
{
    /**
     * Levels are ordered so the thresholds compare with >=. A threshold of 0 therefore covers
     * warnings, errors and fatal errors alike.
     */
    private static final int    LOWEST_LEVEL    = 0;
    private static final int    WARN_LEVEL      = 1;
    private static final int    ERROR_LEVEL     = 2;
    private static final int    FATAL_LEVEL     = 3;
    private static final int    HIGHEST_LEVEL   = 5;
    
	private static Logger mLog = Logger.getLogger(SAXValidationErrorHandler.class);
	  
	
	/**
	 * All validation errors will abort on specified error level 
	 */
	public static int mAbortOnLevel = 0;
	
	/**
	 * On at and up error level all validation errors will be reported 
	 */
	public static int mReportOnLevel = 0;
	
	/**
	 * On at and up error level all validation errors invalide document 
	 */
	public static int mInvalideOnLevel = 0;

	
	private String mFirstMsg = null;

	private boolean mIsValide = true;

	private String mXmlFilename = null;
	
	/**
	 * init() also reloads the static thresholds from MGConfig, so creating any handler changes
	 * them for every instance.
	 */
	public SAXValidationErrorHandler(String xmlFile)
	{		
		init();
		mXmlFilename = xmlFile;
	}
	
	public SAXValidationErrorHandler()
	{
	    init();
	}
	
	/**
	 * Return first message that made XML file invalide 
	 * @return XML first message that made XML invalide 
	 */
	public String getFirstMsg()
	{
		return mFirstMsg;
	}
	
	/**
	 * Return true if no level errors were found end file was successfuly parsed
	 * @return true if no level errors were found, false otherwise
	 */
	public boolean isValide()
	{
		return mIsValide;
	}
	
	/**
	 * Implemetation of ErrorHandler,
	 * Receive notification of recoverable error (ERROR_LEVEL)
	 */
	public void error(SAXParseException e) throws SAXException
	{
		processMsg(e, ERROR_LEVEL);
	}
	 
	/**
	 * Implemetation of ErrorHandler,
	 * Receive notification of non-recoverable error (FATAL_LEVEL)
	 */
	 public void fatalError(SAXParseException e) throws SAXException
	 {
		processMsg(e, FATAL_LEVEL);
	 }
	 

	/**
	 * Initialises all member variables (needed when parsing multiple files)
	 */
	public void init()
	{
		mIsValide = true;
		// Cleared on each init so that a reused handler does not report the first message of an
		// earlier file.
		mFirstMsg = null;
		mAbortOnLevel = MGConfig.XML_VALIDATION_ABORT_LEVEL;
		mReportOnLevel = MGConfig.XML_VALIDATION_REPORT_LEVEL;
		mInvalideOnLevel = MGConfig.XML_VALIDATION_ABORT_LEVEL;
		mXmlFilename = null;
	}

		

	/**
	 * Main event XML validation error handling
	 */
	public void processMsg(SAXParseException e, int pLevel) throws SAXException
	{
		// Only the first message at or above the invalid threshold is kept. Later ones may still
		// be logged but are not stored.
		if ((pLevel >= mInvalideOnLevel) && (true == mIsValide))
		{
			mIsValide = false;
			mFirstMsg = e.getMessage();
		}
		if (pLevel >= mReportOnLevel)
		{
			switch(pLevel)
			{
				case ERROR_LEVEL:
				{
			    	mLog.warn("E5801: XML VALIDATION problem[" + e.getMessage() +"]");
				}break;
			
				case FATAL_LEVEL:
				{
			    	mLog.fatal("F5801: XML VALIDATION problem[" + e.getMessage() +"]");
				}break;
			
				case WARN_LEVEL:
				{
			    	mLog.warn("W5801: XML VALIDATION problem[" + e.getMessage() +"]");
				}break;
							
				// Reached for any level other than 1, 2 or 3, such as 0 or 5.
				default:
				{
			    	mLog.warn("E5802: XML VALIDATION switch problem[" + e.getMessage() +"]");
				}break;
			}
		}
		// Throwing stops the parse. The exception surfaces from XMLReader.parse, where
		// XmlSaxParser wraps it as E5702.
		if (pLevel >= mAbortOnLevel)
		{	
			throw e;
		}
	}

	/**
	 * Implemetation of ErrorHandler,
	 * Receive notification of warning (WARN_LEVEL)
	 */
	public void warning(SAXParseException e) throws SAXException
	{
		processMsg(e, WARN_LEVEL);
	}
}
