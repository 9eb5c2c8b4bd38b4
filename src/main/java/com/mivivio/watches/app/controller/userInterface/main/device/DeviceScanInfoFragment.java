/*
 * Shows the entry screen for adding a device and offers three routes. The user can start the
 * camera scan, read where the code is and optionally jump to choosing a model by hand, or view
 * scanning instructions. Each route is a click listener set up in onCreateView. This screen hides
 * the action bar on resume, while the scan and model screens it leads to turn it back on.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

public class DeviceScanInfoFragment extends MainBaseFragment {

	public static DeviceScanInfoFragment newInstance() {
		DeviceScanInfoFragment newFragment = new DeviceScanInfoFragment();

		newFragment.setTitle(App.getInstance().getString(R.string.TITLE_scanner_info));

		return newFragment;
	}

	private View view;
	private Button scanB;
	private LinearLayout whereIsCodeLL;
	private LinearLayout howScanCodeLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_device_scan_info, container, false);

		// Scan
		scanB = view.findViewById(R.id.scanB);
		scanB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openFragment(DeviceScanFragment.newInstance());

			}
		});

		// Where is code
		whereIsCodeLL = view.findViewById(R.id.whereIsCodeLL);
		whereIsCodeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's button hides the dialog before opening the model picker, so the
				// dialog does not stay over the new screen.
				AppDialog.showWhereIsCode(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppDialog.hide();

						openFragment(DeviceSelectModelFragment.newInstance());
					}
				});
			}
		});

		// How to scan code
		howScanCodeLL = view.findViewById(R.id.howScanCodeLL);
		howScanCodeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDialog.showHowScanCode(getActivity());
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Runs every time the screen comes back to the front, undoing the showActionBar(true) made
		// by the screens opened from here.
		showActionBar(false);
	}
}
