/*
 * Callback that receives either a result bundle or an exception from an asynchronous request.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

public interface ResultListener {
	void onResult(Bundle bundle);
	void onError(Exception e);
}
