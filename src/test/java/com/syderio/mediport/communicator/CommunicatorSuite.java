package com.syderio.mediport.communicator;

import com.syderio.mediport.communicator.cert.CertSuite;
import com.syderio.mediport.communicator.config.ConfigSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.database.DatabaseSuite;
import com.syderio.mediport.communicator.fileinterface.FileinterfaceSuite;
import com.syderio.mediport.communicator.iointerface.IointerfaceSuite;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.scheduler.SchedulerSuite;
import com.syderio.mediport.communicator.transport.TransportSuite;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.LogAnalyzer;
import com.syderio.mediport.communicator.utility.UtilitySuite;
import com.syderio.mediport.communicator.xml.XmlSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CommunicatorSuite
{
  private static final String TEST_LOGCONFIG = "test/testdata/config/mpcommunicator_test.logger";
  private static final String TEST_LOGFILE = "test/temp/log/mpcommunicator.log";
  private static final String TEST_LOGFILE_ALL = "test/temp/log/mpcommunicator_all.log";
  private static final String[] TEST_SENDFILES = {"dummy", "1test_short_ok", "2test", "3test_err", "4test_err", 
                                                  "5test_ok", "6test_err", "7test_err", "8test_err", "9test",
   "sendreceive_xml4.3+4.4", "sendreceive_xslt", "sendreceive_xml300", "sendcontainer"};
  public static final String[] TEST_SENDDOCS_XML_ERROR =
      {"dummy", "test/testdata/send_receive/8test_err/HOi_0001a.xml"};
  public static final String[] TEST_SENDDOCS_XML_OK =
      {"dummy", "test/testdata/send_receive/1test_short_ok/HOi_0002.xml"};      
  private static int mActTestNbr = 1;  
  private static Logger mLog = Logger.getLogger(CommunicatorSuite.class);
  private static FileUtils mFileUtils = new FileUtils();
  /** Directory where SMB interface-related send doc will be placed for copying to the SMB send directories
  --> must set value from the local SMB testDir (e.g. "\\\\testSMBs...")*/
  public static String mTestDirSmb = null;
  
  private static void setRootDirApplication()
  {
    MGConfig.ROOT_DIR_APPLICATION = "D:\\svn\\10_MediPort\\MPCommunicator\\dev\\apps\\";
  }
  
  /**
   * Initialize the test environment by cleaning up files from earlier executions.
   */
  public static void preTest() throws Exception
  {
    // Empties the client list left by an earlier test before the config is read again.
    MGConfig.MultiClientList.clear();
    // initialize the logging functionality (do this early for clean logging from earlier executions)
    new MGLogger();
    // prepare the config
    MGConfig.load();
    // cleanUpTestDirs reads its directories from MGConfig, so it has to run after load().
    // resetLogging then empties the test log before log4j is reconfigured, so each run starts with
    // an empty file.
    cleanUpTestDirs();
    resetLogging();
    setRootDirApplication();
    // ROOT_DIR_APPLICATION is overwritten after MGConfig.load(), so the log4j config path uses the
    // fixed directory set above. It must come before configure(), which builds its path from that
    // value.
    PropertyConfigurator.configure(MGConfig.ROOT_DIR_APPLICATION + TEST_LOGCONFIG);
  }
  
  
  /**
   * Very minimal pre-Test setup:
   * - global logging
   * - local test config.
   */
  public static void preTestMinimal() throws Exception
  {
    MGConfig.MultiClientList.clear();
    // initialize the logging functionality (do this early for clean logging from earlier executions)
    new MGLogger();
    resetLogging();
    setRootDirApplication();
    PropertyConfigurator.configure(MGConfig.ROOT_DIR_APPLICATION + TEST_LOGCONFIG);
  }
  
  
  /** Clean up the main receive/send directories and the receive test directory.*/
  public static void cleanUpTestDirs()
  {
    try
    {
      // Under JCIFS these local directories are left untouched.
      if (!MGConfig.USE_JCIFS)
      {
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_ERROR_DIR);
        // Receive and send directories lose only their XML files; the error and receive-test
        // directories are emptied completely.
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_DIR, new XmlFileFilter());
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_TEST_DIR);
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_SEND_DIR, new XmlFileFilter());
      }
    }
    catch (Exception e)
    {
      // Errors are only printed, not rethrown, so setup continues with whatever was left.
      writeSubMsg("Error cleanUpTestDirs:" + e.getMessage());
    }
  }
  
  
  /** Append the logfile to the central 'all' logfile, remove all appenders and delete the logfile. */
  private static void resetLogging()
  {
    try
    {
      // append log messages of this test to a central 'all' files (easier cleanup)
      FileUtils.appendFile(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, MGConfig.ROOT_DIR_DATA + TEST_LOGFILE_ALL);
      // Appenders are dropped before the delete so nothing keeps writing to the file. The callers
      // (preTest, preTestMinimal) add appenders back with PropertyConfigurator afterwards.
      Logger.getRootLogger().removeAllAppenders();
      FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE);
    }
    catch (Exception e)
    {
      writeSubMsg("Error resetLogging:" + e.getMessage());
    }
  }
  
  
  /**
   * copy the files & directories from one given testcase to the directory (e.g. SEND_DIR)
   * which the mPortCommunicator monitors for sending the files.
   */
  public static void prepSend(int pTestNbr)
  {
    // Index 0 is "dummy", so real cases start at 1. An index out of range throws here, outside the
    // try.
    String lTestDir = "test/testdata/send_receive/" + TEST_SENDFILES[pTestNbr];
    prepSend(lTestDir);
  }
  
  
  /**
   * Alternative prep-send, not using predefined test directory.
   */
  public static void prepSend(String pTestDir)
  {
    // only allow xml and xsd files to be placed into the send directory
    String[] lFileExtensions = {"xml", "xsd"};
    try
    {
      FileUtils.copyDirToDirectory(pTestDir, MGConfig.MGLIGHT_SEND_DIR, lFileExtensions);
    }
    catch (Exception e)
    {
      writeSubMsg("Error prepSend:" + e.getMessage());
    }
  }

  
  /**
   * Copy the file & directories from one given testcase to the directory 
   * where the mPortCommunicator expects the xlst-file for transforming 
   * the message into he final document..
   */
  public static void prepXslt(int pTestNbr, String pDestDir)
  {
    String[] lFileExtensions = {"xslt"};
    try
    {
      // pDestDir is relative to ROOT_DIR_DATA. An index out of range is caught and reported below.
      FileUtils.copyDirToDirectory("test/testdata/send_receive/" + TEST_SENDFILES[pTestNbr], 
                         MGConfig.ROOT_DIR_DATA + pDestDir, lFileExtensions);
    }
    catch (Exception e)
    {
      writeSubMsg("Error prepXslt:" + e.getMessage());
    }
  }
  
  
  /** Copy the given config file onto the actual config and re-read the config files.*/
  public static void prepAndSetConfig(String mpcConfigFile)
  {
    prepAndSetConfig(mpcConfigFile, null, null);
  }
  
  /**
   * Copy the given config files onto the actual config and re-read the config files.
   * param mpcConfigFile            is mandatory
   * param receiveValidatorConfig   is optional; if it's null <code>prepAndSetConfig()</code>
   *                                will leave the previous contents of config/receive_validator.config in place !
   * @param receiveModifierConfigFile is optional; if it's null <code>prepAndSetConfig()</code>
   *                                will leave the previous contents of config/receive_modifier.config in place !
    */
  public static void prepAndSetConfig(String mpcConfigFile, String receiveValidatorConfigFile, String receiveModifierConfigFile)
  {
    try
    {
      // This overwrites the live config; call saveConfig beforehand to keep the original under the
      // _origConfig name.
      FileUtils.fileCopy(mpcConfigFile, MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config");
      if (receiveValidatorConfigFile != null)
        FileUtils.fileCopy(receiveValidatorConfigFile, MGConfig.ROOT_DIR_DATA + "config/receive_validator.config");
      if (receiveModifierConfigFile != null)
        FileUtils.fileCopy(receiveModifierConfigFile, MGConfig.ROOT_DIR_DATA + "config/receive_modifier.config");
      MGConfig.MultiClientList = new ArrayList<>();
      // Reset so the newly loaded config alone decides whether JCIFS is used.
      MGConfig.USE_JCIFS = false;
      // must reset mProp because of multiMGLight Tests
      MGConfig.mProp  = null;
      MGConfig.load();
      // Every *Dyn call in this class goes through mFileUtils, so the implementation must match
      // the transport the config selected.
      if (!MGConfig.USE_JCIFS)
        mFileUtils = new FileUtils();
      else
        mFileUtils = new FileUtilsSmb();
      // The startup check runs against the config that was just loaded.
      MyScheduler.doStartupCheck();
    }
    catch (Exception ex)
    {
      writeSubMsg("Error prepConfig:" + ex.getMessage());
    }        
  }
  
   
  /**
   * Save the original config-files in order to restore them after 
   * the test-swuite has set test config without specifying the validator config and modifier config. 
   */
  public static void saveConfig()
  {
    File configDir = new File(MGConfig.ROOT_DIR_DATA, "config");

    // If the file does not exist, nothing is saved, and restoreConfig will leave any test config
    // in place.
    File oldFile = new File(configDir, "mpcommunicator.config");
    if (oldFile.exists())
    {
      File newFile = new File(configDir, "mpcommunicator.config_origConfig");
      // A backup left from an aborted run holds the original and is kept; the test config that run
      // left in place is then overwritten. If the rename fails, the JVM is stopped, so no test can
      // overwrite the live config without a saved copy.
      if (!newFile.exists() && !oldFile.getAbsoluteFile().renameTo(newFile))
      {
    	// may only overwrite actual config with test config if better original config has been saved
    	// => override protection in this case..
        System.out.println("\n!!! oldFile " + oldFile.getAbsolutePath());
        System.out.println("\n!!! newFile " + newFile.getAbsolutePath());
        System.out.println("\nCannot save original configuration " + "config/" + 
                           "mpcommunicator.config" + " => manually comment-out all Junit tests that overwrite existing config. in SchedulerSuite.suite()");
        System.exit(1);
      }
    }

    oldFile = new File(configDir, "receive_validator.config");
    if (oldFile.exists())
    {
      File newFile = new File(configDir, "receive_validator.config_origConfig");
      if (!newFile.exists() && !oldFile.getAbsoluteFile().renameTo(newFile))
      {
        System.out.println("\nCannot save original configuration " + "config/" + 
                           "receive_validator.config" + " => manually comment-out all Junit tests that overwrite existing config. in SchedulerSuite.suite()");
        System.exit(1);
      }
    }
    
    oldFile = new File(configDir, "receive_modifier.config");
    if (oldFile.exists())
    {
      File newFile = new File(configDir, "receive_modifier.config_origConfig");
      if (!newFile.exists() && !oldFile.getAbsoluteFile().renameTo(newFile))
      {
        System.out.println("\nCannot save original configuration " + "config/" + 
                           "receive_modifier.config" + " => manually comment-out all Junit tests that overwrite existing config. in SchedulerSuite.suite()");
        System.exit(1);
      }
    }
  }
  
  
  
  /**
   * Restore the original config-file
   */
  public static void restoreConfig()
  {
    try
    {
      File configDir = new File(MGConfig.ROOT_DIR_DATA, "config");
      
      // Only files that have a backup are restored. Failures are printed, not thrown, and the
      // config is not reloaded here.
      File origFile = new File(configDir, "mpcommunicator.config_origConfig");
      if (origFile.exists())
      {
        File testFile = new File(configDir, "mpcommunicator.config");
        if (testFile.exists())
          testFile.delete();
        if (!origFile.renameTo(testFile))
          System.out.println("\nCould not restore original configuration from " +
                             "config/mpcommunicator.config_origConfig to config/mpcommunicator.config!");
      }
      
      origFile = new File(configDir, "receive_validator.config_origConfig");
      if (origFile.exists())
      {
        File testFile = new File(configDir, "receive_validator.config");
        if (testFile.exists())
          testFile.delete();
        if (!origFile.renameTo(testFile))
          System.out.println("\nCould not restore original configuration from " +
                             "config/receive_validator.config_origConfig to config/receive_validator.config!");
      }

      origFile = new File(configDir, "receive_modifier.config_origConfig");
      if (origFile.exists())
      {
        File testFile = new File(configDir, "receive_modifier.config");
        if (testFile.exists())
          testFile.delete();
        if (!origFile.renameTo(testFile))
          System.out.println("\nCould not restore original configuration from " +
                             "config/receive_modifier.config_origConfig to config/receive_modifier.config!");
      }
    }
    catch (Exception ex)
    {
      System.out.println("\nException:" + ex);
    }
      
  }
   
  
  
  /**
  Clean all Control directories for the SendDocs for given client.
  Note: do not modify the receive directory!
  **/
  public static void cleanSendCtrlDirs(int clientId)
  {
    String dir = null;
    // For clientId 3 this matches "CLIENT.3.DIR.12", but not "CLIENT.31.DIR.1" or
    // "CLIENT.3.SEND_DIR".
    String key = "^CLIENT\\." + clientId + "\\.DIR\\.(\\d+)$";
    // Needs MGConfig.mProp to be loaded; this loop is outside the try, so a null property set
    // throws to the caller.
    for (Enumeration propKeys = MGConfig.mProp.propertyNames(); propKeys.hasMoreElements(); )
    {
      String propKey = (String)propKeys.nextElement();
      if (propKey.matches(key))
      {
        // Errors are caught per key, so the remaining control directories are still cleaned.
        try
        {
          dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty(propKey);
          // only delete dir if it already exists
          if (mFileUtils.fileExistsDyn(dir))
            mFileUtils.cleanDirectoryDyn(dir);          
        }
        catch (Exception ex)
        {
          writeSubMsg("Error cleanSendCtrlDirs:" + ex.getMessage());
        }
      }
    }
  }
  
  
  /**
  Prepare the control directory corresponding to the given client-ID
  and the given config-ID with the given send-doc.
  Note: if the send-dir doesn't exist yet, create it.
  **/
  public static void prepSendCtrlDoc(String file, int clientId, int configId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".DIR." + configId);
    try
    {
      // if the send-dir doesn't exist yet, create it
      mFileUtils.forceMkdirDyn(dir);
      if (mFileUtils instanceof FileUtilsSmb)
      {
        // The whole JVM stops, because an SMB copy cannot proceed without the source directory.
        if (mTestDirSmb == null)
        {
          System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
          System.exit(1);
        }
        // In SMB mode the given file is taken as relative to mTestDirSmb.
        file = mTestDirSmb + file;
      }
      // The target name keeps the leading slash: "test/a/HOi.xml" becomes dir + "/HOi.xml", so dir
      // must not end with '/'. A name without '/' makes substring(-1) throw, which is reported
      // below.
      mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
    }
    catch (Exception ex)
    {
      writeSubMsg("Error prepSendCtrlDoc:" + ex.getMessage());
    }
  }
  

  /**
   * Clean the SendDir for the given client.
   */
  public static void cleanSendDir(int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
    try
    {
      if (mFileUtils.fileExistsDyn(dir))
      {
        // The SMB variant takes an SmbFilenameFilter, hence the cast and the separate filter
        // class.
        if (!MGConfig.USE_JCIFS)
          mFileUtils.cleanDirectoryDyn(dir, new XmlFileFilter());
        else 
          ((FileUtilsSmb)mFileUtils).cleanDirectoryDyn(dir, new XmlFileFilterSmb());
      }
    }
    catch (Exception ex)
    {
      writeSubMsg("Error cleanSendDir:" + ex.getMessage());
    }
  }
  
  
  /**
   * Clean the DocstatusDir for the given client.
   */
  public static void cleanDocstatusDir(int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".DOCSTAT_DIR");
    try
    {
      if (mFileUtils.fileExistsDyn(dir))
      {
        if (!MGConfig.USE_JCIFS)
          mFileUtils.cleanDirectoryDyn(dir, new XmlFileFilter());
        else 
          ((FileUtilsSmb)mFileUtils).cleanDirectoryDyn(dir, new XmlFileFilterSmb());
      }
    }
    catch (Exception ex)
    {
      writeSubMsg("Error cleanDocstatusDir:" + ex.getMessage());
    }
  }
  
  
  /**
  Prepare the send-directory corresponding to the given client-ID.
  Note: if the send-dir doesn't exist yet, create it.
  **/
  public static void prepSendDir(int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
    try
    {
      // if the send-dir doesn't exist yet, create it
      mFileUtils.forceMkdirDyn(dir);
    }
    catch (Exception ex)
    {
      writeSubMsg("Error prepSendDir:" + ex.getMessage());
    }
  }

  
  /**
  Prepare the send-directory corresponding to the given client-ID
  with the given send-doc.
  Note: if the send-dir doesn't exist yet, create it.
  **/
  public static void prepSendDoc(String file, int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
    try
    {
      // if the send-dir doesn't exist yet, create it
      mFileUtils.forceMkdirDyn(dir);
      if (mFileUtils instanceof FileUtilsSmb)
      {
        if (mTestDirSmb == null)
        {
          System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
          System.exit(1);
        }
        file = mTestDirSmb + file;
      }
      mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
    }
    catch (Exception ex)
    {
      writeSubMsg("Error prepSendDoc:" + ex.getMessage());
    }        
    
  }
  
  
  /**
   * Clean the error-directory for the given client.
   */
  public static void cleanErrorDir(int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".ERROR_DIR");
    try
    {
      if (mFileUtils.fileExistsDyn(dir))
        mFileUtils.cleanDirectoryDyn(dir);
    }
    catch (Exception ex)
    {
      writeSubMsg("Error cleanErrorDir:" + ex.getMessage());
    }
  }
  

  
  /**
  Clean the archive-directory for the given client.
  **/
  public static void cleanArchiveDir(int clientId)
  {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SENDARCHIVE_DIR");
    try
    {
      if (mFileUtils.fileExistsDyn(dir))
        mFileUtils.cleanDirectoryDyn(dir);
    }
    catch (Exception ex)
    {writeSubMsg("Error cleanArchiveDir:" + ex.getMessage());
    
    }
  }
  

  public static boolean hasError(String pPattern)
  {
    // All log checks read only the current test's log file, which resetLogging empties between
    // tests.
    return LogAnalyzer.hasError(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }

  public static boolean hasInfo(String pPattern)
  {
    return LogAnalyzer.hasInfo(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }

  public static boolean hasWarn(String pPattern)
  {
    return LogAnalyzer.hasWarn(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }

  public static boolean hasNone()
  {
    return LogAnalyzer.hasNone(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE);
  }

  
  public static boolean hasPattern(String pPattern)
  {
    // True if at least one line matches; getLine returns null when none does.
    return LogAnalyzer.getLine(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, 
                               Pattern.compile(pPattern)) != null;
  }
 
  
  
  public static boolean hasPatternNumTimes(String pPattern, int occ)
  {
     List<Pattern> vt = new ArrayList<Pattern>();
     vt.add(Pattern.compile(pPattern)); 
     // getLines returns one list per pattern; with a single pattern, element 0 holds its matching
     // lines.
     List<String> res = LogAnalyzer.getLines(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, vt).get(0);
     // The count must be exact; both more and fewer matches return false.
     if(res.size() == occ) return true;
     else return false;
   }
 

  

  
  public static void main(String[] args)
  {
    System.out.println("Starting MPCommunicator TestSuite:");
    try
    {
      // before running the tests for the MPCommunicator in a row, delete the global log from previous run
      // (otherwise the addentums will mess with the logs!)
      FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE_ALL);
      preTest();
      TestRunner.run(suite());
    }
    catch (Exception e)
    {
      System.out.println("FATAL TESTSUITE Exception[" + e.getMessage() + "]");
    }
    // Cleanup runs even if the suite threw.
    cleanUpTestDirs();
    resetLogging();
    System.out.println("MPCommunicator TestSuite done.");
    // Exits with 0 whatever the test results were.
    System.exit(0);
  }

  
  public static TestSuite suite() 
  {
    TestSuite suite= new TestSuite("com.syderio.mediport.communicator");
    suite.addTest(CertSuite.suite());
    suite.addTest(ConfigSuite.suite());
    suite.addTest(FileinterfaceSuite.suite());
    suite.addTest(IointerfaceSuite.suite());
    // The saveConfig messages name SchedulerSuite as the place where tests overwrite the config.
    suite.addTest(SchedulerSuite.suite()); 
    suite.addTest(DatabaseSuite.suite());
    suite.addTest(TransportSuite.suite());
    suite.addTest(UtilitySuite.suite());
    suite.addTest(XmlSuite.suite());    
    return suite;
  }
  
  
  /** Log test messages with consistent format to Logging and Console.*/
  public static void writeMsg(int pMsgNbr, String pMsgString)
  {
    System.out.println();//for better readability, output each test msg on its own line
    // For example, message number 3 gives "T3:<text>" on the console and between separator lines
    // in the log.
    String lMsg = ("T" + pMsgNbr + ":" + pMsgString);
    System.out.print(lMsg);
    mLog.info("======================================");
    mLog.info(lMsg);
    mLog.info("======================================");
  }
  
  
  public static void writeMsg(String pMsgString)
  {
    // The counter starts at 1 and counts up across the whole JVM run; it is never reset.
    writeMsg(mActTestNbr++, pMsgString);
  }
  
  
  public static void writeSubMsg(String pMsgString)
  {
    // No newline and no logging, so sub-messages stay on the console line of the preceding
    // writeMsg.
    System.out.print("[" + pMsgString + "]");    
  }
  
  
  /**
   * Write some msg to logger and console (eg. in order to indicate what will be tested)
   */
  public static void writeInfoMsg(String pMsgString)
  {
    System.out.println();//for better readability, output each test msg on its own line
    System.out.print(pMsgString);    
    mLog.info(pMsgString);        
  }
  
}
