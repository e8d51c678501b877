/*
 * Shows a full-screen pager over the hosting activity, with one page per entry of images.
 * showWithGroup and startSlideshow refill that list through show(). PageAdapter builds each page
 * in code: photos as a ScaleImageView, and videos as a surface, a subtitle view and a play button.
 * Tapping play creates a PlayerHost on that page's surface, and only one player and subtitle view
 * are held at a time; stopVideo releases them on page change and on close. The slideshow uses a
 * tagged delayed task that is re-posted on every page selection, so each advance schedules the
 * next one.
 */
package com.prisario.gallery.module.preview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import data.AlbumInfo;
import gallery.glide.GalleryImages;
import player.ErrorState;
import player.PlayerCallback;
import player.PlayerHost;
import player.SurfaceTarget;
import playback.PlaybackError;
import playback.PlaybackInfo;
import subtitle.SubtitleLoader;
import task.DelayedTaskHelper;
import tool.app.safe.applocker.R;
import util.MainHandler;

/**
 * The full-screen preview over a gallery screen: pages through files, a photo fitted to the
 * screen, a video with a play button and its subtitle. A slideshow turns the page every three
 * seconds. Back closes it.
 */
public class PreviewLayout extends FrameLayout implements PlayerCallback {

    /**
     * Pause between slideshow pages, in milliseconds.
     */
    private static final long SLIDE_DELAY = 3000L;

