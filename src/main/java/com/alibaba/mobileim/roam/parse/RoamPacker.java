/*
 * Serializes roam expression data into JSON strings: either a directory of all packages or the
 * content of one package. The package kind comes from the roamId prefix (custom_, shop_ or team_).
 * Custom and team entries carry a logo and, when packed alone, their expression list; shop entries
 * carry a shop id instead. Items with status 3 are left out at every level. A JSONException is
 * printed rather than thrown, so the caller gets a partial directory or an empty string for a
 * single package.
 */
package com.alibaba.mobileim.roam.parse;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.roam.parse.IRoamPack;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情漫游 数据转换
 */
public class RoamPacker implements IRoamPack {
    /**
     * Log tag used when packing a shop package.
     */
    private static final String TAG = "RoamCenter";

    @Override
    public String packDir(RoamPackageList roamPackageList) {
        JSONObject json = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        try {
            // Each non-null entry must have a non-null roamId, since startsWith is called on it
            // directly; entries with status 3 or an unknown prefix are left out of the listing.
            for (ExpressionPkg roamPackage : roamPackageList.list) {
                if (roamPackage != null && roamPackage.getStatus() != 3) {
                    if (roamPackage.getRoamId().startsWith("custom_")) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("pid", roamPackage.getRoamId());
                        jsonObject.put("pname", roamPackage.getName());
                        jsonObject.put("logo", roamPackage.getLogoUrl());

                        jsonArray.put(jsonObject);
                    } else if (roamPackage.getRoamId().startsWith("shop_")) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("pid", roamPackage.getRoamId());
                        jsonObject.put("pname", roamPackage.getName());
                        jsonObject.put("sid", roamPackage.getShopId());

                        jsonArray.put(jsonObject);
                    } else if (roamPackage.getRoamId().startsWith("team_")) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("pid", roamPackage.getRoamId());
                        jsonObject.put("pname", roamPackage.getName());
                        jsonObject.put("logo", roamPackage.getLogoUrl());

                        jsonArray.put(jsonObject);
                    }
                }
            }

            // If an earlier put throws, this is skipped and the method returns "{}".
            json.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String packRoamPackage(ExpressionPkg roamPackage) {
        // A null package, an empty roamId or an unknown prefix yields the empty string.
        String res = "";

        if (roamPackage != null && !TextUtils.isEmpty(roamPackage.getRoamId())) {
            if (roamPackage.getRoamId().startsWith("custom_")) {
                res = packCustomRoamPackage(roamPackage);
            } else if (roamPackage.getRoamId().startsWith("shop_")) {
                res = packShopRoamPackage(roamPackage);
            } else if (roamPackage.getRoamId().startsWith("team_")) {
                res = packTeamRoamPackage(roamPackage);
            }
        }

        return res;
    }

    public String packCustomRoamPackage(ExpressionPkg roamPackage) {
        String res = "";

        // A null package or status 3 gives an empty string rather than JSON.
        if (roamPackage != null && roamPackage.getStatus() != 3) {
            JSONObject json = new JSONObject();

            JSONArray jsonArray = new JSONArray();


            try {
                json.put("pid", roamPackage.getRoamId());
                json.put("pname", roamPackage.getName());
                json.put("logo", roamPackage.getLogoUrl());

                // expressionList must be non-null here; each kept expression records its name only
                // when present, plus url, md5 and a normalized extension.
                for (Expression expression : roamPackage.expressionList) {
                    if (expression != null && expression.getStatus() != 3) {
                        JSONObject jsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(expression.getName())) {
                            jsonObject.put("name", expression.getName());
                        }
                        jsonObject.put("url", expression.getDynamicPath());
                        jsonObject.put("md5", expression.getMd5());
                        jsonObject.put("ext", safeGetExtend(expression.getMineType()));

                        jsonArray.put(jsonObject);
                    }
                }

                json.put("list", jsonArray);

                // Reached only when every put succeeded; a JSONException leaves res as the empty
                // string.
                res = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public String packShopRoamPackage(ExpressionPkg roamPackage) {
        String res = "";

        if (roamPackage != null && roamPackage.getStatus() != 3) {
            try {
                // Shop packages are serialized without any expression list, only their ids and
                // name.
                MessageLog.i(TAG, "packShopRoamPackage " + roamPackage.toString());
                JSONObject json = new JSONObject();

                json.put("pid", roamPackage.getRoamId());
                json.put("pname", roamPackage.getName());
                json.put("sid", roamPackage.getShopId());

                res = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public String packTeamRoamPackage(ExpressionPkg roamPackage) {
        String res = "";

        if (roamPackage != null && roamPackage.getStatus() != 3) {
            JSONObject json = new JSONObject();

            JSONArray jsonArray = new JSONArray();


            try {
                json.put("pid", roamPackage.getRoamId());
                json.put("pname", roamPackage.getName());
                json.put("logo", roamPackage.getLogoUrl());

                // Same expression layout as the custom package.
                for (Expression expression : roamPackage.expressionList) {
                    if (expression != null && expression.getStatus() != 3) {
                        JSONObject jsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(expression.getName())) {
                            jsonObject.put("name", expression.getName());
                        }
                        jsonObject.put("url", expression.getDynamicPath());
                        jsonObject.put("md5", expression.getMd5());
                        jsonObject.put("ext", safeGetExtend(expression.getMineType()));

                        jsonArray.put(jsonObject);
                    }
                }

                json.put("list", jsonArray);

                res = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Normalizes a type string to .jpg, .png or .gif, defaulting to .jpg, and matching is
     * case-sensitive. For example, "png" gives ".png" and ".gif" stays ".gif", while ".webp",
     * "PNG", "image/png" or "" give ".jpg".
     */
    private String safeGetExtend(String mineType) {
        String extend = ".jpg";
        if (TextUtils.isEmpty(mineType)) {
            return extend;
        } else if (mineType.startsWith(".")) {
            if (TextUtils.equals(".jpg", mineType) || TextUtils.equals(".png", mineType) || TextUtils.equals(".gif", mineType)) {
                return mineType;
            } else {
                return extend;
            }
        }

        if (TextUtils.equals("jpg", mineType) || TextUtils.equals("png", mineType) || TextUtils.equals("gif", mineType)) {
            return "." + mineType;
        } else {
            return extend;
        }
    }
}
