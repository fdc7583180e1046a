/*
 * Runs the phone as a Bluetooth LE peripheral and as a scanner for nearby devices. getInstance
 * must come first: it keeps one shared instance, stores the adapter and BluetoothManager in static
 * fields through getAdapter2, and clears the static device list. startAdvertising builds two GATT
 * services with setupAdvertising, opens a GATT server and registers the first service;
 * gattServerCallback registers the second once the first is added, and then advertising starts.
 * startScan fills the shared device list from scan results and hands it to a listener. stopScan
 * and stopAdvertising tear these down, using the callback objects kept in fields.
 */
package com.zenrelio.dllw.utils.healthscale;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.widget.Toast;

import com.zenrelio.dllw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleScaleManager {
	/**
	 * Shared instance created by the first getInstance call; later calls reuse it, together with
	 * the Context given the first time.
	 */
	private static BleScaleManager instance;
	/**
	 * Request code passed to startActivityForResult when an Activity context asks the user to turn
	 * Bluetooth on, so that Activity can match the result.
	 */
	public static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Static and replaced on every getInstance call. It is null when the device lacks Bluetooth
	 * LE, and then startAdvertising, startScan and stopScan do nothing.
	 */
	private static BluetoothAdapter adapter;

	/**
	 * Opened once by startAdvertising and reused; set back to null only when clearing its services
	 * fails.
	 */
	private BluetoothGattServer gattServer;
	private BluetoothGattService primaryService;
	private BluetoothGattService secondaryService;

	/**
	 * Set as a side effect of getAdapter2 and used by startAdvertising to open the GATT server.
	 */
	private static BluetoothManager bluetoothManager;
	private BluetoothLeAdvertiser advertiser;
	private AdvertiseCallback advertiseCallback;

	public interface DeviceListener {
		void onDevicesFound(List<BluetoothDevice> deviceList);
	}

	/**
	 * Set by startScan and told about each scan result.
	 */
	private DeviceListener listener;
	/**
	 * Kept so stopScan can stop the same scan that startScan started.
	 */
	@SuppressLint("NewApi")
	private ScanCallback scanCallback;

	/**
	 * Used to open the GATT server and to register bond-state receivers.
	 */
	private Context context;

	public BleScaleManager(Context context) {
		this.context = context;
	}

	/**
	 * 支持的蓝牙称的 service UUIDs
	 */
	private static final UUID primaryServiceUuid = fromShortUuid(0x180A);
	private static final UUID secondaryServiceUuid = UUID
			.fromString("03b80e5a-ede8-4b33-a751-6ce34ec4c700");

	/**
	 * Descriptor UUIDs
	 */
	private static final UUID descriptorUuid = fromShortUuid(0x2902);

	/**
	 * Characteristic UUIDs
	 */
	private static final short WRITE_CHAR_UUID_16 = (short) 0x2A29;
	/**
	 * Each 16-bit value is expanded to a full UUID by fromShortUuid.
	 */
	private static final UUID writeCharUuid = fromShortUuid(WRITE_CHAR_UUID_16);
	private static final short NOTIFY_CHAR_UUID_16 = (short) 0x2A24;
	private static final UUID notifyCharUuid = fromShortUuid(NOTIFY_CHAR_UUID_16);
	private static final UUID characteristicUuid = UUID
			.fromString("7772e5db-3868-4112-a1a9-f2669d106bf3");

	/**
	 * When true, an unbonded device that connects to the GATT server is asked to bond.
	 */
	private boolean bondEnabled = true;

	/**
	 * Static list shared by every instance; scan results append to it and getInstance empties it.
	 */
	private static List<BluetoothDevice> foundDevices = new ArrayList();

	/**
	 * Writes the low 16 bits as four upper-case hex digits into a fixed 128-bit template. For
	 * example, 0x2902 gives 00002902-0000-1000-8000-00805F9B34FB, and higher bits are masked off,
	 * so 0x12902 gives the same UUID.
	 */
	@NonNull
	public static UUID fromShortUuid(final int shortUuid) {
		String uuid = "0000" + String.format("%04X", shortUuid & 0xFFFF)
				+ "-0000-1000-8000-00805F9B34FB";
		return UUID.fromString(uuid);
	}

	/**
	 * Returns null after a short toast when the device has no Bluetooth LE feature, and throws
	 * UnsupportedOperationException when the manager reports no adapter. A disabled adapter is
	 * still returned after the user is asked to enable it, so callers may get one that is not on
	 * yet; startAdvertising and startScan check isEnabled themselves.
	 */
	@SuppressLint("NewApi")
	public static BluetoothAdapter getAdapter2(Context context) {
		BluetoothAdapter bluetoothAdapter = null;
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(context, context.getString(R.string.tip_bluetooth_low), Toast.LENGTH_SHORT).show();
			return null;
		} else {
			// Stored statically because startAdvertising needs it later to open the GATT server.
			bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				throw new UnsupportedOperationException(
						"Bluetooth is not available.");
			}
			if (!bluetoothAdapter.isEnabled()) {
				// A non-Activity context starts the request in a new task.
				requestEnable(context, bluetoothAdapter);
			}
		}
		return bluetoothAdapter;
	}

	/**
	 * Every call, not only the first, refreshes the static adapter and empties the found-device
	 * list, so each caller starts from an empty list.
	 */
	public static BleScaleManager getInstance(Context context) {
		if (instance == null) {
			instance = new BleScaleManager(context);
		}
		adapter = getAdapter2(context);
		foundDevices.clear();
		return instance;
	}

	/**
	 * Does nothing for a null or already enabled adapter.
	 */
	public static void requestEnable(Context context,
			BluetoothAdapter bluetoothAdapter) {
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// An Activity gets the answer back through onActivityResult with REQUEST_ENABLE_BT;
			// any other context cannot receive a result, so it only shows the system prompt.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent,
						REQUEST_ENABLE_BT);
			} else {
				// Android refuses to start an Activity from outside an Activity context without
				// this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Builds one service-UUID filter for each non-empty entry of deviceAddrs and skips empty
	 * entries. Entries are parsed with ParcelUuid.fromString, so each must be a UUID string.
	 */
	@NonNull
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public List<ScanFilter> buildScanFilters() {
		List<ScanFilter> scanFilters = new ArrayList();

		String[] deviceAddrs = { "" };
		for (String deviceAddr : deviceAddrs) {
			if (deviceAddr.isEmpty()) {
				continue;
			}
			ScanFilter scanFilter = new ScanFilter.Builder()
					.setServiceUuid(ParcelUuid.fromString(deviceAddr)).build();
			scanFilters.add(scanFilter);
		}
		return scanFilters;
	}

	/**
	 * Needs the static adapter set by getInstance. It throws UnsupportedOperationException when
	 * the hardware cannot advertise. It then renames the adapter, so the advertised device name
	 * becomes deviceName, and builds both services without registering them; startAdvertising
	 * registers them.
	 */
	@SuppressLint("NewApi")
	public BluetoothLeAdvertiser setupAdvertising(String deviceName) {
		if (!adapter.isMultipleAdvertisementSupported()) {
			throw new UnsupportedOperationException(
					"Bluetooth LE Advertising not supported on this device.");
		}

		BluetoothLeAdvertiser advertiser = adapter
				.getBluetoothLeAdvertiser();
		if (advertiser == null) {
			throw new UnsupportedOperationException(
					"Bluetooth LE Advertising not supported on this device.");
		}
		// Anonymous callback with no overrides; it is kept so stopAdvertising can pass the same
		// object back.
		advertiseCallback = new AdvertiseCallback() {
		};

		adapter.setName(deviceName);

		// Holds two read-only characteristics.
		primaryService = new BluetoothGattService(primaryServiceUuid,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		primaryService.addCharacteristic(new BluetoothGattCharacteristic(
				writeCharUuid, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));
		primaryService.addCharacteristic(new BluetoothGattCharacteristic(
				notifyCharUuid, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ));

		// The one writable characteristic: clients may read it, write to it without response and
		// subscribe to notifications.
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
				characteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
						| BluetoothGattCharacteristic.PROPERTY_READ
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ
						| BluetoothGattCharacteristic.PERMISSION_WRITE);
		// Client configuration descriptor, preset to the value that enables notifications.
		BluetoothGattDescriptor gattDescriptor = new BluetoothGattDescriptor(
				descriptorUuid, BluetoothGattDescriptor.PERMISSION_READ
						| BluetoothGattDescriptor.PERMISSION_WRITE);
		gattDescriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		characteristic.addDescriptor(gattDescriptor);

		characteristic
				.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		// Despite its field name, this service is also of primary type; it is registered after the
		// first one.
		secondaryService = new BluetoothGattService(secondaryServiceUuid,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		secondaryService.addCharacteristic(characteristic);

		return advertiser;
	}

	/**
	 * Returns the shared static list itself, which later scan results and getInstance calls keep
	 * changing.
	 */
	public List<BluetoothDevice> getDevices() {
		return foundDevices;
	}

	/**
	 * Receives events from the GATT server opened in startAdvertising.
	 */
	final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
		@SuppressLint("NewApi")
		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			super.onServiceAdded(status, service);
			// Android processes one addService at a time, so the second service is added only
			// after the first reports success; if the first add fails, the second is never
			// registered.
			if (status == BluetoothGatt.GATT_SUCCESS && gattServer != null
					&& secondaryService != null
					&& primaryServiceUuid.equals(service.getUuid())) {
				gattServer.addService(secondaryService);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status,
				int newState) {
			super.onConnectionStateChange(device, status, newState);
			switch (newState) {
			case BluetoothProfile.STATE_CONNECTED:
				// Starts bonding only for a device with no bond at all; devices that are bonded or
				// bonding are left alone.
				if (bondEnabled) {
					if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						device.createBond();
						IntentFilter intent = new IntentFilter(
								BluetoothDevice.ACTION_BOND_STATE_CHANGED);
						// A new receiver is registered for each such connection. It unregisters
						// itself only on BOND_BONDED; other bond states leave it registered.
						context.registerReceiver(new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								String action = intent.getAction();
								if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
										.equals(action)) {
									// EXTRA_BOND_STATE falls back to BluetoothDevice.ERROR when
									// missing, and that value never equals BOND_BONDED.
									int state = intent
											.getIntExtra(
													BluetoothDevice.EXTRA_BOND_STATE,
													BluetoothDevice.ERROR);
									if (state == BluetoothDevice.BOND_BONDED) {
										BluetoothDevice remoteDevice = intent
												.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
										context.unregisterReceiver(this);
									}
								}
							}

						}, intent,Context.RECEIVER_NOT_EXPORTED);
					}
				}
				break;
			case BluetoothProfile.STATE_DISCONNECTED:
				device.getAddress();
				break;
			case BluetoothProfile.STATE_CONNECTING:
			case BluetoothProfile.STATE_DISCONNECTING:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns false when the adapter is missing or off, when no advertiser is available, or when
	 * the GATT server cannot be opened. True means advertising was requested; the callback
	 * overrides nothing, so a start failure goes unreported.
	 */
	@SuppressLint("NewApi")
	public boolean startAdvertising(String deviceName) {
		if (adapter != null && adapter.isEnabled()) {
			try {
				advertiser = setupAdvertising(deviceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (advertiser == null) {
				return false;
			}

			// The server is opened once and kept across calls.
			if (gattServer == null) {
				gattServer = bluetoothManager.openGattServer(context,
						gattServerCallback);
			}
			if (gattServer == null) {
				return false;
			}
			// The primary service is registered here; the second follows in onServiceAdded.
			gattServer.addService(primaryService);
			// A timeout of 0 means advertising has no time limit; it stays connectable until
			// stopAdvertising.
			AdvertiseSettings settings = new AdvertiseSettings.Builder()
					.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
					.setConnectable(true).setTimeout(0)
					.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
					.build();

			// The main packet carries the adapter name set in setupAdvertising and the TX power
			// level.
			AdvertiseData data = new AdvertiseData.Builder()
					.setIncludeTxPowerLevel(true).setIncludeDeviceName(true)
					.build();

			// Both service UUIDs go in the scan response, because a legacy advertising packet
			// holds only 31 bytes and the main packet already carries the name.
			AdvertiseData scanResponse = new AdvertiseData.Builder()
					.addServiceUuid(
							ParcelUuid.fromString(primaryServiceUuid.toString()))
					.addServiceUuid(
							ParcelUuid.fromString(secondaryServiceUuid
									.toString())).build();
			advertiser.startAdvertising(settings, data, scanResponse,
					advertiseCallback);
			return true;
		} else {
			return false;
		}
	}

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@SuppressLint("NewApi")
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] bytes) {
			foundDevices.add(device);
			if (listener != null) {
				listener.onDevicesFound(foundDevices);
			}
			if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
				device.getType();
			}
		}
	};

	/**
	 * Does nothing unless startAdvertising has set an advertiser. An IllegalStateException from
	 * stopping is ignored so the services are still cleared. If clearing fails, the server
	 * reference is dropped and the next startAdvertising opens a new one.
	 */
	@SuppressLint("NewApi")
	public void stopAdvertising() {
		if (advertiser != null) {
			try {
				advertiser.stopAdvertising(advertiseCallback);
			} catch (IllegalStateException e) {
			}
			if (gattServer != null) {
				try {
					gattServer.clearServices();
				} catch (Throwable e) {
					gattServer = null;
				}
			}
		}
	}

	/**
	 * Needs an enabled adapter; otherwise it returns without scanning and without storing the
	 * listener. It scans with no filters in low-latency mode and keeps the callback in
	 * scanCallback for stopScan.
	 */
	@SuppressLint({ "Deprecation", "NewApi" })
	public void startScan(DeviceListener listener) {
		if (adapter != null && adapter.isEnabled()) {
			this.listener = listener;
			ScanSettings settings = new ScanSettings.Builder()
					.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
			// A null filter list reports every advertising device.
			adapter.getBluetoothLeScanner().startScan(null, settings,
					scanCallback = new ScanCallback() {
						@TargetApi(Build.VERSION_CODES.LOLLIPOP)
						@Override
						public void onScanResult(int callbackType,
												 ScanResult result) {
							super.onScanResult(callbackType, result);
							BluetoothDevice device = result.getDevice();
							// A device already in the list is not added again.
							if (!foundDevices.contains(device)) {
								foundDevices.add(device);
							}
							// The listener gets the shared list itself on every result, including
							// repeats of a known device.
							if (BleScaleManager.this.listener != null) {
								BleScaleManager.this.listener
										.onDevicesFound(foundDevices);
							}

							System.out.println(device.getAddress() + ","
									+ device.getName() + ","
									+ device.getUuids());
							if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
								device.getType();
							}
						}
					});
		}
	}

	/**
	 * Stops the scan started with the stored callback. Any error is swallowed, including the case
	 * where no scan was ever started.
	 */
	@SuppressLint({ "Deprecation", "NewApi" })
	public void stopScan() {
		if (adapter==null){
			return;
		}
		try {
			adapter.getBluetoothLeScanner().stopScan(scanCallback);
		} catch (Throwable e) {
		}

	}

}
