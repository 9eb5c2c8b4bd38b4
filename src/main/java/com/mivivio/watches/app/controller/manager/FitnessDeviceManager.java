/*
 * Drives a fitness watch through the shared FitnessDevice: the public methods send requests for
 * sync, bonding, scanning, settings and ECG, and the inner callback receives the replies, stores
 * them in Realm through the EntityManager repositories and broadcasts intents. A sync queues time,
 * profile, goal, current-activity and 29 daily-total requests, plus ten ECG requests when the
 * stored sku is 9604. Each daily-total or ECG reply advances the progress bar. The detail replies
 * or the tenth ECG reply then call syncEnd, which marks records definitive and triggers the API
 * post. The request side and the callbacks share the flags isSyncing, askLastDetail and
 * hasCardioData and the counters, so their order matters.
 */
package com.mivivio.watches.app.controller.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches._library.util.CalendarUtil;
import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches._library.util.SharedPreferencesUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.Customer;
import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.fitness.controller.FitnessDataCallback;
import com.mivivio.watches.fitness.controller.FitnessDevice;

import io.realm.Realm;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeSet;

public class FitnessDeviceManager {
	private static final String TAG = FitnessDeviceManager.class.getSimpleName();
    private static FitnessDeviceManager instance;
    
    /**
     * Keeps sync from starting a second run; it becomes true only when the watch answers the time
     * request, and disconnected and syncEnd clear it.
     */
    private boolean isSyncing = false;
    /**
     * Set when the reply for daily total 29 also requested detail data, so the end of that detail
     * stream, rather than the total itself, finishes the activity part of the sync.
     */
    private boolean askLastDetail = false;
    /**
     * When true, finishing the activity detail does not end the sync; the tenth ECG reply does
     * instead.
     */
    private boolean hasCardioData = false;
    /**
     * Number of progress-counting replies received so far in this sync; dataToSync is how many are
     * expected, and updateProgress divides by it.
     */
    private int syncingDataCount = 0;
    private int dataToSync = 0;
    /**
     * Counts getECGData replies; when it reaches 10, getECGData calls syncEnd.
     */
    private int ECGDataCount;

    /**
     * Kept in a field so the dialog's cancel button and hideBondingCountDown can stop the
     * countdown started by showBondingCountDown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Format string with one placeholder for the seconds left, chosen by sku in
     * showBondingCountDown; for any other sku it keeps its previous value, which starts empty.
     */
    private String action = "";

    private EntityManager entityManager;
    
    /**
     * Registering the callback here sends every device reply to this manager; the callback field
     * initializer has already run before this body, so the reference is not null.
     */
    private FitnessDeviceManager() {
    	FitnessDevice.getInstance().setDataCallback(fitnessDataCallback);
    	this.entityManager = EntityManager.getInstance();
    }
    
    public static FitnessDeviceManager getInstance () {
        if (instance == null) {
            instance = new FitnessDeviceManager();
        }
        return instance;
    }

	public void sync() {
		if(!isSyncing) {
			// Inicialización de valores
            askLastDetail = false;
            hasCardioData = false;

			// Iniciar sincronización
			AppDeviceManager.getInstance().startSyncProgress();
			// The sku is read again on every sync, so a sku changed in preferences applies to the
			// next run.
			String sku = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();
			
			if(sku.equals("9603")) {
				// Get sleep monitor mode
				FitnessDevice.getInstance().getSleepMonitorMode(0);
			}

			// Get current time
			FitnessDevice.getInstance().getTime(1);

			// Get user information
			FitnessDevice.getInstance().getPersonalInformation(1);

			// Get current target steps
			FitnessDevice.getInstance().getTargetSteps(1);

			// Get current activity information
			FitnessDevice.getInstance().getCurrentActivityInformation(1);

			// Get total activity data
			for (int i = 1; i < 30; i++) {
				// Days 1 to 29 give 29 requests, which matches dataToSync of 29;
				// getTotalActivityData1 treats the reply with index 29 as the last one.
				FitnessDevice.getInstance().getTotalActivityData(i, 1);
			}

			// Iniciar modo tiempo real
			FitnessDevice.getInstance().startRealTimeMeterMode(1);

            // Reset before the ECG requests go out, so the ten replies counted in getECGData
            // belong to this run.
            ECGDataCount = 0;
			if(sku.equals("9604")) {
				Log.d(TAG, "Ask for ecg");
				hasCardioData = true;
				for(int i=0; i<10; i++) {
					FitnessDevice.getInstance().getECGData(i, 1);
				}
				// 39 is the 29 used for activity plus one for each of the ten ECG replies.
				this.dataToSync = 39;
			} else {

				hasCardioData = false;
				this.dataToSync = 29;
			}
			this.syncingDataCount = 0;
		}
	}
	
