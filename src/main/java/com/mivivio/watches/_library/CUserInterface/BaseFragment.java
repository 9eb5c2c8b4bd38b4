/*
 * Base fragment whose window, action bar and keyboard helpers cast the host to BaseActivity, so
 * they work only while attached to one. getAvailableActivity runs a callback at once if an
 * activity is attached; otherwise it stores the callback, and either onAttach overload runs it a
 * single time.
 */
package com.mivivio.watches._library.CUserInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {

    /**
     * Only one pending listener is held; a second call before attaching replaces the first.
     */
    protected ActivityEnabledListener activityEnabledListener;

    protected void getAvailableActivity(ActivityEnabledListener listener) {
        if (getActivity() == null) {
            activityEnabledListener = listener;
        } else {
            listener.onActivityEnabled(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activityEnabledListener != null) {
            activityEnabledListener.onActivityEnabled((FragmentActivity) activity);
            // Cleared after running, so a later attach does not call the listener again.
            activityEnabledListener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (activityEnabledListener != null) {
            activityEnabledListener.onActivityEnabled((FragmentActivity) context);
            activityEnabledListener = null;
        }
    }

    public interface ActivityEnabledListener {
        void onActivityEnabled(FragmentActivity activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActionBar casts the host to BaseActivity, which is reachable by onCreate because
        // attach comes first.
        super.onCreate(savedInstanceState);
        //Eliminar la animacion del actionbar
        if (getActionBar() != null)
            getActionBar().setShowHideAnimationEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From the first pause onward the instance is kept across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getRetainInstance();
    }

    public ActionBar getActionBar() {
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }

    public void setWindowLayoutLimits(boolean status){
        ((BaseActivity)getActivity()).setWindowLayoutLimits(status);
    }

    public void setWindowFullscreen(boolean status){
        ((BaseActivity)getActivity()).setWindowFullscreen(status);
    }

    public void showActionBar(boolean showActionBar){
        ((BaseActivity)getActivity()).showActionBar(showActionBar);
    }

    /**
     * crear una vista con un estilo específico
     */
    public View getThemedView(LayoutInflater inflater, ViewGroup container, int clonePoint, int layout){
        // clonePoint is used as a theme resource id layered over the activity's theme.
        Context context = new ContextThemeWrapper(getActivity(), clonePoint);
        // attachToRoot is false; the caller adds the returned view itself.
        return inflater.cloneInContext(context).inflate(layout, container, false);
    }

    /**
     * Recargar
     */
    public void reload(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Detaching and attaching in one transaction destroys and rebuilds the fragment's view, so
        // onCreateView runs again.
        ft.detach(fragment).attach(fragment).commit();
    }

    public void hideKeyboard(){
        ((BaseActivity)getActivity()).hideKeyboard();
    }
}
