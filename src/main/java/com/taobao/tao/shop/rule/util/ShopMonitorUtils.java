/*
 * Reports shop-routing metrics to AppMonitor under the Page_Shop module. There is an alarm for
 * whether a new-style shop page was hit, a counter for which source answered the weex check, and a
 * stat for elapsed routing time. handleShopTrack combines them: an empty or non-empty weex URL
 * becomes one alarm plus one timing stat tagged with the page kind.
 */
package com.taobao.tao.shop.rule.util;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * 店铺路由统计信息
 */
public class ShopMonitorUtils {

    /**
     * 上报是否进入新店铺（成功/失败）
     */
    public static void isGoToNewShop(boolean success){
        if(success){
            AppMonitor.Alarm.commitSuccess("Page_Shop","allWeex");
        }else{
            AppMonitor.Alarm.commitFail("Page_Shop","allWeex","-1","gotooldShop");
        }
    }

    public static void allWeexEnabledCacheRate(String type){
        AppMonitor.Counter.commit("Page_Shop", "allWeexCache", type, 1.0);
    }

    /**
     * Computes the milliseconds since startTime via getDistanceTime and commits them as the coast
     * measure, with type as the only dimension.
     */
    public static void shopRouterCoast(String type, long startTime){
        long coastTime = getDistanceTime(startTime);
        DimensionValueSet v = DimensionValueSet.create();
        v.setValue("type", type);
        MeasureValueSet m = MeasureValueSet.create();
        m.setValue("coast", coastTime);
        AppMonitor.Stat.commit("Page_Shop","RouterCoast",v,m);
    }

    /**
     * 获取开始时间到当前时间的距离
     * @param startTime
     *            开始时间
     * @return 耗时
     */
    private static long getDistanceTime(long startTime) {
        long endTime;
        long distanceTime = 0;
        endTime = System.currentTimeMillis();
        // A non-positive clock reading leaves the result at 0; otherwise, for example, a start of
        // 1000 and a current time of 1350 give 350.
        if (endTime > 0) {
            distanceTime = endTime - startTime;
        }
        return distanceTime;
    }


    public static void handleShopTrack(String weexUrl,boolean isLoft,long startTime){
        boolean isHasHit=!TextUtils.isEmpty(weexUrl);
        isGoToNewShop(isHasHit);//统计是否命中
        if(isHasHit){
            if(isLoft){
                shopRouterCoast("newshop_loft",startTime);
            }else{
                 shopRouterCoast("newshop_homePage",startTime);
            }
        }else{
            shopRouterCoast("oldshop_homePage",startTime);
        }
    }
}
