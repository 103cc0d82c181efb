/*
 * Gathers identification values for the app on one device: a device id (passed in or read from
 * shared memory), a Wi-Fi MAC address, the platform SDK level and a shortened app version. Both
 * constructors go through initialise, which works out the MAC, OS and version values once. Only
 * the push id is read fresh from shared memory on every getPushId call. Each write to shared
 * memory goes through the activity's editor and is followed by commitMemoryChange so it takes
 * effect; clearMemory blanks both stored ids.
 */
package com.galviNix.homeClasses;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galviNix.utilityPackage.baseApplication.ActivityBase;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AppData {

	public static final String MEMORtag_PUSH_ID = "MT_pushID";
	public static final String MEMORtag_DEVICE_ID = "MT_deviceID";
	public static final String DEVICE_OS_NAME = "android";

	private String deviceId;
	private String macAddress;
	private String appVersion;
	private String osVersion;
	private ActivityBase activity;

	public AppData(ActivityBase activity) {
		initialise(activity, null);
	}

	public AppData(ActivityBase activity, String deviceId) {
		initialise(activity, deviceId);
	}

	/**
	 * A null device id becomes an empty string, so getDeviceId does not return null right after
	 * construction.
	 */
	private void initialise(ActivityBase activity, String deviceId) {
		if (activity != null)
			this.activity = activity;
		if (deviceId != null)
			this.deviceId = deviceId;
		else
			this.deviceId="";
		macAddress = retrieveMacAddress(activity);
		osVersion =  retrieveOsVersion();
		appVersion = retrieveAppVersion(activity);
	}

	public static AppData loadFromMemory(ActivityBase activity) {
		// Reads the saved device id, using an empty string when none was stored.
		return new AppData(activity,activity.getSharedMemoryRead().getString(MEMORtag_DEVICE_ID, ""));
	}
	
	public static void clearMemory(ActivityBase activity){
		activity.getSharedMemoryEditor().putString(MEMORtag_PUSH_ID, "");
		activity.getSharedMemoryEditor().putString(MEMORtag_DEVICE_ID, "");
		activity.commitMemoryChange();
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Updates the field and at once persists the value through the activity kept from
	 * construction.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		storeDeviceId(deviceId, activity);
	}

	/**
	 * write the deviceId into memory
	 * 
	 * @param deviceId
	 * @param activity
	 */
	public static void storeDeviceId(String deviceId, ActivityBase activity) {
		activity.getSharedMemoryEditor().putString(MEMORtag_DEVICE_ID, deviceId);
		activity.commitMemoryChange();
	}

	public String getPushId() {
		return activity.getSharedMemoryRead().getString(MEMORtag_PUSH_ID, "");
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getOsName() {
		return DEVICE_OS_NAME;
	}

	public String getOsVersion() {
		return osVersion;
	}

	

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * Tries the WifiManager connection info first. If that gives null, it scans the network
	 * interfaces for the one named wlan0 and formats its hardware address as lower-case hex pairs
	 * joined by colons; for example, bytes 0x0A,0x1B become "0a:1b". An exception or no matching
	 * interface leaves an empty string.
	 */
	private static String retrieveMacAddress(Context context) {
		WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wimanager.getConnectionInfo().getMacAddress();
		if (macAddress == null) {
			try {
				final String interfaceName = "wlan0";
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					if (interfaceName != null) {
						if (!intf.getName().equalsIgnoreCase(interfaceName))
							continue;
					}
					byte[] mac = intf.getHardwareAddress();
					if (mac == null)
						return "";
					StringBuilder buf = new StringBuilder();
					for (int idx = 0; idx < mac.length; idx++)
						buf.append(String.format("%02X:", mac[idx]));
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);
					macAddress = buf.toString().toLowerCase();
				}
			} catch (Exception ex) {
			}
			if (macAddress == null) {
				macAddress = "";
			}
		}
		return macAddress;
	}

	private static String retrieveOsVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Keeps only the part of versionName before its first dot and appends versionCode. For
	 * example, versionName "2.5.1" with versionCode 37 gives "2.37", and a name with no dot gives
	 * "x.37". If the package lookup fails, "x.x" is returned.
	 */
	private static String retrieveAppVersion(Activity activity) {
		String version = "x.x";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = pInfo.versionName;
			int vCode = pInfo.versionCode;
			if (version.indexOf(".") != -1) {
				String ver_1 = version.substring(0, version.indexOf("."));
				version = ver_1 + "." + vCode;
			} else
				version = "x." + vCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public String toString() {
		// The push id is read from shared memory when this runs, not from a field.
		String strajson="";
		strajson+="Application Data:";
		strajson+="(psuhId:"+this.getPushId()+")";
		strajson+="(deviceId:"+this.deviceId+")";
		strajson+="(appVersion:"+this.appVersion+")";
		strajson+="(osVersion:"+this.osVersion+")";
		strajson+="(macAdress:"+this.macAddress+")";
		return strajson;
	}

}
