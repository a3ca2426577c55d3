/*
 * Console test that sets up logging through MGLogger and logs a banner. It then logs a sample
 * German sentence twice, before and after MGString.replace is given a space and "%20", so the two
 * forms can be compared in the log. The constructor does all of this, and main only creates the
 * instance.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.utility.MGString;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class StartGateway {

	private Logger mLog = Logger.getLogger(StartGateway.class);
	private PrintStream mOut = System.out;

	public StartGateway() {
		try {
			new MGLogger();

			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(StartGateway.class);
			mLog.info("****************************************");
			mLog.info("*** Start  Appliation ***");
			mLog.info("*** [Exit] MGateway beenden.        ***");
			mLog.info("****************************************");
			
			
			String lMsg = "Dies ist ein Test\"test es\" für Stringreplace";
			mLog.info(lMsg);
			String lMsgTrans = MGString.replace(lMsg," ","%20");
			mLog.info(lMsgTrans);
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new StartGateway();
	}

	protected void setWaitingTime(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException intEx) {
			intEx.printStackTrace();
		}
	}

	/**
	 * Reads standard input one byte at a time and drops carriage returns. On each line feed it
	 * compares the collected text with exit, ignoring case: a match ends the JVM with status 0,
	 * while any other text prints a hint and the outer loop starts a new line buffer.
	 */
	private void readyToExit() {
		try {
			StringBuilder lBuf = null;
			while (true) {
				lBuf = new StringBuilder();
				while (true) {
					int i = System.in.read();
					if (i == '\n') {
						if (lBuf.toString().equalsIgnoreCase("exit")) {
							System.exit(0);
							break;
						}
						else {
							System.out.println("Beenden Sie das Program mit [Exit] !");
							lBuf = null;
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
