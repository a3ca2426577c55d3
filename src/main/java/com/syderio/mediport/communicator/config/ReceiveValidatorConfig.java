/*
 * Reads receive-side XML validation and response-generator settings from a properties file into
 * one static Properties table that every instance shares, and answers lookups for one EAN against
 * it. The static load must run before the getters if they are to see the file's values; until then
 * every getter returns its default. Each instance keeps an optional 13-character EAN, and every
 * lookup builds its key by putting that EAN and a dot, or nothing, in front of a fixed key name.
 * getValidateForSchema maps a schema name to its switch key, and getValidation combines that
 * per-schema switch with a main switch.
 */
package com.syderio.mediport.communicator.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Configuration class that reads the XML receive validation settings from a properties file.<br>
 *  
 */

public class ReceiveValidatorConfig {

    private final boolean VALIDATION_SWITCH_DEFAULT = false;
    /**
     * Main on/off switch for receive validation; getValidation reads it under the same EAN prefix
     * as the per-schema keys, so each EAN needs its own main switch.
     */
    private static final String VALIDATION_SWITCH_KEY = "mpcommunicator.receive.validation.enable";

    /**
     * Per-schema switches, one for each schema name that getValidateForSchema accepts; they only
     * matter when the main switch is true, and a missing one counts as enabled.
     */
    private static final String VALIDATE_LABINVOICEREQUEST_300_KEY = "mpcommunicator.receive.validation.LabInvoiceRequest_300";
    private static final String VALIDATE_MDINVOICEREQUEST_300_KEY = "mpcommunicator.receive.validation.MDInvoiceRequest_300";
    private static final String VALIDATE_MDINVOICEREQUEST_400_KEY = "mpcommunicator.receive.validation.MDInvoiceRequest_400";
    private static final String VALIDATE_HOSPITALINVOICEREQUEST_300_KEY = "mpcommunicator.receive.validation.HospitalInvoiceRequest_300";
    private static final String VALIDATE_HOSPITALINVOICEREQUEST_400_KEY = "mpcommunicator.receive.validation.HospitalInvoiceRequest_400";
    private static final String VALIDATE_PHARMACYINVOICEREQUEST_400_KEY = "mpcommunicator.receive.validation.PharmacyInvoiceRequest_400";
    private static final String VALIDATE_INVOICEREMINDERREQUEST_300_KEY = "mpcommunicator.receive.validation.InvoiceReminderRequest_300";
    private static final String VALIDATE_INVOICEREMINDERREQUEST_400_KEY = "mpcommunicator.receive.validation.InvoiceReminderRequest_400";
    private static final String VALIDATE_HOSPITALCREDITREQUEST_410_KEY = "mpcommunicator.receive.validation.HospitalCreditRequest_410";
    private static final String VALIDATE_GENERALCREDITREQUEST_410_KEY = "mpcommunicator.receive.validation.GeneralCreditRequest_410";
    private static final String VALIDATE_GENERALNVOICEREQUEST_410_KEY = "mpcommunicator.receive.validation.GeneralInvoiceRequest_410";
    private static final String VALIDATE_XMITDOCUMENTS_400_KEY = "mpcommunicator.receive.validation.XmitDocuments_400";
    private static final String VALIDATE_XMITDOCUMENTS_410_KEY = "mpcommunicator.receive.validation.XmitDocuments_410";
    private static final String VALIDATE_GENERALINVOICEREQUEST_430_KEY = "mpcommunicator.receive.validation.GeneralInvoiceRequest_430";
    private static final String VALIDATE_HOSPITALMCDREQUEST_430_KEY = "mpcommunicator.receive.validation.HospitalMcdRequest_430";
    private static final String VALIDATE_STATUSREQUEST_430_KEY = "mpcommunicator.receive.validation.StatusRequest_430";
    private static final String VALIDATE_GENERALCONTAINER_430_KEY = "mpcommunicator.receive.validation.GeneralContainer_430";
    private static final String VALIDATE_GENERALCREDITREQUEST_430_KEY = "mpcommunicator.receive.validation.GeneralCreditRequest_430";
    private static final String VALIDATE_GENERALNOTIFICATION_430_KEY = "mpcommunicator.receive.validation.GeneralNotification_430";
    private static final String VALIDATE_GENERALNOTIFICATION_440_KEY = "mpcommunicator.receive.validation.GeneralNotification_440";
    private static final String VALIDATE_GENERALFORMREQUEST_430_KEY = "mpcommunicator.receive.validation.GeneralFormRequest_430";
    private static final String VALIDATE_GENERALFORMRESPONSE_430_KEY = "mpcommunicator.receive.validation.GeneralFormResponse_430";
    private static final String VALIDATE_EKARUS_X230_KEY = "mpcommunicator.receive.validation.Ekarus_x230";
    private static final String VALIDATE_EKARUS_X240_KEY = "mpcommunicator.receive.validation.Ekarus_x240";
    private static final String VALIDATE_GENERALINVOICEREQUEST_440_KEY = "mpcommunicator.receive.validation.GeneralInvoiceRequest_440";
    private static final String VALIDATE_HOSPITALMCDREQUEST_440_KEY = "mpcommunicator.receive.validation.HospitalMcdRequest_440";

