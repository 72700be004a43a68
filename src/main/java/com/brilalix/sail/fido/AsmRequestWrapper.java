/*
 * Holds one ASM request and turns it into an Intent with a fixed action and MIME type, whose extra
 * carries the request as Gson JSON.
 */
package com.brilalix.sail.fido;

import android.content.Intent;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.google.gson.Gson;

import strings.StringDecoder;

public class AsmRequestWrapper {
    
    public AsmRequest request; 
    
    public AsmRequestWrapper(AsmRequest request) {
        this.request = request;
    }
    
    public AsmRequest getRequest() {
        return this.request;
    }
    
    public Intent toIntent() {
        Intent intent = new Intent();

        intent.setAction(StringDecoder.decode(9420));
        intent.setType(StringDecoder.decode(9421));
        
        Gson gson = new Gson();

        // A null request still yields an Intent, just without the JSON extra.
        if (request != null) {
            intent.putExtra(StringDecoder.decode(9422), gson.toJson(this.request));
        }
        return intent;
    } 
}
