/*
 * Stand-in for the X509Certificate class of the commercial IAIK-JCE library (no registry serves it):
 * wraps a JDK certificate, names in the form "EMAIL=..,CN=..,C=.." (most specific first), and lists
 * the extensions as V3Extension objects.
 */
package iaik.x509;

import iaik.x509.extensions.AuthorityKeyIdentifier;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

public class X509Certificate extends java.security.cert.X509Certificate {
    private static final Map<String, String> KEYWORDS = Map.of("1.2.840.113549.1.9.1", "EMAIL");
    private final java.security.cert.X509Certificate mCert;

    public X509Certificate(java.security.cert.X509Certificate pCert) {
        mCert = pCert;
    }

    /**
     * @return the MD5 hash of the DER encoded certificate
     */
    public byte[] getFingerprint() {
        try {
            return MessageDigest.getInstance("MD5").digest(getEncoded());
        }
        catch (GeneralSecurityException gsEx) {
            throw new IllegalStateException(gsEx);
        }
    }

    public Enumeration listExtensions() {
        List<String> lOids = new ArrayList<String>();
        for (Set<String> lSet : Arrays.asList(getCriticalExtensionOIDs(), getNonCriticalExtensionOIDs()))
            if (lSet != null)
                lOids.addAll(lSet);
        Vector<V3Extension> lList = new Vector<V3Extension>();
        for (String lOid : lOids) {
            byte[] lValue = content(getExtensionValue(lOid));
            if (lOid.equals("2.5.29.19"))
                lList.add(new BasicConstraints(getBasicConstraints(), lValue));
            else if (lOid.equals("2.5.29.15"))
                lList.add(new KeyUsage(getKeyUsage(), lValue));
            else if (lOid.equals("2.5.29.14"))
                lList.add(new SubjectKeyIdentifier(content(lValue), lValue));
            else if (lOid.equals("2.5.29.35")) {
                byte[] lSeq = content(lValue);
                lList.add(new AuthorityKeyIdentifier(lSeq.length > 0 && lSeq[0] == (byte)0x80 ? content(lSeq) : null, lValue));
            }
            else
                lList.add(new V3Extension(lOid, lValue));
        }
        return lList.elements();
    }

    /**
     * @return the contents of the DER element at the start of pDer
     */
    private static byte[] content(byte[] pDer) {
        int lLen = pDer[1] & 0xff;
        int lStart = 2;
        if (lLen > 0x7f) {
            lStart += lLen & 0x7f;
            lLen = 0;
            for (int i = 2; i < lStart; i++)
                lLen = (lLen << 8) | (pDer[i] & 0xff);
        }
        return Arrays.copyOfRange(pDer, lStart, lStart + lLen);
    }

    private static Principal name(X500Principal pName) {
        String lName = pName.getName(X500Principal.RFC2253, KEYWORDS);
        return new Principal() {
            public String getName() {
                return lName;
            }

            public String toString() {
                return lName;
            }
        };
    }

    public Principal getIssuerDN() {
        return name(mCert.getIssuerX500Principal());
    }

    public Principal getSubjectDN() {
        return name(mCert.getSubjectX500Principal());
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        mCert.checkValidity();
    }

    public void checkValidity(Date pDate) throws CertificateExpiredException, CertificateNotYetValidException {
        mCert.checkValidity(pDate);
    }

    public int getVersion() {
        return mCert.getVersion();
    }

    public BigInteger getSerialNumber() {
        return mCert.getSerialNumber();
    }

    public Date getNotBefore() {
        return mCert.getNotBefore();
    }

    public Date getNotAfter() {
        return mCert.getNotAfter();
    }

    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return mCert.getTBSCertificate();
    }

    public byte[] getSignature() {
        return mCert.getSignature();
    }

    public String getSigAlgName() {
        return mCert.getSigAlgName();
    }

    public String getSigAlgOID() {
        return mCert.getSigAlgOID();
    }

    public byte[] getSigAlgParams() {
        return mCert.getSigAlgParams();
    }

    public boolean[] getIssuerUniqueID() {
        return mCert.getIssuerUniqueID();
    }

    public boolean[] getSubjectUniqueID() {
        return mCert.getSubjectUniqueID();
    }

    public boolean[] getKeyUsage() {
        return mCert.getKeyUsage();
    }

    public int getBasicConstraints() {
        return mCert.getBasicConstraints();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return mCert.getEncoded();
    }

    public void verify(PublicKey pKey)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        mCert.verify(pKey);
    }

    public void verify(PublicKey pKey, String pProvider)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        mCert.verify(pKey, pProvider);
    }

    public String toString() {
        return mCert.toString();
    }

    public PublicKey getPublicKey() {
        return mCert.getPublicKey();
    }

    public boolean hasUnsupportedCriticalExtension() {
        return mCert.hasUnsupportedCriticalExtension();
    }

    public Set<String> getCriticalExtensionOIDs() {
        return mCert.getCriticalExtensionOIDs();
    }

    public Set<String> getNonCriticalExtensionOIDs() {
        return mCert.getNonCriticalExtensionOIDs();
    }

    public byte[] getExtensionValue(String pOid) {
        return mCert.getExtensionValue(pOid);
    }
}
