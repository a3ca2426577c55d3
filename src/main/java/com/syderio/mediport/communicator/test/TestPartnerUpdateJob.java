/*
 * Console harness that loads logging and then configuration, runs one PartnerUpdateJob pass on the
 * calling thread through execute_internal, and then keeps the JVM alive until the operator types
 * exit. Because dotest catches the job's exceptions and logs them as fatal, the exit prompt is
 * reached even when the job fails. An exception from either load skips both steps and is only
 * printed.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

public class TestPartnerUpdateJob {

 
	private Logger mLog = Logger.getLogger(TestPartnerUpdateJob.class);
	private PrintStream mOut = System.out;

	public TestPartnerUpdateJob() {
		try {

			MGLogger.load();
			MGConfig.load();

			// Logger einmalig deklarieren
			Logger mLog = Logger.getLogger(StartGateway.class);
			mLog.info("**********************************************");
			mLog.info("*** Start  "+"TestPartnerUpdateJob"+"             ***");
			mLog.info("*** [Exit] "+"TestPartnerUpdateJob"+" beenden.    ***");
			mLog.info("**********************************************");

			dotest();

			readyToExit();
		}
		catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

 
 
	public static void main(String[] args) {
		new TestPartnerUpdateJob();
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

		PartnerUpdateJob lPartnerUpdateJob = new PartnerUpdateJob();
		try {
			lPartnerUpdateJob.execute_internal();
		} catch (Exception e) {
			mLog.fatal("lPartnerUpdateJob",e);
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
				// A new builder for each line keeps text from a rejected line out of the next
				// comparison, which is why setting lBuf to null after a non-exit line does no
				// harm.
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
