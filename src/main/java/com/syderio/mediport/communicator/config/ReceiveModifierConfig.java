/*
 * Holds switches and replacement values that decide whether the recipient EAN and the insurance
 * data of received messages are overwritten, per schema and optionally per 13-character EAN. All
 * of it sits in one static property table shared by every instance. The static load fills that
 * table from a file, and each instance reads it through its own EAN prefix at call time, so
 * instances made before load still see the loaded values. The per-schema checks map a schema name
 * to a sub-switch key and combine it with a main switch: the main switch must be true, and a
 * missing sub-switch counts as true. outputProperties writes the table's contents to the log.
 */
package com.syderio.mediport.communicator.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class reads and provides recipient/insurance modifier-specific 
 * configuration properties.
 */

public class ReceiveModifierConfig {
    //DEFAULT VALUES FOR MODIFICATION SWITCHES	
	private static final boolean MODIFY_RECIPIENT_SWITCH_DEFAULT = false;
	private static final boolean MODIFY_INSURANCE_DATA_SWITCH_DEFAULT = false;
	//RECEIVE MODIFIER CONFIG KEY
	public static final String OVERWRITE_RECIPIENT_EAN_SWITCH_KEY = "mpcommunicator.receive.modification.overwrite_recipient_ean.enable";
	/**
	 * Main switch for insurance-data overwriting. Like the recipient main switch above it, it
	 * gates every per-schema check of its kind and is also read directly by a public getter. Every
	 * public key here is looked up with the instance's EAN prefix, if any, in front.
	 */
	public static final String OVERWRITE_INSURANCE_DATA_SWITCH_KEY = "mpcommunicator.receive.modification.overwrite_insurance_data.enable";
	/**
	 * Replacement values are returned by the getters below as raw strings with no format check.
	 * For example, a recipient_ean entry comes back exactly as written, even if it is not 13
	 * characters long.
	 */
	public static final String RECIPIENT_EAN_KEY = "mpcommunicator.receive.modification.recipient_ean";
    public static final String INSURANCE_EAN_KEY = "mpcommunicator.receive.modification.insurance_ean";
    public static final String INSURANCE_COMPANY_NAME_KEY = "mpcommunicator.receive.modification.insurance_company_name";
    public static final String INSURANCE_STREET_KEY = "mpcommunicator.receive.modification.insurance_street";
    public static final String INSURANCE_ZIP_KEY = "mpcommunicator.receive.modification.insurance_zip";
    public static final String INSURANCE_CITY_KEY = "mpcommunicator.receive.modification.insurance_city";
    
    // MODIFY SUB-RECIPIENT SWITCH 300 - 400
    private static final String MODIFY_RECIPIENT_MDINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.recipient.MDInvoiceRequest_300";
    /**
     * Per-schema recipient sub-switches are private and are reached only through
     * getModifierRecipientForSchema. Each one counts only while the recipient main switch is true,
     * and a missing one counts as enabled.
     */
    private static final String MODIFY_RECIPIENT_INVOICEREMINDERREQUEST_300_KEY = "mpcommunicator.receive.modification.recipient.InvoiceReminderRequest_300";
    private static final String MODIFY_RECIPIENT_LABINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.recipient.LabInvoiceRequest_300";
    private static final String MODIFY_RECIPIENT_HOSPITALINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.recipient.HospitalInvoiceRequest_300";
    private static final String MODIFY_RECIPIENT_PHARMACYINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.recipient.PharmacyInvoiceRequest_400";
    private static final String MODIFY_RECIPIENT_MDINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.recipient.MDInvoiceRequest_400";
    private static final String MODIFY_RECIPIENT_INVOICEREMINDERREQUEST_400_KEY = "mpcommunicator.receive.modification.recipient.InvoiceReminderRequest_400";
    private static final String MODIFY_RECIPIENT_HOSPITALINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.recipient.HospitalInvoiceRequest_400";
	
    // MODIFY SUB-RECIPIENT SWITCH 410
    private static final String MODIFY_RECIPIENT_GENERALNVOICEREQUEST_410_KEY = "mpcommunicator.receive.modification.recipient.GeneralInvoiceRequest_410";
    /**
     * In each of these key texts the schema part begins with a capital letter, while the schema
     * names matched for them begin with a lowercase one. The key text is what must appear in the
     * property file.
     */
    private static final String MODIFY_RECIPIENT_GENERALCREDITREQUEST_410_KEY = "mpcommunicator.receive.modification.recipient.GeneralCreditRequest_410";
    private static final String MODIFY_RECIPIENT_HOSPITALCREDITREQUEST_410_KEY = "mpcommunicator.receive.modification.recipient.HospitalCreditRequest_410";
    