    /**
     * Returned by getResponseGeneratorSwitch when the prefixed switch key is absent, so response
     * generation stays off unless it is configured.
     */
    private final boolean RSP_GENERATOR_SWITCH_DEFAULT = false;
    private static final String RSP_GENERATOR_SWITCH_KEY = "mpcommunicator.receive.validation.responsegenerator.enable";
    
    private static final String RSP_GENERATOR_NAME_DEFAULT = "MediPort Communicator";
    private static final String RSP_GENERATOR_NAME_KEY = "mpcommunicator.receive.validation.responsegenerator.name";

    private static final String RSP_GENERATOR_VERSION_DEFAULT = "V1.19";
    private static final String RSP_GENERATOR_VERSION_KEY = "mpcommunicator.receive.validation.responsegenerator.version";

    /**
     * Contact defaults for generated responses; email and phone default to null, so their getters
     * return null when no value is configured.
     */
    private static final String CONTACT_COMPANYNAME_DEFAULT = "unknown";
    private static final String CONTACT_DEPARTMENT_DEFAULT = "unknown";
    private static final String CONTACT_ZIP_DEFAULT = "1111";
    private static final String CONTACT_CITY_DEFAULT = "unknown";
    private static final String CONTACT_EMAIL_DEFAULT = null;
    private static final String CONTACT_PHONE_DEFAULT = null;

    private static final String CONTACT_COMPANYNAME_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.companyname";
    private static final String CONTACT_DEPARTMENT_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.department";
    private static final String CONTACT_ZIP_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.zip";
    private static final String CONTACT_CITY_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.city";
    private static final String CONTACT_EMAIL_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.email";
    private static final String CONTACT_PHONE_KEY = "mpcommunicator.receive.validation.responsegenerator.contact.phone";

    /**
     * Static and filled by load, so every instance sees the same table, whatever EAN it was built
     * with.
     */
    private static Logger mLog = Logger.getLogger(ReceiveValidatorConfig.class);
    private static Properties properties = new Properties();

    private String ean = null;

    /**
     * A null ean throws NullPointerException here; any length other than 13 leaves ean null, so
     * this instance reads the unprefixed keys.
     */
    public ReceiveValidatorConfig(String ean) {
        if (ean.length() == 13) {
            this.ean = ean;
        }
    }

    /**
     * load properties. Loads the receive validation settings from the given file, if it exists.
     * 
     * @param pReceiveValidatorConfigFile properties file.
     */
    public static void load(String pReceiveValidatorConfigFile) {
        // Properties.load adds to the shared table and overwrites keys that already exist, so
        // calling this for several files merges them and the later file wins on duplicate keys.
        FileInputStream lIN = null;
        try {
            // A missing file is skipped without any log entry, and the table keeps whatever it
            // already held.
            if (new File(pReceiveValidatorConfigFile).exists()) {
                lIN = new FileInputStream(pReceiveValidatorConfigFile);
                properties.load(lIN);
            }
        } catch (IOException ex) {
            // Only the message is logged and the exception is not rethrown, so the caller cannot
            // tell that reading failed; keys read before the error may stay in the table.
            mLog.error("E6001 Configurationfile exception[" + ex.getMessage() + "]");
        } finally {
            try {
                // The stream is closed on every path, and a failure while closing is ignored so
                // that it cannot hide the outcome of the load.
                if (lIN != null) {lIN.close();}
            } catch (IOException ioEx) {}
        }
    }

