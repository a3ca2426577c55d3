package com.syderio.mediport.communicator.service;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.MyScheduler;

import java.io.File;

import org.apache.log4j.Logger;
import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Service entry point for the Java Service Wrapper. WrapperManager calls start, stop and
 * controlEvent on this listener.
 */
public class CommunicatorServiceWrapper implements WrapperListener {
	private static Logger mLog = Logger.getLogger(CommunicatorServiceWrapper.class);

	private CommunicatorServiceWrapper() {

	}

	/**
	 * Start the application. If the JVM was launched from the native Wrapper
	 * then the application will wait for the native Wrapper to call the
	 * application's start method. Otherwise the start method will be called
	 * immediately.
	 * 
	 * @param args
	 *            Arguments passed to the application.
	 */
	public Integer start(String[] args) {
		try {
			// Exactly one argument, the application root directory, is accepted. Any other count
			// exits the JVM with status 1 before the scheduler is touched.
			if (args.length == 1) {
				MGConfig.ROOT_DIR_APPLICATION = args[0];
				System.out.println("ROOT_DIR_APPLICATION[" + MGConfig.ROOT_DIR_APPLICATION + "]");
				File lFile = new File(".");
				System.out.println("Current DIR[" + lFile.getAbsolutePath() + "]");

			} else {
				System.out.println("No Basepath defined");
				System.exit(1);
			}

			// The root directory is assigned before MyScheduler.init runs, and ROOT_DIR_DATA is
			// printed only after it.
			MyScheduler.init();

			System.out.println("ROOT_DIR_DATA[" + MGConfig.ROOT_DIR_DATA + "]");
			// Initialize all dir of the solution
			MyScheduler.initPath();

			MyScheduler.start(args);

		} catch (Exception e) {
			System.out.println("Start Exception[" + e.getMessage() + "]");
			// An exit code tells the Wrapper that startup failed, so it stops the JVM.
			return 1;
		}
		// Null tells the Wrapper that startup succeeded.
		return null;
	}

	/**
	 * Stop the application gracefully. This method was called after the
	 * JVM-Process was requested to Shutdown.
	 * 
	 * @see org.tanukisoftware.wrapper.WrapperListener#stop(int)
	 * @param exitCode
	 *            The suggested exit code that will be returned to the OS when
	 *            the JVM exits.
	 * @return The exit code to actually return to the OS. In most cases, this
	 *         should just be the value of exitCode, however the user code has
	 *         the option of changing the exit code if there are any problems
	 *         during shutdown.
	 */
	public int stop(int exitCode) {
		try {
			// auditlog- begin
			mLog.info("I2801: Shutdown imminent: MediPort Communicator service stopped");
			// auditlog- end
			MyScheduler.stop();
		} catch (Exception e) {
			System.out.println("Stop Exception[" + e.getMessage() + "]");
		}
		// The suggested exit code is passed through unchanged, even if stopping the scheduler
		// threw.
		return exitCode;
	}

	/**
	 * Called whenever the native Wrapper code traps a system control signal
	 * against the JVM.
	 * 
	 * @see org.tanukisoftware.wrapper.WrapperListener#controlEvent(int)
	 * @param event
	 *            The system control signal.
	 */
	public void controlEvent(int event) {
		// Under a native Wrapper the signals are handled there. Only a standalone JVM stops itself
		// on Ctrl-C, close or shutdown events.
		if ((!WrapperManager.isControlledByNativeWrapper())) {
			if ((event == WrapperManager.WRAPPER_CTRL_C_EVENT) || (event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT)
					|| (event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)) {
				WrapperManager.stop(0);
			}
		}
	}

	/**
	 * Main method of the java application
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The Wrapper takes over startup and later calls start with these same arguments.
		WrapperManager.start(new CommunicatorServiceWrapper(), args);
	}



}
