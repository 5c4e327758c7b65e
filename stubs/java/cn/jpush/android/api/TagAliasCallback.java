package cn.jpush.android.api;

import java.util.Set;

/**
 * Stands in for the JPush Android client's TagAliasCallback (no registry here serves it): told
 * the outcome of JPushInterface.setAliasAndTags, 0 meaning success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
