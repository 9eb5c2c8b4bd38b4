/*
 * Builds the consent screen: a message with an emphasised section, a sentence ending in a
 * clickable legal-notice link, and an accept button that is usable only while the checkbox is
 * checked. Pressing accept casts the host to GdprActivity and calls saveGDPRData, so this fragment
 * only works inside that activity. One instance is cached in a static field. The view is inflated
 * in onCreateView, and all lookups and listeners are set up in onResume, so they are reapplied on
 * every resume.
 */
package com.mivivio.watches.app.controller.userInterface.gdpr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches._library.util.StringUtil;

public class GdprFragment extends BaseFragment {

    private static String TAG = GdprFragment.class.getSimpleName();

    private static GdprFragment instance;

    private View view;

    private TextView gdprTV;
    private TextView gdprLinkTV;
    private CheckBox gdprCB;

    /**
     * Creates the fragment on first use and returns the cached one afterwards; newInstance also
     * overwrites the cache, so later getInstance calls return the most recently created fragment.
     */
    public static GdprFragment getInstance() {
        if (instance == null)
            instance = newInstance();

        return instance;
    }

    public static GdprFragment newInstance() {

        instance = new GdprFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gdpr, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        gdprTV = (TextView) view.findViewById(R.id.gdprTV);
        SpannableStringBuilder str = new SpannableStringBuilder();
        // The builder from the bold pass is fed into the font-scaling pass, which uses the same
        // message, the same substring and a factor of 1.5f.
        str = StringUtil.makeSectionOfTextBold(str, getString(R.string.TV_gdrpr_message), new String[]{getString(R.string.TV_gdrpr_message_bold)});
        str = StringUtil.makeSectionOfTextFontScaled(str, getString(R.string.TV_gdrpr_message), new String[]{getString(R.string.TV_gdrpr_message_bold)}, 1.5f);
        gdprTV.setText(str);


        gdprLinkTV = (TextView) view.findViewById(R.id.gdprLinkTV);
        // The link text is cut out of the sentence and re-appended as an anchor whose href is the
        // legal URL plus a trailing slash. For example, with sentence "Read X" and link text "X",
        // the result is "Read <a href='URL/'>X</a>".
        String htmlWeb = (getString(R.string.TV_gdrpr_web).replace(getString(R.string.TV_gdrpr_web_link),""))+"<a href='"+getString(R.string.URL_aviso_legal)+"/'>"+getString(R.string.TV_gdrpr_web_link)+"</a>";
        setTextViewHTML(gdprLinkTV, htmlWeb);

        // Declared final so the checkbox listener below can capture it.
        final Button acceptB = (Button) view.findViewById(R.id.acceptpB);
        acceptB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GdprActivity)getActivity()).saveGDPRData();
            }
        });

        gdprCB = (CheckBox) view.findViewById(R.id.gdprCB);
        // The button only changes when the checkbox toggles, so its state before the first toggle
        // comes from the layout. Unchecked dims it to half opacity as well as disabling it.
        gdprCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                acceptB.setEnabled(b);
                acceptB.setAlpha(b ? 1f : 0.5f);
            }
        });
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same start, end and flags. A click opens the
     * span's URL with ACTION_VIEW through this fragment's startActivity.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                    startActivity(intent);

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Html.fromHtml turns each anchor into a URLSpan, and each one is replaced in turn.
     * LinkMovementMethod is needed so the TextView passes touches to the clickable spans; without
     * it the link text would not respond.
     */
    private void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
