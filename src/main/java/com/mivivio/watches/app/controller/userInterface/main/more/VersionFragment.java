/*
 * Shows the app's version string, read through AppUtil, in a single text view titled with the
 * version label.
 */
package com.mivivio.watches.app.controller.userInterface.main.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

/**
 * The app's name and version.
 */
public class VersionFragment extends MainBaseFragment {

    /**
     * Unlike the shared notification list fragment, each call returns a new fragment, with its
     * title set before it is shown.
     */
    public static VersionFragment newInstance() {
        VersionFragment fragment = new VersionFragment();
        fragment.setTitle(App.getInstance().getString(R.string.label_version));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_version, container, false);
        ((TextView) view.findViewById(R.id.versionTV)).setText(AppUtil.getAppVersion());
        return view;
    }
}
