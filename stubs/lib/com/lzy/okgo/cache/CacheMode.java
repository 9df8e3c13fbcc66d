package com.lzy.okgo.cache;

/** Replacement for OkGo, which is not served. Cache policy; this replacement never caches. */
public enum CacheMode {
    NO_CACHE
}
