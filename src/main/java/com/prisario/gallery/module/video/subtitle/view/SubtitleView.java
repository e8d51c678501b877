package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bus.EventDispatcher;
import caption.ImageInfoProvider;
import gallery.model.ImageWithInfo;

/**
 * Shows the subtitle of the video it is bound to: the track arrives (from SubtitleFinder) as an
 * ImageWithInfo event for that video, and the player tells the view its position.
 */
public class SubtitleView extends AppCompatTextView {

    private ImageEntity entity;
    private ImageInfoProvider track;

    public SubtitleView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    public void bindEntity(ImageEntity entity) {
        this.entity = entity;
        track = null;
        setText(null);
        EventDispatcher.getInstance().register(this);
    }

    public void unbind() {
        EventDispatcher.getInstance().unregister(this);
        entity = null;
        track = null;
    }

    public boolean hasTrack() {
        return track != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubtitleLoaded(ImageWithInfo info) {
        if (entity != null && entity.equals(info.getImage())) {
            track = info.getInfo();
        }
    }

    /** Shows the text of the moment positionMs of the video. */
    public void setPosition(long positionMs) {
        setText(track == null ? null : track.getText(positionMs));
    }
}
