/*
 * Starts the RMI server process. It initialises the scheduler and logs a banner. When
 * RMISERVICE_ENABLE is "true", it runs the scheduler's startup check, creates an RMI registry
 * inside this JVM, binds a RemoteAdapter under getRmiUrl and blocks until a client calls exit.
 * After the stop it unbinds the name and ends the JVM with status 0; an exception during startup
 * ends it with status 1.
 */
package com.syderio.mediport.communicator.rmi;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.MyScheduler;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.apache.log4j.Logger;

public class ServerEngine {
    private static Logger mLog = Logger.getLogger(ServerEngine.class);

    @SuppressWarnings("unused")
	private RemoteAdapter mRA;

	/**
	 * URL/Name under which to register/unbind the RA (Remote Adapter). Can also be used under other
	 * JVMs by Client (RemoteObject?).
	 * @return url
	 */
	public static String getRmiUrl() {
		// For example, IP localhost, port 1099 and service name MPC give //localhost:1099/MPC, the
		// same form Client passes to Naming.lookup.
		StringBuilder lUrl = new StringBuilder();
        lUrl.append("//");
        lUrl.append(MGConfig.RMISERVERIP);
        lUrl.append(":");
        lUrl.append(MGConfig.RMISERVERPORT);
        lUrl.append("/");
        lUrl.append(MGConfig.RMISERVICENAME);
        return lUrl.toString();
	}

	public static void main( String[] args ) 
	{
		try 
		{
			MyScheduler.init();
			outputStartMsg();
			if (MGConfig.RMISERVICE_ENABLE.equals("true")){
				MyScheduler.doStartupCheck();
				// The registry lives in this process and disappears when the server exits; if the
				// port is already taken, the exception ends the server with status 1. rebind
				// replaces any object already bound under the same name.
				LocateRegistry.createRegistry(MGConfig.RMISERVERPORT);
				RemoteAdapter lRA=new RemoteAdapter();
				Naming.rebind(getRmiUrl(),lRA);
				waitForStop();//blocks this thread
				//we get here only when waitForStop finished, i.e. a stop was requested via RemoteAdapter.
				Naming.unbind(getRmiUrl());
			}else{
				// The disabled path still falls through to the shutdown log and status 0.
				mLog.fatal("RMI Server disabled");
			}
		} catch (Exception e) {
			System.err.println("Starting ServerEngine failed. " + e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
		mLog.info("*RMI Server shutdown done***********************");
		System.exit(0);
	}

    private static void outputStartMsg() {
        mLog.info("I2201: ***************************************************");
        mLog.info("I2201: *** Start  MediPort Communicator RMI SERVER     ***");
        mLog.info("I2201: ***************************************************");
        mLog.info("I2201: Starting MPC V01.20.00");
        if ( mLog.isDebugEnabled() ) {
            File lFile = new File( "." );
            mLog.debug( "Current Dir[" + lFile.getAbsoluteFile() + "]" );
            mLog.debug( "Starting with settings:" + MGConfig.mProp.toString() );
            mLog.debug( "Starting with SystemSettings:" + System.getProperties().toString() );
            mLog.debug( "Max Int[" + Integer.MAX_VALUE + "]" );
        }
    }

    /**
     * Polls until a stop has been requested through RemoteAdapter.
     */
    private static void waitForStop(){
        // Sleeping 10 ms per check keeps the wait from spinning the CPU; an interrupt is only
        // logged and the loop goes on.
        while (false == RemoteAdapter.mHasToStop) {
            try {
                // remove the cpu exhausion
                Thread.sleep( 10 );
            } catch ( Exception pException ) {
                mLog.warn( "W2204: MyScheduler.waitForStop Sleep interrupted[" + pException.getMessage() + "]" );
            }
        }
    }
}
