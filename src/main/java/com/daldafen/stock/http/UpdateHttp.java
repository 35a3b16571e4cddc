/*
 * Asks an update endpoint about the app's APK version and passes the outcome to a caller-supplied
 * ResultListener as a map of strings. getAPKVersionInfo sends a GET with fixed and caller-supplied
 * query parameters through the inherited doGet, and its anonymous ResponseListener, built around
 * rListener, decodes the JSON reply.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpdateHttp extends MRequstClient
{

    public UpdateHttp(Context context)
    {
        super(context);
    }

    /**
     * The decoded result is null when hd.er is not "0", an empty map when bd has no VersionCode,
     * and otherwise a map with six entries.
     */
    public void getAPKVersionInfo(int verCode, String origin, long userId,
            ResultListener<HashMap<String, String>> rListener)
    {
        List<MParameter> parameter = new ArrayList<MParameter>();
        parameter.add(new MParameter("tp", 1));
        parameter.add(new MParameter("op", 18));
        parameter.add(new MParameter("versioncode", verCode));
        parameter.add(new MParameter("origin", origin));
        parameter.add(new MParameter("userid", userId));
        // The tn parameter takes whatever getToken returns for this client.
        parameter.add(new MParameter("tn", getToken()));
        String url = "http://ota.trade.example/cmd";
        super.doGet(url, parameter, new ResponseListener<HashMap<String, String>>(rListener)
        {
            @Override
            public HashMap<String, String> onResponse(JSONObject json) throws Exception
            {
                HashMap<String, String> map = null;
                if ("0".equals(json.getJSONObject("hd").getString("er")))
                {
                    map = new HashMap<String, String>();
                    JSONObject body = json.getJSONObject("bd");
                    // Only the presence of VersionCode is checked. If it is present but any of the
                    // other five keys is missing, getString throws out of onResponse.
                    if (body.has("VersionCode"))
                    {
                        map.put("VersionCode", body.getString("VersionCode"));
                        map.put("VersionName", body.getString("VersionName"));
                        map.put("ApkSize", body.getString("ApkSize"));
                        map.put("UpdateInfo", body.getString("UpdateInfo"));
                        map.put("ApkPath", body.getString("ApkPath"));
                        map.put("Permit", body.getString("Permit"));
                    }
                }
                return map;
            }
        });
    }

    /**
     * Supplies the tn value used by getAPKVersionInfo.
     */
    @Override
    protected String getToken()
    {
        return "";
    }

}
