/*
 * Filters the file list shown by an offline-pages fragment's adapter, keeping the files whose
 * names contain the typed text, ignoring case. reloadFiles takes the full list from the adapter.
 * Each text change then rebuilds matchedFiles by copying that list and removing non-matches, and
 * feeds the result back to the adapter. An empty view is toggled only on transitions, tracked by
 * the emptyShown flag. showFindBar and hideFindBar swap the toolbar for the input field and show
 * or hide the keyboard after a 200 ms delay. Until reloadFiles has supplied a non-empty list,
 * typing changes nothing.
 */
package app.browser.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.bookmark.OfflineWebFragment;
import app.theme.ThemeManager;
import util.KeyboardUtils;

import tool.app.safe.applocker.R;

public class FindOnPageBar implements View.OnClickListener, TextView.OnEditorActionListener {

   private OfflineWebFragment host;

   private AppCompatEditText findInput;
   private AppCompatImageView clearButton;
   private FrameLayout findInputLayout;
   private View container;
   private View barView;

   /**
    * Holds the full list as last read from the adapter. It is null until reloadFiles runs.
    */
   private List<File> allFiles;
   /**
    * Holds the subset shown while a query is active. It is rebuilt as a new list on every query,
    * so removals never touch allFiles.
    */
   private List<File> matchedFiles;

   private boolean searching = false;
   /**
    * Mirrors whether emptyView is visible, so it is shown or hidden only when the state actually
    * changes.
    */
   private boolean emptyShown = false;
   private View emptyView;

   public FindOnPageBar(OfflineWebFragment fragment, View view) {
      host = fragment;
      barView = view;
      // Both fields point at the same view, so the empty view is looked up in the bar's own view
      // tree.
      container = view;
      bindViews();
   }

   private void applyQuery(String query) {
      // With no files or no host, the query is ignored entirely. The clear button and the empty
      // view keep their current state.
      if (allFiles == null || allFiles.size() == 0 || host == null) return;

      // Each query starts from the full list rather than the previous result. For example,
      // narrowing to "ab" and then deleting back to "a" brings files back.
      copyAllToMatched();
      if (!TextUtils.isEmpty(query)) {
         filterByName(query);
         clearButton.setVisibility(View.VISIBLE);
      } else {
         showAllFiles();
         clearButton.setVisibility(View.GONE);
         if (emptyShown) {
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
         }
      }
   }

   private void showAllFiles() {
      host.getAdapter().setFiles(allFiles);
      host.getAdapter().notifyDataSetChanged();
   }

   private void filterByName(String filter) {
      // Both sides are lower-cased, so the query "PDF" matches "Notes.pdf".
      filter = filter.toLowerCase();
      for (int i = 0; i < allFiles.size(); i++) {
         if (!allFiles.get(i).getName().toLowerCase().contains(filter)) {
            // The loop iterates allFiles and removes from matchedFiles by equality. Shrinking
            // matchedFiles therefore never shifts the index being walked.
            matchedFiles.remove(allFiles.get(i));
         }
      }

      // When nothing matches, the empty view appears and the adapter still receives the empty
      // list.
      if (matchedFiles.size() == 0) {
         showEmptyView();
      } else if (emptyShown) {
         emptyView.setVisibility(View.GONE);
         emptyShown = false;
      }
      host.getAdapter().setFiles(matchedFiles);
      host.getAdapter().notifyDataSetChanged();
   }

