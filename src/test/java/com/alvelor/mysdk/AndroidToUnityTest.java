/*
 * Checks the bridge between the plug-in and the game: an SDK event reaches the engine's stub as
 * one log line, and maps and JSON text convert both ways. The stub UnityPlayer logs every message
 * under the tag Unity, so the last log item with that tag is what the engine would have received.
 */
package com.alvelor.mysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidToUnityTest {

    @Test
    public void sdkEventReachesTheGameObject() {
        // The event name and its data are joined with an underscore and sent to the object
        // AndroidBright, method sqSDKEvent, as the expected log line shows.
        AndroidToUnity.instance().SendSDKMessage("login", "{}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertEquals("AndroidBright.sqSDKEvent(login_{})", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void mapBecomesJsonWithEveryEntry() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "42");
        // A value holding quotes and an empty value must both come back unchanged after the round
        // trip through JSON text.
        params.put("name", "Ann \"A\"");
        params.put("empty", "");
        JSONObject json = new JSONObject(AndroidToUnity.JSONStringer(params));
        assertEquals(3, json.length());
        for (Map.Entry<String, String> e : params.entrySet()) {
            assertEquals(e.getValue(), json.getString(e.getKey()));
        }
    }

    @Test
    public void nullKeyKeepsTheEntriesBeforeIt() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "42");
        // A LinkedHashMap keeps insertion order, so uid comes before the null key and name after
        // it; the expected text shows that nothing from the null key on is written.
        params.put(null, "x");
        params.put("name", "Ann");
        assertEquals("{\"uid\":\"42\"}", AndroidToUnity.JSONStringer(params));
    }

    @Test
    public void jsonTextParsesAndMalformedTextGivesNull() throws Exception {
        assertEquals(7, AndroidToUnity.StringToJsonObject("{\"level\":7}").getInt("level"));
        // Truncated text gives null rather than an exception, for objects and arrays alike.
        assertNull(AndroidToUnity.StringToJsonObject("{\"level\":"));
        assertEquals("b", AndroidToUnity.StringToJsonArray("[\"a\",\"b\"]").getString(1));
        assertNull(AndroidToUnity.StringToJsonArray("[\"a\""));
    }
}
