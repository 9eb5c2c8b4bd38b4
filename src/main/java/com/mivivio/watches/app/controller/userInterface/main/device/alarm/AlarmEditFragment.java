package com.mivivio.watches.app.controller.userInterface.main.device.alarm;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.Alarm;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import java.util.ArrayList;

/*******************************************************************************
 * AlarmEditFragment -> Fragment para editar alarmas
 * AlarmEditFragment -> extiende de MainBaseFragment, que es una clase base que todos los fragment tiene
 ******************************************************************************/
public class AlarmEditFragment extends MainBaseFragment {

    /**
     * Callers must set an "alarmIndex" argument; updateUI and save read the alarm loaded from it
     * without a null check.
     */
    private static final String TAG = AlarmEditFragment.class.getSimpleName();

    // Variables con los controles del formulario
    private View view;
    private EditText nameET;
    private TimePicker hourTP;
    private LinearLayout repeatLL;
    private RadioGroup modeRG;
    private CardView typeCV;
    private RelativeLayout typeRL;

    // Variables con las vistas dinamicas de nuestro formulario
    private String SKU, SDK;
    private String[] alarmTypes;
    private ArrayList<Integer> selectedWeekDays = new ArrayList<>();
    private Alarm alarm;
    // Set once the form has been filled from the alarm for the current view.
    private boolean uiLoaded;

    /**
     * Método newInstance -> Público + Estático, para el inicio del Fragment
     * @return devuelve una instancia nueva del Fragment.
     */
    public static AlarmEditFragment newInstance(){

        // creo una instancia del Fragment
        AlarmEditFragment fragment = new AlarmEditFragment();
        fragment.setTitle(App.getInstance().getString(R.string.TITLE_alarm_edit));

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Obtengo los parametros del SharePreferences
        SKU = SharedPreferencesUtil.get(getContext(), "sku", "").toString();
        SDK = SharedPreferencesUtil.get(getContext(), "SDK", "").toString();

        // Obtengo los tipos de alarmas del dispositivo
        alarmTypes = getContext().getResources().getStringArray(R.array.alarm_types);
        if (SDK.equals("SDK_IDO"))
            alarmTypes = getContext().getResources().getStringArray(R.array.alarm_types_ido);

        // Inicializa las opciones del menu
        setHasOptionsMenu(true);

    }

