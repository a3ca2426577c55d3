/*
 * Stand-in for the Util class of the commercial IAIK-JCE library (no registry serves it).
 */
package iaik.utils;

import java.util.Base64;

public class Util {

    public static byte[] Base64Encode(byte[] pData) {
        return Base64.getEncoder().encode(pData);
    }
}
