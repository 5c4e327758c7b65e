package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the JPush Android client's JPushInterface (no registry here serves it, and it
 * needs the push servers): init gives this process a registration id, setAliasAndTags keeps the
 * alias and tags that would be registered for pushes and reports success.
 */
public class JPushInterface {
    private static String registrationId = "";
    private static String alias;
    private static Set<String> tags;

    private JPushInterface() {
    }

    public static void init(Context context) {
        if (registrationId.length() == 0) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * "" until init has run.
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }

    /**
     * The client counts sessions here for its statistics; without its servers there is nothing to count.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
