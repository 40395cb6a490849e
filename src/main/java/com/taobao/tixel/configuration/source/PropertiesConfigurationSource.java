/*
 * Serves configuration values from a Properties object that is loaded lazily from a supplier on
 * the first lookup. If the supplier throws or returns null, an empty Properties is kept instead,
 * so the supplier runs at most once. Keys that are absent return null.
 */
package com.taobao.tixel.configuration.source;

import com.taobao.tixel.api.function.Function;

import java.util.Properties;
import java.util.concurrent.Callable;

public class PropertiesConfigurationSource implements Function<String,String>
{
    private final Callable<Properties> mPropertiesSupplier;

    private Properties mProperties;

    public PropertiesConfigurationSource(Callable<Properties> supplier)
    {
        mPropertiesSupplier = supplier;
    }

    @Override
    public String apply(String key)
    {
        ensureProperties();
        return mProperties.getProperty(key);
    }

    /**
     * Synchronized so that concurrent first lookups call the supplier only once.
     */
    private synchronized void ensureProperties()
    {
        if (null != mProperties) {
            return;
        }
        try {
            mProperties = mPropertiesSupplier.call();
        } catch (Exception e) {
            // ignored
        }
        if (null != mProperties) {
            return;
        }
        mProperties = new Properties();
    }
}
