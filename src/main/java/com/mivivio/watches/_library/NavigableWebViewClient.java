package com.mivivio.watches._library;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web links open inside the WebView, so Back can step through them; other links (mail, phone...)
 * go to the app that handles them.
 */
public class NavigableWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            return false;
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("NavigableWebViewClient", "Ninguna aplicación abre " + url);
        }
        return true;
    }
}
