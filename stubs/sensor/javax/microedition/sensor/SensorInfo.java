/*
 * Stand-in for JSR-256 (Mobile Sensor API), which no registry serves: one acceleration sensor
 * whose reading comes from the system property sensor.acceleration (see
 * org.microemu.cldc.sensor.Connection). Only the members the game calls.
 */
package javax.microedition.sensor;

public interface SensorInfo
{
	public static final int CONTEXT_TYPE_USER = 4;

	public ChannelInfo[] getChannelInfos();

	public String getUrl();
}
