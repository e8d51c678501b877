/*
 * Lets the user name a new bookmark folder, choose its parent, and move a given list of bookmarks
 * into it on save. initView preselects the parent from the folder id on top of
 * TabHistoryFragment.tabHistory, falling back to a synthetic root (id -1, level -1). Tapping the
 * parent row opens BookmarkFolderTreeFragment in pick mode, which calls setParentFolder with the
 * chosen folder. Saving stores the folder and reads it back by its unique url to learn its id. It
 * then reparents the bookmarks one level below it, refreshes the history tab and closes both this
 * screen and the folder tree found by tag.
 */
package app.bookmark;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.List;

import data.BookmarkManager;
import tabs.BaseAdFragment;
import tabs.TabHistoryFragment;
import app.theme.ThemeManager;
import app.browser.ui3.FragmentNavigator;
import util.KeyboardUtils;
import util.ToastUtils;

import tool.app.safe.applocker.R;

public class BookmarkNewFolderFragment extends BaseAdFragment implements View.OnClickListener {


    private TextView titleView;
    public Toolbar toolbar;

    private AppCompatImageView saveButton;
    private EditText folderNameInput;

    /**
     * Folder the new one is created under; set in initView and replaced only by a non-null value
     * in setParentFolder, so it is non-null when saving.
     */
    private BookmarkItem parentFolder;
    private TextView parentFolderView;

    private final TabHistoryFragment listener;
    /**
     * Bookmarks moved into the new folder on save, so it must be non-null by then; an empty list
     * just creates the folder.
     */
    private final List<BookmarkItem> items;

    public BookmarkNewFolderFragment(TabHistoryFragment listener, List<BookmarkItem> item) {
        this.listener = listener;
        this.items = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_new_folder;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(view, inflater, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard for the name field before navigating back.
                KeyboardUtils.hideKeyboard(folderNameInput, activity);
                activity.onBackPressed();
            }
        });
        titleView = (TextView) view.findViewById(R.id.tool_bar_title);

        folderNameInput = (EditText) view.findViewById(R.id.edit_folder_name);

        saveButton = (AppCompatImageView) view.findViewById(R.id.save_image);
        saveButton.setOnClickListener(this);

        parentFolderView = (TextView) view.findViewById(R.id.select_parent_folder);
        parentFolderView.setOnClickListener(this);

        // Default parent is the folder currently shown, or the root directory
        int position = TabHistoryFragment.tabHistory.peek();
        List<BookmarkItem> list = BookmarkManager.getInstance().getById(position);
        // Exactly one match means the id names a stored folder; any other count falls back to the
        // root entry.
        if(list.size()==1){
            parentFolder = list.get(0);
            parentFolderView.setText(list.get(0).getTitle());
        }else{
            parentFolder = new BookmarkItem();
            parentFolder.setId(-1);
            parentFolder.setLevel(-1);
            parentFolder.setTitle(activity.getString(R.string.root_directory));
            parentFolderView.setText(R.string.root_directory);
        }
    }

    @Override
    protected Object loadInBackground() {
        return super.loadInBackground();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_image) {
            KeyboardUtils.hideKeyboard(folderNameInput, activity);

            String name = folderNameInput.getText().toString();
            // A blank or whitespace-only name is rejected with a toast; the untrimmed text is what
            // gets stored.
            if (TextUtils.isEmpty(name.trim())) {
                ToastUtils.show(activity, R.string.title_invalid);
            } else {
                BookmarkItem item = new BookmarkItem();
                item.setTitle(name);
                // The creation time as a string acts as a lookup key, so the saved row can be
                // found again by getByUrl below.
                item.setUrl(Long.toString(System.currentTimeMillis()));
                item.setType(1);
                item.setParentId(parentFolder.getId());
                item.setCreateTime(System.currentTimeMillis());
                // One level below the parent: under the root (level -1) the folder gets level 0.
                item.setLevel(parentFolder.getLevel()+1);

                // Whatever addBookmark returns is shown as the toast message.
                ToastUtils.show(activity, BookmarkManager.getInstance().addBookmark(item));

                List<BookmarkItem> list = BookmarkManager.getInstance().getByUrl(item.getUrl());
                // If the folder can't be read back, nothing is moved and the screen stays open.
                if(list.size()==0){
                    return;
                }

                for (BookmarkItem bookmark : items) {
                    bookmark.setParentId(list.get(0).getId());
                    // Moved bookmarks go one level below the stored folder, e.g. level 1 under a
                    // folder at level 0.
                    bookmark.setLevel(list.get(0).getLevel()+1);
                    BookmarkManager.getInstance().updateBookmark(bookmark);
                    BookmarkManager.getInstance().updateChildren(bookmark);
                }

                if (listener != null) {
                    listener.refresh();
                }

                FragmentNavigator.removeFragment((AppCompatActivity) activity, this, R.anim.right_in, R.anim.right_out);
                // The tree screen looked up under this tag, if present, is closed too, so both
                // screens are left at once.
                BookmarkFolderTreeFragment folderTreeFragment = (BookmarkFolderTreeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment");
                if(folderTreeFragment!=null){
                    FragmentNavigator.removeFragment((AppCompatActivity) activity, folderTreeFragment, R.anim.right_in, R.anim.right_out);
                }
            }
        } else if (id == R.id.select_parent_folder) {
            KeyboardUtils.hideKeyboard(folderNameInput, activity);

            // The three-argument constructor puts the tree in pick mode, so a tap there only calls
            // setParentFolder back; its tag differs from the one looked up on save.
            FragmentNavigator.replaceFragment((AppCompatActivity) activity, new BookmarkFolderTreeFragment(listener,this,items), "BookmarkFolderTreeFragment"+"BookmarkNewFolderFragment", R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
    }

    @Override
    public void reloadSettings() {
        super.reloadSettings();

        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleView.setTextColor(ThemeManager.getInstance().getTitleColor());

        // Night mode tints the save icon white; otherwise it takes the title color.
        if (ThemeManager.getInstance().isNightMode()) {
            saveButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            saveButton.setColorFilter(ThemeManager.getInstance().getTitleColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setParentFolder(BookmarkItem item){
        // A null folder is ignored, keeping the previous parent and label.
        if(item!=null){
            parentFolder = item;
            parentFolderView.setText(parentFolder.getTitle());
        }
    }
}
