/*
 * Builds a JSON body whose single key "d" holds three arrays. The first has five application
 * values with a string literal as the fourth entry. The second has co.a.a() followed by four more
 * application values. The third has one entry per list element. The private constructor does the
 * building, and create wraps it.
 */
package crittercism.android;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApmRequest
{
    JSONObject json = new JSONObject();
    
    private ApmRequest(au appInfo, List list)
        throws JSONException
    {
        JSONArray data = new JSONArray();
        JSONArray appValues = new JSONArray();
        appValues.put(appInfo.a());
        appValues.put(appInfo.b());
        appValues.put(appInfo.c());
        appValues.put("4.0.2");
        appValues.put(appInfo.d());
        data.put(appValues);
        JSONArray platformValues = new JSONArray();
        platformValues.put(co.a.a());
        platformValues.put(appInfo.e());
        platformValues.put(appInfo.g());
        platformValues.put(appInfo.f());
        platformValues.put(appInfo.h());
        data.put(platformValues);
        
        JSONArray transactions = new JSONArray();
        // Each element is cast to b and its i() result is appended in list order. An element of
        // another type throws ClassCastException, which create does not catch.
        for (Object transaction : list)
            transactions.put(((b) transaction).i());

        data.put(transactions);
        json.put("d", data);
    }

    public static ApmRequest create(au appInfo, List list) {
        ApmRequest request = null;
        try {
            request = new ApmRequest(appInfo, list);
        } catch (JSONException e) {
            Log.e("Crittercism", "Unable to generate APM request's JSON: " + e);
        }
        
        // Null when building the JSON fails, so callers must check the result.
        return request;
    }
}
