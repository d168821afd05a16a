// Stand-in for the game platform's SDK: a config setting is read as the Java system property of that name.
package com.game37.sdk.platform;

public class AtlasGameSDK {

    /** Returns the setting, or null when it is unset. */
    public static String reflectSDKConfigValue(String name) {
        return System.getProperty(name);
    }
}
