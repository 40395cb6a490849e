/*
 * Builds patch model objects. Per-library texts become SoPatch instances resolved against local
 * file storage, and a zip text becomes a SoPatchGroup holding one patch per resolved library.
 * Libraries whose file the storage cannot locate are left out.
 */
package com.taobao.android.sopatch.model;

import com.taobao.android.sopatch.storage.FileStorageProxy;

import java.io.File;
import java.util.List;

public class SoPatchFactory {
    public static SoPatch createSoPatchFromSoText(SoPatchSoText text) {
        File file = FileStorageProxy.getSoFile(text);
        // With no local file there is no patch, and the null returned here is ignored by
        // SoPatchGroup.addPatch.
        if (file == null) {
            return null;
        }
        return new SoPatch(text.name(), file.getAbsolutePath(), text.md5(), text.patchVersion());
    }

    public static SoPatchSoText createSoPatchSoText(String so, String md5, long fileLen, int patchVersion) {
        // The argument order differs from this method's, because the constructor takes the version
        // second.
        return new SoPatchSoText(so, patchVersion, md5, fileLen);
    }

    public static SoPatchGroup createSoPatchGroup(SoPatchZipText zipText, String mode) {
        List<SoPatchSoText> texts = zipText.getSoTexts();
        SoPatchGroup group = new SoPatchGroup(zipText.patchVersion(), mode);
        // A zip text whose list was never set yields an empty group that carries only the version
        // and mode.
        if (texts != null) {
            for (SoPatchSoText text : texts) {
                SoPatch patch = createSoPatchFromSoText(text);
                group.addPatch(patch);
            }
        }
        return group;
    }
}
