/*
 * Applies the host app's chosen language to an Activity. getAppLocale turns the
 * RVEnvironmentService language string into a Locale, and applyLocale pushes it into the
 * activity's configuration by the route the API level needs. The helper is a lazily created
 * singleton with no other state.
 */
package com.alibaba.triver.kit.api.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Locale;

public class LocaleHelper {
    private static LocaleHelper instance;
    public static LocaleHelper getInstance() {
        // Double-checked locking so that concurrent first calls create a single instance.
        if (instance == null) {
            synchronized (LocaleHelper.class) {
                if (instance == null) {
                    instance = new LocaleHelper();
                }
            }
        }
        return instance;
    }

    private LocaleHelper() {
        // no create instance
    }

    private Locale getAppLocale() {
        // Expects language_country form, e.g. zh_CN becomes new Locale("zh", "CN"); an empty value
        // gives null.
        String appLocale = RVProxy.get(RVEnvironmentService.class).getAppLanguage();
        if (!TextUtils.isEmpty(appLocale)) {
            String[] languageAndCountry = appLocale.split("_");
            return new Locale(languageAndCountry[0], languageAndCountry[1]);
        }
        return null;
    }

    public void applyLocale(Activity activity) {
        try {
            Locale locale = getInstance().getAppLocale();
            Configuration conf = new Configuration();
            // Before Android N, the resources' configuration is updated in place. From N on, the
            // process-wide default LocaleList is replaced and an override configuration is
            // applied. Android accepts that override only before the activity's resources are
            // first used, so this must be called early, e.g. from attachBaseContext. Any exception
            // is logged as a warning and the activity keeps its current locale.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                conf.locale = locale;
                activity.getResources().updateConfiguration(conf, activity.getResources().getDisplayMetrics());
            } else {
                conf.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                conf.setLocales(localeList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLayoutDirection(null);
                }
                activity.applyOverrideConfiguration(conf);
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }
}