    // MODIFY SUB-RECIPIENT SWITCH 430
    private static final String MODIFY_RECIPIENT_GENERALINVOICEREQUEST_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralInvoiceRequest_430";
    private static final String MODIFY_RECIPIENT_HOSPITALMCDREQUEST_430_KEY = "mpcommunicator.receive.modification.recipient.HospitalMcdRequest_430";
    private static final String MODIFY_RECIPIENT_STATUSREQUEST_430_KEY = "mpcommunicator.receive.modification.recipient.StatusRequest_430";
    private static final String MODIFY_RECIPIENT_GENERALCONTAINER_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralContainer_430";
    private static final String MODIFY_RECIPIENT_GENERALCREDITREQUEST_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralCreditRequest_430";
    private static final String MODIFY_RECIPIENT_GENERALNOTIFICATION_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralNotification_430";
    private static final String MODIFY_RECIPIENT_GENERALFORMREQUEST_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralFormRequest_430";
    private static final String MODIFY_RECIPIENT_GENERALFORMRESPONSE_430_KEY = "mpcommunicator.receive.modification.recipient.GeneralFormResponse_430";
    /**
     * The schema names ekarus_x230 and ekarus_x240 map to these two keys. They carry no 300 to 440
     * number, but the same recipient main switch gates them.
     */
    private static final String MODIFY_RECIPIENT_EKARUS_X230_KEY = "mpcommunicator.receive.modification.recipient.Ekarus_x230";
    private static final String MODIFY_RECIPIENT_EKARUS_X240_KEY = "mpcommunicator.receive.modification.recipient.Ekarus_x240";
	
    // MODIFY SUB-RECIPIENT SWITCH 440
    private static final String MODIFY_RECIPIENT_GENERALINVOICEREQUEST_440_KEY = "mpcommunicator.receive.modification.recipient.GeneralInvoiceRequest_440";
    private static final String MODIFY_RECIPIENT_HOSPITALMCDREQUEST_440_KEY = "mpcommunicator.receive.modification.recipient.HospitalMcdRequest_440";
    private static final String MODIFY_RECIPIENT_GENERALNOTIFICATION_440_KEY = "mpcommunicator.receive.modification.recipient.GeneralNotification_440";
    
    // MODIFY SUB-INSURANCE SWITCH 300-400    
    private static final String MODIFY_INSURANCE_MDINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.insurance.MDInvoiceRequest_300";
    /**
     * Per-schema insurance sub-switches mirror the recipient list one for one, with "insurance" in
     * place of "recipient" in the key path. They take effect only while the insurance main switch
     * is true.
     */
    private static final String MODIFY_INSURANCE_INVOICEREMINDERREQUEST_300_KEY = "mpcommunicator.receive.modification.insurance.InvoiceReminderRequest_300";
    private static final String MODIFY_INSURANCE_LABINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.insurance.LabInvoiceRequest_300";
    private static final String MODIFY_INSURANCE_HOSPITALINVOICEREQUEST_300_KEY = "mpcommunicator.receive.modification.insurance.HospitalInvoiceRequest_300";    
    private static final String MODIFY_INSURANCE_PHARMACYINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.insurance.PharmacyInvoiceRequest_400";
    private static final String MODIFY_INSURANCE_MDINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.insurance.MDInvoiceRequest_400";
    private static final String MODIFY_INSURANCE_INVOICEREMINDERREQUEST_400_KEY = "mpcommunicator.receive.modification.insurance.InvoiceReminderRequest_400";
    private static final String MODIFY_INSURANCE_HOSPITALINVOICEREQUEST_400_KEY = "mpcommunicator.receive.modification.insurance.HospitalInvoiceRequest_400";
	
    // MODIFY SUB-INSURANCE SWITCH 410
    private static final String MODIFY_INSURANCE_GENERALNVOICEREQUEST_410_KEY = "mpcommunicator.receive.modification.insurance.GeneralInvoiceRequest_410";  
    private static final String MODIFY_INSURANCE_GENERALCREDITREQUEST_410_KEY = "mpcommunicator.receive.modification.insurance.GeneralCreditRequest_410";  
    private static final String MODIFY_INSURANCE_HOSPITALCREDITREQUEST_410_KEY = "mpcommunicator.receive.modification.insurance.HospitalCreditRequest_410";
    
