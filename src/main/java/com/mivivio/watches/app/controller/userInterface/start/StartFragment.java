/*
 * First screen of the sign-in flow, with one button that opens LoginFragment and one that opens
 * RegisterFragment in the host StartActivity, each under a fixed tag.
 */
package com.mivivio.watches.app.controller.userInterface.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;

public class StartFragment extends BaseFragment {

    // Vars
    private View view;

    // Instance
    private static StartFragment instance;
    /**
     * Lazily creates the shared fragment; newInstance overwrites the static field, so this returns
     * the latest instance.
     */
    public static StartFragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }
    public static StartFragment newInstance() {
        return instance = new StartFragment();
    }

    // TAG
    public static final String TAG = StartFragment.class.getSimpleName();

    // LifeCycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_start, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons are looked up and their listeners attached again each time the fragment
        // resumes.
        Button enterB = (Button) view.findViewById(R.id.enterB);
        Button registerB = (Button) view.findViewById(R.id.registerB);

        enterB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be StartActivity, and each tap creates a new
                // fragment, which also replaces that class's static instance.
                StartActivity startActivity = (StartActivity) getActivity();
                startActivity.openFragment(LoginFragment.newInstance(), "start_login_fragment");
            }
        });

        registerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity startActivity = (StartActivity)getActivity();
                startActivity.openFragment(RegisterFragment.newInstance(), "start_register_fragment");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
