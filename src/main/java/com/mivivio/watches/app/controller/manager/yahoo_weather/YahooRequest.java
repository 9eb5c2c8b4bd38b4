/*
 * Volley request that fetches a weather forecast for a Location as JSON and signs each request
 * with an OAuth 1.0 Authorization header. Volley calls getUrl and getHeaders when sending, and
 * getHeaders signs the URL that getUrl builds. parseNetworkResponse turns the body into a
 * JSONObject or a ParseError.
 */
package com.mivivio.watches.app.controller.manager.yahoo_weather;

import android.location.Location;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooRequest extends JsonRequest<JSONObject>{

    final String appId = "YOUR_YAHOO_APP_ID";
    final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    /**
     * Read from string resources when the request object is created, so App must already exist.
     */
    final String baseUrl = App.getInstance().getString(R.string.server_yahoo_forecast);

    private Location location;

    /**
     * The url argument goes to the superclass, but getUrl below builds the address from location
     * instead. location must be non-null.
     */
    public YahooRequest(Location location, int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.location = location;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // Signs with the consumer key and secret only, with no access token, using HMAC-SHA1.
        final OAuthConsumer consumer = new OAuthConsumer(null, CONSUMER_KEY, CONSUMER_SECRET, null);
        consumer.setProperty("oauth_signature_method", "HMAC-SHA1");
        OAuthAccessor accessor = new OAuthAccessor(consumer);

        try {
            // Signs the request as GET with no extra parameters, whatever method was passed to the
            // constructor.
            OAuthMessage oAuthMessage = accessor.newRequestMessage("GET", getUrl(), null);
            params.put("Authorization", oAuthMessage.getAuthorizationHeader(null));
        } catch (OAuthException | IOException | URISyntaxException e) {
            // Wrapping the failure in AuthFailureError lets Volley report signing errors to the
            // error listener.
            throw new AuthFailureError(e.getMessage());
        }
        params.put("Yahoo-App-Id", appId);
        params.put("Content-Type", "application/json");
        return params;
    }

    @Override
    public String getUrl() {
        // For example, latitude 52.5 and longitude 13.4 give
        // baseUrl?lat=52.5&lon=13.4&u=c&format=json.
        String url = baseUrl + "?lat="+ location.getLatitude() + "&lon=" + location.getLongitude() + "&u=c&format=json";
        return url;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the response headers before parsing it as
            // JSON.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
