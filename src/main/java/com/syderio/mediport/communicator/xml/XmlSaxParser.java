package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CGetDoc;
import com.syderio.mediport.communicator.xml.data.CResponse;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Redirect XML parsing according to XML document type
 *  
 * For simple xml file call parseHandler to get pointer to specific handler
 * then call specific parse... function to parse hole xml file and
 * return result.
 * 
 * @see org.xml.sax.helpers.XMLReaderFactory                                                
 * @see com.syderio.mediport.communicator.xml
 * @see org.xml.sax.XMLReader
 */
public class XmlSaxParser
{
	private static Logger mLog = Logger.getLogger(XmlSaxParser.class);

	/**
	 * Request and keep xml parser feature values.
	 */
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final String NAMESPACE_PREFIXES_FEATURE_ID = "http://xml.org/sax/features/namespace-prefixes";
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
    protected static final String NORMALIZED_VALUES_FEATURE_ID = "http://apache.org/xml/features/validation/schema/normalized-value";
    protected static final String XERCES_PROPERTY_SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";
    protected static final String SCHEMA_NAMESPACE = "http://www.xmlData.ch/xmlInvoice/XSD";

	/**
	 * Use xerces xml parser library
	 */
	protected static final String XERCESPARSER = "org.apache.xerces.parsers.SAXParser";

	/**
	 * Parse FOR anon::adrinfo XSD
	 */
    public static final int ADRINFO = 0;
	/**
	 * Parse FOR anon::GetPartner XSD
	 */
    public static final int GETPARTNER = 1;
	/**
	 * Parse FOR mpc::DocListResponse result from GetDocList.
	 */
    public static final int GETDOCLISTRESPONSE = 2;
	/**
	 * Parse FOR mpc::Response result messages from GetResponse/GetNotification & PostDocument
	 */
    public static final int RESPONSE = 3;
	/**
	 * Parse FOR mpc::Documents outgoing PostDocument 
	 */
    public static final int POSTDOCUMENT = 4;
	/**
	 * Parse FOR mpc::SendControlFile postDocument controlfile
	 */
    public static final int SENDCONTROLFILE = 5;
	/**
	 * Parse FOR mpc::DocListResponse with FullDocument requested 
	 */
    public static final int GETDOC = 6;

    /**
     * Keep here the current hander from with class was initialized
     */
	private XMLFilterImpl mHandler;    

	/**
	 * Create instance with specific parser
	 * @param pHandler type of handler for processing daten with
	 */
	public XmlSaxParser(int pHandler) throws XmlParserException
	{
		try
		{
		    // The Xerces class must be loadable. If it is not, createXMLReader throws SAXException
		    // and the process exits below.
		    XMLReader lParser = org.xml.sax.helpers.XMLReaderFactory.createXMLReader(XERCESPARSER);
		    // do not resolve external entities of parsed documents
		    lParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    // Feature failures are SAXException subclasses, so an unsupported entity feature also
		    // ends the process.
		    lParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    
			// Each handler is an XMLFilterImpl wrapping lParser. Only POSTDOCUMENT,
			// SENDCONTROLFILE and GETDOC get schema validation and the validation error handler.
			switch(pHandler)
			{
			    case ADRINFO:
			    {
			    	mHandler = new AdrInfo(lParser);
			    }break;
				
			    case GETPARTNER:
			    {
			    	mHandler = new GetPartner(lParser);
			    }break;
			        
				case GETDOCLISTRESPONSE:
				{
				    mHandler = new GetDocListResponse(lParser);
				}break;
						
				case RESPONSE:
				{
				    mHandler = new Response(lParser);
				}break;
				
				case POSTDOCUMENT:
				{   
				    mHandler = new PostDocument(lParser);
				    // Must follow the handler's creation. XMLFilterImpl forwards setFeature and
				    // setProperty to its parent, so the settings land on lParser.
				    initValidatingHandler(mHandler);
				}break;
			
				case SENDCONTROLFILE:
				{
				    mHandler = new SendControlFile(lParser);
				    initValidatingHandler(mHandler);
				}break;
			
				case GETDOC:
				{
					mHandler = new GetDoc(lParser);			
				    initValidatingHandler(mHandler);
				}break;
			
				default:
				{
					mLog.fatal("F5701: Unknown XmlSaxParser-Handler");
					// An unknown handler code ends the JVM instead of throwing, so callers never
					// receive an instance without a handler.
					System.exit(1);
				}break;
			}
		}
		catch (SAXException saxEx)
		{				    
			mLog.fatal("F5702: Creating xml parser failed. ["+saxEx.getMessage()+"]");
		    System.exit(1);
		}
	}

