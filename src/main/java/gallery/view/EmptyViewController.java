/*
 * Toggles between a RecyclerView and an empty-state view that is inflated from a ViewStub on first
 * need. Text from setEmptyText is applied only at that first inflation, so it must be set before
 * the first showEmptyView call. Show and hide both post their visibility swap to the recycler's
 * queue.
 */
package gallery.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ui.CommonIds;

public class EmptyViewController {
    private View emptyView;
    private RecyclerView recyclerView;
    private ViewStub viewStub;
    private String message;
    private int imageRes;

    public EmptyViewController(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    public void hideEmptyView() {
        // Does nothing until showEmptyView has inflated the empty view.
        if (emptyView != null)
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
    }


    public void setEmptyText(String text) {
        message = text;
    }

    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            if (message != null) {
                TextView textView = emptyView.findViewById(CommonIds.emptyText);
                textView.setText(message);
            }
            ImageView imageView = emptyView.findViewById(CommonIds.emptyImage);
            // Zero leaves the layout's own drawable in place.
            if (imageRes != 0)
                imageView.setImageResource(imageRes);
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
