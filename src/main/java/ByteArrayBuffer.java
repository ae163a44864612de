/**
 * Reads and writes big-endian values at a position in a byte array: the RMS record of
 * GMain.saveRms and loadRms. Reads past the end give 0, and writes past it are dropped.
 */
public class ByteArrayBuffer
{
	private byte[] data;
	private int position;
	private int end;

	public void set(byte[] data, int offset, int length)
	{
		this.data = data;
		position = offset;
		end = offset + length;
	}

	public int getPosition()
	{
		return position;
	}

	public void read(byte[] b, int offset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			b[offset + i] = readByte();
		}
	}

	public byte readByte()
	{
		return position < end ? data[position++] : 0;
	}

	public int readInt()
	{
		int v = 0;
		for (int i = 0; i < 4; i++)
		{
			v = (v << 8) | (readByte() & 0xff);
		}
		return v;
	}

	public void write(byte[] b, int offset, int length)
	{
		for (int i = 0; i < length; i++)
		{
			writeByte(b[offset + i]);
		}
	}

	public void writeByte(int v)
	{
		if (position < end)
		{
			data[position++] = (byte) v;
		}
	}

	public void writeInt(int v)
	{
		for (int shift = 24; shift >= 0; shift -= 8)
		{
			writeByte(v >> shift);
		}
	}
}
