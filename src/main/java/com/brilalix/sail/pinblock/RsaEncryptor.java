/*
 * Raw RSA on the OAEP-encoded block: modulus and exponent are parsed from hex, both must match
 * expectedKeyBytes, the block is read as an unsigned big-endian number and raised to the exponent
 * mod the modulus, and the result is normalised to modulus length. Bad hex or missing inputs
 * become EncryptedMessageException.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.EncryptedMessageException;

import java.math.BigInteger;

import strings.StringDecoder;

public class RsaEncryptor
{
	public BigInteger modulus;
	public BigInteger exponent;
	public String modulusHex;
	public String exponentHex;
	public int keyBits;
	public int modulusBytes;
	public int expectedKeyBytes;
	public int maxMessageLength;
	public byte[] encryptedMessage;

	public byte[] getEncryptedMessage()
	{
		return this.encryptedMessage;
	}

	public final void checkKeyLength(int dataLength) throws EncryptedMessageException
	{
		String TAG_MSG = StringDecoder.decode(3931);
		int i = (this.modulusHex.length() + 1) / 2;
		int j = (this.exponentHex.length() + 1) / 2;
		// Both hex strings round up to bytes and must equal expectedKeyBytes; with 256 digits
		// each, keyBits is 1024 and modulusBytes 128.
		if ((i != this.expectedKeyBytes) || (j != this.expectedKeyBytes)) {
			throw new EncryptedMessageException(StringDecoder.decode(3932) + i + StringDecoder.decode(3933) + this.expectedKeyBytes + StringDecoder.decode(3934) + j + StringDecoder.decode(3933) + this.expectedKeyBytes);
		}

		this.keyBits = (i * 8);
		this.modulusBytes = ((this.keyBits + 7) / 8);
		this.maxMessageLength = (this.modulusBytes - 1);

		if (dataLength > this.modulusBytes)
			throw new EncryptedMessageException(TAG_MSG);
	}

	/**
	 * toByteArray may add a leading sign byte or drop leading zeros: a 129-byte result starting
	 * with 0 loses that byte, and a 127-byte result gets one zero in front.
	 */
	public final byte[] padToModulusLength(byte[] value)
	{
		int i = value.length;
		if ((value[0] == 0) && (i > this.modulusBytes)) {
			byte[] resized = new byte[i - 1];
			System.arraycopy(value, 1, resized, 0, i - 1);
			return resized;
		}
		if (i < this.modulusBytes) {
			byte[] resized = new byte[this.modulusBytes];
			System.arraycopy(value, 0, resized, this.modulusBytes - i, i);
			return resized;
		}
		return value;
	}

	public final byte[] encrypt(byte[] key)
	{
        BigInteger inputBi = new BigInteger(1, key);
		BigInteger encryptedBi = inputBi.modPow(this.exponent, this.modulus);
		return padToModulusLength(encryptedBi.toByteArray());
	}

	public RsaEncryptor(OaepEncoder encoder, int expectedKeyBytes, String key, String modulusHex) throws EncryptedMessageException
	{
		String TAG_EXCEPTION = StringDecoder.decode(3929);
		this.expectedKeyBytes = expectedKeyBytes;
		this.exponentHex = key;
		this.modulusHex = modulusHex;

		if ((expectedKeyBytes == 0) || (modulusHex == null) || (key == null)) {
			throw new EncryptedMessageException(TAG_EXCEPTION);
		}
		if (encoder == null) throw new EncryptedMessageException(StringDecoder.decode(3930));
		try {
			this.modulus = new BigInteger(modulusHex, 16);
			this.exponent = new BigInteger(key, 16);

			// checkKeyLength must run first because it sets modulusBytes, which padToModulusLength
			// reads.
			checkKeyLength(encoder.getDataLength());
			this.encryptedMessage = encrypt(encoder.getEncodedMessage());
		} catch (NumberFormatException e) {
			throw new EncryptedMessageException(TAG_EXCEPTION);
		}
	}
}
