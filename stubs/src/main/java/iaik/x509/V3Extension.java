/*
 * Stand-in for the V3Extension class of the commercial IAIK-JCE library (no registry serves it):
 * one extension of a certificate, named by its type or, for types without a class, its OID.
 */
package iaik.x509;

public class V3Extension {
    private final String mName;
    private final byte[] mValue;

    public V3Extension(String pName, byte[] pValue) {
        mName = pName;
        mValue = pValue;
    }

    public String getName() {
        return mName;
    }

    public String toString() {
        return mName + ": " + hex(mValue);
    }

    protected static String hex(byte[] pBytes) {
        StringBuilder lBuf = new StringBuilder();
        for (byte lByte : pBytes)
            lBuf.append(String.format("%02X", lByte & 0xff));
        return lBuf.toString();
    }
}
