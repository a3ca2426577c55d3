// Stand-in for the maker's XML library (cannot be had): rewrites the via, recipient and insurance of a document.
package ch.syderio.commons.xml.xmllib.processor.viato;

import ch.syderio.commons.xml.xmllib.data.XmlLibVO;
import ch.syderio.commons.xml.xmllib.processor.viato.param.InsuranceVO;

public interface IViaToProcessor {

    /**
     * Returns the rewritten document, or null when nothing was changed. A null pToEan or pInsuranceVO
     * leaves that part alone; pUnusedFlag and pMdid are not read by this stand-in.
     */
    byte[] process(XmlLibVO pXmlLibVO, String pViaEan, String pToEan, InsuranceVO pInsuranceVO, boolean pUnusedFlag,
                   boolean pPrettyPrint, String pMdid) throws Exception;
}
