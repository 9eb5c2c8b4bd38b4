/*
 * Last questionnaire page. A three-option radio group maps the checked button id to answer 0, 1 or
 * 2. Start stores the answer at position 3, which makes TestActivity save the whole test, post the
 * person and leave the questionnaire, so no further page is loaded here. With nothing checked
 * Start shows a prompt instead, and skip goes straight to TestActivity.nextScreen.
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

public class Test_4_Fragment extends BaseFragment {
    public static final String TAG = Test_4_Fragment.class.getSimpleName();

    private View view;

    /**
     * Shared static reference: newInstance overwrites it, and getInstance creates an instance only
     * when none exists.
     */
    private static Test_4_Fragment instance;

    public static Test_4_Fragment getInstance() {
        if(instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    public static Test_4_Fragment newInstance() {
        instance = new Test_4_Fragment();
        return instance;
    }

    private Integer answer = 0;
    private RadioGroup food_sportsRG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_4, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        food_sportsRG = view.findViewById(R.id.food_sportsRG);
        // Keeps the answer up to date as the selection changes, although Start reads the group
        // again before storing.
        food_sportsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setAnswer(i);
            }
        });

        TextView skipTV = view.findViewById(R.id.skipTV);
        skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((TestActivity) getActivity()).nextScreen();
                }
            }
        });

        // Unlike the earlier pages, this button stores the final answer instead of opening another
        // page.
        Button startB = view.findViewById(R.id.startB);
        startB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(food_sportsRG.getCheckedRadioButtonId() != -1) {
                    // Reads the checked id again right before storing, so the answer matches the
                    // visible selection even though onResume does not sync it from the group.
                    setAnswer(food_sportsRG.getCheckedRadioButtonId());
                    ((TestActivity) getActivity()).setTestData(3, answer);
                } else {
                    AppDialog.showMessage(getContext(), "Seleccione una respuesta");
                }
            }
        });
    }

    /**
     * Button ids map in order to 0, 1 and 2, and any other id leaves the answer unchanged.
     */
    private void setAnswer(int i) {
        if(i == R.id.food_sports_0_RB) {
            answer = 0;
        } else if(i == R.id.food_sports_1_RB) {
            answer = 1;
        } else if(i == R.id.food_sports_2_RB) {
            answer = 2;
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
