/*
 * Shared host for the screen tests. start clears the app's static singletons, sets whether
 * Bluetooth LE is present and makes BluetoothLeService bindable before building the home screen;
 * next and pauseAndResume move between and through screens. service, thermometer and readable
 * build GATT services, and link shows a ring to the running scans and connects it with them, after
 * which indicate sends measurements over that connection. Helpers that trigger posted work idle
 * the main looper before returning, so callers can check results at once.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brabefen.ble.BluetoothConstant;
import com.brabefen.ble.BluetoothLeService;
import com.brabefen.constant.UtilConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.UUID;

/**
 * Test host: starts the app as a phone would and plays an "ilece Ring" through Android's Bluetooth
 * shadows.
 */
class Ring {
	/**
	 * Fixed Bluetooth address of the ring, used both to look the device up and to report its
	 * connection.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity, started with or without Bluetooth LE; BluetoothLeService is bindable. */
	static MainActivity start(boolean ble) {
		// These statics outlive a single test in the same JVM, so they are cleared here; no value
		// from an earlier test carries into this one.
		UtilConstants.dbHelper = null;
		UtilConstants.su = null;
		UtilConstants.alarmBean = null;
		UtilConstants.mVibrator = null;
		BluetoothConstant.mBluetoothLeService = null;
		BluetoothConstant.selectCharacteristic = null;
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
		// The service is created directly and its binder registered for its component name, so a
		// bindService from the app for that component receives this instance's binder.
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), BluetoothLeService.class), service.onBind(null));
		// setup runs create, start, post-create, resume and makes the activity visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the activity that from has just asked for, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The shadow removes the intent it returns; if nothing was started it is null, and
		// getComponent fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		// Runs work that the new screen posted during setup before the caller checks it.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Pauses and resumes the screen, as when the phone's screen goes off and on. */
	static void pauseAndResume(Activity activity) {
		// The instrumentation runs onPause and onResume on an activity held only by reference,
		// without its controller.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	/** Advertises the ring to every running scan, then links it with the given GATT services. */
	static BluetoothGatt link(BluetoothGattService... services) {
		BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice ring = shadowOf(device);
		ring.setName(BluetoothConstant.DEVICE_NAME);
		// The name is set first, so callbacks that read it see the ring's name; each registered
		// scan callback gets the device with signal −50 and an empty advertisement record.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(device, -50, new byte[0]);
		}
		ShadowLooper.idleMainLooper();
		// The last GATT made for the device is the newest connection the app opened; if the app
		// opened none, get(-1) throws. Services are added before notifyConnection so a discovery
		// started on connect finds them.
		List<BluetoothGatt> gatts = ring.getBluetoothGatts();
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		for (BluetoothGattService service : services) {
			shadowOf(gatt).addDiscoverableService(service);
		}
		shadowOf(gatt).notifyConnection(ADDRESS);
		ShadowLooper.idleMainLooper();
		return gatt;
	}

	static BluetoothGattService service(String uuid, BluetoothGattCharacteristic... characteristics) {
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic c : characteristics) {
			service.addCharacteristic(c);
		}
		return service;
	}

	/** The 0x1809 thermometer service, whose 0x2A1C measurement indicates. */
	static BluetoothGattService thermometer() {
		// The measurement only indicates and carries the client configuration descriptor, so the
		// app can write the enable-indication value that the night test later checks.
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
				BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
		measurement.addDescriptor(new BluetoothGattDescriptor(
				BluetoothConstant.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
		return service(BluetoothConstant.HT_SERVICE_UUID.toString(), measurement);
	}

	/** A readable characteristic holding value. */
	static BluetoothGattCharacteristic readable(String uuid, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(value);
		return c;
	}

	/** The ring sends value on its temperature measurement. */
	static void indicate(BluetoothGatt gatt, byte... value) {
		// Works only on a GATT linked with thermometer, or getService returns null; the value is
		// set on the app's own characteristic object and the callback is called directly, as if
		// the ring had indicated.
		BluetoothGattCharacteristic measurement = gatt.getService(BluetoothConstant.HT_SERVICE_UUID)
				.getCharacteristic(BluetoothConstant.HT_MEASUREMENT_CHARACTERISTIC_UUID);
		measurement.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		ShadowLooper.idleMainLooper();
	}
}
