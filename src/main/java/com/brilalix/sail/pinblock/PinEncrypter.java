/*
 * Runs the whole PIN encryption in encryptPin: PinData formats the PIN, PinMessage adds the card
 * string packed from hex, OaepEncoder encodes it for the modulus size and RsaEncryptor applies the
 * public key, leaving the seed and ciphertext as uppercase hex. It returns 0 on success, 42 when
 * the key fields are unusable, and otherwise a two-digit code taken from the library exception's
 * message. The static hex and fill helpers are shared by the other classes.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.EncryptedMessageException;
import com.eracom.OBM2.OAEPEncodedMsgException;
import com.eracom.OBM2.PINBlockException;
import com.eracom.OBM2.PINMessageException;

import java.util.Properties;

import strings.StringDecoder;

public class PinEncrypter
{
	public String exponentHex;
	public String modulusHex;
	public String seedHex;
	public String encryptedBlockHex;
	public int modulusBytes;

	/**
	 * Two uppercase digits per byte, high nibble first, so 0x3A becomes 3A.
	 */
	public static String toHex(byte[] bytes)
	{
		StringBuffer hex = new StringBuffer();

		for (int i = 0; i < bytes.length; ++i) {
			int high = (bytes[i] & 0xF0) >> 4;
			hex.append(Character.toUpperCase(Character.forDigit(high, 16)));
			int low = bytes[i] & 0xF;
			hex.append(Character.toUpperCase(Character.forDigit(low, 16)));
		}
		return new String(hex);
	}

	/**
	 * Packs hex digit pairs into out from offset, needing (length + 1) / 2 bytes of room; returns
	 * 1 at the first non-hex digit, leaving earlier bytes written, else 0. For example 12A gives
	 * 0x12, 0xAF.
	 */
	public static int parseHexInto(String hexKey, byte[] out, int offset) {
		int TAG_MISSING = 1;
		int TAG_OK = 0;
		int j = 0;
		int k = hexKey.length();

		int m = 0;
		for (int i = 0; i < k; )
		{
			int high = Character.digit(hexKey.charAt(i), 16);
			if (high == -1) return TAG_MISSING;
			high <<= 4;
			m = i + 1;
			if (m < k) {
				int low = Character.digit(hexKey.charAt(m), 16);
				if (low == -1) return TAG_MISSING;
				out[(j + offset)] = ((byte)(high | low));
			} else {
				// an odd trailing digit is padded with 0xF
				out[(j + offset)] = ((byte)(high | 0xF));
			}
			i += 2;
			++j;
		}

		return TAG_OK;
	}

	public static void fill(byte[] s, int p)
	{
		for (int i = 0; i < s.length; ++i)
			s[i] = ((byte)p);
	}

	/**
	 * Reads the two characters 11 and 12 positions after the start of a decoded marker and parses
	 * them as a decimal code; the message is also printed to standard output.
	 */
	public static int parseErrorCode(String message) {
		int j = message.indexOf(StringDecoder.decode(3839));
		String d = message.substring(j + 11, j + 13);
		int k = Integer.parseInt(d);
		System.out.println(message);
		return k;
	}

	public PinEncrypter(String exponent, String modulusHex)
	{
		this.exponentHex = exponent;
		this.modulusHex = modulusHex;
		// Hex digits round up to bytes: 256 digits give 128, and 255 also give 128.
		this.modulusBytes = ((modulusHex.length() + 1) / 2);
	}

	public final boolean isValid()
	{
		return (this.modulusBytes != 0) && (this.exponentHex != null) && (this.modulusHex != null);
	}

	public int encryptPin(String pin, String card, Properties enhanced) {
		int errorCode = 42;
		int statusOk = 0;
		if (!isValid())
			return errorCode;
		try
		{
			PinData pinData = new PinData(pin, enhanced);
			PinMessage message = new PinMessage(pinData, card, this.modulusBytes);
			OaepEncoder oaep = new OaepEncoder(message, this.modulusBytes);
			this.seedHex = oaep.getSeedHex();
			RsaEncryptor rsa = new RsaEncryptor(oaep, this.modulusBytes, this.exponentHex, this.modulusHex);
			byte[] msg = rsa.getEncryptedMessage();
			this.encryptedBlockHex = toHex(msg);
			return statusOk;
		}
		catch (PINBlockException e) {
			return parseErrorCode(e.getMessage());
		}
		catch (PINMessageException e)
		{
			return parseErrorCode(e.getMessage());
		}
		catch (EncryptedMessageException e)
		{
			return parseErrorCode(e.getMessage());
		} catch (OAEPEncodedMsgException e) {
			return parseErrorCode(e.getMessage());
		}
	}

	public String getSeedHex()
	{
		return this.seedHex;
	}

	public String getEncryptedBlockHex()
	{
		return this.encryptedBlockHex;
	}
}
