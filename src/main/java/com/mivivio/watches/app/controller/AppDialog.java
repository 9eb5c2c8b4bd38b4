/*
 * Static helpers that build and show the app's dialogs: photo-source pickers that send the chosen
 * option back to the calling screen, number, date and region pickers, message and query dialogs,
 * connection and info panels, and firmware download and install progress views. Each public method
 * inflates a layout or fills an AlertDialog.Builder, wires its click listeners, then shows the
 * dialog through the inherited showAlertDialog or createAndShow, directly or through an overload;
 * many button handlers close it with the inherited hide(). The firmware download path ties a
 * progress dialog to a private AsyncTask that streams a file from the firmware server into app
 * storage and reports progress, success, error or cancellation through an AppCallback. A private
 * adapter supplies region names to the region chooser list. Some methods return the inflated view
 * so callers can update its progress or text after the dialog is shown.
 */
package com.mivivio.watches.app.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mivivio.watches.R;
import com.mivivio.watches._library.CView.CNumberPicker;
import com.mivivio.watches._library.dialog.CustomDialog;
import com.mivivio.watches._library.util.DatePickerUtil;
import com.mivivio.watches._library.util.FileUtil;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.app.controller.userInterface.main.device.CustomDisplayFragment;
import com.mivivio.watches.app.controller.userInterface.main.sport.SportDetailShareFragment;
import com.mivivio.watches.app.controller.userInterface.main.today.TodayShareFragment;
import com.mivivio.watches.app.model.database.Region;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/*
 * AppDialog es un clase que ofrece una serie de métodos para mostrar diferentes tipos de
 * dialogos durante el desarrollo de la app de seguimiento de actividades
 */

public class AppDialog extends CustomDialog {

