/*
 * Builds a shareable summary card of today's figures, which arrive as fragment arguments, and adds
 * today's stored training sessions. The user can attach a photo, and the rendered card is sent as
 * a JPEG through the system share chooser. onCreate copies the arguments into fields and looks up
 * today's SportDay, then onResume calls updateUI, which fills in, colours or hides every section
 * from those fields. Picking or taking a picture returns through onActivityResult, with the camera
 * permission handled in onRequestPermissionsResult, and the image goes into the header. The done
 * menu item draws shareLL into a bitmap, saves it as a cache file exposed through FileProvider,
 * and sends it with the typed message.
 */
package com.mivivio.watches.app.controller.userInterface.main.today;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.PermisionUtil;
import com.mivivio.watches._library.util.StringUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.AppUtil;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;
import com.mivivio.watches.app.model.Sport;
import com.mivivio.watches.app.model.database.SportDay;
import com.mivivio.watches.app.model.database.SportDetail;

import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TodayShareFragment extends MainBaseFragment implements View.OnClickListener{

    private static final String TAG = TodayShareFragment.class.getSimpleName();

    /**
     * Request codes tell apart the gallery pick, the camera capture and the camera permission
     * callback when the results come back to this fragment.
     */
    private static final int SHARE_TODAY_REQUEST_PHOTO_SELECT_IMAGE = 3000;
    private static final int SHARE_TODAY_REQUEST_PHOTO_TAKE_PICTURE = 3001;
    private static final int PERMISSIONS_REQUEST_TAKE_PHOTO = 11002;

    private View view;

    //Cabecera
    private LinearLayout shareLL;
    private ImageView photoIV, noImageIV;

    //Fatiga
    private CardView fatigueCV;
    private TextView minFatigueTV, averageFatigueTV;
    /**
     * Fatigue, and likewise cardio, is shown only when at least one value of its pair is nonzero.
     */
    private Integer fatigueMin;
    private Integer fatigueMed;

    //Ritmo cardíaco
    private CardView cardioCV;
    private TextView averageCardioTV, maxCardioTV;
    private Integer cardioMed;
    private Integer cardioMax;

    //Sueno
    private CardView sleepCV;
    private TextView sleepDeepTV, sleepLightTV, sleepAwakeTV, sleepDurationTV, sleepQualityTV;
    private ProgressBar sleepDurationPB, sleepQualityPB;

    /**
     * Sleep durations are in milliseconds. totalDuration is the reference total passed in, which
     * counts as 100% of the duration bar; it is not the sum of the three phases.
     */
    private long deepTotalDuration, lightTotalDuration, awakeTotalDuration, totalDuration;

    //Horas de actividad
    private CardView standingHoursCV;
    private TextView standingHoursTV;
    private Integer standingHours;

    //Medallas
    private ImageView medalIV;
    private TextView medalTV, medalsTodayTV;

    //Modelo
    private TextView modelTV;

    //Entrenamientos
    private LinearLayout trainigsLL;
    /**
     * The medal count sets both the number shown and whether the medal row is drawn in its off or
     * on colours.
     */
    private Integer totalMedals;

    //Pasos
    private ImageView stepIV;
    private TextView stepTotalTV, stepTV, stepTrainingTV;
    private Integer stepTotal;
    private Integer step;
    private Integer stepTraining;
    private ProgressBar stepPB;

    //Calorias
    private ImageView calorieIV;
    private TextView calorieTotalTV, calorieTV, calorieTrainingTV;
    private Double calorieTotal;
    private Double calorie;
    private Double calorieTraining;
    private ProgressBar caloriePB;

    //Distancia
    private ImageView distanceIV;
    private TextView distanceTotalTV, distanceTV, distanceTrainingTV;
    private Double distanceTotal;
    private Double distance;
    private Double distanceTraining;
    private ProgressBar distancePB;

    /**
     * Today's stored record of sessions. It stays null when the repository has no record or when
     * date parsing fails in onCreate.
     */
    private SportDay sportDay = null;

    private Button photoB;

    private EditText shareET;

    /**
     * Every boxed field starts at zero, so updateUI can unbox and compare them even when onCreate
     * found no arguments.
     */
    public  TodayShareFragment(){
        fatigueMed = 0;
        fatigueMin = 0;
        cardioMed = 0;
        cardioMax = 0;
        totalDuration = 0L;
        deepTotalDuration = 0L;
        lightTotalDuration = 0L;
        awakeTotalDuration = 0L;
        standingHours = 0;
        totalMedals = 0;
        stepTotal = 0;
        calorieTotal = 0.0;
        distanceTotal = 0.0;
        step = 0;
        stepTraining = 0;
        calorie = 0.0;
        calorieTraining = 0.0;
        distance = 0.0;
        distanceTraining = 0.0;
    }

    /**
     * Only the title is set here. The figures must be supplied with setArguments using the keys
     * read in onCreate; otherwise onCreate backs out of the screen.
     */
    public static TodayShareFragment newInstance(){
        TodayShareFragment todayShareFragment = new TodayShareFragment();
        todayShareFragment.setTitle(App.getInstance().getString(R.string.TITLE_share));
        return todayShareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle params = getArguments();
        try {
            // The lookup runs before the arguments are checked. A ParseException from the date
            // conversion skips reading the arguments too, so sportDay stays null and every figure
            // keeps its zero default.
            sportDay = EntityManager.getInstance().sportDayRepository.getSportDay(AppManager.getInstance().realm, DateUtil.getDate(Calendar.getInstance().getTime()));
            if (params != null) {
                fatigueMed = params.getInt("shareTodayAverageFatigue");
                fatigueMin = params.getInt("shareTodayMinFatigue");
                cardioMed = params.getInt("shareTodayAverageCardio");
                cardioMax = params.getInt("shareTodayMaxCardio");
                deepTotalDuration = params.getLong("shareTodaySleepDeepDuration");
                lightTotalDuration = params.getLong("shareTodaySleepLightDuration");
                awakeTotalDuration = params.getLong("shareTodaySleepAwakeDuration");
                totalDuration = params.getLong("shareTodaySleepTotalDuration");
                standingHours = params.getInt("shareTodayStandingHours");
                totalMedals = params.getInt("shareTodayTotalMedals");
                stepTotal = params.getInt("shareTodayTotalSteps");
                step = params.getInt("shareTodaySteps");
                stepTraining = params.getInt("shareTodayTrainingSteps");
                calorieTotal = params.getDouble("shareTodayTotalCalories");
                calorie = params.getDouble("shareTodayCalories");
                calorieTraining = params.getDouble("shareTodayTrainingCalories");
                distanceTotal = params.getDouble("shareTodayTotalDistance");
                distance = params.getDouble("shareTodayDistance");
                distanceTraining = params.getDouble("shareTodayTrainingDistance");
            } else {
                // Without arguments the fragment pops itself, but onCreate itself still completes
                // with the zero defaults in place.
                getActivity().onBackPressed();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the host activity or earlier fragments off this
        // screen, so only the done action remains.
        menu.clear();
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.done:
                // Done renders the current card and shares it; shareView also leaves the screen
                // afterwards.
                shareView(shareLL);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view references cached here are read by updateUI in onResume, which the fragment
        // lifecycle always calls after onCreateView.
        view = inflater.inflate(R.layout.fragment_today_share, container, false);

        shareLL = view.findViewById(R.id.shareLL);
        photoIV = view.findViewById(R.id.photoIV);
        noImageIV = view.findViewById(R.id.noImageIV);

        fatigueCV = view.findViewById(R.id.fatigueCV);
        minFatigueTV = view.findViewById(R.id.minFatigueTV);
        averageFatigueTV = view.findViewById(R.id.averageFatigueTV);

        cardioCV = view.findViewById(R.id.cardioCV);
        maxCardioTV = view.findViewById(R.id.maxCardioTV);
        averageCardioTV = view.findViewById(R.id.averageCardioTV);

        //SLEEP
        sleepCV = view.findViewById(R.id.sleepCV);
        sleepAwakeTV = view.findViewById(R.id.sleepAwakeTV);
        sleepLightTV = view.findViewById(R.id.sleepLightTV);
        sleepDeepTV = view.findViewById(R.id.sleepDeepTV);
        sleepDurationTV = view.findViewById(R.id.sleepDurationTV);
        sleepDurationPB = view.findViewById(R.id.sleepDurationPB);
        sleepQualityTV = view.findViewById(R.id.sleepQualityTV);
        sleepQualityPB = view.findViewById(R.id.sleepQualityPB);

        trainigsLL = view.findViewById(R.id.trainigsLL);

        standingHoursCV = view.findViewById(R.id.standingHoursCV);
        standingHoursTV = view.findViewById(R.id.standingHoursTV);

        medalIV = view.findViewById(R.id.medalIV);
        medalTV = view.findViewById(R.id.medalTV);
        medalsTodayTV = view.findViewById(R.id.medalsTodayTV);

        //Modelo
        modelTV = view.findViewById(R.id.modelTV);

        //Movements
        stepIV = view.findViewById(R.id.stepIV);
        stepTotalTV = view.findViewById(R.id.stepTotalTV);
        stepTV = view.findViewById(R.id.stepTV);
        stepTrainingTV = view.findViewById(R.id.stepTrainingTV);
        stepPB = view.findViewById(R.id.stepPB);

        calorieIV = view.findViewById(R.id.calorieIV);
        calorieTotalTV = view.findViewById(R.id.calorieTotalTV);
        calorieTV = view.findViewById(R.id.calorieTV);
        calorieTrainingTV = view.findViewById(R.id.calorieTrainingTV);
        caloriePB = view.findViewById(R.id.caloriePB);

        distanceIV = view.findViewById(R.id.distanceIV);
        distanceTotalTV = view.findViewById(R.id.distanceTotalTV);
        distanceTV = view.findViewById(R.id.distanceTV);
        distanceTrainingTV = view.findViewById(R.id.distanceTrainingTV);
        distancePB = view.findViewById(R.id.distancePB);

        photoB = view.findViewById(R.id.photoB);
        // The photo button is the only click source that onClick handles.
        photoB.setOnClickListener(this);

        shareET = view.findViewById(R.id.shareET);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photoB:
                // Only a dialog opens here. No picture flow starts until selectPicture or
                // requestTakePhoto is called.
                AppDialog.showShareTodayPhotoDialog(this);
                break;
        }
    }

    public void selectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.TEXT_select_image)), SHARE_TODAY_REQUEST_PHOTO_SELECT_IMAGE);
    }

    public void requestTakePhoto() {
        // If the camera permissions are already held, capture starts at once. Otherwise the answer
        // comes back to onRequestPermissionsResult under PERMISSIONS_REQUEST_TAKE_PHOTO, which
        // calls takePhoto when permission is granted.
        if (PermisionUtil.allPermissionGranted(getContext(), AppParameters.PERMISION_TAKE_PHOTO)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(getActivity(), AppParameters.PERMISION_TAKE_PHOTO, PERMISSIONS_REQUEST_TAKE_PHOTO);
        }
    }

    //Dentro de un intent, se cede a la camara para que tome una foto y la retorna
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //Abro la camara
        // When no app can handle the capture intent, nothing starts and the user gets no feedback.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, SHARE_TODAY_REQUEST_PHOTO_TAKE_PICTURE);  //Me espero aun resultado
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permisions, int[] grantResults) {
        // An empty grantResults, which Android delivers when a request is interrupted, is ignored,
        // so neither the camera nor the refusal toast appears.
        Boolean permissionGranted = PermisionUtil.requestPermissionResult(grantResults);

        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSIONS_REQUEST_TAKE_PHOTO:
                    if (permissionGranted) {
                        takePhoto();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.TEXT_permision_take_photo, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through and leave any earlier photo in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SHARE_TODAY_REQUEST_PHOTO_SELECT_IMAGE:
                    Bitmap bitmap;
                    Uri uri = data.getData();

                    try {
                        // Opening the URI read-only through the content resolver works for content
                        // URIs from any provider, not only file paths. A null descriptor skips the
                        // update without a message.
                        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
                        if (parcelFileDescriptor != null) {
                            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                            // The bitmap is already fully decoded at this point, so closing the
                            // descriptor does not affect what is shown.
                            parcelFileDescriptor.close();
                            photoIV.setImageBitmap(bitmap);
                            // Showing the photo and hiding the placeholder together keeps only one
                            // of the two header images visible; the camera branch does the same.
                            photoIV.setVisibility(View.VISIBLE);
                            noImageIV.setVisibility(View.GONE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case SHARE_TODAY_REQUEST_PHOTO_TAKE_PICTURE:
                    // The camera was given no output URI, so the captured image comes back in the
                    // intent extras rather than as a file.
                    Bundle extras = data.getExtras();
                    Bitmap imageTaken = (Bitmap) extras.get("data");    //Las fotos se devuelven en low quality
                    photoIV.setImageBitmap(imageTaken);
                    photoIV.setVisibility(View.VISIBLE);
                    noImageIV.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole card is rebuilt on every resume, for example after returning from the gallery
        // or the camera, always from the fields set in onCreate.
        updateUI();
    }

    /**
     * Each section is driven only by fields, and zero means there is no data. The fatigue, cardio
     * and standing-hours cards are then removed with GONE, and medals, steps, calories and
     * distance switch to grey or "off" artwork.
     */
    private void updateUI(){
        if (fatigueMin == 0 && fatigueMed == 0) {    //No se muestra nada si no se capta fatiga correctamente
            fatigueCV.setVisibility(View.GONE);
        } else {
            fatigueCV.setVisibility(View.VISIBLE);
            averageFatigueTV.setText(String.format(Locale.getDefault(),"%d", fatigueMed));
            minFatigueTV.setText(String.format(Locale.getDefault(),"%d", fatigueMin));
        }

        if (cardioMax == 0 && cardioMed == 0) {    //No se muestra nada si no se capta cardio correctamente
            cardioCV.setVisibility(View.GONE);
        } else {
            cardioCV.setVisibility(View.VISIBLE);
            averageCardioTV.setText(String.format(Locale.getDefault(),"%d", cardioMed));
            maxCardioTV.setText(String.format(Locale.getDefault(),"%d", cardioMax));
        }

        // This local sum of the three phases shadows the field of the same name. The field, read
        // as this.totalDuration, stays the reference total used by the bar below.
        long totalDuration = deepTotalDuration + lightTotalDuration + awakeTotalDuration;

        if (totalDuration != 0) {
            sleepCV.setVisibility(View.VISIBLE);

            // Each duration is shown as hours:minutes. For example, 5400000 ms gives 1 hour and 90
            // % 60 = 30 minutes, shown as "1:30".
            sleepDeepTV.setText(String.format(Locale.getDefault(),"%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(deepTotalDuration),
                    TimeUnit.MILLISECONDS.toMinutes(deepTotalDuration) % TimeUnit.HOURS.toMinutes(1)));

            sleepLightTV.setText(String.format(Locale.getDefault(),"%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(lightTotalDuration),
                    TimeUnit.MILLISECONDS.toMinutes(lightTotalDuration) % TimeUnit.HOURS.toMinutes(1)));

            sleepAwakeTV.setText(String.format(Locale.getDefault(),"%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(awakeTotalDuration),
                    TimeUnit.MILLISECONDS.toMinutes(awakeTotalDuration) % TimeUnit.HOURS.toMinutes(1)));

            sleepDurationTV.setText(String.format(Locale.getDefault(),"%d:%02d",
                    TimeUnit.MILLISECONDS.toHours(totalDuration),
                    TimeUnit.MILLISECONDS.toMinutes(totalDuration) % TimeUnit.HOURS.toMinutes(1)));

            sleepDurationPB.setMax(100);
            // Example: phases summing to 6 h against a passed total of 8 h give
            // 21600000*100/28800000 = 75. Multiplying before dividing keeps integer precision, and
            // a zero reference total shows an empty bar.
            sleepDurationPB.setProgress(this.totalDuration != 0 ? (int) (totalDuration*100/this.totalDuration) : 0);

            // Quality is derived from the three phase durations, shown with two decimals and a
            // percent sign, and cast to int for the bar. For example, 82.7 fills 82 steps.
            double quality = AppUtil.getQualityPercentage(deepTotalDuration, lightTotalDuration, awakeTotalDuration);
            sleepQualityTV.setText(String.format(Locale.getDefault(),"%.2f%%", quality));

            sleepQualityPB.setMax(100);
            sleepQualityPB.setProgress((int) quality);
        } else {
            // INVISIBLE rather than GONE keeps the card's space in the layout when there is no
            // sleep data.
            sleepCV.setVisibility(View.INVISIBLE);
        }

        if (standingHours == 0) {    //No se muestra nada si no hay horas de actividad
            standingHoursCV.setVisibility(View.GONE);
        } else {
            standingHoursCV.setVisibility(View.VISIBLE);
            standingHoursTV.setText(String.format(Locale.getDefault(),"%d", standingHours));
        }

        // With zero medals, the label, the count and the icon all switch to their greyed or "off"
        // variants.
        medalsTodayTV.setTextColor(ContextCompat.getColor(getContext(), totalMedals == 0 ? R.color.greyLight2 : R.color.purple));
        medalTV.setTextColor(ContextCompat.getColor(getContext(), totalMedals == 0 ? R.color.greyLight2 : R.color.greyMed1));
        medalTV.setText(String.valueOf(totalMedals));
        medalIV.setImageDrawable(ContextCompat.getDrawable(getContext(), totalMedals == 0 ? R.drawable.ic_movimiento_medalla_off : R.drawable.ic_medalla_purple_s));


        // Clearing the rows first stops repeated resumes from stacking duplicate training rows.
        trainigsLL.removeAllViews();

        if (sportDay != null && sportDay.getNotDeletedSportDetails().size() != 0) {
            // Only finished sessions, those with an endDate, are listed, oldest start first. The
            // size check above counts the unfiltered list of sessions that are not deleted.
            for (SportDetail sportDetail : sportDay.getNotDeletedSportDetails().where().isNotNull("endDate").findAll().sort("startDate", Sort.ASCENDING)) {
                // The constructor inflates a row and appends it to trainigsLL. The setters below
                // write into that row's views, not into the TrainingView object.
                TrainingView trainingView = new TrainingView(trainigsLL);
                // Sport types are 1-based, so type 1 maps to SPORTS index 0. A type outside the
                // list's range throws IndexOutOfBoundsException.
                Sport sport = Sport.SPORTS.get(sportDetail.getSportType()-1);

                trainingView.setSportImage(ContextCompat.getDrawable(getContext(), sport.getImage()));

                // Each row shows only the first measurement that is present, checked in this
                // order: count, distance, duration, calories.
                if (sportDetail.getCount() != null) {
                    trainingView.setUnitImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeticiones_on));
                    trainingView.setMeasurementUnit(getString(R.string.TV_repetitions));
                    trainingView.setTrainingValue(String.format(Locale.getDefault(), "%d", sportDetail.getCount()));
                    trainingView.setMeasurementUnitTVColor(ContextCompat.getColor(getContext(), R.color.blue));
                } else if (sportDetail.getDistance() != null) {
                    trainingView.setUnitImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_distancia_on));
                    trainingView.setMeasurementUnit(getString(R.string.TV_distance_unit));
                    // Distance is stored in hundredths. For example, 1234 is shown as "12.34".
                    trainingView.setTrainingValue(String.format(Locale.getDefault(), "%.2f", sportDetail.getDistance()/100.0));
                    trainingView.setMeasurementUnitTVColor(ContextCompat.getColor(getContext(), R.color.pink));
                }else if (sportDetail.getDuration() != null) {
                    trainingView.setUnitImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_sueno_duracion));
                    trainingView.setMeasurementUnit(getString(R.string.TV_duration));
                    // Duration is shown as hours´minutes. For example, 5400000 ms becomes "1´30".
                    trainingView.setTrainingValue(String.format(Locale.getDefault(), "%d\u00b4%02d",
                            TimeUnit.MILLISECONDS.toHours(sportDetail.getDuration()),
                            TimeUnit.MILLISECONDS.toMinutes(sportDetail.getDuration()) % TimeUnit.HOURS.toMinutes(1)));
                    trainingView.setMeasurementUnitTVColor(ContextCompat.getColor(getContext(), R.color.green));
                }else if (sportDetail.getCalories() != null) {
                    trainingView.setUnitImage(ContextCompat.getDrawable(getContext(), R.drawable.ic_movimiento_cal_on));
                    trainingView.setMeasurementUnit(getString(R.string.TV_calories));
                    trainingView.setTrainingValue(String.format(Locale.getDefault(), "%.2f", sportDetail.getCalories()/100.0));
                    trainingView.setMeasurementUnitTVColor(ContextCompat.getColor(getContext(), R.color.orange));
                } else {
                    // The TrainingView itself is not in the layout, so the row its constructor
                    // just appended, which is the last child, is hidden directly.
                    trainingView.setVisibility(View.GONE);
                    trainigsLL.getChildAt(trainigsLL.getChildCount() - 1).setVisibility(View.GONE);
                }
            }
        }

        // The footer shows the share caption followed by the app hashtag, the same hashtag that
        // shareView adds to the message.
        modelTV.setText(String.format("%s %s", getString(R.string.TEXT_today_share), getResources().getString(R.string.app_hashtag)));

        // Math.max clamps negative totals to zero. The icon and colours of the steps row depend on
        // the total, not on the non-training steps.
        stepTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0, stepTotal)));

        stepIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0, stepTotal) == 0 ? R.drawable.ic_movimiento_pasos_off : R.drawable.ic_movimiento_pasos_on));
        stepTV.setText(StringUtil.getFormatedNumber(Math.max(0, step)));
        stepTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, stepTotal) == 0 ? R.color.greyLight2 : R.color.blue));

        // The training figures are shown without clamping to zero.
        stepTrainingTV.setText(StringUtil.getFormatedNumber(stepTraining));
        stepTrainingTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, stepTotal) == 0 ? R.color.greyLight2 : R.color.yellow2));

        // The bar's maximum is the total and its progress is the non-training steps; for example,
        // 6000 of 8000 fills 75%. A different progress drawable is used whenever step is nonzero.
        stepPB.setMax(stepTotal);
        stepPB.setProgress(Math.max(0, step));
        stepPB.setProgressDrawable(ContextCompat.getDrawable(getContext(), step != 0 ? R.drawable.progress_bar_step_movements_training : R.drawable.progress_bar_steps));

        calorieTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0.0, calorieTotal)));
        calorieIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0.0, calorieTotal) == 0 ? R.drawable.ic_movimiento_cal_off : R.drawable.ic_movimiento_cal_on));
        calorieTV.setText(StringUtil.getFormatedNumber(Math.max(0.0, calorie)));
        calorieTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, calorieTotal) == 0 ? R.color.greyLight2 : R.color.orange));

        calorieTrainingTV.setText(StringUtil.getFormatedNumber(calorieTraining));
        calorieTrainingTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0, calorieTotal) == 0 ? R.color.greyLight2 : R.color.yellow2));

        // intValue truncates the total, so 250.9 calories gives a maximum of 250.
        caloriePB.setMax(calorieTotal.intValue());
        caloriePB.setProgress((int)Math.max(0, calorie));
        caloriePB.setProgressDrawable(ContextCompat.getDrawable(getContext(), calorie != 0 ? R.drawable.progress_bar_calorie_movements_training : R.drawable.progress_bar_calories));

        distanceTotalTV.setText(StringUtil.getFormatedNumber(Math.max(0.0, distanceTotal), 1));
        distanceIV.setImageDrawable(ContextCompat.getDrawable(getContext(), Math.max(0.0, distanceTotal) == 0 ? R.drawable.ic_movimiento_distancia_off : R.drawable.ic_movimiento_distancia_on));
        distanceTV.setText(StringUtil.getFormatedNumber(Math.max(0.0, distance), 1));
        distanceTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0.0, distanceTotal) == 0 ? R.color.greyLight2 : R.color.pink));

        distanceTrainingTV.setText(StringUtil.getFormatedNumber(distanceTraining, 1));
        distanceTrainingTV.setTextColor(ContextCompat.getColor(getContext(), Math.max(0.0, distanceTotal) == 0 ? R.color.greyLight2 : R.color.yellow2));

        // Distances are scaled by 100 so that two decimals survive the int conversion. For
        // example, 3.456 becomes a maximum of 345, and 2.5 becomes a progress of 250.
        distancePB.setMax((int)(distanceTotal*100));
        distancePB.setProgress((int)Math.max(0.0, distance*100));
        distancePB.setProgressDrawable(ContextCompat.getDrawable(getContext(), distance != 0 ? R.drawable.progress_bar_distance_movements_training : R.drawable.progress_bar_distance));
    }

    private void shareView(View view) {
        // shareLL must already be laid out, because createBitmap throws IllegalArgumentException
        // when its width or height is zero. The capture holds whatever the card shows at this
        // moment.
        Bitmap b = Bitmap.createBitmap(shareLL.getWidth(), shareLL.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        shareLL.draw(c);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG is encoded at quality 100 into memory, and the whole buffer is then written to
        // the file in one call.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        Uri bmpUri = null;
        try {
            // createTempFile adds a unique part to the name inside the app's external cache
            // directory, so repeated shares do not overwrite each other.
            File file = File.createTempFile("sharedImage", ".jpg", getActivity().getExternalCacheDir());
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            // The finally block closes the stream even if the write throws.
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }

            // The authority must match a FileProvider declared under the package name plus
            // ".provider" that covers the external cache path. On an IOException, bmpUri stays
            // null and only text is shared.
            bmpUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }

        String hashTag = getResources().getString(R.string.app_hashtag);
        String message = shareET.getText().toString().trim();
        // A blank field falls back to the default activity text. For example, "Great run" becomes
        // "Great run" plus a space and the hashtag.
        message = message.isEmpty() ? getResources().getString(R.string.TEXT_today_activity_share) + " " + hashTag : message + " " + hashTag;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Without the image the message is shared alone.
        shareIntent.setType(bmpUri != null ? "image/jpeg" : "text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        if (bmpUri != null) shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        // The flag gives the receiving app temporary read access to the content URI of the image.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.TEXT_send_with)));
        // The screen closes right after the chooser is launched; the chooser and the target app
        // carry on independently.
        getActivity().onBackPressed();
    }

    /**
     * Holds the views of one inflated training row so that updateUI can fill it in with plain
     * setters.
     */
    private class TrainingView extends CardView {
        private ImageView sportIV, measurementUnitIV;
        private TextView trainingValueTV, measurementUnitTV;

        public TrainingView(ViewGroup vg) {
            super(vg.getContext());

            // Passing vg with attach set to false gives the row its parent's layout params without
            // adding it yet; it is added on the next line.
            View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.list_line_share_today_training, vg, false);

            sportIV = inflatedView.findViewById(R.id.sportIV);
            measurementUnitIV = inflatedView.findViewById(R.id.measurementUnitIV);
            trainingValueTV = inflatedView.findViewById(R.id.trainingValueTV);
            measurementUnitTV = inflatedView.findViewById(R.id.measurementUnitTV);

            vg.addView(inflatedView);
            // Only the inflated row stays in vg; this object serves purely as the holder of the
            // row's view references.
            vg.removeView(this);
        }

        public void setSportImage(Drawable image) {
            sportIV.setImageDrawable(image);
        }

        public void setUnitImage(Drawable image) {
            measurementUnitIV.setImageDrawable(image);
        }

        public void setTrainingValue(String trainingValue) {
            trainingValueTV.setText(trainingValue);
        }

        public void setMeasurementUnit(String measurementUnit) {
            measurementUnitTV.setText(measurementUnit);
        }

        /**
         * Expects a resolved colour int, not a resource ID; every caller passes the result of
         * ContextCompat.getColor.
         */
        public void setMeasurementUnitTVColor(int color) {
            measurementUnitTV.setTextColor(color);
        }
    }
}
