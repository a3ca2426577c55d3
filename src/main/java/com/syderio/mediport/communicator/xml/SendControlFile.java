package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Class SendControlFile is an XML filter that parses a document 
 * 
 * <code>
 * &lt;DocumentsToSend&gt; <br>
 *	&lt;Document FileName="Folder1\Invoice 4001.xml" DocAttr="INVOICE" DocPrinted="PRINTED" DistType="0" Subject="Invoice 4001" DocSize="123456" TrustCenterEAN="7612345789123"/&gt;<br>
 *	&lt;Document FileName="Folder1\Invoice 4002.xml" DocAttr="REMINDER" DocPrinted="PRINTED" DistType="0" Subject="Invoice 4002" DocSize="123456" TrustCenterEAN="7612345789123"/&gt;<br>
 * &lt;/DocumentsToSend&gt;<br>
 * </code>
 * Handles element 
 * <ul>
 * <li><code>&lt;DocumentsToSend&gt;</code></li>
 * <li><code>&lt;Document/&gt;</code></li>
 * </ul> 
 * <p> 
 * For setup with XMLReader refer to package documentation
 * 
 * @see <a href="package%20com.syderio.mediport.communicator.xml.description>
 * 			XML Parser Description
 * 		</a>
 *  
 * @see CSendControlFileEntry
 * @see XMLReader
 */
public class SendControlFile extends XMLFilterImpl
{
	private static Logger mLog = Logger.getLogger(SendControlFile.class);

	/**
	 * All Attributes from Document section will be collected here
	 */
	private List<CSendControlFileEntry> mSendControlFile = null;
	
	/**
	 * Check for end tag, to be sure that xml document is not corrupted
	 */
	private boolean mEnd = false;

	/**
	 * Check for start tag, to be sure that we got the right tag
	 */
	private boolean mStart  = false;

	//---------------------------------------------------------------
	// Public Methods.
	/**
	 * Create instance of SendControlFile with Parent reader.
	 * @param pParent XMLReader to parse XML data with SendControlFile filter 
	 */
	public SendControlFile(XMLReader pParent)
	{
		// The parent reader produces the events. XMLFilterImpl registers this filter as the
		// parent's content handler when parse is called on the filter.
		super(pParent);
	}

	/**
	 * Check if data structure was parsed correctly
	 * @return true if start and end tag &lt;DocumentsToSend&gt; were found, false otherwise
	 */
	public boolean isAvailable()
	{
		// False when either tag was not seen, so a list read from an incomplete document is not
		// taken as complete.
		return (mStart && mEnd);
	}
	
	/**
	 * End of tag was found, DocumentsToSend can be processed
	 * @param uri Uniform Resource Identifier
	 * @param localName Element name
	 * @param qname QNAME
	 * @throws org.xml.sax.SAXException pass exception on to caller
	 */
	public void endElement(String uri, String localName, String qname) throws SAXException
	{
	    // Matching is by local name, so a namespace prefix does not matter. Events are not passed
	    // on to a downstream content handler because super is not called.
	    if ( localName.equals("DocumentsToSend") )
	    {
	        mEnd = true;
	    }
	}

	/**
	 * Returns List of CSendControlFileEntry,
	 * each element contains the data read for each request to send a document from the file.
	 * @return List of CSendControlFileEntry read from xml file
	 */
	public List<CSendControlFileEntry> list()
	{
		// Null until a DocumentsToSend start tag has been seen.
		return mSendControlFile;
	}
	
	/**
	 * Start of tag, create CSendControlFile 
	 * @param uri Uniform Resource Identifier
	 * @param localName local xml-element
	 * @param qname QNAME xml-element
	 * @param attributes Attributes of xml-element
	 * @throws org.xml.sax.SAXException passes exception to caller
	 */
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException
	{ 
		CSendControlFileEntry lSendControlFileEntry;
		
	    // A second DocumentsToSend start tag replaces the list and drops any entries collected
	    // before it.
	    if ( localName.equals("DocumentsToSend") )
	    {
	        mSendControlFile = new ArrayList<CSendControlFileEntry>();
	        mStart = true;
	    }
	    else
	    if ( localName.equals("Document") )
	    {
	        // Document elements must come after a DocumentsToSend start tag, because the list is
	        // only created there.
	        lSendControlFileEntry = new CSendControlFileEntry();
    		for (int i = 0; i < attributes.getLength(); i++)
    		{
    			// Unknown attributes are ignored. Missing ones leave the entry field at its
    			// default.
    			String lAttr = attributes.getLocalName(i);
    			if ( lAttr.equals("SenderDocId"))
    			{
    			    lSendControlFileEntry.SENDERDOCID = attributes.getValue(i);
    			}
    			else
    				if ( lAttr.equals("FileName"))
    				{
    					lSendControlFileEntry.FILENAME = attributes.getValue(i);
    				}
    				else
    					if ( lAttr.equals("DocAttr"))
    					{
    					    lSendControlFileEntry.DOCATTR = attributes.getValue(i);
    					}
    					else
    		    			if ( lAttr.equals("DocPrinted"))
    		    			{
    		    			    lSendControlFileEntry.DOCPRINTED = attributes.getValue(i);
    		    			}
    						else
    							if ( lAttr.equals("DistType"))
    							{
    							    // Surrounding spaces are trimmed. Any other non-numeric text
    							    // throws NumberFormatException, which ends the parse.
    							    lSendControlFileEntry.DISTTYPE = Integer.parseInt(attributes.getValue(i).trim());
    							}
    							else
    								if ( lAttr.equals("Subject"))
    								{
    								    lSendControlFileEntry.SUBJECT = attributes.getValue(i); 
    								}
    		    					else
    		    						if ( lAttr.equals("DocSize"))
    		    						{
    		    							// For example, DocSize=" 123456 " becomes 123456L.
    		    							lSendControlFileEntry.DOCSIZE = Long.parseLong(attributes.getValue(i).trim()); 
    		    						}
    		        					else
    		        						if ( lAttr.equals("PrintLanguage"))
    		        						{
    		        						    lSendControlFileEntry.PRINTLANGUAGE = attributes.getValue(i); 
    		        						}
    		        						else
    		        							if ( lAttr.equals("TrustCenterEAN"))
    		        							{
    		        								lSendControlFileEntry.TRUSTCENTEREAN = attributes.getValue(i); 
    		        							}
    		        							else
    		        								if ( lAttr.equals("IsPaperInvoice"))
    		        								{
    		        									lSendControlFileEntry.ISPAPERINVOICE = attributes.getValue(i); 
    		        								}
    		        								else
    		        									if ( lAttr.equals("SchemaID"))
    		        									{
    		        									    lSendControlFileEntry.SCHEMAID = attributes.getValue(i);
    		        									}
    		        									 

    		    						
    	}
    		// Entries keep document order, one for each Document element.
    		mSendControlFile.add(lSendControlFileEntry);
    	}
	}

}
