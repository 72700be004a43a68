/*
 * Counts remaining authentication attempts, loading the start value lazily from a configuration
 * preference on first read and decrementing it per used attempt.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.logging.Logger2;

import strings.StringDecoder;

public class RetryCounter implements AttemptCounter {

	public static int DEFAULT_COUNT;
	public static int UNSET_VALUE;

	static {
		StringDecoder.init(RetryCounter.class, 118);
	}

	public int remaining = UNSET_VALUE;

	@Override
	public int getRetryCount() {

		// The load runs whenever remaining equals UNSET_VALUE, including after decrements bring it
		// to that value.
		if (remaining == UNSET_VALUE) {

			loadRemaining();
		}

		return remaining;
	}

	@Override
	public void decrementRetryCount() {

		// one attempt used

		remaining--;
	}

	public void loadRemaining() {

		final String text = ConfigHolder.getStore().resolvePreference(StringDecoder.decode(9091), null);

		// A missing preference, or one that fails to parse as an int, falls back to DEFAULT_COUNT.
		if (text == null) {

			remaining = DEFAULT_COUNT;
			return;
		}

		try {

			remaining = Integer.parseInt(text);
		} catch (Exception ex) {

			Logger2.logWarn(StringDecoder.decode(9092) + text);
			remaining = DEFAULT_COUNT;
		}
	}
}
