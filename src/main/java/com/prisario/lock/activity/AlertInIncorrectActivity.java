/*
 * Builds its screen in code: a checkbox bound to the sound player's on/off flag, a row that opens
 * the wrong-try count setting, and a single-choice list of alarm sounds. The player is created
 * when the content view is built and released in onDestroy. Tapping a sound both stores it as the
 * default and plays it.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.core.SoundPlayer;
import tool.app.safe.applocker.R;

/**
 * Alarm on a wrong password: switches the alarm on or off, opens the choice of how many wrong
 * tries sound it, and picks one of the alarm sounds, playing it as a preview.
 */
public class AlertInIncorrectActivity extends BaseLockActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, AlertInIncorrectActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected View getContentView() {
    final SoundPlayer player = SoundPlayer.getInstance();
    player.createPlayer();

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    CheckBox enable = new CheckBox(this);
    enable.setText(R.string.setting_alert_in_incorrect);
    enable.setChecked(player.isSoundOn());
    enable.setOnCheckedChangeListener((button, checked) -> player.setSoundOn(checked));
    root.addView(enable);
    TextView times = new TextView(this);
    times.setText(R.string.alert_error_count);
    times.setPadding(0, 24, 0, 24);
    times.setOnClickListener(v -> TimesSettingActivity.start(this, "AlertInIncorrect"));
    root.addView(times);

    // One label per sound index, so list positions map directly to player sound indexes.
    String[] names = new String[player.getSoundCount()];
    for (int i = 0; i < names.length; i++) {
      // Each label is the string resource id returned by that sound's getStart().
      names[i] = getString(player.getSound(i).getStart());
    }
    ListView list = new ListView(this);
    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
    // Checks the stored default so the list opens on the current choice.
    list.setItemChecked(player.getDefaultSoundIndex(), true);
    // The position is stored before playing, so the preview sound is also the new default.
    list.setOnItemClickListener((parent, view, position, id) -> {
      player.setDefaultSoundIndex(position);
      player.playSound(position);
    });
    root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    return root;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with createPlayer in getContentView.
    SoundPlayer.getInstance().releasePlayer();
  }
}
