/*
 * Base for fragments hosted by MainActivity. Each one keeps a title that is pushed to the action
 * bar on every resume and delegates opening other fragments to MainActivity. All casts assume the
 * host is MainActivity.
 */
package com.mivivio.watches.app.controller.userInterface.main;

import com.mivivio.watches._library.CUserInterface.BaseFragment;

public class MainBaseFragment extends BaseFragment {

    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so the title can be set in a chain at creation time.
     */
    public MainBaseFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(title);
    }

    public void showTitle(String title) {
        ((MainActivity) getActivity()).setActionBarTitle(title);
    }

    public MainActivity mainActivity() {
        return (MainActivity) getActivity();
    }

    protected void openFragment(MainBaseFragment fragment) {
        mainActivity().openFragment(fragment);
    }

}
