/*
 * Loads effect materials and sticker packs from folders on disk by parsing their JSON files with
 * fastjson. A material folder is read from either "config.json" or "project.json". A sticker pack
 * is read from "sticker.json": its sub-resources are sorted by tier, and each one is given the
 * image files and parsed sprite-sheet index files it names. listStickerImages then gathers those
 * image files back out of a loaded pack.
 */
package com.taobao.tixel.api.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;
import com.taobao.taopai.stage.content.FaceSticker;
import com.taobao.tixel.io.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialLoader {
    @Nullable
    public static Material loadMaterial(File basePath) throws Exception {
        File configFile = new File(basePath, "config.json");
        // "config.json" wins. If it exists, "project.json" is never checked, and if neither file
        // exists the method returns null.
        if (configFile.exists()) {
            return JSON.parseObject(IoUtils.readFileBytes(configFile), FilterObject.class);
        } else {
            File maiFile = new File(basePath, MaiMaterial.JSON_FILE_NAME_MAI);
            if (maiFile.exists()) {
                return JSON.parseObject(IoUtils.readFileBytes(maiFile), MaiMaterial.class);
            }
        }
        return null;
    }

    @Nullable
    public static List<File> listStickerImages(@Nullable StickerDocument1 stickerDocument) {
        // This check fails for null as well as for other document types, so both return null.
        if (!(stickerDocument instanceof StickerRes1)) {
            return null;
        }

        final StickerRes1 stickerRes1 = (StickerRes1) stickerDocument;
        if (null == stickerRes1.res) {
            return null;
        }

        final List<File> fileList = new ArrayList<>();
        for (final StickerSubRes1 subRes : stickerRes1.res) {
            // Sub-resources with no image list, or an empty one, add nothing. Files are kept in
            // tier order, then in the order they are listed.
            if (subRes.imagePathList == null || subRes.imagePathList.length <= 0) {
                continue;
            }

            for (File imageFile : subRes.imagePathList) {
                fileList.add(imageFile);
            }
        }
        return fileList;
    }

    @NonNull
    public static StickerDocument1 loadStickerPack(File basePath) throws Exception {
        StickerRes1 stickerRes = JSON.parseObject(IoUtils.readFileBytes(new File(basePath, "sticker.json")), StickerRes1.class);
        // The folder is kept on the document so later code can find files relative to the pack.
        stickerRes.dir = basePath;
        // Sorting happens first, so the file lists below are built in ascending tier order.
        sortByTier(stickerRes.res);
        for (StickerSubRes1 subResource : stickerRes.res) {
            {
                List<File> imagePathList = new ArrayList<>();
                // Only names that FaceSticker.isImageFile accepts become files under the pack
                // folder, and any other names are dropped.
                for (String name : subResource.dataList) {
                    if (FaceSticker.isImageFile(name)) {
                        File file = new File(basePath, name);
                        imagePathList.add(file);
                    }
                }
                subResource.imagePathList = imagePathList.toArray(new File[0]);
            }
            {
                List<File> indexPathList = new ArrayList<>();
                List<SpriteSheet1> sheetList = new ArrayList<>();
                // Each JSON index file is read and parsed right away, so one unreadable or
                // malformed sheet makes the whole load throw. The path array and the sheet array
                // come out in the same order.
                for (String name : subResource.indexList) {
                    if (FaceSticker.isJsonFile(name)) {
                        File file = new File(basePath, name);
                        indexPathList.add(file);
                        SpriteSheet1 spriteSheet1 = JSON.parseObject(IoUtils.readFileBytes(file), SpriteSheet1.class);
                        sheetList.add(spriteSheet1);
                    }
                }
                subResource.spriteSheetList = sheetList.toArray(new SpriteSheet1[0]);
                subResource.spriteSheetPathList = indexPathList.toArray(new File[0]);
            }
        }
        return stickerRes;
    }

    private static int compareTier(StickerSubRes1 t1, StickerSubRes1 t2) {
        // Gives ascending tier order, for example tiers 2 and 5 give -3, so tier 2 sorts first.
        return t1.tier - t2.tier;
    }

    private static void sortByTier(StickerSubRes1[] res) {
        // Arrays.sort on objects is stable, so sub-resources with equal tiers keep their order
        // from the file.
        Arrays.sort(res, MaterialLoader::compareTier);
    }
}
