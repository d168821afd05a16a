/*
 * Bridges native code to Unity: it sends text events to a fixed GameObject and converts between
 * string maps, JSON text and org.json objects. The singleton from instance() holds the target
 * object name. The JSON helpers are static and report failures by printing the stack trace instead
 * of throwing.
 */
package com.alvelor.mysdk;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToUnity {

    private String gameObjectName;

    private static AndroidToUnity _instance;

    public static AndroidToUnity instance() {
        if (_instance == null) {
            _instance = new AndroidToUnity();
        }
        return _instance;
    }

    public AndroidToUnity() {
        gameObjectName = "AndroidBright";
    }

    /**
     * 发送android用户操作信息
     */
    public void SendSDKMessage(String funName, String dataStr) {
        // Joins the two parts with one underscore into a single string argument for the Unity
        // method sqSDKEvent; for example, funName "login" and dataStr "ok" arrive as "login_ok".
        UnityPlayer.UnitySendMessage(gameObjectName, "sqSDKEvent", funName + "_" + dataStr);
    }

    /**
     * 将map转化成json
     */
    public static String JSONStringer(Map<String, String> params) {
        // Each map entry becomes a string-valued property, so {a=1} yields {"a":"1"} and an empty
        // map yields {}.
        JSONObject jsonObject = new JSONObject();

        try {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将字符串解析成JSONObject，失败时返回null
     */
    public static JSONObject StringToJsonObject(String _strResult) {
        JSONObject resJsonObject = null;
        try {
            resJsonObject = new JSONObject(_strResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resJsonObject;
    }

    /**
     * 将字符串解析成JSONArray，失败时返回null
     */
    public static JSONArray StringToJsonArray(String _strResult) {
        JSONArray resJsonArray = null;
        try {
            resJsonArray = new JSONArray(_strResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resJsonArray;
    }
}
