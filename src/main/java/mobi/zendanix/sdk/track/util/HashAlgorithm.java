/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as a hex string built by
 * BinHexConverter.
 */
package mobi.zendanix.sdk.track.util;

import java.security.MessageDigest;

public class HashAlgorithm {

    public static String MD5(String source){
         
        String hash = null;
        
        // Null input, or any exception while digesting or converting, yields null instead of an
        // exception.
        if (source != null) {
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                digest.update(source.getBytes("UTF-8"));
                byte messageDigest[] = digest.digest();

                // Create Hex String
                hash = BinHexConverter.bin2Hex(messageDigest);
            }
            catch (Exception e) {

            }
        }
        return hash;
        
    }

}