    // Metodo para mostrar el dialogo de camara para cambiar imagen
    public static void showChangeImageDialog(final Context context) {
        // The order of this array fixes the index that onClick receives: 0 is the gallery option
        // and 1 is the camera option.
        final CharSequence[] items = {context.getResources().getString(R.string
                .TEXT_select_from_gallery),
            context.getResources().getString(R.string.TEXT_take_picture)};
        // Wrapping the context in the dialogScreen style themes only this dialog and leaves the
        // caller's context unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R
            .style.dialogScreen));
        builder.setTitle(context.getResources().getString(R.string.TEXT_select_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) { // Gestionando el tipo de respuesta posible en el dialogo
                // The context is cast to MainActivity when an item is tapped, so a context of any
                // other type throws ClassCastException at that point, not when the dialog is
                // built.
                case 0:
                    ((MainActivity) context).selectPicture();
                    break;
                case 1:
                    ((MainActivity) context).requestTakePhoto();
                    break;
                default:
                    break;
                }
            }
        });
        hide(); //esconde el dialogo anterior, antes de mostrar el actual
        createAndShow(builder);
    }
    // Metodo para mostrar el dialogo para compartir una imagen en la app
    public static void showShareTodayPhotoDialog(final TodayShareFragment todayShareFragment) {
        // The fragment must be attached when this is called, because a null context from
        // getContext() fails on the next line.
        final Context context = todayShareFragment.getContext();
        final CharSequence[] items = {context.getResources().getString(R.string
                .TEXT_select_from_gallery),
            context.getResources().getString(R.string.TEXT_take_picture)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R
            .style.dialogScreen));
        builder.setTitle(context.getResources().getString(R.string.TEXT_select_photo));
        // Same two-item layout as the gallery/camera picker above, but the choice is routed to the
        // today share fragment instead of the activity.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) { // Gestionando el tipo de respuesta posible en el dialogo
                case 0:
                    todayShareFragment.selectPicture();
                    break;
                case 1:
                    todayShareFragment.requestTakePhoto();
                    break;
                default:
                    break;
                }
            }
        });
        hide();
        createAndShow(builder);
    }
    // Metodo para mostrar el dialogo para compartir una photo desde el fragment del detalle de sport
	public static void showShareTrainingPhotoDialog(final SportDetailShareFragment sportDetailShareFragment) {
        // The fragment must be attached here as well; the chosen option goes back to the sport
        // detail share fragment.
        final Context context = sportDetailShareFragment.getContext();
        final CharSequence[] items = {context.getResources().getString(R.string
                .TEXT_select_from_gallery),
                context.getResources().getString(R.string.TEXT_take_picture)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R
                .style.dialogScreen));
        builder.setTitle(context.getResources().getString(R.string.TEXT_select_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) { // Gestionando el tipo de respuesta posible en el dialogo
                    case 0:
                        sportDetailShareFragment.selectPicture();
                        break;
                    case 1:
                        sportDetailShareFragment.requestTakePhoto();
                        break;
                    default:
                        break;
                }
            }
        });
        hide();
        createAndShow(builder);
    }

    // Metodo para mostrar el dialogo para compartir imagen usando el fragment display
    public static void showCustomDisplayPhotoDialog(final CustomDisplayFragment customDisplayFragment) {
        // Same pattern again, with the choice returned to the custom display fragment.
        final Context context = customDisplayFragment.getContext();
        final CharSequence[] items = {context.getResources().getString(R.string
                .TEXT_select_from_gallery),
                context.getResources().getString(R.string.TEXT_take_picture)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R
                .style.dialogScreen));
        builder.setTitle(context.getResources().getString(R.string.TEXT_select_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        customDisplayFragment.selectPicture();
                        break;
                    case 1:
                        customDisplayFragment.requestTakePhoto();
                        break;
                    default:
                        break;
                }
            }
        });
        hide();
        createAndShow(builder);
    }

    // Metodo que permite mostrar un dialogo con un NumberPicker
    public static void showNumberPickerDialog(Context context, String title, int maxValue,
            int minValue, int value, boolean wrapSelectorWheel, NumberPicker.Formatter formatter,
            View.OnClickListener onClickAccept) { // Listener ACCEPTAR boton
        // The themed wrapper gives the picker its text colour style; the layout is inflated
        // without a parent, and the finished view is later handed to showAlertDialog.
        View view = LayoutInflater.from(new ContextThemeWrapper(context, R.style
            .NumberPickerTextColorStyle)).inflate(R.layout.dialog_number_picker, null);
        ((TextView) view.findViewById(R.id.titleTV)).setText(title);
        view.findViewById(R.id.titleTV).setVisibility(View.VISIBLE);
        CNumberPicker numberPicker = view.findViewById(R.id.np);
        numberPicker.setDividerColor(ContextCompat.getColor(context, R.color.blue));
        // The range is set before the wrap flag and the value, so setValue is applied against the
        // final min, max and wrap setting.
        numberPicker.setMaxValue(maxValue);
        numberPicker.setMinValue(minValue);
        numberPicker.setWrapSelectorWheel(wrapSelectorWheel);
        numberPicker.setValue(value);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than typing.
        numberPicker.setDescendantFocusability(CNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With a null formatter the picker keeps its default plain numeric labels.
        if (formatter != null) {
			numberPicker.setFormatter(formatter);
        }
        // Without an accept listener the button row is not made visible here, so the dialog shows
        // only the picker and the title.
        if (onClickAccept != null) {
            view.findViewById(R.id.buttonsLL).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.firstButtonTV)).setText(R.string.B_accept);
            view.findViewById(R.id.firstButtonTV).setOnClickListener(onClickAccept);
            ((TextView) view.findViewById(R.id.secondButtonTV)).setText(R.string.B_cancel);
            // Cancel just closes the dialog, so the accept listener is the only path that acts on
            // the chosen value.
            view.findViewById(R.id.secondButtonTV).setOnClickListener(new View.OnClickListener() {
                // Listener que se activa cuando presiona el boton CANCELAR
                @Override
                public void onClick(View v) {
                    hide();
                }
            });

        }
        showAlertDialog(context, view, true, null);
    }

    public static void showDatePickerDialog(Context context, String title, Calendar
        mNacimiento,
            final AppCallback datePickerCallback) {
        View view = LayoutInflater.from(new ContextThemeWrapper(context, R.style
            .NumberPickerTextColorStyle)).inflate(R.layout.dialog_date_picker, null);
        ((TextView) view.findViewById(R.id.titleTV)).setText(title);
        view.findViewById(R.id.titleTV).setVisibility(View.VISIBLE);
        final DatePicker datePicker = view.findViewById(R.id.dp);
        // Calendar.MONTH and DatePicker both count months from zero, so the month passes straight
        // through without adjustment.
        datePicker.updateDate(mNacimiento.get(Calendar.YEAR), mNacimiento.get(Calendar.MONTH),
            mNacimiento.get(Calendar.DAY_OF_MONTH));
        // Hiding the calendar view leaves only the spinner fields, which DatePickerUtil then
        // colours blue.
        datePicker.setCalendarViewShown(false);
        DatePickerUtil.colorizeDatePicker(datePicker, R.color.blue);
        view.findViewById(R.id.buttonsLL).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.firstButtonTV)).setText(R.string.B_accept);
        // Accept does not call hide() here; closing the dialog is left to the callback.
        view.findViewById(R.id.firstButtonTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new calendar holds the picked day at midnight in the default time zone, with
                // the month still zero-based.
                Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker
                    .getMonth(), datePicker.getDayOfMonth());
                datePickerCallback.onDateSet(calendar);
            }
        });
        ((TextView) view.findViewById(R.id.secondButtonTV)).setText(R.string.B_cancel);
        view.findViewById(R.id.secondButtonTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(context, view, true, null);
    }
    // Metodo que permite mostrar un listview de regiones
    public static void showRegionsChooser(Activity activity, final ArrayList<Region>
        regionList, final Integer countryId, final AdapterView.OnItemClickListener
            onItemClickListener) {
        // The dialog view is inflated from the activity, while the adapter inflates its rows from
        // the application context.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list, null);
        TextView titleTV = view.findViewById(R.id.titleTV);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("Seleccione provincia");
        ListView defaultLV = (ListView) view.findViewById(R.id.dialogLV);
        RegionAdapter adapter = new RegionAdapter(activity.getApplicationContext());
        defaultLV.setAdapter(adapter);
        // Single choice mode lets the list keep one row checked, which the next call marks before
        // any tap.
        defaultLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        defaultLV.setOnItemClickListener(onItemClickListener);
        // countryId is used as the list position to check; it is unboxed here, so a null value
        // throws NullPointerException.
        defaultLV.setItemChecked(countryId, true);
        // The data is set after the adapter is attached, and updateData notifies the list so the
        // rows are drawn from the new list.
        adapter.updateData(regionList);

        // The accept button is hidden because a choice is made by tapping a row, which goes to the
        // caller's item click listener.
        view.findViewById(R.id.firstButtonTV).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.secondButtonTV)).setText(activity.getString(R.string
            .B_cancel));
        view.findViewById(R.id.secondButtonTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, true, null);
    }
    // Metodo que permite mostral un dialogo con el texto que se pase como argumento
    public static void showMessage(Context context, String message) {
        // Defaults to a cancelable dialog with no cancel listener.
        showMessage(context, message, true, null);
    }
    // Metodo que permite mostral un dialogo con el texto que se pase como argumento, y permita
    // el parametro para ser cancelable
    public static void showMessage(Context context, String message, boolean isCancelable) {
        // Keeps the caller's cancelable flag with no cancel listener.
        showMessage(context, message, isCancelable, null);
    }

    public static void showMessage(Context context, String message, DialogInterface.OnCancelListener
        onCancelListener) {
        // Cancelable dialog whose cancel event goes to the given listener.
        showMessage(context, message, true, onCancelListener);
    }

    public static void showMessage(Context context, String message, boolean isCancelable,
            DialogInterface.OnCancelListener onCancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
        ((TextView) view.findViewById(R.id.messageTV)).setText(message);
        // All the showMessage overloads end here, using the plain dialog_default layout with no
        // title or buttons made visible.
        showAlertDialog(context, view, isCancelable, onCancelListener);
    }
    // Metodo que permite mostrar un dialogo con un mensaje emergente al usuario
    public static void showQueryMessage(Context context, final String queryTitle, final String
        queryMessage, boolean isCancelable, final String acceptOptionName, final View.OnClickListener
            onAcceptClickListener) {
        // Passes null for the cancel name and listener, so this overload never shows a cancel
        // button.
        showQueryMessage(context, queryTitle, queryMessage, isCancelable, acceptOptionName,
            onAcceptClickListener, null, null);
    }

    public static void showQueryMessage(Context context, final String queryTitle, final String
        queryMessage, final String acceptOptionName, final View.OnClickListener
            onAcceptClickListener, final String cancelOptionName,
            final View.OnClickListener onCancelClickListener) {
        // This overload is always non-cancelable, so the user must use one of the supplied buttons
        // to leave it.
        showQueryMessage(context, queryTitle, queryMessage, false, acceptOptionName,
            onAcceptClickListener, cancelOptionName, onCancelClickListener);
    }

    public static void showQueryMessage(Context context, final String queryTitle, final String
        queryMessage, boolean isCancelable, final String acceptOptionName, final View.OnClickListener
            onAcceptClickListener, final String cancelOptionName, final View.OnClickListener
            onCancelClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
        // The title row stays as in the layout unless a title is given.
        if (queryTitle != null) {
            view.findViewById(R.id.titleLL).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.titleTV)).setText(queryTitle);
        }
        ((TextView) view.findViewById(R.id.messageTV)).setText(queryMessage);
        // The cancel button is shown only when an accept listener is present too, so a cancel
        // listener alone adds no buttons.
        if (onAcceptClickListener != null) {
            view.findViewById(R.id.buttonsLL).setVisibility(View.VISIBLE);
            TextView acceptOptionTV = view.findViewById(R.id.firstButtonTV);
            acceptOptionTV.setVisibility(View.VISIBLE);
            // A null option name gives an empty button label.
            acceptOptionTV.setText(acceptOptionName);
            acceptOptionTV.setOnClickListener(onAcceptClickListener);
            if (onCancelClickListener != null) {
                TextView cancelOptionTV = view.findViewById(R.id.secondButtonTV);
                cancelOptionTV.setVisibility(View.VISIBLE);
                cancelOptionTV.setText(cancelOptionName);
                cancelOptionTV.setOnClickListener(onCancelClickListener);
            }
        }
        // No cancel listener is passed here, so dismissal by back or outside touch is only
        // reported through isCancelable's effect in the inherited helper.
        showAlertDialog(context, view, isCancelable, null);
    }
    // Metodo que muestra un dialogo de string indicando "Conexion", con dos opciones si se quiere
    // cerrar o establecer una nueva conexion
    public static void showConnect(Activity activity, String message,
            View.OnClickListener onClickNewConnect, View.OnClickListener onClickClose) {
        // Non-cancelable, so the only ways out are the close icon and the new connection button,
        // both wired to the caller's listeners.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_connect, null);
        ((TextView) view.findViewById(R.id.messageTV)).setText(message);
        view.findViewById(R.id.closeIV).setOnClickListener(onClickClose);
        view.findViewById(R.id.newConnectionB).setOnClickListener(onClickNewConnect);
        showAlertDialog(activity, view, false, null);
    }
    // Metodo que muestra dialogo de inicio de conexion
    public static void showInit(FragmentActivity activity, View.OnClickListener
        onClickStart) {
        // Non-cancelable; the start button's listener is the only handler wired here.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_init, null);
        view.findViewById(R.id.startB).setOnClickListener(onClickStart);
        showAlertDialog(activity, view, false, null);
    }

