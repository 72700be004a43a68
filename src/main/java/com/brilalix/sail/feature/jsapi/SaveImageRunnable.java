/*
 * Runs SaveImageJsApi.saveImage on the owner given at construction and logs any Exception at debug
 * level, so it does not leave the thread.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

class SaveImageRunnable implements Runnable {

	final com.brilalix.sail.feature.jsapi.SaveImageJsApi owner;

	public SaveImageRunnable(SaveImageJsApi owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			SaveImageJsApi.saveImage(owner);
		} catch (Exception e) {
			Logger2.logDebug(StringDecoder.decode(937),
					StringDecoder.decode(936) + e);
		}
	}
}
