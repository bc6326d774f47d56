/*
 * Keeps a growable byte buffer with a cursor, and reads and writes little-endian integers, floats,
 * doubles, byte runs and length-prefixed UTF-8 strings at that cursor. Reads first check that the
 * whole value or array fits before size; if it does not, they return zero or an empty array.
 * Writes call reserve when capacity runs short, and they move size forward only when they pass its
 * old end. The four fields are shared state for every read, write and seek, so call set or close
 * before reusing an instance for new content.
 */
package pelnotia.base.streams;

import java.io.UnsupportedEncodingException;

public class AMemStream
{
	/**
	 * Backing buffer. After set or reserve, capacity equals its length. Bytes between size and
	 * capacity are spare room, not content.
	 */
	byte[] data     = null;
	int    capacity = 0;
	/**
	 * Count of valid content bytes, never above capacity. Reads stop here, not at capacity.
	 */
	int    size     = 0;
	/**
	 * Cursor shared by reads and writes. Reads keep it within 0..size; a write may carry it past
	 * size, and size then follows it.
	 */
	int    position = 0;
	
	public AMemStream()
	{}
	
	public AMemStream(byte[] data)
	{
		set(data);
	}
	
	/**
	 * Wraps the given array without copying it, so writes that fit within its length change the
	 * caller's array. The whole array counts as content, and the cursor starts at 0.
	 */
	public void set(byte[] data)
	{
		this.data     = data;
		this.capacity = data.length;
		this.size     = data.length;
		this.position = 0;
	}
	
	/**
	 * New capacity is the largest of capacity + extra, 128, and capacity * 1.5. From 0 with extra
	 * 4 it becomes 128; from 200 with extra 4 it becomes 300. Zero or negative extra leaves the
	 * buffer alone.
	 */
	public void reserve(int extra)
	{
		if (extra <= 0)
			return;
		
		int needSize = capacity + extra;
		int newSize  = needSize;
		
		if (newSize <                  128)         newSize =                  128;
		if (newSize < (int)(capacity * 1.5)) newSize = (int)(capacity * 1.5);
		
		byte[] newData = new byte[newSize];
		
		// A fresh or closed stream has no array to copy from, so the copy is skipped.
		if (capacity != 0)
		{
			System.arraycopy(data, 0, newData, 0, capacity);
		}
		
		data     = newData;
		capacity = newSize;
	}
	
	/**
	 * Drops the buffer. A later write starts again from an empty 128-byte buffer through reserve.
	 */
	public void close()
	{
		data     = null;
		capacity = 0;
		size     = 0;
		position = 0;
	}
	
	/**
	 * Only 1..size-1 is accepted. Zero, negative values and anything at or past size all put the
	 * cursor at 0, so seek cannot move to the end; skip can.
	 */
	public void seek(int pos)
	{
		if (pos > 0 && pos < size)
			 position = pos;
		else position = 0;
	}
	
	public void seek(long pos)
	{
		if (pos > 0 && pos < size)
			 position = (int)pos;
		else position = 0;
	}
	
	/**
	 * Clamps the move to 0..size. From position 10, skip(-15) gives 0. With size 12, skip(5) from
	 * 10 gives 12.
	 */
	public void skip(long num)
	{
		if (num < 0)
		{
			if (position + num >= 0)
				 position = (int)(position + num);
			else position = 0;
		}
		else
		{
			if (position + num <= size)
				 position = (int)(position + num);
			else position = size;
		}
	}
	
	public long getPosition()
	{
		return position;
	}
	
	/**
	 * Copies only the first size bytes, leaving out the spare capacity. An empty stream gives a
	 * new zero-length array.
	 */
	public byte[] toByteArray()
	{
		if (size == 0)
			return new byte[0];
		
		byte[] array = new byte[size];
		System.arraycopy(data, 0, array, 0, size);
		return array;
	}
	
	public long getSize()
	{
		return size;
	}
	
