/*
 * Groups three enums of adjustment kinds: face-shape factors, body-shape factors and beauty or
 * skin effects. They hold no fields or methods, so each constant is known only by its name and
 * ordinal. Reordering or inserting entries changes the ordinals.
 */
package com.taobao.lego;

public interface RaceConstants {
    /**
     * Enums nested in an interface are implicitly public and static, so the public modifier here
     * changes nothing.
     */
    public enum ShapeType {
        I_CUTCHEEK_FACTOR,
        I_CUTFACE_FACTOR,
        I_THINFACE_FACTOR,
        I_LONGFACE_FACTOR,
        I_LOWERJAW_FACTOR,
        I_HIGHERJAW_FACTOR,
        I_THINJAW_FACTOR,
        I_THINMANDIBLE_FACTOR,
        I_BIGEYE_FACTOR,
        I_EYEANGLE1_FACTOR,
        I_CANTHUS_FACTOR,
        I_CANTHUS1_FACTOR,
        I_EYEANGLE2_FACTOR,
        I_EYETDANGLE_FACTOR,
        I_THINNOSE_FACTOR,
        I_NOSEWING_FACTOR,
        I_NASALHEIGHT_FACTOR,
        I_NOSETIPHEIGHT_FACTOR,
        I_MOUTHWIDTH_FACTOR,
        I_MOUTHSIZE_FACTOR,
        I_MOUTHHEIGHT_FACTOR,
        I_PHILTRUM_FACTOR,
    }

    enum BodyShapeType {
        SMALL_HEAD,
        LONG_LEG,
        THIN_WAIST,
        THIN_BODY,
        ONE_STEP_BODY,
    }

    enum  BeautyType {
        SKIN_BUFF,
        SKIN_SHARPEN,
        SKIN_WHITEN,
        SKIN_RESOLUTION,
        SKIN_BRIGHTEN,
        GAN_SKIN_BUFF,
        ENABLELOCALBUFFER,
        ENABLELOCALLUT,
        ENABLELOCALSKINWHITENING,
        ENABLELOCALSKINRESOLUTION,
        Pouch,
        NasolabialFolds,
        BrightEyes,
        WhitenTeeth,
    }
}