// Metodo que muestra dialogo para informar donde se encuentra el serial code
    public static void showWhereIsCode(Activity activity, View.OnClickListener onClickWhereSerial) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_where_is_code, null);
        // The lost code row goes to the caller's listener, while the bottom button just closes the
        // dialog.
        view.findViewById(R.id.lostCodeLL).setOnClickListener(onClickWhereSerial);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }

    public static void showHowScanCode(Activity activity) {
        // An information-only dialog whose single button closes it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_how_scan_code, null);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }
// Metodo para mostrar dialogo de conexion a un dispositivo
    public static View showConnecting(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_connection, null);
        // The close icon only hides the dialog and tells no caller about it.
        view.findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ImageView imageView = view.findViewById(R.id.connectingIV);
        // The background is set first and then read back; the cast needs animation_conecting to be
        // an animation list, or it throws ClassCastException.
        imageView.setBackgroundResource(R.drawable.animation_conecting);
        ((AnimationDrawable) imageView.getBackground()).start();

        // The dialog is shown before the delayed task is posted, and the view is returned so the
        // caller can change its contents later.
        showAlertDialog(activity, view, false, null);

        // Muestra las sugerencias pasados 10 segundos
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 10,000 ms after posting, to reveal the suggestions text in this
                // dialog's view.
                view.findViewById(R.id.sugestionsTV).setVisibility(View.VISIBLE);
            }
        }, 10000);
        return view;
    }
    // Metodo para mostrar dialogo indicando tutorial
    public static void showTutorialCommingSoon(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tutorial_coming_soon,
            null);
        // An information-only dialog; the close icon is its only control.
        view.findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }

    // Metodo que muestra el dialogo de comprobar el email al recordar la clave
    public static void showRememberPasswordCheckEmail(Activity activity,
            View.OnClickListener onClickAccept) {
        View view = LayoutInflater.from(activity).inflate(R.layout
            .dialog_remember_password_check_email, null);
        ((Button) view.findViewById(R.id.download_installB)).setOnClickListener(onClickAccept);
        showAlertDialog(activity, view, false, null);
    }
    // Metodo para mostrar cuadro de dialogo con el mensaje de calidad de sueno
    public static void showSleepQualityMessage(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sleep_quality, null);
        // The sleep quality, monthly info, motivation and release notes dialogs that follow all
        // share this shape: non-cancelable, with one button that calls hide().
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }
// Metodo que muestra dialogo con informacion respecto al movimiento
    public static void showHistoricMonthMovementInfo(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_historic_month_movement_info,
                null);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }
