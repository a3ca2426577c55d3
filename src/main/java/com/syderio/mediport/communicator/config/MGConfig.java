package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.Config;

import org.apache.log4j.Logger;

public class MGConfig {
	public static Properties mProp = null;	
	public static final String PROG_VERSION = "V01.20.00";
	public static final String PROG_NAME = "MPC"; 
	public static final String PROG_DATE = "28.07.2016"; 

	public static String ROOT_DIR_APPLICATION = "";
	public static String ROOT_DIR_DATA;
		
	public static final int SDS_DOC_INBOX = 1;
	public static final int SDS_DOC_ORIG_IN_OUTBOX = 12;
	public static final int SDS_DOC_RECEIVED = 15;
	
	public static final int SDS_NOTFOUND_DOC = -301;
	public static final int SDS_NO_NEW_DOCS = -303;
	
	public static final int DS_DOC_ARCH= 100;
	public static final int DS_DOC_COLLECTED = 200;

	public static final int DS_DOC_POST_FAILED = -101;
	public static final int DS_DOC_POST_AKN_FAILED = -102;
	public static final int DS_DOC_PARSE_FAILED = -103;
	public static final int DS_DOC_POST_RSP_PARSE_FAILED = -104;

	public static final int DS_DOC_COLLECT_FAILED = -201;

	public static final int DS_BUILD_REQ_FAILED = -301;

	//Possible Markers by SDS_MetaData related Files
	public static final String TEMPFILE_POSTFIX = "_TEMP";
	public static final String OLDFILE_POSTFIX = "_OLD";
	public static final String JOB_EXEC_COUNT ="_EXEC_COUNTER";
	public static final String JOB_SKIP_COUNT ="_SKIP_COUNTER";
	public static final String JOB_EXEC_TIME = "_EXEC_TIME";

	
	public static File FILE_STOP_FILE;
	public static final long STOPFILE_POLL_INTERVAL = 10;				//10 sec.
	public static final long CONSOLESTOP_POLL_INTERVAL = 1000;	//1 sec.
	public static final int PARTNERFILE_RETRY_TIME = 3000; 		//3 sec
	public static final int JOB_OFFSET_TIME = 1000;						//1 sec.
	
	public static final long INTERMEDIATE_ID = 1;
	public static final String INTERMEDIATE_NAME = "MP";
	public static final String INTERMEDIATE_EAN = "7601001304307";
	
	public static final String CHECK_SEND_INTERMEDIATE_KEY = "mpcommunicator.send.checkintermediate.enable";
	public static boolean CHECK_SEND_INTERMEDIATE = true;
	
	public static final String FIX_SEND_INTERMEDIATE_KEY = "mpcommunicator.send.fixintermediate.enable";
	public static boolean FIX_SEND_INTERMEDIATE = false;	
	
	public static final String FIX_RECEIVE_INTERMEDIATE_KEY = "mpcommunicator.receive.fixintermediate.enable";
	public static boolean FIX_RECEIVE_INTERMEDIATE = true;	

	//mpcommunicator specific implementation of IOutput"Handler" (former OutputStorage)
	public static final String OUTPUT_HANDLER_CLASS = "com.syderio.mediport.communicator.fileinterface.MGFileOutput"; 
	
	public static String CONFIGFILE = "config/mpcommunicator.config";
	private static final String RECEIVE_VALIDATOR_CONFIGFILE = "config/receive_validator.config";
	private static final String RECEIVE_MODIFIER_CONFIGFILE = "config/receive_modifier.config";
	
	//TODO if needed, SSL_DEBUG_ENABLE should be set either in system.properties or config.properties
	public static String SSL_DEBUG_ENABLE = "false";	// true or false
	private static final String SSL_DEBUG_ENABLE_KEY = "ssl.debug.enable";
	
	private static Logger mLog = Logger.getRootLogger();

	//mpcommunicator.keystore passwords (protected in files)
	public static char[] KEYSTOREPASSW;
	
	//eHealthReceiver handling - supporting different forwarding rules (from subscribers and to receivers)
	public static final String UNKNOWN_RECEIVER = "unknown";
	public static final int CLIENTSTATE_INTERESTED   = 100;		//client hasn't yet fetched any data
	public static final int CLIENTSTATE_ACTIVE       = 101;		//client period of activity
	public static final int CLIENTSTATE_INACTIVE     = 102;		//client period of non-activity
	public static final int CLIENTSTATE_BLOCKED      = 103;		//client is still interested in data (dsDocId) but doesn't want to receive them in current state
	

	//DocState related	
	public static int DOCS_STATE_NBR_OD_ENTRIES  = 1000;			//default
	public static final int DOCS_STATE_NBR_OD_ENTRIES_MAX	= 2000;			//maximum
	public static final String DOCS_STATE_NBR_OD_ENTRIES_MAX_KEY = "DOCS_STATE_NBR_OD_ENTRIES";
	public static String DOCS_STATE_OUTPUTDIR;
	public static final String DOCS_STATE_OUTPUTDIR_KEY = "DOCS_STATE_OUTPUTDIR";
	public static int DOCS_STATE_INITIAL_DAYS = 14;								//default
	public static final String DOCS_STATE_INITIAL_DAYS_KEY = "DOCS_STATE_INITIAL_DAYS";
	public static final int DOCS_STATE_INITIAL_DAYS_MAX	= 100;					//maximum
	public static final String DOCS_STATE_OUTPUT_PREFIX = "ML_";
	public static final String DOCS_STATE_LAST_DATE_FILE = "/getdocstate.properties"; 
	public static final String DOCS_STATE_LAST_DATE_HEADER = "!!!Do not edit or delete!!!";
	public static final String DOCS_STATE_LAST_EXECUTE_KEY = "DOCS_STATE_LAST_EXECUTE";
	
	public static boolean PARSE_RECEIVER = false;
	private static final String PARSE_RECEIVER_KEY = "PARSE_RECEIVER";
	public static String RECEIVER_EANLIST = null;			
	private static final String RECEIVER_EANLIST_KEY = "RECEIVER_EANLIST";
	public static String UNKNOWN_RECEIVER_SUBDIR = ".";
	private static final String UNKNOWN_RECEIVER_SUBDIR_KEY = "UNKNOWN_RECEIVER_SUBDIR";
	
	//For old style single client config, MultiClientList.size() will be 1
	public static ArrayList<MultiClientConfig> MultiClientList = new ArrayList<MultiClientConfig>();
	//Each MultiClientConfig is "synchronized" by an object with the same index in the following two lists
	public static ArrayList<ReceiveValidatorConfig> ReceiveValidatorConfigList = new ArrayList<ReceiveValidatorConfig>();
	public static ArrayList<ReceiveModifierConfig> ReceiveModifierConfigList = new ArrayList<ReceiveModifierConfig>();
	
	//Document validation against xsd files
	public static String XML_VALIDATION_ENABLE = "false";
	public static final String XML_VALIDATION_ENABLE_KEY = "xml.validation.enable";
	public static int XML_VALIDATION_ABORT_LEVEL = 0;		//default=0
	public static final String XML_VALIDATION_ABORT_LEVEL_KEY = "xml.validation.abort.level";
	public static int XML_VALIDATION_REPORT_LEVEL = 0;	//minimum validationlevel to create failed-validation output for a document
	public static final String XML_VALIDATION_REPORT_LEVEL_KEY = "xml.validation.report.level";

	
	//RMI-support
	public static String RMISERVERIP = "true";
	public static final String RMISERVERIP_KEY = "rmi.serverip"; 
	public static int RMISERVERPORT = -1;					//default
	public static final String RMISERVERPORT_KEY = "rmi.serverport"; 
	public static String RMISERVICENAME = "true";
	public static final String RMISERVICENAME_KEY = "rmi.servicename"; 
	public static String RMISERVICE_ENABLE = "true";  //options true, false
	public static final String RMISERVICE_ENABLE_KEY = "rmi.enable";

