package com.mivivio.watches.app.controller.userInterface.main.device.alarm;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.database.Alarm;
import com.mivivio.watches.iwown.controller.util.ByteUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

/*******************************************************************************
 * AlarmFragment -> Fragment para la creación de alarmas
 * AlarmFragment -> extiende de MainBaseFragment, que es una clase base que todos los fragment tiene
 ******************************************************************************/
public class AlarmFragment extends MainBaseFragment {

    private static final String TAG = AlarmFragment.class.getSimpleName();

    // Variables con las instancias
    private static AlarmFragment instance = null;

    // Número máximo de alarmas según el tipo de dispositivo
    private static int MAX_ALARM_COUNT = 7;
    private static int MAX_ALARM_COUNT_MEDIATEK = 10;
    private static int MAX_ALARM_COUNT_UTE = 3;
    private static int MAX_ALARM_COUNT_CRP = 3;

    // Variables con los controles del formulario
    private View view;
    private LinearLayout alarmsLL;
    private EditText nameET;
    private TimePicker hourTP;
    private LinearLayout repeatLL;
    private RadioGroup modeRG;
    private CardView typeCV;
    private RelativeLayout typeRL;
    private ImageView saveIV;

    // Variabes con las vistas dinamicas de nuestro formulario
    private String SKU, SDK;
    private int maxAlarms;
    private String[] alarmTypes;
    private ArrayList<Integer> selectedWeekDays = new ArrayList<>();
    private RealmResults<Alarm> alarms;

    /**
     * Método newInstance -> Devuelve la instancia única del Fragment
     * @return devuelve la instancia del Fragment.
     */
    public static AlarmFragment newInstance(){
        if (instance == null){

            // Si la instancia no existe, la creo y la devuelvo
            instance = new AlarmFragment();
            instance.setTitle(App.getInstance().getString(R.string.TITLE_alarm));

        }

        return instance;

    }

    /**
     * Método onCreate (extendido)
     * Crea las variables de uso en nuestro Fragment.
     * Obtiene los datos de alarmas de la base de datos, si existiesen
     * @param savedInstanceState
     */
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

        // Compruebo el SKU del dispositivo
        maxAlarms = MAX_ALARM_COUNT;
        // The SKU check comes first, so one of these SKUs gets 10 whatever its SDK.
        if (SKU.equals("9625") ||
                SKU.equals("9621SM1") ||
                SKU.equalsIgnoreCase("9621") ||
                SKU.equals("9620"))
            maxAlarms = MAX_ALARM_COUNT_MEDIATEK;
        else if (SDK.equals("SDK_UTE")) maxAlarms = MAX_ALARM_COUNT_UTE;
        else if (SDK.equals("SDK_CRP")) maxAlarms = MAX_ALARM_COUNT_CRP;

        // Obtengo los datos de la Base de datos.
        alarms = EntityManager.getInstance().alarmRepository
                .getAllAlarms(AppManager.getInstance().realm);

        // Borro las alarmas que sobrepasan el máximo del dispositivo
        while (alarms.size() > maxAlarms) {
            EntityManager.getInstance().alarmRepository.deleteAlarm(
                    AppManager.getInstance().realm, alarms.last());
            alarms = EntityManager.getInstance().alarmRepository
                    .getAllAlarms(AppManager.getInstance().realm);
        }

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

        // Muestro el recursos layout en la vista
        view = inflater.inflate(R.layout.fragment_alarm, container, false);

        alarmsLL = view.findViewById(R.id.alarmsLL);
        nameET = view.findViewById(R.id.nameET);
        hourTP = view.findViewById(R.id.hourTP);
        hourTP.setIs24HourView(true);
        repeatLL = view.findViewById(R.id.repeatLL);
        modeRG = view.findViewById(R.id.modeRG);
        typeCV = view.findViewById(R.id.typeCV);
        typeRL = view.findViewById(R.id.typeRL);