    // MODIFY SUB-INSURANCE SWITCH 430  
    private static final String MODIFY_INSURANCE_GENERALINVOICEREQUEST_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralInvoiceRequest_430";  
    private static final String MODIFY_INSURANCE_HOSPITALMCDREQUEST_430_KEY = "mpcommunicator.receive.modification.insurance.HospitalMcdRequest_430";  
    private static final String MODIFY_INSURANCE_STATUSREQUEST_430_KEY = "mpcommunicator.receive.modification.insurance.StatusRequest_430";  
    private static final String MODIFY_INSURANCE_GENERALCONTAINER_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralContainer_430";  
    private static final String MODIFY_INSURANCE_GENERALCREDITREQUEST_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralCreditRequest_430";  
    private static final String MODIFY_INSURANCE_GENERALNOTIFICATION_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralNotification_430";  
    private static final String MODIFY_INSURANCE_GENERALFORMREQUEST_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralFormRequest_430";  
    private static final String MODIFY_INSURANCE_GENERALFORMRESPONSE_430_KEY = "mpcommunicator.receive.modification.insurance.GeneralFormResponse_430";  
    private static final String MODIFY_INSURANCE_EKARUS_X230_KEY = "mpcommunicator.receive.modification.insurance.Ekarus_x230";  
    private static final String MODIFY_INSURANCE_EKARUS_X240_KEY = "mpcommunicator.receive.modification.insurance.Ekarus_x240";
	
    // MODIFY SUB-INSURANCE SWITCH 440
    private static final String MODIFY_INSURANCE_GENERALINVOICEREQUEST_440_KEY = "mpcommunicator.receive.modification.insurance.GeneralInvoiceRequest_440";  
    private static final String MODIFY_INSURANCE_HOSPITALMCDREQUEST_440_KEY = "mpcommunicator.receive.modification.insurance.HospitalMcdRequest_440";  
    private static final String MODIFY_INSURANCE_GENERALNOTIFICATION_440_KEY = "mpcommunicator.receive.modification.insurance.GeneralNotification_440";  

    // MEMBERS
    private static Logger mLog = Logger.getLogger(ReceiveModifierConfig.class);
	/**
	 * Static and shared by all instances, so one load serves every EAN. Keys for different EANs
	 * coexist in the table only because of their prefixes.
	 */
	private static Properties properties = new Properties();
	/**
	 * Stays null unless the constructor got exactly 13 characters; null means lookups use the
	 * bare, unprefixed keys.
	 */
	private String ean = null;
	
	/**
	 * Initialize EAN; it is only kept if it has 13 characters.
	 * @param pEan EAN used as key prefix
	 */
	public ReceiveModifierConfig(String pEan){
	    // pEan must not be null, because length() is called on it directly and would throw
	    // NullPointerException. Any other length, such as 12 or 14 characters, leaves ean null, so
	    // the instance reads the bare keys instead of EAN-specific ones.
	    if(pEan.length() == 13) 
	        ean = pEan;
	}
	
	/**
	 * Load receive modifier configuration properties from file.
	 * @param pReceiveModifierConfigFile Name of receive modifier configuration properties file.
	 */
	public static void load(String pReceiveModifierConfigFile) {

		// Declared outside the try so the finally block can close it. It stays null when the file
		// does not exist or cannot be opened.
		FileInputStream lIN = null;
		try {
			// A missing file is not treated as an error: nothing is loaded, nothing is logged, and
			// every lookup then yields null or false.
			if (new File(pReceiveModifierConfigFile).exists())
			{
				lIN = new FileInputStream(pReceiveModifierConfigFile);
				// Properties.load adds entries to the existing table without clearing it. Calling
				// load twice therefore merges both files, and the second file's value wins for any
				// key found in both.
				properties.load(lIN);
			}
		} catch (IOException ex) {
			// Read failures are only logged under code E6101 and are not rethrown, so a caller
			// cannot tell a failed load from an empty file. Entries read before the failure stay
			// in the table.
			mLog.error("E6101 Configurationfile exception[" + ex.getMessage() + "]");
		} finally {
			try {
				// A failure while closing is ignored, since by then the data has either been read
				// or the failure has already been logged.
				if (lIN != null)
					lIN.close();
			} catch (IOException ioEx) {}
		}
	}
	
