/*
 * Validates a PIN, turns it into the formatted block that PinMessage copies, and selects the
 * BlockCipher whose digest and overhead size the later steps use; the cipher suite is 18 unless
 * the enhanced properties give a hex code.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.PINBlockException;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import strings.StringDecoder;

public class PinData
{
	public int keySizeIndex;
	public int keySizeBits;
	public byte[] buffer;
	public BlockCipher cipher;
	public int formatType;
	public int pinLength;

	public final void initialize(String pin, Properties enhanced) throws PINBlockException
	{
		String pre = StringDecoder.decode(3896);
		String pinEncoding = StringDecoder.decode(3897);
		if (pin == null) throw new PINBlockException(StringDecoder.decode(3902));

		try
		{
			int pinBytesLen = pin.getBytes(pinEncoding).length;
			this.pinLength = pinBytesLen;
			// Length counts encoded bytes, not characters, and must be 6 to 30.
			if ((pinBytesLen > 30) || (pinBytesLen < 6))
				throw new PINBlockException(StringDecoder.decode(3901));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new PINBlockException(pre + e.getMessage());
		}

		for (int i = 0; i < pin.length(); ++i)
			pin.charAt(i);
		byte[] pinBytes = new byte[0];
		try
		{
			pinBytes = pin.getBytes(pinEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new PINBlockException(pre + e.getMessage());
		}

		buildBuffer(pinBytes);

		byte cipherSuite = (byte)18;

		// The property is parsed as hex, with a decoded default when it is absent.
		if (enhanced != null) {
			String cipherCode = enhanced.getProperty(StringDecoder.decode(3898), StringDecoder.decode(3899));
			cipherSuite = (byte)Integer.parseInt(cipherCode, 16);
		}

		try
		{
			this.cipher = new BlockCipher(cipherSuite);
		} catch (Exception e) {
			throw new PINBlockException(e.getClass() + StringDecoder.decode(3900) + e.getMessage());
		}
	}

	public final void buildBuffer(byte[] bytes)
	{
		byte PIN_BLK_TYPE = 2;
		this.formatType = PIN_BLK_TYPE;

		// Size index by PIN length: up to 6 gives 1, 7 to 14 gives 2, 15 to 22 gives 3 and 23 to
		// 30 gives 4, so after initialize's check the 2 header bytes plus the PIN fit; keySizeBits
		// is index times 8, which equals the buffer length in bytes.
		if (this.pinLength <= 6)
			this.keySizeIndex = 1;
		else {
			this.keySizeIndex = ((this.pinLength - 7) / 8 + 2);
		}

		this.keySizeBits = (this.keySizeIndex * 8);

		switch (this.keySizeIndex)
		{
		case 3:
			this.buffer = new byte[24];
			break;
		case 2:
			this.buffer = new byte[16];
			break;
		case 1:
			this.buffer = new byte[8];
			break;
		default:
			this.buffer = new byte[32];
		}

		// Unused bytes stay 0xFF; for a 10-byte PIN the 16-byte block holds 0xC1, 10, the PIN,
		// then four 0xFF.
		PinEncrypter.fill(this.buffer, 255);

		this.buffer[0] = ((byte)0xC1);

		this.buffer[1] = ((byte)this.pinLength);

		System.arraycopy(bytes, 0, this.buffer, 2, this.pinLength);
	}

	public byte[] getBuffer()
	{
		return this.buffer;
	}

	public BlockCipher getCipher()
	{
		return this.cipher;
	}

	public PinData(String pin, Properties enhanced) throws PINBlockException
	{
		initialize(pin, enhanced);
	}

	public int getKeySizeBits()
	{
		return this.keySizeBits;
	}
}
