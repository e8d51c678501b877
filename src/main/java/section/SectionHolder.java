package section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder of a sectioned list that remembers which kind of row it was made for.
 */
public class SectionHolder extends RecyclerView.ViewHolder {
    private final int type;

    public SectionHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
