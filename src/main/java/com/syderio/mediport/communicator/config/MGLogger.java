/*
 * Sets up log4j when the class is first initialized: the static block sets two system properties,
 * writes a default logger property file under the data directory if none exists, and then
 * configures log4j from that file. store builds that file from the public static fields, so their
 * values only take effect once a file is written and later read by PropertyConfigurator. load has
 * no body; calling it just triggers class initialization, which is the only point where
 * configuration happens.
 */
package com.syderio.mediport.communicator.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Configures the log4j logging.
 *
 *
 */
public class MGLogger
{
    /**
     * Appended straight to MGConfig.ROOT_DIR_DATA with no separator added, so that value must
     * supply its own trailing separator.
     */
    protected static final String CONFIGLOG = "config" + "/" + "mpcommunicator" + ".logger";
    public static final String LOGPATH = "log";

    private static Logger mLog;

    /**
     * Root level WARN with both appenders; the package category written from ROOT_PACKAGE lets
     * INFO messages from the communicator's own classes through as well.
     */
    public static String ROOT_LOGGER = "WARN, A1, A2";
    public static String ROOT_PACKAGE = "INFO";

    public static String A1 = "org.apache.log4j.RollingFileAppender";
    public static String A1_FILE = "data/" + LOGPATH + "/" + "mpcommunicator" + ".log";
    /**
     * The file rolls over at 500 KB and three backups are kept, so at most four log files exist at
     * once.
     */
    public static String A1_MAXFILESIZE = "500KB";
    public static int A1_MAXBACKUPINDEX = 3;
    public static String A1_LAYOUT = "org.apache.log4j.PatternLayout";
    /**
     * ISO 8601 timestamp, nested diagnostic context, level padded to five characters, then message
     * and line end.
     */
    public static String A1_LAYOUTCONVPATTERN = "%d{ISO8601} %-1x %-5p - %m%n";

    public static String A2 = "org.apache.log4j.ConsoleAppender";
    public static String A2_LAYOUT = "org.apache.log4j.PatternLayout";
    public static String A2_LAYOUTCONVPATTERN = "%d{ISO8601} %-1x %-5p - %m%n";

    /**
     * Initializes the Logger.
     */
    static
    {
    	MGConfig.setDataDirAndFileStopFile();
    	// Set before PropertyConfigurator reads the file, so a hand-edited file can refer to it as
    	// a log4j variable.
    	System.setProperty("mpcommunicator.datadir", MGConfig.ROOT_DIR_DATA);
        //default sax parser
        System.setProperty("javax.xml.parsers.SAXParserFactory",
                          "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");
        
        File lLogFile = new File(MGConfig.ROOT_DIR_DATA + CONFIGLOG);
        boolean lExists = lLogFile.exists();

        // An existing file is never overwritten here, so edits to it survive restarts and changed
        // defaults only reach a fresh data directory.
        if (!lExists)
        {
            System.out.println("W0601: Property file not found. Create a new one.");
            // Runs during class initialization; the static fields above are declared before this
            // block, so they already hold their values when store reads them.
            MGLogger.store();
        }

        PropertyConfigurator.configure(MGConfig.ROOT_DIR_DATA + CONFIGLOG);
        mLog = Logger.getLogger(MGLogger.class);
    }

    /**
     * Does nothing.
     */
    public static void load()
    {
    }

    /**
     * Write actual properties to the default logger config file.
     */
    public static void store()
    {
        MGLogger.store(MGConfig.ROOT_DIR_DATA + CONFIGLOG);
    }

    /**
     * Write actual properties to a File.
     *
     * @param   filename    The filename of the destination file
     */
    public static void store(String filename)
    {
        BufferedWriter lWriter = null;

        try
        {
            // FileWriter replaces whatever the file held before.
            lWriter = new BufferedWriter(new FileWriter(filename));

            lWriter.write("############### DEFINE LOGGERS");lWriter.newLine();
//          default root
            lWriter.write("log4j.rootCategory=" + ROOT_LOGGER);lWriter.newLine();
            lWriter.write("log4j.category.com.syderio.mediport.communicator=" + ROOT_PACKAGE);lWriter.newLine();lWriter.newLine();

            lWriter.write("############### FILE APPENDER A1");lWriter.newLine();
            lWriter.write("log4j.appender.A1=" + A1);lWriter.newLine();
            lWriter.write("log4j.appender.A1.File=" + A1_FILE);lWriter.newLine();
            lWriter.write("log4j.appender.A1.MaxFileSize=" + A1_MAXFILESIZE);lWriter.newLine();
            lWriter.write("log4j.appender.A1.MaxBackupIndex=" + A1_MAXBACKUPINDEX);lWriter.newLine();

            lWriter.write("log4j.appender.A1.layout=" + A1_LAYOUT);lWriter.newLine();
            lWriter.write("log4j.appender.A1.layout.ConversionPattern=" + A1_LAYOUTCONVPATTERN);lWriter.newLine();lWriter.newLine();

            lWriter.write("############### CONSOLE APPENDER A2");lWriter.newLine();
            lWriter.write("log4j.appender.A2=" + A2);lWriter.newLine();
            lWriter.write("log4j.appender.A2.layout=" + A2_LAYOUT);lWriter.newLine();
            lWriter.write("log4j.appender.A2.layout.ConversionPattern=" + A2_LAYOUTCONVPATTERN);lWriter.newLine();lWriter.newLine();
            lWriter.flush();
        }
        catch (IOException ioEx)
        {
            System.out.println("F0601: Cannot save new logging configfile. [" + ioEx.getMessage() + "]");
            // Stops the JVM with status 1 even when reached from the static block, so the program
            // cannot start without a writable logger config.
            System.exit(1);
        }
        finally
        {
            try
            {
                if (lWriter != null)
                    lWriter.close();
            }
            catch (IOException ioEx)
            {
                //ignore
            }
        }
    }
}
