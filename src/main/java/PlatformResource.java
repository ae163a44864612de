import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A resource or connection read as big-endian data. No caller handles IOException: a read past
 * the end gives -1 (readByte, readShort, readInt) or what was read so far, and readByte's -1 is
 * what GMain.loadMRC stops on.
 */
public class PlatformResource
{
	private DataInputStream in;

	public PlatformResource(DataInputStream in)
	{
		// isEOF looks one byte ahead, which needs mark and reset.
		this.in = in.markSupported() ? in : new DataInputStream(new BufferedInputStream(in));
	}

	public byte readByte()
	{
		try { return in.readByte(); }
		catch (IOException e) { return -1; }
	}

	public int readUnsignedByte()
	{
		try { return in.readUnsignedByte(); }
		catch (IOException e) { return -1; }
	}

	public short readShort()
	{
		try { return in.readShort(); }
		catch (IOException e) { return -1; }
	}

	public int readUnsignedShort()
	{
		try { return in.readUnsignedShort(); }
		catch (IOException e) { return -1; }
	}

	public int readInt()
	{
		try { return in.readInt(); }
		catch (IOException e) { return -1; }
	}

	public boolean readBoolean()
	{
		try { return in.readBoolean(); }
		catch (IOException e) { return false; }
	}

	public String readUTF()
	{
		try { return in.readUTF(); }
		catch (IOException e) { return null; }
	}

	public void readFully(byte[] b)
	{
		try { in.readFully(b); }
		catch (IOException e) { }
	}

	public boolean isEOF()
	{
		try
		{
			in.mark(1);
			if (in.read() < 0)
			{
				return true;
			}
			in.reset();
			return false;
		}
		catch (IOException e)
		{
			return true;
		}
	}

	public void close()
	{
		try { in.close(); }
		catch (IOException e) { }
	}
}
