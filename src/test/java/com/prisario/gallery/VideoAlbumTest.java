/*
 * A Robolectric test of videos in the vault: the video album lists them with a preview that back
 * closes, and a hidden video plays with the .srt file that sat beside it before hiding. Play
 * registers the hidden file with ShadowMediaPlayer, lays out the preview pager so its page exists,
 * taps the page's play button and then advances the main clock, so subtitle cues change only as
 * that simulated time passes.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Vault.addMedia;
import static com.prisario.gallery.Vault.hide;
import static com.prisario.gallery.Vault.list;
import static com.prisario.gallery.Vault.menu;
import static com.prisario.gallery.Vault.next;
import static com.prisario.gallery.Vault.row;
import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.db.HiddenImageDao;
import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/** The video album, and a hidden video played with the subtitle that lay beside it. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {

    /** Taps the preview's play button and lets the player and subtitle run for millis. */
    private static void play(PreviewLayout preview, String path, long millis) {
        // ShadowMediaPlayer needs media info for a data source before it can be prepared; this
        // declares 10000 ms of media with no preparation delay for the hidden file's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ViewPager pager = preview.findViewById(R.id.preview_pager);
        // A 480x800 exact measure lets the pager build its pages; without a measure pass
        // getChildAt(0) on the next line would have no page to return.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        page.findViewWithTag("play").performClick();
        // The subtitle view and its track appear after playback starts, so the clock is only
        // advanced once they exist.
        until(() -> preview.getSubtitleView() != null && preview.getSubtitleView().hasTrack());
        MainScreen.idle(millis);
    }

    @Test
    public void theVideoAlbumListsTheVideosAndAHiddenVideoPlaysWithItsSubtitle() throws IOException {
        // A second video is left public, so the video album later lists two items.
        addMedia("Movies", "public.mp4", true);
        File video = addMedia("Movies", "party.mp4", true);
        // The .srt shares the video's base name, cue 1 covering 0 to 5 s ("Hello there") and cue 2
        // covering 5 to 9 s ("Goodbye").
        try (FileWriter srt = new FileWriter(video.getAbsolutePath().replace(".mp4", ".srt"))) {
            srt.write("1\n00:00:00,000 --> 00:00:05,000\nHello there\n\n2\n00:00:05,000 --> 00:00:09,000\nGoodbye\n");
        }
        VaultActivity vault = Vault.open();
        hide(vault, "Clips", video);

        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        menu(vault.getString(R.string.gallery_videos));
        VideoAlbumActivity videos = next(vault, VideoAlbumActivity.class);
        until(() -> list(videos).getAdapter().getItemCount() == 2);
        assertEquals(2, list(videos).getAdapter().getItemCount());
        list(videos).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, videos.previewLayout.getVisibility());
        videos.onBackPressed();
        assertEquals(View.GONE, videos.previewLayout.getVisibility());

        row(list(vault), "Clips").performClick();
        AlbumPrivacyActivity album = next(vault, AlbumPrivacyActivity.class);
        until(() -> list(album).getAdapter().getItemCount() == 2);
        list(album).getChildAt(1).performClick();
        String hidden = HiddenImageDao.getInstance().queryByBucket("Clips").get(0).getPath();
        // After 1000 ms of playback the clock is at 1 s, inside cue 1.
        play(album.previewLayout, hidden, 1000);
        assertTrue(album.previewLayout.getPlayer().isPlaying());
        assertEquals("Hello there", album.previewLayout.getSubtitleView().getText().toString());
        // 5000 ms more brings it to 6 s, inside cue 2's 5 to 9 s range, so the text becomes
        // "Goodbye".
        MainScreen.idle(5000);
        assertEquals("Goodbye", album.previewLayout.getSubtitleView().getText().toString());
    }
}
