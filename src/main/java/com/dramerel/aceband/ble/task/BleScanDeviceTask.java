/*
 * Scans for BLE devices for a limited time and reports each new device once. startScan posts a
 * timeout that stops the scan, then starts the adapter scan, filtered by service UUIDs if the
 * constructor was given any. The scan callback posts each result to mHandler, so the device list
 * and address map are only changed on that handler's thread. Results are skipped if the address
 * has been seen before or if the name filters are set and none of them matches. scanFinish is
 * called when the timeout fires or when stopScanTask is called.
 */
package com.dramerel.aceband.ble.task;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.sdk.ScanDeviceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 扫描设备任务。
 * 
 * warn:一定要在UI线程里面创建，内部会创建Handler
 * 
 * 
 */
@TargetApi(18)
public class BleScanDeviceTask {

	/**
	 * Read when startScan posts the timeout, so setScan_timeout must be called before startScan to
	 * take effect.
	 */
	private long scan_timeout = 10000; // 扫描超时
	private String filterName = null; // 过滤名字
	private String[] filterNameArray = null;// 过滤名字组
	private boolean mScanning;
	private Handler mHandler;
	private BluetoothAdapter mBluetoothAdapter;
	
	// 设备列表
	private List<BandDeviceBean> mDeviceList = new ArrayList<BandDeviceBean>();
	/**
	 * Used as a set of MAC addresses already reported; it is never cleared, so a device is
	 * reported only once per task instance.
	 */
	private HashMap<String,String> mDeviceAddressMap = new HashMap<String, String>();
	private ScanDeviceListener scanDeviceListener;

	public BleScanDeviceTask(Context context,
			ScanDeviceListener scanDeviceListener) {
		initNeedData(context, scanDeviceListener);
	}
	private UUID[] serviceUuids;
	// 按服务UUID过滤扫描
	public BleScanDeviceTask(Context context,ScanDeviceListener scanDeviceListener,UUID[] serviceUuids)
	{
		this.serviceUuids = serviceUuids;
		initNeedData(context, scanDeviceListener);
	}

	/**
	 * 初始化需要的参数
	 * 
	 * @param context
	 * @param scanDeviceListener
	 */
	private void  initNeedData(Context context,ScanDeviceListener scanDeviceListener){
		this.scanDeviceListener = scanDeviceListener;
		// The Handler is created on the thread that runs the constructor, and timeouts and scan
		// results run on that same thread.
		mHandler = new Handler();
		// 初始化适配器管理器
		final BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);

		mBluetoothAdapter = bluetoothManager.getAdapter();
	}
	/**
	 * 开始扫描任务
	 */
	public void startScan() {
		scanLeDevice(true);
	}

	public boolean isScanning() {
		return mScanning;
	}

	/**
	 * 提前结束扫描任务
	 */
	public void stopScanTask() {
		scanLeDevice(false);
	}

	/**
	 * 扫描设备主要实现方法
	 * @param isStartSacn
	 */
	private final Runnable mScanTimeoutRunnable = new Runnable() {
		// Runs after scan_timeout ms unless stopScanTask removes it first; it stops the scan and
		// calls scanFinish, as stopScanTask does.
		@Override
		public void run() {
			// 超时后自动停止扫描
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scanDeviceListener.scanFinish();
		}
	};

	private void scanLeDevice(final boolean isStartSacn) {
		if (isStartSacn) {
			// 停止扫描的超时过程
			mHandler.postDelayed(mScanTimeoutRunnable, scan_timeout);

			// 开启扫描
			mScanning = true;
			if(serviceUuids==null)
			{
				// With no UUID array, every advertising device reaches the callback and only the
				// name filters apply.
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}else {
				// 对服务UUID过滤
				mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback);
			}
		} else {
			// 取消正在扫描的设备
			mHandler.removeCallbacks(mScanTimeoutRunnable);
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scanDeviceListener.scanFinish();
		}
	}

	public long getScan_timeout() {
		return scan_timeout;
	}

	public void setScan_timeout(long scan_timeout) {
		this.scan_timeout = scan_timeout;
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {

			// The adapter calls onLeScan on its own thread; posting the work here keeps all
			// changes to the list and map on the handler thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (device == null) {
						return;
					}

					// 如果查询不到这个mac地址
					if (!mDeviceAddressMap.containsKey(device.getAddress()))
					{

						String deviceName;
						if (device.getName() != null) {
							deviceName = device.getName();
						} else {
							// Devices with no name are matched by this placeholder, so they pass a
							// filter only if the filter text appears in it.
							deviceName = "unknow Device";
						}

						BandDeviceBean deviceBean = new BandDeviceBean(device,rssi);
						// 如果没有过滤就直接把设备添加进去
						if (filterName == null && filterNameArray == null) {
							mDeviceList.add(deviceBean);
							mDeviceAddressMap.put(device.getAddress(), device.getAddress());
							scanDeviceListener.scanFindOneDevice(deviceBean);
							return;
						}

						// 单个过滤名字
						if (filterName != null) {
							// The single name filter ignores case on both sides. If it does not
							// match, the array filter is still tried.
							if (deviceName.toLowerCase().contains(filterName.toLowerCase())) {
								mDeviceList.add(deviceBean);
								mDeviceAddressMap.put(device.getAddress(), device.getAddress());
								scanDeviceListener.scanFindOneDevice(deviceBean);
								return;
							}
						}

						// 多个过滤名称
						if (filterNameArray != null) {
							if (filterNameArray.length > 0) {
								for (int i = 0; i < filterNameArray.length; i++) {
									// Unlike the single filter, the array entries are matched with
									// case; the first entry found in the name accepts the device.
									// An empty array accepts nothing.
									if (deviceName.contains(filterNameArray[i])) {
										mDeviceList.add(deviceBean);
										mDeviceAddressMap.put(device.getAddress(), device.getAddress());
										scanDeviceListener
												.scanFindOneDevice(deviceBean);
										return;
									}
								}
							}
						}
					}
				}
			});
		}
	};

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String[] getFilterNameArray() {
		return filterNameArray;
	}

	public void setFilterNameArray(String[] filterNameArray) {
		this.filterNameArray = filterNameArray;
	}

}
