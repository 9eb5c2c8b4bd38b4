/*
 * Shows every model returned by AppDeviceManager.getAppDeviceModels() in a grid. When one is
 * tapped, it sets that model as the current device model, posts its SKU and opens the device list
 * for it. The nested adapter reads the model list once when it is built and draws each cell with
 * the model's upper-cased name and image. The click handler finds the tapped model by position in
 * a fresh call to the same getter, so both lists must be in the same order for a tap to match its
 * cell.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainBaseFragment;

import java.util.List;

public class DeviceSelectModelListFragment extends MainBaseFragment {

	private static final String TAG = DeviceSelectModelListFragment.class.getSimpleName();

	public static DeviceSelectModelListFragment newInstance() {
		DeviceSelectModelListFragment newFragment = new DeviceSelectModelListFragment();

		newFragment.setTitle(App.getInstance().getString(R.string.TITLE_select_model_list));

		return newFragment;
	}

	private View view;
	private GridView selectmodelGV;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_device_select_model_list, container, false);

		selectmodelGV = view.findViewById(R.id.selectmodelGV);

		SKUAdapter adapter = new SKUAdapter(getActivity());
		selectmodelGV.setAdapter(adapter);

        selectmodelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Example: tapping the third cell reads index 2 and takes that model's SKU, which
                // setModel then maps back to a model.
                String sku = AppDeviceManager.getAppDeviceModels().get(position).getSKU();
                final AppDeviceManager.AppDeviceModel model = AppDeviceManager.getInstance().setModel(sku);
                // A null model makes the tap do nothing, and no message is shown.
                if (model != null) {

                    // Send sku
                    AppManager.getInstance().postDeviceSKU(sku, new AppCallback() {
                    });

                    // The SKU post has an empty callback, so the next screen opens at once
                    // whatever the outcome of the post.
                    openFragment(DeviceListFragment.newInstance(model));
                }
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
	}

	/**
	 * Static nested class, so it holds no reference to the fragment and keeps only the activity
	 * for inflating cells.
	 */
	private static class SKUAdapter extends BaseAdapter {

		private Activity activity;

		private List<AppDeviceManager.AppDeviceModel> skuList;

		public SKUAdapter(Activity activity) {

			this.activity = activity;

			// The list reference is taken once here, and getCount and getItem both read this
			// captured list.
			skuList = AppDeviceManager.getAppDeviceModels();
		}

		@Override
		public int getCount() {

			return skuList.size();
		}

		@Override
		public AppDeviceManager.AppDeviceModel getItem(int position) {

			return skuList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			AppDeviceManager.AppDeviceModel appDeviceModel = getItem(position);

			LayoutInflater inflater = LayoutInflater.from(activity);

			// A recycled cell from the grid is reused with only its text and image replaced, so a
			// new cell is inflated only when none is offered.
			if (view == null) {
				view = inflater.inflate(R.layout.model_grid_view_item, parent, false);
			}

			TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
			// The name is upper-cased with the default locale before display.
			nameTV.setText(String.format("%s", appDeviceModel.getName().toUpperCase()));

			ImageView imgIV = (ImageView) view.findViewById(R.id.imageIV);
			imgIV.setImageDrawable(appDeviceModel.getImage());

			return view;
		}
	}
}
