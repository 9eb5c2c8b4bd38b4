// Stand-in for the Zendesk SDK's ZendeskConfig: the help desk's address and the user's identity; also runs the providers'
// REST calls (HttpURLConnection on a background thread, answers posted to the main looper).
package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public enum ZendeskConfig {
    INSTANCE;

    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private String url;
    private Identity identity;

    /**
     * Only the address is kept. The context, applicationId and oauthClientId are ignored in this
     * stub, unlike the Zendesk SDK, which needs the application id and OAuth client id to
     * authenticate the app's calls. isInitialized therefore turns true for any non-empty address.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        url = zendeskUrl == null || zendeskUrl.isEmpty() ? null : zendeskUrl.replaceAll("/+$", "");
    }

    public boolean isInitialized() { return url != null; }

    public void setIdentity(Identity identity) { this.identity = identity; }

    Identity getIdentity() { return identity; }

    /** Calls {url}/api/v2{path}; parse turns the JSON answer into the callback's result. */
    <T> void call(String method, String path, JsonObject body, Function<JsonObject, T> parse, ZendeskCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (url == null) {
            main.post(() -> callback.onError(new ErrorResponse("Zendesk no está inicializado", false)));
            return;
        }
        Thread t = new Thread(() -> {
            ErrorResponse error;
            try {
                // Unlike the Zendesk SDK, this stub sends no access token for the identity set.
                // The only identity data that reaches the server is the requester name and e-mail
                // that ZendeskRequestProvider puts in a new request's body.
                HttpURLConnection c = (HttpURLConnection) new URL(url + "/api/v2" + path).openConnection();
                c.setRequestMethod(method);
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
                }
                int code = c.getResponseCode();
                String text = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                if (code < 400) {
                    T result = parse.apply(JsonParser.parseString(text).getAsJsonObject());
                    main.post(() -> callback.onSuccess(result));
                    return;
                }
                error = new ErrorResponse(reason(code, text), false);
            } catch (IOException e) {
                error = new ErrorResponse(String.valueOf(e.getMessage()), true);
            } catch (RuntimeException e) {
                error = new ErrorResponse("Respuesta no válida: " + e.getMessage(), false);
            }
            ErrorResponse e = error;
            main.post(() -> callback.onError(e));
        }, "zendesk");
        t.setDaemon(true);
        t.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = s.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** The error's description (or name) from a Zendesk error body, else the HTTP status. */
    private static String reason(int code, String text) {
        try {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            JsonElement e = o.has("description") ? o.get("description") : o.get("error");
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        } catch (RuntimeException ignored) { }
        return "HTTP " + code;
    }
}