	public static String MGLIGHT_SEND_ENABLE = "true";
	public static String MGLIGHT_RECEIVE_ENABLE = "true";
	public static String MGLIGHT_GETDOCSTATE_ENABLE = "false";
	public static String MGLIGHT_PARTNERUPDATE_ENABLE = "true";
	public static String MGLIGHT_FILESTOP_ENABLE = "true";
	public static String MGLIGHT_CONSOLESTOP_ENABLE = "true";
	public static boolean MGLIGHT_SENDARCHIVE_ENABLE = false;
	public static boolean MGLIGHT_WRITESENDCONTROL_ENABLE = false;
	
	//keys for the active tasks
	public static final String MGLIGHT_SEND_ENABLE_KEY = 			"mpcommunicator.task.send.enable";
	public static final String MGLIGHT_RECEIVE_ENABLE_KEY = 		"mpcommunicator.task.receive.enable";
	public static       String MGLIGHT_GETDOCSTATE_ENABLE_KEY = 	"mpcommunicator.task.getdocstate.enable";
	public static final String MGLIGHT_PARTNERUPDATE_ENABLE_KEY = 	"mpcommunicator.task.partnerupdate.enable";
	public static final String MGLIGHT_FILESTOP_ENABLE_KEY = 		"mpcommunicator.task.filestop.enable";
	public static final String MGLIGHT_CONSOLESTOP_ENABLE_KEY = 	"mpcommunicator.task.consolestop.enable";
	public static final String MGLIGHT_SENDARCHIVE_ENABLE_KEY = 	"mpcommunicator.task.archive.enable";
	public static final String MGLIGHT_WRITESENDCONTROL_ENABLE_KEY = "mpcommunicator.task.writesendcontrol.enable";
	
	public static String MGLIGHT_RECEIVE_DIR;
	private static final String MGLIGHT_RECEIVE_DIR_KEY = "mpcommunicator.receive.dir";
	private static final String MGLIGHT_RECEIVE_DIR_ABS_KEY = "mpcommunicator.receive.dir.absolute";
	public static final String MGLIGHT_RECEIVE_DEF_FILEID = "UNKN";
	public static String MGLIGHT_ERROR_DIR;
	private static final String MGLIGHT_ERROR_DIR_KEY = "mpcommunicator.error.dir";
	private static final String MGLIGHT_ERROR_DIR_ABS_KEY = "mpcommunicator.error.dir.absolute";
	public static String MGLIGHT_RECEIVE_TEST_DIR;
	private static final String MGLIGHT_RECEIVE_TEST_DIR_KEY = "mpcommunicator.receive.test.dir";
	private static final String MGLIGHT_RECEIVE_TEST_DIR_ABS_KEY = "mpcommunicator.receive.test.dir.absolute";
	public static String MGLIGHT_SEND_DIR;
	private static final String MGLIGHT_SEND_DIR_KEY = "mpcommunicator.send.dir";
	private static final String MGLIGHT_SEND_DIR_ABS_KEY = "mpcommunicator.send.dir.absolute";
	public static String MGLIGHT_PARTNER_FILE;
	private static final String MGLIGHT_PARTNER_FILE_KEY = "mpcommunicator.partner.file";
	private static final String MGLIGHT_PARTNER_FILE_ABS_KEY = "mpcommunicator.partner.file.absolute";
	public static final String MGLIGHT_PARTNER_FILE_SEPERATOR = ";";

	public static int MGLIGHT_PARTNER_UPDATE_INTERVAL = 60;
	public static int MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN = 60;	//not modifiable
	public static final String MGLIGHT_PARTNER_UPDATE_INTERVAL_KEY = "mpcommunicator.partner.updateinterval";

	public static int MGLIGHT_RECEIVE_POLL_INTERVAL = 30;
	public static int MGLIGHT_RECEIVE_POLL_INTERVAL_MIN = 10;		//not modifiable
	public static final String MGLIGHT_RECEIVE_POLL_INTERVAL_KEY = "mpcommunicator.receive.pollinterval";
	
	public static int MGLIGHT_GETDOCSTATE_POLL_INTERVAL = 24;
	public static int MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN = 24;	//not modifiable
	public static String MGLIGHT_GETDOCSTATE_POLL_INTERVAL_KEY = "mpcommunicator.getdocstate.pollinterval";
	public static String MGLIGHT_GETDOCSTATE_CRON = null;
	public static final String MGLIGHT_GETDOCSTATE_CRON_KEY = "mpcommunicator.getdocstate.cron";
	
	public static int MGLIGHT_SEND_POLL_INTERVAL = 10;
	public static int MGLIGHT_SEND_POLL_INTERVAL_MIN= 5;						//not modifiable
	public static final String MGLIGHT_SEND_POLL_INTERVAL_KEY = "mpcommunicator.send.pollinterval"; 
	
	public static int MGLIGHT_SENDARCHIVE_MAXTIME = 365;
	public static int MGLIGHT_SENDARCHIVE_MAXTIME_MIN= 1;							//not modifiable
	public static final String MGLIGHT_SENDARCHIVE_MAXTIME_KEY = "mpcommunicator.archivedelete.maxtime";
	public static int MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL = 48;
	public static int MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN = 1;
	public static final String MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_KEY = "mpcommunicator.archivedelete.pollinterval";
		
	public static int MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL = 5;
	public static int MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN= 1;				//not modifiable
	public static final String MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_KEY = "mpcommunicator.writesendcontrol.pollinterval";

	public static String MGLIGHT_PARTNER_UPDATE_CRON = null;
	public static final String MGLIGHT_PARTNER_UPDATE_CRON_KEY = "mpcommunicator.partner.update.cron";
	public static String MGLIGHT_RECEIVE_CRON = null;
	public static final String MGLIGHT_RECEIVE_CRON_KEY = "mpcommunicator.receive.cron";
	public static String MGLIGHT_SEND_CRON = null;
	public static final String MGLIGHT_SEND_CRON_KEY = "mpcommunicator.send.cron";
	public static String MGLIGHT_SENDARCHIVE_DELETE_CRON = null;
	public static final String MGLIGHT_SENDARCHIVE_DELETE_CRON_KEY = "mpcommunicator.archivedelete.cron";
	public static String MGLIGHT_WRITESENDCONTROL_CRON = null;
	public static final String MGLIGHT_WRITESENDCONTROL_CRON_KEY = "mpcommunicator.writesendcontrol.cron";

	public static String MGLIGHT_SENDER_EAN = "000";
	public static final String MGLIGHT_SENDER_EAN_KEY = "mpcommunicator.sender.ean";
	public static final boolean MGLIGHT_CHECK_SENDER_EAN = true;
	public static String MGLIGHT_SENDER_CONTROLFILE = "sendcontrol";
	public static final String MGLIGHT_SENDER_CONTROLFILE_KEY = "mpcommunicator.sender.controlfile";

	public static String MGLIGHT_MEDIPORT_IP = "203.0.113.10";
	public static final String MGLIGHT_MEDIPORT_IP_KEY = "mpcommunicator.mediport.ip";
	
	public static int MGLIGHT_MEDIPORT_PORT = 443;
	public static final String MGLIGHT_MEDIPORT_PORT_KEY = "mpcommunicator.mediport.port";
	
	public static final String MGLIGHT_MEDIPORT_CLASSNAME = "com.syderio.mediport.communicator.transport.HttpsClient";
	
	public static String KEYSTORENAME = "config/EANxxxxxxxxxxxxx_mpg.keystore";
	public static final String KEYSTORENAME_KEY = "keystore.name";
	public static String KEYSTOREPASSWORDFILE = "config/_ks.mp";
	public static final String KEYSTOREPASSWORDFILE_KEY = "keystore.passwordfile.name";
	
