/*
 * Lets a user who cannot scan choose how to continue. A button opens the grid of known models. An
 * "other device" row shows an incompatibility notice whose support button opens a web page in a
 * browser. Both actions are wired in onCreateView, and the action bar is shown on every resume.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.content.Intent;
import android.net.Uri;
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

public class DeviceSelectModelFragment extends MainBaseFragment {

	public static DeviceSelectModelFragment newInstance() {
		DeviceSelectModelFragment newFragment = new DeviceSelectModelFragment();

		newFragment.setTitle(App.getInstance().getString(R.string.TITLE_select_model));

		return newFragment;
	}

	private View view;
	private Button selectModelB;
	private LinearLayout otherDeviceLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_device_select_model, container, false);

		// Select model
		selectModelB = view.findViewById(R.id.selectModelB);
		selectModelB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openFragment(DeviceSelectModelListFragment.newInstance());

			}
		});

		// Other device
		otherDeviceLL = view.findViewById(R.id.otherDeviceLL);
		otherDeviceLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDialog.showQueryMessage(getActivity(), null, getString(R.string.TEXT_incompatible_device), true, getString(R.string.B_go_to_support), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppDialog.hide();

						// The support address comes from a string resource, so it can vary by
						// locale. The dialog is hidden first so it is not left open when the
						// browser activity takes over.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.URL_dispositivo_compatible)));
						startActivity(browserIntent);
					}
				});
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

		// Shown again on resume because DeviceScanInfoFragment hides it.
		showActionBar(true);
	}
}
