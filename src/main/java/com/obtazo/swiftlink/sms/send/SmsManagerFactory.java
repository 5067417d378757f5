/*
 * Calls SmsManager's setAutoPersisting and getAutoPersisting through reflection, caching the
 * loaded class and each Method by name. It hands out the default SmsManager after asking for
 * auto-persisting to be on. Failures are logged and swallowed, so createSmsManager always returns
 * SmsManager.getDefault() whatever the reflection outcome.
 */
package com.obtazo.swiftlink.sms.send;

import android.telephony.SmsManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SmsManagerFactory {
    
    private static final String LOG_TAG = "SmsManagerFactory"; 
    private static final String CLASSNAME = "android.telephony.SmsManager";
    private static Class InstanceClass;
    /**
     * Methods are keyed by name only, so overloads sharing a name would share one entry, and the
     * first one loaded is kept.
     */
    private static HashMap<String, Method> MethodsIndexer = new HashMap<String, Method>();    
    /**
     * Holds the last value read. When a read fails, the previous value (initially false) is
     * returned.
     */
    private static boolean IsAutoPersisting;
    
    private static Class getInstanceClass() {
        if (InstanceClass == null) {
            synchronized (SmsManager.class) {
                if (InstanceClass == null) {
                    try {
                        InstanceClass = SmsManager.class.getClassLoader().loadClass(CLASSNAME);
                    } catch (ClassNotFoundException e) {
                        Log.e(LOG_TAG, "failed to get the class of " + CLASSNAME , e);
                    }
                }
            }
        }
        return InstanceClass;
    }
    
    /**
     * Synchronized so the cache map is used by one thread at a time. It returns null when the
     * lookup fails, and invoking on that null throws inside the callers' catch-all handlers.
     */
    private static synchronized Method getInstanceMethod(String name, Class... parameterTypes) {
        Method method = MethodsIndexer.get(name);
        if (method != null) {
            return method;
        }
        
        try
        {
            method = getInstanceClass().getMethod(name, parameterTypes);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to load method " + name, e);
        }
        if (method != null) {
            MethodsIndexer.put(name, method);
        }
        
        return method;
    }
    
    public static void setAutoPersisting() {
        try
        {
            // Always passes true.
            getInstanceMethod("setAutoPersisting", new Class[]{boolean.class}).invoke(SmsManager.getDefault(), new Object[]{true});
            // Reading the value back refreshes IsAutoPersisting.
            getAutoPersisting();
            Log.e(LOG_TAG, "Success to setAutoPersisting");
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "Failed to setAutoPersisting", throwable);
        }
    }
    
    public static boolean getAutoPersisting() {
        
        try {    
            IsAutoPersisting = (Boolean) getInstanceMethod("getAutoPersisting").invoke(SmsManager.getDefault());
            Log.e(LOG_TAG, "Success to getAutoPersisting");
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "Failed to setAutoPersisting", throwable);
        }
        return IsAutoPersisting;
    }
    
    public static SmsManager createSmsManager() {
        // When the reported value is false, setAutoPersisting(true) is invoked, which reads the
        // value again afterwards.
        if (!getAutoPersisting()) {
            setAutoPersisting();
        }
        return SmsManager.getDefault();
    }    

}
