/*
 * Stand-in for the BasicConstraints extension class of the commercial IAIK-JCE library.
 */
package iaik.x509.extensions;

import iaik.x509.V3Extension;

public class BasicConstraints extends V3Extension {
    private final int mPathLen;

    /**
     * @param pPathLen - as java.security.cert.X509Certificate.getBasicConstraints gives it (-1: no CA)
     */
    public BasicConstraints(int pPathLen, byte[] pValue) {
        super("BasicConstraints", pValue);
        mPathLen = pPathLen;
    }

    public String toString() {
        if (mPathLen < 0)
            return "ca = false";
        return "ca = true" + (mPathLen == Integer.MAX_VALUE ? "" : ", pathLenConstraint = " + mPathLen);
    }
}