    /**
     * Método onCreateView -> Muestra el contenido UI del Fragment
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Devuelve la Vista del Fragment correspondiente
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Obtengo los parametros pasados en el Fragment
        Bundle mParms = getArguments();

        // Without arguments, alarm and selectedWeekDays keep their defaults.
        if (mParms != null) {

            // Obtenemos los valores pasados en los parametros
            int alarmIndex = mParms.getInt("alarmIndex");

            // Obtengo los datos de la Base de datos.
            alarm = EntityManager.getInstance().alarmRepository.getAlarm(
                    AppManager.getInstance().realm, alarmIndex);
            // Selecciono los días de la alarma
            selectedWeekDays = ByteUtil.getDaysFromByte(alarm.getWeekdays());

        }

        // Muestro el recursos layout en la vista
        view = inflater.inflate(R.layout.fragment_alarm_edit, container, false);
        uiLoaded = false;

        nameET = view.findViewById(R.id.nameET);
        hourTP = view.findViewById(R.id.hourTP);
        // Hours are read back as 0–23, the form the stored alarm uses.
        hourTP.setIs24HourView(true);
        repeatLL = view.findViewById(R.id.repeatLL);
        modeRG = view.findViewById(R.id.modeRG);
        typeCV = view.findViewById(R.id.typeCV);
        typeRL = view.findViewById(R.id.typeRL);

        // Muestro u oculto los elementos respecto al SKU o tipo de SDK
        typeRL.removeAllViews();
        // The picker exists only under these conditions, and updateUI and save cast
        // typeRL.getChildAt(0) under matching ones, so the three checks must be changed together.
        if (SKU.equals("9625") ||
                SKU.equals("9621") ||
                SKU.equalsIgnoreCase("9621SM1") ||
                SKU.equals("9620") ||
                SDK.equals("SDK_IDO")) {

            // NumberPicker para seleccionar uno de los tipos de alarma del dispositivo.
            NumberPicker numberPicker = new NumberPicker(new ContextThemeWrapper(getActivity(), R.style.PickerTheme));
            numberPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            numberPicker.setMinValue(0);
            // Picker values are indices into alarmTypes; with 4 entries the range is 0..3, and the
            // chosen index is what gets stored as type.
            numberPicker.setMaxValue(alarmTypes.length - 1);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setDisplayedValues(alarmTypes);
            // Stops the keyboard from editing the picker's text, so only the wheel selects a
            // value.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The picker has no id and its value is set from the alarm in updateUI each time
            // the view is created, so its state is not saved or restored.
            numberPicker.setSaveFromParentEnabled(false);
            numberPicker.setSaveEnabled(false);
            typeRL.addView(numberPicker);

        }

        return view;

    }

    /**
     * Método onResume -> Es llamado al mostrar el fragment.. Actualiza los datos mostrados.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Realiza operaciones para la UI
        if (!uiLoaded) {
            updateUI();
            uiLoaded = true;
        }

    }

    /**
     * Metodo onCreateOptionsMenu -> Crea el menú de opciones de la UI (toolbar + icono de 3 puntos verticales)
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);

    }

    /**
     * Metodo onOptionsItemSelected -> Espera la pulsación del usuario
     * @param item
     * @return si el usuario pulsa un elemento del menu, lo devuelve para manejar la pulsación
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Manejo los elementos seleccionados del menu
        switch (item.getItemId()) {

            case R.id.saveI: {
                save();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Método updateUI -> Para realizar operaciones de la UI
     */
    private void updateUI() {

        // Muestro u oculto los elementos respecto al SKU o tipo de SDK
        if (SKU.equals("9625") ||
                SKU.equals("9621SM1") ||
                SKU.equalsIgnoreCase("9621") ||
                SKU.equals("9620")) {

            modeRG.setVisibility(View.VISIBLE);
            typeCV.setVisibility(View.VISIBLE);
            ((NumberPicker) typeRL.getChildAt(0)).setValue(alarm.getType());
            // The stored mode (1 vibration, 2 both), sound otherwise, as save() maps them.
            Integer mode = alarm.getMode();
            modeRG.check(mode != null && mode == 1 ? R.id.vibrationRB : mode != null && mode == 2 ? R.id.bothRB : R.id.soundRB);

        } else if (SDK.equals("SDK_IDO")) {

            modeRG.setVisibility(View.GONE);
            typeCV.setVisibility(View.VISIBLE);
            ((NumberPicker) typeRL.getChildAt(0)).setValue(alarm.getType());

        } else {

            modeRG.setVisibility(View.GONE);
            typeCV.setVisibility(View.GONE);

        }

        // Actualizo los campos.
        if (alarm.getName() != null) nameET.setText(alarm.getName());
        hourTP.setCurrentHour(alarm.getHour());
        hourTP.setCurrentMinute(alarm.getMinute());
        // The first seven children of repeatLL must be CheckBoxes, in the same day order ByteUtil
        // uses.
        for (int i = 0; i < 7; i++)
            ((CheckBox) repeatLL.getChildAt(i)).setChecked(selectedWeekDays.contains(i));

    }

    /**
     * Método save -> Almacena las opciones del formulario en base de datos
     */
    private void save() {

        // The days are rebuilt from the checkboxes, dropping those loaded from the database.
        selectedWeekDays.clear();
        for (int i = 0; i < 7; i++)
            if (((CheckBox) repeatLL.getChildAt(i)).isChecked())
                selectedWeekDays.add(i);

        if (selectedWeekDays.isEmpty()) {

            // Nos aseguramos que al menos haya un dia de la semana seleccionado.
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_almost_week_days));

        } else {

            // Variables para almacenar datos
            Integer index = alarm.getIndex();
            String name = nameET.getText().toString();
            // An empty name is stored as null, so the list falls back to the numbered default
            // name.
            if (name.isEmpty()) name = null;
            Integer weekdays = ByteUtil.getByteFromDays(selectedWeekDays, true);
            Integer hour = hourTP.getCurrentHour();
            Integer minute = hourTP.getCurrentMinute();
            // Edited alarms are stored with 0 here.
            Integer remindMinuts = 0;
            Integer mode = 0;
            Integer type = 0;

            if (SKU.equals("9625") ||
                    SKU.equals("9621SM1") ||
                    SKU.equalsIgnoreCase("9621") ||
                    SKU.equals("9620")) {

                // Obtenemos el tipo seleccionado en el NumberPicker
                type = ((NumberPicker)typeRL.getChildAt(0)).getValue();
                // If no radio button is checked, mode stays 0.
                switch (modeRG.getCheckedRadioButtonId()) {
                    case R.id.soundRB:
                        mode = 0;
                        break;
                    case R.id.vibrationRB:
                        mode = 1;
                        break;
                    case R.id.bothRB:
                        mode = 2;
                        break;
                }

            } else if (SDK.equals("SDK_IDO")) {
                // Obtenemos el tipo seleccionado en el NumberPicker
                type = ((NumberPicker)typeRL.getChildAt(0)).getValue();
            }

            // Guardo los datos en base de datos.
            EntityManager.getInstance().alarmRepository.newAlarm(AppManager.getInstance().realm, index,
                    name, hour, minute, weekdays, true, remindMinuts, mode, type);

            // Cierro el Fragments del navegador
            getActivity().onBackPressed();

        }

    }

}
