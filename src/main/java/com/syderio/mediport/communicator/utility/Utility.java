/*
 * Groups byte/char conversion, byte-array comparison, a month-boundary time check and DES
 * decryption of a file with the key held in mKey. Loading the class runs the static initializer,
 * which registers the IAIK provider that decryptFromFile asks Cipher for by name. Decryption
 * streams the file through a CipherInputStream, copies it into memory with MGStream.copy and
 * returns the text as chars. Any failure is logged at fatal level and ends in a null result.
 */
package com.syderio.mediport.communicator.utility;

import iaik.security.provider.IAIK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class Utility {

    /**
     * Shared by all instances; decryptFromFile logs failures through it and printBytes() writes
     * key bytes at debug level.
     */
    private static Logger mLog = Logger.getLogger(Utility.class);

    static {
        // activate IAIK security provider
        registerIAIKProvider();
    }

    /**
     * Per-instance key passed to SecretKeySpec as the DES key in decryptFromFile; DES keys are
     * eight bytes long.
     */
    private byte[] mKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    private static boolean mIAIKProviderRegistered = false;

    /**
     * 
     * @param pByteAry
     * @return
     */
    public static char[] byteToChar(byte[] pByteAry) {
        char[] lCharAry = new char[pByteAry.length];
        for (int i = 0; i < pByteAry.length; i++) {
            lCharAry[i] = (char) pByteAry[i];
        }
        return lCharAry;
    }

    /**
     * IAIK provider initilaze method.
     */
    public static void registerIAIKProvider() {
        // The static initializer calls this, so the "IAIK" provider lookup in decryptFromFile can
        // succeed.
        IAIK.addAsJDK14Provider();
    }

    /**
     * 
     * @param b1
     * @param b2
     * @return
     */
    public boolean isAuthorized(byte[] b1, byte[] b2) {
        // True only when both arrays have the same length and the same bytes, as
        // MessageDigest.isEqual decides.
        if (MessageDigest.isEqual(b1, b2)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 
     * @return
     */
    public static boolean changeCert() {
        Calendar lStart1 = Calendar.getInstance(); // end of the month
        Calendar lStart2 = Calendar.getInstance(); // start of the month,
        // lStart1 is moved to 21:00 on the last day of the current month, lStart2 to midnight on
        // its first day.
        lStart1.set(Calendar.DAY_OF_MONTH, lStart1.getActualMaximum(Calendar.DAY_OF_MONTH));
        lStart1.set(Calendar.HOUR_OF_DAY, 21);
        lStart1.set(Calendar.MINUTE, 0);
        lStart1.set(Calendar.SECOND, 0);

        lStart2.set(Calendar.DAY_OF_MONTH, lStart2.getActualMinimum(Calendar.DAY_OF_MONTH));
        lStart2.set(Calendar.HOUR_OF_DAY, 0);
        lStart2.set(Calendar.MINUTE, 0);
        lStart2.set(Calendar.SECOND, 0);

        Calendar lEnd1 = (Calendar) lStart1.clone();
        Calendar lEnd2 = (Calendar) lStart2.clone();

        // add rolls over day and month, so in a 31-day month the first window runs from the 31st
        // at 21:00 to 03:00 on the 1st of the next month.
        lEnd1.add(Calendar.HOUR_OF_DAY, 6); // 03:00 of the next day
        lEnd2.add(Calendar.HOUR_OF_DAY, 3); // 03:00

        Date lNow = new Date();

        // last day 21:00 ~ next day 03:00 / first day 00:00 ~ 03:00
        if ((lNow.after(lStart1.getTime()) && lNow.before(lEnd1.getTime()))
                || ((lNow.after(lStart2.getTime()) && lNow.before(lEnd2.getTime())) || lNow.equals(lStart2.getTime()))) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 
     * @param pCharAry
     * @return
     */
    public static byte[] charToByte(char[] pCharAry) {
        byte[] lByteAry = new byte[pCharAry.length];
        for (int i = 0; i < pCharAry.length; i++) {
            lByteAry[i] = (byte) pCharAry[i];
        }
        return lByteAry;
    }

    /**
     * Decrypt file.
     * 
     * @param pFile
     * @return
     */
    public char[] decryptFromFile(File pFile) {
        FileInputStream lIn = null;
        CipherInputStream lCipherInputStream = null;
        // decryption failed를 대표하는 것이므로 hard coding으로.
        String lMsg = "F4201: Decrypting file[" + pFile.getAbsoluteFile() + "] failed.";
        try {
            SecretKeySpec lSpec = new SecretKeySpec(mKey, "DES");
            // If the provider was not registered, NoSuchProviderException is caught below and the
            // method returns null.
            Cipher lDes = Cipher.getInstance("DES/ECB/PKCS5Padding", "IAIK");
            lDes.init(Cipher.DECRYPT_MODE, lSpec);
            lIn = new FileInputStream(pFile);
            lCipherInputStream = new CipherInputStream(lIn, lDes);
            ByteArrayOutputStream lOut = new ByteArrayOutputStream();
            MGStream.copy(lCipherInputStream, lOut);
            // toString decodes the decrypted bytes with the platform default charset.
            return lOut.toString().toCharArray();
        }
        catch (IOException ioEx) {
            mLog.fatal(lMsg + "[" + ioEx.getMessage() + "]");
        }
        catch (InvalidKeyException ikEx) {
            mLog.fatal(lMsg + "[" + ikEx.getMessage() + "]");
        }
        catch (NoSuchPaddingException nspEx) {
            mLog.fatal(lMsg + "[" + nspEx.getMessage() + "]");
        }
        catch (NoSuchAlgorithmException nsaEx) {
            mLog.fatal(lMsg + "[" + nsaEx.getMessage() + "]");
        }
        catch (NoSuchProviderException npEx) {
            mLog.fatal(lMsg + "[" + npEx.getMessage() + "]");
        }
        finally {
            // Runs on every path, including the normal return; either stream may still be null if
            // setup failed first.
            IOUtil.shutdownStream(lCipherInputStream);
            IOUtil.shutdownStream(lIn);
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Byte배열을 Hex형태로 Display해 준다. Utility가 가지고 있는 값을 출력하는데 사용한다.
     *  
     */
    public void printBytes() {
        for (int i = 0; i < mKey.length; i++) {
            if (mLog.isDebugEnabled()) {
                mLog.debug(Integer.toHexString(mKey[i]));
            }
            if (mLog.isDebugEnabled()) {
                mLog.debug(Integer.toBinaryString(mKey[i]));
            }
        }
    }

    /**
     * 특정한 2개의 byte배열을 Display해 준다. 동적으로 문자열 뿌려줄때.
     * 
     * @param pByteAry1
     * @param pByteAry2
     */
    public void printBytes(byte[] pByteAry1, byte[] pByteAry2) {
        for (int i = 0; i < pByteAry1.length; i++) {
            // A negative byte prints as eight hex digits, for example -1 as "ffffffff". The second
            // array is read at the same index, so it must be at least as long as the first.
            System.out.print(Integer.toHexString(pByteAry1[i]));
            if (pByteAry2 != null) {
                System.out.println(", " + Integer.toHexString(pByteAry2[i]));
            }
            else {
                System.out.print(", ");
            }
        }
        System.out.println();
    }
}
