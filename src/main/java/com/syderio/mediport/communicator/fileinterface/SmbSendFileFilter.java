package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

/**
 *  This class filters all SMB files with the configured sender control file prefix
 *  and the postfix xml.
 *
 */
class SmbSendFileFilter implements SmbFilenameFilter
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
	public boolean accept(SmbFile dir, String name)
	{
		// Same rule as SendFileFilter: both checks are case-sensitive, dir is ignored, and a null
		// MGLIGHT_SENDER_CONTROLFILE makes startsWith throw.
		return name.startsWith(MGConfig.MGLIGHT_SENDER_CONTROLFILE) && name.endsWith(".xml");
	}
	
}