	/**
	 * Little-endian: bytes 01 00 00 00 read as 1. With fewer than 4 bytes left it returns 0 and
	 * does not move the cursor, so a real 0 and a short buffer look the same.
	 */
	public int readInt()
	{
		if (position + 4 > size)
			return 0;
		int data = (this.data[position + 3] & 0xFF) << 24 |
		           (this.data[position + 2] & 0xFF) << 16 |
		           (this.data[position + 1] & 0xFF) <<  8 |
		           (this.data[position + 0] & 0xFF);
		position += 4;
		
		return data;
	}
	
	public int[] readIntArray(int count)
	{
		// The whole array must fit, or nothing is read and the cursor stays put. A count of 0
		// gives an empty array.
		if (position + count * 4 > size)
			return new int[0];
		
		int[] data = new int[count];
		
		for (int i = 0; i < count; i++)
		{
			data[i] = (this.data[position + 3] & 0xFF) << 24 |
			          (this.data[position + 2] & 0xFF) << 16 |
			          (this.data[position + 1] & 0xFF) <<  8 |
			          (this.data[position + 0] & 0xFF);
			position += 4;
		}
		
		return data;
	}
	
	public short readWord()
	{
		if (position + 2 > size)
			return 0;
		// The short cast keeps the sign, so bytes FF FF read as -1.
		short data = (short)((this.data[position + 1] & 0xFF) << 8 |
		                     (this.data[position + 0] & 0xFF));
		position += 2;
		
		return data;
	}
	
	public short[] readWordArray(int count)
	{
		if (position + count * 2 > size)
			return new short[0];
		
		short[] data = new short[count];

		for (int i = 0; i < count; i++)
		{
			data[i] = (short)((this.data[position + 1] & 0xFF) << 8 |
			                  (this.data[position + 0] & 0xFF));
			position += 2;
		}
		
		return data;
	}
	
	/**
	 * Returns 0..255 as an int rather than a signed byte. It also returns 0 at the end, without
	 * moving.
	 */
	public int readByte()
	{
		if (position + 1 > size)
			return 0;
		int data = (this.data[position] & 0xFF);
		position += 1;
		
		return data;
	}
	
	public byte[] readByteArray(int count)
	{
		if (position + count * 1 > size)
			return new byte[0];
		
		byte[] data = new byte[count];
		
		for (int i = 0; i < count; i++)
		{
			data[i] = this.data[position++];
		}
		
		return data;
	}
	
	public long readInt64()
	{
		if (position + 8 > size)
			return 0;
		// Each byte is widened to long before shifting. An int shift by 32 or more would wrap its
		// distance and put bytes in the wrong place.
		long data = (long)(this.data[position + 7] & 0xFF) << 56 |
		            (long)(this.data[position + 6] & 0xFF) << 48 |
		            (long)(this.data[position + 5] & 0xFF) << 40 |
		            (long)(this.data[position + 4] & 0xFF) << 32 |
		            (long)(this.data[position + 3] & 0xFF) << 24 |
		            (long)(this.data[position + 2] & 0xFF) << 16 |
		            (long)(this.data[position + 1] & 0xFF) <<  8 |
		            (long)(this.data[position + 0] & 0xFF);
		position += 8;
		
		return data;
	}
	
	public long[] readInt64Array(int count)
	{
		if (position + count * 8 > size)
			return new long[0];
		
		long[] data = new long[count];
		
		for (int i = 0; i < count; i++)
		{
			data[i] = (long)(this.data[position + 7] & 0xFF) << 56 |
			          (long)(this.data[position + 6] & 0xFF) << 48 |
			          (long)(this.data[position + 5] & 0xFF) << 40 |
			          (long)(this.data[position + 4] & 0xFF) << 32 |
			          (long)(this.data[position + 3] & 0xFF) << 24 |
			          (long)(this.data[position + 2] & 0xFF) << 16 |
			          (long)(this.data[position + 1] & 0xFF) <<  8 |
			          (long)(this.data[position + 0] & 0xFF);
			position += 8;
		}
		
		return data;
	}
	
	public float readFloat()
	{
		// When fewer than 4 bytes remain, readInt returns 0, so this gives 0.0f.
		return Float.intBitsToFloat(readInt());
	}
	
