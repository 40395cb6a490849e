package com.taobao.taopai.stage.content;

/**
 * Which files of a sticker package's lists are images and which are sprite-sheet index files, by
 * the same suffix rules as FaceSticker (".png"/".jpg" images, ".json" indexes).
 */
public final class Sticker1 {

    public static boolean isImagePath(String path) {
        return FaceSticker.isImageFile(path);
    }

    public static boolean isSpriteSheetIndexPath(String path) {
        return FaceSticker.isJsonFile(path);
    }

    private Sticker1() {
    }
}
