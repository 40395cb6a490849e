/*
 * Loads sticker and filter materials from a directory on disk and answers simple queries about the
 * loaded documents. parse reads sticker.json into a StickerRes1 and orders its sub-resources by
 * tier. It then gives each sub-resource the image files and parsed sprite-sheet indexes it lists,
 * all resolved against that same directory. The query methods take the interface types
 * StickerDocument1 and FilterDocument2, but they only return data when the object is the concrete
 * StickerRes1 or FilterObject. parseFilter picks the format by which JSON file exists in the
 * directory.
 */
package com.taobao.tixel.api.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;
import com.taobao.taopai.stage.content.Sticker1;
import com.taobao.tixel.io.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerDocuments {

    @NonNull
    public static StickerDocument1 parse(File dir) throws Exception {
        StickerRes1 docRes = JSON.parseObject(IOUtil.toByteArray(new File(dir, "sticker.json")), StickerRes1.class);
        docRes.dir = dir;
        // Sorting before the loop leaves sub-resources in ascending tier order (tiers 2, 0, 1
        // become 0, 1, 2), which is the order getAction and getImageList later walk; unlike those
        // methods, parse requires the res array to be present.
        sort(docRes.res);

        for (StickerSubRes1 res : docRes.res) {

            {// images
                List<File> imageList = new ArrayList<>();
                for (String path : res.dataList) {
                    // Only dataList entries that Sticker1 recognizes as image paths become image
                    // files; other entries are ignored here.
                    if (Sticker1.isImagePath(path)) {
                        imageList.add(new File(dir, path));
                    }
                }
                res.imagePathList = imageList.toArray(new File[0]);
            }

            {// sprite sheets
                List<File> spriteSheetList = new ArrayList<>();
                List<SpriteSheet1> infoList = new ArrayList<>();

                for (String path : res.indexList) {
                    if (Sticker1.isSpriteSheetIndexPath(path)) {
                        File file = new File(dir, path);
                        spriteSheetList.add(file);
                        // Each index file is parsed as soon as it is found, so infoList and
                        // spriteSheetList grow together and stay aligned: spriteSheetPathList[i]
                        // is the file that spriteSheetList[i] was parsed from.
                        infoList.add(JSON.parseObject(IOUtil.toByteArray(file), SpriteSheet1.class));
                    }
                }

                res.spriteSheetList = infoList.toArray(new SpriteSheet1[0]);
                res.spriteSheetPathList = spriteSheetList.toArray(new File[0]);
            }
        }

        return docRes;
    }

    private static void sort(StickerSubRes1[] res) {
        Arrays.sort(res, (a, b) -> {
            return a.tier - b.tier;
        });
    }


    @Nullable
    /** The face action the sticker waits for (its first sub-resource's that has one), or 0. */
    public static int getAction(@Nullable StickerDocument1 res) {
        if (!(res instanceof StickerRes1) || ((StickerRes1) res).res == null) {
            return 0;
        }
        for (StickerSubRes1 r : ((StickerRes1) res).res) {
            if (r.actionI != 0) {
                return r.actionI;
            }
        }
        return 0;
    }

    /** The title of a filter parsed from its config.json; null for other documents. */
    @Nullable
    public static String getName(@Nullable FilterDocument2 document) {
        return document instanceof FilterObject ? ((FilterObject) document).title : null;
    }

    public static List<File> getImageList(@Nullable StickerDocument1 res) {
        if (!(res instanceof StickerRes1)) {
            // Returns null, not an empty list, when the document is not a StickerRes1 or has no
            // sub-resources; an empty list means sub-resources exist but none has images.
            return null;
        }

        StickerRes1 sres = (StickerRes1) res;
        if (sres.res == null) {
            return null;
        }

        // Images are concatenated in sub-resource order (tier order after parse), and each
        // sub-resource's files keep their dataList order.
        ArrayList<File> list = new ArrayList<>();
        for (StickerSubRes1 r : sres.res) {
            if (r.imagePathList != null && r.imagePathList.length > 0) {
                for (File file : r.imagePathList) {
                    list.add(file);
                }
            }
        }
        return list;
    }


    /**
     * parse a filter from config.json, or a MAI material from project.json.
     *
     * @return the material, or null if neither file exists
     */
    @Nullable
    public static BaseMaterial parseFilter(File dir) throws Exception {
        File config = new File(dir, "config.json");
        // config.json is checked first, so a directory holding both files yields a FilterObject
        // and project.json is never read.
        if (config.exists()) {
            return JSON.parseObject(IOUtil.toByteArray(config), FilterObject.class);
        }

        File mainJson = new File(dir, "project.json");
        if (mainJson.exists()) {
            return JSON.parseObject(IOUtil.toByteArray(mainJson), MaiMaterial.class);
        }
        return null;
    }
}
