/*
 * Parses and schema-validates received documents whose schema is in a fixed set and whose
 * validation is enabled per schema in the configuration. It can then build a response document
 * that reports the result back to the sender. validateXml resets and fills three instance fields:
 * the parsed document, the parse-error flag and the validation-error list. The query methods and
 * generateResponse read those fields afterwards, so generateResponse relies on an earlier
 * validateXml call that parsed the same document. generateResponse fills a ResponseVO from the
 * list response, the document and the configuration. It picks a response generator by schema,
 * resolving generalContainer_430 to the request type actually contained, and returns the bytes
 * only if the generated response itself parses and validates.
 */
package com.syderio.mediport.communicator.scheduler;

import ch.md.mpx.xmllib.gen.datenaustauch.generalInvoiceRequest_430.XmlRequestDocumentBean;
import ch.syderio.commons.xml.xmllib.data.MpXmlConst;
import ch.syderio.commons.xml.xmllib.data.XmlInVO;
import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.data.request.AddressVO;
import ch.syderio.commons.xml.xmllib.data.request.CompanyVO;
import ch.syderio.commons.xml.xmllib.data.request.SoftwareVO;
import ch.syderio.commons.xml.xmllib.data.response.InvoiceVO;
import ch.syderio.commons.xml.xmllib.data.response.ResponseVO;
import ch.syderio.commons.xml.xmllib.enums.XmlEnum;
import ch.syderio.commons.xml.xmllib.exception.XmlDocException;
import ch.syderio.commons.xml.xmllib.generator.response.IXmlResponseGenerator;
import ch.syderio.commons.xml.xmllib.generator.response.XmlResponseGeneratorException;
import ch.syderio.commons.xml.xmllib.generator.response.XmlResponseGeneratorFactory;
import ch.syderio.commons.xml.xmllib.parser.SchemaParserFactory;
import ch.syderio.commons.xml.xmllib.validator.ISchemaValidator;
import ch.syderio.commons.xml.xmllib.validator.SchemaValidatorFactory;
import ch.syderio.commons.xml.xmllib.validator.impl.XmlContainer430Validator;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.ReceiveValidatorConfig;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class ReceiveValidator {
    private static Logger mLog = Logger.getLogger(ReceiveValidator.class);

    /**
     * Maps the lower-cased schema location to the short schema name. That name selects the
     * configuration switch, the parser schema, the validator and the response generator.
     */
    private static final HashMap<String, String> schemasToBeValidated;
    static {
        schemasToBeValidated = new HashMap();

        addSchema("LabInvoiceRequest_300");
        addSchema("MDInvoiceRequest_300");
        addSchema("MDInvoiceRequest_400");
        addSchema("HospitalInvoiceRequest_300");
        addSchema("HospitalInvoiceRequest_400");
        addSchema("PharmacyInvoiceRequest_400");
        addSchema("InvoiceReminderRequest_300");
        addSchema("InvoiceReminderRequest_400");
        addSchema("hospitalCreditRequest_410");
        addSchema("generalCreditRequest_410");
        addSchema("generalInvoiceRequest_410");
        addSchema("xmitDocuments_400");
        addSchema("xmitDocuments_410");
        addSchema("generalInvoiceRequest_430");
        addSchema("hospitalMCDRequest_430");
        addSchema("statusRequest_430");
        addSchema("generalContainer_430");
        addSchema("generalCreditRequest_430");

        addSchema("generalNotification_430");
        addSchema("generalFormRequest_430");
        addSchema("generalFormResponse_430");
        addSchema("generalInvoiceRequest_440");
        addSchema("hospitalMCDRequest_440");
        addSchema("ekarus_x230");
        addSchema("ekarus_x240");
        addSchema("generalNotification_440");
    }

    private static void addSchema(String name) {
        String key = MpXmlConst.getSchemaLocation(name);
        ReceiveValidator.schemasToBeValidated.put(key.toLowerCase(), name);
    }

    /**
     * Holds the outcome of the most recent validateXml call; each call overwrites all three
     * fields.
     */
    private XmlLibVO mXmlLibVO;
    private boolean mHasParseErrors = false;
    private ArrayList mValidationErrors = null;

    public void validateXml(CDocument pDoc, String ean, ReceiveValidatorConfig pValidatorConfig) {
        // The reset stops results of an earlier document from carrying over. For example, an
        // unlisted schema leaves all three fields in this state, so hasValidationErrors returns
        // false and getXmlLibVO returns null.
        mValidationErrors = null;
        mHasParseErrors = false;
        mXmlLibVO = null;

        if (schemasToBeValidated.containsKey(pDoc.mSchemaName.toLowerCase())) {
            String schema = schemasToBeValidated.get(pDoc.mSchemaName.toLowerCase());

            if (pValidatorConfig.getValidateForSchema(schema)) {
                XmlInVO lXmlInVO = new XmlInVO();
                lXmlInVO.setContent(pDoc.mXmlContent);
                lXmlInVO.setSchemaName(schema);
                try {
                    // On XmlDocException only the parse flag is set. mXmlLibVO and
                    // mValidationErrors then stay null, and the method returns without validating.
                    mXmlLibVO = SchemaParserFactory.getSchemaParser().parse(lXmlInVO, true, false);
                } catch (XmlDocException ex) {
                    mHasParseErrors = true;
                    return;
                }
                ISchemaValidator validator = SchemaValidatorFactory.getSchemaValidator(schema);
                mValidationErrors = validator.validate(mXmlLibVO);
                if (mValidationErrors != null && mValidationErrors.size() > 0) {
                    // For the container validator, when errors exist, mXmlLibVO is replaced by the
                    // object from getDocumentWithError. Later calls to getXmlLibVO and
                    // generateResponse then work on that object instead of the parsed container.
                    if (validator instanceof XmlContainer430Validator) {
                        XmlContainer430Validator containerValidator = (XmlContainer430Validator)validator;
                        mXmlLibVO = containerValidator.getDocumentWithError();
                    }
                }
            } else {
                if (mLog.isDebugEnabled()) {
                    mLog.debug("validation deactivated by configuration");
                }
            }
        } else {
            if (mLog.isDebugEnabled()) {
                mLog.debug("no validation for this document implemented: " + pDoc.mSchemaName.toLowerCase());
            }
        }
    }

    public boolean hasParseErrors() {
        return mHasParseErrors;
    }

    public boolean hasValidationErrors() {
        return mValidationErrors != null && mValidationErrors.size() > 0;
    }

    /**
     * Never returns null: an empty new list stands for no validation run, a parse failure or a
     * validator that returned null.
     */
    public ArrayList getValidationErrors() {
        if (mValidationErrors == null) {
            return new ArrayList();
        }
        return mValidationErrors;
    }

    public XmlLibVO getXmlLibVO() {
        return mXmlLibVO;
    }

    /**
     * Returns null in four cases: the response data can't be assembled from the configuration, no
     * generator exists for the schema, the generator throws, or the generated bytes fail their own
     * schema check. Expects mXmlLibVO to have been set by validateXml for the same document.
     */
    public byte[] generateResponse(CDocListResponse pCDocListResp, CDocument pCDoc, String senderEAN, ReceiveValidatorConfig pValidatorConfig) {
        byte[] response = null;
        ResponseVO responseVO = new ResponseVO();
        try {
            // The response goes back to the original sender, so its recipient EAN comes from
            // SENDERDN and its sender EAN from the senderEAN argument.
            responseVO.setRecipientEAN(extractEAN(pCDocListResp.SENDERDN));
            responseVO.setSenderEAN(extractEAN(senderEAN));
    
            SoftwareVO softwareData = new SoftwareVO();
            softwareData.setName(pValidatorConfig.getGeneratorName());
            // The configured version is parsed as a decimal and the fraction is dropped, so "1.9"
            // becomes 1. A non-numeric value throws NumberFormatException, which is caught below.
            softwareData.setVersion(new BigDecimal(pValidatorConfig.getGeneratorVersion()).toBigInteger());
            responseVO.setGeneratorData(softwareData);
    
            if (pCDoc.mProduction) {
                responseVO.setRequestModus(XmlEnum.MODUS_PRODUCTION);
            } else {
                responseVO.setRequestModus(XmlEnum.MODUS_TEST);
            }
            
            InvoiceVO invoiceVO = new InvoiceVO();
            // The response refers to the received document by the sender's document id from the
            // list response.
            invoiceVO.setInvoiceID(pCDocListResp.SENDERDOCID);
            responseVO.setInvoiceData(invoiceVO);
            
            CompanyVO companyVO = new CompanyVO();
            companyVO.setCompanyName(pValidatorConfig.getContactCompanyName());
            companyVO.setDepartment(pValidatorConfig.getContactDepartment());
    
            AddressVO addressVO = new AddressVO();
            addressVO.setPostalCity(pValidatorConfig.getContactCity());
            addressVO.setPostalZip(pValidatorConfig.getContactZip());
            // Phone and email are each sent as a one-element list holding the configured value.
            addressVO.setTelecomPhoneList(new String[]{ pValidatorConfig.getContactPhone() });
            addressVO.setOnlineEmailList(new String[]{ pValidatorConfig.getContactEmail() });
    
            companyVO.setAddressData(addressVO);
            invoiceVO.setReply(companyVO);
        } catch (Exception ex) {
            // Catches any exception from building the response data, for example a bad generator
            // version or a SENDERDN that extractEAN can't cut.
            mLog.error("E6201: generateResponse has exception[" + ex.toString() + "]: probably faulty configuration - no response is sent");
            return null;
        }
        
        try {
            XmlObject xmlData = mXmlLibVO.getParsedXmlObject();
            // A container is mapped to the schema of the bean type actually parsed, so the
            // generator matches the contained request. If none of the listed bean types matches,
            // the schema stays generalContainer_430.
            String schema = schemasToBeValidated.get(pCDoc.mSchemaName.toLowerCase());
            if (schema.equalsIgnoreCase("generalContainer_430")) {
                if (xmlData instanceof XmlRequestDocumentBean) {
                    schema = "generalInvoiceRequest_430";
                } else if (xmlData instanceof ch.md.mpx.xmllib.gen.datenaustauch.generalInvoiceRequest_440.XmlRequestDocumentBean) {
                    schema = "generalInvoiceRequest_440";
                } else if (xmlData instanceof ch.md.mpx.xmllib.gen.datenaustauch.ekarus_x230.XmlRequestDocumentBean) {
                    schema = "ekarus_x230";
                } else if (xmlData instanceof ch.md.mpx.xmllib.gen.datenaustauch.hospitalMCDRequest_430.XmlRequestDocumentBean) {
                    schema = "hospitalMCDRequest_430";
                } else if (xmlData instanceof ch.md.mpx.xmllib.gen.datenaustauch.hospitalMCDRequest_440.XmlRequestDocumentBean) {
                    schema = "hospitalMCDRequest_440";
                } else if (xmlData instanceof ch.md.mpx.xmllib.gen.datenaustauch.ekarus_x240.XmlRequestDocumentBean) {
                    schema = "ekarus_x240";
                }
            }

            IXmlResponseGenerator responseGenerator = XmlResponseGeneratorFactory.getGenerator(schema, MGConfig.USE_PRETTY_PRINT);
            if (responseGenerator != null) {
                // The validation errors are passed as they stand, possibly null or empty, together
                // with the parsed object the response is built from.
                response = responseGenerator.createXmlResponse(mValidationErrors, null, responseVO, xmlData);
                
                // response must be valid to be sent
                if (!responseIsValid(response, responseGenerator.getResponseSchemaName())) {
                    response = null;
                }
            } else {
                if (mLog.isDebugEnabled()) {
                    mLog.debug("no generator found.");
                }
            }
        } catch (XmlResponseGeneratorException ex) {
            mLog.error("E6202: generateResponse has exception[" + ex.toString() + "]: no response is sent");
            return null;
        }
        return response;
    }
    
    /**
     * Parses the response under the given schema and validates it. Null bytes, a parse failure or
     * any validation error make it invalid, and only the first error is logged.
     */
    private boolean responseIsValid(byte[] response, String schema) {
        if (response == null) {
            return false;
        }
        XmlInVO lXmlInVO = new XmlInVO();
        lXmlInVO.setContent(response);
        lXmlInVO.setSchemaName(schema);
        try {
            XmlLibVO parsed = SchemaParserFactory.getSchemaParser().parse(lXmlInVO, true, false);
            // Unlike validateXml, the validator here is obtained without a schema name.
            ArrayList errors = SchemaValidatorFactory.getSchemaValidator().validate(parsed);
            boolean valid = errors == null || errors.isEmpty();
            if (!valid) {
                mLog.info("I6203: Response generated, but was not valid. Error: " + errors.get(0).toString());
            }
            return valid;
        } catch (XmlDocException ex) {
            mLog.warn("W6204: Response generated, but could not be parsed[" + ex.toString() + "]");
            return false;
        }
    }
    
    /**
     * A 13-character value is taken as the EAN itself. Otherwise the 13 characters at indexes 7 to
     * 19 are taken, so a 20-character string yields its last 13 characters. A string of other
     * length shorter than 20 throws StringIndexOutOfBoundsException.
     */
    private String extractEAN(String value) {
        if (value.length() == 13) {
            return value;
        }
        return value.substring(7, 20);
    }
}
