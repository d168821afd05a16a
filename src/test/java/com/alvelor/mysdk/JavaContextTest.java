/*
 * Checks JavaContext against the stub Unity activity under Robolectric: navigation bar detection
 * and hiding, restart through an alarm, the version code, and the keyboard box cursor and height.
 * setUp clears JavaContext's static cached player through reflection, since a player found for an
 * earlier test's activity could otherwise be reused, and then builds a fresh activity. Work posted
 * to the main looper is run with idle before each check of view state.
 */
package com.alvelor.mysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class JavaContextTest {

    /**
     * An empty subclass, to show the player field is still found when the activity is not exactly
     * UnityPlayerActivity.
     */
    public static class GameActivity extends UnityPlayerActivity {
    }

    /**
     * The flags hideBottomUIMenu is expected to set: 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION and
     * 0x1000 is View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, together 0x1002.
     */
    private static final int HIDDEN = 2 | 0x1000;

    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        Field cached = JavaContext.class.getDeclaredField("_unityPlayer");
        cached.setAccessible(true);
        cached.set(null, null);
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a field declared on c, which may be a superclass of the owner's class, since
     * getDeclaredField never searches superclasses.
     */
    private static Object field(Object owner, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void barIsHiddenAndHiddenAgainWhenItComesBack() {
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        JavaContext.Init(activity);
        assertTrue(JavaContext.hasNavigationBar);
        View decor = activity.getWindow().getDecorView();
        JavaContext.hideBottomUIMenu();
        idle();
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
        // Clearing the flags stands for the bar coming back; the expected value shows JavaContext
        // sets them again.
        decor.setSystemUiVisibility(0);
        idle();
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
    }

    @Test
    public void barIsLeftAloneWhenStillHiddenOrAbsent() {
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        JavaContext.Init(activity);
        View decor = activity.getWindow().getDecorView();
        // A change that still reports the navigation bar hidden (flag 2) must not start the hiding
        // again, so the flags stay 0.
        decor.dispatchSystemUiVisibilityChanged(2);
        idle();
        assertEquals(0, decor.getSystemUiVisibility());

        // With mainkeys 1 the device counts as having hardware keys, so both hideBottomUIMenu and
        // a change to 0 leave the flags untouched.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        JavaContext.Init(activity);
        assertFalse(JavaContext.hasNavigationBar);
        JavaContext.hideBottomUIMenu();
        decor.dispatchSystemUiVisibilityChanged(0);
        idle();
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void mainkeysOverridesTheFrameworkSetting() {
        // Set directly instead of through Init, so only the resources and the property decide the
        // result.
        JavaContext.unityActivity = activity;
        Resources rs = activity.getResources();
        // Without an override the result matches the framework's config_showNavigationBar
        // resource; a set property wins in either direction.
        boolean framework = rs.getBoolean(rs.getIdentifier("config_showNavigationBar", "bool", "android"));
        assertEquals(framework, JavaContext.checkDeviceHasNavigationBar());
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(JavaContext.checkDeviceHasNavigationBar());
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(JavaContext.checkDeviceHasNavigationBar());
    }

    @Test
    public void restartSetsAnAlarmWithTheLaunchIntentAndEnds() {
        JavaContext.Init(activity);
        // Times are taken around the call, so the trigger time must fall within that span plus the
        // 5000 ms delay.
        long before = System.currentTimeMillis();
        JavaContext.DoRestart(5000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService("alarm"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 5000 && alarm.triggerAtTime <= System.currentTimeMillis() + 5000);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A negative delay is not used as given: the window checked shows about 10000 ms is used
        // instead.
        JavaContext.DoRestart(-1);
        alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 10000 && alarm.triggerAtTime <= System.currentTimeMillis() + 10000);
    }

    @Test
    public void versionCodeIsTheManifests() {
        JavaContext.Init(activity);
        // 1 is the version code in the manifest the test runner uses.
        assertEquals(1, JavaContext.GetVersionCode());
    }

    @Test
    public void keyboardBoxCursorAndHeight() throws Exception {
        JavaContext.Init(activity);
        UnityPlayer player = (UnityPlayer) field(activity, UnityPlayerActivity.class, "mUnityPlayer");
        // Five characters with two trailing spaces; the cursor is expected at 3, the end of the
        // text before the spaces.
        player.showSoftInput("abc  ");
        idle();
        JavaContext.SetTextFocus();
        Dialog dialog = (Dialog) field(player, UnityPlayer.class, "b");
        // The dialog's content view holds the stub's RelativeLayout, whose first child is the
        // EditText.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, ((EditText) layout.getChildAt(0)).getSelectionStart());
        // The layout has a height only once the dialog has been laid out, and GetTextViewHeight
        // must report that same height.
        assertTrue(layout.getHeight() > 0);
        assertEquals(layout.getHeight(), JavaContext.GetTextViewHeight());
    }

    @Test
    public void noKeyboardGivesNothingAndPlayerIsFoundThroughSubclass() throws Exception {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        JavaContext.Init(game);
        // With no keyboard dialog yet, SetTextFocus must not fail and the height is 0.
        JavaContext.SetTextFocus();
        assertEquals(0, JavaContext.GetTextViewHeight());
        ((UnityPlayer) field(game, UnityPlayerActivity.class, "mUnityPlayer")).showSoftInput("abc");
        idle();
        assertTrue(JavaContext.GetTextViewHeight() > 0);
    }
}
