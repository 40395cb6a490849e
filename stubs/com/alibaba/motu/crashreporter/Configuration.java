// Stand-in for the crash-report SDK's com.alibaba.motu.crashreporter.Configuration: the options the
// host gives the reporter, by name.
package com.alibaba.motu.crashreporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {
    private final Map<String, Options.Option> mOptions = new LinkedHashMap<>();

    public void add(Options.Option option) {
        mOptions.put(option.name, option);
    }

    public Map<String, Options.Option> data() {
        return mOptions;
    }
}
