package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

public class GetStateJob extends SkipableJob
{
    // -----------------------------------------------------------------------
    // Static Members
    // -----------------------------------------------------------------------
    private static final DateFormat LONG_DATE  = new SimpleDateFormat( "yyMMddHHmmss");
    private static final DateFormat SHORT_DATE = new SimpleDateFormat( "yyMMdd");

    private static Logger mLog = Logger.getLogger(GetStateJob.class);

    private static Pattern PATTERN_REMOVE        = null; 
    private static Pattern PATTERN_ERROR_NODOCS  = null; 
    private static Pattern PATTERN_MAPTO_STATE_2 = null; 
    private static Pattern PATTERN_MAPTO_STATE_3 = null; 
    private static Pattern PATTERN_MAPTO_STATE_4 = null; 
    private static Pattern PATTERN_MAPTO_STATE_5 = null; 
    private static Pattern PATTERN_MAPTO_STATE_98 = null; 
    private static Pattern PATTERN_MAPTO_STATE_99 = null; 
    private static Pattern PATTERN_REMOVE_xxxx   = null; 

    private static final String FILTER_STATES = "-902,-901,1,2,3,4,5,6,7,8,9,10,11,12,13,15,30,40,41,50,51,60,61";

    private static final int MAX_INDEX_COUNT = 1000;

    // -----------------------------------------------------------------------
    // Static No-Instance-Member
    // -----------------------------------------------------------------------
    private static NumberFormat NUMBER_FORMAT = null;


    // -----------------------------------------------------------------------
    // Constructors (incl. static)
    // -----------------------------------------------------------------------
    public GetStateJob()
    {
        NUMBER_FORMAT = NumberFormat.getInstance();
        if   (NUMBER_FORMAT instanceof DecimalFormat)
          ((DecimalFormat)NUMBER_FORMAT).applyPattern("000");
        else
          NUMBER_FORMAT = null;
        
        if (PATTERN_REMOVE == null)
        {
            String lPattern = "(Action=\".*?\")|(ContentType=\".*?\")";
            lPattern += "|(DataType=\".*?\")";
            lPattern += "|(Description=\".*?\")";
            lPattern += "|(DocType=\".*?\")";
            lPattern += "|(Domain=\".*?\")";
            lPattern += "|(PartnerDN=\".*?\")";
            lPattern += "|(PartnerName=\".*?\")";
            lPattern += "|(Patient=\".*?\")";
            lPattern += "|(ProcessingType=\".*?\")";
            lPattern += "|(Scope=\".*?\")";
            lPattern += "|(Version=\".*?\")";
            lPattern += "|(VetoDate=\".*?\")";

                try {
                    PATTERN_REMOVE = Pattern.compile(lPattern);
                }
                catch (PatternSyntaxException ex) {
                    mLog.error("E5000 GetStateJob PATTERN_REMOVE", ex);                   
                }
            }
        
        if (PATTERN_ERROR_NODOCS == null)
        {
            String lPattern = "(.*DocStatus=\"-301\".*)";
            lPattern +=       "|(.*DocStatus=\"-303\".*)";
            try {
                PATTERN_ERROR_NODOCS = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5000 GetStateJob PATTERN_ERROR_NODOCS", ex);                   
            }            
        }
        if (PATTERN_MAPTO_STATE_2 == null)
        {
            String  lPattern = "(Status=\"3\")"; 
                    lPattern += "|(Status=\"4\")"; 
                    lPattern += "|(Status=\"5\")"; 
                    lPattern += "|(Status=\"6\")"; 
                    lPattern += "|(Status=\"7\")"; 
                    lPattern += "|(Status=\"11\")"; 
                    lPattern += "|(Status=\"12\")"; 
                    lPattern += "|(Status=\"13\")"; 
                    lPattern += "|(Status=\"16\")"; 
                    lPattern += "|(Status=\"17\")"; 
                    lPattern += "|(Status=\"21\")"; 
                    lPattern += "|(Status=\"30\")"; 
                    lPattern += "|(Status=\"40\")"; 
            try {
                PATTERN_MAPTO_STATE_2 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5001 GetStateJob PATTERN_MAPTO_STATE_2", ex);                   
            }  
        }
        if (PATTERN_MAPTO_STATE_3 == null)
        {
            String  lPattern = "(Status=\"10\")";
            try {
                PATTERN_MAPTO_STATE_3 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5002 GetStateJob PATTERN_MAPTO_STATE_3", ex);                   
            }
        }
        if (PATTERN_MAPTO_STATE_5 == null)
        {
            String  lPattern = "(Status=\"15\")";
                    lPattern += "|(Status=\"8\")"; 
                    lPattern += "|(Status=\"9\")"; 
            try {
                PATTERN_MAPTO_STATE_5 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5003 GetStateJob PATTERN_MAPTO_STATE_5", ex);                   
            }
        }
        if (PATTERN_MAPTO_STATE_4 == null)
        {
            String  lPattern = "(Status=\"2\")";
            try {
                PATTERN_MAPTO_STATE_4 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5004 GetStateJob PATTERN_MAPTO_STATE_4", ex);                   
            }
        }
        if (PATTERN_MAPTO_STATE_98 == null)
        {
            String  lPattern = "(Status=\"50\")";
                    lPattern += "|(Status=\"51\")";
            try {
                PATTERN_MAPTO_STATE_98 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5005 GetStateJob PATTERN_MAPTO_STATE_98", ex);                   
            }
        }        
        if (PATTERN_MAPTO_STATE_99 == null)
        {
            String  lPattern = "(Status=\"41\")"; 
                    lPattern += "|(Status=\"60\")";
                    lPattern += "|(Status=\"61\")";
                    lPattern += "|(Status=\"-901\")";
                    lPattern += "|(Status=\"-902\")";
            try {
                PATTERN_MAPTO_STATE_99 = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5006 GetStateJob PATTERN_MAPTO_STATE_99", ex);                   
            }
        }
        if (PATTERN_REMOVE_xxxx == null)
        {
            String  lPattern = "(Status=xxxx)";
            try {
                PATTERN_REMOVE_xxxx = Pattern.compile(lPattern);
            }
            catch (PatternSyntaxException ex) {
                mLog.error("E5015 GetStateJob PATTERN_REMOVE_xxxx", ex);                   
            }
        }
    }