        // Muestro u oculto los elementos respecto al SKU o tipo de SDK
        typeRL.removeAllViews();
        // The picker exists only under these conditions, and updateUI and save cast
        // typeRL.getChildAt(0) under matching ones, so the checks must be changed together.
        if (SKU.equals("9625") ||
                SKU.equals("9621SM1") ||
            SKU.equalsIgnoreCase("9621") ||
                SKU.equals("9620") ||
                SDK.equals("SDK_IDO")) {

            // NumberPicker para seleccionar uno de los tipos de alarma del dispositivo.
            NumberPicker numberPicker = new NumberPicker(new ContextThemeWrapper(getActivity(), R.style.PickerTheme));
            numberPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(alarmTypes.length - 1);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setDisplayedValues(alarmTypes);
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The picker has no id and updateUI resets it to 0 on every resume, so its state is
            // not saved or restored.
            numberPicker.setSaveFromParentEnabled(false);
            numberPicker.setSaveEnabled(false);
            typeRL.addView(numberPicker);

        }

        // Botón de guardar
        saveIV = view.findViewById(R.id.saveIV);
        // alarms is re-read in showAlarms, so this limit check counts what was stored at the last
        // refresh.
        saveIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Comprobamos si las alarmas configuradas, es menor al maximo posible.
                if (alarms.size() < maxAlarms)
                    save();
                else {
                    // Mostramos un mensaje con la alerta de alarmas que no podemos
                    AppDialog.showMessage(getActivity(), getString(R.string.TEXT_alarm_max));
                }

            }
        });

        return view;

    }

    /**
     * Método onResume -> Es llamado al mostrar el fragment.. Actualiza los datos mostrados.
     */
    @Override
    public void onResume() {

        super.onResume();

        // Pushes the stored alarms to the device on every resume, before the list is redrawn.
        syncAlarms();

        updateUI();

    }

    /**
     * Método updateUI -> Para realizar operaciones de la UI
     */
    private void updateUI() {

        showAlarms();

        // Muestro u oculto los elementos respecto al SKU o tipo de SDK
        if (SKU.equals("9625") ||
                SKU.equals("9621SM1") ||
            SKU.equalsIgnoreCase("9621") ||
                SKU.equals("9620")) {

            modeRG.setVisibility(View.VISIBLE);
            typeCV.setVisibility(View.VISIBLE);
            ((NumberPicker) typeRL.getChildAt(0)).setValue(0);
            modeRG.check(R.id.soundRB);

        } else if (SDK.equals("SDK_IDO")) {

            modeRG.setVisibility(View.GONE);
            typeCV.setVisibility(View.VISIBLE);
            ((NumberPicker) typeRL.getChildAt(0)).setValue(0);

        } else {

            modeRG.setVisibility(View.GONE);
            typeCV.setVisibility(View.GONE);

        }

        // Clears the day checkboxes; the name and time fields keep their last values.
        for (int i = 0; i < 7; i++)
            ((CheckBox) repeatLL.getChildAt(i)).setChecked(false);

    }

    /**
     * Método showAlarms -> Muestra todas las alarmas configuradas, obtenidas de la base de datos
     */
    private void showAlarms() {

        // Re-queried so the list and the save limit reflect adds and deletes made since onCreate.
        alarms = EntityManager.getInstance().alarmRepository.getAllAlarms(
                AppManager.getInstance().realm);
        alarmsLL.removeAllViews();

        // Recorro cada una de las alarmas obtenidas de base de datos.
        for (Alarm alarm : alarms) {

            // Muestro el contenido de las alarmas.. y el menu por cada una de ellas.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_line_alarm, null);
            final ImageView menuIV = view.findViewById(R.id.menuIV);
            menuIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ventana de dialogo para seleccionar borrar o editar
                    PopupMenu menu = new PopupMenu(getActivity(), menuIV);
                    menu.getMenuInflater().inflate(R.menu.menu_edit_delete, menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case R.id.edit: {

                                    // Edito la alarma, creando una instancia del Fragments y
                                    // utilizando paremetros para obtener los datos de alarma
                                    AlarmEditFragment alarmEditFragment = AlarmEditFragment.newInstance();
                                    Bundle bundle = new Bundle();
                                    // The edit screen loads the alarm by this index, not by
                                    // object.
                                    bundle.putInt("alarmIndex", alarm.getIndex());
                                    alarmEditFragment.setArguments(bundle);
                                    openFragment(alarmEditFragment);
                                    break;

                                }

                                case R.id.delete: {

                                    // Mostramos un cuadro cuando el usuario selecciona borrar la alarma
                                    AppDialog.showQueryMessage(getActivity(), null,
                                            getString(R.string.TEXT_sure_delete_alarm),
                                            getString(R.string.B_accept), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Si la alarma es correcta, se borra el objeto posicionado
                                                    if (alarm != null) {
                                                        EntityManager.getInstance().alarmRepository
                                                                .deleteAlarm(AppManager.getInstance().realm, alarm);
                                                        // Device is resynced right after the delete so it
                                                        // stops ringing the removed alarm.
                                                        syncAlarms();
                                                    }

                                                    AppDialog.hide();
                                                    updateUI();
                                                    ((ScrollView) AlarmFragment.this.view).fullScroll(ScrollView.FOCUS_UP);

                                                }
                                            }, getString(R.string.B_cancel), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    AppDialog.hide();

                                                }
                                            });
                                    break;

                                }

                            }

                            // Returning false after handling an item is kept here; both actions
                            // already ran.
                            return false;
                        }
                    });
                    menu.show();

                }
            });

            TextView nameTV = view.findViewById(R.id.nameTV);
            // Nombre a mostrar, si no hay, se muestra el numero de index
            if (alarm.getName() != null)
                nameTV.setText(alarm.getName());
            else
                nameTV.setText(String.format(Locale.getDefault(), getString(R.string.TEXT_alarm_name_type), alarm.getIndex() + 1));

            // Activo o desactivo la alarma, utilizando un Switch
            Switch activatedS = view.findViewById(R.id.activatedS);
            activatedS.setChecked(alarm.getActivated());
            activatedS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Obtengo la base de datos y lo cambio en la entidad
                    Realm realm = Realm.getDefaultInstance();
                    EntityManager.getInstance().alarmRepository.changeAlarmStatus(realm, alarm, isChecked);
                    realm.close();
                    // Every toggle is pushed to the device at once.
                    syncAlarms();

                }
            });

            // Añado la línea a la lista de alarmas
            alarmsLL.addView(view);

        }

    }

    /**
     * Método save -> Almacena las opciones del formulario en base de datos
     */
    private void save() {

        selectedWeekDays.clear();
        for (int i = 0; i < 7; i++)
            if (((CheckBox) repeatLL.getChildAt(i)).isChecked())
                selectedWeekDays.add(i);

        // Valido si hay datos en la seleccion
        if (selectedWeekDays.isEmpty()) {

            // Nos aseguramos que al menos haya un dia de la semana seleccionado.
            AppDialog.showMessage(getActivity(), getString(R.string.TEXT_almost_week_days));

        } else {

            // Récuperamos un index de alarma disponible
            Integer index = EntityManager.getInstance().alarmRepository.getFreeIndex(
                    AppManager.getInstance().realm);

            if (index != null) {

                // Datos en base (Realm)
                String name = nameET.getText().toString();
                if (name.isEmpty()) name = null;
                Integer weekdays = ByteUtil.getByteFromDays(selectedWeekDays, true);
                Integer hour = hourTP.getCurrentHour();
                Integer minute = hourTP.getCurrentMinute();
                // New alarms are stored with 1 here, while edits store 0.
                Integer remindMinuts = 1;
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

                // Guardo en base de datos
                EntityManager.getInstance().alarmRepository.newAlarm(AppManager.getInstance().realm, index,
                        name, hour, minute, weekdays, true, remindMinuts, mode, type);
                // Sync before updateUI, which re-reads the list and resets the days and the type
                // picker for the next alarm.
                syncAlarms();
                updateUI();
                ((ScrollView) view).fullScroll(ScrollView.FOCUS_UP);

            } else {

                // Mostramos un mensaje con la alerta de alarmas que no podemos
                AppDialog.showMessage(getActivity(), getString(R.string.TEXT_alarm_max));

            }

        }

    }

    /**
     * Sincronizo las alarmas de la aplicación con el dispositivo
     */
    private void syncAlarms() {

        // Sends the stored alarms to the device; it is called after every add, delete, toggle and
        // resume.
        AppDeviceManager.getInstance().setAlarms();

    }

}