	public static String MGATEWAYDN = "uid=EAN2099988870017,ou=Test,ou=MPGateway,ou=Kostentraeger,o=gateway.example";
	public static String MGATEWAYDN_KEY = "mediport.dn";
	public static String MEDIPORT_GETADRBOOKINFO = "GetAdrBookInfo?Sender=";
	public static String MEDIPORT_GETADRBOOKINFO_KEY = "mediport.servlet.getadrbookinfo";
	public static String MEDIPORT_CHECKSERVER = "CheckServer?Sender=";
	
	public static String MEDIPORT_GETPARTNER = "GetPartner?Sender=";
	public static String MEDIPORT_GETPARTNER_KEY = "mediport.servlet.getpartner";
	public static boolean MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER = true;
	public static String MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER_KEY = "mediport.servlet.getpartner.inclusiveprintcenter.enable";
	public static String MEDIPORT_POSTDOCUMENT = "PostDocument?";
	public static String MEDIPORT_POSTDOCUMENT_KEY = "mediport.servlet.postdocument";
	public static String MEDIPORT_GETDOCLIST = "GetDocumentList?Sender=";
	public static String MEDIPORT_GETDOCLIST_KEY = "mediport.servlet.getdoclist";
	public static String MEDIPORT_GETDOCUMENT = "GetDocument?Sender=";
	public static String MEDIPORT_GETDOCUMENT_KEY = "mediport.servlet.getdocument";
	public static String MEDIPORT_SETSTATUS = "SetStatus?Sender=";
	public static String MEDIPORT_SETSTATUS_KEY = "mediport.servlet.setstatus";

	//TODO multiple DB support 
	public static String DBURL = "jdbc:hsqldb:";
	public static String DBJDBCDRIVER = "org.hsqldb.jdbcDriver";
	public static String DBJDBCDRIVER_KEY = "db.jdbcdriver";
	public static String DBNAME;
	public static String DBNAME_KEY = "db.name"; 

	public static String DBUSER = "sa";
	public static String PROXYIP = "1.1.1.1";
	public static final String PROXYIP_KEY = "proxy.ip";
	public static int PROXYPORT = 8443;
	public static final String PROXYPORT_KEY = "proxy.port";
	public static boolean USEPROXY = false;
	public static final String USEPROXY_KEY = "proxy.use";
	public static boolean PROXY_AUTH_USE = false;
	public static final String PROXY_AUTH_USE_KEY = "proxy.auth.use";
	public static String PROXY_AUTH_USERNAME = "";
	public static final String PROXY_AUTH_USERNAME_KEY = "proxy.auth.username";
	public static String PROXY_AUTH_PASSWORD = "";
	public static final String PROXY_AUTH_PASSWORD_KEY = "proxy.auth.password";

	public static String REMOTECLIENT_CLASSNAME = "com.syderio.mediport.communicator.transport.HttpsClient";
	public static String REMOTECLIENT_INTERFACE_CALSSNAME = "com.syderio.mediport.communicator.transport.IRemoteClient";
	public static boolean USE_JCIFS = false;
	
	public static final String VALIDATE_SENTDOCUMENTS_KEY = "mpcommunicator.send.validate.enable";
	public static boolean VALIDATE_SENTDOCUMENTS = true;

	//************************** DocRepo ***********************************************//
	public static final String SCHEMADIR_KEY = "schemadir";
	public static String SCHEMADIR = (new File("")).getAbsolutePath()+"/xsd/";
	
	public static final String MAXVALIDATIONLOGENTRIES_KEY = "maxvalidationlogentries";
	public static int MAXVALIDATIONLOGENTRIES = 5;

	public static final String CHECK_SENTDOCUMENTS_UNIQUE_KEY = "mpcommunicator.send.checkunique.enable";
	public static boolean CHECK_SENTDOCUMENTS_UNIQUE = true;

	public static final String CHECK_SENTDOCUMENTS_ADDRBOOK_KEY = "mpcommunicator.send.check.addrbook";
	public static boolean CHECK_SENTDOCUMENTS_ADDRBOOK = true;

	public static final String CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL_KEY = "mpcommunicator.send.checkunique.interval"; 
	public static int CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL = 60; //in minutes
	
	public static final String MAXHASHSIZE_KEY = "maxhashsize";
	public static int MAXHASHSIZE_KB = 200; 				//Size of HashTable for unique document ids in kilobytes
	public static int MAXHASHSIZE = MAXHASHSIZE_KB * 1024; 	//Size of HashTable for unique document ids in bytes
	
	public static final String NUM_UNIQUE_SENTDOCUMENTS_KEY = "uniquedocs"; 
	public static int NUM_UNIQUE_SENTDOCUMENTS = 5000;
	public static final String DELETES_PER_CHECKPOINT_KEY = "deletespercheckpoint";
	public static int DELETES_PER_CHECKPOINT = 5000;

	public static final String DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION_KEY =  "mpcommunicator.receive.xslt.deleteorig";
	public static boolean DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION = true;

	public static final String EKARUS_CONVERSION_KEY =  "mpcommunicator.receive.ekarusconversion.enable";
	public static boolean EKARUS_CONVERSION = false;

	//Maps client id to its index in MultiClientList
	private static final TreeMap<Integer, Integer> mMapClientToIndex = new TreeMap<Integer, Integer>();
	
	public static String USE_PRETTY_PRINT_KEY = "xml.generator.pretty_print";
	public static boolean USE_PRETTY_PRINT = false;

	public static String LOG4J_TRIGGERDELAY_KEY = "mpcommunicator.log4j.triggerdelay";
	public static int LOG4J_TRIGGERDELAY = 600; 	//10 mins
	
	public static String getProperty(String pProp) {
		String result = null;
		if (mProp != null) {
			result = mProp.getProperty(pProp);
		}
		return result;
	}
	
	//------------------- Static methods -------------------------------
	public static void load() throws ConfigException {
		loadConfigFiles(true);
		loadKeystorePasswords();
	}
	
	public static void loadClient() throws ConfigException {
		loadConfigFiles(false);
	}
	
	public static void setDataDirAndFileStopFile() {

		FileInputStream lIN = null;
		Properties lProp = new Properties();

		if (MGConfig.ROOT_DIR_DATA != null) {
			return;
		}

		try {
			lIN = new FileInputStream(MGConfig.ROOT_DIR_APPLICATION + ".install4j/response.varfile");
			
			lProp.load(lIN);
			MGConfig.ROOT_DIR_DATA = lProp.getProperty("user_data_path");
			
			if (System.getProperty("os.name").startsWith("Windows")){
				//ensure a final path delimiter
				if (!MGConfig.ROOT_DIR_DATA.endsWith("\\")) {
					MGConfig.ROOT_DIR_DATA += "\\";
				}
 			} else {
			
				if(!MGConfig.ROOT_DIR_DATA.endsWith("/")) {
					MGConfig.ROOT_DIR_DATA += "/";
				}
			} 
			MGConfig.FILE_STOP_FILE = new File(MGConfig.ROOT_DIR_DATA + "data/mpcommunicator_stop");

		} catch (IOException ioEx) {
			
			System.out.println("F0511: Configurationfile not found [" + ioEx.getMessage() + "]");
		
		} finally {
			try {
				if (lIN != null) {
					lIN.close();
				}
			} catch (IOException ioEx) {
			}
		}
	}

	/**
	 * Returns absolute paths unchanged; relative paths are prefixed with
	 * MGConfig.ROOT_DIR_DATA 
	 * 
	 * @param path
	 * @return String
	 */
	public static String getAbsPath(String path) {
		if (System.getProperty("os.name").startsWith("Windows")){
			if (path.contains(":") || (path.startsWith("\\\\"))) {
				return path;
			} 
			return MGConfig.ROOT_DIR_DATA + path;
		}
		if (path.startsWith("/") || path.startsWith("smb://")) {
			return path;
		}
		return MGConfig.ROOT_DIR_DATA + path;
	}
	
