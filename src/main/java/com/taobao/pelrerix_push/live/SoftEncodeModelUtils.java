/*
 * Decides whether this device should use software video encoding. It reads a semicolon-separated
 * model list from remote configuration through OrangeConfig, falling back to a built-in default
 * list.
 */
package com.taobao.pelrerix_push.live;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

public class SoftEncodeModelUtils {

    /**
     * The built-in list of device model names that is used when remote configuration supplies no
     * value.
     */
    private static final String DEFAULT_SOFT_ENCODE_MODELS = "HUAWEI MT7;HUAWEI NXT;oppo r11 plus;mi 6;clt-al01;bln-al40;was-al00;" +
            "clt-al00;HM NOTE 1S;vivo x20;eml-al00;pact00;ALP-AL00;Redmi Note3;v1809a;vce-al00;vivo x21a;nexus5X;are-al00;" +
            "vivo x9s;Meitu M4;rvl-al09;H60-L01;mha-al00;HUAWEI MT7-CL00;vivo Y66;oppo a33;huawei mt7-cl00;vivo X9;pbem00;" +
            "h60-l01;alp-al00;MHA-AL00;vivo x20plus a;OPPO R11;vivo X7;h8166;vivo x7plus;hma-al00;vivo x20a;oppo r11;mi 6x;" +
            "v1816a;sm-g950f;OPPO A33;oppo a83;paam00;SM-N9100;vivo y66;mi note 3;mi note 2;vivo x9;vivo y51a;hwi-al00;" +
            "vivo y83a;vivo x7;huawei nxt-al10;mi 8 lite;vivo x9plus;oppo r9sk;oppo r9s plus;redmi note 4x;mi 5x;sm-g610k;" +
            "jkm-al00a;lya-al00;vivo x21i a;pafm00;GT-I9308;oppo a57;mi max 2;par-al00;vtr-al00;oppo r11t;oppo r11s;" +
            "oppo r9s;oppo r11st;col-al10;sm-g9500;sm-n960f;duk-al20;OPPO R9s;evr-al00;sm-n9100;VTR-AL00;sm-n9500;" +
            "OPPO A57;vivo Y51A;pacm00;FRD-AL00";

    /**
     * Returns false when the configured list is empty or the device model is unknown.
     */
    public static boolean needSoftEncode(){
        boolean result = false;

        String modelStr = OrangeConfig.getInstance().getConfig("taolive", "softEncodeModels", DEFAULT_SOFT_ENCODE_MODELS);
        if(!TextUtils.isEmpty(modelStr)){
            // A value of "all", in any letter case, forces software encoding on every device.
            if(modelStr.toLowerCase().equals("all")) return true;

            String phoneModel = Build.MODEL;
            String[] models = modelStr.split(";");
            if(models==null||models.length<=0||TextUtils.isEmpty(phoneModel)){
                return result;
            }
            for(String model : models){
                // Empty entries, such as those produced by a doubled ";", are skipped. The match
                // ignores letter case: a model "ABC-1" matches the entry "abc-1" and returns true.
                if(TextUtils.isEmpty(model)) continue;
                if(phoneModel.equalsIgnoreCase(model)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