	public void getUserInfo() {
		FitnessDevice.getInstance().getPersonalInformation(0);
	}
	
	/**
	 * Converts stored values to device units: height is divided by 10 and weight by 1000, so 1750
	 * becomes 175 and 70000 becomes 70. The heart rate is fixed at 80. byteValue keeps only the
	 * low 8 bits of each value.
	 */
	public void setUserInfo() {
		Realm realm = Realm.getDefaultInstance();

        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
        
        if(customer != null) {
        	Person person = customer.getPerson();
        	
        	boolean gender = false;
        	Integer height,
        			weight,
        			heartRate;
        	
        	gender = (person.getGender()) ? true : false;
        	height = person.getHeight() / 10;
        	weight = person.getWeight() / 1000;
        	heartRate = 80;
        	
        	FitnessDevice.getInstance().setPersonalInformation(
        			(byte)((gender) ? 1 : 0),
        			(byte)person.getAge().intValue(),
        			height.byteValue(),
        			weight.byteValue(),
        			heartRate.byteValue(),
        			0);
        	
        	FitnessDevice.getInstance().setTargetSteps(person.getGoal(), 0);
        	// The Realm instance is closed on both branches, so it is closed whether or not a
        	// customer is logged in.
        	realm.close();
        } else {
        	realm.close();
        }
	}
	
	public void scanDevice(boolean on, long scanPeriod) {
        if(on){
            FitnessDevice.getInstance().startLeScan(scanPeriod);
        } else {
            FitnessDevice.getInstance().stopLeScan();
        }
	}
	
	public void connect() {
		FitnessDevice.getInstance().connect();
	}
	
	public void findToConnect() {
		FitnessDevice.getInstance().findToConnect(20000);
	}
	
	/**
	 * Only two states are returned: STATE_CONNECTED when connected, otherwise STATE_NONE.
	 */
	public int getConnectState() {
		if(FitnessDevice.getInstance().isConnected()) {
			return AppDeviceManager.STATE_CONNECTED;
		} else {
			return AppDeviceManager.STATE_NONE;
		}
	}
	
	public void disconnect() {
		FitnessDevice.getInstance().disconnect();
	}

	public void sendBonding() {
        String accessToken = SharedPreferencesUtil.get(App.getInstance(), "accessToken", "").toString();
		// The first six characters of the token are the bonding password. Without a token (no
		// account logged in) there is no password, and the watch is not bonded.
		if (accessToken.length() < 6)
			return;
		FitnessDevice.getInstance().safeBondingSendPassword(accessToken.substring(0,6), 0);
	}
	
	/**
	 * Sends the same six-character password as sendBonding, then broadcasts the action that asks a
	 * receiver to show the bonding countdown.
	 */
	public void saveBonding() {
        String accessToken = SharedPreferencesUtil.get(App.getInstance(), "accessToken", "").toString();
		FitnessDevice.getInstance().safeBondingSavePassword(accessToken.substring(0,6), 0);

        // Iniciar cuenta regresiva de bonding
        Intent intent = new Intent("com.mivivio.watches.ACTION_BONDING_SHOW_COUNTDOWN");
        App.getInstance().sendBroadcast(intent);
	}