    /**
     * Overwrite Ean 
     * @return Enabled/Disabled
     */
	public boolean getOverwriteEanSwitch() {
		// Reads only the recipient main switch and ignores every per-schema sub-switch. It is true
		// only if the prefixed key holds "true" in any letter case.
		return getPropertyBooleanValue(OVERWRITE_RECIPIENT_EAN_SWITCH_KEY);
	}
	
    /**
     * Overwrite Insurance data
     * @return Enabled/Disabled
     */
    public boolean getOverwriteDataSwitch() {
        // Works like getOverwriteEanSwitch, but for the insurance main switch: a missing key or
        // any value other than "true" gives false.
        return getPropertyBooleanValue(OVERWRITE_INSURANCE_DATA_SWITCH_KEY);
    }
    
    /**
     * Recipient EAN specified in config file
     * @return EAN, or null if not specified
     */
    public String getRecipientEan(){
        // Returns the prefixed entry as stored, or null if it is absent. When an EAN prefix is in
        // use, nothing falls back to the bare key.
        return getPropertyStringValue(RECIPIENT_EAN_KEY);
    }
    
    /**
     * Insurance EAN specified in config file
     * @return EAN, or null if not specified
     */
    public String getInsuranceEan(){
        return getPropertyStringValue(INSURANCE_EAN_KEY);
    }
    
    /**
     * Insurance company name specified in config file
     */
    public String getInsuranceCompanyName(){
        // Like the other insurance getters, this returns null when the key is absent, while an
        // entry written as an empty value returns an empty string. Callers therefore have to tell
        // these two cases apart themselves.
        return getPropertyStringValue(INSURANCE_COMPANY_NAME_KEY);
    }
    
    /**
     * Insurance street specified in config file
     */
    public String getInsuranceStreet(){
        return getPropertyStringValue(INSURANCE_STREET_KEY);
    }
    
    /**
     * Insurance zip specified in config file
     */
    public String getInsuranceZip(){
        // Returned as a string, so any leading zeros are kept exactly as written in the file.
        return getPropertyStringValue(INSURANCE_ZIP_KEY);
    }
    
    /**
     * Insurance city specified in config file
     */
    public String getInsuranceCity(){
        return getPropertyStringValue(INSURANCE_CITY_KEY);
    }
	
    /**
     * Shared by all six string getters. The prefix is rebuilt on every call from this instance's
     * ean, so the same static table gives different answers to different instances.
     */
    private String getPropertyStringValue(String prop){
        // Builds the full key. For example, ean 1234567890123 with RECIPIENT_EAN_KEY gives
        // "1234567890123.mpcommunicator.receive.modification.recipient_ean"; with no ean the key
        // is used bare.
        String lProp = getMandPrefix() + prop;
        if (properties.containsKey(lProp))
            return properties.getProperty(lProp);
        else
            return null;
    }
    
	/**
	 * Boolean.parseBoolean yields true only for "true", ignoring case, so values such as "yes" or
	 * "1" read as false. The public boolean getters unbox the Boolean result.
	 */
	private Boolean getPropertyBooleanValue(String prop){
	    String lProp = getMandPrefix() + prop;
	    if (properties.containsKey(lProp))
	        return Boolean.parseBoolean(properties.getProperty(lProp));
	    else
	        return false;
	}
	
    //retrieve mandant prefix
    private String getMandPrefix(){
        // For a 13-character ean this returns, for example, "1234567890123.", and otherwise an
        // empty string. The dot separates the EAN from the key path.
        return (ean != null && ean.length() == 13) ? ean + "." : "";    
    }
	
