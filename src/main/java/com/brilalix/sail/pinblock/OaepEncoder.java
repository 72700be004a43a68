/*
 * OAEP-style encoding of a PinMessage into k-1 bytes for an RSA modulus of k bytes, with the
 * PinData cipher's digest as the hash. encode builds a data block of the seed's digest, zero
 * padding, a 0x01 separator and the message at the very end, masks it with a mask grown from a
 * second random value, then masks that value with a mask of the masked block. The constructor runs
 * encode and keeps the encoded block and the 16-byte seed as hex for RsaEncryptor and
 * PinEncrypter.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.OAEPEncodedMsgException;

import java.security.SecureRandom;
import java.util.Random;

import strings.StringDecoder;

public class OaepEncoder
{
	public int dataLength;
	public byte[] encodedMessage;
	public byte[] seed = new byte[16];
	public String encodedHex;
	public String seedHex;

	/**
	 * Writes i big-endian into four bytes of B starting at offset.
	 */
	public final void writeInt(int i, byte[] B, int offset)
	{
		B[offset] = (byte)(i >>> 24);
		B[(offset + 1)] = (byte)(i >>> 16);
		B[(offset + 2)] = (byte)(i >>> 8);
		B[(offset + 3)] = (byte)i;
	}

	/**
	 * Hashes mgfSeed followed by a four-byte counter from 0 and concatenates the digests into
	 * mask, cutting the last one short; with maskLen 107 and a 20-byte digest, num becomes 6 and
	 * the sixth block copies 7 bytes.
	 */
	public final void maskGenerationFunction(PinMessage m, byte[] mgfSeed, byte[] mask, int maskLen, int k)
	{
		int restLen = 0;
		m.getPinData().getCipher().getOverheadLength();
		byte[] C = new byte[4];
		byte[] T = new byte[k - 1];
		byte[] BlockHashArr = new byte[m.getPinData().getCipher().getDigestLength()];
		int mgfSeedLen = mgfSeed.length;

		int hLen = m.getPinData().getCipher().getDigestLength();
		int num = maskLen / hLen;
		restLen = maskLen - hLen * num;
		if (restLen > 0) {
			num++;
		}
		int cLen = m.getPinData().getCipher().getDigestLength();
		for (int i = 0; i < num; ++i)
		{
			int current = i;
			writeInt(current, C, 0);

			System.arraycopy(mgfSeed, 0, T, 0, mgfSeedLen);
			System.arraycopy(C, 0, T, mgfSeedLen, 4);

			BlockHashArr = m.getPinData().getCipher().digest(T, mgfSeedLen + 4);
			int offset = m.getPinData().getCipher().getDigestLength() * i;

			if ((i == num - 1) && (restLen > 0)) {
				cLen = restLen;
			}
			System.arraycopy(BlockHashArr, 0, mask, offset, cLen);
		}
	}

	public final void copyBytes(Byte[] b, byte[] dest, int len)
	{
		for (int i = 0; i < len; ++i)
			dest[i] = ((byte)b[i]);
	}

	/**
	 * Loops over x's length, so y and z must be at least that long.
	 */
	public final void xorBytes(byte[] x, byte[] y, byte[] z)
	{
		for (int i = 0; i < x.length; ++i)
			z[i] = ((byte)(x[i] ^ y[i]));
	}

	public final void encode(PinMessage m, int k) throws OAEPEncodedMsgException {
		String TAG_MSG = StringDecoder.decode(3941);
		int mLen = k - m.getPinData().getCipher().getOverheadLength();
		int dbMaskLen = k - 1 - m.getPinData().getCipher().getDigestLength();
		Byte[] bigMbuff = new Byte[mLen];
		byte[] M = new byte[mLen];

		byte[] seedMaskedBytes = new byte[m.getPinData().getCipher().getDigestLength()];
		byte[] dbMaskedBytes = new byte[dbMaskLen];
		byte[] dbMasked = new byte[dbMaskLen];
		byte[] dbBytes = new byte[dbMaskLen];
		byte[] seedMaskedWithDb = new byte[m.getPinData().getCipher().getDigestLength()];
		byte[] maskedDbSeed = new byte[m.getPinData().getCipher().getDigestLength()];
		byte[] seedMaskedDb = new byte[m.getPinData().getCipher().getDigestLength()];

		int PS = 0;
		int M_len = 0;

		M_len = m.getOffset();

		// The message built by PinMessage must be 17 to mLen bytes long.
		if ((M_len < 17) || (M_len > mLen))
		{
			throw new OAEPEncodedMsgException(TAG_MSG);
		}

		m.copyInto(bigMbuff);

		Random rng = new SecureRandom();
		rng.nextBytes(this.seed);
		byte[] oaepSeedEncrypted = m.getPinData().getCipher().digest(this.seed, 16);

		PinEncrypter.fill(dbBytes, 0);
		System.arraycopy(oaepSeedEncrypted, 0, dbBytes, 0, m.getPinData().getCipher().getDigestLength());

		// PS works out to dbMaskLen - M_len - 1, so the message ends at the last byte of the
		// block; with dbMaskLen 107 and a 40-byte message the separator sits at index 66 and the
		// message fills 67 to 106.
		PS = dbMaskLen - m.getPinData().getCipher().getDigestLength() - M_len - 1;
		PS += m.getPinData().getCipher().getDigestLength();
		dbBytes[PS] = 1;

		copyBytes(bigMbuff, M, M_len);
		System.arraycopy(M, 0, dbBytes, PS + 1, M_len);

		// A second random value, one digest long, seeds the mask for the data block and is itself
		// masked in the next steps.
		rng.nextBytes(seedMaskedBytes);
		maskGenerationFunction(m, seedMaskedBytes, dbMaskedBytes, dbMaskLen, k);

		xorBytes(dbBytes, dbMaskedBytes, dbMasked);

		maskGenerationFunction(m, dbMasked, seedMaskedWithDb, m.getPinData().getCipher().getDigestLength(), k);

		xorBytes(seedMaskedBytes, seedMaskedWithDb, maskedDbSeed);

		// Output is the masked value followed by the masked block, hLen + dbMaskLen = k - 1 bytes,
		// filling encodedMessage exactly.
		System.arraycopy(maskedDbSeed, 0, this.encodedMessage, 0, m.getPinData().getCipher().getDigestLength());
		System.arraycopy(dbMasked, 0, this.encodedMessage, m.getPinData().getCipher().getDigestLength(), dbMaskLen);
	}

	public String getSeedHex()
	{
		return this.seedHex;
	}

	public byte[] getEncodedMessage()
	{
		return this.encodedMessage;
	}

	public OaepEncoder(PinMessage message, int k) throws OAEPEncodedMsgException
	{
		this.encodedMessage = new byte[k - 1];
		encode(message, k);
		this.encodedHex = PinEncrypter.toHex(this.encodedMessage);
		this.seedHex = PinEncrypter.toHex(this.seed);
	}

	public int getDataLength()
	{
		return this.dataLength;
	}
}