    /**
     * Looks only under the prefixed key; with an EAN set, an unprefixed company name in the file
     * is not used and the default applies instead.
     */
    public String getContactCompanyName() {
        String key = getMandPrefix() + CONTACT_COMPANYNAME_KEY;
        return properties.getProperty(key, CONTACT_COMPANYNAME_DEFAULT);
    }
    public String getContactDepartment() {
        String key = getMandPrefix() + CONTACT_DEPARTMENT_KEY;
        return properties.getProperty(key, CONTACT_DEPARTMENT_DEFAULT);
    }
    public String getContactCity() {
        String key = getMandPrefix() + CONTACT_CITY_KEY;
        return properties.getProperty(key, CONTACT_CITY_DEFAULT);
    }
    public String getContactZip() {
        String key = getMandPrefix() + CONTACT_ZIP_KEY;
        return properties.getProperty(key, CONTACT_ZIP_DEFAULT);
    }
    /**
     * Returns null when the key is absent, so callers must handle a missing phone number.
     */
    public String getContactPhone() {
        String key = getMandPrefix() + CONTACT_PHONE_KEY;
        return properties.getProperty(key, CONTACT_PHONE_DEFAULT);
    }
    /**
     * Like the phone getter, returns null when no email is configured for this prefix.
     */
    public String getContactEmail() {
        String key = getMandPrefix() + CONTACT_EMAIL_KEY;
        return properties.getProperty(key, CONTACT_EMAIL_DEFAULT);
    }

    public boolean getResponseGeneratorSwitch() {
        String key = getMandPrefix() + RSP_GENERATOR_SWITCH_KEY;
        // A present key is read with Boolean.parseBoolean, so only "true" in any letter case
        // enables generation; any other value, empty included, gives false.
        if (properties.containsKey(key)) {
            return Boolean.parseBoolean(properties.getProperty(key));
        }
        return RSP_GENERATOR_SWITCH_DEFAULT;
        
    }

    /**
     * Returns the configured generator name for this prefix, or the fixed product name when none
     * is set.
     */
    public String getGeneratorName() {
        String key = getMandPrefix() + RSP_GENERATOR_NAME_KEY;
        return properties.getProperty(key, RSP_GENERATOR_NAME_DEFAULT);
    }

    /**
     * The version string is returned as written in the file; its format is not checked.
     */
    public String getGeneratorVersion() {
        String key = getMandPrefix() + RSP_GENERATOR_VERSION_KEY;
        return properties.getProperty(key, RSP_GENERATOR_VERSION_DEFAULT);
    }

