package com.prisario.gallery.entity;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import tool.app.safe.applocker.R;

/**
 * The EXIF tags of a photo shown in its details: camera, aperture, exposure, ISO, flash, white
 * balance, focal length. A tag the file lacks reads null.
 */
public class ExifInfo {

    private final ExifInterface exif;

    private ExifInfo(ExifInterface exif) {
        this.exif = exif;
    }

    /** The tags of the file at path (none when it has no EXIF or can't be read). */
    public static ExifInfo from(String path) {
        try {
            return new ExifInfo(new ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            return new ExifInfo(null);
        }
    }

    private String get(String tag) {
        return exif == null ? null : exif.getAttribute(tag);
    }

    /** Maker and model, e.g. "Canon EOS 80D". */
    public String getDevice() {
        String make = get(ExifInterface.TAG_MAKE);
        String model = get(ExifInterface.TAG_MODEL);
        if (model == null) {
            return make;
        }
        return make == null || model.startsWith(make) ? model : make + " " + model;
    }

    public String getAperture() {
        String value = get(ExifInterface.TAG_F_NUMBER);
        return value == null ? null : "f/" + value;
    }

    /** "1/125s" for times under a second. */
    public String getExposureTime() {
        String value = get(ExifInterface.TAG_EXPOSURE_TIME);
        if (value == null) {
            return null;
        }
        double seconds = Double.parseDouble(value);
        return seconds > 0 && seconds < 1 ? "1/" + Math.round(1 / seconds) + "s" : value + "s";
    }

    public String getIso() {
        return get(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
    }

    /** Whether the flash fired (bit 0 of the tag). */
    public String getFlash(Context context) {
        String value = get(ExifInterface.TAG_FLASH);
        if (value == null) {
            return null;
        }
        return context.getString((Integer.parseInt(value) & 1) != 0 ? R.string.gallery_flash_on : R.string.gallery_flash_off);
    }

    public String getWhiteBalance(Context context) {
        String value = get(ExifInterface.TAG_WHITE_BALANCE);
        if (value == null) {
            return null;
        }
        return context.getString("0".equals(value) ? R.string.gallery_white_balance_auto : R.string.gallery_white_balance_manual);
    }

    /** In millimetres, e.g. "4.2mm". */
    public String getFocalLength() {
        if (exif == null || get(ExifInterface.TAG_FOCAL_LENGTH) == null) {
            return null;
        }
        return exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0) + "mm";
    }
}
