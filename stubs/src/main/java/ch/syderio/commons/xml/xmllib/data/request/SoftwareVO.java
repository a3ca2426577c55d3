// Stand-in for the maker's XML library (cannot be had): the software that generates a response.
package ch.syderio.commons.xml.xmllib.data.request;

import java.math.BigInteger;

public class SoftwareVO {
    private String mName;
    private BigInteger mVersion;

    public String getName() { return mName; }
    public void setName(String pName) { mName = pName; }
    public BigInteger getVersion() { return mVersion; }
    public void setVersion(BigInteger pVersion) { mVersion = pVersion; }
}