	public float[] readFloatArray(int count)
	{
		if (position + count * 4 > size)
			return new float[0];
		
		float[] data = new float[count];
		
		for (int i = 0; i < count; i++)
		{
			data[i] = Float.intBitsToFloat((this.data[position + 3] & 0xFF) << 24 |
			                               (this.data[position + 2] & 0xFF) << 16 |
			                               (this.data[position + 1] & 0xFF) <<  8 |
			                               (this.data[position + 0] & 0xFF));
			position += 4;
		}
		
		return data;
	}
	
	public double readDouble()
	{
		return Double.longBitsToDouble(readInt64());
	}
	
	public double[] readDoubleArray(int count)
	{
		if (position + count * 8 > size)
			return new double[0];
		
		double[] data = new double[count];
		
		for (int i = 0; i < count; i++)
		{
			data[i] = Double.longBitsToDouble((long)(this.data[position + 7] & 0xFF) << 56 |
			                                  (long)(this.data[position + 6] & 0xFF) << 48 |
			                                  (long)(this.data[position + 5] & 0xFF) << 40 |
			                                  (long)(this.data[position + 4] & 0xFF) << 32 |
			                                  (long)(this.data[position + 3] & 0xFF) << 24 |
			                                  (long)(this.data[position + 2] & 0xFF) << 16 |
			                                  (long)(this.data[position + 1] & 0xFF) <<  8 |
			                                  (long)(this.data[position + 0] & 0xFF));
			position += 8;
		}
		
		return data;
	}
	
