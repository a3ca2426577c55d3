// Stand-in for the maker's XML library (cannot be had): generates the response to an invoice, reminder or MCD request.
package ch.syderio.commons.xml.xmllib.generator.response;

import ch.syderio.commons.xml.xmllib.data.MpXmlConst;
import ch.syderio.commons.xml.xmllib.data.request.AddressVO;
import ch.syderio.commons.xml.xmllib.data.request.CompanyVO;
import ch.syderio.commons.xml.xmllib.data.response.ResponseVO;
import ch.syderio.commons.xml.xmllib.util.XmlLibUtil;

import java.io.IOException;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlResponseGeneratorFactory {

    /** Returns null for a schema without a response (only invoice, reminder and MCD requests have one). */
    public static IXmlResponseGenerator getGenerator(String pSchemaName, boolean pPrettyPrint) {
        if (pSchemaName == null || !pSchemaName.matches("(?i).*(invoice|reminder|mcd)request_\\d+")) {
            return null;
        }
        return new ResponseGenerator(pSchemaName.replaceFirst("(?i)request", "Response"), pPrettyPrint);
    }

    /**
     * Writes the rejection of the request: the root "response" with its xsi:schemaLocation, sender,
     * recipient, modus and the intermediate EAN 7601001304307 where the document type keeps them (4.3 and
     * 4.4: processing/transport and the modus attribute; before: header and the role attribute), then the
     * answered invoice, the contact and one error element per validation error.
     */
    private static class ResponseGenerator implements IXmlResponseGenerator {
        private final String mSchemaName;
        private final boolean mPrettyPrint;
        private String mNamespace;
        private String mPrefix;

        ResponseGenerator(String pSchemaName, boolean pPrettyPrint) {
            mSchemaName = pSchemaName;
            mPrettyPrint = pPrettyPrint;
        }

        public String getResponseSchemaName() {
            return mSchemaName;
        }

        public byte[] createXmlResponse(List pErrors, Object pUnused, ResponseVO pResponseVO, XmlObject pRequest) throws XmlResponseGeneratorException {
            try {
                String lLocation = MpXmlConst.getSchemaLocation(mSchemaName);
                boolean lXml43 = mSchemaName.matches(".*_4[34]0");
                mNamespace = lLocation.substring(0, lLocation.indexOf(' '));
                mPrefix = lXml43 ? mNamespace.substring(mNamespace.lastIndexOf('/') + 1) : "invoice";
                String lModus = pResponseVO.getRequestModus().name().substring("MODUS_".length()).toLowerCase();

                Document lDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element lRoot = add(lDoc, "response");
                lRoot.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + mPrefix, mNamespace);
                lRoot.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsi", XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI);
                lRoot.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:schemaLocation", lLocation);
                if (lXml43) {
                    lRoot.setAttribute("language", "de");
                    lRoot.setAttribute("modus", lModus);
                    Element lTransport = add(add(lRoot, "processing"), "transport", "from", pResponseVO.getSenderEAN(), "to", pResponseVO.getRecipientEAN());
                    add(lTransport, "via", "via", "7601001304307", "sequence_id", "1");
                } else {
                    lRoot.setAttribute("role", lModus);
                    Element lHeader = add(lRoot, "header");
                    add(lHeader, "sender", "ean_party", pResponseVO.getSenderEAN());
                    add(lHeader, "intermediate", "ean_party", "7601001304307");
                    add(lHeader, "recipient", "ean_party", pResponseVO.getRecipientEAN());
                }
                Element lPayload = add(lRoot, "payload", "response_timestamp", Long.toString(System.currentTimeMillis() / 1000));
                add(lPayload, "generator", "name", pResponseVO.getGeneratorData().getName(), "version", String.valueOf(pResponseVO.getGeneratorData().getVersion()));
                add(lPayload, "invoice", "request_id", pResponseVO.getInvoiceData().getInvoiceID());
                Element lBody = add(lPayload, "body");

                CompanyVO lReply = pResponseVO.getInvoiceData().getReply();
                AddressVO lAddress = lReply.getAddressData();
                Element lCompany = add(add(lBody, "contact"), "company");
                add(lCompany, "companyname").setTextContent(lReply.getCompanyName());
                add(lCompany, "department").setTextContent(lReply.getDepartment());
                Element lPostal = add(lCompany, "postal");
                add(lPostal, "zip").setTextContent(lAddress.getPostalZip());
                add(lPostal, "city").setTextContent(lAddress.getPostalCity());
                for (String lPhone : lAddress.getTelecomPhoneList()) {
                    add(add(lCompany, "telecom"), "phone").setTextContent(lPhone);
                }
                for (String lEmail : lAddress.getOnlineEmailList()) {
                    add(add(lCompany, "online"), "email").setTextContent(lEmail);
                }

                Element lRejected = add(lBody, "rejected");
                for (Object lError : pErrors) {
                    XmlError lXmlError = (XmlError) lError;
                    add(lRejected, "error", "line", Integer.toString(lXmlError.getLine()), "column", Integer.toString(lXmlError.getColumn()),
                        "text", lXmlError.getMessage());
                }
                return XmlLibUtil.toBytes(lDoc, mPrettyPrint);
            } catch (ParserConfigurationException | XmlException | IOException ex) {
                throw new XmlResponseGeneratorException(ex);
            }
        }

        /** Appends an element of the response's namespace with the given attribute names and values (null values left out). */
        private Element add(Node pParent, String pName, String... pAttributes) {
            Document lDoc = pParent instanceof Document ? (Document) pParent : pParent.getOwnerDocument();
            Element lElement = lDoc.createElementNS(mNamespace, mPrefix + ":" + pName);
            for (int i = 0; i < pAttributes.length; i += 2) {
                if (pAttributes[i + 1] != null) {
                    lElement.setAttribute(pAttributes[i], pAttributes[i + 1]);
                }
            }
            return (Element) pParent.appendChild(lElement);
        }
    }
}
