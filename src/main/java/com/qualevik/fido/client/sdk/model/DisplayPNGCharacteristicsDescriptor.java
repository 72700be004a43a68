package com.qualevik.fido.client.sdk.model;

/**
 * UAF descriptor of the PNG a transaction confirmation display can show.
 */
public class DisplayPNGCharacteristicsDescriptor {
    public long width;
    public long height;
    public short bitDepth;
    public short colorType;
    public short compression;
    public short filter;
    public short interlace;

    public DisplayPNGCharacteristicsDescriptor() {
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public short getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(short bitDepth) {
        this.bitDepth = bitDepth;
    }

    public short getColorType() {
        return colorType;
    }

    public void setColorType(short colorType) {
        this.colorType = colorType;
    }

    public short getCompression() {
        return compression;
    }

    public void setCompression(short compression) {
        this.compression = compression;
    }

    public short getFilter() {
        return filter;
    }

    public void setFilter(short filter) {
        this.filter = filter;
    }

    public short getInterlace() {
        return interlace;
    }

    public void setInterlace(short interlace) {
        this.interlace = interlace;
    }

}