	//RECIPIENT MODIFICATION SWITCH
	/**
	 * Specified schema recipient modification switch
	 * @param schema schema name
	 */
	public boolean getModifierRecipientForSchema(String schema){
	    // Dispatches by exact, case-sensitive match. The 300 and 400 names start with a capital
	    // letter, while the 410, 430 and 440 names and the ekarus names start with a lowercase
	    // one, so "GeneralInvoiceRequest_410" matches nothing and returns false. schema must not
	    // be null, since equals is called on it.
	    if(schema.equals("MDInvoiceRequest_300")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_MDINVOICEREQUEST_300_KEY);
        if(schema.equals("InvoiceReminderRequest_300")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_INVOICEREMINDERREQUEST_300_KEY);
        if(schema.equals("LabInvoiceRequest_300")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_LABINVOICEREQUEST_300_KEY);
        if(schema.equals("HospitalInvoiceRequest_300")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_HOSPITALINVOICEREQUEST_300_KEY);
        if(schema.equals("PharmacyInvoiceRequest_400")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_PHARMACYINVOICEREQUEST_400_KEY);
        if(schema.equals("MDInvoiceRequest_400")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_MDINVOICEREQUEST_400_KEY);
        if(schema.equals("InvoiceReminderRequest_400")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_INVOICEREMINDERREQUEST_400_KEY);
        if(schema.equals("HospitalInvoiceRequest_400")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_HOSPITALINVOICEREQUEST_400_KEY);
        if(schema.equals("generalInvoiceRequest_410")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALNVOICEREQUEST_410_KEY);
        if(schema.equals("generalCreditRequest_410")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALCREDITREQUEST_410_KEY);
        if(schema.equals("hospitalCreditRequest_410")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_HOSPITALCREDITREQUEST_410_KEY);
        if(schema.equals("generalInvoiceRequest_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALINVOICEREQUEST_430_KEY);
        // Here the spelling differs from the key: the schema name "hospitalMCDRequest_430" reads
        // the key ending "HospitalMcdRequest_430", and the 440 variant does the same.
        if(schema.equals("hospitalMCDRequest_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_HOSPITALMCDREQUEST_430_KEY);
        if(schema.equals("statusRequest_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_STATUSREQUEST_430_KEY);
        if(schema.equals("generalContainer_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALCONTAINER_430_KEY);
        if(schema.equals("generalCreditRequest_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALCREDITREQUEST_430_KEY);
        if(schema.equals("generalNotification_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALNOTIFICATION_430_KEY);
        if(schema.equals("generalFormRequest_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALFORMREQUEST_430_KEY);
        if(schema.equals("generalFormResponse_430")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALFORMRESPONSE_430_KEY);
        if(schema.equals("ekarus_x230")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_EKARUS_X230_KEY);
        if(schema.equals("ekarus_x240")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_EKARUS_X240_KEY);
        if(schema.equals("generalInvoiceRequest_440")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALINVOICEREQUEST_440_KEY);
        if(schema.equals("hospitalMCDRequest_440")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_HOSPITALMCDREQUEST_440_KEY);
        if(schema.equals("generalNotification_440")) return getModifierRecipient(ReceiveModifierConfig.MODIFY_RECIPIENT_GENERALNOTIFICATION_440_KEY);
	    
	    // Any unlisted schema gives false even when the recipient main switch is on. A listed
	    // schema whose sub-switch is absent gives true instead.
	    return false;
	}
	
	
	//INSURANCE MODIFICATION SWITCH
	/**
	 * Specified schema insurance modification switch
	 * @param schema schema name
	 */
	public boolean getModifierInsuranceForSchema(String schema){
	    // Matches the same schema names in the same order as getModifierRecipientForSchema. A new
	    // schema therefore has to appear in both methods and in both key lists before it can be
	    // switched for both recipient and insurance.
	    if(schema.equals("MDInvoiceRequest_300")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_MDINVOICEREQUEST_300_KEY);
        if(schema.equals("InvoiceReminderRequest_300")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_INVOICEREMINDERREQUEST_300_KEY);
        if(schema.equals("LabInvoiceRequest_300")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_LABINVOICEREQUEST_300_KEY);
        if(schema.equals("HospitalInvoiceRequest_300")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_HOSPITALINVOICEREQUEST_300_KEY);
        if(schema.equals("PharmacyInvoiceRequest_400")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_PHARMACYINVOICEREQUEST_400_KEY);
        if(schema.equals("MDInvoiceRequest_400")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_MDINVOICEREQUEST_400_KEY);
        if(schema.equals("InvoiceReminderRequest_400")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_INVOICEREMINDERREQUEST_400_KEY);
        if(schema.equals("HospitalInvoiceRequest_400")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_HOSPITALINVOICEREQUEST_400_KEY);
        if(schema.equals("generalInvoiceRequest_410")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALNVOICEREQUEST_410_KEY);
        if(schema.equals("generalCreditRequest_410")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALCREDITREQUEST_410_KEY);
        if(schema.equals("hospitalCreditRequest_410")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_HOSPITALCREDITREQUEST_410_KEY);
        if(schema.equals("generalInvoiceRequest_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALINVOICEREQUEST_430_KEY);
        if(schema.equals("hospitalMCDRequest_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_HOSPITALMCDREQUEST_430_KEY);
        if(schema.equals("statusRequest_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_STATUSREQUEST_430_KEY);
        if(schema.equals("generalContainer_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALCONTAINER_430_KEY);
        if(schema.equals("generalCreditRequest_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALCREDITREQUEST_430_KEY);
        if(schema.equals("generalNotification_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALNOTIFICATION_430_KEY);
        if(schema.equals("generalFormRequest_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALFORMREQUEST_430_KEY);
        if(schema.equals("generalFormResponse_430")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALFORMRESPONSE_430_KEY);
        if(schema.equals("ekarus_x230")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_EKARUS_X230_KEY);
        if(schema.equals("ekarus_x240")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_EKARUS_X240_KEY);
        if(schema.equals("generalInvoiceRequest_440")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALINVOICEREQUEST_440_KEY);
        if(schema.equals("hospitalMCDRequest_440")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_HOSPITALMCDREQUEST_440_KEY);
        if(schema.equals("generalNotification_440")) return getModifierInsurance(ReceiveModifierConfig.MODIFY_INSURANCE_GENERALNOTIFICATION_440_KEY);
	    
	    // An unknown schema is never marked for insurance modification, whatever the insurance
	    // main switch says.
	    return false;
	}
	
	//GENERAL RECIPIENT MODIFIER
	private boolean getModifierRecipient(String key){
	    // Both keys get the same prefix, so an EAN-specific main switch combines only with
	    // EAN-specific sub-switches. A bare sub-switch never applies to an instance that has an
	    // EAN.
	    String mainSwitch = getMandPrefix() + ReceiveModifierConfig.OVERWRITE_RECIPIENT_EAN_SWITCH_KEY;
	    String subSwitch = getMandPrefix() + key;
	    
	    // Worked cases: main absent gives false; main "false" gives false; main "true" with sub
	    // absent gives true; main "true" with sub "false" gives false; main "TRUE" with sub "True"
	    // gives true, because parseBoolean ignores case.
	    if(properties.containsKey(mainSwitch)){
            // A main switch that is present but holds anything other than "true" disables every
            // sub-switch, even those set to true.
            if(Boolean.parseBoolean(properties.getProperty(mainSwitch))){
                //main switch enabled
                if(properties.containsKey(subSwitch))
                    return Boolean.parseBoolean(properties.getProperty(subSwitch));
                else //if sub switch not specified, return true
                    return true;
            } else //main switch disabled 
                return false;
        } else //main switch not specified
            return false;
	}

    //GENERAL INSURANCE MODIFIER
    private boolean getModifierInsurance(String key){
        // Follows the same decision steps as getModifierRecipient, but gated by the insurance main
        // switch. Turning on recipient overwriting therefore never turns on insurance overwriting,
        // nor the other way round.
        String mainSwitch = getMandPrefix() + ReceiveModifierConfig.OVERWRITE_INSURANCE_DATA_SWITCH_KEY;
        String subSwitch = getMandPrefix() + key;
        
        if(properties.containsKey(mainSwitch)){
            if(Boolean.parseBoolean(properties.getProperty(mainSwitch))){
                //main switch enabled
                if(properties.containsKey(subSwitch))
                    return Boolean.parseBoolean(properties.getProperty(subSwitch));
                else //if sub switch not specified, return true
                    return true;
            } else //main switch disabled 
                return false;
        } else //main switch not specified
            return false;
    }

    /**
	 * Output receive modifier configuration properties.
	 */
	public static void outputProperties(){

		// Logs every entry at info level under codes I6102 and I6103, values included, so
		// everything in the file appears in the log. An empty table produces only a debug line,
		// and only when debug logging is enabled.
		if(properties != null && properties.isEmpty() == false)
		{
			mLog.info("I6102 XML receive modifier recipient/insurance properties:");
			
			// propertyNames enumerates the keys, which are cast to String below. Their order
			// follows the underlying hash table, not necessarily the order in the file.
			for (Enumeration lEnumeration = properties.propertyNames(); lEnumeration.hasMoreElements();)
			{
				String key = (String)lEnumeration.nextElement();
				mLog.info("I6103   Key[" + key + "] Value[" + properties.getProperty(key) + "]");
			}			
		}
		else if(mLog.isDebugEnabled())
			mLog.debug("There are no XML receive modifier recipient/insurance properties.");
	}
}