    // -----------------------------------------------------------------------
    // To be supplied for every Job
    // -----------------------------------------------------------------------
    @Override
    public void execute_internal()
    {
        FileOutputStream lFileOutputStream = null;


        for (int lCount=0; lCount<MGConfig.MultiClientList.size() ; lCount++)
        {
            MultiClientConfig lMCC = MGConfig.MultiClientList.get(lCount);

            if (!Utility.changeCert())
            {   // certificate not changed
                try
                {
                    RemoteClient    lClient     = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
                    CDocStateFilter lCDocStateFilter = new CDocStateFilter();
                    int             lIndexPos   = 1;
                    int             lIndexCount = 1;

                    Date lDateTo   = new Date();
                    Date lDateFrom = getFromDate(lMCC);
                    long lTimeFromInSec = lDateFrom.getTime() / 1000;

                    lCDocStateFilter.mDateFrom = Long.toString(lTimeFromInSec);
                    lCDocStateFilter.mIndex    = lIndexPos + "," +  MGConfig.DOCS_STATE_NBR_OD_ENTRIES;
                    lCDocStateFilter.mTransferStateList = FILTER_STATES; 

                    // here the call begins
                    int[] lNumDocsFound = new int[1];
                    byte[] lDocStateList =  lClient.getDocumentStates(lCDocStateFilter,lMCC,lNumDocsFound);
                    if (mLog.isDebugEnabled())
                        mLog.debug("GetStateJob: Servlet-call# " + lIndexCount + ": Found "+lNumDocsFound[0]+" Document elements in GetDocListResponse");
                    while (lDocStateList != null && !MyScheduler.getHasToStop() && lIndexCount <= MAX_INDEX_COUNT)
                    {
                        // numbering of multiple requests uses 3 digits
                        String lIndexCountStr = Integer.toString(lIndexCount);
                        if (NUMBER_FORMAT != null)
                            lIndexCountStr = NUMBER_FORMAT.format(lIndexCount);
                        // written to a temporary file first, renamed once complete
                        String lTargedFilename = "ML_" + SHORT_DATE.format(lDateFrom) + "_" +
                                                         LONG_DATE.format( lDateTo) + "_" + 
                                                         lIndexCountStr + ".xml";
                        String lTempFilename = lTargedFilename + "T";
                        lDocStateList = filterResultList(lDocStateList);
                        // a NO DOCCHANGE response has nothing to save; the from-date is still stored
                        if (lDocStateList == null)
                            break;
                        String lDirPath = lMCC.getDocStatDir();
                        FileUtils.forceMkdir(lDirPath);
                        File lTempFile = new File(lDirPath, lTempFilename);
                        File lDefFile  = new File(lDirPath, lTargedFilename);

                        lFileOutputStream = new FileOutputStream(lTempFile);

                        // now copy
                        ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(lDocStateList);
                        MGStream.copy(lByteArrayInputStream,lFileOutputStream);

                        lFileOutputStream.close();
                        lFileOutputStream = null;
                        mLog.info("I5007 EAN["+lMCC.getEan()+"] GetState saved File[" + lDefFile.getAbsolutePath() +"]");
                        if (mLog.isDebugEnabled())
                            mLog.debug("GetStateJob temporary saved as [" + lTempFile.getAbsolutePath() +"]");
                        // at this point in time all worked fine, now the file may be renamed
                        if (!lTempFile.renameTo(lDefFile))
                        {
                            mLog.error("E5008: GetStateJob can not be saved");
                            throw new IOException("E5008: GetStateJob can not be saved.");                          
                        }
                        else
                        {
                            if (mLog.isDebugEnabled())
                                 mLog.debug("GetStateJob saved as [" + lDefFile.getAbsolutePath() +"]"); 
                        }  

                        // prepare for next entries
                        lIndexPos   = lIndexPos + MGConfig.DOCS_STATE_NBR_OD_ENTRIES;
                        lIndexCount = lIndexCount + 1;
                        lCDocStateFilter.mIndex = lIndexPos + "," +  MGConfig.DOCS_STATE_NBR_OD_ENTRIES;

                        // and ask again
                        lNumDocsFound[0]=0;
                        lDocStateList =  lClient.getDocumentStates(lCDocStateFilter,lMCC,lNumDocsFound);
                        if (mLog.isDebugEnabled())
                            mLog.debug("GetStateJob: Servlet-call# " + lIndexCount + ": Found "+lNumDocsFound[0]+" Document elements in GetDocListResponse" );
                        if (lNumDocsFound[0] == 0)
                            lDocStateList = null;
                    }
                    if (lIndexCount > MAX_INDEX_COUNT)
                        mLog.error("E5016: Stopped retrieval of document states after configured max. of  [" + (lIndexCount-1) + "] x [" +  MGConfig.DOCS_STATE_NBR_OD_ENTRIES + "] states, but more entries exist on server");
                    if (!storeFromDate(lDateTo,lMCC))
                        mLog.error("E5009 GetStateJob.storeFromDate failed");
                    else if (mLog.isDebugEnabled())
                        mLog.debug("GetStateJob storeFromDate"); 
                }
                catch (IOException ex)
                {
                        mLog.error("E5010: GetStateJob has IOException [" + ex.getMessage() + "]");
                }
                catch (RemoteClientException remEx)
                {
                        mLog.error("E5011: GetStateJob FAILED [" + remEx.getMessage() + "]");
                }
                catch (Exception ex)
                {
                        mLog.error("E5012: GetStateJob has Exception [" + ex.getMessage() + "]");
                }
                finally
                {
                    try
                    {
                        if (lFileOutputStream != null)
                            lFileOutputStream.close();
                    }
                    catch (IOException pIoEx)
                    {
                         mLog.warn("W5013: GetStateJob.execute_internal IOException[" + pIoEx.getMessage() +"]");
                    }
                }
            }
        }
        if (mLog.isDebugEnabled())
            mLog.debug("GetStateJob done");
    }
    /**
     * This method retrieves the "date from" used on the GET_STATE requests. The value is taken
     * from the appropriate file if available; otherwise, DOCS_STATE_INITIAL_DAYS in the
     * past.
     * @return "date from" The date from which states are being requested and later written to the
     * appropriate file once the request was successfully retrieved.
     */
    private Date getFromDate(MultiClientConfig pMCC)
    {
        Calendar lCalendar      = Calendar.getInstance();
        Date     lNow           = new Date();

        lCalendar.setTime( lNow);
        lCalendar.add(Calendar.DAY_OF_YEAR,-MGConfig.DOCS_STATE_INITIAL_DAYS);
        Date     lFromDate      = lCalendar.getTime();
        FileInputStream lIN     = null;
        Properties lGetStateProp = new Properties();

        try
        {
            String dateFile =  new StringBuilder().append(pMCC.getDocStatDir()).append("/getdocstate.properties").append("_").append(pMCC.getEan()).toString();
            if (new File(dateFile).exists()) {
                lIN = new FileInputStream(dateFile);
                lGetStateProp.load(lIN);
                String lLastExecuteDate = lGetStateProp.getProperty("DOCS_STATE_LAST_EXECUTE");
                lFromDate = LONG_DATE.parse(lLastExecuteDate);
            }
        }
        catch (Exception ex)
        {
            lFromDate   = lCalendar.getTime();
            if (mLog.isDebugEnabled())
                mLog.debug("GetStateJob.getFromDate has Exception["+ex.getMessage()+"]");
            return lFromDate;
        }
        finally
        {
            if (lIN != null)
            {
                try
                {
                    lIN.close();
                }
                catch (IOException ex) {}
                lIN = null;
            }
        }
        return lFromDate;
    }


