/*
 * Receives a status code, the sent parameters and a JSON result; does nothing by default.
 */
package com.mivivio.watches._library.httpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class ConnCallback {
	
	public void callback(int status, HashMap<String, String> params, JSONObject result) {
		
	}
}
