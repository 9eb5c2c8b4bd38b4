/*
 * Builds one parameterized Robolectric case per XML file in src/main/res/layout, pairing each
 * layout name with the id:Type entries parsed from the LOOKUPS text block, then inflates that
 * layout under the app theme and checks each listed id. layouts() parses and pairs, and the runner
 * passes each pair into the constructor. The test turns names into resource ids through reflection
 * on R.layout and R.id, and type() turns each simple class name into a Class by trying the
 * PACKAGES prefixes in order. Layouts without an entry are still inflated, so every layout file
 * must at least inflate.
 */
package com.mivivio.watches;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Inflates every layout of src/main/res/layout and finds in it each view the code looks up there, with the type the
 * code casts it to, so a missing or mistyped view fails.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Each layout (at a line start) with the ids the code looks up in it and their types (continued on indented lines). */
    private static final String LOOKUPS = """
            activity_gdpr gdprFL:View
            activity_main mainFL:View navigationBNV:BottomNavigationView
            activity_start startFL:View
            activity_test testFL:View
            activity_youtube player:YouTubePlayerView
            child_fragment_historic_month_movement_list monthMovementRV:RecyclerView
            child_fragment_historic_month_training_list monthTrainingRV:RecyclerView
            dialog_connect messageTV:TextView closeIV:View newConnectionB:View
            dialog_connection
                closeIV:View connectingIV:ImageView sugestionsTV:View connectedIV:ImageView download_installB:Button
            dialog_date_picker
                titleTV:TextView dp:DatePicker buttonsLL:View firstButtonTV:TextView secondButtonTV:TextView
            dialog_default
                messageTV:TextView titleLL:View titleTV:TextView buttonsLL:View firstButtonTV:TextView
                secondButtonTV:TextView
            dialog_firmware_download
                bytesCounterTV:TextView percentageTV:TextView downloadPB:ProgressBar cancelTV:TextView
            dialog_firmware_install percentageTV:TextView installPB:ProgressBar
            dialog_historic_month_movement_info download_installB:View
            dialog_historic_month_training_info download_installB:View
            dialog_how_scan_code download_installB:View
            dialog_init startB:View
            dialog_lets_move download_installB:View
            dialog_list titleTV:TextView dialogLV:ListView firstButtonTV:TextView secondButtonTV:TextView
            dialog_new_firmware_version_notes_info notesTV:TextView download_installB:View
            dialog_number_picker
                titleTV:TextView np:CNumberPicker buttonsLL:View firstButtonTV:TextView secondButtonTV:TextView
            dialog_remember_password_check_email download_installB:Button
            dialog_sending_background percentageTV:TextView installPB:ProgressBar
            dialog_sleep_quality download_installB:View
            dialog_tutorial_coming_soon closeIV:View
            dialog_where_is_code lostCodeLL:View download_installB:View
            fragment_alarm
                alarmsLL:LinearLayout nameET:EditText hourTP:TimePicker repeatLL:LinearLayout modeRG:RadioGroup
                typeCV:CardView typeRL:RelativeLayout saveIV:ImageView soundRB:RadioButton vibrationRB:RadioButton
                bothRB:RadioButton
            fragment_alarm_edit
                nameET:EditText hourTP:TimePicker repeatLL:LinearLayout modeRG:RadioGroup typeCV:CardView
                typeRL:RelativeLayout soundRB:RadioButton vibrationRB:RadioButton bothRB:RadioButton
            fragment_alert_setting
                distanceCV:CardView disconnectionSW:SwitchCompat distanceSW:SwitchCompat rangeNP:NumberPicker
                sizeNP:NumberPicker calibrateB:Button
            fragment_auto_cardio
                activatedS:Switch intervalSB:AppCompatSeekBar intervalTV:TextView intervalMeasureTV:TextView
                startCV:CardView startHourNP:NumberPicker startMinuteNP:NumberPicker endCV:CardView
                endHourNP:NumberPicker endMinuteNP:NumberPicker
            fragment_camera previewFL:FrameLayout buttonsLL:RelativeLayout cancelB:View download_installB:View
            fragment_change_alert typeNP:NumberPicker
            fragment_crop cropImageView:CropImageView
            fragment_custom_display
                displayTypeNP:NumberPicker displayIV:ImageView upperDisplayZoneLL:LinearLayout
                upperAboveTimeIV:ImageView upperTimeIV:ImageView upperBellowTimeIV:ImageView
                lowerDisplayZoneLL:LinearLayout lowerAboveTimeIV:ImageView lowerTimeIV:ImageView
                lowerBellowTimeIV:ImageView customLL:LinearLayout customCV:CardView timePositionRG:RadioGroup
                upperRB:RadioButton lowerRB:RadioButton aboveTimeNP:NumberPicker bellowTimeNP:NumberPicker
                colorRG:RadioGroup colorsHSV:HorizontalScrollView movementLeftScrollControllFL:FrameLayout
                movementRightScrollControllFL:FrameLayout selectImageB:Button defaultImageB:Button
                color1RB:RadioButton color2RB:RadioButton color3RB:RadioButton color4RB:RadioButton
                color5RB:RadioButton color6RB:RadioButton color7RB:RadioButton color8RB:RadioButton
                color9RB:RadioButton color10RB:RadioButton color11RB:RadioButton color12RB:RadioButton
                color13RB:RadioButton color14RB:RadioButton color15RB:RadioButton
            fragment_device
                syncPB:ProgressBar newConnectionCV:CardView newConnectionB:Button connectionStateCV:CardView
                deviceNameTV:TextView connectionStateIV:ImageView connectionStateTV:TextView connectB:Button
                disconnectB:Button unlinkB:Button noPreviousDeviceCV:CardView previousDeviceCV:CardView
                previousDeviceLL:LinearLayout noSettingsCV:CardView settingsCV:CardView notificationLL:LinearLayout
                findLL:LinearLayout alertLL:LinearLayout changeColorLL:LinearLayout sportsLL:LinearLayout
                cameraLL:LinearLayout alarmLL:LinearLayout changeAlertLL:LinearLayout scheduleLL:LinearLayout
                sedentaryLL:LinearLayout sedentarySwitchLL:LinearLayout sedentaryS:Switch sleepRangeLL:LinearLayout
                sleepModeLL:LinearLayout sleepS:Switch autoCardioLL:LinearLayout noDisturbLL:LinearLayout
                gestureLL:LinearLayout gestureSwitchLL:LinearLayout gestureS:Switch customDisplayLL:LinearLayout
                menstrualCycleLL:LinearLayout resetLL:LinearLayout fotaLL:LinearLayout
                newFirmwareIndicatorIV:ImageView
            fragment_device_enter_code checkCodeB:Button codeET:EditText lostCodeLL:LinearLayout
            fragment_device_list scannedDevicesLV:ListView
            fragment_device_scan barcode_scanner:CompoundBarcodeView
            fragment_device_scan_info scanB:Button whereIsCodeLL:LinearLayout howScanCodeLL:LinearLayout
            fragment_device_select_model selectModelB:Button otherDeviceLL:LinearLayout
            fragment_device_select_model_list selectmodelGV:GridView
            fragment_ecg_detail nameTV:TextView dateTV:TextView ecgLC:LineChart
            fragment_fota currentVersionCV:CardView versionTV:TextView stateLL:LinearLayout stateTV:TextView
                upgradeLL:LinearLayout newVersionTV:TextView newVersionDateTV:TextView newVersionNotesTV:TextView
                showMoreB:Button newVersionSizeTV:TextView download_installB:Button
            fragment_gdpr gdprTV:TextView gdprLinkTV:TextView acceptpB:Button gdprCB:CheckBox
            fragment_gesture activatedS:Switch allDayS:Switch startCV:CardView startHourNP:NumberPicker
                startMinuteNP:NumberPicker endCV:CardView endHourNP:NumberPicker endMinuteNP:NumberPicker
            fragment_historic_day
                syncPB:ProgressBar beforeIV:ImageView dateTV:TextView afterIV:ImageView weekLL:LinearLayout
                monthLL:LinearLayout historicDaySV:ScrollView stepIV:ImageView stepTotalTV:TextView
                stepPB:ProgressBar stepTV:TextView stepTrainingTV:TextView stepGoalTV:TextView stepGoalIV:ImageView
                stepCompletedGoalTV:TextView calorieIV:ImageView calorieTotalTV:TextView caloriePB:ProgressBar
                calorieTV:TextView calorieTrainingTV:TextView calorieGoalTV:TextView calorieGoalIV:ImageView
                calorieCompletedGoalTV:TextView distanceIV:ImageView distanceTotalTV:TextView distancePB:ProgressBar
                distanceTV:TextView distanceTrainingTV:TextView distanceGoalTV:TextView distanceGoalIV:ImageView
                distanceCompletedGoalTV:TextView standingHourCV:CardView standingHourIV:ImageView
                standingHourTotalTV:TextView standingHourPB:ProgressBar standingHourTV:TextView
                standingHourTrainingTV:TextView standingHourGoalTV:TextView standingHourGoalIV:ImageView
                standingHourCompletedGoalTV:TextView sportLL:LinearLayout noSportDetailCV:CardView
                sportDetailLL:LinearLayout dayCardioLL:LinearLayout cardioDataLL:LinearLayout cardioBC:BarChart
                cardioMedTV:TextView cardioMedIV:ImageView cardioMaxTV:TextView cardioMaxIV:ImageView
                fatigueLL:LinearLayout fatigueBC:BarChart fatigueMinTV:TextView fatigueMinIV:ImageView
                fatigueMedTV:TextView fatigueMedIV:ImageView ecgLL:LinearLayout sleepLL:LinearLayout
                sleepAwakeLL:LinearLayout sleepLightLL:LinearLayout sleepDeepLL:LinearLayout
                sleepChangeRangeIV:ImageView sleepDurationIV:ImageView sleepQualityIV:ImageView
                sleepAwakeTV:TextView sleepLightTV:TextView sleepDeepTV:TextView sleepCHR:CHalfRing
                startHourTV:TextView endHourTV:TextView sleepDurationTV:TextView sleepDurationPB:ProgressBar
                sleepQualityTV:TextView sleepQualityPB:ProgressBar qualityInfoIV:ImageView
            fragment_historic_month
                syncPB:ProgressBar dayLL:LinearLayout weekLL:LinearLayout dateTV:TextView monthVP:ViewPager
            fragment_historic_training_list trainingsRV:RecyclerView
            fragment_historic_week
                syncPB:ProgressBar beforeIV:ImageView dateTV:TextView afterIV:ImageView dayLL:LinearLayout
                monthLL:LinearLayout historicWeekSV:ScrollView movementFL:FrameLayout stepCV:CardView
                calorieCV:CardView distanceCV:CardView standingHourCV:CardView movementHSV:HorizontalScrollView
                movementLeftScrollControllFL:FrameLayout movementRightScrollControllFL:FrameLayout stepTV:TextView
                calorieTV:TextView distanceTV:TextView standingHourTV:TextView movementLL:LinearLayout
                stepTV2:TextView calorieTV2:TextView distanceTV2:TextView weekStepBC:BarChart weekCalorieBC:BarChart
                weekDistanceBC:BarChart weekStandingHourCV:CardView weekStandingHourBC:BarChart
                stepGoalCompletionTV:TextView calorieGoalCompletionTV:TextView distanceGoalCompletionTV:TextView
                standingHourGoalCompletionTV:TextView sportLL:LinearLayout trainingsRV:RecyclerView
                sportLeftScrollControllFL:FrameLayout sportRightScrollControllFL:FrameLayout
                cardioDataLL:LinearLayout cardioCV:CardView cardioBC:BarChart fatigueCV:CardView fatigueBC:BarChart
                sleepLL:LinearLayout sleepAwakeTV:TextView sleepLightTV:TextView sleepDeepTV:TextView
                sleepBC:BarChart sleepDurationTV:TextView sleepQualityTV:TextView
            fragment_map
                mapLegendLL:LinearLayout mapContentFL:FrameLayout mapTypeIV:ImageView downloadIV:ImageView
                mapTypeLL:LinearLayout mapTypeRoadLL:LinearLayout mapTypeRoadTV:TextView
                mapTypeSateliteLL:LinearLayout mapTypeSateliteTV:TextView mapTypeHybridLL:LinearLayout
                mapTypeHybridTV:TextView
            fragment_menstrual_cycle
                activatedS:Switch periodDurationNP:NumberPicker cycleDurationNP:NumberPicker lastPeriodDP:DatePicker
                periodDaysInAdvanceNP:NumberPicker ovulationDaysInAdvanceNP:NumberPicker hourNP:NumberPicker
                minuteNP:NumberPicker
            fragment_more
                tutorialLL:LinearLayout faqLL:LinearLayout ticketLL:LinearLayout legalNoticesLL:LinearLayout
                versionLL:LinearLayout serverTV:TextView serverPB:ProgressBar
            fragment_no_disturb
                activatedS:Switch startHourNP:NumberPicker startMinuteNP:NumberPicker endHourNP:NumberPicker
                endMinuteNP:NumberPicker
            fragment_notification_app_list appsLV:ListView
            fragment_profile
                photoRL:RelativeLayout photoCIV:CircleImageView nameET:EditText surnameET:EditText emailET:EditText
                addressET:EditText zipCodeET:EditText cityET:EditText change_passwordB:Button logOutB:Button
                syncronizeB:Button genderRG:RadioGroup manRB:RadioButton womanRB:RadioButton
                like_sportsRG:RadioGroup like_sports_0_RB:RadioButton like_sports_1_RB:RadioButton
                like_sports_2_RB:RadioButton company_sportsRG:RadioGroup company_sports_0_RB:RadioButton
                company_sports_1_RB:RadioButton company_sports_2_RB:RadioButton company_sports_3_RB:RadioButton
                food_sportsRG:RadioGroup food_sports_0_RB:RadioButton food_sports_1_RB:RadioButton
                food_sports_2_RB:RadioButton birthDateLL:LinearLayout weightLL:LinearLayout heightLL:LinearLayout
                birthDateTV:TextView weightTV:TextView heightTV:TextView provinceTV:TextView stepsTV:TextView
                caloriesTV:TextView distanciaTV:TextView sport_daysSB:AppCompatSeekBar stepsSB:AppCompatSeekBar
                caloriesSB:AppCompatSeekBar distanciaSB:AppCompatSeekBar infoIV:ImageView easyTB:ToggleButton
                intermediateTB:ToggleButton hardTB:ToggleButton synchronizationsLL:LinearLayout
                showRequestsLL:LinearLayout newsletterCB:CheckBox
            fragment_profile_change_password
                passwordET:EditText repeatPasswordET:EditText newPasswordET:EditText
            fragment_schedule
                eventsRV:RecyclerView saveIV:ImageView dateDP:DatePicker hourTP:TimePicker event_nameET:EditText
            fragment_schedule_edit dateDP:DatePicker hourTP:TimePicker event_nameET:EditText
            fragment_sedentary_reminder
                activatedS:Switch intervalCV:CardView intervalSB:AppCompatSeekBar intervalTV:TextView
                startCV:CardView startHourNP:NumberPicker startMinuteNP:NumberPicker endCV:CardView
                endHourNP:NumberPicker endMinuteNP:NumberPicker repeatCV:CardView repeatLL:LinearLayout
            fragment_sleep_range startTP:TimePicker endTP:TimePicker
            fragment_sport_detail shareSV:ScrollView sportIV:ImageView sportNameTV:TextView dateTV:TextView
                dailyCombaMessageCV:CardView goalLL:LinearLayout goalTV:TextView goalTypeTV:TextView
                stepLL:LinearLayout stepTV:TextView calorieLL:LinearLayout calorieTV:TextView
                distanceLL:LinearLayout distanceTV:TextView repetitionLL:LinearLayout repetitionTV:TextView
                durationLL:LinearLayout durationTV:TextView completedGoalLL:LinearLayout completedGoalTV:TextView
                speedLL:LinearLayout max_speedLL:LinearLayout speedMedIV:ImageView speedMaxTV:TextView
                speedMedTV:TextView speedMedHeaderTV:TextView speedMedFooterTV:TextView paceLL:LinearLayout
                max_paceLL:LinearLayout paceMedIV:ImageView paceMaxTV:TextView paceMedTV:TextView
                paceMedHeaderTV:TextView paceMedFooterTV:TextView mapLL:LinearLayout mapLegendLL:LinearLayout
                mapContentFL:FrameLayout cardioDataLL:LinearLayout cardioMaxTV:TextView cardioMedTV:TextView
                highLL:LinearLayout highMaxTV:TextView highMinTV:TextView highUnevennessTV:TextView
                speedLC:LineChart paceLC:LineChart cardioCC:CombinedChart highLC:LineChart
            fragment_sport_list sportsRV:RecyclerView
            fragment_start enterB:Button registerB:Button
            fragment_start_login
                emailACET:AutoCompleteTextView passwordET:EditText forget_passTV:TextView enterB:Button
                rememberCB:CheckBox
            fragment_start_register
                emailACET:EditText passwordET:EditText termsCB:CheckBox termsTV:TextView newsletterCB:CheckBox
                newsletterTV:TextView registerB:Button
            fragment_start_remember_password emailACET:EditText rememberB:Button
            fragment_support listLL:LinearLayout noTicketCV:CardView noTicketTV:TextView supportLV:ListView
            fragment_support_article articleWV:WebView articleTV:TextView
            fragment_support_category articleLV:ListView
            fragment_support_ticket
                arrowIV:ImageView statusIV:ImageView statusTV:TextView dateTV:TextView hourTV:TextView
                subjectTV:TextView commentET:EditText commentSendB:ImageButton commentLV:ListView
            fragment_support_ticket_new subjectET:EditText descriptionET:EditText sendTicketB:Button
            fragment_test_1 skipTV:TextView sport_daysSB:SeekBar nextB:Button
            fragment_test_2 like_sportsRG:RadioGroup skipTV:TextView nextB:Button like_sports_0_RB:RadioButton
                like_sports_1_RB:RadioButton like_sports_2_RB:RadioButton
            fragment_test_3
                company_sportsRG:RadioGroup skipTV:TextView nextB:Button company_sports_0_RB:RadioButton
                company_sports_1_RB:RadioButton company_sports_2_RB:RadioButton company_sports_3_RB:RadioButton
            fragment_test_4 food_sportsRG:RadioGroup skipTV:TextView startB:Button food_sports_0_RB:RadioButton
                food_sports_1_RB:RadioButton food_sports_2_RB:RadioButton
            fragment_today shareNSV:NestedScrollView SRL:SwipeRefreshLayout dateTV:TextView syncPB:ProgressBar
                tutorialHelpLL:LinearLayout tutorialHelpCloseIV:ImageView tutorialHelpB:Button
                movementFL:FrameLayout standingHourGoalIV:ImageView standingHourGoalCR:CRing
                standingHourGoalTV:TextView standingHourGoalFooterTV:TextView goalsCV:CardView setGoalsCV:CardView
                stepsGoalIV:ImageView stepsGoalCR:CRing stepGoalTV:TextView stepGoalFooterTV:TextView
                caloriesGoalIV:ImageView caloriesGoalCR:CRing calorieGoalTV:TextView calorieGoalFooterTV:TextView
                distanceGoalIV:ImageView distanceGoalCR:CRing distanceGoalTV:TextView distanceGoalFooterTV:TextView
                noStandingHourDeviceCV:CardView noStandingHourDeviceCloseIV:ImageView
                noStandingHourDeviceInterestedB:Button sportLL:LinearLayout noSportDetailCV:CardView
                sportDetailLL:LinearLayout noTrainingDeviceCV:CardView noTrainingDeviceInterestedB:Button
                noTrainingDeviceCloseIV:ImageView cardioDataLL:LinearLayout cardioLL:LinearLayout
                cardioMedTV:TextView cardioMedIV:ImageView cardioMaxTV:TextView cardioMaxIV:ImageView
                cardioLastIV:ImageView cardioLastTV:TextView cardioReposeTV:TextView cardioLastDateTV:TextView
                cardioLastLowTV:TextView cardioLastNormalTV:TextView cardioLastAerobicTV:TextView
                cardioLastHightTV:TextView cardioLastLimitTV:TextView cardioLastLowV:View cardioLastNormalV:View
                cardioLastAerobicV:View cardioLastHightV:View cardioLastLimitV:View fatigueLL:LinearLayout
                fatigueValueTV:TextView fatigueValueIV:ImageView fatigueMinTV:TextView fatigueMinIV:ImageView
                fatigueMedTV:TextView fatigueMedIV:ImageView fatigueMedVeryBadTV:TextView fatigueMedBadTV:TextView
                fatigueMedNormalTV:TextView fatigueMedGoodTV:TextView fatigueMedVeryGoodTV:TextView
                fatigueMedVeryBadV:View fatigueMedBadV:View fatigueMedNormalV:View fatigueMedGoodV:View
                fatigueMedVeryGoodV:View ecgLL:LinearLayout noCardioDeviceCV:CardView
                noCardioDeviceInterestedB:Button noCardioDeviceCloseIV:ImageView sleepLL:LinearLayout
                sleepAwakeLL:LinearLayout sleepLightLL:LinearLayout sleepDeepLL:LinearLayout
                sleepChangeRangeIV:ImageView sleepDurationIV:ImageView sleepQualityIV:ImageView
                sleepAwakeTV:TextView sleepLightTV:TextView sleepDeepTV:TextView sleepCHR:CHalfRing
                startHourTV:TextView endHourTV:TextView sleepDurationTV:TextView sleepDurationPB:ProgressBar
                sleepQualityTV:TextView sleepQualityPB:ProgressBar qualityInfoIV:ImageView
            fragment_today_movement_standing_hours
                stepCV:CardView stepIV:ImageView stepTotalTV:TextView stepTV:TextView stepPB:ProgressBar
                stepTrainingTV:TextView stepTrainingPB:ProgressBar calorieCV:CardView calorieIV:ImageView
                calorieTotalTV:TextView calorieTV:TextView caloriePB:ProgressBar calorieTrainingTV:TextView
                calorieTrainingPB:ProgressBar distanceCV:CardView distanceIV:ImageView distanceTotalTV:TextView
                distanceTV:TextView distancePB:ProgressBar distanceTrainingTV:TextView
                distanceTrainingPB:ProgressBar standingHourCV:CardView standingHourIV:ImageView
                standingHourTotalTV:TextView standingHourTV:TextView standingHourPB:ProgressBar
                standingHourTrainingTV:TextView standingHourTrainingPB:ProgressBar movementHSV:HorizontalScrollView
                movementLeftScrollControllFL:FrameLayout movementRightScrollControllFL:FrameLayout
            fragment_today_movement_without_standing_hours
                stepCV:CardView stepIV:ImageView stepTotalTV:TextView stepTV:TextView stepPB:ProgressBar
                stepTrainingTV:TextView stepTrainingPB:ProgressBar calorieCV:CardView calorieIV:ImageView
                calorieTotalTV:TextView calorieTV:TextView caloriePB:ProgressBar calorieTrainingTV:TextView
                calorieTrainingPB:ProgressBar distanceCV:CardView distanceIV:ImageView distanceTotalTV:TextView
                distanceTV:TextView distancePB:ProgressBar distanceTrainingTV:TextView
                distanceTrainingPB:ProgressBar
            fragment_today_share
                shareLL:LinearLayout photoIV:ImageView noImageIV:ImageView fatigueCV:CardView minFatigueTV:TextView
                averageFatigueTV:TextView cardioCV:CardView maxCardioTV:TextView averageCardioTV:TextView
                sleepCV:CardView sleepAwakeTV:TextView sleepLightTV:TextView sleepDeepTV:TextView
                sleepDurationTV:TextView sleepDurationPB:ProgressBar sleepQualityTV:TextView
                sleepQualityPB:ProgressBar trainigsLL:LinearLayout standingHoursCV:CardView standingHoursTV:TextView
                medalIV:ImageView medalTV:TextView medalsTodayTV:TextView modelTV:TextView stepIV:ImageView
                stepTotalTV:TextView stepTV:TextView stepTrainingTV:TextView stepPB:ProgressBar calorieIV:ImageView
                calorieTotalTV:TextView calorieTV:TextView calorieTrainingTV:TextView caloriePB:ProgressBar
                distanceIV:ImageView distanceTotalTV:TextView distanceTV:TextView distanceTrainingTV:TextView
                distancePB:ProgressBar photoB:Button shareET:EditText
            fragment_training_share
                shareLL:LinearLayout photoIV:ImageView noImageIV:ImageView goalCV:CardView medalIV:ImageView
                goalPercentageTV:TextView goalPercentageFooterTV:TextView cardioCV:CardView maxCardioTV:TextView
                averageCardioTV:TextView speedCV:CardView speedMaxLL:LinearLayout maxSpeedTV:TextView
                averageSpeedTV:TextView paceCV:CardView paceMaxLL:LinearLayout maxPaceTV:TextView
                averagePaceTV:TextView unevenessCV:CardView maxUnevenessTV:TextView minUnevenessTV:TextView
                accumulatedUnevenessTV:TextView modelTV:TextView durationLL:LinearLayout durationTV:TextView
                repetitionsOrStepsLL:LinearLayout repetitionsOrStepsIV:ImageView repetitionsOrStepsTV:TextView
                repetitionsOrStepsFooterTV:TextView distanceLL:LinearLayout distanceTV:TextView
                calorieLL:LinearLayout calorieTV:TextView photoCV:CardView photoB:Button shareET:EditText
            fragment_tutorial tutorialLL:LinearLayout
            fragment_version versionTV:TextView
            fragment_welcome
                nameET:EditText surnameET:EditText birthDateTV:TextView manRB:RadioButton womanRB:RadioButton
                zipET:TextView weightLL:LinearLayout weightTV:TextView heightLL:LinearLayout heightTV:TextView
                registerB:Button
            grid_item_month_movement
                cellLL:LinearLayout contentLL:LinearLayout dayTV:TextView steps25V:View steps50V:View steps75V:View
                steps100V:View calories25V:View calories50V:View calories75V:View calories100V:View distance25V:View
                distance50V:View distance75V:View distance100V:View
            grid_item_month_training
                cellLL:LinearLayout dayTV:TextView trophyPositionTV:TextView trainingNumberTV:TextView
                contentRL:RelativeLayout sportIV:ImageView trophyRL:RelativeLayout trainingNumberRL:RelativeLayout
            list_item_calendar_event add_popMenuIB:ImageButton eventTV:TextView
            list_item_device_sport add_removeIB:ImageButton sportIV:ImageView sportTV:TextView dragIV:ImageView
            list_item_device_sport_header headerTV:TextView
            list_item_month_movement monthMovementGridRV:RecyclerView
            list_item_month_training monthTrainingGridRV:RecyclerView
            list_item_show_request textTV:TextView deleteIV:ImageView
            list_item_sport_detail
                sportIV:ImageView sportNameTV:TextView dateTV:TextView trophyRL:RelativeLayout
                trophyPositionTV:TextView
            list_item_week_sport
                sportIV:ImageView sportNameTV:TextView goalCompletionIV:ImageView goalCompletionTV:TextView
                trainigBC:BarChart
            list_line_alarm menuIV:ImageView nameTV:TextView activatedS:Switch
            list_line_device device_address:TextView device_name:TextView
            list_line_dialog nameTV:TextView
            list_line_ecg_detail ecgIV:ImageView nameTV:TextView dateTV:TextView arrowIV:ImageView
            list_line_notification_app iconIV:ImageView nameTV:TextView sendS:Switch
            list_line_previous_connected_device nameTV:TextView serialNumberTV:TextView deleteIV:ImageView
            list_line_share_today_training
                sportIV:ImageView measurementUnitIV:ImageView trainingValueTV:TextView measurementUnitTV:TextView
            list_line_sport_detail sportIV:ImageView sportNameTV:TextView dateTV:TextView
            list_line_support_article nameTV:TextView
            list_line_support_comment
                commentLL:LinearLayout leftSpaceV:View rightSpaceV:View commentTV:TextView dateTV:TextView
            list_line_support_request
                statusIV:ImageView statusTV:TextView dateTV:TextView hourTV:TextView subjectTV:TextView
            list_line_tutorial_lists thumbnailIV:ImageView titleTV:TextView descriptionTV:TextView
            list_line_tutorial_video thumbnailIV:ImageView titleTV:TextView descriptionTV:TextView
            model_grid_view_item nameTV:TextView imageIV:ImageView
            """;

    /**
     * Prefixes tried in order by type(); the first under which Class.forName finds the simple name
     * wins. View fails under android.widget. and loads under android.view.; AppCompatSeekBar loads
     * only under androidx.appcompat.widget.; a name found in two packages, such as Toolbar in
     * android.widget and androidx.appcompat.widget, resolves to the earlier one, so the order
     * decides which class an entry means.
     */
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "com.mivivio.watches._library.CView.", "androidx.cardview.widget.", "androidx.recyclerview.widget.",
            "androidx.viewpager.widget.", "androidx.swiperefreshlayout.widget.", "androidx.core.widget.",
            "androidx.appcompat.widget.", "com.github.mikephil.charting.charts.", "com.google.android.youtube.player.",
            "com.isseiaoki.simplecropview.", "com.journeyapps.barcodescanner.",
            "com.google.android.material.bottomnavigation."};

    /**
     * name = "{0}" labels each case with its layout name, so a failure reports which layout broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> layouts() {
        // Maps a layout name to its id:Type entries.
        Map<String, List<String>> lookups = new HashMap<>();
        // The list being filled, kept across lines so indented continuation lines extend the entry
        // above them; null until the first entry line is read.
        List<String> current = null;
        // The text block strips the indentation common to all its lines, so entry lines start at
        // column 0 and continuation lines keep four leading spaces; that leading space is what
        // tells the two apart.
        for (String line : LOOKUPS.split("\n")) {
            // Skips blank lines so they neither start an entry nor add an empty id.
            if (line.isBlank()) continue;
            // Words are split on single spaces after trimming, so entries must be separated by
            // exactly one space; a double space would yield an empty id that getField cannot find
            // in R.id.
            List<String> words = new ArrayList<>(Arrays.asList(line.trim().split(" ")));
            // An unindented line starts an entry: the first word is the layout, the rest its ids,
            // possibly none, as for dialog_connection, whose five ids all come from the next line,
            // while fragment_fota has ids on both. An indented line before any entry would find
            // current null, so the text must begin unindented; a repeated layout name replaces the
            // earlier list.
            if (!line.startsWith(" ")) lookups.put(words.get(0), current = new ArrayList<>(words.subList(1, words.size())));
            else current.addAll(words);
        }
        // One case per file in the layout directory, not per LOOKUPS entry: a layout without an
        // entry gets an empty list and is only inflated, and an entry naming no existing file
        // yields no case.
        List<Object[]> params = new ArrayList<>();
        // A relative path, resolved against the working directory, so the test expects to run from
        // the module root; list() returns null if the directory is missing, and the sort then
        // throws.
        String[] files = new File("src/main/res/layout").list();
        // File.list guarantees no order; sorting keeps the case order and names the same between
        // runs.
        Arrays.sort(files);
        for (String file : files) {
            // replace removes every ".xml", so fragment_today.xml becomes fragment_today, the name
            // both R.layout and LOOKUPS use.
            String name = file.replace(".xml", "");
            // getOrDefault falls back to an empty immutable list for layouts LOOKUPS does not
            // mention.
            params.add(new Object[]{name, lookups.getOrDefault(name, List.of())});
        }
        // Each Object[] becomes one constructor call and one run of the test, in sorted file
        // order.
        return params;
    }

    /**
     * The layout name, used both for the R.layout lookup and in every failure message.
     */
    private final String layout;
    /**
     * Its id:Type strings, e.g. "player:YouTubePlayerView" for activity_youtube.
     */
    private final List<String> ids;

    /**
     * Called by the parameterized runner with the two elements of each Object[] in order.
     */
    public ResourcesTest(String layout, List<String> ids) {
        this.layout = layout;
        this.ids = ids;
    }

    @Test
    public void inflatesWithTheViewsTheCodeLooksUp() throws Exception {
        // Inflates through a ContextThemeWrapper with R.style.AppTheme, so theme attributes the
        // layouts reference resolve against AppTheme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Reflection turns the layout name into its R.layout id; a name with no R field throws
        // NoSuchFieldException. The FrameLayout parent lets the root's layout_* attributes produce
        // layout params, while attachToRoot false returns the layout's own root without adding it
        // to that parent.
        View root = LayoutInflater.from(context).inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(context), false);
        // An empty list leaves only the inflation check.
        for (String idAndType : ids) {
            String[] parts = idAndType.split(":");
            // findViewById searches the root and its descendants, the root included. An id absent
            // from R.id throws NoSuchFieldException before the lookup, while an id defined in some
            // other layout but not in this one gives null and fails the assertion below.
            View view = root.findViewById(R.id.class.getField(parts[0]).getInt(null));
            assertNotNull(layout + " has no " + parts[0], view);
            Class<?> type = type(parts[1]);
            // isInstance accepts subclasses, so an entry typed View only checks that the id
            // exists, and a TextView entry also passes for an EditText or Button; the message
            // names the class actually inflated.
            assertTrue(layout + ": " + parts[0] + " is a " + view.getClass().getName() + ", not a " + type.getName(), type.isInstance(view));
        }
    }

    /**
     * Resolves a simple class name against each PACKAGES prefix in turn, e.g. CardView fails as
     * android.widget.CardView, android.view.CardView, android.webkit.CardView and under the custom
     * views package, then loads as androidx.cardview.widget.CardView.
     */
    private static Class<?> type(String simpleName) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                // Class.forName with one argument also initializes the class it loads, running its
                // static initializers; a ClassNotFoundException moves on to the next prefix.
                return Class.forName(p + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when no prefix matches; the exception carries the simple name and fails the
        // case, so a view type from a new package needs that package added to PACKAGES.
        throw new ClassNotFoundException(simpleName);
    }
}