	/**
	 * Turns the sku into an index and then into a format string. It opens a dialog showing 10
	 * seconds and starts a 10-second timer with 1-second ticks. When the timer ends, the dialog is
	 * replaced by a try-again choice that calls saveBonding again, or a cancel choice that
	 * disconnects.
	 */
	public void showBondingCountDown(final Activity activity) {

        String sku = SharedPreferencesUtil.get(activity, "sku", "").toString();
        int index = -1;
        switch (sku) {
            case "9603":
                index = 0;
                break;
            case "9604":
                index = 1;
                break;
        }
        switch (index) {
            case 0:
                action = activity.getString(R.string.TEXT_device_link_mode_9603);
                break;
            case 1:
                action = activity.getString(R.string.TEXT_device_link_mode_9604);
                break;
        }

        AppDialog.showQueryMessage(activity, activity.getString(R.string.TEXT_device_link), String.format(this.action, 10), false, App.getInstance().getString(R.string.B_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                disconnect();
                AppDialog.hide();
            }
        });

        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds gives whole seconds, so 7400 ms
                // left shows as 7.
                Log.d(TAG, "onTick( " + String.format(action, (millisUntilFinished / 1000)) + ")");
                ((TextView) AppDialog.getAlertDialog().findViewById(R.id.messageTV)).setText(String.format(action, (millisUntilFinished / 1000)));
            }

            public void onFinish() {
                AppDialog.showQueryMessage(activity, activity.getResources().getString(R.string.TEXT_device_link), activity.getString(R.string.TEXT_device_time_up), activity.getString(R.string.B_try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveBonding();
                    }
                }, activity.getString(R.string.B_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnect();
                        AppDialog.hide();
                    }
                });
            }
        }.start();
    }

    /**
     * Both steps are null-checked, so this can run when no countdown or dialog exists.
     */
    public void hideBondingCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (AppDialog.getAlertDialog() != null) {
            AppDialog.getAlertDialog().dismiss();
        }
    }


    public void switchSleepMonitorMode()
    {
        FitnessDevice.getInstance().switchSleepMonitorMode(0);
    }

    public void resetToFactorySettings()
    {
        FitnessDevice.getInstance().resetToFactorySettings(0);
    }

    /**
     * ECG mode is requested only when the stored sku is 9604; for any other sku nothing is sent.
     */
    public void startECG() {
        String sku = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();
        if(sku.equals("9604")) {
            FitnessDevice.getInstance().startECGMode(0);
        }
    }

    public void stopECG() {
        String sku = SharedPreferencesUtil.get(App.getInstance(), "sku", "").toString();
        if(sku.equals("9604")) {
            FitnessDevice.getInstance().stopECGMode(0);
        }
    }

    private double total = 95;
    private void updateProgress() {
        syncingDataCount++;
        // Progress starts at 5 and the remaining 95 is split over dataToSync replies. With 29 the
        // step is about 3.28, so 29 calls reach 100; with 39 it is about 2.44. When dataToSync is 0 the
        // step is 0 and progress stays at 5.
        double proportion = (this.dataToSync == 0)? this.dataToSync : total/this.dataToSync;
        double progress = 5 + syncingDataCount * proportion;

        Log.w(TAG, "Progress = " + progress);
        AppDeviceManager.getInstance().updateSyncProgress((int) Math.round(progress));
    }

    /**
     * Clears the sync flag and ends the progress before persisting, and makeDefinitives runs
     * before syncPostWithApi is called.
     */
    private void syncEnd() {
        isSyncing = false;
        AppDeviceManager.getInstance().endSyncProgress();

        // Transforma registros en definitivos
        Realm realm = Realm.getDefaultInstance();
        this.entityManager.makeDefinitives(realm);
        realm.close();

        AppManager.getInstance().syncPostWithApi();
    }

	/**
	 * The two fields carry steps and calories from part 0 of a daily total until part 1 arrives.
	 * This relies on the watch sending part 0 before part 1 for the same day.
	 */
	private FitnessDataCallback fitnessDataCallback = new FitnessDataCallback() {
        Integer totalActivityDataSteps = null;
        Integer totalActivityDataCalories = null;

        @Override
		public void connected() {
			// Bonding starts as soon as the connection is reported.
			sendBonding();
		}

		@Override
		public void disconnected() {
            // Clearing the flags on disconnect lets the next sync call start again, even if the
            // previous run never reached syncEnd.
            isSyncing = false;
            askLastDetail = false;
            hasCardioData = false;
        }

		@Override
		public void safeBondingSendPassword(boolean success) {
			Log.d(TAG, "safeBondingSendPassword(" + success + ")");

			// If the password is rejected, the device's connection callback is told it is
			// connected instead of saving; if it is accepted, saveBonding stores it and starts the
			// countdown broadcast.
			if (success == false) {
				FitnessDevice.getInstance().getFitnessConnectionCallback().connected();
			} else {

				saveBonding();
			}
		}

		@Override
		public void safeBondingStatus(boolean status) {
			Log.d(TAG, "safeBondingStatus(" + status + ")");

			// A false status sends the password again and hides any countdown that is showing.
			if(status == false) {
				sendBonding();
                Intent intent = new Intent("com.mivivio.watches.ACTION_BONDING_HIDE_COUNTDOWN");
                App.getInstance().sendBroadcast(intent);

            }
		}

		@Override
		public void safeBondingSavePassword() {
			Log.d(TAG, "safeBondingSavePassword()");
			super.safeBondingSavePassword();
		}

		@Override
		public void getTime(Calendar calendar) {
			// Because sync requests the time first, this reply marks the start of the run.
			isSyncing = true;

			Calendar deviceCal = calendar;
			Calendar appCal = Calendar.getInstance();
		
			// Resets the watch clock only when it differs from the phone by more than 10 seconds
			// in either direction; a watch 12 s behind gives 12000 and is reset, while 8 s is left
			// alone.
			if(appCal.getTimeInMillis() - deviceCal.getTimeInMillis() > 10000 || appCal.getTimeInMillis() - deviceCal.getTimeInMillis() < -10000) {
				FitnessDevice.getInstance().setTime(Calendar.getInstance(), 0);
			}
		}

		@Override
		public void getPersonalInformation(int gender, int age, int height, int weight, int heartRate, String nickname) {
			boolean deviceGender = (gender == 1) ? true : false;  
			
			Realm realm = Realm.getDefaultInstance();

	        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
	        
	        if(customer != null) {
	        	Person person = customer.getPerson();
	        	
	        	// Compares in stored units by scaling the device values back, height times 10 and
	        	// weight times 1000. The heart rate check is 800 against heartRate times 10, so
	        	// any value other than 80 makes setUserInfo rewrite the whole profile.
	        	if  (person.getGender() != deviceGender || person.getAge() != age || person.getHeight() != height * 10 || person.getWeight() != weight * 1000 || 800 != heartRate * 10){
		        	// Establecer datos de usuario en dispositivo
		        	setUserInfo();
	        	}
	        	realm.close();
	        } else {
	        	realm.close();
	        }
		}

		@Override
		public void getTargetSteps(int targetSteps) {
			Realm realm = Realm.getDefaultInstance();

	        Customer customer = EntityManager.getInstance().customerRepository.getLoggedCustomer(realm);
	        
	        if(customer != null) {
	        	Person person = customer.getPerson();
	        	
	        	// Only the logged customer's goal is treated as authoritative; the watch is
	        	// updated only when the two differ.
	        	if(person.getGoal() != targetSteps) {
	        		FitnessDevice.getInstance().setTargetSteps(person.getGoal(), 0);
	        	}
	        	realm.close();
	        } else {
	        	realm.close();
	        }
		}

		@Override
		public void getSleepMonitorMode(boolean open) {
            SharedPreferencesUtil.put(App.getInstance(), "sleepMonitorMode", open);
		}

        @Override
        public void switchSleepMonitorMode() {
            // Flips the stored flag when the watch confirms a switch, keeping it in line with the
            // value saved by getSleepMonitorMode.
            boolean sleepMonitorMode = (boolean) SharedPreferencesUtil.get(App.getInstance(), "sleepMonitorMode", false);
            SharedPreferencesUtil.put(App.getInstance(), "sleepMonitorMode", !sleepMonitorMode);
        }

        @Override
		public void realTimeMeterMode(int step, int time, int calorie, int distance, int spc) {
			// Procesar información
            Realm realm = Realm.getDefaultInstance();
            try {
                // Today's live totals go into the same activity-day record that
                // getCurrentActivityInformation writes. A ParseException is only logged; the Realm
                // is still closed and the broadcast still sent.
                entityManager.activityDayRepository.newActivityDay(realm, DateUtil.getDate(Calendar.getInstance().getTime()), step, (double) distance, (double) calorie, null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            realm.close();

            // Notificar a las aplicaciones
            Intent intent = new Intent();
            intent.setAction("com.mivivio.watches.ACTION_REALTIME_DATA_RECEIVED");
            App.getInstance().getApplicationContext().sendBroadcast(intent);
		}

		@Override
		public void getCurrentActivityInformation(int step, int time, int calorie, int distance, int spc) {
            // Sets progress to 5, the base that updateProgress adds its steps to.
            AppDeviceManager.getInstance().updateSyncProgress(5);

			Realm realm = Realm.getDefaultInstance();
			try {
				entityManager.activityDayRepository.newActivityDay(realm, DateUtil.getDate(Calendar.getInstance().getTime()), step, (double) distance, (double) calorie, null);
			} catch (ParseException e) {
				 e.printStackTrace();
			}
			realm.close();

            // Requests detail for index 0 after today's totals are stored.
            FitnessDevice.getInstance().getDetailActivityData(0, 0);
		}



        @Override
		public void getTotalActivityData0(byte index, Calendar calendar, int step, int value, int calorie) {

			// Stores this day's steps and calories for part 1. If a stored day has a different
			// non-zero step count, it is marked not definitive and not synced, so part 1 will
			// rewrite it.
			if(calendar != null){
                totalActivityDataSteps = step;
                totalActivityDataCalories = calorie;

                try {
					Realm realm = Realm.getDefaultInstance();
					
					ActivityDay activityDay = entityManager.activityDayRepository.getActivityDay(realm, DateUtil.getDate(calendar.getTime()));
					
					if(activityDay != null && step != 0 && activityDay.getSteps() != step) {
						realm.beginTransaction();
						activityDay.setDefinitive(false);
						activityDay.setSynced(false);
						realm.commitTransaction();
					}
					
					realm.close();
				}catch (ParseException e) {
					 e.printStackTrace();
				}
			}
		}

		@Override
		public void getTotalActivityData1(byte index, Calendar calendar, int distance, int value) {
            // Progress advances on every part-1 reply, including ones with a null calendar, so the
            // count of 29 is reached even for empty days.
            updateProgress();

            boolean occurs = false;

			if(calendar != null) {
				try {
					Realm realm = Realm.getDefaultInstance();
					ActivityDay activityDay = entityManager.activityDayRepository.getActivityDay(realm, DateUtil.getDate(calendar.getTime()));

					// A day with zero steps, calories and distance asks for detail only if a
					// definitive sleep-quality day exists for that date.
					if (totalActivityDataSteps != null && totalActivityDataSteps == 0 && totalActivityDataCalories != null && totalActivityDataCalories == 0 && distance == 0) {
						// El pedign viene con la data en 0, pero hay detalle de sueño
						if (entityManager.sleepQualityDayRepository.existDefinitiveSleepQualityDay(realm, calendar.getTime())) {
							FitnessDevice.getInstance().getDetailActivityData(index, 0);
                            occurs = true;
						}
					} else if (activityDay == null || !activityDay.getDefinitive()) {

						if (totalActivityDataSteps != null && totalActivityDataCalories != null) {
							entityManager.activityDayRepository.newActivityDay(realm, DateUtil.getDate(calendar.getTime()), totalActivityDataSteps, (double) distance, (double) totalActivityDataCalories, null);
                            FitnessDevice.getInstance().getDetailActivityData(index, 0);
                            occurs = true;
						}
					}
                    // Clearing the pair stops one day's part 0 values from being used with a later
                    // day's part 1.
                    totalActivityDataSteps = null;
                    totalActivityDataCalories = null;
					realm.close();
				} catch (ParseException e) {
					 e.printStackTrace();
				}
			}

            // At the last day, if detail was requested the sync waits for that detail stream;
            // otherwise the activity part ends here.
            if(index == 29) {
                if(occurs){
                    askLastDetail = true;
                } else {
                    endDetailSyncronization();
                }
            }
        }

        @Override
        public void getDetailActivityDataWithOutData() {
            // An empty detail reply ends the activity part only while the last day's detail is
            // awaited.
            if(askLastDetail) {
                endDetailSyncronization();
            }
        }

        @Override
        public void getDetailActivityDataActivityData(int index, Calendar calendar, int step, int spc, int calorie, int distance) {
            Realm realm = Realm.getDefaultInstance();
            entityManager.activityDetailRepository.newActivityDetail(realm, calendar.getTime(), 15L, step, (double) distance, (double) calorie);
            realm.close();
            // Index 95 is treated as the final detail record, and it ends the activity part only
            // for the last requested day.
            if(index == 95 && askLastDetail) {
                endDetailSyncronization();
            }
        }

		@Override
		public void getDetailActivityDataSleepQuality(int index, Calendar calendar, HashMap<Calendar, Integer> sleepQualities) {
		    // The TreeSet orders the Calendar keys by time, so sleep details are written in time
		    // order.
		    for(Calendar item:new TreeSet<>(sleepQualities.keySet())) {
                long interval = 2*DateUtil.MINUTE_TIME;
                // Entries at minutes 14, 29, 44 and 59 span one minute; all others span two.
                if(Integer.valueOf(item.get(Calendar.MINUTE)).equals(14) || Integer.valueOf(item.get(Calendar.MINUTE)).equals(29) || Integer.valueOf(item.get(Calendar.MINUTE)).equals(44) || Integer.valueOf(item.get(Calendar.MINUTE)).equals(59)) {
                    interval = DateUtil.MINUTE_TIME;
                }
                int range = sleepQualities.get(item);
                // A range of 1 or less gives quality 0. Otherwise the range divided by the
                // interval in minutes decides: 25 over 2 gives 12, which is 2; 20 over 2 gives 10,
                // which is 1; 11 over 1 gives 11, which is 2.
                int quality = (range <= 1) ? 0 : (range / (interval / DateUtil.MINUTE_TIME) >= 11) ? 2 : 1;

                Realm realm = Realm.getDefaultInstance();
                entityManager.sleepQualityDetailRepository.newSleepQualityDetail(realm, item.getTime(), interval, range, quality);
		        realm.close();
            }

            if(index == 95 && askLastDetail) {
                endDetailSyncronization();
            }
		}

        // When ECG replies are still expected, the sync is left for getECGData to end.
        private void endDetailSyncronization() {
            askLastDetail = false;
            if(!hasCardioData) {
                syncEnd();
            }
        }

        @Override
		public void ECGMode(byte[] ecgData) {
			Intent intent = new Intent("com.mivivio.watches.ACTION_LIVE_CARDIO_DATA");
            intent.putExtra("data", ecgData);
            // setPackage limits the raw ECG broadcast to this app's own package.
            intent.setPackage(App.getInstance().getPackageName());
            App.getInstance().sendBroadcast(intent);
		}

        @Override
        public void ECGMode(int heartRate) {
            // A zero heart rate is neither stored nor broadcast.
            if(heartRate != 0) {
                Realm realm = Realm.getDefaultInstance();
                entityManager.cardioDetailRepository.newCardioDetail(realm, new Date(), heartRate);
                realm.close();

                Intent intent = new Intent("com.mivivio.watches.ACTION_LIVE_CARDIO_RATE");
                App.getInstance().sendBroadcast(intent);
            }
        }

        @Override
        public void stopECGMode() {

        }

        @Override
        public void deleteECGData() {

        }

		@Override
		public void getECGData(Calendar calendar, int heartRate) {
            // Each ECG reply advances progress. The tenth reply ends the sync whatever state the
            // activity detail stream is in.
            updateProgress();

            ECGDataCount++;
			if(calendar != null) {
                Realm realm = Realm.getDefaultInstance();

                if(heartRate != 0) {
                    entityManager.cardioDetailRepository.newCardioDetail(realm, calendar.getTime(), heartRate);
                }

                realm.close();

                Log.d(TAG, "CardioDetail: " + CalendarUtil.dateToString(calendar, "yyyy-MM-dd HH:mm:ss") + "heartRate: " + heartRate);
            }

            if(ECGDataCount == 10) {
                Log.d(TAG, "ECGDataCount finished");
                syncEnd();
			}
		}

        @Override
        public void resetToFactorySettingsResponse() {
            
        }
	};
}