	/**
	 * Return current handler created by this class
	 * 
	 * @see org.xml.sax.helpers.XMLFilterImpl
	 * 
	 * @return XMLFilterImpl current handler
	 */
	public XMLReader getHandler()
	{
		// Returns the filter, not the raw Xerces reader. Further filters can wrap it and be passed
		// to parsePostDocument.
		return mHandler;
	}

	/**
	 * Parse AdrInfo document
	 * @param pIn InputStream
	 * @return List of CAdrInfo
	 * @throws XmlParserException thrown during response parsing
	 */
    public Object parseAdrInfo(InputStream pIn) throws XmlParserException
    {
	    // Each parse method checks the handler type first and throws E5705 without reading the
	    // stream.
	    if (!(mHandler instanceof AdrInfo))
	    {
	        throw new XmlParserException("E5705: Can't create instance of AdrInfo!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
		return ((AdrInfo)mHandler).list();
    }
	
    /**
	 * Parse response from GetDocListResponse requests
	 * @param pIn InputStream
	 * @throws XmlParserException thrown during response parsing
	 */
    public void parseGetDocListResponse(InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof GetDocListResponse))
	    {
	        throw new XmlParserException("E5705: Cannot create instance of GetDocListResponse!");
	    }
	    parseInternal(mHandler, pIn);
    }	
    
    /**
     * Reads state left by an earlier parseGetDocListResponse call; nothing is parsed here.
     */
    public boolean hasParsedDocList() throws XmlParserException
    {
	    if (!(mHandler instanceof GetDocListResponse))
	    {
	        throw new XmlParserException("E5705: Cannot create instance of GetDocListResponse!");
	    }
	    return ((GetDocListResponse)mHandler).hasParsedDocList();
    }
    
    public List<CDocListResponse> getParsedDocList() throws XmlParserException
    {
	    if (!(mHandler instanceof GetDocListResponse))
	    {
	        throw new XmlParserException("E5705: Cannot create instance of GetDocListResponse!");
	    }
	    return ((GetDocListResponse)mHandler).list();
    }
    
    public CResponse getRepsonse() throws XmlParserException
    {
	    if (!(mHandler instanceof GetDocListResponse))
	    {
	        throw new XmlParserException("E5705: Cannot create instance of GetDocListResponse!");
	    }
	    return ((GetDocListResponse)mHandler).getRepsonse();
    }

