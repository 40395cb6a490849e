/*
 * Turns roaming JSON from the server into ExpressionPkg models. unpackDir reads a directory
 * listing into package headers. unpackRoamPackage reads one package body and picks a parser by the
 * prefix of its "pid": "custom_", "shop_" or "team_". Parse errors from org.json are printed and
 * swallowed, so callers get an empty list or null instead of an exception. The custom and team
 * parsers map each expression the same way, and both use safeGetExtend to narrow the "ext" field
 * to jpg, png or gif.
 */
package com.alibaba.mobileim.roam.parse;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.roam.parse.IRoamUnPack;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and each call builds fresh models from its argument, so one instance can serve
 * any number of calls.
 */
public class RoamUnPacker implements IRoamUnPack{
    /**
     * 解析漫游数据
     */
    @Override
    public RoamPackageList unpackDir(String dirContent) {
        // Null or empty input is replaced by an empty object, so parsing yields a list with no
        // entries instead of throwing a JSONException.
        if (TextUtils.isEmpty(dirContent) || "".equals(dirContent)) {
            dirContent = "{}";
        }

        RoamPackageList roamPackageList = new RoamPackageList();
        try {
            JSONObject object = new JSONObject(dirContent);
            // optJSONArray returns null when "list" is missing or is not an array, and the result
            // then stays empty.
            JSONArray array = object.optJSONArray("list");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not objects are skipped. optString returns "" for a missing
                    // pid, which matches none of the prefixes, so such entries are dropped too.
                    JSONObject expressionObject = array.optJSONObject(i);

                    if (expressionObject != null) {
                        String pid = expressionObject.optString("pid");
                        String pname = expressionObject.optString("pname");

                        // The pid prefix decides the kind of package, and a pid with no known
                        // prefix is left out. Example: {"pid":"custom_12","pname":"a","logo":"u"}
                        // becomes a package with roamId "custom_12", name "a", status 1 and logo
                        // URL "u".
                        if (pid.startsWith("custom_")) {
                            String logoUrl = expressionObject.optString("logo");
                            ExpressionPkg expressionPkg = new ExpressionPkg();
                            expressionPkg.setRoamId(pid);
                            expressionPkg.setName(pname);
                            expressionPkg.setStatus(1);
                            expressionPkg.setLogoUrl(logoUrl);

                            roamPackageList.list.add(expressionPkg);
                        } else if (pid.startsWith("shop_")) {
                            String shopId = expressionObject.optString("sid");
                            // A shop entry without "sid" has no shop id to store, so it is left
                            // out of the list instead of being added half filled.
                            if (TextUtils.isEmpty(shopId)) {
                                continue;
                            }
                            ExpressionPkg expressionPkg = new ExpressionPkg();
                            expressionPkg.setStatus(1);
                            // Long.valueOf throws NumberFormatException on a non-numeric
                            // "sid". That is not a JSONException, so it escapes this method and
                            // ends the whole parse.
                            expressionPkg.setShopId(Long.valueOf(shopId));
                            expressionPkg.setRoamId(pid);
                            expressionPkg.setName(pname);
                            roamPackageList.list.add(expressionPkg);
                        } else if (pid.startsWith("team_")) {
                            String logoUrl = expressionObject.optString("logo");
                            ExpressionPkg expressionPkg = new ExpressionPkg();
                            expressionPkg.setRoamId(pid);
                            expressionPkg.setName(pname);
                            expressionPkg.setStatus(1);
                            expressionPkg.setLogoUrl(logoUrl);

                            roamPackageList.list.add(expressionPkg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return roamPackageList;
    }

    /**
     * 解析表情包数据
     */
    @Override
    public ExpressionPkg unpackRoamPackage(String packageContent) {
        // The content is parsed here only to read pid and choose a parser, and the chosen parser
        // parses the same string again. Returns null when pid is empty, has no known prefix, or
        // the JSON is invalid.
        ExpressionPkg expressionPkg = null;
        try {
            JSONObject jsonObject = new JSONObject(packageContent);
            String pid = jsonObject.optString("pid");

            if (!TextUtils.isEmpty(pid)) {

                if (pid.startsWith("custom_")) {
                    expressionPkg = unpackCustomRoamPackage(packageContent);
                } else if (pid.startsWith("shop_")) {
                    expressionPkg = unpackShopRoamPackage(packageContent);
                } else if (pid.startsWith("team_")) {
                    expressionPkg = unpackTeamRoamPackage(packageContent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return expressionPkg;
    }

    /**
     * 解析自定义表情
     */
    public ExpressionPkg unpackCustomRoamPackage(String packageContent) {
        // Returns the package with its expressions, or null when pid is empty or the JSON cannot
        // be parsed.
        try {
            JSONObject jsonObject = new JSONObject(packageContent);
            String pid = jsonObject.optString("pid");

            if (!TextUtils.isEmpty(pid)) {

                String name = jsonObject.optString("pname");
                ExpressionPkg expressionPackage = new ExpressionPkg();
                expressionPackage.setRoamId(pid);
                expressionPackage.setName(name);

                // The name "custom_default" gets a bundled drawable instead of a URL. In that case
                // logoUrl holds the drawable's resource id as a decimal string, so the field
                // carries either a URL or a resource id.
                if ("custom_default".equals(name)) {
                    expressionPackage.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                } else {
                    expressionPackage.setLogoUrl(jsonObject.optString("logo"));
                }


                // A missing or non-array "list" gives a package with no expressions. Entries that
                // are not objects are skipped.
                JSONArray listArray = jsonObject.optJSONArray("list");
                if (listArray != null) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject expressionObject = listArray.optJSONObject(i);
                        if (expressionObject != null) {
                            Expression expression = new Expression();
                            expression.setStatus(1);

                            // The one url serves as both dynamic and preview path, and width and
                            // height are derived from the same string by Utils.safeGetWidth and
                            // Utils.safeGetHeight.
                            String urlStr = expressionObject.optString("url");
                            expression.setDynamicPath(urlStr);
                            expression.setPreviewPath(urlStr);
                            expression.setName(expressionObject.optString("name"));
                            expression.setMd5(expressionObject.optString("md5"));
                            expression.setMineType(safeGetExtend(expressionObject.optString("ext")));
                            expression.setWidth(Utils.safeGetWidth(urlStr));
                            expression.setHeight(Utils.safeGetHeight(urlStr));

                            expression.setPid(expressionPackage.getPid());

                            expressionPackage.expressionList.add(expression);
                        }
                    }
                }

                return expressionPackage;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析商城表情
     */
    public ExpressionPkg unpackShopRoamPackage(String packageContent) {
        // Reads only pid, name and shop id. Unlike the custom and team parsers, it reads no
        // expression list.
        ExpressionPkg expressionPkg = null;
        try {
            JSONObject jsonObject = new JSONObject(packageContent);
            String pid = jsonObject.optString("pid");
            String pname = jsonObject.optString("pname");

            if (!TextUtils.isEmpty(pid)) {

                expressionPkg = new ExpressionPkg();
                expressionPkg.setRoamId(pid);
                expressionPkg.setName(pname);

                String shopId = jsonObject.optString("sid");
                if (!TextUtils.isEmpty(shopId)) {
                    expressionPkg.setShopId(Long.valueOf(shopId));
                } else {
                    // A missing sid turns the result back to null, so a shop package is returned
                    // only when it has a shop id.
                    expressionPkg = null;
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return expressionPkg;
    }

    /**
     * Works like unpackCustomRoamPackage for team packages. The only difference is the bundled
     * drawable used as the logo when pname is "custom_default".
     */
    public ExpressionPkg unpackTeamRoamPackage(String packageContent) {
        try {
            JSONObject jsonObject = new JSONObject(packageContent);
            String pid = jsonObject.optString("pid");

            if (!TextUtils.isEmpty(pid)) {

                String name = jsonObject.optString("pname");
                ExpressionPkg expressionPackage = new ExpressionPkg();
                expressionPackage.setRoamId(pid);
                expressionPackage.setName(name);

                if ("custom_default".equals(name)) {
                    expressionPackage.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                } else {
                    expressionPackage.setLogoUrl(jsonObject.optString("logo"));
                }

                JSONArray listArray = jsonObject.optJSONArray("list");
                if (listArray != null) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject expressionObject = listArray.optJSONObject(i);
                        if (expressionObject != null) {
                            Expression expression = new Expression();
                            String urlStr = expressionObject.optString("url");
                            expression.setStatus(1);
                            expression.setDynamicPath(urlStr);
                            expression.setPreviewPath(urlStr);
                            expression.setName(expressionObject.optString("name"));
                            expression.setMd5(expressionObject.optString("md5"));
                            expression.setMineType(safeGetExtend(expressionObject.optString("ext")));
                            expression.setPid(expressionPackage.getPid());
                            expression.setWidth(Utils.safeGetWidth(urlStr));
                            expression.setHeight(Utils.safeGetHeight(urlStr));
                            expressionPackage.expressionList.add(expression);
                        }
                    }
                }

                return expressionPackage;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Normalises an extension to "jpg", "png" or "gif" without a leading dot, and any empty or
     * unknown value falls back to "jpg". Examples: ".png" gives "png", "gif" stays "gif", ".webp"
     * gives "jpg", and "JPG" gives "jpg" because the match is case sensitive.
     */
    private String safeGetExtend(String ext) {
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg";
        } else {
            if (ext.startsWith(".")) {
                if (TextUtils.equals(".jpg", ext) || TextUtils.equals(".png", ext) || TextUtils.equals(".gif", ext)) {
                    // replaceFirst takes a regex, so the dot is escaped, and only the leading dot
                    // is removed.
                    ext = ext.replaceFirst("\\.", "");
                } else {
                    ext = "jpg";
                }
            } else {
                // The empty branch keeps a known extension as it is.
                if (TextUtils.equals("jpg", ext) || TextUtils.equals("png", ext) || TextUtils.equals("gif", ext)) {

                } else {
                    ext = "jpg";
                }
            }
        }
        return ext;
    }
}