    /**
     * This method writes the new "date from" which has been used on a GET_STATE request into
     * appropriate file.
     * @param pNewDateFrom the new date-from
     * @return boolean Flag whether the file was successfully written
     */
    private boolean storeFromDate(Date pNewDateFrom,MultiClientConfig pMCC)
    {
        boolean lDone         = true;
        String  lDateFrom     = LONG_DATE.format(pNewDateFrom);
        FileOutputStream lOUT = null;
        Properties lGetStateProp = new Properties();

        try
        {
            lGetStateProp.setProperty("DOCS_STATE_LAST_EXECUTE",lDateFrom);
            lOUT = new FileOutputStream(new StringBuilder().append(pMCC.getDocStatDir()).append("/getdocstate.properties").append("_").append(pMCC.getEan()).toString());
            lGetStateProp.store(lOUT,"!!!Do not edit or delete!!!");
        }
        catch (Exception ex)
        {
            lDone = false;
            mLog.error("E5014 GetStateJob.storeFromDate has Exception",ex);
            return lDone;
        }
        finally
        {
            if (lOUT != null)
            {
                try
                {
                    lOUT.close();
                }
                catch (IOException ex) {}
                lOUT = null;
            }
        }
        return lDone;
    }
    /**
     * Removes a number of XML attributes from the response and maps the document states
     * onto a reduced set of states.
     *
     * @param pInputList   the original GetDocListResponse
     * @return byte[] the filtered GetDocListResponse, or null on a NO DOCCHANGE response
     */
    private byte[] filterResultList(byte[] pInputList)
    {
        byte[]  lResultList = null;
        String  lGetDocList = new String(pInputList);

        // check for NO DOCCHANGE error response
        Matcher lMatcherErrorMatch = PATTERN_ERROR_NODOCS.matcher(lGetDocList);
        if (lMatcherErrorMatch.find())
        {
            mLog.info("I5014 GetStateJob received NO DOCCHANGE response.");
        }
        else
        {
            Matcher lMatcher = PATTERN_REMOVE.matcher(lGetDocList);

            lGetDocList = lMatcher.replaceAll("");

            // check for document status transition rules
            lMatcher = PATTERN_MAPTO_STATE_2.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"2\"");
            lMatcher = PATTERN_MAPTO_STATE_3.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"3\"");
            lMatcher = PATTERN_MAPTO_STATE_4.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"4\"");
            lMatcher = PATTERN_MAPTO_STATE_5.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"5\"");
            lMatcher = PATTERN_MAPTO_STATE_98.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"98\"");
            lMatcher = PATTERN_MAPTO_STATE_99.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=xxxx\"99\"");
            // cleanup
            lMatcher = PATTERN_REMOVE_xxxx.matcher(lGetDocList);
            lGetDocList = lMatcher.replaceAll("Status=");

            lResultList = lGetDocList.getBytes();
        }

        return lResultList;
    }
}
