/*
 * Stand-in for JSR-256 (Mobile Sensor API), which no registry serves: one acceleration sensor
 * whose reading comes from the system property sensor.acceleration (see
 * org.microemu.cldc.sensor.Connection). Only the members the game calls.
 */
package javax.microedition.sensor;

import org.microemu.cldc.sensor.Connection;

public class SensorManager
{
	/**
	 * The device has one sensor: quantity "acceleration" in the user context.
	 */
	public static SensorInfo[] findSensors(String quantity, int contextType)
	{
		if (Connection.QUANTITY.equals(quantity) && contextType == SensorInfo.CONTEXT_TYPE_USER)
		{
			return new SensorInfo[] {Connection.INFO};
		}
		return new SensorInfo[0];
	}
}
