/*
 * Pop parameters for content shown as a fragment, taking the fragment class name from the base
 * parameters' extension config.
 */
package com.taobao.android.abilitykit.ability.pop.params;

import com.alibaba.fastjson.JSONObject;

import com.taobao.android.abilitykit.utils.JsonReader;

public final class FragmentPopParams extends PopParams {
    private String fragmentClass;

    public FragmentPopParams(JSONObject jsonObject) {
        super(jsonObject);

        // extConfig is read only after super(jsonObject) has run. When it is absent, fragmentClass
        // stays null.
        if (this.extConfig != null) {
            this.fragmentClass = JsonReader.getString(this.extConfig, "fragmentClass", (String) null);
        }

        // Ensures content is never null once construction finishes, by substituting an empty
        // object.
        if (this.content == null) {
            this.content = new JSONObject(0);
        }
    }

    public final String getFragmentClass() {
        return this.fragmentClass;
    }

    public final void setFragmentClass(String arg) {
        this.fragmentClass = arg;
    }
}
