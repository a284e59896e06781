/*
 * Immutable: the factory is the only way to build one.
 */
package com.bigfishgames.bfglib;

/**
 * Stand-in for the publisher SDK's notification: a name and an object.
 */
public class NSNotification
{
    private final String mName;
    private final Object mObject;

    private NSNotification(String name, Object object)
    {
        mName = name;
        mObject = object;
    }

    public static NSNotification notificationWithName(String name, Object object)
    {
        return new NSNotification(name, object);
    }

    public String getName()
    {
        return mName;
    }

    public Object getObject()
    {
        return mObject;
    }
}
