package com.taobao.android.sopatch.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Input2OutputUtils {

    /**
     * Copies the whole input to the output.
     *
     * @return the MD5 of the copied bytes as lower-case hex, the form {@link MD5Utils#getFileMD5}
     *         gives for the written file
     */
    public static String input2OutputReturnMd5(InputStream in, OutputStream out) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            digest.update(buffer, 0, len);
        }
        out.flush();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
