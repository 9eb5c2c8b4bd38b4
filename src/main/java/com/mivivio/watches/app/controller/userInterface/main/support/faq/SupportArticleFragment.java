/*
 * Shows one help-center article in a WebView, looked up by the long stored under "id" in the
 * fragment arguments. Each resume either offers a reload dialog when there is no connection, or
 * shows a loading message and calls showWebView. That method fetches the article, configures the
 * WebView and its back-key handling, then fetches the article's block attachments. Only after that
 * second call succeeds does it build one HTML page from the body plus a list of attachment links,
 * load it and hide the loading dialog. The fetched article is kept in a field so later resumes can
 * set the action-bar title from it.
 */
package com.mivivio.watches.app.controller.userInterface.main.support.faq;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivivio.watches.R;
import com.mivivio.watches._library.NavigableWebViewClient;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.Attachment;
import com.zendesk.sdk.model.helpcenter.AttachmentType;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class SupportArticleFragment extends MainBaseFragment {
    private static String TAG = SupportArticleFragment.class.getSimpleName();
    /**
     * Set by the article callback; null until the first fetch succeeds.
     */
    Article article;
    WebView articleWV;
    TextView articleTV;

    public SupportArticleFragment() { }

    public static SupportArticleFragment newInstance() {
        SupportArticleFragment fragment = new SupportArticleFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_support_article_fragment));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getThemedView(inflater, container, R.style.MainCustomThemeFitted, R.layout.fragment_support_article);
        articleWV = view.findViewById(R.id.articleWV);
        articleTV = view.findViewById(R.id.articleTV);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar(true);
        // Offline, nothing is fetched: the dialog's reload button passes this fragment to the base
        // class's reload, and cancel only hides the dialog.
        if( !ConnectionUtil.hasInternet(getContext()) ) {
            AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_no_internet), false, getString(R.string.B_reload), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload(SupportArticleFragment.this);
                }
            }, getString(R.string.B_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDialog.hide();
                }
            });
        } else {
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_loading), false);
            showWebView();
            // showWebView returns before its callback runs, so on the first resume article is
            // still null here; the title comes from an article fetched during an earlier resume.
            if( article != null   )
                showTitle(article.getTitle());
        }
    }

    public void showWebView() {
        // The caller must set arguments holding a long under "id", as SupportSectionFragment does;
        // a Bundle returns 0 for a missing key.
        long articleId = getArguments().getLong("id");
        HelpCenterProvider helpCenterProvider = new ZendeskHelpCenterProvider();

        helpCenterProvider.getArticle(articleId, new ZendeskCallback<Article>() {
            @Override
            public void onSuccess(Article article) {
                // Kept so that onResume can show the title on later resumes.
                SupportArticleFragment.this.article = article;
                articleTV.setText(article.getTitle());

                articleWV.setWebViewClient(new NavigableWebViewClient());
                articleWV.setWebChromeClient(new WebChromeClient());

                articleWV.canGoBack();
                articleWV.canGoForward();
                // The back key first walks back through the WebView's own history, and the
                // activity handles back only when there is none; returning true consumes the key.
                // Other keys and key-up events are forwarded to the activity's onKeyDown.
                articleWV.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (articleWV.canGoBack()) {
                                        articleWV.goBack();
                                    } else {
                                        getActivity().onBackPressed();
                                    }
                                    return true;
                            }
                        }
                        return getActivity().onKeyDown(keyCode, event);
                    }
                });
                // Together with the wide viewport and overview mode set below, this opens the page
                // zoomed out to its full width.
                articleWV.setInitialScale(1);

                final WebSettings settings = articleWV.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setAppCachePath("");
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setSaveFormData(false);
                settings.setDisplayZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                // Downloads are not handled inside the WebView; each URL is handed to whatever app
                // answers ACTION_VIEW for it.
                articleWV.setDownloadListener(new DownloadListener() {      // Listen for downloads
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                // One-element arrays let the anonymous callback below change these values, since
                // it may only capture final locals; the body stays empty when the article has
                // none.
                final String[] attached = {""};
                final String[] body = {""};
                if (article.getBody() != null)
                    body[0] = article.getBody();

                // The page is loaded only if this second call succeeds; on error the reason is
                // shown and nothing is loaded into the WebView.
                helpCenterProvider.getAttachments(articleId, AttachmentType.BLOCK, new ZendeskCallback<List<Attachment>>() {
                    @Override
                    public void onSuccess(List<Attachment> attachmentList) {
                        // The callback can arrive after the fragment is detached, when there is no
                        // Context for the colour lookup, so it stops here.
                        if (getContext() == null)
                            return;
                        for (Attachment a : attachmentList) {
                            Log.d(TAG, "#"+ContextCompat.getColor(getContext(), R.color.blue));
                            // CSS colour as six hex digits (RGB without alpha)
                            String color = String.format("%06X", 0xFFFFFF & ContextCompat.getColor(getContext(), R.color.blue));
                            // URL and file name are HTML-escaped so they cannot break the markup;
                            // the size is integer-divided, e.g. 3000 bytes gives 2 KB and anything
                            // under 1024 bytes gives 0 KB.
                            attached[0] += "<li> <a style='text-decoration: none; color: #"+color+"; font-weight: 400; font-family: \"Roboto\", sans-serif;' href='" + TextUtils.htmlEncode(String.valueOf(a.getContentUrl())) + "'>"+ TextUtils.htmlEncode(String.valueOf(a.getFileName())) +"</a> <span>("+ a.getSize() / 1024 +" KB)</span></li>";
                        }
                        final String mimeType = "text/html; charset=utf-8";
                        final String encoding = null;

                        // The article body is inserted as raw HTML, with text enlarged to 250% and
                        // images centred, followed by the attachment list.
                        String data = "<html><head> <style> body {font-size: 250%;}img { display: block; margin: 0px auto;} p {line-height: 2;word-wrap: break-word;} </style> </head><body><div>"+ body[0] +"</div><div><ul style='list-style: none; margin:0em; padding:0em;'>"+ attached[0] +"</ul></div></body></html>";
                        // loadData reads data that is not base64 as URL text, where '%' starts an
                        // escape and '#' would cut off the rest as a fragment; '%' is replaced
                        // first so the "%23" produced for '#' is not escaped again, keeping "250%"
                        // and colours such as "#1A2B3C" intact.
                        articleWV.loadData(data.replace("%", "%25").replace("#", "%23"), mimeType, encoding);
                        AppDialog.hide();
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // Both failures are logged and their reason shown to the user through
                        // AppDialog.
                        Log.e(TAG, errorResponse.getReason());
                        AppDialog.showMessage(getActivity(), errorResponse.getReason());
                    }
                });
            }
            @Override
            public void onError(ErrorResponse errorResponse) {
                Log.e(TAG, errorResponse.getReason());
                AppDialog.showMessage(getActivity(), errorResponse.getReason());
            }
        });
    }
}
