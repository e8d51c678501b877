/*
 * Builds its view in code: the page's appInfos in a RecyclerView above a 48dp clean button. The
 * adapter reports the selected size through onSizeChanged, which labels and enables the button and
 * asks a tab activity to refresh its select box. A click gathers the fully selected items, asks
 * for confirmation in a dialog and hands them to the activity's updateAppInfos.
 */
package filelist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.activity.ActivityFileBaseTab;
import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import alert.AlertBuilder;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;
import app.selmevio.adapter.AppListAdapter;
import dialog.DialogBuilders;
import res.ColorRes;
import res.StringRes;
import util.ToastUtils;

/**
 * The default page of the tab screens: the page's files with check boxes and a clean button; the
 * screen's select box selects all of them.
 */
public class FileListFragment extends FileBaseFragment implements SelectionListener, View.OnClickListener {

    /**
     * Null until onCreateView runs; the public methods check it, so calling them before the view
     * exists does nothing.
     */
    private AppListAdapter adapter;
    private TextView cleanButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppListAdapter(getActivity(), appInfos);
        adapter.setSizeListener(this);
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the space left above the button.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        cleanButton = new TextView(getContext());
        cleanButton.setGravity(Gravity.CENTER);
        cleanButton.setTextColor(0xFFFFFFFF);
        cleanButton.setBackgroundColor(getResources().getColor(ColorRes.colorPrimary));
        cleanButton.setOnClickListener(this);
        // 48 dp in pixels, e.g. 144 px at a density of 3.0.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(cleanButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Runs after the button exists, so the first size report labels it.
        adapter.updateTotalSize();
        return root;
    }

    @Override
    public void onSizeChanged(long size) {
        // The button is null if the adapter reports before onCreateView has built it.
        if (cleanButton != null) {
            // Size 0 gives the plain clean label and a disabled button; a positive size appends
            // the formatted size in parentheses.
            cleanButton.setText(size > 0 ? getString(StringRes.clean) + " (" + StorageUtils.formatSize(size) + ")" : getString(StringRes.clean));
            cleanButton.setEnabled(size > 0);
        }
        if (getActivity() instanceof ActivityFileBaseTab) {
            ((ActivityFileBaseTab) getActivity()).refreshCurrentSelect();
        }
    }

    @Override
    public void onClick(View v) {
        final List<AppInfo> selected = new ArrayList<>();
        // Only items whose isFullySelected is true are cleaned; partly selected ones are left out.
        for (AppInfo info : appInfos) {
            if (info.isFullySelected()) {
                selected.add(info);
            }
        }
        // With nothing selected, a hint is shown and no dialog opens.
        if (selected.isEmpty()) {
            ToastUtils.show(getContext(), StringRes.select_junk_tip);
            return;
        }
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(getActivity());
        builder.title = getString(StringRes.clean);
        builder.message = getString(StringRes.delete_file_tip);
        // The list was captured at click time, so selection changes made while the dialog is open
        // are not included.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Checked again because the fragment may be detached by the time the user
                // confirms; getActivity then returns null and the test fails.
                if (getActivity() instanceof ActivityFileBaseTab) {
                    ((ActivityFileBaseTab) getActivity()).updateAppInfos(selected);
                }
            }
        };
        AlertBuilder.show(getActivity(), builder);
    }

    /** Redraws the page after its list changed (items removed by a clean). */
    public void refreshSelectState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Recomputes the size so the button matches the shortened list.
            adapter.updateTotalSize();
        }
    }

    public boolean isAllSelected() {
        return adapter != null && adapter.isAllSelected();
    }

    public void toggleSelectAll() {
        if (adapter != null) {
            // Flips the selection: if everything is selected, all items are deselected; otherwise
            // all are selected.
            adapter.selectAll(!adapter.isAllSelected());
        }
    }
}
