/*
 * Third questionnaire page. A four-option radio group maps the checked button id to answer 0 to 3.
 * Next requires a checked button, stores the answer at position 2 through TestActivity.setTestData
 * and asks for page 4; with nothing checked it shows a prompt. Skip goes straight to
 * TestActivity.nextScreen.
 */
package com.mivivio.watches.app.controller.userInterface.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches.app.controller.AppDialog;

public class Test_3_Fragment extends BaseFragment {
    public static final String TAG = Test_3_Fragment.class.getSimpleName();

    private View view;

    /**
     * Shared static reference: newInstance replaces it on every call, and getInstance fills it
     * only when it is null.
     */
    private static Test_3_Fragment instance;

    public static Test_3_Fragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    public static Test_3_Fragment newInstance() {
        instance = new Test_3_Fragment();
        return instance;
    }

    private Integer answer = 0;
    private RadioGroup company_sportsRG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_3, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group is looked up and its listener attached again on each resume, so the field
        // always refers to the current view's group.
        company_sportsRG = view.findViewById(R.id.company_sportsRG);
        company_sportsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setAnswer(i);
            }
        });
        // Picks up a selection that already exists when the page resumes; with nothing checked the
        // id is -1, which matches no branch, so the answer keeps its value.
        setAnswer(company_sportsRG.getCheckedRadioButtonId());

        TextView skipTV = view.findViewById(R.id.skipTV);
        skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((TestActivity) getActivity()).nextScreen();
                }
            }
        });

        Button nextB = view.findViewById(R.id.nextB);
        nextB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a checked button nothing is stored and the page stays, so position 2 is
                // never written with an unselected default.
                if(company_sportsRG.getCheckedRadioButtonId() != -1) {
                    ((TestActivity) getActivity()).setTestData(2, answer);
                    ((TestActivity) getActivity()).loadFragment(4);
                } else {
                    AppDialog.showMessage(getContext(), "Seleccione una respuesta");
                }
            }
        });
    }

    /**
     * Button ids map in order to 0, 1, 2 and 3, and any other id leaves the answer unchanged.
     */
    private void setAnswer(int i) {
        if(i == R.id.company_sports_0_RB) {
            answer = 0;
        } else if(i == R.id.company_sports_1_RB) {
            answer = 1;
        } else if(i == R.id.company_sports_2_RB) {
            answer = 2;
        } else if(i == R.id.company_sports_3_RB) {
            answer = 3;
        }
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
