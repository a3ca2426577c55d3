/*
 * Console harness that loads logging and configuration, runs one ReceiveJob directly on the
 * calling thread, and then waits for the operator to type exit. Job failures are logged as fatal
 * by dotest and do not stop the exit prompt from appearing. A failure while loading skips both
 * steps and is only printed.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.ReceiveJob;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class TestReceiveFile {

 
	private Logger mLog = Logger.getLogger(TestReceiveFile.class);
	private PrintStream mOut = System.out;

	public TestReceiveFile() {
		try {

			MGLogger.load();
			MGConfig.load();

			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(TestReceiveFile.class);
			mLog.info("**********************************************");
			mLog.info("*** Start  "+"TestReceiveFile"+"             ***");
			mLog.info("*** [Exit] "+"TestReceiveFile"+" beenden.    ***");
			mLog.info("**********************************************");

			dotest();

			readyToExit();
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

 
 
	public static void main(String[] args) {
		new TestReceiveFile();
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

		ReceiveJob lReceiveJob = new ReceiveJob();
		try {
			// The job is called with null as its only argument and no scheduler is involved. The
			// call returns only once the job's work has finished, so readyToExit begins after
			// that.
			lReceiveJob.execute(null);
		} catch (Exception e) {
			mLog.fatal("lReceiveJob",e);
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
				// Each line starts with an empty builder. Because case is ignored, a line reading
				// EXIT or Exit also matches, while " exit" with a leading space does not.
				lBuf = new StringBuilder();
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
