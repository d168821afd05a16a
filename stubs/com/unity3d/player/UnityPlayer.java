// Stand-in for the Unity engine's player: not the engine, just what the plug-in reads and calls.
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class UnityPlayer {

    private final Activity activity;
    // The engine's keyboard input dialog; JavaContext reads it by the name "b".
    private Dialog b;

    public UnityPlayer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Logs, under the tag "Unity", the message that the engine would hand to the object's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }

    public void showSoftInput(String text) {
        EditText edit = new EditText(activity);
        edit.setText(text);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.addView(edit);
        b = new Dialog(activity);
        b.setContentView(layout);
        b.show();
    }
}
