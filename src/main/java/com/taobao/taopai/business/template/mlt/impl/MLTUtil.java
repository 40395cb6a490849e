package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.mlt.MLTFilter;

import java.util.ArrayList;

/** Helpers of the template walk over MLT elements. */
class MLTUtil {

    /** The filters of the given class that name the given track, in their order; none for null. */
    static <T extends MLTFilter> ArrayList<T> findAnimationFilterByTrack(int track, Class<T> type, MLTFilter[] filters) {
        ArrayList<T> list = new ArrayList<>();
        if (filters == null) {
            return list;
        }
        for (MLTFilter filter : filters) {
            if (type.isInstance(filter) && filter.getTrack() == track) {
                list.add(type.cast(filter));
            }
        }
        return list;
    }
}
