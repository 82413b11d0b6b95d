/*
 * Keeps a process-wide record of open activities so other code can find them, launch from them,
 * bring them forward or finish them. One shared instance, created lazily by getInstance, holds two
 * records: activities in the order they were added (newest last) and activityNames with class
 * names pushed onto the front (newest first). addActivity and removeActivity update both records
 * together under a lock on the class, and finishAll removes and finishes every recorded activity.
 * startActivity launches from the newest unfinished activity, or falls back to the Application
 * stored by init, so init must have run before a launch made while no activity is recorded.
 */
package com.obbevel.mygold.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity的管理类
 */
public final class ActivityStack {
    public final String tag = ActivityStack.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public volatile static ActivityStack instance;
    public List<Activity> activities;
    /**
     * Class names with the newest at the head; a class opened twice appears twice.
     */
    public LinkedList<String> activityNames;
    public Application application;

    public ActivityStack() {
        if (activities == null) {
            activities = new ArrayList<>();
            activityNames = new LinkedList<>();
        }
    }

    public static ActivityStack getInstance() {
        // Checked once without the lock so the common path is cheap, and again inside it so two
        // racing threads create only one instance.
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public boolean hasActivityOf(Class<?> activityClass) {
        if (activities == null) return false;
        for (Activity activity : activities) {
            if (activity.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    public void addActivity(Activity activity) {
        synchronized (ActivityStack.class) {
            List<Activity> activityList = getActivityList();
            // The contains check stops the same activity from being recorded twice, which would
            // also push a duplicate name.
            if (!activityList.contains(activity)) {
                activityList.add(activity);
                updateNameStack(true, activity.getClass().getName());
            }
        }
    }

    public void exitApp() {
        try {
            finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity findActivity(Class<?> activityClass) {
        if (activities == null) return null;
        for (Activity activity : activities) {
            if (activity.getClass().equals(activityClass)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Returns the activities added after the given one, newest first, or null if it is not
     * recorded or the list is empty. For example, with [A, B, C, D] and B it walks D, then C,
     * stops at B and returns [D, C]; for D it returns an empty list.
     */
    public List<Activity> getActivitiesAbove(Activity activity) {
        if (activities == null || activities.isEmpty() || !activities.contains(activity)) {
            return null;
        }
        List<Activity> activityList = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activityItem = activities.get(i);
            // Matches by identity, not equals.
            if (activityItem == activity) { //已经找到为止
                break;
            } else {
                activityList.add(activityItem);
            }
        }
        return activityList;
    }

    public List<Activity> getActivityList() {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        if (activities.size() > 0) {
            for (Activity activity : activities) {
            }
        }
        return activities;
    }

    @Nullable
    public Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            // Walks from the newest end and skips null or finishing entries, so an activity that
            // has called finish but has not yet been removed is not returned; gives null when no
            // entry qualifies.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public String getTopActivityName() {
        if (activityNames != null && activityNames.size() > 0) {
            // The head of the name stack is the most recently added class name; an empty string
            // means none is recorded.
            return activityNames.getFirst();
        } else {
            return "";
        }
    }

    public ActivityStack init(Application application) {
        this.application = application;
        // Returns the static instance, so it gives null unless getInstance has already run, as in
        // getInstance().init(app).
        return instance;
    }

    public void finishAll() {
        synchronized (ActivityStack.class) {
            // Each entry is removed through the iterator before finish() is called, so a later
            // removeActivity for the same activity finds nothing and does not remove its name a
            // second time.
            Iterator<Activity> iterator = getActivityList().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                iterator.remove();
                updateNameStack(false, activity.getClass().getName());
                activity.finish();
            }
        }
    }

    /**
     * true pushes the name onto the front; false removes the first match, which is the newest
     * entry of that class. For example, after adding B, A, then B the names are [B, A, B], and
     * removing B leaves [A, B].
     */
    public void updateNameStack(boolean b, String name) {
        if (activityNames != null) {
            if (b) {
                activityNames.addFirst(name);
            } else {
                activityNames.remove(name);
            }
        }
    }

    public void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 running tasks and moves the first one whose top activity belongs to
        // this app's package to the front; nothing happens if none matches.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info == null) continue;
            if (info.topActivity == null) {
                continue;
            }
            if (TextUtils.equals(info.topActivity.getPackageName(), context.getPackageName())) {
                am.moveTaskToFront(info.id, 0);
                return;
            }
        }
    }

    public void bringActivityToFront(Activity activity) {
        if (activity == null) return;
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Moves the whole task that holds the activity; any failure is printed and swallowed.
            am.moveTaskToFront(activity.getTaskId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bringToFrontRepeatedly(Activity activity) {
        bringActivityToFront(activity);
        bringActivityToFront(activity);
        bringActivityToFront(activity);
        bringActivityToFront(activity);
        bringActivityToFront(activity);
    }


    public void removeActivity(Activity activity) {
        if (activities == null) return;
        synchronized (ActivityStack.class) {
            // The name is removed only when the activity was recorded, which keeps activityNames
            // in step with activities.
            if (activities.contains(activity)) {
                activities.remove(activity);
                updateNameStack(false, activity.getClass().getName());
            }
        }
    }

    public void startActivity(Intent intent) {
        // With no live activity the Application context is used, and launching from it needs
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
        if (getTopActivity() == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            getTopActivity().startActivity(intent);
        }
    }

    public void startActivity(Class clz) {
        // Builds an explicit intent from the stored Application, so init must have run first.
        startActivity(new Intent(application, clz));
    }
}
