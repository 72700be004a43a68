/*
 * Fetcher that makes no request: both methods report failure at once, on the caller's thread,
 * through the given callback.
 */
package com.brilalix.saillanguage.core;

import com.brilalix.saillanguage.callback.SailLanguageCallback;

import decoder.StringDecoder;

public class SailLanguageDefaultFetcher implements SailLanguageFetcher {

    @Override
    public void fetchLangPackage(String url, SailLanguageCallback sailLanguageCallback) {
        // A false result makes callers fall back to cached or built-in packages, or report an
        // error.
        sailLanguageCallback.onResult(false, StringDecoder.decode(5895));
    }

    @Override
    public void fetchVersionMetaData(String url, SailLanguageCallback sailLanguageCallback) {
        sailLanguageCallback.onResult(false, StringDecoder.decode(5896));
    }

}
