package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  This class filters all files with the configured sender control file prefix
 *  and the postfix xml.
 *
 */
class SendFileFilter implements FilenameFilter
{
	/**
	 * This function filters filenames with the configured prefix
	 * and the postfix xml.
	 *
	 * @param dir the directory to scan
	 * @param name name of each given file
	 *
	 * @return true if the file has the configured sendprefix
	 * and the postfix xml
	 *
	 */
	public boolean accept(File dir, String name)
	{
		// Both checks are case-sensitive and dir is ignored. A null MGLIGHT_SENDER_CONTROLFILE
		// makes startsWith throw a NullPointerException.
		return name.startsWith(MGConfig.MGLIGHT_SENDER_CONTROLFILE) && name.endsWith(".xml");
	}
	
}
