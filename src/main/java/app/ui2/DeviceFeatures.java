/*
 * Answers whether optional device APIs are present, computing each answer once. Each flag is a
 * static Boolean that starts null, is filled on the first query and is returned from then on. Four
 * flags probe for a class through Page.isClassAvailable; the UI flag reads a version system
 * property.
 */
package app.ui2;

import app.ui.Page;

public final class DeviceFeatures {
	
	private static Boolean hasNokiaUi = null;
	private static Boolean hasVibration = null;
	private static Boolean hasDeviceControl = null;
	private static Boolean hasSensors = null;
	private static Boolean hasTactileFeedback = null;

	public static boolean hasNokiaUiSupport() {
		if (hasNokiaUi == null) {
			// False is stored before the check, so a missing or non-numeric property leaves a
			// cached false instead of retrying on every call.
			hasNokiaUi = new Boolean(false);
			try {
				String version = System.getProperty("com.nokia.mid.ui.version");
				// The version must be at least 1.2: "1.1" gives false, while "1.2" and "2.0" give
				// true.
				if (version != null && Double.valueOf(version).doubleValue() >= 1.2) {
					hasNokiaUi = new Boolean(true);
				}
			} catch (Exception e) {
			}
		}
		return hasNokiaUi.booleanValue();
	}
	
	public static boolean supportsVibration() {
		if (hasVibration == null) {
			hasVibration = new Boolean(Page.isClassAvailable("com.samsung.util.Vibration"));
		}
		return hasVibration.booleanValue();
	}
	
	public static boolean supportsDeviceControl() {
		if (hasDeviceControl == null) {
			hasDeviceControl = new Boolean(Page.isClassAvailable("com.nokia.mid.ui.DeviceControl"));
		}
		return hasDeviceControl.booleanValue();
	}
	
	public static boolean supportsSensors() {
		if (hasSensors == null) {
			hasSensors = new Boolean(Page.isClassAvailable("javax.microedition.sensor.SensorConnection"));
		}
		return hasSensors.booleanValue();
	}
	
	public static boolean supportsTactileFeedback() {
		if (hasTactileFeedback == null) {
			hasTactileFeedback = new Boolean(Page.isClassAvailable("com.nokia.mid.ui.TactileFeedback"));
		}
		return hasTactileFeedback.booleanValue();
	}
}