    /**
     * Exact, case-sensitive match of the schema name to a switch key; an unknown name returns
     * false and a null name throws NullPointerException. The accepted names do not always match
     * their key suffix in case, e.g. "hospitalMCDRequest_430" reads the key ending
     * "HospitalMcdRequest_430", so this chain is the only link between the two.
     */
    public boolean getValidateForSchema(String schema) {
        if (schema.equals("LabInvoiceRequest_300")) {
            return getValidation(VALIDATE_LABINVOICEREQUEST_300_KEY);
        } else
        if (schema.equals("MDInvoiceRequest_300")) {
            return getValidation(VALIDATE_MDINVOICEREQUEST_300_KEY);
        } else
        if (schema.equals("MDInvoiceRequest_400")) {
            return getValidation(VALIDATE_MDINVOICEREQUEST_400_KEY);
        } else
        if (schema.equals("HospitalInvoiceRequest_300")) {
            return getValidation(VALIDATE_HOSPITALINVOICEREQUEST_300_KEY);
        } else
        if (schema.equals("HospitalInvoiceRequest_400")) {
            return getValidation(VALIDATE_HOSPITALINVOICEREQUEST_400_KEY);
        } else
        if (schema.equals("PharmacyInvoiceRequest_400")) {
            return getValidation(VALIDATE_PHARMACYINVOICEREQUEST_400_KEY);
        } else
        if (schema.equals("InvoiceReminderRequest_300")) {
            return getValidation(VALIDATE_INVOICEREMINDERREQUEST_300_KEY);
        } else
        if (schema.equals("InvoiceReminderRequest_400")) {
            return getValidation(VALIDATE_INVOICEREMINDERREQUEST_400_KEY);
        } else
        if (schema.equals("xmitDocuments_400")) {
            return getValidation(VALIDATE_XMITDOCUMENTS_400_KEY);
        } else
        if (schema.equals("hospitalCreditRequest_410")) {
            return getValidation(VALIDATE_HOSPITALCREDITREQUEST_410_KEY);
        } else
        if (schema.equals("generalCreditRequest_410")) {
            return getValidation(VALIDATE_GENERALCREDITREQUEST_410_KEY);
        } else
        if (schema.equals("generalInvoiceRequest_410")) {
            return getValidation(VALIDATE_GENERALNVOICEREQUEST_410_KEY);
        } else
        if (schema.equals("xmitDocuments_410")) {
            return getValidation(VALIDATE_XMITDOCUMENTS_410_KEY);
        } else
        if (schema.equals("generalInvoiceRequest_430")) {
            return getValidation(VALIDATE_GENERALINVOICEREQUEST_430_KEY);
        } else
        if (schema.equals("hospitalMCDRequest_430")) {
            return getValidation(VALIDATE_HOSPITALMCDREQUEST_430_KEY);
        } else
        if (schema.equals("statusRequest_430")) {
            return getValidation(VALIDATE_STATUSREQUEST_430_KEY);
        } else
        if (schema.equals("generalContainer_430")) {
            return getValidation(VALIDATE_GENERALCONTAINER_430_KEY);
        } else
        if (schema.equals("generalCreditRequest_430")) {
            return getValidation(VALIDATE_GENERALCREDITREQUEST_430_KEY);
        } else
        if (schema.equals("generalNotification_430")) {
            return getValidation(VALIDATE_GENERALNOTIFICATION_430_KEY);
        } else
        if (schema.equals("generalFormRequest_430")) {
            return getValidation(VALIDATE_GENERALFORMREQUEST_430_KEY);
        } else
        if (schema.equals("generalFormResponse_430")) {
            return getValidation(VALIDATE_GENERALFORMRESPONSE_430_KEY);
        } else
        if (schema.equals("ekarus_x230")) {
            return getValidation(VALIDATE_EKARUS_X230_KEY);
        } else
        if (schema.equals("ekarus_x240")) {
            return getValidation(VALIDATE_EKARUS_X240_KEY);
        } else
        if (schema.equals("generalInvoiceRequest_440")) {
            return getValidation(VALIDATE_GENERALINVOICEREQUEST_440_KEY);
        } else
        if (schema.equals("hospitalMCDRequest_440")) {
                // Same handling as the entries above; the deeper indent has no effect.
                return getValidation(VALIDATE_HOSPITALMCDREQUEST_440_KEY);
        } else 
        if (schema.equals("generalNotification_440")) {
            return getValidation(VALIDATE_GENERALNOTIFICATION_440_KEY);
        } else 
        return false;
    }

    // The main switch must be on; a missing per-schema switch then means "validate".
    private boolean getValidation(String key) {
        // Both keys carry the same prefix, so for an EAN such as "1234567890123" the main switch
        // is read as "1234567890123.mpcommunicator.receive.validation.enable".
        String mainSwitch = getMandPrefix() + VALIDATION_SWITCH_KEY;
        String subSwitch = getMandPrefix() + key;
        // Main switch missing gives false, present but not "true" gives false; only "true" goes on
        // to check the schema switch.
        if (properties.containsKey(mainSwitch)) {
            if (Boolean.parseBoolean(properties.getProperty(mainSwitch))) {
                // With the main switch on, a missing schema switch gives true, while a present one
                // decides by parseBoolean, so "false", "no" or an empty value all turn validation
                // off for that schema.
                if (properties.containsKey(subSwitch)) {
                    return Boolean.parseBoolean(properties.getProperty(subSwitch));
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // Keys are prefixed with the 13-digit EAN, if one was given.
    private String getMandPrefix() {
        if (ean != null) {
            // The constructor only stores a 13-character EAN, so this length check repeats that
            // rule before the prefix is used.
            if (ean.length() == 13) {
                return ean + ".";
            }
        }
        // Without an EAN the keys are looked up exactly as written in the file, with no prefix.
        return "";
    }

    /**
     * output properties into log file
     */
    public static void outputProperties() {
        // Logs only at debug level when the table is empty, for example when load was never called
        // or found no file.
        if ((properties == null) || (properties.isEmpty())) {
            if (mLog.isDebugEnabled()) {
                mLog.debug("There are no XML receive validation properties."); 
            }
            return;
        }
        mLog.info("I6002 XML receive validation properties:");
        // propertyNames follows the hashtable's order, so the logged keys are not in file order.
        Enumeration lEnumeration = properties.propertyNames();
        while (lEnumeration.hasMoreElements()) {
            String key = (String) lEnumeration.nextElement();
            // Values are logged in full as read from the file, contact email and phone included.
            mLog.info("I6003   Key[" + key + "] Value[" + properties.getProperty(key) + "]");
        }
    }

}
