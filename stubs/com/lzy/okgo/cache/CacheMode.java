// Replacement for OkGo's cache modes (OkGo is not served here): only the mode the plug-in sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