    private final BasePreviewActivity activity;
    private final ViewPager pager;
    private final TextView title;
    /**
     * getImageList returns this same list, and onActivityResult closes the preview once it has
     * become empty.
     */
    private final ArrayList<ImageEntity> images = new ArrayList<>();
    /**
     * Group passed to the last showWithGroup or startSlideshow call; null when the preview was
     * opened through showWithAlbum.
     */
    private GroupEntity group;
    /**
     * True while the slideshow should advance; it is cleared on the last page, by showWithGroup
     * and by handleBack.
     */
    private boolean slideshow;
    /**
     * Player of the page whose video is playing; set by playVideo and nulled by stopVideo.
     */
    private PlayerHost player;
    private SubtitleView subtitleView;
    /**
     * Pushes the player's position into the subtitle view every 200 ms; it stops rescheduling
     * itself once either is null, and stopVideo also removes it.
     */
    private final Runnable subtitleTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && subtitleView != null) {
                subtitleView.setPosition(player.getPosition());
                MainHandler.getInstance().postDelayed(this, 200L);
            }
        }
    };

    public PreviewLayout(BasePreviewActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.layout_preview, this, true);
        setBackgroundColor(Color.BLACK);
        // Being clickable makes the preview consume touches, so taps don't fall through to the
        // gallery screen beneath it.
        setClickable(true);
        pager = findViewById(R.id.preview_pager);
        title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(v -> handleBack());
        findViewById(R.id.details).setOnClickListener(v -> showDetails());
        pager.setAdapter(new PageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stopping first keeps the video of the page being left from playing on;
                // scheduleNext then re-arms the slideshow timer, which is how each advance leads
                // to the next.
                stopVideo();
                updateTitle();
                activity.onImageSelected(images.get(position));
                scheduleNext();
            }
        });
    }

    public void showWithGroup(BasePreviewActivity activity, List<ImageEntity> list, int position, GroupEntity group) {
        this.group = group;
        // A preview opened this way never auto-advances, even if a slideshow was running before.
        slideshow = false;
        show(list, position);
    }

    public void showWithAlbum(BasePreviewActivity activity, List<ImageEntity> list, int position, AlbumInfo album) {
        showWithGroup(activity, list, position, null);
    }

    /** A slideshow of list from its first file. */
    public void startSlideshow(BasePreviewActivity activity, List<ImageEntity> list, GroupEntity group) {
        this.group = group;
        slideshow = true;
        show(list, 0);
        // setCurrentItem(0) does not fire onPageSelected when the pager is already at 0, so the
        // first timer is armed here, after show has made the view visible, which scheduleNext
        // requires.
        scheduleNext();
    }

    private void show(List<ImageEntity> list, int position) {
        images.clear();
        images.addAll(list);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
        // keeping pages of the old list.
        pager.getAdapter().notifyDataSetChanged();
        // A negative position is clamped to 0; the jump is made without animation.
        pager.setCurrentItem(Math.max(0, position), false);
        updateTitle();
        setVisibility(VISIBLE);
    }

    private void updateTitle() {
        // Shows the page as one-based over the total, e.g. index 2 of 5 files gives "3/5".
        title.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void scheduleNext() {
        // Cancelling first keeps at most one pending advance, so a manual swipe restarts the full
        // three seconds.
        DelayedTaskHelper.cancel("TAG_PLAY_NEXT");
        if (slideshow && isShowing()) {
            DelayedTaskHelper.postDelayed("TAG_PLAY_NEXT", () -> {
                // Checked when the task fires: with 4 files on index 3 (size - 1), or after the
                // preview closed, the slideshow ends instead of advancing.
                if (isShowing() && pager.getCurrentItem() < images.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    slideshow = false;
                }
            }, SLIDE_DELAY);
        }
    }

    /** The file shown: the vault's files open the vault's detail screen, others the plain one. */
    private void showDetails() {
        ImageEntity image = images.get(getCurrentPosition());
        if (activity instanceof AlbumPrivacyActivity) {
            DetailPrivacyActivity.launchPrivacy(activity, image);
        } else {
            DetailPreviewActivity.launchPreview(activity, image);
        }
    }

    public void onActivityResult(int requestCode) {
        // Closes the preview when its list was emptied while another screen was in front.
        if (isShowing() && images.isEmpty()) {
            handleBack();
        }
    }

    public ArrayList<ImageEntity> getImageList() {
        return images;
    }

    public GroupEntity getGroupEntity() {
        return group;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Closes the preview; false when it wasn't showing. */
    public boolean handleBack() {
        if (!isShowing()) {
            return false;
        }
        // The pending advance and the player are dropped before hiding, so nothing keeps running
        // behind a closed preview.
        slideshow = false;
        DelayedTaskHelper.cancel("TAG_PLAY_NEXT");
        stopVideo();
        setVisibility(GONE);
        return true;
    }

    /** Plays the video of the page, with its subtitle. */
    private void playVideo(ImageEntity image, ViewGroup page) {
        // Releases any other page's player first, keeping a single player alive.
        stopVideo();
        // These tags are set in instantiateItem; they are the only link between a page and its
        // parts.
        subtitleView = page.findViewWithTag("subtitle");
        SurfaceView surface = page.findViewWithTag("surface");
        player = new PlayerHost(SurfaceTarget.fromSurface(surface.getHolder().getSurface()), this);
        page.findViewWithTag("play").setVisibility(GONE);
        SubtitleLoader.load(image, subtitleView);
        // The subtitle ticker starts only when play reports success.
        if (player.play(image)) {
            MainHandler.getInstance().post(subtitleTicker);
        }
    }

    private void stopVideo() {
        if (player != null) {
            // The ticker is removed before the player is released and nulled.
            MainHandler.getInstance().removeCallbacks(subtitleTicker);
            player.release();
            player = null;
        }
        if (subtitleView != null) {
            ((View) subtitleView.getParent()).findViewWithTag("play").setVisibility(VISIBLE);
            subtitleView.unbind();
            subtitleView = null;
        }
    }

    /** The player of the video playing, or null. */
    public PlayerHost getPlayer() {
        return player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPlaybackError(PlaybackError error) {
    }

    @Override
    public void onPlaybackInfo(PlaybackInfo info) {
    }

    @Override
    public void onPlayerError(ErrorState errorState) {
        // Of the player callbacks, only player errors produce feedback: a toast.
        util.ToastUtils.show(activity, R.string.gallery_play_error);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to destroy and recreate every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageEntity image = images.get(position);
            FrameLayout page = new FrameLayout(activity);
            if (image.isVideo()) {
                SurfaceView surface = new SurfaceView(activity);
                surface.setTag("surface");
                page.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
                SubtitleView subtitle = new SubtitleView(activity);
                subtitle.setTag("subtitle");
                page.addView(subtitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                TextView play = new TextView(activity);
                play.setTag("play");
                play.setBackgroundResource(R.drawable.gallery_play);
                play.setGravity(Gravity.CENTER);
                play.setText(R.string.gallery_play);
                // The click captures this page, so playVideo works on the right surface.
                play.setOnClickListener(v -> playVideo(image, page));
                page.addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                ScaleImageView view = new ScaleImageView(activity);
                GalleryImages.displayScaled(activity, image, view);
                page.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The page itself is returned as the key, which matches the identity check in
            // isViewFromObject.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
