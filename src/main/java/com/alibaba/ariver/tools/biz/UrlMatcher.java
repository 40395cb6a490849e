/*
 * Decides whether two URIs point to the same endpoint. The base URLs (scheme, authority and path)
 * must be equal, and the queries must have the same parameter names with enough of their values
 * equal. isMatchWith lets callers supply their own predicate, and a null predicate falls back to
 * the default rule.
 */
package com.alibaba.ariver.tools.biz;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class UrlMatcher {

    private static final MatchPredicate DEFAULT_MATCHER = new MatchPredicate() {

        @Override
        public boolean isMatch(Uri lUri, Uri rUri) {
            if (!TextUtils.equals(getBaseUrl(lUri),  getBaseUrl(rUri))) {
                return false;
            }
            Set<String> lParameterNames = lUri.getQueryParameterNames();
            Set<String> rParameterNames = rUri.getQueryParameterNames();
            if (lParameterNames.size() != rParameterNames.size()) {
                return false;
            }
            if (lParameterNames.size() == 0) {
                return true;
            } else {
                int mapSize = lParameterNames.size();
                int matchCount = 0;
                for (String lName : lParameterNames) {
                    if (rParameterNames.contains(lName)) {
                        String lValue = lUri.getQueryParameter(lName);
                        String rValue = rUri.getQueryParameter(lName);
                        if (TextUtils.equals(lValue, rValue)) {
                            matchCount++;
                        }
                    } else {
                        // The counts are equal but a name is missing, so the name sets differ and
                        // there is no match.
                        return false;
                    }
                }
                // This is the rounded share of equal values. With 4 names and 3 equal values, 75
                // meets the 75 threshold. With 3 names, 1 equal value gives 33 and fails the 50
                // threshold, while 2 equal values give 67 and pass.
                int percent = (int) Math.round(matchCount * 100d / mapSize);
                if (mapSize >= 4) {
                    return percent >= 75;
                } else {
                    return percent >= 50;
                }
            }
        }
    };

    public static boolean isMatch2(Uri lUri, Uri rUri) {
        return isMatchWith(lUri, rUri, null);
    }

    public static boolean isMatchWith(Uri lUri, Uri rUri, MatchPredicate matchPredicate) {
        return (matchPredicate == null ? DEFAULT_MATCHER : matchPredicate).isMatch(lUri, rUri);
    }

    /**
     * Query and fragment are dropped. A null scheme or authority becomes the text "null" through
     * string concatenation.
     */
    public static String getBaseUrl(Uri uri) {
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    public interface MatchPredicate {

        boolean isMatch(Uri lUri, Uri rUri);
    }
}
