/*
 * Console harness for send-control handling. After loading logging and configuration, it runs one
 * SendControlFileJob directly and then waits for the operator to type exit. A second routine,
 * dotest_readControlFile, parses a fixed sample control file with XmlSaxParser and logs each entry
 * it returns, so the parser can be checked on its own without running the job.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.SendControlFileJob;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class TestSendControlFile {

 
	private Logger mLog = Logger.getLogger(TestSendControlFile.class);
	private PrintStream mOut = System.out;

	public TestSendControlFile() {
		try {

			MGLogger.load();
			MGConfig.load();

			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(StartGateway.class);
			mLog.info("**********************************************");
			mLog.info("*** Start  "+"TestSendControlFile"+"             ***");
			mLog.info("*** [Exit] "+"TestSendControlFile"+" beenden.    ***");
			mLog.info("**********************************************");

			dotest();

			readyToExit();
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

 
 
	public static void main(String[] args) {
		new TestSendControlFile();
	}

	protected void setWaitingTime(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException intEx) {
			intEx.printStackTrace();
		}
	}

 
	private void dotest() {

		SendControlFileJob lSendControlFileJob = new SendControlFileJob();
		try {
			// Exceptions thrown by the job are logged as fatal here rather than rethrown, so the
			// constructor still goes on to readyToExit.
			lSendControlFileJob.execute(null);
		} catch (Exception e) {
			mLog.fatal("lSendControlFileJob",e);
		}
		 
	}
	
	private void dotest_readControlFile() {
		// The path is relative to the working directory the JVM was started in.
		File lFile = new File("test/data/SendControl10.xml");
		
		BufferedInputStream lIN;
		try {
			lIN = new BufferedInputStream(new FileInputStream(lFile));
			InputSource lIS = new InputSource(lIN);

			XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);
			// The InputSource only wraps the buffered stream, and getByteStream hands that same
			// stream to the parser. A null result is tolerated and simply logs nothing, as does an
			// empty list.
			List<CSendControlFileEntry> lvParseResult = lParser.parseSendControlFile(lIS.getByteStream());
			if (lvParseResult != null) {
				for (CSendControlFileEntry lEntry : lvParseResult) {
					mLog.info(lEntry.toString());
				}
			}

		} catch (NumberFormatException numEx) {
			mLog.fatal("NumberFormatException",numEx);
		} catch (XmlParserException parseEx) {
			mLog.fatal("XmlParserException",parseEx);
		} catch (IOException ioEx) {
			mLog.fatal("IOException",ioEx);
		}
	}
	
	 
	 
	/**
	 * Blocks until a line reading "exit", ignoring case, arrives, then ends the JVM with status 0.
	 * Carriage returns are ignored. The end of the input ends the JVM the same way.
	 */
	private void readyToExit() {
		try {
			StringBuilder lBuf = null;
			while (true) {
				lBuf = new StringBuilder();
				// Here the builder is not set to null after a rejected line. The outer loop
				// replaces it with a fresh one anyway, so the behaviour matches the other
				// harnesses.
				while (true) {
					int i = System.in.read();
					if (i == -1) {
						System.exit(0);
					}
					if (i == '\n') {
						if (lBuf.toString().equalsIgnoreCase("exit")) {
							System.exit(0);
							break;
						}
						else {
							System.out.println("Beenden Sie das Program mit [Exit] !");
							break;
						}
					}
					else if (i == '\r') {
						continue;
					}
					else {
						lBuf.append((char) i);
					}
				}
			}
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

}