	/**
	 * Parse response from GetPartner requests
	 * @param pIn InputStream
	 * @return List of CPartner
	 * @throws XmlParserException thrown during response parsing
	 */
    public List<CPartner> parseGetPartner(InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof GetPartner))
	    {
	        throw new XmlParserException("E5705: Can't create instance of GetPartner!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
		return ((GetPartner)mHandler).list();
    }

    
    public boolean parseIsAvailable( InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof AdrInfo))
	    {
	        throw new XmlParserException("E5705: Can't create instance of AdrInfo!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
	    return ((AdrInfo)mHandler).isAvailable(); 
    }

    /**
     * call parsePostDocument
     * 
     * @param pLastFilter parser last set Filter
     * @param pIn input stream
     * @throws XmlParserException thrown during parsing
     */
    public void parsePostDocument(XMLReader pLastFilter, InputStream pIn) throws XmlParserException
    {
        // No handler type check here. Whatever reader is passed in parses the stream.
        parseInternal(pLastFilter, pIn);
    }

	/**
	 * Parse response from GetResponse/GetNotification & PostDocument requests 
	 * @param pIn InputStream
	 * @return CResponse
	 * @throws XmlParserException thrown during response parsing
	 */
    public CResponse parseResponse(InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof Response))
	    {
	        throw new XmlParserException("E5705: Can't create instance of GetResponse!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
		return ((Response)mHandler).readResponse();
    }
	
	/**
	 * Parse file :SendControlFile.xml 
	 * @param pIn InputStream
	 * @return List of CSendControlFileEntry
	 * @throws XmlParserException thrown during parsing SendControlFile.xml
	 */
    public List<CSendControlFileEntry> parseSendControlFile(InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof SendControlFile))
	    {
	        throw new XmlParserException("E5705: Can't create instance of SendControlFile!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
		return ((SendControlFile)mHandler).list();
    }    
    
    public CGetDoc parseGetDoc(InputStream pIn) throws XmlParserException
    {
	    if (!(mHandler instanceof GetDoc))
	    {
	        throw new XmlParserException("E5705: Cannot create instance of GetDoc!");
	    }
	    
	    parseInternal(mHandler, pIn);
	    
		// Returns the handler's field itself, so later parses with this handler may change what
		// the caller holds.
		return ((GetDoc)mHandler).mCGetDoc;
    }
    
    /**
	 * Call XMLReader parser
	 * @param pXmlReader XMLReader
	 * @param pIn  InputStream with file data
	 * @throws XmlParserException thrown if parsing failed
	 */
    private void parseInternal(XMLReader pXmlReader, InputStream pIn) throws XmlParserException
    {
	    try
	    {
	    	// An InputSource with only a byte stream lets the parser detect the encoding from the
	    	// XML declaration or byte order mark.
	    	pXmlReader.parse(new InputSource(pIn));
	    }
		catch (IOException ioEx)
		{
			throw new XmlParserException(
				"E5701: Reading xml document failed["+ioEx.getMessage()+"]");	        	        	
		}
		catch (SAXException saxEx)
		{
			// Includes exceptions thrown by SAXValidationErrorHandler at the abort level. Runtime
			// exceptions from handlers, such as NumberFormatException, pass through unwrapped.
			throw new XmlParserException(
				"E5702: Parsing xml document failed["+saxEx.getMessage()+"]");
		}
	}
	
    /**
	 * Set features to match XMLBeans
	 * @param pXmlReader XMLReader
	 * @throws XmlParserException CParserexception
	 */
	private void initValidatingHandler(XMLReader pXmlReader) throws XmlParserException
	{
        // Only the exact string "true" enables validation.
        if (MGConfig.XML_VALIDATION_ENABLE.equals("true"))
        {
        	if (mLog.isDebugEnabled()) mLog.debug("XML Schema Validation Enabled");
			try
			{
				pXmlReader.setFeature(NAMESPACES_FEATURE_ID, true);
				pXmlReader.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, false);
				pXmlReader.setFeature(VALIDATION_FEATURE_ID, true);	
				pXmlReader.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
				// With normalized values off, handlers receive text as written rather than
				// schema-normalized.
				pXmlReader.setFeature(NORMALIZED_VALUES_FEATURE_ID, false);	 
				// This property takes whitespace-separated pairs of namespace and schema location.
				pXmlReader.setProperty(XERCES_PROPERTY_SCHEMA_LOCATION, "a b");
			} catch (SAXNotSupportedException e) {
				// A failed feature is only logged. The remaining settings in this block are
				// skipped, but the error handler below is still installed.
				mLog.error("E5703: Validation SAXNotSupportedException["+e.getMessage()+"]");
			} catch (SAXNotRecognizedException e) {
				mLog.error("E5704: Validation SAXNotRecognizedException["+e.getMessage()+"]");
			}	
			// A fresh error handler for each reader. Its constructor reloads the shared static
			// thresholds from MGConfig.
			pXmlReader.setErrorHandler(new SAXValidationErrorHandler());
        }
		else
		{
			try
			{
				// Only schema validation is turned off. Namespace and DTD validation stay at the
				// reader's defaults.
				pXmlReader.setFeature(SCHEMA_VALIDATION_FEATURE_ID, false);
			}
				catch (SAXNotSupportedException e) {
				mLog.error("E5703: Validation SAXNotSupportedException["+e.getMessage()+"]");
			} catch (SAXNotRecognizedException e) {
				mLog.error("E5704: Validation SAXNotRecognizedException["+e.getMessage()+"]");
			}
		}
	}
}
