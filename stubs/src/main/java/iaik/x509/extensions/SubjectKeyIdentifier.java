/*
 * Stand-in for the SubjectKeyIdentifier extension class of the commercial IAIK-JCE library.
 */
package iaik.x509.extensions;

import iaik.x509.V3Extension;

public class SubjectKeyIdentifier extends V3Extension {
    private final byte[] mKeyId;

    public SubjectKeyIdentifier(byte[] pKeyId, byte[] pValue) {
        super("SubjectKeyIdentifier", pValue);
        mKeyId = pKeyId;
    }

    public String toString() {
        return hex(mKeyId);
    }
}
