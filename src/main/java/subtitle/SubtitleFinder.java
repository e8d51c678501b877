/*
 * Finds and parses a video's subtitle when run, usually on SubtitleLoader's background executor,
 * then posts an ImageWithInfo pairing the entity with the result on EventDispatcher. It first
 * tries the entity's stored subtitle path. If that file does not exist, it probes for a file next
 * to the video with the same base name and each registered extension. The parser is chosen by the
 * lower-cased extension from the static parsers map. A null result is posted too, so each run
 * posts exactly one event.
 */
package subtitle;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.subtitle.AssFormat;
import app.subtitle.DfxpFormat;
import app.subtitle.PlainSubtitleParser;
import app.subtitle.SamiFormat;
import app.subtitle.SbvFormat;
import app.subtitle.SrtFormat;
import app.subtitle.StlFormat;
import app.subtitle.SubtitleFormat;
import app.subtitle.TimedTextParser;
import app.subtitle.TtmlFormat;

import gallery.model.ImageWithInfo;

import caption.ImageInfoProvider;

import bus.EventDispatcher;

import app.clean2.FileUtils;

public class SubtitleFinder implements Runnable {

    private final ImageEntity entity;

    /**
     * Keys are lower-case extensions without a dot, filled once in the static block. "ass"/"ssa"
     * and "smi"/"sami" each map to separate instances of the same format class. HashMap iteration
     * order is not specified, so the order of the lists and of the probing is not fixed.
     */
    public static final HashMap<String, SubtitleFormat> parsers = new HashMap<>();

    public SubtitleFinder(ImageEntity entity) {
        this.entity = entity;
    }

    static {
        parsers.put("srt", new SrtFormat());
        parsers.put("ass", new AssFormat());
        parsers.put("ssa", new AssFormat());
        parsers.put("ttml", new TtmlFormat());
        parsers.put("stl", new StlFormat());
        parsers.put("vtt", new PlainSubtitleParser());
        parsers.put("sbv", new SbvFormat());
        parsers.put("smi", new SamiFormat());
        parsers.put("sami", new SamiFormat());
        parsers.put("dfxp", new DfxpFormat());
        parsers.put("xml", new TimedTextParser());
    }

    /**
     * There are 11 keys. With withXml false the result has 10 entries with "xml" left out; with
     * true it has all 11.
     */
    public static List<String> supportedExtensions(boolean withXml) {
        List<String> extensions = new ArrayList<>();
        for (String string : parsers.keySet()) {
            if ("xml".equals(string)) {
                if (withXml) {
                    extensions.add(string);
                }
            } else {
                extensions.add(string);
            }
        }
        return extensions;
    }

    /**
     * Same filter as supportedExtensions, with each entry dotted, for example ".srt".
     */
    public static List<String> supportedDottedExtensions(boolean b) {
        List<String> list = new ArrayList<>();
        for (String str : parsers.keySet()) {
            if ("xml".equals(str)) {
                if (b) {
                    list.add("." + str);
                }
            } else {
                list.add("." + str);
            }
        }
        return list;
    }

    /**
     * Example: "/v/movie.mp4" has its dot at 8 and separator at 2, giving "/v/movie". "/v/.hidden"
     * has its dot at 3, which is not past 2 + 1, giving null. A path with no dot or no separator
     * also gives null.
     */
    private String removeExtension(String videoFileName) {
        int lastIndexOf = videoFileName.lastIndexOf('.');
        int lastIndexOf2 = videoFileName.lastIndexOf(File.separatorChar);
        if (lastIndexOf == -1 || lastIndexOf2 == -1 || lastIndexOf <= lastIndexOf2 + 1) {
            return null;
        }
        return videoFileName.substring(0, lastIndexOf);
    }

    private void postResult(ImageInfoProvider imageInfoProvider) {
        EventDispatcher.getInstance().post(new ImageWithInfo(entity, imageInfoProvider));
    }

    private ImageInfoProvider parseSubtitle(String subtitlePath, String extension) {
        // Lower-casing lets "MOVIE.SRT" match the "srt" parser. An unknown extension yields null.
        SubtitleFormat parser = parsers.get(extension.toLowerCase());
        if (parser != null) {
            return parser.parse(subtitlePath, SubtitleCharset.charsetFor(subtitlePath));
        }
        return null;
    }

    @Override
    public void run() {
        String subtitlePath;
        String extension;
        subtitlePath = entity.getSubtitlePath();
        if (FileUtils.exists(subtitlePath)) {
            extension = FileUtils.getExtension(subtitlePath, false);
        } else {
            String videoPath = entity.getPath();
            String videoFileName = removeExtension(videoPath);
            extension = null;
            // look for a subtitle file next to the video with a known extension
            if (videoFileName != null) {
                for (String ext : parsers.keySet()) {
                    subtitlePath = videoFileName + "." + ext;
                    if (FileUtils.exists(subtitlePath)) {
                        extension = ext;
                        break;
                    }
                }
            }
        }
        ImageInfoProvider result = null;
        // Parsing is skipped when no extension was found, and the null result is still posted.
        if (!TextUtils.isEmpty(extension) && subtitlePath != null) {
            result = parseSubtitle(subtitlePath, extension);
        }
        postResult(result);
    }
}
