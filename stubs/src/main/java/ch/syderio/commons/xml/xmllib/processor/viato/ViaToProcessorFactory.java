// Stand-in for the maker's XML library (cannot be had): rewrites the via, recipient and insurance of a document (DOM).
package ch.syderio.commons.xml.xmllib.processor.viato;

import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.processor.viato.param.InsuranceVO;
import ch.syderio.commons.xml.xmllib.util.XmlLibUtil;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViaToProcessorFactory {

    /** One processor serves every schema: it finds the parts by their element names. */
    public static IViaToProcessor getViaProcessor(String pSchemaName) {
        return new ViaToProcessor();
    }

    /**
     * 4.3 and later: processing/transport "to" and its via elements; before: header recipient and
     * intermediate "ean_party". The insurance: its "ean_party" and company/companyname,
     * company/postal/street, zip and city, added where missing.
     */
    private static class ViaToProcessor implements IViaToProcessor {

        public byte[] process(XmlLibVO pXmlLibVO, String pViaEan, String pToEan, InsuranceVO pInsuranceVO, boolean pUnusedFlag,
                              boolean pPrettyPrint, String pMdid) throws Exception {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setNamespaceAware(true);
            Document lDoc = lFactory.newDocumentBuilder().parse(new ByteArrayInputStream(pXmlLibVO.getContent()));
            boolean lModified = false;
            NodeList lElements = lDoc.getElementsByTagNameNS("*", "*");
            for (int i = 0; i < lElements.getLength(); i++) {
                Element lElement = (Element) lElements.item(i);
                String lName = lElement.getLocalName();
                String lParent = lElement.getParentNode().getLocalName();
                if (pToEan != null && lName.equals("transport") && "processing".equals(lParent)) {
                    lModified |= set(lElement, "to", pToEan);
                } else if (lName.equals("via") && "transport".equals(lParent)) {
                    lModified |= set(lElement, "via", pViaEan);
                } else if (pToEan != null && lName.equals("recipient") && "header".equals(lParent)) {
                    lModified |= set(lElement, "ean_party", pToEan);
                } else if (lName.equals("intermediate") && "header".equals(lParent)) {
                    lModified |= set(lElement, "ean_party", pViaEan);
                } else if (pInsuranceVO != null && lName.equals("insurance")) {
                    Element lCompany = child(lElement, "company");
                    lModified |= set(lElement, "ean_party", pInsuranceVO.getEan())
                            | text(child(lCompany, "companyname"), pInsuranceVO.getCompanyName());
                    Element lPostal = child(lCompany, "postal");
                    lModified |= text(child(lPostal, "street"), pInsuranceVO.getStreet())
                            | text(child(lPostal, "zip"), pInsuranceVO.getZip())
                            | text(child(lPostal, "city"), pInsuranceVO.getCity());
                }
            }
            return lModified ? XmlLibUtil.toBytes(lDoc, pPrettyPrint) : null;
        }

        private static boolean set(Element pElement, String pAttribute, String pValue) {
            boolean lChanged = !pValue.equals(pElement.getAttribute(pAttribute));
            pElement.setAttribute(pAttribute, pValue);
            return lChanged;
        }

        private static boolean text(Element pElement, String pValue) {
            boolean lChanged = !pValue.equals(pElement.getTextContent());
            pElement.setTextContent(pValue);
            return lChanged;
        }

        /** The first child element of that local name, appended in the parent's namespace when missing. */
        private static Element child(Element pParent, String pName) {
            for (Node lNode = pParent.getFirstChild(); lNode != null; lNode = lNode.getNextSibling()) {
                if (pName.equals(lNode.getLocalName())) {
                    return (Element) lNode;
                }
            }
            String lPrefix = pParent.getPrefix();
            return (Element) pParent.appendChild(pParent.getOwnerDocument().createElementNS(pParent.getNamespaceURI(),
                                                                                             lPrefix == null ? pName : lPrefix + ":" + pName));
        }
    }
}
