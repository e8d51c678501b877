/*
 * Tests the cleaner's scan rules on files created on Robolectric storage with Cleaner's helpers:
 * kinds by extension, the document scan (type 7) and the size scans (types 12, 13 and 14). It also
 * covers ImageHasher's bit distance, AppInfoHelper's counts, sums and removal, and
 * StorageUtils.formatSize. found builds a scan task from its type number, flattens the task's
 * result into items and returns their file names sorted, so each assertion compares a plain list.
 */
package app.scan;

import static com.prisario.deepcleanmodel.activity.Cleaner.file;
import static org.junit.Assert.assertEquals;

import com.prisario.deepcleanmodel.activity.Cleaner;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;
import app.clean.ScanTaskFactory;
import app.clean2.StorageUtils;

/** The rules the cleaner's scans and totals rest on: kinds by extension, size limits, hash distance, sums. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    /** The names that the scan of the type finds (inside its groups too), sorted. */
    private static List<String> found(int type) {
        // Clears the shared cache's current path before every scan, since found runs several times
        // on the same singleton.
        ScanCache.getInstance().setCurrentPath(null);
        List<AppInfo> items = new ArrayList<>();
        AppInfoHelper.collectSelected(((BaseScanTask) ScanTaskFactory.createTask(type)).scanData(), items, true);
        List<String> names = new ArrayList<>();
        for (AppInfo item : items) {
            names.add(new File(item.getPath()).getName());
        }
        // Natural String order compares chars, so "d.xlsx" sorts before "doc.pdf" ('.' is 46, 'o'
        // is 111).
        names.sort(null);
        return names;
    }

    @Test
    public void filesFallIntoKindsByTheirExtension() throws Exception {
        File root = Cleaner.storage();
        Map<String, Integer> kinds = new TreeMap<>();
        // "song.MP3" still maps to audio (2) in the expected map, so extension matching ignores
        // case.
        for (String name : new String[]{"song.MP3", "clip.mp4", "pic.jpg", "doc.pdf", "notes.txt", "report.docx", "app.apk", "data.bin"}) {
            // The last argument is the file size in bytes, 100 here.
            file(root, "Download/" + name, 0, 100);
        }
        ScanCache.getInstance().setCurrentPath(null);
        // Keyed by name in a TreeMap, so toString lists the files in sorted order.
        for (AppInfo info : new DownloadFileLoader().scanData()) {
            kinds.put(info.getName(), info.getMediaType());
        }
        // 1 image, 2 audio, 3 video, 10087 document, 10089 other, 10090 app package.
        assertEquals("{app.apk=10090, clip.mp4=3, data.bin=10089, doc.pdf=10087, notes.txt=10087, pic.jpg=1, "
                + "report.docx=10087, song.MP3=2}", kinds.toString());

        for (String name : new String[]{"a.doc", "b.docx", "c.xls", "d.xlsx", "e.ppt", "f.pdf", "g.txt", "h.odt", "i.zip", "j.pptx"}) {
            file(root, "Documents/" + name, 0, 100);
        }
        // The document scan also picks up doc.pdf, notes.txt and report.docx from Download; h.odt,
        // i.zip and j.pptx are left out although .ppt counts.
        assertEquals(Arrays.asList("a.doc", "b.docx", "c.xls", "d.xlsx", "doc.pdf", "e.ppt", "f.pdf", "g.txt", "notes.txt",
                "report.docx"), found(7));
    }

    @Test
    public void sizeLimitsDecideWhatIsCompressibleSmallOrLarge() throws Exception {
        File root = Cleaner.storage();
        // 1 << 20 is 1,048,576 bytes: the file one byte over counts, the one exactly at the limit
        // does not.
        file(root, "DCIM/Camera/over.jpg", 1, (1 << 20) + 1);
        file(root, "DCIM/Camera/exactly.jpg", 1, 1 << 20);
        file(root, "Pictures/Screenshots/shot.jpg", 1, 2 << 20);
        // Also 2 MB, but it sits outside the camera and screenshot folders, so it is left out.
        file(root, "Pictures/Trip/elsewhere.jpg", 1, 2 << 20);
        // 10 * 1024 - 1 is 10,239 bytes and counts as small; 10,240 does not.
        file(root, "Pictures/icons/under.png", 1, 10 * 1024 - 1);
        file(root, "Pictures/icons/limit.png", 1, 10 * 1024);
        // 10 << 20 is 10,485,760 bytes; only the file one byte over counts, and the 1 to 2 MB
        // images stay out.
        file(root, "Movies/big.mp4", 3, (10 << 20) + 1);
        file(root, "Movies/limit.mp4", 3, 10 << 20);
        // Over 1 MB in the camera or screenshot folder.
        assertEquals(Arrays.asList("over.jpg", "shot.jpg"), found(12));
        // Under 10 KB.
        assertEquals(Arrays.asList("under.png"), found(13));
        // Over 10 MB, whatever the kind.
        assertEquals(Arrays.asList("big.mp4"), found(14));
    }

    @Test
    public void hashesDifferInTheBitsTheyDoNotShare() {
        assertEquals(0, ImageHasher.hammingDistance(0x5A5AL, 0x5A5AL));
        // 0b1010 has two set bits, so its distance to 0 is 2 in either order.
        assertEquals(2, ImageHasher.hammingDistance(0b1010L, 0));
        assertEquals(2, ImageHasher.hammingDistance(0, 0b1010L));
        // -1L has all 64 bits set, the largest distance.
        assertEquals(64, ImageHasher.hammingDistance(-1L, 0));
    }

    private static AppInfo item(long size, boolean selected) {
        AppInfo info = new AppInfo();
        // The path embeds the size, so each item's path differs.
        info.setPath("/sdcard/" + size);
        info.setSize(size);
        info.setSelected(selected);
        return info;
    }

    @Test
    public void totalsCountTheItemsInsideGroupsAndTheSelectedOnes() {
        AppInfoGroup group = new AppInfoGroup();
        AppInfo kept = item(10, false);
        AppInfo chosen = item(20, true);
        group.addItem(kept);
        group.addItem(chosen);
        AppInfoGroup single = new AppInfoGroup();
        AppInfo alone = item(40, true);
        single.addItem(alone);
        List<AppInfoGroup> groups = new ArrayList<>(Arrays.asList(group, single));
        // With true all three items count and sum to 10 + 20 + 40 = 70; with false only the two
        // selected count, 20 + 40 = 60.
        assertEquals(3, AppInfoHelper.countSelected(groups, true));
        assertEquals(70, AppInfoHelper.sumSelectedSize(groups, true));
        assertEquals(2, AppInfoHelper.countSelected(groups, false));
        assertEquals(60, AppInfoHelper.sumSelectedSize(groups, false));
        // Cleaned items leave their groups; a group left empty goes.
        AppInfoHelper.removeInfosFromGroups(groups, Arrays.asList(chosen, alone));
        assertEquals(Arrays.asList(group), groups);
        assertEquals(10, AppInfoHelper.sumSelectedSize(groups, true));

        // 1024 stays in bytes, 1536 is 1.5 × 1024 and shows as KB; 3L << 30 needs a long, since 3
        // << 30 would overflow an int.
        assertEquals("1024 B", StorageUtils.formatSize(1024));
        assertEquals("1.5 KB", StorageUtils.formatSize(1536));
        assertEquals("5.0 MB", StorageUtils.formatSize(5 << 20));
        assertEquals("3.0 GB", StorageUtils.formatSize(3L << 30));
    }
}
