/*
 * Sends a serial-number check to a server through ConnManager's shared request queue, and the
 * reply reaches the given callback. init must run before any check, because it creates the
 * ConnManager and sets the base address.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;

import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;

import java.util.HashMap;

public class SKUManager {
    private final String TAG = SKUManager.class.getSimpleName();
    private static SKUManager instance;
    private ConnManager connManager;
    private String ip;

    public static SKUManager getInstance() {
        if (instance == null) {
            instance = new SKUManager();
        }

        return instance;
    }

    /**
     * A later call replaces both the connection manager and the address.
     */
    public void init(Context context, String ip) {
        this.connManager = new ConnManager(context);
        this.ip = ip;
    }

    /**
     * Posts a JSON request to the base address with entity and function query parameters, passing
     * the serial string through unchanged and adding an auth header.
     */
    public void geSKUwithBarCode(final String serialNumbers, ConnCallback callback) {
        String url = ip + "?ent=serial&function=check";
        HashMap<String, String> params = new HashMap<>();
        params.put("serial_numbers", serialNumbers);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", "YOUR_AUTH_TOKEN");

        connManager.connSingleton.addToRequestQueue(connManager.postJsonRequest(url, params, headers, callback));
    }
}