// Metodo que muestra dialogo con informacion respecto al entrenamiento
    public static void showHistoricMonthTrainingInfo(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_historic_month_training_info,
                null);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }
// Metodo que muestra el mensaje de animo sobre un dialogo
    public static void showLetsMove(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_lets_move,
                null);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }

    public static void showNewVersionNotes(Activity activity, String notesText) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_firmware_version_notes_info, null);
        ((TextView) view.findViewById(R.id.notesTV)).setText(notesText);
        view.findViewById(R.id.download_installB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        showAlertDialog(activity, view, false, null);
    }
// Metodo para indicar la descarga del firmware
    public static void showDownloadingFirmware(Activity activity, String firmwareURL,
                                               final int firmwareFileBytes,
                                               final AppCallback downloadFirmwareCallback) {
        // The dialog starts at zero and is then driven entirely by the download task's callbacks.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_firmware_download, null);
        final TextView bytesCounterTV = (TextView) view.findViewById(R.id.bytesCounterTV);
        final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        // Integer division truncates the total to whole KB: 2,500,000 bytes gives 2441, formatted
        // with the default locale's grouping.
        final String fullKBCounterText = numberFormat.format(firmwareFileBytes / 1024);
        // TEXT_byte_count takes two strings, the KB downloaded so far and the total KB.
        bytesCounterTV.setText(String.format(App.getInstance().getApplicationContext().getString
            (R.string.TEXT_byte_count), "0", fullKBCounterText));
        final TextView percentageTV = view.findViewById(R.id.percentageTV);
        percentageTV.setText("0.00%");
        final ProgressBar downloadPB = view.findViewById(R.id.downloadPB);
        downloadPB.setProgress(0);
        final TextView cancelTV = view.findViewById(R.id.cancelTV);
        // The dialog is shown before the task starts, so the views already exist when the first
        // progress update arrives.
        showAlertDialog(activity, view, false, null);
        // AsyncTask delivers these callbacks on the main thread, so they can update the views
        // directly.
        final DownloadFile downloadFile = new DownloadFile(new AppCallback() {
            @Override
            public void ok() {
                // Success and error are passed straight to the caller, which decides when to close
                // the dialog.
                downloadFirmwareCallback.ok();
            }

            @Override
            public void connectionError(String error) {
                downloadFirmwareCallback.connectionError(error);
            }

            @Override
            public void onProgress(float percentage) {
                // Downloaded KB is derived from the caller's expected size and the server-reported
                // percentage, not from bytes actually read: 2,500,000 bytes at 40% gives 1,000,000
                // bytes, then 976 KB.
                String downloadKBCounterText = numberFormat.format((int) (firmwareFileBytes *
                    (percentage / 100.0F)) / 1024);
                bytesCounterTV.setText(String.format(App.getInstance().getApplicationContext()
                    .getString(R.string.TEXT_byte_count), downloadKBCounterText,
                    fullKBCounterText));
                // Two decimals plus a literal percent sign, so 40.0 shows as 40.00%.
                percentageTV.setText(String.format(Locale.getDefault(), "%.2f%%", percentage));
                // The percentage text is red while downloading and turns green from 100 onwards.
                percentageTV.setTextColor(ContextCompat.getColor(App.getInstance().getApplicationContext(), percentage >= 100.0f ? R.color.green :
                    R.color.red));
                // The animated setProgress(int, boolean) overload exists only from API 24, so
                // older devices use the plain call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Any truncated percentage above the bar's maximum is set as 100.
                    downloadPB.setProgress((int) percentage <= downloadPB.getMax() ? (int) percentage : 100, true);
                } else {
                    downloadPB.setProgress((int) percentage <= downloadPB.getMax() ? (int) percentage : 100);
                }
                // At completion the counter shows the full total on both sides, the bar switches
                // to the completed drawable, and cancel stops responding to taps.
                if (percentage >= 100.0f) {
                    bytesCounterTV.setText(String.format(App.getInstance().getApplicationContext()
                            .getString(R.string.TEXT_byte_count), fullKBCounterText, fullKBCounterText));
                    downloadPB.setProgressDrawable(ContextCompat.getDrawable(App.getInstance()
                            .getApplicationContext(), R.drawable.progress_bar_download_complete));
                    cancelTV.setClickable(false);
                }
            }

            @Override
            public void onCancel() {
                downloadFirmwareCallback.onCancel();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) may interrupt the background thread; the read loop also checks
                // isCancelled, and the task then ends through onCancelled, not onPostExecute.
                downloadFile.cancel(true);
            }
        });
        // The argument is a path, which the task appends to the firmware server's base address.
        downloadFile.execute(firmwareURL);
    }
