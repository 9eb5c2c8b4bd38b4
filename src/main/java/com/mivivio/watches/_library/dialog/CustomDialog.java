package com.mivivio.watches._library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Holds one shared dialog; showing a new one cancels the one shown before.
 */
public class CustomDialog {
	private static AlertDialog alertDialog;
	
	
	
	/**
	 * Does nothing when no dialog exists or it is not showing. Cancelling also calls the dialog's
	 * cancel listener; exceptions are only logged.
	 */
	public static void hide() {
		if(alertDialog != null)
		{
			if (alertDialog.isShowing()) {
				try {
					alertDialog.cancel();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static AlertDialog getAlertDialog() {
		return alertDialog;
	}
	
	/**
	 * The reference is replaced before show, so getAlertDialog returns the new dialog even if show
	 * throws.
	 */
	public static void createAndShow(AlertDialog.Builder builder) {
		alertDialog = builder.create();
		try {
			alertDialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	


	/*
	 * @param context
	 *            activity context
	 * @param view
	 *            this view should be inflated dialog view
	 */
	public static void showAlertDialog(Context context, View view, boolean isCancelable, DialogInterface.OnCancelListener onCancelListener) 
	{		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setCancelable(isCancelable);
		alertDialogBuilder.setOnCancelListener(onCancelListener);
		// Hide the previous dialog first; its cancel listener runs before the new dialog appears.
		CustomDialog.hide();		
		CustomDialog.createAndShow(alertDialogBuilder);
	}

	/**
	 * Walks up from v through every ancestor View, centering it horizontally where its layout
	 * params allow and setting its width to screenWidth.
	 */
	static void forceWrapContent(View v, float screenWidth) {
        // Start with the provided view
		View current = v;

        // Travel up the tree until fail, modifying the LayoutParams
        do {
            // Get the parent
            ViewParent parent = current.getParent();

            // Check if the parent exists
            if (parent != null) {
                // Get the view
                try {
                    // A parent that is not a View is the top of the hierarchy, so the walk ends
                    // there.
                    current = (View) parent;
                } catch (ClassCastException e) {
                    // This will happen when at the top view, it cannot be cast to a View
                    break;
                }

                // Modify the layout
                try {
                    ViewGroup.LayoutParams layoutParams = current.getLayoutParams();
                    // Centralize
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                    } else if (layoutParams instanceof WindowManager.LayoutParams) {
                        ((WindowManager.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                    }
                } catch (ClassCastException e) {
                    // The layout parameters cannot be modified, stop here
                    break;
                }
				// The width is set on every ancestor, whatever type its layout params are.
				current.getLayoutParams().width  = (int)screenWidth;
            }
        } while (current.getParent() != null);

        // Request a layout for after all the changes have been made
        current.requestLayout();
    }
}
