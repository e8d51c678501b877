/*
 * Reads a resource config XML into entity objects, with subclasses choosing the file name and
 * entity type. Parsing opens the config from the given directory, or from bundled assets under
 * resource/ when the file is absent and fallback is enabled. It then walks the pull-parser events:
 * the item start tag reads attributes, child tags set text fields, and the item end tag copies
 * every field into a fresh entity. That entity is routed into the item and wallpaper lists by its
 * style. Field values live in parser state and are reset only at the start of a parse.
 */
package app.resource;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.locker.model.BaseResourceEntity;
import util.AppContext;
import util.IoUtils;
import util.Logger;

/**
* 资源解析器基类
*/
public abstract class ResourceParser {

    /**
     * Working values for the current parse, reset by resetDefaults and then overwritten as tags
     * are read. Apart from wallpaperSignature, they are not reset between items, so an item
     * inherits any value the previous item set and it omits.
     */
    private String name;
    private String wallpaperColorDepth;
    private String statusColor;
    private String textColor;
    private String indicatorColor;
    private String numberColor;
    private String lineColor;
    private String dotColor;
    private String sourceType;
    private String styleType;
    private String themeType;
    private String shapeType;
    private String clickType;
    private String thumbFormat;
    private String indicatorFormat;
    private String contentFormat;
    private String wallpaperFormat;
    private String wallpaperSignature;