	/**
	 * Alle CLIENT.xx.* Saetze einlesen.
	 *
	 * Supports multiple clients and old style single client config files.
	 *
	 *
	 * @param  pProp					Properties-Object
	 * @param  pLogConfig       flag wether configuration should be logged or silently loaded
	 * @return				true, wenn mindestens ein Client konfiguriert ist
	 *
	 * Supports old style single client config file without any Client.i.* Parameter
	 */
	private static boolean loadMultiClientList(Properties pProp, boolean pLogConfig) throws ConfigException {

		int lIndex = 0;
		String lPrefix = "";

		try {
			//Loop over all configuration parameters staring with CLIENT. and find out how many they are
			Pattern lPatternEAN = Pattern.compile("^CLIENT\\.(\\d+)\\.EAN$");
			Enumeration lPropKeys = pProp.propertyNames();
			while (lPropKeys.hasMoreElements()) {
				String lPropKey = (String) lPropKeys.nextElement();
				//look for all CLIENT.xx.EAN entries
				if (lPropKey.startsWith("CLIENT.")) { //case sensitive; use pattern
					Matcher lMatcher = lPatternEAN.matcher(lPropKey);
					if (lMatcher.matches()) {
						//Group one is the client id
						int lClientNo = Integer.parseInt(lMatcher.group(1));
						lPrefix = "CLIENT."+lClientNo;
						//Sanity check
						String lEAN = pProp.getProperty(lPrefix + ".EAN").trim();
						if (lEAN == null || lEAN.length() != 13) {
							continue;
						}
						//All required fields will be read
						MultiClientConfig lMCConf = new MultiClientConfig();
						lMCConf.setClientId(lClientNo);
						lMCConf.setEan(lEAN);
						lMCConf.setDocStatDir(getAbsPath(pProp.getProperty(lPrefix + ".DOCSTAT_DIR").trim()));
						lMCConf.setErrorDir(getAbsPath(pProp.getProperty(lPrefix + ".ERROR_DIR").trim()));
						lMCConf.setPartnerInfoFileName(getAbsPath(pProp.getProperty(lPrefix + ".PARTNER_FILE").trim()));
						lMCConf.setReceiveDir(getAbsPath(pProp.getProperty(lPrefix + ".RECEIVE_DIR").trim()));
						lMCConf.setReceiveTestDir(getAbsPath(pProp.getProperty(lPrefix + ".RECEIVETEST_DIR").trim()));
						
						String value = pProp.getProperty(lPrefix + ".RECEIVEORIG_DIR");
						if (value != null) {
							lMCConf.setReceiveOrigDir(getAbsPath(value.trim()));
						}
						
						value = pProp.getProperty(lPrefix + ".RECEIVEORIGTEST_DIR");
						if (value != null) {
							lMCConf.setReceiveOrigTestDir(getAbsPath(value.trim()));
						}
						
						lMCConf.setSendDir(getAbsPath(pProp.getProperty(lPrefix + ".SEND_DIR").trim()));
						//Optional parameter
						lMCConf.setSendArchiveDir(getAbsPath(
								pProp.getProperty(lPrefix + ".SENDARCHIVE_DIR", lMCConf.getSendDir() + "/archive").trim()));
						if (lMCConf.isValid()) {
							mMapClientToIndex.put(new Integer(lClientNo), new Integer(lIndex));
							MultiClientList.add(lMCConf);
							//Populate corresponding entries to MultiClientList
							ReceiveValidatorConfigList.add(
									new ReceiveValidatorConfig(lMCConf.getEan()));
							ReceiveModifierConfigList.add(
									new ReceiveModifierConfig(lMCConf.getEan()));
							lIndex++;
							if (MultiClientList.size() == 1) {
								//Sets old style single client config parameters as well
								MGConfig.MGLIGHT_RECEIVE_DIR = lMCConf.getReceiveDir();
								MGConfig.MGLIGHT_RECEIVE_TEST_DIR = lMCConf.getReceiveTestDir();
								MGConfig.MGLIGHT_PARTNER_FILE = lMCConf.getPartnerInfoFileName();
								MGConfig.MGLIGHT_SEND_DIR = lMCConf.getSendDir();
								MGConfig.MGLIGHT_ERROR_DIR = lMCConf.getErrorDir();
								MGConfig.DOCS_STATE_OUTPUTDIR = lMCConf.getDocStatDir();
							}
						} else {
							mLog.warn("W0507 Invalid MultiClientConfig discarded [" + 
									lMCConf.toString() + "]");
						}
					}
				}
			}
			//Multiple Directory/Plugin- and Xslt-/Xsd-Mappings per client possible
			Pattern lPatternSendCtrlDir = Pattern.compile("^CLIENT\\.(\\d+)\\.DIR\\.(\\d+)$");
			Pattern lPatternXsltXsd = Pattern.compile("^CLIENT\\.(\\d+)\\.XSLT\\.(\\d+)\\.DOCTYPE$");
			lPropKeys = pProp.propertyNames();
			while (lPropKeys.hasMoreElements()) {
				String lPropKey = (String) lPropKeys.nextElement();
				//look for all CLIENT.xx.DIR.yy and CLIENT.xx.XSLT.yy.DOCTYPE entries
				if (lPropKey.startsWith("CLIENT.")) { //case sensitive; use pattern				
					Matcher lMatcherSendCtrlDir = lPatternSendCtrlDir.matcher(lPropKey);
					Matcher lMatcherXsltXsd = lPatternXsltXsd.matcher(lPropKey);
					MultiClientConfig lMCConf;
					if (lMatcherSendCtrlDir.matches()) {
						//Group one is the client id
						int lClientNo = Integer.parseInt(lMatcherSendCtrlDir.group(1));
						//Get MultiClientConfig from MultiClientList for client
						//Lookup via mMapClientToIndex
						Object lEntry = mMapClientToIndex.get(new Integer(lClientNo));
						//Entries of unknown clients are skipped
						if (lEntry == null) {
							continue;
						} else {
							lIndex = ((Integer) lEntry).intValue();
							lMCConf = MultiClientList.get(lIndex);
							//Group two is the config id
							int lSendCtrlConfigId = Integer.parseInt(lMatcherSendCtrlDir.group(2)); 
							lPrefix = "CLIENT."+lClientNo+".DIR."+lSendCtrlConfigId;
							//All required fields will be read, when setting the bean values
							MultiClientSendCtrlConfig lMCSCConf = new MultiClientSendCtrlConfig();
							lMCSCConf.setSendCtrlConfigId(lSendCtrlConfigId);
							lMCSCConf.setPath(getAbsPath(pProp.getProperty(lPrefix).trim()));
							//Optional parameter - values set to null excluded
							String plugin = pProp.getProperty(lPrefix + ".PLUGIN");
							if (plugin != null) {
								lMCSCConf.setPlugin(plugin.trim());
							}
							String docattr = pProp.getProperty(lPrefix + ".DOCATTR");
							if (docattr != null) {
								lMCSCConf.setDocAttr(docattr.trim());
							}
							String docprinted = pProp.getProperty(lPrefix + ".DOCPRINTED");
							if (docprinted != null) {
								lMCSCConf.setDocPrinted(docprinted.trim());
							}
							String disttype = pProp.getProperty(lPrefix + ".DISTTYPE");
							if (disttype != null) {
								lMCSCConf.setDistType(disttype.trim());
							}
							String printlanguage = pProp.getProperty(lPrefix + ".PRINTLANGUAGE");
							if (printlanguage != null) {
								lMCSCConf.setPrintLanguage(printlanguage.trim());
							}
							String trustcenterean = pProp.getProperty(lPrefix + ".TRUSTCENTEREAN");
							if (trustcenterean != null) {
								lMCSCConf.setTrustCenterEan(trustcenterean.trim());
							}
							String ispaperinvoice = pProp.getProperty(lPrefix + ".ISPAPERINVOICE");
							if (ispaperinvoice != null) {
								lMCSCConf.setIsPaperInvoice(ispaperinvoice.trim());
							}	
							String schemaID = pProp.getProperty(lPrefix + ".SCHEMAID");
							if (schemaID != null) {
								lMCSCConf.setSchemaID(schemaID.trim());
							}							
							if (lMCSCConf.isValid()) {
								lMCConf.getSendCtrlConfigList().put(lSendCtrlConfigId, lMCSCConf);
							} else {
								mLog.warn("W0509 Invalid MultiClientSendCtrlConfig discarded [" + 
										lMCSCConf.toString() + "]");
							}
						}
					} else if (lMatcherXsltXsd.matches()) {
						//Group one is the client id
						int lClientNo = Integer.parseInt(lMatcherXsltXsd.group(1));
						//Get MultiClientConfig from MultiClientList for client
						//Lookup via mMapClientToIndex
						Object lEntry = mMapClientToIndex.get(new Integer(lClientNo));
						//Entries of unknown clients are skipped
						if (lEntry == null) {
							continue;
						} else {
							lIndex = ((Integer) lEntry).intValue();
							lMCConf = MultiClientList.get(lIndex);
							//Group two is the config id
							int lXsltConfigId = Integer.parseInt(lMatcherXsltXsd.group(2));
							lPrefix = "CLIENT."+lClientNo+".XSLT."+lXsltConfigId;
							//All required fields will be read, when setting the bean values
							MultiClientXsltConfig lMCXConf = new MultiClientXsltConfig();
							lMCXConf.setXsltConfigId(lXsltConfigId);
							//trim & toLowerCase xsd file name
							String xsd = pProp.getProperty(lPropKey); //CLIENT.xx.XSLT.yy.DOCTYPE
							if (xsd != null) {
								xsd = xsd.toLowerCase().trim();
								lMCXConf.setXsd(xsd);
							}
							//Optional parameter - values set to null excluded
							String xslt = pProp.getProperty(lPrefix + ".XSLT");
							if (xslt != null) {
								lMCXConf.setXslt(getAbsPath(xslt.trim()));
							}
							if (lMCXConf.isValid()) {
								lMCConf.getXsltConfigList().put(xsd, lMCXConf);	//map xsd name to MultiClientXsltConfig
							} else {
								mLog.warn("W0509 Invalid MultiClientXsltConfig discarded [" + 
										lMCXConf.toString() + "]");
							}
						}
					}
				}
			}
			if (pLogConfig) {
				//Output result
				for (int i=0; i<MultiClientList.size(); i++) {
					MultiClientConfig lMCConf = MultiClientList.get(i);
					mLog.info("I0508 Added MultiClientConfig[" + lMCConf.toString() + "]");
					//Documentation step 4: print out all entries within the receive_validator.config file
					if (i == 0){
						ReceiveValidatorConfig.outputProperties();
						//Documentation step 6: print out all entries within the receive_modifier.config file
						ReceiveModifierConfig.outputProperties();
					}
				}
			}
		} catch (Exception e) {
			throw new ConfigException("F0510: Some config. property of [" + 
					lPrefix + 
					"] missing or faulty [" + e.getMessage() + "]");
		}
		return (MultiClientList.size() > 0);
	}
	
