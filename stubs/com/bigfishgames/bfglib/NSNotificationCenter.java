/*
 * Delivery runs over a copy of the observer list, matches on name only because the sender is not
 * kept, and rethrows an observer method's failure on the main looper.
 */
package com.bigfishgames.bfglib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the publisher SDK's notification centre: observers register a public method, taking an
 * NSNotification, under a notification name; a posted notification reaches those methods on the main
 * thread after its delay.
 */
public class NSNotificationCenter
{
    private static final String               TAG      = "NSNotificationCenter";
    private static final NSNotificationCenter instance = new NSNotificationCenter();
    private final List<Object[]>              mObservers = new ArrayList<Object[]>();

    public static NSNotificationCenter defaultCenter()
    {
        return instance;
    }

    public synchronized void addObserver(Object observer, String methodName, String name, Object sender)
    {
        mObservers.add(new Object[] { observer, methodName, name });
    }

    public synchronized void removeObserver(Object observer)
    {
        for (int i = mObservers.size() - 1; i >= 0; i--)
        {
            if (mObservers.get(i)[0] == observer)
            {
                mObservers.remove(i);
            }
        }
    }

    public void postNotification(final NSNotification notification, long delayMillis)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                deliver(notification);
            }
        }, delayMillis);
    }

    private void deliver(NSNotification notification)
    {
        List<Object[]> observers;
        synchronized (this)
        {
            observers = new ArrayList<Object[]>(mObservers);
        }
        for (Object[] observer : observers)
        {
            if (notification.getName().equals(observer[2]))
            {
                Log.d(TAG, notification.getName() + " -> " + observer[1]);
                try
                {
                    Method method = observer[0].getClass().getMethod((String) observer[1], NSNotification.class);
                    method.invoke(observer[0], notification);
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e.getCause());
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
