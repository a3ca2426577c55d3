package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.CDocument;

import org.apache.log4j.Logger;

public class MGIoHelper
  {
	protected static Logger mLog = Logger.getLogger (MGIoHelper.class);

	private static int	mDocCounter = 0;
	private static long mLastTimeStamp = 0;

	/**
	 * @param pIntermediateTypeID Intermediate kann Production, testdigicert..._signdec, testdigicert..._enconly, test4recv,...  sein.
	 */
	public static String getUniqueDocName (String pDocNamePrefix, long pIntermediateTypeID, long pTransportTypeID, boolean pProduction) throws MGIoException
	{
		// The transport types TT_TIERS_PAYANT, TT_TIERS_GARANT_MANUEL and TT_TIERS_GARANT_AUTOMATIC
		// replace every underscore in the prefix with P, M or A; any other type uses X. The cast
		// keeps only the low 16 bits, so 65537 counts as 1.
		switch ((short)pTransportTypeID)
		{
		case CDocument.TT_TIERS_PAYANT:
			pDocNamePrefix = pDocNamePrefix.replace ('_','P');
			break;
		case CDocument.TT_TIERS_GARANT_MANUEL:
			pDocNamePrefix = pDocNamePrefix.replace ('_','M');
			break;
		case CDocument.TT_TIERS_GARANT_AUTOMATIC:
			pDocNamePrefix = pDocNamePrefix.replace ('_','A');
			break;
		default:
			pDocNamePrefix = pDocNamePrefix.replace ('_','X');
			break;
		}

		// The counter restarts at 0 on each new millisecond and counts up on repeats. Example:
		// prefix "AB_", type 2, production, two calls at 1000 ms give "ABM1000PMP0.XML" and then
		// "ABM1000PMP1.XML".
		long lTimeStamp = System.currentTimeMillis();

		if (lTimeStamp != mLastTimeStamp)
		{
		mDocCounter = 0;
		}
		else
		{
		mDocCounter++;
		}
		mLastTimeStamp = lTimeStamp;

		StringBuilder lBuffer = new StringBuilder (pDocNamePrefix);

		lBuffer.append (lTimeStamp);
		if ( pProduction == true )
		{
		lBuffer.append ("P");
		}
		else
		{
		lBuffer.append ("T");
		}

		lBuffer.append ("MP");
		lBuffer.append (mDocCounter);
		lBuffer.append (".XML");

		if (mLog.isDebugEnabled())
		{
			// pIntermediateTypeID appears only in this log line and does not affect the name.
			mLog.debug ("Documentname created: ["+lBuffer.toString()+"]  IntermediateID: ["+pIntermediateTypeID+"]  TransportTypeID: ["+pTransportTypeID+"]");
		}

		return (lBuffer.toString());
	}
}