// Metodo para mostrar la instalacion del firmware
    public static View showInstallingFirmware(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_firmware_install, null);
        final TextView percentageTV = view.findViewById(R.id.percentageTV);
        percentageTV.setText("0%");
        final ProgressBar installPB = view.findViewById(R.id.installPB);
        installPB.setProgress(0);
        showAlertDialog(activity, view, false, null);
        return view;
    }
// Metodo para mostrar el envio de archivos de fondo
    public static View showSendingBackgroun(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_sending_background, null);
        final TextView percentageTV = view.findViewById(R.id.percentageTV);
        percentageTV.setText("0%");
        final ProgressBar installPB = view.findViewById(R.id.installPB);
        installPB.setProgress(0);
        showAlertDialog(activity, view, false, null);
        return view;
    }
// Adapter de Regiones
    private static class RegionAdapter extends BaseAdapter {

        /**
         * The context is used only to get a LayoutInflater for rows.
         */
        private Context context;
        private List<Region> regionList;

        public RegionAdapter(Context context) {
            this.context = context;
            // Starting with an empty list lets the adapter report zero rows before updateData is
            // called.
            regionList = new ArrayList<>();
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show up after
         * the next notify; a null list makes getCount throw.
         */
        public void updateData(List<Region> newData) {
            regionList = newData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return regionList.size();
        }

        @Override
        public Region getItem(int position) {
            return regionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id, since regions are not given stable ids here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            Region region = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view;
            // A recycled row is reused as it is, and only its name text is replaced.
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_line_dialog, container, false);
            } else {
                view = convertView;
            }
            TextView nameTV = view.findViewById(R.id.nameTV);
            nameTV.setText(region.getName());
            return view;
        }

    }
