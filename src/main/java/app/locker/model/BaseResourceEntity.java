/*
 * Shared model for a visual theme resource: colors, a type (assets, net or custom), a style
 * (number, pattern or wallpaper), per-image file formats and an optional base path. Subclasses
 * supply the display color, thumbnail URL, wallpaper URL and download list. They also override
 * getBasePath to choose a location when basePath is unset. buildThumbUrl combines type, base path,
 * style, name and thumbFormat, and extensionOf turns a format into the file suffix every URL
 * builder appends. The field defaults describe a net-type, number-style theme named 0001 with
 * white colors and png images, except for a webp wallpaper.
 */
package app.locker.model;

import java.io.Serializable;
import java.util.List;

public abstract class BaseResourceEntity implements Serializable {

    public static final String TYPE_ASSETS = "assets";
    public static final String TYPE_NET = "net";
    public static final String TYPE_CUSTOM = "custom";

    public static final String STYLE_NUMBER = "number";
    public static final String STYLE_PATTERN = "pattern";
    public static final String STYLE_WALLPAPER = "wallpaper";

    public static final String FORMAT_PNG = "png";
    public static final String FORMAT_WEBP = "webp";


    /**
     * Maps a format to its file suffix. The default label shares the empty-string case, so an
     * unknown format such as "jpg" yields an empty suffix instead of failing. The format must be
     * non-null, because a switch on a null String throws NullPointerException.
     */
    public static String extensionOf(String format) {
        switch (format) {
            default:
            case "":
                return "";
            case FORMAT_PNG:
                return ".png";
            case FORMAT_WEBP:
                return ".webp";
        }
    }

    /**
     * These defaults hold until a setter overwrites them; name serves as the folder or file stem
     * in every URL built from this object.
     */
    protected String name = "0001";
    protected String wallpaperColorDepth = "dark";
    protected String statusColor = "#FFFFFFFF";
    protected String textColor = "#FFFFFFFF";
    protected String indicatorColor = "#FFFFFFFF";
    protected String numberColor = "#FFFFFFFF";
    protected String lineColor = "#FFFFFFFF";
    protected String dotColor = "#FFFFFFFF";
    protected String type = TYPE_NET;
    protected String style = STYLE_NUMBER;
    protected String themeType = "Color";
    protected String shape = "normal";
    protected String click = "background";
    protected String thumbFormat = FORMAT_PNG;
    protected String indicatorFormat = FORMAT_PNG;
    protected String contentFormat = FORMAT_PNG;
    protected String wallpaperFormat = FORMAT_WEBP;
    /**
     * Null unless set; the subclass overrides treat null or empty as a signal to choose a location
     * by type.
     */
    protected String basePath;
    protected String wallpaperSignature;

    /**
     * All the is-checks compare case-insensitively with the constant first, so a null type or
     * style simply gives false.
     */
    public boolean isCustomContent() {
        return TYPE_CUSTOM.equalsIgnoreCase(getType());
    }

    public boolean isNumberStyle() {
        return STYLE_NUMBER.equalsIgnoreCase(getStyle());
    }

    public boolean isPatternStyle() {
        return STYLE_PATTERN.equalsIgnoreCase(getStyle());
    }

    public boolean isWallpaperStyle() {
        return STYLE_WALLPAPER.equalsIgnoreCase(getStyle());
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
    }

    public void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorFormat(String indicatorFormat) {
        this.indicatorFormat = indicatorFormat;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberColor(String numberColor) {
        this.numberColor = numberColor;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setThumbFormat(String thumbFormat) {
        this.thumbFormat = thumbFormat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWallpaperColorDepth(String wallpaperColorDepth) {
        this.wallpaperColorDepth = wallpaperColorDepth;
    }

    public void setWallpaperFormat(String wallpaperFormat) {
        this.wallpaperFormat = wallpaperFormat;
    }

    public void setWallpaperSignature(String wallpaperSignature) {
        this.wallpaperSignature = wallpaperSignature;
    }

    public abstract int getDisplayColor();

    public String getClick() {
        return click;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public String getDotColor() {
        return dotColor;
    }

    public abstract String getThumbUrl();

    public abstract List<String> getResourceUrls();

    public String getIndicatorColor() {
        return indicatorColor;
    }

    public String getIndicatorFormat() {
        return indicatorFormat;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getName() {
        return name;
    }

    public String getNumberColor() {
        return numberColor;
    }

    /**
     * The base version ignores the flag and returns basePath as it is, possibly null; subclasses
     * override it with fallbacks.
     */
    public String getBasePath(boolean patchAssetDirectory) {
        return basePath;
    }

    public String getShape() {
        return shape;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getStyle() {
        return style;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThumbFormat() {
        return thumbFormat;
    }

    public String buildThumbUrl() {
        final String extension = extensionOf(getThumbFormat());
        StringBuilder sb = new StringBuilder();
        if (isAssetType()) {
            sb.append("file:///android_asset/resource/");
        } else {
            sb.append(getBasePath(false));
        }
        sb.append(getStyle()).append("/").append(getName()).append(extension);
        return sb.toString();
    }
    public abstract String getWallpaperUrl(boolean patchAssets);

    public String getType() {
        return type;
    }

    public String getWallpaperColorDepth() {
        return wallpaperColorDepth;
    }


    public String getWallpaperFormat() {
        return wallpaperFormat;
    }

    public String getWallpaperSignature() {
        return wallpaperSignature;
    }

    public boolean isAssetType() {
        return TYPE_ASSETS.equalsIgnoreCase(getType());
    }
}
