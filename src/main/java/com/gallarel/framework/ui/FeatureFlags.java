/*
 * Holds boolean feature switches read once from a properties resource on the classpath and shared
 * through a lazily created single instance; lookups of keys that were never loaded answer false
 * instead of null.
 */
package com.gallarel.framework.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import com.gallarel.util.ErrorReporter;

public final class FeatureFlags extends HashMap {
    static private FeatureFlags instance;

    static public FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    private FeatureFlags() {

        // Load feature flags out of resources.
        Properties features = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/gallarel/res/features.properties")) {
            features.load(in);
        } catch (IOException e) {
            // A failed read is reported rather than thrown, so construction still completes with
            // whatever entries were loaded.
            ErrorReporter.report(e);
        }
        // Iterate over the property keys.
        Iterator keySet = features.keySet().iterator();
        String key;
        while (keySet.hasNext()) {
            key = (String) keySet.next();

            // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
            // load as false.
            this.put(key, Boolean.parseBoolean(features.getProperty(key)));
        }
    }

    // returns false if feature unknown
    @Override
    public final Boolean get(Object feature) {
        return (containsKey(feature) ? ((Boolean) super.get(feature)).booleanValue() : false);
    }
}
