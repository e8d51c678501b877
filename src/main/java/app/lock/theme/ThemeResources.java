/*
 * Static constants for theme code: four consecutive theme-kind codes and an array of theme
 * attribute resource ids. The class is final and holds only static fields. The array field is
 * public and shared, so any caller can read or overwrite its elements.
 */
package app.lock.theme;

public final class ThemeResources {

    public static final int THEME_KIND_21 = 0x15;
    public static final int THEME_KIND_22 = 0x16;
    public static final int THEME_KIND_23 = 0x17;
    public static final int THEME_KIND_24 = 0x18;

    // 主题属性资源 id
    // @formatter:off
    public static final int THEME_ATTR_IDS[] = new int[] {
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969747,
            2130969748,
            2130969750,
            2130969755
    };
    // @formatter:on
}
