/*
 * Network access for version metadata and language packages; success passes the JSON text as msg.
 */
package com.brilalix.saillanguage.core;

import com.brilalix.saillanguage.callback.SailLanguageCallback;

public interface SailLanguageFetcher {

    void fetchLangPackage(String url, SailLanguageCallback sailLanguageCallback);

    void fetchVersionMetaData(String url, SailLanguageCallback sailLanguageCallback);

}
