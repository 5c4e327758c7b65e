/*
 * Stores the user's profile fields, role, selected item position and guide flag in one private
 * SharedPreferences file. Every method goes through a single static preferences handle and a
 * single static editor. init must be called before any other method, because every getter and
 * setter dereferences those static fields. Each put writes one key and commits it, and each get
 * returns a fixed default when the key is absent. getUserInfo reads individual fields out of a
 * JSON string that is stored whole under its own key.
 */
package com.college.courier.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sharedPreferences封装
 */
public class Sp {

    private static SharedPreferences sp;
    private static SharedPreferences.Editor spe;
    /**
     * This is the name of the preferences file, and every key below is stored in it.
     */
    private static final String APP_COLLEGE = "app_college";
    private static final String USER_ICON = "icon";
    private static final String USER_NAME = "user_name";
    private static final String USER_ID = "user_id";
    private static final String USER_TELEPHONE = "telephone";
    private static final String ROLE_USER = "role";
    private static final String OBJECT_USER = "object";
    private static final String GUIDE_FIRST = "first";
    private static final String ITEM_CHECK = "item";

    private static byte[] sync = {0};

    private Sp() {
    }

    public static void init(Context context) {
        sp = context.getSharedPreferences(APP_COLLEGE, Context.MODE_PRIVATE);
        // One editor is created here and reused by every put, so all writes share it. Calling init
        // again replaces both handles.
        spe = sp.edit();
    }

    public static void putUserObject(String strObj) {
        spe.putString(OBJECT_USER, strObj);
        // commit writes synchronously and blocks the calling thread until the data is persisted.
        spe.commit();
    }

    public static String getUserObject() {
        return sp.getString(OBJECT_USER, "");
    }

    /**
     * Re-parses the stored JSON object on every call and returns optString(key). It returns ""
     * when UtilTools.isEmpty rejects the stored object or the key, when the JSON fails to parse,
     * or when the key is missing. Example: with {"name":"a"} stored, key "name" gives "a" and key
     * "age" gives "".
     */
    public static String getUserInfo(String key) {
        if (!UtilTools.isEmpty(getUserObject()) && !UtilTools.isEmpty(key)) {
            try {
                JSONObject jsonObject = new JSONObject(getUserObject());
                if (jsonObject != null) {
                    return jsonObject.optString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void putUserId(String userId) {
        spe.putString(USER_ID, userId);
        spe.commit();
    }

    public static String getUserId() {
        return sp.getString(USER_ID, "");
    }

    public static void putUserName(String name) {
        spe.putString(USER_NAME, name);
        spe.commit();
    }

    public static String getUserName() {
        return sp.getString(USER_NAME, "");
    }

    public static void putTelephone(String tel) {
        spe.putString(USER_TELEPHONE, tel);
        spe.commit();
    }

    public static String getTelephone() {
        return sp.getString(USER_TELEPHONE, "");
    }

    public static void putIcon(String icon) {
        spe.putString(USER_ICON, icon);
        spe.commit();
    }

    public static String getIcon() {
        return sp.getString(USER_ICON, "");
    }

    public static void putRole(String role) {
        spe.putString(ROLE_USER, role);
        spe.commit();
    }

    public static String getRole() {
        return sp.getString(ROLE_USER, "");
    }

    public static void putItemCheck(int position) {
        spe.putInt(ITEM_CHECK, position);
        spe.commit();
    }

    public static int getItemCheck() {
        // The default of -1 means no item position has been stored yet, since any stored position
        // is an index supplied by the caller.
        return sp.getInt(ITEM_CHECK, -1);
    }

    public static void putGuideFirst(boolean isFirst) {
        spe.putBoolean(GUIDE_FIRST, isFirst);
        spe.commit();
    }

    public static boolean isGuideFirst() {
        // Reads false until putGuideFirst stores a value.
        return sp.getBoolean(GUIDE_FIRST, false);
    }
}
