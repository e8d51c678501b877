/*
 * Lets the user choose a count, either 1 to 5 or a custom value from 6 to 20, for one of two modes
 * named by the "ShowType" extra. In "IntruderGallery" mode the count is stored in
 * AppLockPreferences under "save_error_times_photo", with a default of 3. In "AlertInIncorrect"
 * mode it is passed to SoundPlayer's volume setter and read back from its getter. onInitView wires
 * the six option rows, reads the saved value and marks the matching checkbox; any value above 5
 * also fills the custom text box. Clicks and typed text both go through saveTimes and
 * selectTimesOption, which keep exactly one checkbox selected.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import app.lock.core.SoundPlayer;

import util.StringUtils;
import util.ToastUtils;
import util.KeyboardUtils;

import app.lock.guide.AppLockPreferences;

import task.DelayedTaskHelper;

import tool.app.safe.applocker.R;

public class TimesSettingActivity extends BaseLockActivity implements View.OnClickListener {
  /**
   * Mode key from the intent. It picks the describe text, where counts are saved and where they
   * are read.
   */
  private String showType;

  private AppCompatImageView oneTimesCheckbox;
  private AppCompatImageView twoTimesCheckbox;
  private AppCompatImageView threeTimesCheckbox;
  private AppCompatImageView fourTimesCheckbox;
  private AppCompatImageView fiveTimesCheckbox;
  /**
   * Its selected state marks the custom option, and the text watcher schedules a save only while
   * it is selected.
   */
  private AppCompatImageView customTimesCheckbox;
  private EditText customTimesEdit;

  public static void start(Context context, String showType) {
    context.startActivity(createIntent(context, showType));
  }

  public static Intent createIntent(Context context, String showType) {
    Intent intent = new Intent(context, TimesSettingActivity.class);
    intent.putExtra("ShowType", showType);
    return intent;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_anonymous_set;
  }

  @Override
  protected void onInitView(View root, Bundle savedInstanceState) {
    super.onInitView(root, savedInstanceState);
    // An unknown showType leaves describe unchanged, makes saveTimes do nothing and makes
    // getSavedTimes return 1.
    showType = getIntent().getStringExtra("ShowType");
    ALCustomToolbarLayout toolbarLayout =
        findViewById(R.id.custom_toolbar_layout);
    toolbarLayout.setup(this, R.string.app_locker_name);
    TextView describe = findViewById(R.id.describe);
    switch (showType) {
      case "IntruderGallery":
        describe.setText(R.string.anonymous_times_remind);
        break;
      case "AlertInIncorrect":
        describe.setText(R.string.alert_error_count);
        break;
    }
    findViewById(R.id.one_times_layout).setOnClickListener(this);
    findViewById(R.id.two_times_layout).setOnClickListener(this);
    findViewById(R.id.three_times_layout).setOnClickListener(this);
    findViewById(R.id.four_times_layout).setOnClickListener(this);
    findViewById(R.id.five_times_layout).setOnClickListener(this);
    findViewById(R.id.custom_times_layout).setOnClickListener(this);

    ((TextView) findViewById(R.id.one_times_text)).setText(
        String.format(getResources().getString(R.string.anonymous_times), 1));
    ((TextView) findViewById(R.id.two_times_text)).setText(
        String.format(getResources().getString(R.string.anonymous_times), 2));
    ((TextView) findViewById(R.id.three_times_text)).setText(
        String.format(getResources().getString(R.string.anonymous_times), 3));
    ((TextView) findViewById(R.id.four_times_text)).setText(
        String.format(getResources().getString(R.string.anonymous_times), 4));
    ((TextView) findViewById(R.id.five_times_text)).setText(
        String.format(getResources().getString(R.string.anonymous_times), 5));

    oneTimesCheckbox = findViewById(R.id.one_times_checkbox);
    twoTimesCheckbox = findViewById(R.id.two_times_checkbox);
    threeTimesCheckbox = findViewById(R.id.three_times_checkbox);
    fourTimesCheckbox = findViewById(R.id.four_times_checkbox);
    fiveTimesCheckbox = findViewById(R.id.five_times_checkbox);

    customTimesEdit = findViewById(R.id.custom_times_edit);
    // A tap on the box itself is routed to onClick, which focuses the box and opens the keyboard.
    customTimesEdit.setOnClickListener(this);
    customTimesEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(
          final CharSequence text, int start, int before, int count) {
        // Saves the typed custom count after a short pause while the custom option is selected.
        if (customTimesCheckbox.isSelected()) {
          // Each keystroke posts a 2-second task under the "SetCustomTimes" tag and passes the
          // text as it was at that keystroke.
          DelayedTaskHelper.postDelayed("SetCustomTimes", new Runnable() {
            @Override public void run() {
              applyCustomTimes(text.toString());
            }
          }, 2000L);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    // Assigned after the watcher is added but before the setText below, which is the first call
    // here that can fire the watcher that reads this field.
    customTimesCheckbox = findViewById(R.id.custom_times_checkbox);
    // Example: IntruderGallery with nothing stored gives 3, so the three-times checkbox is
    // selected; a stored 12 selects the custom checkbox and puts "12" in the box.
    int savedTimes = getSavedTimes();
    selectTimesOption(savedTimes);
    if (savedTimes > 5) {
      // The custom checkbox is already selected at this point, so this setText also schedules
      // applyCustomTimes, which saves the same value again after 2 seconds.
      customTimesEdit.setText(String.valueOf(savedTimes));
    }
  }

  @Override public void onClick(View v) {
    int i = v.getId();
    // Fixed rows save first and then move the selection; where the value goes depends on showType.
    if (i == R.id.one_times_layout) {
      saveTimes(1);
      selectTimesOption(1);
    } else if (i == R.id.two_times_layout) {
      saveTimes(2);
      selectTimesOption(2);
    } else if (i == R.id.three_times_layout) {
      saveTimes(3);
      selectTimesOption(3);
    } else if (i == R.id.four_times_layout) {
      saveTimes(4);
      selectTimesOption(4);
    } else if (i == R.id.five_times_layout) {
      saveTimes(5);
      selectTimesOption(5);
    } else if (i == R.id.custom_times_edit) {
      customTimesEdit.setFocusable(true);
      customTimesEdit.requestFocus();
      customTimesEdit.setFocusableInTouchMode(true);
      KeyboardUtils.showKeyboard(customTimesEdit, this);
    } else if (i == R.id.custom_times_layout) {
      // Tapping the custom row validates and saves the trimmed typed text instead of picking a
      // fixed count.
      applyCustomTimes(customTimesEdit.getText().toString().trim());
    }
  }

  /**
   * Accepts only counts from 6 to 20 inclusive. Empty text shows the null toast. A value such as 4
   * or 25 shows the range toast and saves nothing. A value of 8 is saved and selects the custom
   * option if it was not already selected.
   */
  private void applyCustomTimes(String text) {
    if (StringUtils.isEmpty(text)) {
      ToastUtils.show(this, R.string.anonymous_toast_null_remind);
    } else {
      int times = Integer.parseInt(text);
      if (times < 6 || times > 20) {
        ToastUtils.show(this, R.string.anonymous_toast_range_remind);
      } else {
        saveTimes(times);
        // When this runs from the text watcher, the custom option is already selected, so the
        // selection is left as it is.
        if (!customTimesCheckbox.isSelected()) {
          selectTimesOption(Integer.parseInt(text));
        }
      }
    }
  }

  /**
   * Clears all six checkboxes first and then selects one; any index outside 1 to 5, such as 8 or
   * 0, selects the custom checkbox.
   */
  private void selectTimesOption(int index) {
    oneTimesCheckbox.setSelected(false);
    twoTimesCheckbox.setSelected(false);
    threeTimesCheckbox.setSelected(false);
    fourTimesCheckbox.setSelected(false);
    fiveTimesCheckbox.setSelected(false);
    customTimesCheckbox.setSelected(false);
    switch (index) {
      case 1:
        oneTimesCheckbox.setSelected(true);
        break;
      case 2:
        twoTimesCheckbox.setSelected(true);
        break;
      case 3:
        threeTimesCheckbox.setSelected(true);
        break;
      case 4:
        fourTimesCheckbox.setSelected(true);
        break;
      case 5:
        fiveTimesCheckbox.setSelected(true);
        break;
      default:
        customTimesCheckbox.setSelected(true);
    }
  }

  /**
   * AlertInIncorrect writes the count through SoundPlayer.setVolume rather than to preferences;
   * any other showType saves nothing.
   */
  private void saveTimes(int times) {
    switch (showType) {
      case "IntruderGallery":
        AppLockPreferences.getInstance().putInt("save_error_times_photo", times);
        break;
      case "AlertInIncorrect":
        SoundPlayer.getInstance().setVolume(times);
    }
  }

  /**
   * Mirrors saveTimes: IntruderGallery defaults to 3 when unset, AlertInIncorrect reads
   * SoundPlayer.getVolume, and any other showType gives 1, which selects the one-times option.
   */
  private int getSavedTimes() {
    switch (showType) {
      case "IntruderGallery":
        return AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
      case "AlertInIncorrect":
        return SoundPlayer.getInstance().getVolume();
    }
    return 1;
  }
}
