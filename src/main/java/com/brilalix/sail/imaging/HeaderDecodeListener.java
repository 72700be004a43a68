/*
 * Applies Glide request options to an Android ImageDecoder once the source header is known. The
 * constructor snapshots the requested size and options; onHeaderDecoded then picks the allocator,
 * memory policy and partial-image behavior, derives the scaled target size, and chooses the target
 * color space.
 */
package com.brilalix.sail.imaging;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.target.Target;

import strings.StringDecoder;

public final class HeaderDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final HardwareConfigState bitmapPool = HardwareConfigState.getInstance();
    public final int requestedWidth;
    public final int requestedHeight;
    public final DecodeFormat decodeFormat;
    public final DownsampleStrategy downsampleStrategy;
    public final boolean hardwareAllowed;
    public final PreferredColorSpace colorSpace;

    public HeaderDecodeListener(int width, int height, Options option) {
        this.requestedWidth = width;
        this.requestedHeight = height;
        this.decodeFormat = option.get(Downsampler.DECODE_FORMAT);
        this.downsampleStrategy = option.get(DownsampleStrategy.OPTION);
        Option<Boolean> hardwareOption = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing hardware option counts as false, so hardware bitmaps are considered only when
        // the option is present and true.
        this.hardwareAllowed = option.get(hardwareOption) != null && option.get(hardwareOption).booleanValue();
        this.colorSpace = option.get(Downsampler.PREFERRED_COLOR_SPACE);
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // Allocator 3 is ImageDecoder.ALLOCATOR_HARDWARE and 1 is ALLOCATOR_SOFTWARE; hardware is
        // used only when HardwareConfigState accepts the requested size with hardware allowed.
        if (this.bitmapPool.isHardwareConfigAllowed(this.requestedWidth, this.requestedHeight, this.hardwareAllowed, false)) {
            decoder.setAllocator(3);
        } else {
            decoder.setAllocator(1);
        }
        // Memory policy 0 is MEMORY_POLICY_LOW_RAM, which lets the decoder pick a smaller pixel
        // format when RGB_565 is preferred; other formats keep the default policy.
        if (this.decodeFormat == DecodeFormat.PREFER_RGB_565) {
            decoder.setMemorySizePolicy(0);
        }
        decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener(){

            @Override
            public boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
                return false;
            }
        });

        Size size = info.getSize();
        int targetWidth = this.requestedWidth;
        if (targetWidth == Target.SIZE_ORIGINAL) {
            targetWidth = size.getWidth();
        }
        int targetHeight = this.requestedHeight;
        if (targetHeight == Target.SIZE_ORIGINAL) {
            targetHeight = size.getHeight();
        }

        // Target.SIZE_ORIGINAL on a side means the source dimension is used for it. Example: a
        // 4000 x 3000 source with requested width 1000 and original height gives targets 1000 x
        // 3000; if the strategy returns 0.25, the decoder is asked for 1000 x 750.
        float calculateScaleAdjustment = this.downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
        int scaledWidth = Math.round(size.getWidth() * calculateScaleAdjustment);
        int scaledHeight = Math.round(calculateScaleAdjustment * size.getHeight());

        String TAG = StringDecoder.decode(10744);
        // Level 2 is Log.VERBOSE, so the size trace is built only when verbose logging is enabled
        // for this tag.
        if (Log.isLoggable(TAG, 2)) {
            Log.v(TAG, StringDecoder.decode(10745) + size.getWidth() + StringDecoder.decode(10746) + size.getHeight() + StringDecoder.decode(10747) + scaledWidth + StringDecoder.decode(10746) + scaledHeight + StringDecoder.decode(10748) + calculateScaleAdjustment);
        }
        decoder.setTargetSize(scaledWidth, scaledHeight);
        PreferredColorSpace DISPLAY_P3 = this.colorSpace;
        // With no preferred color space the decoder's default is left alone; Display P3 is chosen
        // only when it is requested and the source's own color space is wide gamut, otherwise
        // sRGB.
        if (DISPLAY_P3 != null) {
            decoder.setTargetColorSpace(ColorSpace.get(
                    (DISPLAY_P3 == PreferredColorSpace.DISPLAY_P3
                            && info.getColorSpace() != null
                            && info.getColorSpace().isWideGamut()) ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB
            ));
        }
    }
}
