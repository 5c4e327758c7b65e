/*
 * Keeps a list of open pages so the app can close them all or go back to one of them. Pages join
 * the list only through addActivity; the lifecycle callback registered in onCreate only removes
 * destroyed ones. findActivity finishes every page above the newest match, and backActivity builds
 * on it, starting a fresh page and closing the rest when no match is open.
 */
package com.college.courier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.college.courier.util.Sp;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的页面，用于退出登录、回到某个页面
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance gives null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * 打开的页面，按打开顺序；页面销毁时移出
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Sp is set up here, before any page starts, so pages can use it from their own onCreate.
        Sp.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        // Iterates over a copy, so the list can change while the pages are being finished.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 回到cls页面，关闭它上面的页面；返回该页面，没有打开时返回null
     */
    public Activity findActivity(Class<?> cls) {
        // Searches from the newest page down, so the topmost page of that class is the one kept.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity target = activities.get(i);
            // Compares exact classes, so a subclass of cls does not match.
            if (target.getClass() == cls) {
                // Example: with [Login, Main, Detail, Edit] and cls Main, i is 1; Detail and then
                // Edit are removed and finished, leaving [Login, Main].
                while (activities.size() > i + 1) {
                    activities.remove(i + 1).finish();
                }
                return target;
            }
        }
        return null;
    }

    /**
     * 回到cls页面（如登录页），关闭它上面的页面；它已不在时从activity打开它，并关闭其他页面
     */
    public void backActivity(Class<?> cls, Activity activity) {
        if (findActivity(cls) == null) {
            // The new page is started before finishAll finishes the calling page, and it is not in
            // the list yet, so it stays open.
            activity.startActivity(new Intent(activity, cls));
            finishAll();
        }
    }
}
