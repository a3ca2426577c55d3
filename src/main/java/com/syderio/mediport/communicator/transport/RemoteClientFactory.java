package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MGConfig;

import org.apache.log4j.Logger;

public class RemoteClientFactory {
	private static Logger mLog = Logger.getLogger(RemoteClientFactory.class);	
	
	/**
	 * Factory-Method to obtain an instance of an implementor class of IRemoteClient
	 * 
	 * @param pClassName ClassName of IRemoteClient Implementation to instantiate
	 * @return IRemoteClient Instance, or null if the class does not implement IRemoteClient
	 * @see IRemoteClient
	 */	
	public static IRemoteClient getRemoteClient(String pClassName) throws RemoteClientException {
		IRemoteClient lClientImp = null;
		boolean lFound=false;
		try {
			Class lClass = Class.forName(pClassName);
			Class lClassesInterface[] = lClass.getInterfaces();
			// getInterfaces returns only the interfaces this class declares itself, so one
			// inherited through a superclass is not matched; the loop stops at the first match.
			for (int i = 0; (i < lClassesInterface.length)&&(!lFound); i++) {
				if (lClassesInterface[i].isInterface()) {
					if (lClassesInterface[i].getName().equals(MGConfig.REMOTECLIENT_INTERFACE_CALSSNAME)) {
						lFound = true;
						// The class needs an accessible no-argument constructor.
						lClientImp = (IRemoteClient) lClass.newInstance();
					}
				}
			}
		} catch (Exception pEx) {
			// F3301, Platform, Initialization, Creating RemoteClient failed
			mLog.fatal("F3301: Creating RemoteClientClass failed ["+pEx.getMessage()+"]");
			// Any failure loading or creating the class ends the JVM with status 1 instead of
			// throwing.
			System.exit(1);
		}
		if (!lFound) {
			// F3302, Platform, Initialization, Creating RemoteClient failed
			mLog.fatal("F3302: Creating RemoteClientClass failed.");
		}
		// null when no declared interface matched, after the F3302 entry is logged.
		return lClientImp;
	}
}
