/*
 * Keeps the user's custom lock-screen items under resourceDir in sync with the two in-memory lists
 * and the config.xml file that records them. Items in number style go to primaryItems and all
 * others go to secondaryItems. The public methods hand the work to a BackgroundExecutor task:
 * reloadItems parses the folder, importWallpaper builds new items from default templates,
 * applyDefaultItems replaces the wallpaper of existing items, and deleteItems removes items. After
 * changing the lists, a task rewrites config.xml through saveConfig and posts a ThemesChangedEvent
 * or EditModeEvent on the main thread through MainHandler.
 */
package app.lock.guide;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import bus.EventDispatcher;
import app.locker.db.AppLockerDatabase;
import event.EditModeEvent;
import event.ThemesChangedEvent;
import executor.BackgroundExecutor;
import app.locker.model.BaseResourceEntity;
import app.locker.model.NumberResourceEntity;
import app.locker.model.SliderConfig;
import app.resource.DefaultResourceParser;
import util.AppContext;
import util.CollectionUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;
import util.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ResourceManager {
    /**
     * Written once under the class lock in getInstance; volatile so that other threads see the
     * fully built object once the field is non-null.
     */
    private static volatile ResourceManager instance;
    /**
     * Computed when the class is first loaded, so AppContext must already hold a context by then.
     * The path is the sibling folder "resource_custom" of the app's files directory and ends with
     * a slash, so callers append "style/name" directly.
     */
    public static final String resourceDir = AppContext.getInstance().getContext().getFilesDir()
            .getParent() + "/resource_custom/";
    /**
     * Number-style items, newest first after an import. The same list object is returned by
     * getPrimaryItems and changed by the background tasks.
     */
    private final List<BaseResourceEntity> primaryItems = new ArrayList();
    /**
     * Items that are not number style, which the pick logic treats as pattern items; they follow
     * the same rules as primaryItems.
     */
    private final List<BaseResourceEntity> secondaryItems = new ArrayList();
    /**
     * Used only by reloadItems to fill both lists from the files under resourceDir.
     */
    private final DefaultResourceParser storage = new DefaultResourceParser();

    /**
     * Background job behind deleteItems: it removes each item's files, clears any lock selection
     * that points at a removed item, then drops the items from the lists and rewrites config.xml.
     */
    private class DeleteItemsTask implements Runnable {
        private final List<BaseResourceEntity> items;

        @Override
        public void run() {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                BaseResourceEntity baseResourceEntity = (BaseResourceEntity) it.next();
                // A deleted item that is the currently chosen number or pattern item is replaced
                // by the matching default id from LockPasswordManager, so the lock screen does not
                // point at a removed folder.
                if (baseResourceEntity.isNumberStyle()) {
                    if (baseResourceEntity.getName()
                            .equals(LockPasswordManager.getNumberItemId())) {
                        LockPasswordManager.setNumberItemId(LockPasswordManager.numberTypeId);
                    }
                } else if (baseResourceEntity.getName()
                        .equals(LockPasswordManager.getPatternItemId())) {
                    LockPasswordManager.setPatternItemId(LockPasswordManager.patternTypeId);
                }
                // Thumbnail path, for example style "pattern" and name "123" give resourceDir +
                // "pattern/123" followed by the extension that BaseResourceEntity.extensionOf
                // builds from the thumb format.
                String str = ResourceManager.resourceDir
                        + baseResourceEntity.getStyle() + "/" + baseResourceEntity.getName()
                        + BaseResourceEntity.extensionOf(baseResourceEntity.getThumbFormat());
                FileUtils.delete(new File(str));
                // The item's folder holding its images, the same path as the thumbnail but with a
                // trailing slash instead of an extension.
                String str2 = ResourceManager.resourceDir
                        + baseResourceEntity.getStyle() + "/" + baseResourceEntity.getName()
                        + '/';
                FileUtils.delete(new File(str2));
            }
            // Each item is removed from the list that matches its style only after all files are
            // deleted; equality for remove is whatever BaseResourceEntity defines.
            for (BaseResourceEntity baseResourceEntity2 : items) {
                List<BaseResourceEntity> arrayList2;
                if (baseResourceEntity2.isNumberStyle()) {
                    arrayList2 = primaryItems;
                } else {
                    arrayList2 = secondaryItems;
                }
                arrayList2.remove(baseResourceEntity2);
            }
            // config.xml is rewritten from the lists after removal so the file no longer names the
            // deleted items.
            saveConfig();
            // The event is posted through the main handler so that subscribers receive it on the
            // main thread rather than on the executor thread.
            MainHandler.getInstance().post(new Runnable() {
                public void run() {
                    EventDispatcher.getInstance().post(new ThemesChangedEvent());
                }
            });
        }

        public DeleteItemsTask(List<BaseResourceEntity> items) {
            this.items = items;
        }
    }

    /**
     * Background job behind applyDefaultItems: for each style name it looks up the existing item
     * with id key, gives it a new wallpaper from sourcePath, records the wallpaper in the database
     * through callback and makes the item the current choice.
     */
    private class ApplyDefaultTask implements Runnable {
        private final SliderConfig callback;
        private final String[] names;
        private final String key;
        private final String sourcePath;

        @Override
        public void run() {
            String[] strArr = names;
            // A null or empty names array does nothing at all: no copy, no event and no config
            // write.
            if (strArr != null && strArr.length != 0) {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                String[] strArr2 = names;
                int length = strArr2.length;
                int i = 0;
                while (i < length) {
                    String str = strArr2[i];
                    // Only "number", in any letter case, picks the number item; every other name
                    // is looked up as a pattern item.
                    if ("number".equalsIgnoreCase(str)) {
                        BaseResourceEntity findNumberById = LockPasswordManager.findNumberById(key);
                        // Each updated item gets a fresh wallpaper signature here.
                        findNumberById.setWallpaperSignature(String.valueOf(System.currentTimeMillis()));
                        // If the copy fails the task stops at once. Items handled earlier in the
                        // loop keep their new files and database rows, but the selection, event
                        // and config write below never happen.
                        if (!copyWallpaper(sourcePath, findNumberById)) {
                            return;
                        }
                        // Insertion at index 0 means get(0) later returns the item handled last
                        // for that style.
                        arrayList.add(0, findNumberById);
                        // The same callback object is changed and inserted for each name. With
                        // names {"number", "pattern"} it is inserted twice, the second time with
                        // the pattern item's wallpaperOriginal.png path as title.
                        callback.setSummary(key);
                        SliderConfig sliderConfig = callback;
                        StringBuilder sb = new StringBuilder();
                        sb.append(ResourceManager.resourceDir);
                        sb.append(findNumberById.getStyle());
                        sb.append("/");
                        sb.append(findNumberById.getName());
                        sb.append("/");
                        sb.append("wallpaperOriginal");
                        sb.append(".png");
                        sliderConfig.setTitle(sb.toString());
                        AppLockerDatabase.getInstance().insertCustomWallpaper(callback);
                    } else {
                        BaseResourceEntity findPatternById = LockPasswordManager.findPatternById(key);
                        findPatternById.setWallpaperSignature(String.valueOf(System.currentTimeMillis()));
                        if (!copyWallpaper(sourcePath, findPatternById)) {
                            return;
                        }
                        arrayList2.add(0, findPatternById);
                        callback.setSummary(key);
                        SliderConfig sliderConfig2 = callback;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(ResourceManager.resourceDir);
                        sb2.append(findPatternById.getStyle());
                        sb2.append("/");
                        sb2.append(findPatternById.getName());
                        sb2.append("/");
                        sb2.append("wallpaperOriginal");
                        sb2.append(".png");
                        sliderConfig2.setTitle(sb2.toString());
                        AppLockerDatabase.getInstance().insertCustomWallpaper(callback);
                    }
                    i++;
                }
                // Only styles that appeared in names change the stored selection. For example,
                // names {"pattern"} leaves the number item id as it was.
                if (CollectionUtils.size(arrayList) > 0) {
                    LockPasswordManager.setNumberItemId(((BaseResourceEntity) arrayList.get(0)).getName());
                }
                if (CollectionUtils.size(arrayList2) > 0) {
                    LockPasswordManager.setPatternItemId(((BaseResourceEntity) arrayList2.get(0)).getName());
                }
                // The event is queued before saveConfig runs, so a handler on the main thread may
                // run before config.xml holds the new wallpaper signatures.
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {
                        EventDispatcher.getInstance().post(new EditModeEvent());
                    }
                });
                saveConfig();
            }
        }

        public ApplyDefaultTask(String key, String sourcePath, SliderConfig callback, String... names) {
            this.key = key;
            this.sourcePath = sourcePath;
            this.callback = callback;
            this.names = names;
        }
    }

    /**
     * Writes a text node and logs any error instead of throwing. The newline separators in
     * saveConfig and writeItem use it, so a failed newline does not stop the document.
     */
    private void writeText(XmlSerializer xmlSerializer, String str) {
        try {
            xmlSerializer.text(str);
        } catch (Exception e) {
            Logger.error("LockerLog", e);
        }
    }

    /**
     * Inverts copyFailed so that callers which want a success flag read naturally.
     */
    private boolean copySucceeded(String sourcePath, String targetPath) {
        return !copyFailed(sourcePath, targetPath);
    }

    // Copies the asset at sourcePath, or the file at sourcePath when there is no such asset, to
    // targetPath; returns true on failure.
    private boolean copyFailed(String sourcePath, String targetPath) {
        // The destination is opened before the source. A missing source still leaves an empty or
        // truncated file at targetPath.
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                outputStream = Files.newOutputStream(Paths.get(targetPath));
            } else {
                outputStream = new FileOutputStream(targetPath);
            }
            try {
                inputStream = AppContext.getInstance().getContext().getAssets()
                        .open(sourcePath);
            } catch (IOException e) {
                // Any IOException from the asset lookup is taken to mean "not an asset", and sourcePath
                // is then opened as a file path.
                if (Build.VERSION.SDK_INT < 26) {
                    inputStream = new FileInputStream(sourcePath);
                } else {
                    inputStream = Files.newInputStream(Paths.get(sourcePath));
                }
            }
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
            // false here means the copy finished without an IOException.
            return false;
        } catch (IOException e2) {
            Logger.error("LockerLog", e2);
            // Any IOException, including a source missing both as asset and as file, is logged and
            // reported as failure.
            return true;
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Copies the content at uri to the file targetPath. Errors are only logged and nothing is reported
     * back.
     */
    private void copyUriToFile(Uri uri, String targetPath) {
        // The target file is created or truncated before the Uri is opened, so a failed or empty
        // read still leaves a file at targetPath.
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                outputStream = Files.newOutputStream(Paths.get(targetPath));
            } else {
                outputStream = new FileOutputStream(targetPath);
            }
            inputStream = AppContext.getInstance().getContext().getContentResolver()
                    .openInputStream(uri);
            // openInputStream may return null; then nothing is written and the target stays empty.
            if (inputStream != null) {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(bArr, 0, read);
                }
            }
        } catch (IOException e) {
            Logger.error("LockerLog", e);
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Builds a custom item's folder by copying the default template files for its style, its
     * thumbnail, the original picture from uri and the wallpaper from wallpaperSource. It returns
     * false at the first failed step. Files copied before that step stay on disk.
     */
    private boolean copyResourcePack(Uri uri, String wallpaperSource, BaseResourceEntity baseResourceEntity) {
        // BuildFlavor 2 uses template folder "9999"; any other flavor uses "0002". Both the
        // template files and the thumbnail come from this folder name.
        String templateName = BuildFlavor.getFlavor() != 2 ? "0002" : "9999";
        // This relative path is tried first as an asset path in copyFailed, for example
        // "resource_default/number/0002/".
        String templateDir = "resource_default/" + baseResourceEntity.getStyle() + "/" + templateName + "/";
        // Destination folder, for example resourceDir + "number/123/" for style "number" and name
        // "123".
        String itemDir = ResourceManager.resourceDir + baseResourceEntity.getStyle() + "/" + baseResourceEntity.getName() + "/";
        String templateThumb = "resource_default/" + baseResourceEntity.getStyle() + "/" + templateName + ".webp";
        String itemThumb = ResourceManager.resourceDir + baseResourceEntity.getStyle() + "/" + baseResourceEntity.getName() + BaseResourceEntity.extensionOf(baseResourceEntity.getThumbFormat());
        File file = new File(itemDir);
        // An existing folder is reused as it is; the method fails only when the folder is missing
        // and cannot be created.
        if (!file.exists() && !file.mkdirs()) {
            return false;
        }
        // A number-style item needs 17 files: four key backgrounds, two indicator images in the
        // indicator format, the digits 0 to 9 and a delete image in the content format.
        if (baseResourceEntity.isNumberStyle()) {
            if (copyFailed(templateDir + "background_delete_normal.png", itemDir + "background_delete_normal.png")) {
                return false;
            }
            if (copyFailed(templateDir + "background_delete_pressed.png", itemDir + "background_delete_pressed.png")) {
                return false;
            }
            if (copyFailed(templateDir + "background_number_normal.png", itemDir + "background_number_normal.png")) {
                return false;
            }
            if (copyFailed(templateDir + "background_number_pressed.png", itemDir + "background_number_pressed.png")) {
                return false;
            }
            String indicatorChecked = "indicator_checked" + BaseResourceEntity.extensionOf(baseResourceEntity.getIndicatorFormat());
            if (copyFailed(templateDir + indicatorChecked, itemDir + indicatorChecked)) {
                return false;
            }
            String indicatorUncheck = "indicator_uncheck" + BaseResourceEntity.extensionOf(baseResourceEntity.getIndicatorFormat());
            if (copyFailed(templateDir + indicatorUncheck, itemDir + indicatorUncheck)) {
                return false;
            }
            String number0 = "number_0" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number0, itemDir + number0)) {
                return false;
            }
            String number1 = "number_1" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number1, itemDir + number1)) {
                return false;
            }
            String number2 = "number_2" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number2, itemDir + number2)) {
                return false;
            }
            String number3 = "number_3" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number3, itemDir + number3)) {
                return false;
            }
            String number4 = "number_4" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number4, itemDir + number4)) {
                return false;
            }
            String number5 = "number_5" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number5, itemDir + number5)) {
                return false;
            }
            String number6 = "number_6" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number6, itemDir + number6)) {
                return false;
            }
            String number7 = "number_7" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number7, itemDir + number7)) {
                return false;
            }
            String number8 = "number_8" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number8, itemDir + number8)) {
                return false;
            }
            String number9 = "number_9" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + number9, itemDir + number9)) {
                return false;
            }
            String numberDelete = "number_delete" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + numberDelete, itemDir + numberDelete)) {
                return false;
            }
        } else {
            // A pattern item needs only the normal and selected images, both in the content
            // format.
            String patternNormal = "pattern_normal" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + patternNormal, itemDir + patternNormal)) {
                return false;
            }
            String patternSelected = "pattern_selected" + BaseResourceEntity.extensionOf(baseResourceEntity.getContentFormat());
            if (copyFailed(templateDir + patternSelected, itemDir + patternSelected)) {
                return false;
            }
        }
        // The thumbnail is copied from "resource_default/style/template" plus ".webp" to the path
        // that uses the item's own thumb format.
        if (copyFailed(templateThumb, itemThumb)) {
            return false;
        }
        String wallpaperPath = itemDir + "wallpaper" + BaseResourceEntity.extensionOf(baseResourceEntity.getWallpaperFormat());
        // The result of this copy is not checked. Only the wallpaper copy from wallpaperSource decides the
        // return value.
        copyUriToFile(uri, itemDir + "wallpaperOriginal" + ".png");
        // The wallpaper target uses the item's wallpaper format, so for an item from
        // createCustomItem the file name is built from "png".
        return copySucceeded(wallpaperSource, wallpaperPath);
    }

    /**
     * Overwrites only the item's wallpaper file with the file or asset at wallpaperSource. Returns true on
     * success.
     */
    private boolean copyWallpaper(String wallpaperSource, BaseResourceEntity baseResourceEntity) {
        // Same folder layout as copyResourcePack, for example resourceDir +
        // "pattern/123/wallpaper" plus the extension of the wallpaper format. The folder must
        // already exist, or the copy fails.
        String wallpaperPath = ResourceManager.resourceDir + baseResourceEntity.getStyle() + "/" + baseResourceEntity.getName() + "/" + "wallpaper" + BaseResourceEntity.extensionOf(baseResourceEntity.getWallpaperFormat());
        return copySucceeded(wallpaperSource, wallpaperPath);
    }

    /**
     * Double-checked locking: the unlocked check avoids the lock on later calls, and the second
     * check inside the lock stops two threads from both creating an instance.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the record for a new custom item with fixed defaults: a dark wallpaper depth, opaque
     * white for every color, png for indicator, content and wallpaper, and webp for the thumbnail.
     * A NumberResourceEntity is created for every style; only the style string set here differs.
     */
    private BaseResourceEntity createCustomItem(String name, String style) {
        BaseResourceEntity numberResourceEntity = new NumberResourceEntity();
        numberResourceEntity.setBasePath(ResourceManager.resourceDir);
        numberResourceEntity.setName(name);
        numberResourceEntity.setWallpaperColorDepth("dark");
        numberResourceEntity.setStatusColor("#FFFFFFFF");
        numberResourceEntity.setTextColor("#FFFFFFFF");
        numberResourceEntity.setIndicatorColor("#FFFFFFFF");
        numberResourceEntity.setNumberColor("#FFFFFFFF");
        numberResourceEntity.setLineColor("#FFFFFFFF");
        numberResourceEntity.setDotColor("#FFFFFFFF");
        numberResourceEntity.setType("custom");
        numberResourceEntity.setStyle(style);
        numberResourceEntity.setThemeType("Custom");
        numberResourceEntity.setShape("normal");
        numberResourceEntity.setClick("background");
        numberResourceEntity.setThumbFormat("webp");
        numberResourceEntity.setIndicatorFormat("png");
        numberResourceEntity.setContentFormat("png");
        numberResourceEntity.setWallpaperFormat("png");
        // A new signature is set here too, so a freshly imported item is written with a
        // wallpaper_signature element.
        numberResourceEntity.setWallpaperSignature(String.valueOf(System.currentTimeMillis()));
        return numberResourceEntity;
    }

    /**
     * Rewrites the whole config.xml under resourceDir from both lists. It is called after each
     * change to the lists or to item fields, and errors are only logged.
     */
    private void saveConfig() {
        OutputStream outputStream = null;
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            if (Build.VERSION.SDK_INT >= 26) {
                // The existing file is replaced rather than appended to. If serialization fails
                // partway, the file may be left with only part of the document.
                outputStream = Files.newOutputStream(Paths.get(ResourceManager.resourceDir + "config.xml"));
            } else {
                FileOutputStream fileOutputStream = new FileOutputStream(ResourceManager.resourceDir + "config.xml");
                outputStream = fileOutputStream;
            }
            newSerializer.setOutput(outputStream, "utf-8");
            // Declared as a standalone UTF-8 document, matching the encoding passed to setOutput.
            newSerializer.startDocument("utf-8", Boolean.TRUE);
            String lineSeparator = System.getProperty("line.separator");
            writeText(newSerializer, lineSeparator);
            newSerializer.startTag(null, "resource");
            writeText(newSerializer, lineSeparator);
            // All primary items are written before the secondary ones under the single root
            // element; each list keeps its own order.
            Iterator<BaseResourceEntity> it = primaryItems.iterator();
            while (it.hasNext()) {
                writeItem(newSerializer, it.next(), lineSeparator);
            }
            Iterator<BaseResourceEntity> it2 = secondaryItems.iterator();
            while (it2.hasNext()) {
                writeItem(newSerializer, it2.next(), lineSeparator);
            }
            newSerializer.endTag(null, "resource");
            newSerializer.endDocument();
        } catch (Exception e) {
            Logger.error("LockerLog", e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Writes one item element: the name and color values as attributes, then one child element per
     * setting, each on its own line with eight spaces of indent. Unlike writeText, these calls let
     * an IOException reach saveConfig, which then stops writing.
     */
    private void writeItem(XmlSerializer xmlSerializer, BaseResourceEntity baseResourceEntity, String str) throws IOException {
        xmlSerializer.text("    ");
        xmlSerializer.startTag(null, "item");
        xmlSerializer.attribute(null, "name", baseResourceEntity.getName());
        xmlSerializer.attribute(null, "wallpaper_color_depth", baseResourceEntity.getWallpaperColorDepth());
        xmlSerializer.attribute(null, "status_color", baseResourceEntity.getStatusColor());
        xmlSerializer.attribute(null, "text_color", baseResourceEntity.getTextColor());
        xmlSerializer.attribute(null, "indicator_color", baseResourceEntity.getIndicatorColor());
        xmlSerializer.attribute(null, "number_color", baseResourceEntity.getNumberColor());
        xmlSerializer.attribute(null, "line_color", baseResourceEntity.getLineColor());
        xmlSerializer.attribute(null, "dot_color", baseResourceEntity.getDotColor());
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "type");
        xmlSerializer.text(baseResourceEntity.getType());
        xmlSerializer.endTag(null, "type");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "style");
        xmlSerializer.text(baseResourceEntity.getStyle());
        xmlSerializer.endTag(null, "style");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "theme_type");
        xmlSerializer.text(baseResourceEntity.getThemeType());
        xmlSerializer.endTag(null, "theme_type");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "shape");
        xmlSerializer.text(baseResourceEntity.getShape());
        xmlSerializer.endTag(null, "shape");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "click");
        xmlSerializer.text(baseResourceEntity.getClick());
        xmlSerializer.endTag(null, "click");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "thumb_format");
        xmlSerializer.text(baseResourceEntity.getThumbFormat());
        xmlSerializer.endTag(null, "thumb_format");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "indicator_format");
        xmlSerializer.text(baseResourceEntity.getIndicatorFormat());
        xmlSerializer.endTag(null, "indicator_format");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "content_format");
        xmlSerializer.text(baseResourceEntity.getContentFormat());
        xmlSerializer.endTag(null, "content_format");
        writeText(xmlSerializer, str);
        xmlSerializer.text("        ");
        xmlSerializer.startTag(null, "wallpaper_format");
        xmlSerializer.text(baseResourceEntity.getWallpaperFormat());
        xmlSerializer.endTag(null, "wallpaper_format");
        writeText(xmlSerializer, str);
        // An item with a null or empty signature gets no wallpaper_signature element at all
        // instead of an empty one.
        if (!TextUtils.isEmpty(baseResourceEntity.getWallpaperSignature())) {
            xmlSerializer.text("        ");
            xmlSerializer.startTag(null, "wallpaper_signature");
            xmlSerializer.text(baseResourceEntity.getWallpaperSignature());
            xmlSerializer.endTag(null, "wallpaper_signature");
            writeText(xmlSerializer, str);
        }
        xmlSerializer.text("    ");
        xmlSerializer.endTag(null, "item");
        writeText(xmlSerializer, str);
    }

    /**
     * Queues an ImportWallpaperTask; the uri gives the original picture and str the wallpaper file
     * or asset, and each string in strArr names one style to create.
     */
    public void importWallpaper(final Uri uri, final String str, final SliderConfig sliderConfig, final String... strArr) {
        BackgroundExecutor.getDefault().execute(new ImportWallpaperTask(uri, str, sliderConfig, strArr));
    }

    /**
     * Queues a DeleteItemsTask for the given list; the list is read later on the executor thread,
     * so the caller should not change it afterwards.
     */
    public void deleteItems(List<BaseResourceEntity> items) {
        BackgroundExecutor.getDefault().execute(new DeleteItemsTask(items));
    }

    /**
     * Returns the live list itself, not a copy, so callers see changes that background tasks make
     * later.
     */
    public List<BaseResourceEntity> getPrimaryItems() {
        return primaryItems;
    }

    public List<BaseResourceEntity> getSecondaryItems() {
        return secondaryItems;
    }

    /**
     * Fills both lists from resourceDir on the executor, sets each item's base path to resourceDir
     * so its files resolve there, and then notifies the main thread. How parse treats entries
     * already in the lists is up to DefaultResourceParser.
     */
    public void reloadItems() {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            public void run() {
                storage.parse(resourceDir, primaryItems, secondaryItems, false);
                Iterator it = primaryItems.iterator();
                while (it.hasNext()) {
                    ((BaseResourceEntity) it.next()).setBasePath(resourceDir);
                }
                Iterator it2 = secondaryItems.iterator();
                while (it2.hasNext()) {
                    ((BaseResourceEntity) it2.next()).setBasePath(resourceDir);
                }
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {
                        EventDispatcher.getInstance().post(new ThemesChangedEvent());
                    }
                });
            }
        });
    }

    /**
     * Queues an ApplyDefaultTask with str as the item id to look up and str2 as the wallpaper
     * source.
     */
    public void applyDefaultItems(final String str, final String str2, final SliderConfig sliderConfig, final String... strArr) {
        BackgroundExecutor.getDefault().execute(new ApplyDefaultTask(str, str2, sliderConfig, strArr));
    }

    private ResourceManager() {
    }

    /**
     * Background job behind importWallpaper: for each style in names it creates a custom item,
     * copies its resource pack, records its wallpaper in the database and then puts the new items
     * at the front of the lists and selects them.
     */
    private class ImportWallpaperTask implements Runnable {
        private final SliderConfig callback;
        private final String[] names;
        private final Uri uri;
        private final String sourcePath;

        @Override
        public void run() {
            String[] strArr = names;
            if (strArr != null && strArr.length != 0) {
                // One time-based name is shared by every item created in this run; the items still
                // get separate folders because the style is part of each path.
                String valueOf = String.valueOf(System.currentTimeMillis());
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                String[] strArr2 = names;
                int length = strArr2.length;
                int i = 0;
                while (i < length) {
                    String str = strArr2[i];
                    BaseResourceEntity createCustomItem = createCustomItem(valueOf, str);
                    // A failed pack copy ends the task. Earlier items keep their files and
                    // database rows but are never added to the lists or written to config.xml.
                    if (!copyResourcePack(uri, sourcePath, createCustomItem)) {
                        return;
                    }
                    if (createCustomItem.isNumberStyle()) {
                        // New items are collected apart from the shared lists, which are changed
                        // only after every copy succeeds.
                        arrayList.add(0, createCustomItem);
                    } else {
                        arrayList2.add(0, createCustomItem);
                    }
                    callback.setSummary(valueOf);
                    SliderConfig sliderConfig = callback;
                    StringBuilder sb = new StringBuilder();
                    sb.append(ResourceManager.resourceDir);
                    sb.append(createCustomItem.getStyle());
                    sb.append("/");
                    sb.append(createCustomItem.getName());
                    sb.append("/");
                    sb.append("wallpaperOriginal");
                    sb.append(".png");
                    sliderConfig.setTitle(sb.toString());
                    AppLockerDatabase.getInstance().insertCustomWallpaper(callback);
                    i++;
                }
                // addAll at index 0 puts the new items ahead of existing ones, and the selected id
                // becomes the name of the item created last for that style.
                if (CollectionUtils.size(arrayList) > 0) {
                    primaryItems.addAll(0, arrayList);
                    LockPasswordManager.setNumberItemId(((BaseResourceEntity) arrayList.get(0)).getName());
                }
                if (CollectionUtils.size(arrayList2) > 0) {
                    secondaryItems.addAll(0, arrayList2);
                    LockPasswordManager.setPatternItemId(((BaseResourceEntity) arrayList2.get(0)).getName());
                }
                // As in ApplyDefaultTask, the event is queued before config.xml is rewritten, so
                // main-thread handlers may read the lists before the file matches them.
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {
                        EventDispatcher.getInstance().post(new ThemesChangedEvent());
                    }
                });
                saveConfig();
            }
        }

        public ImportWallpaperTask(Uri uri, String str, final SliderConfig sliderConfig, final String... strArr) {
            this.uri = uri;
            this.sourcePath = str;
            this.callback = sliderConfig;
            this.names = strArr;
        }
    }
}