   private void bindViews() {
      if (barView == null || container == null) {
         return;
      }

      findInputLayout = barView.findViewById(R.id.find_on_page_input_layout);
      barView.findViewById(R.id.find_on_page_close).setOnClickListener(this);
      emptyView = container.findViewById(R.id.find_empty_view);

      findInput = barView.findViewById(R.id.find_on_page_input);
      findInput.setOnEditorActionListener(this);
      findInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            String query = s.toString();
            // This runs on every edit, including setText(""). Clearing the field therefore reruns
            // the query with an empty string and restores the full list.
            applyQuery(query);
         }
      });

      clearButton = barView.findViewById(R.id.find_on_page_input_clear);
      clearButton.setOnClickListener(this);
   }

   private void showEmptyView() {
      if (!emptyShown) {
         emptyView.setVisibility(View.VISIBLE);
         emptyShown = true;
      }
   }

   public void copyAllToMatched() {
      if (allFiles == null) return;
      matchedFiles = new ArrayList<>();
      matchedFiles.addAll(allFiles);
   }

   public void showFindBar() {
      // The guard makes repeated calls do nothing while a search is already open.
      if (!searching) {
         searching = true;
         barView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.GONE);
         findInputLayout.setVisibility(View.VISIBLE);
         findInput.setHint(R.string.search);
         findInput.requestFocus();

         // The keyboard is shown 200 ms after focus is requested. The task runs on the Timer's own
         // thread and cancels the timer after its single run.
         final Timer timer = new Timer();
         TimerTask task = new TimerTask() {
            @Override
            public void run() {
               KeyboardUtils.showKeyboard(findInput, host.activity);
               timer.cancel();
            }
         };
         timer.schedule(task, 200);
      }
   }

   public void hideFindBar() {
      if (searching) {
         searching = false;
         final Timer timer = new Timer();
         TimerTask task = new TimerTask() {
            @Override
            public void run() {
               KeyboardUtils.hideKeyboard(findInput, host.activity);
               timer.cancel();
            }
         };
         timer.schedule(task, 200);

         // clearInput restores the toolbar, and its setText("") reruns applyQuery. showAllFiles
         // then hands allFiles to the adapter directly, which still happens when applyQuery
         // returned early.
         clearInput();
         showAllFiles();
         if (emptyShown) {
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
         }
      }
   }

   /**
    * Unlike hideFindBar, this leaves the searching flag and the typed text unchanged.
    */
   public void restoreToolbar() {
      KeyboardUtils.hideKeyboard(findInput, host.activity);
      barView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.VISIBLE);
      findInputLayout.setVisibility(View.GONE);
   }

   public boolean isSearching() {
      return searching;
   }

   public void reloadFiles() {
      if (host == null || host.getAdapter() == null) {
         return;
      }
      // The adapter's current list becomes the new full set that later queries filter.
      allFiles = host.getAdapter().getFiles();

      // While searching, the current text is reapplied to the new list, so the filter survives a
      // reload.
      if (searching && findInput != null) {
         String filter = findInput.getText().toString();
         applyQuery(filter);
      } else {
         copyAllToMatched();
      }
      if (searching && matchedFiles.size() == 0) {
         showEmptyView();
      }
   }

   public void applyTheme() {
      boolean isDarkMode = ThemeManager.getInstance().isNightMode();
      findInputLayout.setBackgroundResource(isDarkMode
              ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
   }

   /**
    * setText("") fires the text watcher, which reruns the query with an empty string.
    */
   public void clearInput() {
      barView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.VISIBLE);
      findInput.setText("");
      findInputLayout.setVisibility(View.GONE);
   }


   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.find_on_page_close) {
         // The close button does not hide the bar itself. It leaves that to the host through
         // onContentChanged.
         host.onContentChanged();
      } else if (id == R.id.find_on_page_input_clear) {
         // The watcher reacts to this, restoring the full list and hiding this button.
         findInput.setText("");
      }
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Any IME action or the Enter key just closes the keyboard; filtering happens while typing.
      boolean handle = actionId == EditorInfo.IME_ACTION_SEARCH
              || actionId == EditorInfo.IME_ACTION_SEND
              || actionId == EditorInfo.IME_ACTION_DONE
              || actionId == EditorInfo.IME_ACTION_GO
              || actionId == EditorInfo.IME_ACTION_NEXT
              || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
      // Returning true consumes the action. Returning false lets the editor apply its default
      // handling.
      if (handle) {
         KeyboardUtils.hideKeyboard(findInput, host.activity);
         return true;
      }
      return false;
   }

   /**
    * Unlike showFindBar, this shows the keyboard immediately and does not set the searching flag.
    */
   public void focusInput() {
      barView.findViewById(R.id.bm_offline_toolbar).setVisibility(View.GONE);
      findInputLayout.setVisibility(View.VISIBLE);
      findInput.requestFocus();
      KeyboardUtils.showKeyboard(findInput, host.activity);
   }
}
