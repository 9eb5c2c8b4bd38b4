/*
 * Runs a camera barcode scan that identifies the user's device and then opens the device list for
 * the matching model. Each scan attempt arms a six-second timeout message on a lazily built
 * Handler, and if no code arrives first, a dialog offers a retry or an exit. onResume resets the
 * attempt counter and starts scanning, and onPause cancels the pending timeout. On the fourth
 * attempt the fragment stops using the camera and opens manual code entry. A 15-character code is
 * first exchanged for a SKU through AppManager. Other codes, and the SKU that comes back, go
 * through local checks that reject empty values and values starting with '8' before the device
 * model is set.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.mivivio.watches.R;
import com.mivivio.watches._library.CUserInterface.BaseFragment;
import com.mivivio.watches._library.util.ConnectionUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.List;

public class DeviceScanFragment extends MainBaseFragment {

	private static final String TAG = DeviceScanFragment.class.getSimpleName();

	/**
	 * Reads the title through the application instance because the new fragment has no context of
	 * its own until it is attached.
	 */
	public static DeviceScanFragment newInstance() {
		DeviceScanFragment newFragment = new DeviceScanFragment();

		newFragment.setTitle(App.getInstance().getString(R.string.TITLE_scanner));

		return newFragment;
	}

	private View view;
	private CompoundBarcodeView barcodeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_device_scan, container, false);

		barcodeView = view.findViewById(R.id.barcode_scanner);
		// Clears the status line that the scanner view draws over the camera preview.
		barcodeView.setStatusText("");

		// Mostrar el menú de opciones
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// The preview must be running for decodeSingle in initScan to receive frames; it is paired
		// with pause in onPause.
		barcodeView.resume(); // Reanudar el barcodeView cuando la actividad se reanuda

		super.onResume();
		showActionBar(true);

		// The counter restarts on every return to this screen, so the four-attempt limit applies
		// per visit.
		attempts = 0;
		initScan();
	}

	@Override
	public void onPause() {
		barcodeView.pause(); // Pausar el barcodeView cuando la actividad se pausa

		super.onPause();
		// Removing the timeout here keeps the retry dialog from appearing after the user has left
		// the screen.
		stopScan();
	}

	private Handler handler;

	/**
	 * Built on first use and then reused, so initScan and stopScan always post and remove CHECK on
	 * the same queue. The callback handles only CHECK: retry calls initScan again, which counts
	 * another attempt, and exit goes back once an activity is available. Returning false hands the
	 * message on to the Handler's own handleMessage, which does nothing by default.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == CHECK) {
						// Guards against the delayed message firing after the fragment is
						// detached, where getString and getActivity would fail.
						if (isAdded()) {
							AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_scan_again), getString(R.string.B_try_again), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppDialog.hide();
									initScan();
								}
							}, getString(R.string.B_exit), new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									getAvailableActivity(new BaseFragment.ActivityEnabledListener() {
										@Override
										public void onActivityEnabled(FragmentActivity activity) {

											AppDialog.hide();
											getActivity().onBackPressed();
										}
									});
								}
							});
						}
					}
					return false;
				}
			});
		}
		return handler;
	}

	/**
	 * Incremented by every initScan call, whether it comes from onResume or from any retry button,
	 * and reset to zero only in onResume.
	 */
	private int attempts = 0;
	private static final int CHECK = 1;
	/**
	 * Timeout in milliseconds: 6 * 1000 = 6000, so each attempt waits six seconds for a decode.
	 */
	private static final int CHECK_TIME = 6 * 1000;

	/**
	 * Trace after onResume: attempts becomes 1, 2 and then 3, with a scan and a timeout each. The
	 * third retry makes it 4, so manual entry opens without arming a timeout. stopScan runs first
	 * so that a leftover timeout from an earlier attempt cannot fire alongside the new one.
	 */
	private void initScan() {
		stopScan();

		// Escanear el código de barras aquí

		attempts++;
		if(attempts == 4){

			// Closes the retry dialog that triggered this attempt before the screen changes.
			AppDialog.hide();

			openFragment(DeviceEnterCodeFragment.newInstance());

		} else {

			getHandler().sendEmptyMessageDelayed(CHECK, CHECK_TIME);

			// decodeSingle reports one result and then stops decoding, so every attempt has to
			// call it again.
			barcodeView.decodeSingle(new BarcodeCallback() {
				@Override
				public void barcodeResult(BarcodeResult result) {
					// The timeout is cancelled as soon as a code arrives, so the retry dialog
					// cannot cover the handling of the result.
					stopScan();
					if (result.getText() != null) {
						checkBarCode(result.getText());
					}
				}

				@Override
				public void possibleResultPoints(List<ResultPoint> resultPoints) {
				}
			});

		}
	}

	private void stopScan() {

		getHandler().removeMessages(CHECK);
	}

	public void checkBarCode(String barcode) {

		// Only 15-character codes go to the server lookup. For example, a 15-character code is
		// exchanged for a SKU, while a 12-character code is checked locally as it is.
		if (barcode.length() == 15) {
			checkBarcodeWithAPI(barcode);
		} else {
			checkBarcodeWithoutAPI(barcode);
		}
	}

	private void checkBarcodeWithAPI(final String serial) {

		// Without a connection the lookup is not attempted, and cancelling the message leaves the
		// screen.
		if (!ConnectionUtil.hasInternet(getContext())) {

			AppDialog.hide();

			AppDialog.showMessage(getContext(), getResources().getString(R.string.TEST_scan_no_internet), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AppDialog.hide();
					getActivity().onBackPressed();
				}
			});

		} else {

			// The progress message stays up until the callback hides it in ok or replaces it in
			// error.
			AppDialog.showMessage(getContext(), getResources().getString(R.string.TEXT_sending_request), false);

			AppManager.getInstance().getSKUwithBarCode(serial, new AppCallback() {
				@Override
				public void ok(String sku) {
					AppDialog.hide();
					// The answer may come after the screen was left.
					if (!isAdded())
						return;
					// A null SKU falls back to the scanned code itself, so the local checks still
					// get a value.
					checkBarcodeWithoutAPI(sku == null ? serial : sku);
				}

				@Override
				public void error(String err) {
					// Once detached, only the progress dialog is closed, since a new dialog would
					// need a context the fragment no longer has.
					if (!isAdded()) {
						AppDialog.hide();
						return;
					}
					AppDialog.showMessage(getContext(), err, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AppDialog.hide();
							getActivity().onBackPressed();
						}
					});
				}
			});
		}
	}

	/**
	 * Every path ends in a dialog or a screen change. An empty value, a value starting with '8',
	 * or a value that setModel returns null for each offer a retry, which counts as another
	 * attempt, or an exit. Only a value that yields a model opens DeviceListFragment.
	 */
	private void checkBarcodeWithoutAPI(final String serialNumber) {

		if (serialNumber.length() == 0) {
			AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_serial_number_not_valid), getString(R.string.B_try_again), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDialog.hide();
					initScan();
				}
			}, getString(R.string.B_exit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDialog.hide();
					getActivity().onBackPressed();
				}
			});
		} else if (serialNumber.charAt(0) == '8') {
			AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_serial_number_not_8), getString(R.string.B_try_again), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDialog.hide();
					initScan();
				}
			}, getString(R.string.B_exit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDialog.hide();
					getActivity().onBackPressed();
				}
			});
		} else {

			// Set the device
			final AppDeviceManager.AppDeviceModel model = AppDeviceManager.getInstance().setModel(serialNumber);
			// A null from setModel falls back to the same invalid-serial dialog used for an empty
			// value.
			if (model != null) {

				// Send sku
				AppManager.getInstance().postDeviceSKU(serialNumber, new AppCallback() {
				});

				// The SKU post uses an empty callback, so the list opens without waiting for its
				// answer or reacting to a failure.
				openFragment(DeviceListFragment.newInstance(model));
			} else {
				AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_serial_number_not_valid), getString(R.string.B_try_again), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppDialog.hide();
						initScan();
					}
				}, getString(R.string.B_exit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppDialog.hide();
						getActivity().onBackPressed();
					}
				});
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the toolbar item alertI, which onOptionsItemSelected turns into a jump to manual
		// code entry.
		inflater.inflate(R.menu.menu_warning, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.alertI) {

			openFragment(DeviceEnterCodeFragment.newInstance());

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