    // 读取属性值，为空时返回默认值
    public static String getAttributeOrDefault(XmlPullParser parser, String defaultValue, String attr) {
        // A missing and an empty attribute both fall back, so attr="" cannot clear a value;
        // callers pass the current field as the default, which is how values carry over between
        // items.
        String value = parser.getAttributeValue(null, attr);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    // 子类实现（各自资源类型）
    public abstract String getConfigFileName();

    // 创建子类资源项实例
    public abstract BaseResourceEntity createItem();


    public void load(String resourceDir, List<BaseResourceEntity> outItems,
                     List<BaseResourceEntity> outWallpaperItems) {
        // Always enables the asset fallback and fills both lists; this is the entry point
        // ResourceLoader uses.
        parse(resourceDir, outItems, outWallpaperItems, true);
    }


    // 解析配置文件，并按样式分发资源项
    public void parse(String resourceDir, List<BaseResourceEntity> outItems,
                      List<BaseResourceEntity> outWallpaperItems, boolean fallbackToAsset) {
        // Declared outside the try so the finally block can close whichever stream was opened.
        InputStream is = null;
        // 初始化默认值
        resetDefaults();

        // Lists are emptied before anything is opened, so a missing file or an early error leaves
        // them empty, or filled only up to the failing item, rather than holding the previous
        // parse.
        if (outItems != null) {
            outItems.clear();
        }
        if (outWallpaperItems != null) {
            outWallpaperItems.clear();
        }

        String configFileName = getConfigFileName();
        // resourceDir must end with a separator because the name is appended directly;
        // RESOURCE_DIR ends in "/resource/".
        String configFile = resourceDir + configFileName;
        File file = new File(configFile);
        try {
            if (file.exists()) {
                // java.nio.file is only available from Android API level 26, so older devices use
                // FileInputStream on the same file.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    Path path = Paths.get(configFile);
                    is = Files.newInputStream(path);
                } else {
                    is = new FileInputStream(file);
                }

            } else {
                if (fallbackToAsset) {
                    // Relative to the assets root, giving resource/config.xml for
                    // DefaultResourceParser; if the asset is missing, open throws and the catch
                    // below logs it.
                    String assetsPath = "resource/" + configFileName;
                    AssetManager assetManager = getApplication().getAssets();
                    is = assetManager.open(assetsPath);
                } else {
                    // Without the fallback, a missing file just returns, leaving the lists empty.
                    return;
                }
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            // Advances one event at a time; nextText inside the switch consumes a child's text and
            // end tag, so the following next moves past that child.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Cleared at each item's own start tag, so a signature does not carry over
                    // from one item to the next.
                    if ("item".equals(parser.getName())) {
                        wallpaperSignature = null;
                    }

                    // Tags not listed here, including the root element, are ignored.
                    switch (parser.getName()) {
                        case "item":
                            // Name and colours come from attributes on the item tag itself, each
                            // keeping its current value when the attribute is absent.
                            name = getAttributeOrDefault(parser, name, "name");
                            wallpaperColorDepth = getAttributeOrDefault(parser, wallpaperColorDepth, "wallpaper_color_depth");
                            statusColor = getAttributeOrDefault(parser, statusColor, "status_color");
                            textColor = getAttributeOrDefault(parser, textColor, "text_color");
                            indicatorColor = getAttributeOrDefault(parser, indicatorColor, "indicator_color");
                            numberColor = getAttributeOrDefault(parser, numberColor, "number_color");
                            lineColor = getAttributeOrDefault(parser, lineColor, "line_color");
                            dotColor = getAttributeOrDefault(parser, dotColor, "dot_color");
                            break;
                        case "type":
                            // nextText requires text-only content; a nested element makes it
                            // throw, and the catch below then ends the whole parse.
                            sourceType = parser.nextText();
                            break;
                        case "style":
                            styleType = parser.nextText();
                            break;
                        case "theme_type":
                            themeType = parser.nextText();
                            break;
                        case "shape":
                            shapeType = parser.nextText();
                            break;
                        case "click":
                            clickType = parser.nextText();
                            break;
                        case "thumb_format":
                            thumbFormat = parser.nextText();
                            break;
                        case "indicator_format":
                            indicatorFormat = parser.nextText();
                            break;
                        case "content_format":
                            contentFormat = parser.nextText();
                            break;
                        case "wallpaper_format":
                            wallpaperFormat = parser.nextText();
                            break;
                        case "wallpaper_signature":
                            wallpaperSignature = parser.nextText();
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("item".equals(parser.getName())) {
                        // Built at the item end tag, after all its child tags, so the entity gets
                        // this item's values plus any inherited from earlier items.
                        BaseResourceEntity item = createItem();
                        item.setName(name);
                        item.setWallpaperColorDepth(wallpaperColorDepth);
                        item.setStatusColor(statusColor);
                        item.setTextColor(textColor);
                        item.setIndicatorColor(indicatorColor);
                        item.setNumberColor(numberColor);
                        item.setLineColor(lineColor);
                        item.setDotColor(dotColor);
                        item.setType(sourceType);
                        item.setStyle(styleType);
                        item.setThemeType(themeType);
                        item.setShape(shapeType);
                        item.setClick(clickType);
                        item.setThumbFormat(thumbFormat);
                        item.setIndicatorFormat(indicatorFormat);
                        item.setContentFormat(contentFormat);
                        item.setWallpaperFormat(wallpaperFormat);
                        item.setWallpaperSignature(wallpaperSignature);

                        // "pattern" goes to the wallpaper list, or the item list if no wallpaper
                        // list was passed; "wallpaper" goes to both; "number" goes to the item
                        // list, or the wallpaper list if no item list was passed. With loadItems'
                        // null wallpaper list, all three land in outItems. A single "wallpaper"
                        // item makes both of ResourceLoader's lists non-empty.
                        switch (styleType) {
                            case "pattern": {
                                if (outWallpaperItems != null) {
                                    outWallpaperItems.add(item);
                                } else {
                                    if (outItems != null) {
                                        outItems.add(item);
                                    }
                                }
                                break;
                            }
                            case "wallpaper": {
                                if (outWallpaperItems != null) {
                                    outWallpaperItems.add(item);
                                }
                                if (outItems != null) {
                                    outItems.add(item);
                                }
                                break;
                            }
                            case "number": {
                                if (outItems != null) {
                                    outItems.add(item);
                                } else {
                                    if (outWallpaperItems != null) {
                                        outWallpaperItems.add(item);
                                    }
                                }
                                break;
                            }
                            // Any other style value is built but discarded; since styleType
                            // carries over, an item without a style tag is routed like the
                            // previous one.
                            default:
                                break;
                        }

                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, and items added before the failure stay in the
            // lists.
            Logger.error("AppLog", e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }



    public void loadItems(String resourceDir, List<BaseResourceEntity> outItems, boolean fallbackToAsset) {
        // Fills only outItems, and the caller decides whether a missing file falls back to assets.
        parse(resourceDir, outItems, null, fallbackToAsset);
    }



    private Application getApplication() {
        return AppContext.getInstance().getApplication();
    }


    /**
     * wallpaperSignature is not reset here since it is cleared at every item start tag.
     */
    private void resetDefaults() {
        // Starting values for each parse: a first item that sets nothing gets name "0001" and
        // style "number", so it goes to the item list.
        name = "0001";
        wallpaperColorDepth = "dark";
        statusColor = "#FFFFFFFF";
        textColor = "#FFFFFFFF";
        indicatorColor = "#FFFFFFFF";
        numberColor = "#FFFFFFFF";
        lineColor = "#FFFFFFFF";
        dotColor = "#FFFFFFFF";
        sourceType = "net";
        styleType = "number";
        themeType = "Color";
        shapeType = "normal";
        clickType = "background";
        thumbFormat = "png";
        indicatorFormat = "png";
        contentFormat = "png";
        wallpaperFormat = "webp";
    }

}
