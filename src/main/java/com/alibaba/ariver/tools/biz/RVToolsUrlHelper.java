/*
 * Decides whether two Android Uris point to the same page. The default matcher needs the same
 * scheme, authority and path and the same set of query names, then accepts the pair when enough
 * values agree. Callers may pass their own RVToolsUriMatcher, and null falls back to the shared
 * default.
 */
package com.alibaba.ariver.tools.biz;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class RVToolsUrlHelper {

    public static boolean matchedUrl(Uri uri1, Uri uri2) {
        return matchedUrl(uri1, uri2, null);
    }

    public static boolean matchedUrl(Uri uri1, Uri uri2, RVToolsUriMatcher uriMatcher) {
        uriMatcher = uriMatcher == null ? sDefaultMatcher : uriMatcher;
        return uriMatcher.isMatch(uri1, uri2);
    }

    private final static RVToolsUriMatcher sDefaultMatcher = new RVToolsUriMatcher() {
        @Override
        public boolean isMatch(Uri uri1, Uri uri2) {
            String uri1WithoutQuery = getUriWithoutQueryAndFragment(uri1);
            String uri2WithoutQuery = getUriWithoutQueryAndFragment(uri2);

            boolean samePath = TextUtils.equals(uri1WithoutQuery, uri2WithoutQuery);

            if (!samePath) {
                return false;
            }

            Set<String> uri1Params = uri1.getQueryParameterNames();
            Set<String> uri2Params = uri2.getQueryParameterNames();

            if (uri1Params.size() != uri2Params.size()) {
                return false;
            }

            // 都没有参数，说明两个形式相同，返回true
            if (uri1Params.size() == 0) {
                return true;
            }

            // 两个有相同个数的参数
            int paramsCount = uri1Params.size();
            int sameParamsCount = 0;

            for (String parameterName : uri1Params) {

                // A name present in only one Uri fails at once, even when both Uris have the same
                // number of names.
                if (!uri2Params.contains(parameterName)) {
                    return false;
                }

                // For a repeated name, getQueryParameter returns only the first value, so later
                // duplicates are not compared.
                String uri1ParamValue = uri1.getQueryParameter(parameterName);

                String uri2ParamValue = uri2.getQueryParameter(parameterName);

                if (TextUtils.equals(uri1ParamValue, uri2ParamValue)) {
                    sameParamsCount++;
                }
            }

            // This is the rounded share of names whose values agree. For example, 3 of 4 gives 75
            // and matches, 1 of 2 gives 50 and matches, and 1 of 3 gives 33 and fails.
            int matchedPercent = (int)Math.round(100.0 * sameParamsCount / paramsCount);

            // 参数较多的情况下，参数符合率不低于75%，认为是匹配的
            if (paramsCount >= 4) {
                return matchedPercent >= 75;
            } else {
                // 参数较少的情况下，参数符合率不低于50%，认为是匹配的
                return matchedPercent >= 50;
            }
        }
    };

    public static String getUriWithoutQueryAndFragment(Uri uri) {
        // Query and fragment are dropped by rebuilding the string from scheme, authority and path.
        // A null part is concatenated as the text null, so two Uris that both lack an authority
        // still compare equal.
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    public interface RVToolsUriMatcher {
        boolean isMatch(Uri uri1, Uri uri2);
    }
}
