// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. getMD5Code(String) is the MD5 of
// the UTF-8 text as 32 lower-case hex digits.
package cn.finalteam.toolsfinal.coder;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Coder {
    public static String getMD5Code(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
