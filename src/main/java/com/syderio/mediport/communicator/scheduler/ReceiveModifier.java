/*
 * Rewrites a received document's XML before it is passed on, replacing the recipient EAN, the
 * insurance data or both, but only for schemas in a fixed set. A static map, filled once when the
 * class loads, turns the lower-cased schema location of a document back into the short schema name
 * that the per-schema configuration is keyed on. modifyData checks the recipient and insurance
 * settings separately. Only if at least one of them applies does it reuse or build the parsed XML
 * and run it through the via-to processor for that schema. Any exception is logged, and the
 * document keeps its original content.
 */
package com.syderio.mediport.communicator.scheduler;

import ch.syderio.commons.xml.xmllib.data.MpXmlConst;
import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.processor.viato.IViaToProcessor;
import ch.syderio.commons.xml.xmllib.processor.viato.ViaToProcessorFactory;
import ch.syderio.commons.xml.xmllib.processor.viato.param.InsuranceVO;
import ch.syderio.commons.xml.xmllib.util.XmlLibUtil;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.ReceiveModifierConfig;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class ReceiveModifier {
    private static Logger mLog = Logger.getLogger(ReceiveModifier.class);

    /**
     * Keys are lower-cased schema locations from MpXmlConst.getSchemaLocation; values are the
     * short names given to addSchema. Lower-casing both here and at lookup makes the match in
     * modifyData ignore the case of the document's mSchemaName.
     */
    private static final HashMap<String, String> schemasToBeModified;
    static {
        schemasToBeModified = new HashMap<String, String>();

        addSchema("MDInvoiceRequest_300");
        addSchema("InvoiceReminderRequest_300");
        addSchema("LabInvoiceRequest_300");
        addSchema("HospitalInvoiceRequest_300");
        addSchema("PharmacyInvoiceRequest_400");
        addSchema("MDInvoiceRequest_400");
        addSchema("InvoiceReminderRequest_400");
        addSchema("HospitalInvoiceRequest_400");
        addSchema("generalInvoiceRequest_410");
        addSchema("generalCreditRequest_410");
        addSchema("hospitalCreditRequest_410");
        addSchema("generalInvoiceRequest_430");
        addSchema("hospitalMCDRequest_430");
        addSchema("statusRequest_430");
        addSchema("generalContainer_430");
        addSchema("generalCreditRequest_430");

        addSchema("generalNotification_430");
        addSchema("generalFormRequest_430");
        addSchema("generalFormResponse_430");
        addSchema("ekarus_x230");
        addSchema("ekarus_x240");
        addSchema("generalInvoiceRequest_440");
        addSchema("hospitalMCDRequest_440");
        addSchema("generalNotification_440");
    }

    private static void addSchema(String name) {
        String key = MpXmlConst.getSchemaLocation(name);
        // If two names resolved to the same location, HashMap.put would keep only the name
        // registered last.
        schemasToBeModified.put(key.toLowerCase(), name);
    }

    /**
     * Changes pDoc in place through setXmlContent and returns nothing, so the caller reads the
     * result from pDoc. pXmlLibVO may be null, in which case the current content is parsed here.
     * The MDID of pDocList is passed to the processor as a decimal string.
     */
    public void modifyData(CDocListResponse pDocList, CDocument pDoc, XmlLibVO pXmlLibVO, ReceiveModifierConfig pModifierConfig) {
        try {
            // lToEan and lInsuranceVO stay null for any part that is not applied, and are passed
            // to the processor as null. modifyDoc becomes true when either part produced data.
            boolean modifyDoc = false;
            String lToEan = null;
            InsuranceVO lInsuranceVO = null;

            if (schemasToBeModified.containsKey(pDoc.mSchemaName.toLowerCase())) {
                String schema = schemasToBeModified.get(pDoc.mSchemaName.toLowerCase());

                // Recipient replacement needs both the schema switch and a configured recipient
                // EAN. With the switch on but no EAN, the code only logs and the insurance part is
                // still evaluated.
                if (pModifierConfig.getModifierRecipientForSchema(schema) && pModifierConfig.getRecipientEan() != null) {
                    lToEan = pModifierConfig.getRecipientEan();
                    modifyDoc = true;
                } else if (pModifierConfig.getModifierRecipientForSchema(schema) && pModifierConfig.getRecipientEan() == null) {
                    mLog.debug("recipient modification activated but recipient ean not defined");
                } else {
                    mLog.debug("recipient modification deactivated by configuration");
                }

                // Insurance replacement needs all five insurance fields to be non-null. If any one
                // is missing, nothing insurance-related is changed, but a recipient change set
                // above still goes ahead.
                if (pModifierConfig.getModifierInsuranceForSchema(schema)
                        && pModifierConfig.getInsuranceEan() != null
                        && pModifierConfig.getInsuranceCompanyName() != null
                        && pModifierConfig.getInsuranceStreet() != null
                        && pModifierConfig.getInsuranceZip() != null
                        && pModifierConfig.getInsuranceCity() != null) {
                    lInsuranceVO =
                            InsuranceVO.getInstance(pModifierConfig.getInsuranceEan(),
                                                    pModifierConfig.getInsuranceCompanyName(),
                                                    pModifierConfig.getInsuranceStreet(),
                                                    pModifierConfig.getInsuranceZip(),
                                                    pModifierConfig.getInsuranceCity());
                    modifyDoc = true;
                } else if (pModifierConfig.getModifierInsuranceForSchema(schema)
                        && (pModifierConfig.getInsuranceEan() == null
                            || pModifierConfig.getInsuranceCompanyName() == null
                            || pModifierConfig.getInsuranceStreet() == null
                            || pModifierConfig.getInsuranceZip() == null
                            || pModifierConfig.getInsuranceCity() == null)) {
                    mLog.debug("insurance modification activated but insurance data not defined");
                } else {
                    mLog.debug("insurance modification deactivated by configuration");
                }

                if (modifyDoc) {
                    if (pXmlLibVO == null) {
                        // Parsed from the document's current bytes only when the caller supplied
                        // no parsed object.
                        pXmlLibVO = XmlLibUtil.getXmlLibVO(pDoc.mXmlContent, true, true);
                    }
                    // The processor is chosen by the schema name of the parsed object, not by the
                    // short name from the map.
                    IViaToProcessor lIXmlProcessor = ViaToProcessorFactory.getViaProcessor(pXmlLibVO.getSchemaName());
                    byte[] lDocOut = lIXmlProcessor.process(pXmlLibVO, MGConfig.INTERMEDIATE_EAN, lToEan, lInsuranceVO, false,
                                                            MGConfig.USE_PRETTY_PRINT, Long.toString(pDocList.MDID));
                    // A null result from the processor leaves the original content unchanged.
                    if (lDocOut != null) {
                        pDoc.setXmlContent(lDocOut);
                    }
                }
            } else {
                mLog.debug("no data modification for this document implemented: " + pDoc.mSchemaName.toLowerCase());
            }
        } catch (Exception ex) {
            // Covers configuration, parsing and processing failures alike. Because setXmlContent
            // is the last step, an exception always leaves pDoc with its original bytes.
            mLog.warn("W2423: Receive modifier has exception[" + ex.getMessage() + "], continuing with original document");
        }
    }
}