// Clase para la descarga de firmware
    private static class DownloadFile extends AsyncTask<String, Float, Boolean> {

        /**
         * Receives progress, success, error and cancellation, all on the main thread.
         */
        AppCallback appCallback;
        /**
         * Set during the background download so onPostExecute or onCancelled can delete a partial
         * file.
         */
        File firmware;

        public DownloadFile(AppCallback appCallback) {
            this.appCallback = appCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                // The requested path is appended to the firmware server's base address (a
                // setting) and the result is parsed again, so only a path may change the target.
                URL baseURL = new URL(App.getInstance().getString(R.string.server_firmware));
                // The base address and the path are joined as plain strings, so the base must end
                // where the path begins.
                String downloadURL = baseURL.toString() + url[0];
                URL urlURL = new URL(downloadURL);
                // A joined path that changes the scheme, host or port, or adds user info, is
                // rejected; returning false leads to onPostExecute's error branch.
                if (!baseURL.getProtocol().equalsIgnoreCase(urlURL.getProtocol())
                        || !baseURL.getHost().equalsIgnoreCase(urlURL.getHost())
                        || baseURL.getPort() != urlURL.getPort()
                        || urlURL.getUserInfo() != null) {
                    Log.e("Error: ", "Invalid firmware URL");
                    return false;
                }
                // This connection is used only to read the content length; openStream below opens
                // a second connection for the data.
                URLConnection urlConnection = urlURL.openConnection();
                urlConnection.connect();
                // getContentLength returns -1 when the server gives no length, and the progress
                // guard below skips updates in that case.
                int fileLength = urlConnection.getContentLength();
                inputStream = new BufferedInputStream(urlURL.openStream(), 8192);
                // The file name is everything after the last slash in the full address.
                String fileName = downloadURL.substring(downloadURL.lastIndexOf('/') + 1,
                    downloadURL.length());
                // Firmware files go to a firmwares folder under the app's private files directory,
                // which is created on first use.
                File firmwareFolder = new File(App.getInstance().getApplicationContext()
                    .getFilesDir(), "firmwares");
                if (!firmwareFolder.exists()) {
                    firmwareFolder.mkdir();
                }
                firmware = new File(firmwareFolder, fileName);
                // An existing file with the same name is overwritten.
                output = new FileOutputStream(firmware);
                byte data[] = new byte[1024];
                long totalWritten = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    // Cancellation is checked once per chunk; the streams are closed before
                    // returning, and onCancelled deletes the partial file.
                    if (isCancelled()) {
                        output.flush();
                        output.close();
                        inputStream.close();
                        return false;
                    }
                    totalWritten += count;
                    if (fileLength > 0)
                        publishProgress(totalWritten * 100.0F / fileLength);
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output);
                FileUtil.closeQuietly(inputStream);
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Float... progress) {
            // Only the first value is forwarded, since each publishProgress call passes exactly
            // one float.
            appCallback.onProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure the partial file is deleted before the generic unable-to-connect message
            // is sent; on success the file stays in the firmwares folder.
            if (!result) {
                if (firmware != null && firmware.exists()) {
                    firmware.delete();
                }
                appCallback.connectionError(App.getInstance().getApplicationContext().getString(R
                    .string.TEXT_api_unable_to_connect));
            } else {
                appCallback.ok();
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            if (firmware != null && firmware.exists()) {
                firmware.delete();
            }
            appCallback.onCancel();
        }

    }

}
