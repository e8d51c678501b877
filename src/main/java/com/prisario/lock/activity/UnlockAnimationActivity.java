/*
 * Lets the user switch the unlock animation on or off and pick one of six styles, each previewed
 * as a GIF in a list. onInitView builds the style list and reads the stored enable flag and style
 * index from AppLockPreferences. It then binds one row per style through AnimationAdapter and
 * AnimationViewHolder. Tapping a row changes only the in-memory selectedStyle and the visible
 * check marks. The style index is written when the save view is tapped, which also finishes the
 * activity, while the enable flag is written on every toggle.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

import app.lock.guide.AppLockPreferences;
import app.lock.guide.UnlockAnimator;

import tool.app.safe.applocker.R;

public class UnlockAnimationActivity extends BaseLockActivity implements View.OnClickListener {
    /**
     * GIF previews in the same order as the first five entries of styles, so index i belongs to
     * the i-th non-random style; bind reads them by fixed index, and Random draws from all five.
     */
    public static final int[] animationResIds = new int[]{R.drawable.unlock_anim_slide_top, R.drawable.unlock_anim_slide_down,
            R.drawable.unlock_anim_slide_right, R.drawable.unlock_anim_slide_left, R.drawable.unlock_anim_fade_out};
    /**
     * Its order defines what a stored style index means, so reordering the entries changes which
     * style a saved index restores.
     */
    private final List<UnlockAnimator.AnimationType> styles = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwitchButton enableSwitch;
    private View saveView;

    /**
     * Selection held in memory until save; it is only ever assigned an element of styles, so
     * save's indexOf finds it.
     */
    private UnlockAnimator.AnimationType selectedStyle;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnlockAnimationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_animation;
    }

    /**
     * Called once after the initial state is loaded and again after each toggle, so list and save
     * visibility always follow the switch.
     */
    private void updateViews() {
        recyclerView.setVisibility(enableSwitch.isChecked() ? View.VISIBLE : View.GONE);
        saveView.setVisibility(!enableSwitch.isChecked() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.unlock_animation);
        // 显示的风格
        styles.clear();
        styles.add(UnlockAnimator.AnimationType.SwipeTop);
        styles.add(UnlockAnimator.AnimationType.SwipeDown);
        styles.add(UnlockAnimator.AnimationType.SwipeRight);
        styles.add(UnlockAnimator.AnimationType.SwipeLeft);
        styles.add(UnlockAnimator.AnimationType.FadeOut);
        styles.add(UnlockAnimator.AnimationType.Random);
        // 已选的风格
        int styleIndex = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
        selectedStyle = styles.get(styleIndex);
        findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(this);
        enableSwitch = (SwitchButton) findViewById(R.id.unlock_animation_enable);
        // Toggling is driven from the unlock_animation_layout branch of onClick rather than from
        // the switch itself.
        enableSwitch.setClickable(false);
        boolean styleEnabled = AppLockPreferences.getInstance().getBoolean("unlock_animation_style_enable", true);
        enableSwitch.setChecked(styleEnabled, false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AnimationAdapter adapter = new AnimationAdapter();
        recyclerView.setAdapter(adapter);
        updateViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unlock_animation_layout) {
            // The switch is flipped first, so the isChecked read that follows stores the new
            // value, e.g. checked becomes false.
            enableSwitch.setChecked(!enableSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("unlock_animation_style_enable", enableSwitch.isChecked());
            updateViews();
        } else if (id == R.id.save) {
            if (selectedStyle != null) {
                // indexOf gives the position in styles, e.g. Random gives 5, which onInitView
                // reads back next time; the activity finishes whether or not a style is stored.
                AppLockPreferences.getInstance().putInt("unlock_animation_style_index", styles.indexOf(selectedStyle));
            }
            finish();
        }
    }

    /**
     * Serves one row per entry of styles, six after onInitView, all with a single row layout and
     * view type.
     */
    public class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return CollectionUtils.size(styles);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Guards the cast; onCreateViewHolder only ever creates AnimationViewHolder.
            if (holder instanceof AnimationViewHolder) {
                UnlockAnimator.AnimationType animationStyle = styles.get(position);
                ((AnimationViewHolder) holder).bind(animationStyle);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AnimationViewHolder(getLayoutInflater().inflate(R.layout.item_unlock_animation, parent, false));
        }
    }

    public class AnimationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView checkBackground;
        private final AppCompatImageView checkIcon;
        private final TextView titleView;
        private final TextView describeView;
        private final AppCompatImageView animationView;
        /**
         * Style last bound to this row, kept so a click can report which style the row shows after
         * recycling.
         */
        private UnlockAnimator.AnimationType style;

        public AnimationViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBackground = itemView.findViewById(R.id.check_background);
            checkIcon = itemView.findViewById(R.id.check_icon);
            titleView = itemView.findViewById(R.id.title);
            describeView = itemView.findViewById(R.id.describe);
            animationView = itemView.findViewById(R.id.animation);
            itemView.setOnClickListener(this);
        }

        private void loadAnimation(int res) {
            // Glide refuses to start a load for a destroyed activity, so a bind that arrives after
            // destruction skips the preview.
            if (isDestroyed()) {
                return;
            }
            Glide.with(UnlockAnimationActivity.this).asGif().load(res).into(animationView);
        }

        public void bind(UnlockAnimator.AnimationType animationStyle) {
            style = animationStyle;
            // The check state is recomputed from selectedStyle on every bind, so recycled rows
            // match the current selection.
            updateCheck(selectedStyle == animationStyle);
            switch (animationStyle) {
                case SwipeTop: {
                    titleView.setText(R.string.slide_top);
                    loadAnimation(animationResIds[0]);
                    break;
                }
                case SwipeDown: {
                    titleView.setText(R.string.slide_down);
                    loadAnimation(animationResIds[1]);
                    break;
                }
                case SwipeRight: {
                    titleView.setText(R.string.slide_right);
                    loadAnimation(animationResIds[2]);
                    break;
                }
                case SwipeLeft: {
                    titleView.setText(R.string.slide_left);
                    loadAnimation(animationResIds[3]);
                    break;
                }
                case FadeOut: {
                    titleView.setText(R.string.fade_out);
                    loadAnimation(animationResIds[4]);
                    break;
                }
                case Random: {
                    titleView.setText(R.string.random);
                    // Math.random()*100 lies in [0,100), and % 5 with the int cast yields 0..4, a
                    // valid animationResIds index; e.g. 0.4378 gives 43.78, then 3.78, then 3, the
                    // SwipeLeft preview. A new preview is drawn on each bind.
                    int index = (int) ((Math.random() * 100) % 5);
                    loadAnimation(animationResIds[index]);
                    break;
                }
            }
            describeView.setText(R.string.animation_style_choice);
        }

        public void updateCheck(boolean check) {
            checkBackground.setVisibility(check ? View.VISIBLE : View.GONE);
            checkIcon.setVisibility(check ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // style is set only in bind, so a click on a row that was never bound is ignored.
            if (style == null) {
                return;
            }
            selectedStyle = style;
            // Only attached rows are updated in place, without notifying the adapter; rows off
            // screen get the new state when they are next bound.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof AnimationViewHolder) {
                        // Since styles holds each type once, only the row bound to the chosen
                        // style ends up checked.
                        boolean check = selectedStyle != null && selectedStyle.equals(((AnimationViewHolder) holder).style);
                        ((AnimationViewHolder) holder).updateCheck(check);
                    }
                }
            }
        }
    }
}