	/**
	 * Format: a 4-byte little-endian length followed by that many bytes. A length of zero or less
	 * gives an empty string. A length larger than what remains also gives an empty string, because
	 * readByteArray returns nothing, but the 4 prefix bytes have already been consumed.
	 */
	public String readPackageString()
	{
		String result = "";

		int length = readInt();
		if (length > 0)
		{
			byte[] data = readByteArray(length);
	
			try
			{
				result = new String(data, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// UTF-8 is not supported, use default one
	
				result = new String(data);
			}
		}
	
		return result;
	}
	
	/**
	 * Bytes go least significant first, matching readInt.
	 */
	public void writeInt(int data)
	{
		if (position + 4 > capacity)
			reserve(4);

		int pos = position;
		this.data[pos++] = (byte)(data >>> 0);
		this.data[pos++] = (byte)(data >>> 8);
		this.data[pos++] = (byte)(data >>> 16);
		this.data[pos++] = (byte)(data >>> 24);
		position = pos;

		// Overwriting inside existing content leaves size unchanged. With size 10 at position 2,
		// the write ends at position 6 and size stays 10.
		if (position > size)
			size = position;
	}
	
	/**
	 * offset must lie inside data, otherwise nothing is written. count is cut to what remains:
	 * with length 5, offset 3 and count 10, only 2 ints are written. A zero or negative count
	 * writes nothing.
	 */
	public void writeIntArray(int[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		// Clipping happens before reserve, so space is grown only for the ints that will actually
		// be written.
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count * 4 > capacity)
			reserve(count * 4);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			int val = data[offset++];
			
			int pos = position;
			this.data[pos++] = (byte)(val >>> 0);
			this.data[pos++] = (byte)(val >>> 8);
			this.data[pos++] = (byte)(val >>> 16);
			this.data[pos++] = (byte)(val >>> 24);
			position = pos;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	public void writeWord(short data)
	{
		if (position + 2 > capacity)
			reserve(2);

		int pos = position;
		this.data[pos++] = (byte)(data >>> 0);
		this.data[pos++] = (byte)(data >>> 8);
		position = pos;

		if (position > size)
			size = position;
	}
	
	public void writeWordArray(short[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count * 2 > capacity)
			reserve(count * 2);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			short val = data[offset];
			offset++;
			
			int pos = position;
			this.data[pos++] = (byte)(val >>> 0);
			this.data[pos++] = (byte)(val >>> 8);
			position = pos;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	public void writeByte(byte data)
	{
		if (position + 1 > capacity)
			reserve(1);

		// Post-increment: the byte goes at the old cursor, and the cursor moves one past it.
		int pos = position++;
		this.data[pos] = data;

		if (position > size)
			size = position;
	}
	
	/**
	 * Used by writePackageString for the string body. An empty array returns at the offset check,
	 * so only the length prefix is written.
	 */
	public void writeByteArray(byte[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count > capacity)
			reserve(count);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			byte val = data[offset];
			offset++;
			
			this.data[position++] = val;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	/**
	 * Eight bytes, least significant first, in the order readInt64 expects.
	 */
	public void writeInt64(long data)
	{
		if (position + 8 > capacity)
			reserve(8);

		int pos = position;
		this.data[pos++] = (byte)(data >>> 0);
		this.data[pos++] = (byte)(data >>> 8);
		this.data[pos++] = (byte)(data >>> 16);
		this.data[pos++] = (byte)(data >>> 24);
		this.data[pos++] = (byte)(data >>> 32);
		this.data[pos++] = (byte)(data >>> 40);
		this.data[pos++] = (byte)(data >>> 48);
		this.data[pos++] = (byte)(data >>> 56);
		position = pos;

		if (position > size)
			size = position;
	}
	
	public void writeInt64Array(long[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count * 8 > capacity)
			reserve(count * 8);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			long val = data[offset];
			offset++;
			
			int pos = position;
			this.data[pos++] = (byte)(val >>> 0);
			this.data[pos++] = (byte)(val >>> 8);
			this.data[pos++] = (byte)(val >>> 16);
			this.data[pos++] = (byte)(val >>> 24);
			this.data[pos++] = (byte)(val >>> 32);
			this.data[pos++] = (byte)(val >>> 40);
			this.data[pos++] = (byte)(val >>> 48);
			this.data[pos++] = (byte)(val >>> 56);
			position = pos;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	/**
	 * Stores the raw IEEE bits through writeInt, so readFloat gets back the same bits.
	 */
	public void writeFloat(float data)
	{
		writeInt(Float.floatToIntBits(data));
	}
	
	public void writeFloatArray(float[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count * 4 > capacity)
			reserve(count * 4);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			int val = Float.floatToIntBits(data[offset]);
			offset++;
			
			int pos = position;
			this.data[pos++] = (byte)(val >>> 0);
			this.data[pos++] = (byte)(val >>> 8);
			this.data[pos++] = (byte)(val >>> 16);
			this.data[pos++] = (byte)(val >>> 24);
			position = pos;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	/**
	 * Stores the raw IEEE bits through writeInt64, the layout readDouble expects.
	 */
	public void writeDouble(double data)
	{
		writeInt64(Double.doubleToLongBits(data));
	}
	
	public void writeDoubleArray(double[] data, int offset, int count)
	{
		if (data == null)
			return;
		
		// Validate pointer offset and size
		if (!(data.length > 0 && offset >= 0 && offset < data.length))
			return;
		
		if (offset + count > data.length)
			count = data.length - offset;
		
		// Verify that we have enough space to store entire array
		if (position + count * 8 > capacity)
			reserve(count * 8);
		
		// Fill data array with given values
		for (int i = 0; i < count; i++)
		{
			long val = Double.doubleToLongBits(data[offset]);
			offset++;
			
			int pos = position;
			this.data[pos++] = (byte)(val >>> 0);
			this.data[pos++] = (byte)(val >>> 8);
			this.data[pos++] = (byte)(val >>> 16);
			this.data[pos++] = (byte)(val >>> 24);
			this.data[pos++] = (byte)(val >>> 32);
			this.data[pos++] = (byte)(val >>> 40);
			this.data[pos++] = (byte)(val >>> 48);
			this.data[pos++] = (byte)(val >>> 56);
			position = pos;
		}
		
		// Adjust package size if needed
		if (position > size)
			size = position;
	}
	
	/**
	 * Writes the UTF-8 byte count, not the character count, followed by the bytes. This gives the
	 * layout readPackageString reads. An empty string writes only a 4-byte zero.
	 */
	public void writePackageString(String string)
	{
		byte[] data = null;

		try
		{
			data = string.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			// UTF-8 is not supported, use default one

			data = string.getBytes();
		}
		
		// Write string length before string itself
		this.writeInt((data != null) ? data.length : 0);
		
		if (data != null)
			this.writeByteArray(data, 0, data.length);

		if (position > size)
			size = position;
	}
}
