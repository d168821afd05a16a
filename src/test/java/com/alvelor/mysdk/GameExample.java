/*
 * Prints each result instead of asserting it, so a run reads as the log of one game session; the
 * asserted versions of these steps are in JavaContextTest and AndroidToUnityTest. The steps build
 * on each other: Init needs the activity, SetTextFocus and GetTextViewHeight need the keyboard
 * dialog shown just before them, and DoRestart goes last because it finishes the activity and
 * kills the process.
 */
package com.alvelor.mysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.qualevel.gamesdk.framework.AtlasApplicationImpl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Plays the game's scripts: the app starts from the manifest, then the plug-in is called as the
 * game calls it. Run alone: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // A device with a navigation bar.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        // The property override has to come before Init, which reads it to set hasNavigationBar.
        JavaContext.Init(activity);
        System.out.println("hasNavigationBar: " + JavaContext.hasNavigationBar);
        JavaContext.hideBottomUIMenu();
        // Running the main looper lets any work that hideBottomUIMenu posted finish before the
        // flags are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("system UI visibility: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
        System.out.println("version code: " + JavaContext.GetVersionCode());

        // mUnityPlayer is protected and this class is in another package, so reflection is the
        // only way to reach it.
        Field field = UnityPlayerActivity.class.getDeclaredField("mUnityPlayer");
        field.setAccessible(true);
        UnityPlayer player = (UnityPlayer) field.get(activity);
        // The two trailing spaces are kept so the printed cursor position shows where SetTextFocus
        // puts it relative to the full text's length.
        player.showSoftInput("hello  ");
        shadowOf(Looper.getMainLooper()).idle();
        JavaContext.SetTextFocus();
        field = UnityPlayer.class.getDeclaredField("b");
        field.setAccessible(true);
        // getCurrentFocus gives the dialog's focused view, here the only EditText the stub puts in
        // it.
        EditText edit = (EditText) ((Dialog) field.get(player)).getCurrentFocus();
        System.out.println("cursor in \"" + edit.getText() + "\": " + edit.getSelectionStart());
        System.out.println("keyboard box height: " + JavaContext.GetTextViewHeight());

        Map<String, String> data = new HashMap<>();
        data.put("uid", "42");
        data.put("level", "7");
        // The map is turned into JSON text first, so the printed log line carries login_ followed
        // by that JSON.
        AndroidToUnity.instance().SendSDKMessage("login", AndroidToUnity.JSONStringer(data));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        System.out.println("Unity got: " + logs.get(logs.size() - 1).msg);

        // The test runner creates the application named in the manifest before the test, so
        // billing is expected to exist already.
        System.out.println("billing ready: " + (AtlasApplicationImpl.get().getBilling() != null));

        // Robolectric only records the process kill, so the run can still print the alarm and the
        // activity state afterwards.
        JavaContext.DoRestart(3000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService("alarm")).getNextScheduledAlarm();
        // The printed delay is the trigger time minus a later now, so it comes out at most 3000
        // ms.
        System.out.println("restart alarm in " + (alarm.triggerAtTime - System.currentTimeMillis()) + " ms: "
                + shadowOf(alarm.operation).getSavedIntent());
        System.out.println("activity finishing: " + activity.isFinishing()
                + ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
