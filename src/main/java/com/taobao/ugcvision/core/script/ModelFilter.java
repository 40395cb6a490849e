/*
 * Splits models into those that start and those that stop showing at a given time, using each
 * model's isAppearing flag as memory between calls. Each check both reads and flips that flag, so
 * a model is reported once when it enters its window and once when it leaves it. A model that
 * stays inside or outside its window is reported by neither list.
 */
package com.taobao.ugcvision.core.script;

import com.taobao.ugcvision.core.script.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ModelFilter {

    public <T extends BaseModel> FilterResult<T> filter(List<T> list, long time) {
        FilterResult<T> result = new FilterResult<>();
        for (T model : list) {
            if (appearFilter(model, time)) {
                result.toAppearModels.add(model);
            } else if (disappearFilter(model, time)) {
                result.toDisappearModels.add(model);
            }
        }
        return result;
    }

    public boolean appearFilter(BaseModel model, long time) {
        if (!model.isAppearing && isInTimePeriod(model, time)) {
            model.isAppearing = true;
            return true;
        }
        return false;
    }

    public boolean disappearFilter(BaseModel model, long time) {
        if (model.isAppearing && !isInTimePeriod(model, time)) {
            model.isAppearing = false;
            return true;
        }
        return false;
    }

    /**
     * Both ends are inclusive: with from=1000 and to=2000, times 1000 and 2000 are inside and 2001
     * is not.
     */
    private boolean isInTimePeriod(BaseModel model, long time) {
        return model.from <= time && model.to >= time;
    }

    public static class FilterResult<T extends BaseModel> {
        public List<T> toAppearModels = new ArrayList<>();
        public List<T> toDisappearModels = new ArrayList<>();
    }
}
