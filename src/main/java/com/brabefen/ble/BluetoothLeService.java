/*
 * Keeps one GATT connection to a remote device and turns its callbacks into broadcasts for other
 * components. A client binds through LocalBinder, calls initialize() to get the adapter, then
 * connect(); every GATT method goes through mBluetoothGatt and does nothing or returns false while
 * there is no link. After a successful discovery the device information and battery
 * characteristics found are queued in deviceInfoReads and read one at a time, each value stored in
 * BluetoothConstant's static fields and broadcast. ACTION_GATT_SERVICES_DISCOVERED is sent only
 * once that queue is empty.
 */
package com.brabefen.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * 蓝牙服务: holds the GATT link to the ring and reports its events as broadcasts.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_GATT_RSSI_READ = "com.example.bluetooth.le.ACTION_GATT_RSSI_READ";
	public final static String EXTRA_UUID_CHAR = "com.example.bluetooth.le.EXTRA_UUID_CHAR";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address of the last connectGatt call; connect() compares it to decide between reconnecting
	 * and opening a new link, and close() clears it.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	// device information characteristics still to read, one at a time
	private final LinkedList<BluetoothGattCharacteristic> deviceInfoReads = new LinkedList<BluetoothGattCharacteristic>();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts as soon as the link is up; its outcome comes back in
				// onServicesDiscovered, and the boolean here is only logged.
				Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery reads nothing and sends no ACTION_GATT_SERVICES_DISCOVERED.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			deviceInfoReads.clear();
			for (BluetoothGattService service : gatt.getServices()) {
				String uuid = service.getUuid().toString();
				if (uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_HEAD)
						|| uuid.startsWith(BluetoothConstant.BLESERVICE_BATTERY_HEAD)) {
					for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
						if (isDeviceInfo(c.getUuid().toString())) {
							deviceInfoReads.add(c);
						}
					}
				}
			}
			// Starts the read chain; with nothing queued it broadcasts
			// ACTION_GATT_SERVICES_DISCOVERED at once.
			readNextDeviceInfo();
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// A failed read is neither stored nor broadcast, but still advances the queue below.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				storeDeviceInfo(characteristic);
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
			// Only a read of a characteristic still queued moves the chain on, so reads issued
			// elsewhere do not start an extra one.
			if (deviceInfoReads.remove(characteristic)) {
				readNextDeviceInfo();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications share ACTION_DATA_AVAILABLE with reads; receivers tell them apart by
			// EXTRA_UUID_CHAR.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Intent intent = new Intent(ACTION_GATT_RSSI_READ);
				// The value goes under the plain key "rssi", not one of the EXTRA_ constants; a
				// failed read sends no broadcast.
				intent.putExtra("rssi", rssi);
				sendBroadcast(intent);
			}
		}
	};

	// Starts the next pending device information read; after the last one the services are announced.
	private void readNextDeviceInfo() {
		while (!deviceInfoReads.isEmpty()) {
			// The head stays queued while its read is in flight and is removed in
			// onCharacteristicRead; a read that cannot start is dropped and the next tried. With
			// serial then battery queued and the serial read refused, serial is polled, the
			// battery read starts and the method returns.
			if (mBluetoothGatt != null && mBluetoothGatt.readCharacteristic(deviceInfoReads.peek())) {
				return;
			}
			deviceInfoReads.poll();
		}
		broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
	}

	private static boolean isDeviceInfo(String uuid) {
		return uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_SERIAL)
				|| uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_HARDWARE)
				|| uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_SOFTWARE)
				|| uuid.startsWith(BluetoothConstant.BLCHARACTERISTIC_BATTERY_ADDRESS_HEAD);
	}

	private static void storeDeviceInfo(BluetoothGattCharacteristic characteristic) {
		String uuid = characteristic.getUuid().toString();
		byte[] value = characteristic.getValue();
		// An empty or missing value keeps whatever was stored before.
		if (value == null || value.length == 0) {
			return;
		}
		if (uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_SERIAL)) {
			BluetoothConstant.DEVICEINFO_SERIAL = new String(value).trim();
		} else if (uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_HARDWARE)) {
			BluetoothConstant.DEVICEINFO_HARDWARE = new String(value).trim();
		} else if (uuid.startsWith(BluetoothConstant.BLESERVICE_DEVICEINFO_SOFTWARE)) {
			BluetoothConstant.DEVICEINFO_SOFTWARE = new String(value).trim();
		} else if (uuid.startsWith(BluetoothConstant.BLCHARACTERISTIC_BATTERY_ADDRESS_HEAD)) {
			// battery level is one unsigned byte, in percent
			BluetoothConstant.DEVICEINFO_BATTERY = String.valueOf(value[0] & 0xff);
		}
	}

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_UUID_CHAR, characteristic.getUuid().toString());
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The link is closed once every client has unbound, so it lives only while the service is
		// bound.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Must succeed before connect(), which returns false while mBluetoothAdapter is null.
	 */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Previously connected device. Try to reconnect.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			// Same address with a live object: it is reused, and the result says whether the
			// reconnect could start.
			return mBluetoothGatt.connect();
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (mBluetoothGatt != null) {
			// A link to another device is closed first, so the service never holds two.
			mBluetoothGatt.close();
		}
		// autoConnect false asks for a direct attempt; true is returned before the link exists,
		// and the outcome arrives in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mBluetoothDeviceAddress = null;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		return mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt != null) {
			// This only routes notifications to the callback; the device sends them once its
			// client configuration descriptor is written through writeDescriptor.
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		}
	}

	public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		return mBluetoothGatt != null && mBluetoothGatt.writeDescriptor(descriptor);
	}

	public boolean readRemoteRssi() {
		return mBluetoothGatt != null && mBluetoothGatt.readRemoteRssi();
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}
}
