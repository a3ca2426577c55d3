package com.syderio.mediport.communicator.xml.data;

//--- Purpose: Data for the POST data-request
public class CPostDocument {
	public String DOCTYPE = null;
	/**
	 * Defaults to Tiers_Payant unless the caller overrides it; DOCTYPE has no default.
	 */
	public String PROCESSTYPE = "Tiers_Payant";
}
