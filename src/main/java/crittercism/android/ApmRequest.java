/*
 * Builds a JSON body whose single key "d" holds three arrays. The first has five application
 * values with a string literal as the fourth entry. The second has co.a.a() followed by four more
 * application values. The third has one entry per list element. The private constructor does the
 * building, and create wraps it.
 */
package crittercism.android;

import android.util.Log;

import java.util.Iterator;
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
        list.size();
        
        JSONArray jsonarray = new JSONArray();
        JSONArray jsonarray1 = new JSONArray();
        jsonarray1.put(appInfo.a());
        jsonarray1.put(appInfo.b());
        jsonarray1.put(appInfo.c());
        jsonarray1.put("4.0.2");
        jsonarray1.put(appInfo.d());
        jsonarray.put(jsonarray1);
        JSONArray jsonarray2 = new JSONArray();
        jsonarray2.put(co.a.a());
        jsonarray2.put(appInfo.e());
        jsonarray2.put(appInfo.g());
        jsonarray2.put(appInfo.f());
        jsonarray2.put(appInfo.h());
        jsonarray.put(jsonarray2);
        
        JSONArray jsonarray3 = new JSONArray();
        b b1;
        // Each element is cast to b and its i() result is appended in list order. An element of
        // another type throws ClassCastException, which create does not catch.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); jsonarray3.put(b1.i()))
            b1 = (b)iterator.next();

        jsonarray.put(jsonarray3);
        json.put("d", jsonarray);
    }

    public static ApmRequest create(au appInfo, List list) {
        ApmRequest request = null;
        try {
            request = new ApmRequest(appInfo, list);
        } catch (JSONException jsonexception) {
            Log.e("Crittercism", (new StringBuilder("Unable to generate APM request's JSON: ")).append(jsonexception).toString());
        }
        
        // Null when building the JSON fails, so callers must check the result.
        return request;
    }
}
