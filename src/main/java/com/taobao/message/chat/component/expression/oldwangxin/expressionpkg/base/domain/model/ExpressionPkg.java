/*
 * Models an expression package as a main database record plus a shop record that holds store
 * metadata such as title, price, URLs and shop status. The shop record is created on the first
 * shop setter, with shopId -1 and the current pid. Instances come from a main entity through the
 * copy constructor, or from JSON through fromApiJson, fromDirectJSONObj or fromDBJSONObj, which
 * fill both records. The package's expressions are kept in expressionList. Identity is roamId
 * alone, and strongEquals also compares the lists.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces.IExpressionPkgMain;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.interfaces.IExpressionPkgShop;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.db.model.expression.ExpressionPkgMainEntity;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressionPkg extends ExpressionPkgMainEntity implements IExpressionPkgMain, IExpressionPkgShop, IXExpressionPkg, Serializable {
    /**
     * These values are used both for the main status and for the shop status. The JSON factories
     * set the main status to STATUS_VISIBLE.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PURCHASED = 1;
    public static final int STATUS_VISIBLE = 2;
    private static final String sTAG = "ExpressionPkg";
    /**
     * Stays null until a shop setter runs. Apart from getShopId, every shop getter reads this
     * field directly, so callers must set a shop field first.
     */
    public ExpressionPkgShopEntity shopEntity;
    public List<Expression> expressionList = new ArrayList<>();


    public ExpressionPkg() {
        super();
        pid = null;
        logoUrl = "";
        roamId = "";
        // A chained assignment that sets both the count and the status to 0.
        expressionCount = status = STATUS_NORMAL;

    }

    public ExpressionPkg(ExpressionPkgMainEntity entity) {
        this();
        setExpressionCount(entity.getExpressionCount());
        setStatus(entity.getStatus());
        setLogoUrl(entity.getLogoUrl());
        setModifyTime(entity.getModifyTime());
        setName(entity.getName());
        setPid(entity.getPid());
        setRoamId(entity.getRoamId());
        setUserId(entity.getUserId());
    }

    /**
     * Returns null for null input or when "emoticonDO" is missing. If parsing throws, the error is
     * logged and the partly filled result is still returned. For example, visible=0 and
     * purchased=1 gives shop status 1. Absent flags read as 0 and give STATUS_NORMAL.
     */
    public static ExpressionPkg fromApiJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final ExpressionPkg result = new ExpressionPkg();
        try {
            JSONObject cDO =jsonObject.getJSONObject("emoticonDO");
            if(cDO==null){
                return null;
            }
            fromDirectJSONObj(result,cDO);
            // decide the shop status: visible wins over purchased
            int isVisible =  jsonObject.getIntValue("visible");
            int isBuy =  jsonObject.getIntValue("purchased");
            if(isVisible==1){
                result.setShopStatus(STATUS_VISIBLE);
            }else if(isBuy ==1){
                result.setShopStatus(STATUS_PURCHASED);
            } else{
                result.setShopStatus(STATUS_NORMAL);
            }
        } catch (Exception e) {
            Log.e(sTAG, "parse json to expressionPkg failed! " + e);
        }
        return result;
    }

    /**
     * Fills both records from a store item. An item with id 42 gets roamId "shop_42" and shopId
     * 42. A missing id reads as 0 and gives "shop_0". The description is taken from "desc", or
     * from "description" when desc is empty. modifyTime is set to the current time.
     */
    public static void fromDirectJSONObj(final ExpressionPkg result, JSONObject jsonObject) {
        if(jsonObject==null){
            return ;
        }
        result.setName(jsonObject.getString("title"));
        result.setModifyTime(System.currentTimeMillis());
        result.setStatus(STATUS_VISIBLE);
        result.setRoamId("shop_"+jsonObject.getIntValue("id"));
        result.setShopId(((long)jsonObject.getIntValue("id")));
        result.setTitle(jsonObject.getString("title"));
        result.setSize(jsonObject.getLongValue("size"));
        result.setPrice(jsonObject.getIntValue("price"));
        result.setDownloadUrl(jsonObject.getString("downloadUrl"));
        result.setBannerUrl(jsonObject.getString("bannerUrl"));
        String desc = jsonObject.getString("desc");
        result.setDescription(TextUtils.isEmpty(desc)?jsonObject.getString("description"):desc);
        result.setStartGmtCreate(Utils.safeGetGmtCreate(jsonObject.getString("gmtCreate")));
        result.setLogoUrl(jsonObject.getString("iconUrl"));
    }

    /**
     * Works like fromDirectJSONObj but reads the keys "packageId" and "logoUrl", and leaves
     * modifyTime and startGmtCreate untouched.
     */
    public static void fromDBJSONObj(final ExpressionPkg result, JSONObject jsonObject){
        if(jsonObject==null){
            return ;
        }
        result.setShopId((long) jsonObject.getIntValue("packageId"));
        result.setStatus(STATUS_VISIBLE);
        result.setRoamId("shop_"+jsonObject.getIntValue("packageId"));
        result.setTitle(jsonObject.getString("title"));
        result.setName(jsonObject.getString("title"));
        result.setSize(jsonObject.getLongValue("size"));
        result.setPrice(jsonObject.getIntValue("price"));
        result.setDownloadUrl(jsonObject.getString("downloadUrl"));
        result.setLogoUrl(jsonObject.getString("logoUrl"));
        result.setBannerUrl(jsonObject.getString("bannerUrl"));
        result.setDescription(jsonObject.getString("description"));
    }

    @Override
    public Long getShopId() {
        // Returns -1 when no shop record exists, the same sentinel checkShopEntity stores.
        return shopEntity != null ? shopEntity.shopId : -1L;
    }

    @Override
    public String getTitle() {
        return shopEntity.title;
    }

    @Override
    public Long getSize() {
        return shopEntity.size;
    }

    @Override
    public Integer getPrice() {
        return shopEntity.price;
    }

    @Override
    public String getDescription() {
        return shopEntity.description;
    }

    @Override
    public String getBannerUrl() {
        return shopEntity.bannerUrl;
    }

    @Override
    public String getDownloadUrl() {
        return shopEntity.downloadUrl;
    }

    @Override
    public String getStartGmtCreate() {
        return shopEntity.startGmtCreate;
    }

    @Override
    public Integer getShopStatus() {
        return shopEntity.status;
    }

    @Override
    public void setShopId(Long shopId) {
        checkShopEntity().shopId = shopId;
    }

    @Override
    public void setTitle(String title) {
        checkShopEntity().title = title;
    }

    @Override
    public void setSize(Long size) {
        checkShopEntity().size = size;
    }

    @Override
    public void setPrice(Integer price) {
        checkShopEntity().price = price;
    }

    @Override
    public void setDescription(String description) {
        checkShopEntity().description = description;
    }

    @Override
    public void setBannerUrl(String bannerUrl) {
        checkShopEntity().bannerUrl = bannerUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        checkShopEntity().downloadUrl = downloadUrl;
    }

    @Override
    public void setStartGmtCreate(String startGmtCreate) {
        checkShopEntity().startGmtCreate = startGmtCreate;

    }

    @Override
    public void setShopStatus(Integer status) {
        checkShopEntity().status = status;
    }

    @Override
    public void setPid(Long pid) {
        super.setPid(pid);
        if (shopEntity != null) {
            shopEntity.pid = pid;
        }
    }

    private ExpressionPkgShopEntity checkShopEntity() {
        if (shopEntity == null) {
            shopEntity = new ExpressionPkgShopEntity();
            shopEntity.shopId = -1L;
            shopEntity.pid = pid;
        }
        return shopEntity;
    }


    @Override
    public List<IXExpression> getExpressionList() {
        // The raw cast exposes the same list object as List<IXExpression>, so anything added
        // through it goes straight into expressionList.
        return (List)expressionList;
    }

    @Override
    public boolean equals(Object obj){
        if (obj != null && ExpressionPkg.class.isInstance(obj)) {
            ExpressionPkg pkg = (ExpressionPkg) obj;
            return roamId.equals(pkg.roamId);
        }
        return false;
    }

    @Override
    public int hashCode(){
        return this.roamId.hashCode();
    }

    @Override
    public String toString() {
        return "ExpressionPkgMainEntity{" +
                "pid=" + pid +
                ", userId='" + userId + '\'' +
                ", expressionCount=" + expressionCount +
                ", modifyTime=" + modifyTime +
                ", logoUrl='" + logoUrl + '\'' +
                ", name='" + name + '\'' +
                ", roamId='" + roamId + '\'' +
                ", status=" + status +
                ", shopEntity=" + shopEntity +
                "expressionList=" + expressionList.size() +
                '}';
    }

    /**
     * Also requires the expression lists to match element by element in the same order, using
     * Expression.equals on pid and md5.
     */
    public boolean strongEquals(ExpressionPkg pkg){
        if(!this.equals(pkg)){
            return false;
        }
        return this.expressionList.equals(pkg.expressionList);
    }
}
