// Stand-in for the maker's XML library (cannot be had): the data of a generated response.
package ch.syderio.commons.xml.xmllib.data.response;

import ch.syderio.commons.xml.xmllib.data.request.SoftwareVO;
import ch.syderio.commons.xml.xmllib.enums.XmlEnum;

public class ResponseVO {
    private String mRecipientEAN;
    private String mSenderEAN;
    private SoftwareVO mGeneratorData;
    private XmlEnum mRequestModus;
    private InvoiceVO mInvoiceData;

    public String getRecipientEAN() { return mRecipientEAN; }
    public void setRecipientEAN(String pRecipientEAN) { mRecipientEAN = pRecipientEAN; }
    public String getSenderEAN() { return mSenderEAN; }
    public void setSenderEAN(String pSenderEAN) { mSenderEAN = pSenderEAN; }
    public SoftwareVO getGeneratorData() { return mGeneratorData; }
    public void setGeneratorData(SoftwareVO pGeneratorData) { mGeneratorData = pGeneratorData; }
    public XmlEnum getRequestModus() { return mRequestModus; }
    public void setRequestModus(XmlEnum pRequestModus) { mRequestModus = pRequestModus; }
    public InvoiceVO getInvoiceData() { return mInvoiceData; }
    public void setInvoiceData(InvoiceVO pInvoiceData) { mInvoiceData = pInvoiceData; }
}
