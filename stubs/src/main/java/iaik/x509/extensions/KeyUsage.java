/*
 * Stand-in for the KeyUsage extension class of the commercial IAIK-JCE library.
 */
package iaik.x509.extensions;

import iaik.x509.V3Extension;

public class KeyUsage extends V3Extension {
    private static final String[] NAMES = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
            "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };
    private final boolean[] mBits;

    public KeyUsage(boolean[] pBits, byte[] pValue) {
        super("KeyUsage", pValue);
        mBits = pBits;
    }

    public String toString() {
        StringBuilder lBuf = new StringBuilder();
        for (int i = 0; i < mBits.length && i < NAMES.length; i++)
            if (mBits[i])
                lBuf.append(lBuf.length() > 0 ? " | " : "").append(NAMES[i]);
        return lBuf.toString();
    }
}
