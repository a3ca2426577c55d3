// Stand-in for the maker's XML library (cannot be had): the answered invoice and whom to reply to.
package ch.syderio.commons.xml.xmllib.data.response;

import ch.syderio.commons.xml.xmllib.data.request.CompanyVO;

public class InvoiceVO {
    private String mInvoiceID;
    private CompanyVO mReply;

    public String getInvoiceID() { return mInvoiceID; }
    public void setInvoiceID(String pInvoiceID) { mInvoiceID = pInvoiceID; }
    public CompanyVO getReply() { return mReply; }
    public void setReply(CompanyVO pReply) { mReply = pReply; }
}
