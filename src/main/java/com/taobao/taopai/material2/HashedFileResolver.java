/*
 * Resolves material files under a set of root directories. Each file is named by a URL-safe Base64
 * SHA-1 hash of its source URL, and working file names are derived by adding a salt and a suffix.
 */
package com.taobao.taopai.material2;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashedFileResolver implements FileResolver {
    private final File[] roots;
    private final int salt;
    private final MessageDigest digest;

    public HashedFileResolver(@NonNull File[] roots, int salt) {
        this.roots = roots;
        this.salt = salt;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public HashedFileResolver(@NonNull File[] roots) {
        // The default salt is the current process id, so derived names differ between processes.
        this(roots, android.os.Process.myPid());
    }

    @Override
    public File resolveFile(String type, String tid, String url) {
        final byte[] data = url.getBytes(StandardCharsets.US_ASCII);
        final byte[] sha = digest.digest(data);
        // Example: type 9 and tid 12 give the relative path 9/12/ followed by the encoded hash of
        // the URL.
        final String relPath = type + File.separator + tid + File.separatorChar + encodeHash(sha);

        // The first root where this path is already a directory wins. Otherwise the path goes
        // under roots[0], so roots must not be empty.
        for (final File root : roots) {
            final File file = new File(root, relPath);
            if (file.isDirectory()) {
                return file;
            }
        }

        return new File(roots[0], relPath);
    }

    @Override
    public File resolveFile(File destFile, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            throw new IllegalArgumentException();
        }
        // Example: /r/9/12/h with salt 77 and suffix download becomes /r/9/12/h.77.download. A
        // null or empty suffix throws above.
        final String path = destFile.getAbsolutePath() + "." + salt + "." + suffix;
        return new File(path);
    }

    private static String encodeHash(final byte[] hash) {
        return Base64.encodeToString(hash, /* URL_SAFE | NO_WRAP */ 10);
    }
}
