/*
 * Holds one module's name, URL, three-part version number, local path and metadata as public
 * fields. toString joins them with decoded labels and quotes the string fields, and string
 * concatenation renders a null field as "null".
 */
package com.brilalix.sail.page;

import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;

import strings.StringDecoder;

public class ModuleInfo {
    public String name;
    public String url;
    public int versionMajor;
    public int versionMinor;
    public int versionPatch;
    public String path;
    public ModuleMetaData metaData;

    @Override
    public String toString() {
        return StringDecoder.decode(8607) + name + "'" + StringDecoder.decode(8608) + url + "'" + StringDecoder.decode(8609) + versionMajor + StringDecoder.decode(8610) + versionMinor + StringDecoder.decode(8611) + versionPatch + StringDecoder.decode(8612) + path + "'" + StringDecoder.decode(8613) + metaData + "}";
    }
}
