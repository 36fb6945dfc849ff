// Stand-in for the web view cache library (ren.yale.android.cachewebviewlib): the cache modes.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL, FORCE
}
