package com.qualevik.fido.client.sdk.model;

/**
 * UAF protocol version (upv): major and minor number.
 */
public class Version implements Comparable<Version> {
    public int major;
    public int minor;

    public Version() {
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public int compareTo(Version other) {
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && ((Version) o).major == major && ((Version) o).minor == minor;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }

}
