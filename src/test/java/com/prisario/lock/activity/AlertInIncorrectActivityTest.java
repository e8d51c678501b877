/*
 * A Robolectric test of the alarm on wrong passwords: a chat app is installed and locked, and the
 * alarm is set up in settings by switching it on, choosing a sound and choosing a count of two. It
 * then brings the chat app to the front and enters wrong PINs on the lock overlay. Every
 * MediaPlayer the app creates is collected, and the last one is the lock screen's, whose state and
 * data source show whether and which sound played.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.find;
import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.row;
import static app.lock.core.LockOverlay.bringToFront;
import static app.lock.core.LockOverlay.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

/** The alarm on wrong passwords: its sound and count chosen from the settings, played over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AlertInIncorrectActivityTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the activity from the intent the given one started last, so each screen must be
        // opened from the one the previous step returned.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theChosenSoundPlaysWhenTheChosenCountOfWrongTriesIsReached() {
        // The host's media player tells the app's sounds apart by where each sits in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Every data source reports 1000 ms of media, so whichever sound is chosen can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Each created player is recorded in creation order, which lets the test pick the last one
        // as the lock screen's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        install("org.example.chat", "Chat", false);
        grantUsageAccess(true);
        // Usage access and the overlay permission are granted before the main screen opens, so the
        // lock overlay can appear when Chat comes to the front.
        grantOverlay(true);
        MainActivity main = open();
        row(list(main), "Chat").performClick();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.alert_in_incorrect).performClick();
        AlertInIncorrectActivity alarm = next(settings, AlertInIncorrectActivity.class);
        View screen = alarm.getWindow().getDecorView();
        find(screen, v -> v instanceof CheckBox).performClick();
        ((ListView) find(screen, v -> v instanceof ListView)).performItemClick(null, 2, 2);
        String count = alarm.getString(R.string.alert_error_count);
        find(screen, v -> v instanceof TextView && count.contentEquals(((TextView) v).getText())).performClick();
        next(alarm, TimesSettingActivity.class).findViewById(R.id.two_times_layout).performClick();
        bringToFront("org.example.chat");
        pin("1111");
        MediaPlayer lockScreenPlayer = players.get(players.size() - 1);
        // With the count set to two, the first wrong PIN leaves the player not started.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lockScreenPlayer).getState());
        pin("1111");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lockScreenPlayer).getState());
        AssetFileDescriptor scream = alarm.getResources().openRawResourceFd(R.raw.sound_003_scream);
        // The expected source is built from the raw resource's own descriptor, offset and length,
        // so through the transform above both sides compare as "raw@" plus the same offset.
        assertEquals(DataSource.toDataSource(scream.getFileDescriptor(), scream.getStartOffset(), scream.getLength()),
                shadowOf(lockScreenPlayer).getDataSource());
    }
}
