/*
 * Static helpers tie native behaviour to the running Unity activity: full-screen navigation-bar
 * handling, delayed self-restart, version lookup, and reflective access into the UnityPlayer's
 * text-input dialog. Init must run first, because every other method reads the activity it stores.
 * The navigation-bar flag is shared by the listener Init installs and by hideBottomUIMenu, which
 * hides the bar again whenever it reappears. SetTextFocus and GetTextViewHeight both go through
 * the cached player from GetUnityPlayer, then walk the dialog's view tree with getAllChildViews.
 */
package com.alvelor.mysdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class JavaContext {
    public static String TAG = "mysdk";
    public static JavaContext instance;
    // 当前环境上下文
    public static UnityPlayerActivity unityActivity;
    /**
     * Set once by Init; when false, neither the listener nor hideBottomUIMenu changes any system
     * UI flags.
     */
    public static boolean hasNavigationBar = false;
    /**
     * Cache filled by GetUnityPlayer; it stays null while lookup fails, so each later call tries
     * again.
     */
    private static UnityPlayer _unityPlayer;

    public static void Init(Activity activity) {
        // Throws ClassCastException unless the activity is a UnityPlayerActivity; it is stored
        // before the navigation check because that check reads it.
        unityActivity = (UnityPlayerActivity) activity;
        hasNavigationBar = checkDeviceHasNavigationBar();
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                unityActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system clears the hide-navigation flag and the bar reappears,
                        // hide it again so the game stays full screen.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && JavaContext.hasNavigationBar && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            JavaContext.hideBottomUIMenu();
                        }

                    }
                });
            }
        });
    }

    public static void hideBottomUIMenu() {
        // Posted to the UI thread so callers on the Unity thread can use it; the flags take effect
        // later, not before this returns.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                int i;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && JavaContext.hasNavigationBar) {
                    i = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Immersive sticky makes the hidden bars come back only briefly after a swipe.
                        i |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        i |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }

                    JavaContext.unityActivity.getWindow().getDecorView().setSystemUiVisibility(i);
                }

            }
        });
    }

    /**
     * Starts from the platform resource config_showNavigationBar, where an id of 0 means it is
     * absent and the result stays false. The system property qemu.hw.mainkeys can then override
     * it: "1" means hardware keys and so no bar, "0" forces a bar, and any other value keeps the
     * resource result. The property is read through reflection on android.os.SystemProperties.
     */
    public static boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = unityActivity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
            // 读取系统属性失败时沿用资源配置的结果
        }

        return hasNavigationBar;
    }

    public static void DoRestart(int milliseconds) {
        // Negative delays fall back to 10000 ms and zero is kept, so -5 waits 10 s and 2000 waits
        // 2 s.
        int mDelayTime = milliseconds < 0?10000:milliseconds;
        Intent mRestartIntent = unityActivity.getPackageManager().getLaunchIntentForPackage(unityActivity.getPackageName());
        // Newer platform levels require FLAG_IMMUTABLE.
        PendingIntent mRestartPendingIntent = PendingIntent.getActivity(unityActivity, 0, mRestartIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mAlarmManager = (AlarmManager)unityActivity.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time, matching the currentTimeMillis base.
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + mDelayTime, mRestartPendingIntent);
        // Finishing the activity and killing the process means code after this call should not
        // expect to run; the alarm is what brings the app back.
        unityActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int GetVersionCode() {
        // Stays -1 when the package lookup fails.
        int currentVersionCode = -1;

        try {
            PackageManager packageManager = unityActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(unityActivity.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return currentVersionCode;
    }

    /**
     * Walks up from the activity's runtime class until it reaches the class named like
     * UnityPlayerActivity or a class with no superclass, then reads that class's private
     * mUnityPlayer field. The cache is filled only with a non-null value; a missing field or
     * access error is printed and leaves it empty.
     */
    public static void GetUnityPlayer() {
        if(_unityPlayer == null) {
            Class c = unityActivity.getClass();

            do {
                if(c.getName() == UnityPlayerActivity.class.getName() || c.getSuperclass() == null) {
                    break;
                }

                c = c.getSuperclass();
            } while(c.getName() != UnityPlayerActivity.class.getName());

            if(c.getName() == UnityPlayerActivity.class.getName()) {
                try {
                    Field field = c.getDeclaredField("mUnityPlayer");

                    try {
                        field.setAccessible(true);
                        Object playerObj = field.get(unityActivity);
                        if(playerObj != null) {
                            _unityPlayer = (UnityPlayer)playerObj;
                        }
                    } catch (IllegalAccessException | IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                } catch (NoSuchFieldException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public static void SetTextFocus() {
        GetUnityPlayer();
        if(_unityPlayer != null) {
            EditText edit = null;
            Class c = _unityPlayer.getClass();

            try {
                // Reads the player's declared field b reflectively and casts its value to Dialog;
                // a ClassCastException from that cast is not caught.
                Field field = c.getDeclaredField("b");

                try {
                    field.setAccessible(true);
                    Object dialogObj = field.get(_unityPlayer);
                    if(dialogObj != null) {
                        Dialog dialog = (Dialog)dialogObj;
                        View v = dialog.getWindow().getDecorView();
                        edit = getEditText(v);
                    }
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }

            if(edit != null) {
                // The cursor goes to the trimmed length, which is the end only without leading
                // whitespace: "abc  " puts it at 3, before the trailing spaces, and " ab" puts it
                // at 2, one short of the end.
                String nowString = edit.getText().toString().trim();
                edit.setSelection(nowString.length());
            }

        }
    }

    /**
     * Returns 0 when the player, field b, the dialog or any RelativeLayout inside it is missing.
     * Otherwise it returns the height of the first RelativeLayout in traversal order, which is
     * also 0 before that view has been laid out.
     */
    public static int GetTextViewHeight() {
        GetUnityPlayer();
        if(_unityPlayer == null) {
            return 0;
        } else {
            int height = 0;
            Class c = _unityPlayer.getClass();

            try {
                Field field = c.getDeclaredField("b");

                try {
                    field.setAccessible(true);
                    Object dialogObj = field.get(_unityPlayer);
                    if(dialogObj != null) {
                        Dialog dialog = (Dialog)dialogObj;
                        View v = dialog.getWindow().getDecorView();
                        height = getRelativeLayoutHeight(v);
                    }
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }

            return height;
        }
    }

    /**
     * Collects descendants depth-first in pre-order, leaving out the starting view: a root holding
     * A (which holds A1) and then B yields [A, A1, B]. A view that is not a ViewGroup yields an
     * empty list.
     */
    private static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if(view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup)view;

            for(int i = 0; i < vp.getChildCount(); ++i) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }

            return allchildren;
        } else {
            return allchildren;
        }
    }

    /**
     * Only descendants are tested, so a RelativeLayout passed in as the root is never counted.
     */
    private static int getRelativeLayoutHeight(View view) {
        int height = 0;
        List<View> allchildren = getAllChildViews(view);

        for(int i = 0; i < allchildren.size(); ++i) {
            View viewchild = allchildren.get(i);
            if(viewchild != null && viewchild instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout)viewchild;
                height = layout.getHeight();
                break;
            }
        }

        return height;
    }

    /**
     * Searches only the direct children of each RelativeLayout descendant. The inner break stops
     * at the first EditText in one layout, but the outer loop keeps going, so a later layout that
     * holds an EditText replaces an earlier match.
     */
    private static EditText getEditText(View view) {
        EditText edit = null;
        List<View> allchildren = getAllChildViews(view);

        for(int i = 0; i < allchildren.size(); ++i) {
            View viewchild = allchildren.get(i);
            if(viewchild != null && viewchild instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout)viewchild;
                int childCount = layout.getChildCount();

                for(int k = 0; k < childCount; ++k) {
                    View child = layout.getChildAt(k);
                    if(child instanceof EditText) {
                        edit = (EditText)child;
                        break;
                    }
                }
            }
        }

        return edit;
    }
}
