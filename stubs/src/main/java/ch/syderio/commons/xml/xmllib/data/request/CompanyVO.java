// Stand-in for the maker's XML library (cannot be had): the contact company of a response.
package ch.syderio.commons.xml.xmllib.data.request;

public class CompanyVO {
    private String mCompanyName;
    private String mDepartment;
    private AddressVO mAddressData;

    public String getCompanyName() { return mCompanyName; }
    public void setCompanyName(String pCompanyName) { mCompanyName = pCompanyName; }
    public String getDepartment() { return mDepartment; }
    public void setDepartment(String pDepartment) { mDepartment = pDepartment; }
    public AddressVO getAddressData() { return mAddressData; }
    public void setAddressData(AddressVO pAddressData) { mAddressData = pAddressData; }
}
