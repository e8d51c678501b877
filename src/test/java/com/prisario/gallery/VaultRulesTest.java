/*
 * Checks the app's rules below the screens by calling its managers, DAO and parsers directly:
 * album name matching and default names, gallery files by media store bucket, moving files into
 * and out of the private folder, trash expiry, and cue text from each subtitle format. Each test
 * starts from newProcess so the DAO and caches of an earlier test do not carry over.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.db.HiddenImageDao;
import app.subtitle.AssFormat;
import app.subtitle.PlainSubtitleParser;
import app.subtitle.SamiFormat;
import app.subtitle.SbvFormat;
import app.subtitle.StlFormat;
import app.subtitle.TimedTextParser;
import app.subtitle.TtmlFormat;
import caption.ImageInfoProvider;
import data.GroupManager;
import dialog.DialogUtils;
import helper.GalleryConfig;
import manager.ImageOperations;
import media.EntityType;
import media.ImageManager;
import mediastore.MediaFileManager;

/** The rules the vault's jobs rest on: album names, where files go in and out, the trash, subtitles. */
@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {

    @Before
    public void setUp() {
        Vault.newProcess();
    }

    /**
     * Creates a file under dir, with its parent folders, whose content is its own name, so each
     * test file is real and non-empty.
     */
    private static File file(File dir, String name) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(name);
        }
        return file;
    }

    @Test
    public void albumNamesAreUniqueWhateverTheCaseAndTheDefaultNameTakesTheNextFreeNumber() {
        // Matching is case-insensitive and whole-name only; the default name takes the first free
        // number, here 2, since the bare name and number 1 are taken.
        List<GroupEntity> groups = Arrays.asList(new GroupEntity(1, "Private folder"), new GroupEntity(2, "Private folder 1"));
        assertTrue(GroupManager.containsName("PRIVATE FOLDER", groups));
        assertFalse(GroupManager.containsName("Private", groups));
        assertEquals("Private folder 2", GroupManager.getDefaultName(Vault.context(), groups));
        // A second Trips and an empty name add no album, so exactly one name is listed.
        HiddenImageDao.getInstance().createAlbum("Trips");
        HiddenImageDao.getInstance().createAlbum("Trips");
        HiddenImageDao.getInstance().createAlbum("");
        assertEquals(Arrays.asList("Trips"), HiddenImageDao.getInstance().getAlbumNames(false));
    }

    @Test
    public void theGalleryFilesOfOneAlbumAreThoseInItsFolder() {
        // Bucket ids 7 and 8 are set by hand on the store rows; bucket 0 is expected to return
        // both files and bucket 7 only the Trip photo.
        File trip = inBucket(Vault.addMedia("DCIM/Trip", "a.jpg", false), 7);
        inBucket(Vault.addMedia("DCIM/Home", "b.jpg", false), 8);
        assertEquals(2, ImageManager.getInstance().getImages(0, EntityType.IMAGE).size());
        List<ImageEntity> album = ImageManager.getInstance().getImages(7, EntityType.IMAGE);
        assertEquals(1, album.size());
        assertEquals(trip.getAbsolutePath(), album.get(0).getPath());
    }

    /** The media store's bucket id of the file's folder. */
    private static File inBucket(File file, int bucketId) {
        // Writes BUCKET_ID straight into the file's row through the URI that Vault.uri finds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        Vault.context().getContentResolver().update(Vault.uri(file), values, null, null);
        return file;
    }

    @Test
    public void aHiddenFileKeepsItsPathInThePrivateFolderAndGoesBackThereOrBesideATakenName() throws IOException {
        File dcim = new File(Vault.context().getExternalFilesDir(null), "DCIM");
        File photo = file(dcim, "a.jpg");
        ImageEntity image = new ImageEntity();
        image.setPath(photo.getAbsolutePath());
        // moveFile rewrites the entity's path to the private dir joined with the whole original
        // absolute path, and removes the original.
        assertTrue(ImageOperations.moveFile(Vault.context(), image));
        File kept = new File(image.getPath());
        assertEquals(new File(ImageOperations.getPrivateDir(Vault.context()), photo.getAbsolutePath()), kept);
        assertFalse(photo.exists());

        File again = file(dcim, "a.jpg");
        ImageEntity second = new ImageEntity();
        second.setPath(again.getAbsolutePath());
        assertTrue(ImageOperations.moveFile(Vault.context(), second));
        // A second file from the same original path gets ".1" appended rather than replacing the
        // first, and getOriginalPath still maps it back to the original path.
        assertEquals(kept.getAbsolutePath() + ".1", second.getPath());
        assertEquals(again.getAbsolutePath(), ImageOperations.getOriginalPath(Vault.context(), new File(second.getPath())));

        // A new a.jpg takes the original spot, so restore with an empty target returns the file to
        // its original folder as "a (1).jpg".
        file(dcim, "a.jpg");
        assertTrue(MediaFileManager.getInstance().restore(image, ""));
        assertEquals(new File(dcim, "a (1).jpg").getAbsolutePath(), image.getPath());
        File elsewhere = new File(Vault.context().getExternalFilesDir(null), "Pictures");
        // A non-empty target puts the file in that folder under its plain name.
        assertTrue(MediaFileManager.getInstance().restore(second, elsewhere.getAbsolutePath()));
        assertEquals(new File(elsewhere, "a.jpg").getAbsolutePath(), second.getPath());
        // The first restore moved the first hidden copy out, so its private path is gone.
        assertFalse(kept.exists());
    }

    @Test
    public void theTrashHoldsDeletedFilesApartAndClearsThoseKeptLongerThanItsDays() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageEntity old = new ImageEntity();
        old.setPath(file(ImageOperations.getPrivateDir(activity), "old.jpg").getAbsolutePath());
        ImageEntity recent = new ImageEntity();
        recent.setPath(file(ImageOperations.getPrivateDir(activity), "recent.jpg").getAbsolutePath());
        HiddenImageDao.getInstance().addImages(Arrays.asList(old, recent));
        // Trash times are set 8 and 6 days back; 8 × 24 × 3600 × 1000 = 691,200,000 ms before now.
        HiddenImageDao.getInstance().setTrashTime(Arrays.asList(old), System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        HiddenImageDao.getInstance().setTrashTime(Arrays.asList(recent), System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        // Trashed records drop out of queryImages(false) while getTrashedImages still lists both.
        assertTrue(HiddenImageDao.getInstance().queryImages(false).isEmpty());
        assertEquals(2, HiddenImageDao.getInstance().getTrashedImages().size());

        // With trashDays -1 showListDialog shows no dialog; with 7 it removes the 8-day-old record
        // and its file and keeps the 6-day-old one.
        GalleryConfig.trashDays = -1;
        DialogUtils.showListDialog(activity, HiddenImageDao.getInstance().getTrashedImages(), null);
        assertNull(ShadowDialog.getLatestDialog());
        GalleryConfig.trashDays = 7;
        DialogUtils.showListDialog(activity, HiddenImageDao.getInstance().getTrashedImages(), null);
        assertEquals(Arrays.asList(recent), HiddenImageDao.getInstance().getTrashedImages());
        assertFalse(new File(old.getPath()).exists());
        // trashDays is static, so it is set back to -1 for the tests that follow.
        GalleryConfig.trashDays = -1;

        // restoreFromTrash brings the record back, and queryImages(true) then lists it.
        ImageOperations.restoreFromTrash(Arrays.asList(recent));
        assertEquals(Arrays.asList(recent), HiddenImageDao.getInstance().queryImages(true));
    }

    /**
     * Writes content over the name the file helper wrote, parses it with format in UTF-8, and
     * gives the cue text at time ms, or null when parsing gives no track.
     */
    private static String textAt(String name, String content, app.subtitle.SubtitleFormat format, long time) throws IOException {
        File file = file(Vault.context().getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        ImageInfoProvider track = format.parse(file.getAbsolutePath(), "UTF-8");
        return track == null ? null : track.getText(time);
    }

    @Test
    public void eachSubtitleFormatGivesTheTextOfItsMoment() throws IOException {
        // VTT cue 1000–2500 ms: 2000 is inside and the tags are stripped; at 2500 there is no
        // text, so the end is exclusive.
        assertEquals("Hi\nthere", textAt("a.vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:02.500\nHi\n<b>there</b>\n", new PlainSubtitleParser(), 2000));
        assertNull(textAt("b.vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:02.500\nHi\n", new PlainSubtitleParser(), 2500));
        // The ASS override block is dropped and \N becomes a line break; 1500 ms lies in the
        // 1000–3000 ms cue.
        assertEquals("Hello\nworld", textAt("c.ass", "[Events]\nDialogue: 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,{\\i1}Hello\\Nworld\n", new AssFormat(), 1500));
        // The SBV start at 1000 ms is inclusive; the STL cue ending 00:00:02:12 is expected to
        // still hold at 2400 ms.
        assertEquals("Sub", textAt("d.sbv", "0:00:01.000,0:00:02.000\nSub\n", new SbvFormat(), 1000));
        assertEquals("Spruce", textAt("e.stl", "00:00:01:00 , 00:00:02:12 , Spruce\n", new StlFormat(), 2400));
        // In SAMI each SYNC starts a cue that lasts to the next: the &nbsp; cue at 2000 gives null
        // at 2500, and the last cue from 3000 still holds at 9000.
        String sami = "<SAMI><BODY><SYNC Start=1000><P>One<SYNC Start=2000><P>&nbsp;<SYNC Start=3000><P>Two</BODY></SAMI>";
        assertEquals("One", textAt("f.smi", sami, new SamiFormat(), 1500));
        assertNull(textAt("g.smi", sami, new SamiFormat(), 2500));
        assertEquals("Two", textAt("h.smi", sami, new SamiFormat(), 9000));
        // TTML begin 1000 plus dur 2s ends at 3000, so 2900 is inside; the timed-text start 1.5 s
        // and dur 1 s span 1500–2500, holding 2000.
        assertEquals("Timed", textAt("i.ttml", "<tt><body><div><p begin=\"00:00:01.000\" dur=\"2s\">Timed</p></div></body></tt>", new TtmlFormat(), 2900));
        assertEquals("Text", textAt("j.xml", "<transcript><text start=\"1.5\" dur=\"1\">Text</text></transcript>", new TimedTextParser(), 2000));
    }
}
