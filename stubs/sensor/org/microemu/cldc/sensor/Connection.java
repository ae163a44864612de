/*
 * Stand-in for the phone's accelerometer (a device), behind the JSR-256 stand-in in
 * javax.microedition.sensor. MicroEmulator's Connector opens a URL "sensor:..." as this class.
 * The reading is the system property sensor.acceleration, "X,Y,Z" in percent of the range
 * (-100..100), read again for every sample, so a run can tilt the device while it plays; unset,
 * the device stands upright: 0,100,0.
 */
package org.microemu.cldc.sensor;

import java.io.IOException;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;

import org.microemu.cldc.ClosedConnection;

/**
 * Parses each sample afresh from the system property into three channel values, with missing ones
 * read as zero; open must come first, since getData and the 50 ms listener thread work only while
 * open is true.
 */
public class Connection implements ClosedConnection, SensorConnection, Runnable
{
	public static final String QUANTITY = "acceleration";
	public static final String PROPERTY = "sensor.acceleration";
	private static final int RANGE = 100;
	private static final int SAMPLE_MS = 50;
	private static final String[] CHANNELS = {"axis_x", "axis_y", "axis_z"};

	public static final SensorInfo INFO = new SensorInfo()
	{
		public ChannelInfo[] getChannelInfos()
		{
			ChannelInfo[] infos = new ChannelInfo[CHANNELS.length];
			for (int i = 0; i < infos.length; i++)
			{
				infos[i] = channel(CHANNELS[i]);
			}
			return infos;
		}

		public String getUrl()
		{
			return "sensor:" + QUANTITY + ";contextType=user";
		}
	};

	private DataListener listener;
	private volatile boolean open;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		if (!name.startsWith("sensor:" + QUANTITY))
		{
			throw new IOException("no sensor " + name);
		}
		open = true;
		return this;
	}

	/**
	 * bufferSize is ignored and each channel holds one value, whereas JSR-256 returns bufferSize
	 * values per channel.
	 */
	public Data[] getData(int bufferSize) throws IOException
	{
		if (!open)
		{
			throw new IOException("closed");
		}
		return read();
	}

	public void setDataListener(DataListener listener, int bufferSize)
	{
		this.listener = listener;
		Thread t = new Thread(this, "sensor");
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		while (open && listener != null)
		{
			listener.dataReceived(this, read(), false);
			try { Thread.sleep(SAMPLE_MS); }
			catch (InterruptedException e) { return; }
		}
	}

	public void close()
	{
		open = false;
	}

	private static Data[] read()
	{
		String[] values = System.getProperty(PROPERTY, "0,100,0").split(",");
		Data[] data = new Data[CHANNELS.length];
		for (int i = 0; i < data.length; i++)
		{
			final ChannelInfo info = channel(CHANNELS[i]);
			final int value = i < values.length ? Integer.parseInt(values[i].trim()) : 0;
			data[i] = new Data()
			{
				public ChannelInfo getChannelInfo()
				{
					return info;
				}

				public int[] getIntValues()
				{
					return new int[] {value};
				}
			};
		}
		return data;
	}

	private static ChannelInfo channel(final String name)
	{
		return new ChannelInfo()
		{
			public String getName()
			{
				return name;
			}

			public MeasurementRange[] getMeasurementRanges()
			{
				return new MeasurementRange[] {new MeasurementRange(RANGE)};
			}
		};
	}
}
