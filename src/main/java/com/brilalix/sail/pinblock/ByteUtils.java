/*
 * Converts an int or a long into a new 4- or 8-byte array, most significant byte first; for
 * example 0x01020304 gives 01 02 03 04.
 */
package com.brilalix.sail.pinblock;

public abstract class ByteUtils
{
	public static byte[] intToBytes(int value)
	{
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; ++i)
		{
			int j = i * 8;
			// shift distances on an int are taken mod 32, giving 24, 16, 8, 0
			int k = value >>> 56 - j;
			bytes[i] = ((byte)(k & 0xFF));
		}
		return bytes;
	}

	public static byte[] longToBytes(long value)
	{
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; ++i)
		{
			int j = i * 8;
			int k = (int)(value >>> 56 - j);
			bytes[i] = ((byte)(k & 0xFF));
		}
		return bytes;
	}
}
