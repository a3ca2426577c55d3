// Stand-in for the maker's XML library (cannot be had): the insurance data written into a document.
package ch.syderio.commons.xml.xmllib.processor.viato.param;

public class InsuranceVO {
    private String mEan;
    private String mCompanyName;
    private String mStreet;
    private String mZip;
    private String mCity;

    public static InsuranceVO getInstance(String pEan, String pCompanyName, String pStreet, String pZip, String pCity) {
        InsuranceVO lInsuranceVO = new InsuranceVO();
        lInsuranceVO.mEan = pEan;
        lInsuranceVO.mCompanyName = pCompanyName;
        lInsuranceVO.mStreet = pStreet;
        lInsuranceVO.mZip = pZip;
        lInsuranceVO.mCity = pCity;
        return lInsuranceVO;
    }

    public String getEan() { return mEan; }
    public String getCompanyName() { return mCompanyName; }
    public String getStreet() { return mStreet; }
    public String getZip() { return mZip; }
    public String getCity() { return mCity; }
}
