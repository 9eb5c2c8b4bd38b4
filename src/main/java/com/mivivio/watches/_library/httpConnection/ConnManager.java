/*
 * Builds Volley requests for form POST, JSON POST, GET and a bitmap multipart POST, each wired to
 * a ConnCallback. Every success handler reports API_OK with the parsed JSON; every error handler
 * tries to parse the error response body as JSON and then maps the Volley error type to one of the
 * API_ status codes. The requests are only built and returned here; nothing in this class adds
 * them to a queue. Each overload without a header map delegates with an empty HashMap, which
 * getHeaders then returns.
 */
package com.mivivio.watches._library.httpConnection;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnManager {
    private static final String TAG = ConnManager.class.getSimpleName();
    protected Context context;
    /**
     * Set once in the constructor from ConnSingleton.getInstance with the given context.
     */
    public ConnSingleton connSingleton;

    /**
     * Status codes passed as the first callback argument: API_OK for a parsed response, the rest
     * for the Volley error kinds mapped in the error handlers.
     */
    public static final int API_OK = 0;         //ok
    public static final int API_TIME_OUT = 1;
    public static final int API_NO_CONNECTION = 2;
    public static final int API_AUTH_FAILUTE = 3;
    public static final int API_SERVER = 4;
    public static final int API_NETWORK = 5;
    public static final int API_PARSE = 6;

    public ConnManager(Context context) {
        connSingleton = ConnSingleton.getInstance(context);
        this.context = context;
    }

    /**
     * Form POST without extra headers: delegates with an empty header map.
     */
    public ConnRequest postRequest(String url, HashMap<String, String> jsonParamHashMap, final ConnCallback connCallback) {
        return postRequest(url, jsonParamHashMap, new HashMap<String, String>() , connCallback);
    }
    public ConnRequest postRequest(String url, HashMap<String, String> jsonParamHashMap, HashMap<String, String> headersHashMap, final ConnCallback connCallback) {


        // The parameter map is passed to ConnRequest, and the same map is handed back with every
        // callback, on success or error.
        ConnRequest request = new ConnRequest(Request.Method.POST, url, jsonParamHashMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connCallback.callback(API_OK, jsonParamHashMap, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // jsonObject stays null when there is no network response or when the body is not
                // valid JSON; the parse exception is only printed, and the status code is still
                // delivered.
                JSONObject jsonObject = null;
                try {
                    if (error.networkResponse != null) {
                        String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        jsonObject = new JSONObject(body);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it
                // must be tested first to get API_NO_CONNECTION rather than API_NETWORK.
                if (error instanceof TimeoutError)
                {
                    connCallback.callback(API_TIME_OUT,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NoConnectionError) {
                    connCallback.callback(API_NO_CONNECTION,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof AuthFailureError) {
                    connCallback.callback(API_AUTH_FAILUTE,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ServerError) {
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NetworkError) {
                    connCallback.callback(API_NETWORK,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ParseError) {
                    connCallback.callback(API_PARSE,jsonParamHashMap, jsonObject);
                }
                else {
                    // Any other VolleyError subtype is reported as API_SERVER.
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns the caller's header map as given, an empty one for the shorter overload.
                return headersHashMap;
            }
        };


        return request;
    }

    /************************JSON POST/PUT***************************/
    public ConnRequest postJsonRequest(String url, HashMap<String, String> jsonParamHashMap, final ConnCallback connCallback) {
        return postJsonRequest(url, jsonParamHashMap, new HashMap<String, String>() , connCallback);
    }
    /**
     * Unlike postRequest, this overrides getBody and getBodyContentType to send the parameters as
     * one JSON object; success and error handling match postRequest.
     */
    public ConnRequest postJsonRequest(String url, HashMap<String, String> jsonParamHashMap, HashMap<String, String> headersHashMap,  final ConnCallback connCallback) {

        ConnRequest request = new ConnRequest(Request.Method.POST, url, jsonParamHashMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connCallback.callback(API_OK, jsonParamHashMap, response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject jsonObject = null;
                try {
                    if (error.networkResponse != null) {
                        // Same error-body parsing as postRequest, here decoding by charset name,
                        // which can throw UnsupportedEncodingException; the catch covers it.
                        String body = new String(error.networkResponse.data, "utf-8");
                        jsonObject = new JSONObject(body);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if (error instanceof TimeoutError)
                {
                    connCallback.callback(API_TIME_OUT,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NoConnectionError) {
                    connCallback.callback(API_NO_CONNECTION,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof AuthFailureError) {
                    connCallback.callback(API_AUTH_FAILUTE,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ServerError) {
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NetworkError) {
                    connCallback.callback(API_NETWORK,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ParseError) {
                    connCallback.callback(API_PARSE,jsonParamHashMap, jsonObject);
                }
                else {
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headersHashMap;
            }

            @Override
            public String getBodyContentType() {
                // The charset part follows the request's params encoding.
                return "application/json; charset=" + super.getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The parameters come from ConnRequest's getParams and are written as one flat
                // JSON object of string values, for example {"id":"7","mode":"a"}.
                Map<String, String> params = super.getParams();
                JSONObject jsonObject = new JSONObject(params);
                String json = jsonObject.toString();


                // Convert the String to bytes
                byte[] bytes = null;

                // The bytes are the UTF-8 encoding of that JSON text.
                if (json != null) {
                    bytes = json.getBytes(StandardCharsets.UTF_8);
                }

                return bytes;
            }
        };

        return request;
    }

    /************************GET***************************/
    public ConnRequest getRequest(String url, HashMap<String, String> jsonParamHashMap, final ConnCallback connCallback) {
        return getRequest(url, jsonParamHashMap, new HashMap<String, String>() , connCallback);
    }
    public ConnRequest getRequest(String url, HashMap<String, String> jsonParamHashMap, HashMap<String, String> headersHashMap, final ConnCallback connCallback) {

        // GET sends no body: the parameters are appended to the URL as a query string and null is
        // passed in their place, yet the original map is still returned with each callback.
        ConnRequest request = new ConnRequest(Request.Method.GET, url + getParams(jsonParamHashMap), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                connCallback.callback(API_OK, jsonParamHashMap, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject jsonObject = null;
                try {
                    if (error.networkResponse != null) {
                        String body = new String(error.networkResponse.data, "utf-8");
                        jsonObject = new JSONObject(body);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Error mapping matches the POST variants, including the NetworkError ordering.
                if (error instanceof TimeoutError)
                {
                    connCallback.callback(API_TIME_OUT,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NoConnectionError) {
                    connCallback.callback(API_NO_CONNECTION,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof AuthFailureError) {
                    connCallback.callback(API_AUTH_FAILUTE,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ServerError) {
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof NetworkError) {
                    connCallback.callback(API_NETWORK,jsonParamHashMap, jsonObject);
                }
                else if (error instanceof ParseError) {
                    connCallback.callback(API_PARSE,jsonParamHashMap, jsonObject);
                }
                else {
                    connCallback.callback(API_SERVER,jsonParamHashMap, jsonObject);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headersHashMap;
            }
        };

        return request;
    }

    /************************MULTIPART POST***************************/

    public ConnMultiPartRequest postMultiPartRequest(String url, Bitmap bitmap, final ConnCallback connCallback) {
        // Delegates with an empty header map; the anonymous getHeaders below returns that map
        // instead of ConnMultiPartRequest's own Content-Type header.
        return postMultiPartRequest(url,bitmap, new HashMap<String, String>() , connCallback);
    }

    public ConnMultiPartRequest postMultiPartRequest(String url, Bitmap bitmap, HashMap<String, String> headersHashMap,final ConnCallback connCallback) {

        // The bitmap goes to ConnMultiPartRequest, which encodes it as a JPEG part; there is no
        // parameter map, so every callback from here gets null as its params argument.
        return new ConnMultiPartRequest(url, bitmap,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                connCallback.callback(API_OK,null, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the whole mapping sits inside the try, so a failure reading or parsing the
                // error body skips the type mapping and reports API_SERVER with a null result.
                try {

                    JSONObject jsonObject = null;
                    if (error.networkResponse != null)
                    {
                        String body = new String(error.networkResponse.data, "utf-8");
                        jsonObject = new JSONObject(body);
                    }

                    if (error instanceof TimeoutError)
                    {
                        connCallback.callback(API_TIME_OUT,null, jsonObject);
                    }
                    else if (error instanceof NoConnectionError) {
                        connCallback.callback(API_NO_CONNECTION,null, jsonObject);
                    }
                    else if (error instanceof AuthFailureError) {
                        connCallback.callback(API_AUTH_FAILUTE,null, jsonObject);
                    }
                    else if (error instanceof ServerError) {
                        connCallback.callback(API_SERVER,null, jsonObject);
                    }
                    else if (error instanceof NetworkError) {
                        connCallback.callback(API_NETWORK,null, jsonObject);
                    }
                    else if (error instanceof ParseError) {
                        connCallback.callback(API_PARSE,null, jsonObject);
                    }
                    else {
                        connCallback.callback(API_SERVER,null, jsonObject);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // The fallback carries neither parameters nor a result, so the receiver gets
                    // null for both.
                    connCallback.callback(API_SERVER,null, null);
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headersHashMap;
            }
        };
    }

    /**
     * Builds a query string by joining key=value pairs with '&' in the map's iteration order,
     * which for a HashMap is unspecified; keys and values are appended as they are. A null map
     * gives an empty string, an empty map gives just "?", and {a=1, b=2} gives ?a=1&b=2 or
     * ?b=2&a=1.
     */
    private String getParams(HashMap<String, String> params) {
        String queryString = "";
        if(params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (queryString.length() != 0)
                    queryString += "&";
                queryString += entry.getKey() + "=" + entry.getValue();
            }
            queryString = "?" + queryString;
        }
        return queryString;
    }

}
