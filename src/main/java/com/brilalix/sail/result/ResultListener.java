package com.brilalix.sail.result;

import android.content.Intent;

public interface ResultListener {
    void onResult(int resultCode, Intent data);
}