	/**
	 * Constructs one pseudo client config based on old-style single-client mpcommunicator.config properties.
	 * The first client config in MultiClientList contains reference to this configuration. 
	 * 
	 * @param  pProp					Properties-Object
	 */	
	private static void loadOldStyleClient(Properties pProp) {

			MGConfig.MGLIGHT_RECEIVE_DIR =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("mpcommunicator.receive.dir", MGConfig.MGLIGHT_RECEIVE_DIR));
			MGConfig.MGLIGHT_RECEIVE_DIR =
				FileUtils.normalize(pProp.getProperty(
						"mpcommunicator.receive.dir.absolute", MGConfig.MGLIGHT_RECEIVE_DIR));

			MGConfig.MGLIGHT_RECEIVE_TEST_DIR =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("mpcommunicator.receive.test.dir", MGConfig.MGLIGHT_RECEIVE_TEST_DIR));
			MGConfig.MGLIGHT_RECEIVE_TEST_DIR =
				FileUtils.normalize(pProp.getProperty(
						"mpcommunicator.receive.test.dir.absolute", MGConfig.MGLIGHT_RECEIVE_TEST_DIR));
			
			MGConfig.MGLIGHT_PARTNER_FILE =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("mpcommunicator.partner.file", MGConfig.MGLIGHT_PARTNER_FILE));
			MGConfig.MGLIGHT_PARTNER_FILE =
				FileUtils.normalize(pProp.getProperty(
						"mpcommunicator.partner.file.absolute", MGConfig.MGLIGHT_PARTNER_FILE));
			
			MGConfig.MGLIGHT_SEND_DIR =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("mpcommunicator.send.dir", MGConfig.MGLIGHT_SEND_DIR));
			MGConfig.MGLIGHT_SEND_DIR =
				FileUtils.normalize(pProp.getProperty(
						"mpcommunicator.send.dir.absolute", MGConfig.MGLIGHT_SEND_DIR));
			
			MGConfig.MGLIGHT_ERROR_DIR =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("mpcommunicator.error.dir", MGConfig.MGLIGHT_ERROR_DIR));
			MGConfig.MGLIGHT_ERROR_DIR =
				FileUtils.normalize(pProp.getProperty(
						"mpcommunicator.error.dir.absolute", MGConfig.MGLIGHT_ERROR_DIR));

			MGConfig.DOCS_STATE_OUTPUTDIR =
				FileUtils.normalize(ROOT_DIR_DATA +
						pProp.getProperty("DOCS_STATE_OUTPUTDIR", MGConfig.DOCS_STATE_OUTPUTDIR));
			
			// (CLIENT.xx.EAN)
			MGConfig.MGLIGHT_SENDER_EAN =
					mProp.getProperty("mpcommunicator.sender.ean", 
							MGConfig.MGLIGHT_SENDER_EAN);
			
			//Build MultiClientConfig for old style client based on config.properties settings
			MultiClientConfig lMCConf = new MultiClientConfig();
			//lClientNo is treated as "0"
			lMCConf.setClientId(0);
			lMCConf.setEan(MGConfig.MGLIGHT_SENDER_EAN); 
			lMCConf.setDocStatDir(MGConfig.DOCS_STATE_OUTPUTDIR);
			lMCConf.setErrorDir(MGConfig.MGLIGHT_ERROR_DIR);
			lMCConf.setPartnerInfoFileName(MGConfig.MGLIGHT_PARTNER_FILE);
			lMCConf.setReceiveDir(MGConfig.MGLIGHT_RECEIVE_DIR);
			lMCConf.setReceiveTestDir(MGConfig.MGLIGHT_RECEIVE_TEST_DIR);
			lMCConf.setSendDir(MGConfig.MGLIGHT_SEND_DIR);
			lMCConf.setSendArchiveDir(MGConfig.MGLIGHT_SEND_DIR + "/archive");

			if (lMCConf.isValid()) {
				mMapClientToIndex.put(new Integer(0), new Integer(MultiClientList.size()));
				MultiClientList.add(lMCConf);
				//Populate corresponding entries to MultiClientList
				ReceiveValidatorConfigList.add(
						new ReceiveValidatorConfig(lMCConf.getEan()));
				ReceiveModifierConfigList.add(
						new ReceiveModifierConfig(lMCConf.getEan()));
				mLog.info("I0505 Added OldStyleMultiClientConfig[" + 
						lMCConf.toString() + "]");
			} else {
				mLog.warn("W0506 Invalid OldStyleMultiClientConfig[" + 
						lMCConf.toString() + "]");
			}
	}
	
	/**
	 * Property-File einlesen.
	 * In allgemeine MGConfig nur holen, was nicht bereits in prop File ist. 
	 */
	public static void loadConfigFiles(boolean pLogConfig) throws ConfigException {
		FileInputStream lIN = null;

		mProp = new Properties();
		try {
			lIN = new FileInputStream(MGConfig.ROOT_DIR_DATA + MGConfig.CONFIGFILE);
			mProp.load(lIN);
			
			//Documentation step 3: read in the receive_validator.config file
			ReceiveValidatorConfig.load(MGConfig.ROOT_DIR_DATA+ MGConfig.RECEIVE_VALIDATOR_CONFIGFILE);
			
			//Documentation step 5: read in the receive_modifier.config file
			ReceiveModifierConfig.load(MGConfig.ROOT_DIR_DATA+ MGConfig.RECEIVE_MODIFIER_CONFIGFILE);
			
			// (CLIENT.xx.EAN)
			MGConfig.MGLIGHT_SENDER_EAN =
					mProp.getProperty("mpcommunicator.sender.ean", 
							MGConfig.MGLIGHT_SENDER_EAN);
			
			// before the client list: its XSLT check may already read an SMB share
			Enumeration lPropKeys = mProp.propertyNames();
			while (lPropKeys.hasMoreElements()) {
				String lPropKey = (String) lPropKeys.nextElement();
				if (lPropKey.startsWith("jcifs.")) {
					USE_JCIFS = true;
					Config.setProperty(
							lPropKey,
							mProp.getProperty(lPropKey));
				}
			}
			
			//Read optional client settings
			if (!loadMultiClientList(mProp,pLogConfig)) {
				//If there were no client configurations (only old style primary client in config.properties)
				loadOldStyleClient(mProp);			
			}
			
			// nur einmalige db
			DBNAME = MGConfig.ROOT_DIR_DATA + "config/db/mpcommunicatordb";
			
			SSL_DEBUG_ENABLE = mProp.getProperty(
					SSL_DEBUG_ENABLE_KEY, SSL_DEBUG_ENABLE);
			//eHealth Receiver switch
			String lPARSE_RECEIVER = mProp.getProperty(
					PARSE_RECEIVER_KEY, "false");
			PARSE_RECEIVER = "true".equalsIgnoreCase(lPARSE_RECEIVER);
			RECEIVER_EANLIST = mProp.getProperty(RECEIVER_EANLIST_KEY, "none");
			UNKNOWN_RECEIVER_SUBDIR = mProp.getProperty(UNKNOWN_RECEIVER_SUBDIR_KEY, UNKNOWN_RECEIVER_SUBDIR);
			
			String lDOCS_STATE_NBR_OD_ENTRIES = mProp.getProperty(
					DOCS_STATE_NBR_OD_ENTRIES_MAX_KEY, 
					Integer.toString(MGConfig.DOCS_STATE_NBR_OD_ENTRIES));
			String lDOCS_STATE_INITIAL_DAYS = mProp.getProperty(
					DOCS_STATE_INITIAL_DAYS_KEY, 
					Integer.toString(MGConfig.DOCS_STATE_INITIAL_DAYS));
			
			try {			
				MGConfig.DOCS_STATE_NBR_OD_ENTRIES = Integer.parseInt(lDOCS_STATE_NBR_OD_ENTRIES);
				MGConfig.DOCS_STATE_INITIAL_DAYS = Integer.parseInt(lDOCS_STATE_INITIAL_DAYS);
			} catch (Exception e) {
				throw new ConfigException("F0501: Property value is not a number[" + e.getMessage() + "]");
			}
			if (MGConfig.DOCS_STATE_NBR_OD_ENTRIES > MGConfig.DOCS_STATE_NBR_OD_ENTRIES_MAX) { 
				MGConfig.DOCS_STATE_NBR_OD_ENTRIES = MGConfig.DOCS_STATE_NBR_OD_ENTRIES_MAX;
			}
			if (MGConfig.DOCS_STATE_INITIAL_DAYS > MGConfig.DOCS_STATE_INITIAL_DAYS_MAX) {
				MGConfig.DOCS_STATE_INITIAL_DAYS = MGConfig.DOCS_STATE_INITIAL_DAYS_MAX;
			}
			//RMI-support
			MGConfig.RMISERVERIP = 
					mProp.getProperty(RMISERVERIP_KEY, MGConfig.RMISERVERIP);
			MGConfig.RMISERVICENAME = 
					mProp.getProperty(RMISERVICENAME_KEY, MGConfig.RMISERVICENAME);
			MGConfig.RMISERVICE_ENABLE = 
					mProp.getProperty(RMISERVICE_ENABLE_KEY, MGConfig.RMISERVICE_ENABLE);

			MGConfig.MGLIGHT_SEND_ENABLE =
					mProp.getProperty(MGLIGHT_SEND_ENABLE_KEY,
							MGConfig.MGLIGHT_SEND_ENABLE);
			MGConfig.MGLIGHT_RECEIVE_ENABLE =
					mProp.getProperty(MGLIGHT_RECEIVE_ENABLE_KEY,
							MGConfig.MGLIGHT_RECEIVE_ENABLE);
			MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE =
					mProp.getProperty(MGLIGHT_PARTNERUPDATE_ENABLE_KEY,
							MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE);
			MGConfig.MGLIGHT_FILESTOP_ENABLE =
					mProp.getProperty(MGLIGHT_FILESTOP_ENABLE_KEY,
							MGConfig.MGLIGHT_FILESTOP_ENABLE);
			MGConfig.MGLIGHT_CONSOLESTOP_ENABLE =
					mProp.getProperty(MGLIGHT_CONSOLESTOP_ENABLE_KEY,
							MGConfig.MGLIGHT_CONSOLESTOP_ENABLE);
			MGConfig.MGLIGHT_GETDOCSTATE_ENABLE =
					mProp.getProperty(MGLIGHT_GETDOCSTATE_ENABLE_KEY,
							MGConfig.MGLIGHT_GETDOCSTATE_ENABLE);
			MGConfig.MGLIGHT_SENDARCHIVE_ENABLE =
					(mProp.getProperty(
							MGLIGHT_SENDARCHIVE_ENABLE_KEY,
							new Boolean(MGConfig.MGLIGHT_SENDARCHIVE_ENABLE).toString()
							)).equals("true");
			MGConfig.MGLIGHT_WRITESENDCONTROL_ENABLE =
					(mProp.getProperty(
							MGLIGHT_WRITESENDCONTROL_ENABLE_KEY,
							new Boolean(MGConfig.MGLIGHT_WRITESENDCONTROL_ENABLE).toString()
							)).equals("true");
			MGConfig.MGLIGHT_MEDIPORT_IP =
					mProp.getProperty(MGLIGHT_MEDIPORT_IP_KEY,
							MGConfig.MGLIGHT_MEDIPORT_IP);
			MGConfig.MGLIGHT_SENDER_CONTROLFILE =
					mProp.getProperty(MGLIGHT_SENDER_CONTROLFILE_KEY,
							MGConfig.MGLIGHT_SENDER_CONTROLFILE);
			
			
			//Document validation against xsd files
			MGConfig.XML_VALIDATION_ENABLE =
					mProp.getProperty(
							MGConfig.XML_VALIDATION_ENABLE_KEY,
							MGConfig.XML_VALIDATION_ENABLE);

			try {
				MGConfig.XML_VALIDATION_ABORT_LEVEL = 
						Integer.parseInt(mProp.getProperty(
								MGConfig.XML_VALIDATION_ABORT_LEVEL_KEY,
								Integer.toString(MGConfig.XML_VALIDATION_ABORT_LEVEL)));
				
				MGConfig.XML_VALIDATION_REPORT_LEVEL = 
						Integer.parseInt(mProp.getProperty(
								MGConfig.XML_VALIDATION_REPORT_LEVEL_KEY,
								Integer.toString(MGConfig.XML_VALIDATION_REPORT_LEVEL)));
				
				MGConfig.RMISERVERPORT =
						Integer.parseInt(mProp.getProperty(RMISERVERPORT_KEY,
								Integer.toString(MGConfig.RMISERVERPORT)));
				MGConfig.MGLIGHT_SEND_POLL_INTERVAL =
						Integer.parseInt(mProp.getProperty(MGLIGHT_SEND_POLL_INTERVAL_KEY,
								Integer.toString(MGConfig.MGLIGHT_SEND_POLL_INTERVAL)));
				MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL =
						Integer.parseInt(mProp.getProperty(MGLIGHT_RECEIVE_POLL_INTERVAL_KEY,
								Integer.toString(MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL)));
				
				MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL =
						Integer.parseInt(mProp.getProperty(MGLIGHT_PARTNER_UPDATE_INTERVAL_KEY,
								Integer.toString(MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL)));
				MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL =
						Integer.parseInt(mProp.getProperty(MGLIGHT_GETDOCSTATE_POLL_INTERVAL_KEY,
								Integer.toString(MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL)));
				
				MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME = Integer.parseInt(mProp.getProperty(
						MGLIGHT_SENDARCHIVE_MAXTIME_KEY,
						Integer.toString(MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME)));
				MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(
						MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_KEY,
						Integer.toString(MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL)));
				
				MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL =
						Integer.parseInt(mProp.getProperty(MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_KEY,
								Integer.toString(MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL)));
			} catch (NumberFormatException nfEx) {
				throw new ConfigException("F0501: Property value is not a number[" + nfEx.getMessage() + "]");
			}
			
			MGConfig.MGLIGHT_SEND_CRON =
					mProp.getProperty(MGLIGHT_SEND_CRON_KEY,
							MGConfig.MGLIGHT_SEND_CRON);
			MGConfig.MGLIGHT_RECEIVE_CRON =
					mProp.getProperty(MGLIGHT_RECEIVE_CRON_KEY,
							MGConfig.MGLIGHT_RECEIVE_CRON);
			MGConfig.MGLIGHT_PARTNER_UPDATE_CRON =
					mProp.getProperty(MGLIGHT_PARTNER_UPDATE_CRON_KEY,
							MGConfig.MGLIGHT_PARTNER_UPDATE_CRON);
			MGConfig.MGLIGHT_GETDOCSTATE_CRON =
					mProp.getProperty(MGLIGHT_GETDOCSTATE_CRON_KEY,
							MGConfig.MGLIGHT_GETDOCSTATE_CRON);
			MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON =
					mProp.getProperty(MGLIGHT_SENDARCHIVE_DELETE_CRON_KEY,
							MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON);
			MGConfig.MGLIGHT_WRITESENDCONTROL_CRON =
					mProp.getProperty(MGLIGHT_WRITESENDCONTROL_CRON_KEY,
							MGConfig.MGLIGHT_WRITESENDCONTROL_CRON);

			
			if (MGConfig.MGLIGHT_SEND_POLL_INTERVAL<MGLIGHT_SEND_POLL_INTERVAL_MIN) {
				MGConfig.MGLIGHT_SEND_POLL_INTERVAL=MGLIGHT_SEND_POLL_INTERVAL_MIN;
			}
			if (MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL<MGLIGHT_RECEIVE_POLL_INTERVAL_MIN) {
				MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL=MGLIGHT_RECEIVE_POLL_INTERVAL_MIN;
			}
			if (MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL<MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN) {
				MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL=MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN;
			}
			if (MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL<MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN) {
				MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL=MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN;
			}
			
			if (MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME<MGLIGHT_SENDARCHIVE_MAXTIME_MIN) {
				MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME=MGLIGHT_SENDARCHIVE_MAXTIME_MIN;
			}
						
			if (MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL<MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN) {
				MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL=MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN;
			}

			if (MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL<MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN) {
				MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL=MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN;
			}

			MGConfig.MGATEWAYDN = mProp.getProperty(
					MGATEWAYDN_KEY, MGConfig.MGATEWAYDN);
			
			//KeyStore basisname verwendet und mit aktueller gln vervollstaendigt
			int idx = MGConfig.MGATEWAYDN.indexOf("EAN");
			String lEAN = MGConfig.MGATEWAYDN.substring(idx+3, idx+16);
			MGConfig.KEYSTORENAME = MGConfig.ROOT_DIR_DATA + mProp.getProperty(KEYSTORENAME_KEY, MGConfig.KEYSTORENAME);
			MGConfig.KEYSTORENAME = MGConfig.KEYSTORENAME.replaceFirst("xxxxxxxxxxxxx", lEAN);
			MGConfig.KEYSTOREPASSWORDFILE = MGConfig.ROOT_DIR_APPLICATION +
					mProp.getProperty(KEYSTOREPASSWORDFILE_KEY, MGConfig.KEYSTOREPASSWORDFILE);
			
			MGConfig.MEDIPORT_GETADRBOOKINFO = 
					mProp.getProperty(MEDIPORT_GETADRBOOKINFO_KEY, MGConfig.MEDIPORT_GETADRBOOKINFO);
			MGConfig.MEDIPORT_GETPARTNER = 
					mProp.getProperty(MEDIPORT_GETPARTNER_KEY, MGConfig.MEDIPORT_GETPARTNER);
			MGConfig.MEDIPORT_POSTDOCUMENT = 
					mProp.getProperty(MEDIPORT_POSTDOCUMENT_KEY, MGConfig.MEDIPORT_POSTDOCUMENT);
			MGConfig.MEDIPORT_GETDOCLIST = 
					mProp.getProperty(MEDIPORT_GETDOCLIST_KEY, MGConfig.MEDIPORT_GETDOCLIST);
			MGConfig.MEDIPORT_GETDOCUMENT = 
					mProp.getProperty(MEDIPORT_GETDOCUMENT_KEY, MGConfig.MEDIPORT_GETDOCUMENT);
			MGConfig.MEDIPORT_SETSTATUS = 
					mProp.getProperty(MEDIPORT_SETSTATUS_KEY, MGConfig.MEDIPORT_SETSTATUS);

			String lMEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER =
					mProp.getProperty(MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER_KEY,
							Boolean.toString(MGConfig.MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER));
			
			MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER = !"false".equalsIgnoreCase(lMEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER);
			if (!MEDIPORT_GETPARTNER_INCLUSIVEPRINTCENTER) {
				mLog.info("I0522 InclusivePrintCenter parameter of GetPartner servlet omitted");
			}	
					
			//DocRep start
			MGConfig.SCHEMADIR = mProp.getProperty(SCHEMADIR_KEY, MGConfig.SCHEMADIR);
			if(!SCHEMADIR.endsWith("/")) {  //Make it easy for later use...
				MGConfig.SCHEMADIR += "/";
			}
			//DocRep end
			try {
				MGConfig.MGLIGHT_MEDIPORT_PORT =
					Integer.parseInt(mProp.getProperty(MGLIGHT_MEDIPORT_PORT_KEY,
							Integer.toString(MGConfig.MGLIGHT_MEDIPORT_PORT)));			


				MGConfig.PROXYIP = mProp.getProperty(
						PROXYIP_KEY, MGConfig.PROXYIP);
				MGConfig.PROXYPORT =
					Integer.parseInt(mProp.getProperty(PROXYPORT_KEY,
							Integer.toString(MGConfig.PROXYPORT)));			
				MGConfig.USEPROXY = new Boolean(mProp.getProperty(USEPROXY_KEY));
				MGConfig.PROXY_AUTH_USE =
						new Boolean(mProp.getProperty(PROXY_AUTH_USE_KEY));
				MGConfig.PROXY_AUTH_USERNAME = mProp.getProperty(
						PROXY_AUTH_USERNAME_KEY, MGConfig.PROXY_AUTH_USERNAME);
				MGConfig.PROXY_AUTH_PASSWORD = mProp.getProperty(
						PROXY_AUTH_PASSWORD_KEY, MGConfig.PROXY_AUTH_PASSWORD);
				MGConfig.MAXVALIDATIONLOGENTRIES = Integer.parseInt(
						mProp.getProperty(
								MAXVALIDATIONLOGENTRIES_KEY,
								Integer.toString(MGConfig.MAXVALIDATIONLOGENTRIES)));

				MGConfig.MAXHASHSIZE = 1024 * 	//KB to B
						Integer.parseInt(mProp.getProperty(MAXHASHSIZE_KEY, 
								Integer.toString(MGConfig.MAXHASHSIZE_KB)));
				MGConfig.CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL =
						Integer.parseInt(mProp.getProperty(
								CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL_KEY,
								Integer.toString(MGConfig.CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL)));
				MGConfig.NUM_UNIQUE_SENTDOCUMENTS =
						Integer.parseInt(
								mProp.getProperty(
										NUM_UNIQUE_SENTDOCUMENTS_KEY,
										Integer.toString(MGConfig.NUM_UNIQUE_SENTDOCUMENTS)));
				MGConfig.DELETES_PER_CHECKPOINT =
						Integer.parseInt(
								mProp.getProperty(
										DELETES_PER_CHECKPOINT_KEY,
										Integer.toString(MGConfig.DELETES_PER_CHECKPOINT)));
				MGConfig.LOG4J_TRIGGERDELAY =
						Integer.parseInt(mProp.getProperty(LOG4J_TRIGGERDELAY_KEY,
								Integer.toString(MGConfig.LOG4J_TRIGGERDELAY)));
			} catch (NumberFormatException nfEx) {
				throw new ConfigException("F0501: Property value is not a number[" + nfEx.getMessage() + "]");
			}
			// Check intermediate EAN(s) of sent documents
			String lCHECK_SEND_INTERMEDIATE = mProp.getProperty(
					CHECK_SEND_INTERMEDIATE_KEY,
					Boolean.toString(CHECK_SEND_INTERMEDIATE));
			CHECK_SEND_INTERMEDIATE = !"false".equalsIgnoreCase(lCHECK_SEND_INTERMEDIATE);

			if (!CHECK_SEND_INTERMEDIATE) {
				mLog.info("I0512 Verification of intermediate/via EAN(s) of sent documents disabled");
			}	
			// Fix wrong intermediate EAN(s) of sent documents
			String lFIX_SEND_INTERMEDIATE = mProp.getProperty(
					FIX_SEND_INTERMEDIATE_KEY,
					Boolean.toString(FIX_SEND_INTERMEDIATE));
			FIX_SEND_INTERMEDIATE = "true".equalsIgnoreCase(lFIX_SEND_INTERMEDIATE);

			if (FIX_SEND_INTERMEDIATE) {
				mLog.info("I0520 Fixing of wrong intermediate/via EAN(s) of sent documents enabled");
			}	
			
			// Fix wrong intermediate EAN(s) of received documents
			String lFIX_RECEIVE_INTERMEDIATE = mProp.getProperty(
					FIX_RECEIVE_INTERMEDIATE_KEY,
					Boolean.toString(FIX_RECEIVE_INTERMEDIATE));
			FIX_RECEIVE_INTERMEDIATE = !"false".equalsIgnoreCase(lFIX_RECEIVE_INTERMEDIATE);

			if (!FIX_RECEIVE_INTERMEDIATE) {
				mLog.debug("D0521 Fixing of wrong intermediate/via EAN(s) of received documents disabled");
			}	
			
			String lVALIDATE_SENTDOCUMENTS =
					mProp.getProperty(
							VALIDATE_SENTDOCUMENTS_KEY,
							Boolean.toString(VALIDATE_SENTDOCUMENTS));
			VALIDATE_SENTDOCUMENTS = !"false".equalsIgnoreCase(lVALIDATE_SENTDOCUMENTS);

			if (!VALIDATE_SENTDOCUMENTS) {
				mLog.info("I0513 Validation of sent documents disabled");
			}	

			String lCHECK_SENTDOCUMENTS_UNIQUE =
					mProp.getProperty(
							CHECK_SENTDOCUMENTS_UNIQUE_KEY,
							Boolean.toString(CHECK_SENTDOCUMENTS_UNIQUE));
			CHECK_SENTDOCUMENTS_UNIQUE = !"false".equalsIgnoreCase(lCHECK_SENTDOCUMENTS_UNIQUE);

			if (!CHECK_SENTDOCUMENTS_UNIQUE) {
				mLog.info("I0514 Uniqueness-check of sent documents disabled");
			}	

			String lCHECK_SENTDOCUMENTS_ADDRBOOK =
					mProp.getProperty(
							CHECK_SENTDOCUMENTS_ADDRBOOK_KEY,
							Boolean.toString(CHECK_SENTDOCUMENTS_ADDRBOOK));
			CHECK_SENTDOCUMENTS_ADDRBOOK = !"false".equalsIgnoreCase(lCHECK_SENTDOCUMENTS_ADDRBOOK);

			if (!CHECK_SENTDOCUMENTS_ADDRBOOK) {
				mLog.info("I0517 AddrBook-check of sent documents disabled");
			}	

			String lDELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION =
					mProp.getProperty(
							DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION_KEY,
							Boolean.toString(DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION));
			DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION = 
					!"false".equalsIgnoreCase(lDELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION);

			if (!DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION) {
				mLog.info("I0515 Deletion of original received documents after xslt transformation disabled");
			}	

			String lEKARUS_CONVERSION =
					mProp.getProperty(EKARUS_CONVERSION_KEY,
							Boolean.toString(EKARUS_CONVERSION));
			EKARUS_CONVERSION = "true".equalsIgnoreCase(lEKARUS_CONVERSION);

			if (EKARUS_CONVERSION) {
				mLog.info("I0516 eKARUS to XML4.3 conversion enabled");
			}	

			String lUSE_PRETTY_PRINT =
					mProp.getProperty(USE_PRETTY_PRINT_KEY,
							Boolean.toString(USE_PRETTY_PRINT));
			USE_PRETTY_PRINT = "true".equalsIgnoreCase(lUSE_PRETTY_PRINT);
			
		} catch (IOException ioEx) {
			
			throw new ConfigException("F0503: Configurationfile not found. [" + ioEx.getMessage() + "]");
		
		} finally {
		
			try {
				if (lIN != null) {
					lIN.close();
				}
			} catch (IOException ioEx) {
			
			}
		}
	}		


	protected static void loadKeystorePasswords() throws ConfigException {
		File lKs = new File(KEYSTOREPASSWORDFILE);
		if (!lKs.exists()) {
			throw new ConfigException("F0502: The KEYSTOREPASSWORDFILE[" + KEYSTOREPASSWORDFILE + "] does not exist.");
		}
		Utility lUtil = new Utility();
		KEYSTOREPASSW = lUtil.decryptFromFile(lKs);
		if (null == KEYSTOREPASSW) {
			throw new ConfigException("F0504: Decrypt of KEYSTOREPASSWORDFILE[" + KEYSTOREPASSWORDFILE + "] failed.");
		}
	}
	
	public static MultiClientConfig getMCC(int clientId) {
		Integer index = mMapClientToIndex.get(clientId);
		if (index != null) {
			return MultiClientList.get(index);
		} else {
			return null;
		}
	}

}
