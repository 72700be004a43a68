/*
 * Splits a string into two tokens on a decoded delimiter set; null input or one fixed decoded
 * value throws EncryptedMessageException, a single token leaves both parts null, and tokens after
 * the second are ignored.
 */
package com.brilalix.sail.pinblock;

import com.eracom.OBM2.EncryptedMessageException;

import java.util.StringTokenizer;

import strings.StringDecoder;

public class SplitPair
{
	public String first;
	public String second;

	public String getSecond()
	{
		return this.second;
	}

	public String getFirst()
	{
		return this.first;
	}

	public SplitPair(String sourcePair) throws EncryptedMessageException
	{
		String TAG_ERROR_MSG = StringDecoder.decode(3838);
		if ((sourcePair != null) && (!(StringDecoder.decode(3836)).equals(sourcePair)))
		{
			String delimiter = StringDecoder.decode(3837);
			StringTokenizer toks = new StringTokenizer(sourcePair, delimiter);
			if (!(toks.hasMoreTokens())) {
				this.first = null;
				this.second = null;
			}

			this.first = toks.nextToken();
			if (toks.hasMoreTokens())
				this.second = toks.nextToken();
			else {
				this.first = null;
				this.second = null;
			}
		}
		else {
			throw new EncryptedMessageException(TAG_ERROR_MSG);
		}
	}
}
