/*
 * Subclass of appcompat AlertDialog that re-exposes its three constructors as protected, so
 * instances come only from subclasses or code in the same package.
 */
package com.mivivio.watches._library.CView;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class CAlertDialog extends AlertDialog {
    protected CAlertDialog(Context context) {
        super(context);
    }

    protected CAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
