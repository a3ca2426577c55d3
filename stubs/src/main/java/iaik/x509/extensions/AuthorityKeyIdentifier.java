/*
 * Stand-in for the AuthorityKeyIdentifier extension class of the commercial IAIK-JCE library.
 */
package iaik.x509.extensions;

import iaik.x509.V3Extension;

public class AuthorityKeyIdentifier extends V3Extension {
    private final byte[] mKeyId;

    /**
     * @param pKeyId - the keyIdentifier, null when the extension names the issuer only
     */
    public AuthorityKeyIdentifier(byte[] pKeyId, byte[] pValue) {
        super("AuthorityKeyIdentifier", pValue);
        mKeyId = pKeyId;
    }

    public String toString() {
        return mKeyId == null ? super.toString() : "keyIdentifier: " + hex(mKeyId);
    }
}
