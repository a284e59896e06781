/*
 * A missing asset throws IllegalStateException, and a repeated load never overwrites a key already
 * held, since putIfAbsent keeps the earlier value.
 */
package com.bigfishgames.bfglib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the publisher SDK's settings: the app's asset settings.properties, loaded by
 * bfgManager.initializeWithActivity; a value given with set stays over the file's.
 */
public class bfgSettings
{
    private static final Map<String, String> values = new HashMap<String, String>();

    static synchronized void load(Context context)
    {
        Properties file = new Properties();
        try (InputStream in = context.getAssets().open("settings.properties"))
        {
            file.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("No settings.properties asset", e);
        }
        for (String key : file.stringPropertyNames())
        {
            values.putIfAbsent(key, file.getProperty(key));
        }
    }

    public static synchronized void set(String key, String value)
    {
        values.put(key, value);
    }

    public static synchronized String getString(String key, String defaultValue)
    {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
