/*
 * Stand-in for the commercial IAIK-JCE security provider (no registry serves it). It registers a
 * provider named "IAIK" whose DES cipher and "IAIKKeyStore" key store hand the work on to the JDK.
 */
package iaik.security.provider;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class IAIK extends Provider {

    public IAIK() {
        super("IAIK", "1.0", "IAIK stand-in: DES/ECB/PKCS5Padding and IAIKKeyStore over the JDK");
        // Only these two services are registered under the name "IAIK", and the cipher only under
        // the full transformation, so Cipher.getInstance("DES", "IAIK") and any other algorithm
        // fail here, while the real IAIK-JCE provider supplies DES in other modes and many more
        // algorithms.
        putService(new Service(this, "Cipher", "DES/ECB/PKCS5Padding", DES.class.getName(), null, null));
        putService(new Service(this, "KeyStore", "IAIKKeyStore", IAIKKeyStore.class.getName(), null, null));
    }

    /**
     * Adds the provider to the installed ones, once.
     */
    public static void addAsJDK14Provider() {
        Security.addProvider(new IAIK());
    }

    /**
     * DES/ECB/PKCS5Padding, done by the JDK's SunJCE provider.
     */
    public static final class DES extends CipherSpi {
        private final Cipher mCipher;

        public DES() throws GeneralSecurityException {
            mCipher = Cipher.getInstance("DES/ECB/PKCS5Padding", "SunJCE");
        }

        // Mode and padding are fixed by the registered transformation.
        protected void engineSetMode(String pMode) {
        }

        protected void engineSetPadding(String pPadding) {
        }

        protected int engineGetBlockSize() {
            return mCipher.getBlockSize();
        }

        protected int engineGetOutputSize(int pInputLen) {
            return mCipher.getOutputSize(pInputLen);
        }

        protected byte[] engineGetIV() {
            return mCipher.getIV();
        }

        protected AlgorithmParameters engineGetParameters() {
            return mCipher.getParameters();
        }

        protected void engineInit(int pMode, Key pKey, SecureRandom pRandom) throws InvalidKeyException {
            mCipher.init(pMode, pKey, pRandom);
        }

        protected void engineInit(int pMode, Key pKey, AlgorithmParameterSpec pParams, SecureRandom pRandom)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            mCipher.init(pMode, pKey, pParams, pRandom);
        }

        protected void engineInit(int pMode, Key pKey, AlgorithmParameters pParams, SecureRandom pRandom)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            mCipher.init(pMode, pKey, pParams, pRandom);
        }

        protected byte[] engineUpdate(byte[] pIn, int pOff, int pLen) {
            return mCipher.update(pIn, pOff, pLen);
        }

        protected int engineUpdate(byte[] pIn, int pOff, int pLen, byte[] pOut, int pOutOff) throws ShortBufferException {
            return mCipher.update(pIn, pOff, pLen, pOut, pOutOff);
        }

        // Cipher.doFinal() and CipherInputStream end with a null input.
        protected byte[] engineDoFinal(byte[] pIn, int pOff, int pLen) throws IllegalBlockSizeException, BadPaddingException {
            return pIn == null ? mCipher.doFinal() : mCipher.doFinal(pIn, pOff, pLen);
        }

        protected int engineDoFinal(byte[] pIn, int pOff, int pLen, byte[] pOut, int pOutOff)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return pIn == null ? mCipher.doFinal(pOut, pOutOff) : mCipher.doFinal(pIn, pOff, pLen, pOut, pOutOff);
        }
    }

    /**
     * A PKCS12 key store that gives its certificates as iaik.x509.X509Certificate.
     */
    public static final class IAIKKeyStore extends KeyStoreSpi {
        private final KeyStore mStore;

        public IAIKKeyStore() throws KeyStoreException {
            mStore = KeyStore.getInstance("PKCS12");
        }

        private interface Call<T> {
            T call() throws KeyStoreException;
        }

        // The inner store is loaded before any of these calls, so it throws no KeyStoreException.
        private static <T> T run(Call<T> pCall) {
            try {
                return pCall.call();
            }
            catch (KeyStoreException ksEx) {
                throw new IllegalStateException(ksEx);
            }
        }

        private static X509Certificate wrap(Certificate pCert) {
            if (pCert == null || pCert instanceof X509Certificate)
                return (X509Certificate)pCert;
            return new X509Certificate((java.security.cert.X509Certificate)pCert);
        }

        public Key engineGetKey(String pAlias, char[] pPassword) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return mStore.getKey(pAlias, pPassword);
            }
            catch (KeyStoreException ksEx) {
                throw new IllegalStateException(ksEx);
            }
        }

        public Certificate[] engineGetCertificateChain(String pAlias) {
            Certificate[] lChain = run(() -> mStore.getCertificateChain(pAlias));
            if (lChain == null)
                return null;
            X509Certificate[] lX509Chain = new X509Certificate[lChain.length];
            for (int i = 0; i < lChain.length; i++)
                lX509Chain[i] = wrap(lChain[i]);
            return lX509Chain;
        }

        public Certificate engineGetCertificate(String pAlias) {
            return wrap(run(() -> mStore.getCertificate(pAlias)));
        }

        public Date engineGetCreationDate(String pAlias) {
            return run(() -> mStore.getCreationDate(pAlias));
        }

        public void engineSetKeyEntry(String pAlias, Key pKey, char[] pPassword, Certificate[] pChain) throws KeyStoreException {
            mStore.setKeyEntry(pAlias, pKey, pPassword, pChain);
        }

        public void engineSetKeyEntry(String pAlias, byte[] pKey, Certificate[] pChain) throws KeyStoreException {
            mStore.setKeyEntry(pAlias, pKey, pChain);
        }

        public void engineSetCertificateEntry(String pAlias, Certificate pCert) throws KeyStoreException {
            mStore.setCertificateEntry(pAlias, pCert);
        }

        public void engineDeleteEntry(String pAlias) throws KeyStoreException {
            mStore.deleteEntry(pAlias);
        }

        public Enumeration<String> engineAliases() {
            return run(() -> mStore.aliases());
        }

        public boolean engineContainsAlias(String pAlias) {
            return run(() -> mStore.containsAlias(pAlias));
        }

        public int engineSize() {
            return run(() -> mStore.size());
        }

        public boolean engineIsKeyEntry(String pAlias) {
            return run(() -> mStore.isKeyEntry(pAlias));
        }

        public boolean engineIsCertificateEntry(String pAlias) {
            return run(() -> mStore.isCertificateEntry(pAlias));
        }

        public String engineGetCertificateAlias(Certificate pCert) {
            return run(() -> mStore.getCertificateAlias(pCert));
        }

        public void engineStore(OutputStream pOut, char[] pPassword) throws IOException, NoSuchAlgorithmException, CertificateException {
            try {
                mStore.store(pOut, pPassword);
            }
            catch (KeyStoreException ksEx) {
                throw new IOException(ksEx);
            }
        }

        public void engineLoad(InputStream pIn, char[] pPassword) throws IOException, NoSuchAlgorithmException, CertificateException {
            mStore.load(pIn, pPassword);
        }
    }
}
