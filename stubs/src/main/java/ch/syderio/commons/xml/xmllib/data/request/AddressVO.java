// Stand-in for the maker's XML library (cannot be had): the postal and online address of a contact.
package ch.syderio.commons.xml.xmllib.data.request;

public class AddressVO {
    private String mPostalCity;
    private String mPostalZip;
    private String[] mTelecomPhoneList;
    private String[] mOnlineEmailList;

    public String getPostalCity() { return mPostalCity; }
    public void setPostalCity(String pPostalCity) { mPostalCity = pPostalCity; }
    public String getPostalZip() { return mPostalZip; }
    public void setPostalZip(String pPostalZip) { mPostalZip = pPostalZip; }
    public String[] getTelecomPhoneList() { return mTelecomPhoneList; }
    public void setTelecomPhoneList(String[] pTelecomPhoneList) { mTelecomPhoneList = pTelecomPhoneList; }
    public String[] getOnlineEmailList() { return mOnlineEmailList; }
    public void setOnlineEmailList(String[] pOnlineEmailList) { mOnlineEmailList = pOnlineEmailList; }
}
