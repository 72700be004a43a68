/*
 * Builds the plaintext for OaepEncoder in a buffer of k minus the cipher overhead: a 0x01 lead
 * byte, the whole PinData block, then the card string packed from hex. offset counts bytes used
 * and ends as the message length, and only those bytes are boxed into messageBytes for copyInto.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.PINMessageException;

import java.util.Vector;

import strings.StringDecoder;

public class PinMessage
{
	public Vector messageBytes;
	public byte[] message;
	public byte headerByte;
	public int offset;
	public PinData pinData;

	public final void appendPinData(PinData data) throws PINMessageException
	{
		String TAG_PINDATA = StringDecoder.decode(3814);
		if (data == null) throw new PINMessageException(TAG_PINDATA);
		// keySizeBits equals the PinData buffer length in bytes, so the whole block is copied.
		int numbytesinblock = data.getKeySizeBits();
		System.arraycopy(data.getBuffer(), 0, this.message, this.offset, numbytesinblock);
		this.offset += numbytesinblock;
	}

	public final void appendPin(String pin, int k) throws PINMessageException {
		String TAG_PIN_ERROR = StringDecoder.decode(3815);
		if (pin == null) throw new PINMessageException(TAG_PIN_ERROR);
		String TAG_PIN_INPUT_ERROR = StringDecoder.decode(3816);
		int pinStrLen = pin.length();
		int pinBytes = (pinStrLen + 1) / 2;
		int mLen = k - this.pinData.getCipher().getOverheadLength();
		int offsetPlusLen = this.offset;
		// Needs an even count of at least 16 hex digits that fits in the space left; 16 digits
		// take 8 bytes.
		if ((pinStrLen < 16) || (pinStrLen > (mLen - offsetPlusLen) * 2) || (pinStrLen != pinBytes * 2))
			throw new PINMessageException(TAG_PIN_INPUT_ERROR);
		if (PinEncrypter.parseHexInto(pin, this.message, this.offset) != 0)
			throw new PINMessageException(TAG_PIN_ERROR);
		this.offset += pinBytes;
	}

	public final void addBytes(byte[] bytes, Vector v, int l)
	{
		for (int i = 0; i < l; ++i)
			v.addElement(new Byte(bytes[i]));
	}

	public void copyInto(Byte[] b)
	{
		int i = this.messageBytes.size();
		for (int j = 0; j < i; ++j)
			b[j] = ((Byte)this.messageBytes.elementAt(j));
	}

	public PinData getPinData()
	{
		return this.pinData;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public PinMessage(PinData data, String pin, int k)
			throws PINMessageException
	{
		int mLen = k - data.getCipher().getOverheadLength();
		this.message = new byte[mLen];
		this.headerByte = 1;
		this.message[0] = 1;
		this.offset = 1;
		this.pinData = data;
		appendPinData(data);
		appendPin(pin, k);
		this.messageBytes = new Vector(this.offset);
		addBytes(this.message, this.messageBytes, this.offset);
	}
}
