/*
 * Asks a firmware service for the latest firmware that matches a watch's sku, current version and
 * unique id. A lazily created shared instance keeps the ConnManager and base address set by init,
 * which must run before the query, and the answer arrives through the ConnCallback.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;
import android.net.Uri;

import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;

import java.util.HashMap;

public class FotaManager {

    private final String TAG = FotaManager.class.getSimpleName();
    private final String API_KEY = "apikey";
    private static FotaManager instance;
    private ConnManager connManager;
    public static FotaManager getInstance(){
        if (instance == null)
            instance = new FotaManager();
        return instance;
    }
    public void init(Context c, String ip) {
        connManager = new ConnManager(c);
        this.ip = ip;
    }
    private String ip;

    public void getLastFirmwareData(String sku, String version, String uniqueId, ConnCallback callback) {
            // The path begins with a slash and is joined verbatim onto the base address.
            String url = this.ip + "/api/firmware/version";
            HashMap<String, String> getParams = new HashMap<>();
            // The watch's name may hold spaces, so each value goes URL-encoded.
            getParams.put("sku", Uri.encode(sku));
            getParams.put("version", Uri.encode(version));
            getParams.put("unique_id", Uri.encode(uniqueId));

        // No apikey is sent, so the header map stays empty.
        HashMap<String, String> headerParams =  new HashMap<>();

        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url,getParams,headerParams,callback));
    }

}
