/*
 * Holds a UAF client's vendor name and major/minor version, parsing both from one identifier
 * string or rebuilding that string in toString.
 */
package com.qualevik.fido.client.sdk.model;

import support.StringDecoder;

public class UafClientIdentifier {

    private String clientVendor;
    private Version clientVersion;

    public UafClientIdentifier() { }

    public UafClientIdentifier(String clientVendor, Version clientVersion) {
        this.clientVendor = clientVendor;
        this.clientVersion = clientVersion;
    }

    /**
     * @throws RuntimeException if the identifier can not be parsed
     */
    public UafClientIdentifier(String id) {
        Exception e = null;
        String vendor = null;
        // The id needs exactly two pieces: a non-empty first piece and a second of at least four
        // characters. The second piece's first character is skipped, and the rest must split into
        // exactly two integers. Otherwise throwParseError raises a RuntimeException carrying the
        // id and any NumberFormatException.
        String[] parts = id.split(StringDecoder.decode(10178));
        if (parts.length != 2 ||
                parts[0].length() == 0 ||
                parts[1].length() < 4) {
            throwParseError(id, null);
        }
        vendor = parts[0];
        String[] versionParts = parts[1].substring(1).split(StringDecoder.decode(10179));
        if (versionParts.length != 2) {
            throwParseError(id, null);
        }
        int major = 0;
        int minor = 0;
        try {
            major = Integer.parseInt(versionParts[0]);
            minor = Integer.parseInt(versionParts[1]);
        } catch (Exception ex) {
            e = ex;
            throwParseError(id, e);
        }
        clientVendor = vendor;
        clientVersion = new Version(major, minor);
    }

    /**
     * Never returns normally, so the constructor stops at the first failed check.
     */
    public final void throwParseError(String id, Exception e) {
        throw new RuntimeException(StringDecoder.decode(10180) + id, e);
    }

    public String getClientVendor() { return clientVendor; }

    public Version getClientVersion() { return clientVersion; }

    public void setClientVendor(String clientVendor) { this.clientVendor = clientVendor; }

    public void setClientVersion(Version clientVersion) { this.clientVersion = clientVersion; }

    @Override
	public String toString() {
		// Joins vendor, major and minor with two decoded separators; clientVersion must be set,
		// which the no-argument constructor does not do.
		return clientVendor + StringDecoder.decode(10181) + clientVersion.major + StringDecoder.decode(10182) + clientVersion.minor;
	}

}
