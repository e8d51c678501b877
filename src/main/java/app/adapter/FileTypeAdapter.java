/*
 * Shows a list of file-type keys as tappable chips, each with its own background, outline colour,
 * icon and label, and tracks at most one selected row. bind reads selectedPosition to choose a
 * filled look with white text and icon for the selected row, or a click selector with themed text
 * for the others. Clicks on a chip go to the listener with the holder and its adapter position.
 * toggleSelection only changes the stored index and does not notify, so the caller has to refresh
 * the affected rows for the highlight to move.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.view.roundcorners.RoundLinearLayout;

import java.util.List;

import listener.ItemClickListener;
import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

public class FileTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<String> types;
    /**
     * -1 means no row is selected; bind compares this index with each row's position.
     */
    private int selectedPosition = -1;
    private final ItemClickListener listener;

    public FileTypeAdapter(Activity activity, List<String> types, ItemClickListener listener) {
        this.activity = activity;
        this.types = types;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Tapping the selected row again clears the selection, otherwise the new row replaces it: with
     * 2 selected, toggleSelection(2) gives -1 and toggleSelection(3) gives 3. Nothing is redrawn
     * here, so both the old and the new row must be rebound by the caller.
     */
    public void toggleSelection(int position) {
        selectedPosition = (selectedPosition == position) ? -1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FileTypeViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_file_type, parent, false);
        return new FileTypeViewHolder(v);
    }

    public class FileTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundLinearLayout typeLayout;
        ImageView typeIcon;
        TextView typeText;

        public FileTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            typeLayout = itemView.findViewById(R.id.download_type_layout);
            typeIcon = itemView.findViewById(R.id.download_type_icon);
            typeText = itemView.findViewById(R.id.download_type_text);

            // Only the chip layout listens for clicks, so the view handed to onItemClick is that
            // layout, not the whole row.
            typeLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            // A key that matches no case leaves background, icon and label untouched, so a
            // recycled holder keeps whatever it showed last.
            switch (types.get(position)) {
                case "pdf":

                    // The selected chip gets the solid type colour, and an unselected one gets a
                    // selector drawable that reacts to presses.
                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.pdf_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_pdf_type_click_bg);

                    // The outline uses the type colour in both states, so the chip keeps its
                    // colour while unselected.
                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.pdf_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_pdf_type);

                    typeText.setText(R.string.pdf);
                    break;
                case "text":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.txt_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_txt_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.txt_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_txt_type);

                    typeText.setText(R.string.txt);
                    break;
                // Unlike the other short keys, the APK chip is matched by its full MIME type
                // string.
                case "application/vnd.android.package-archive":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.apk_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_apk_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.apk_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_apk_type);

                    typeText.setText(R.string.apk);
                    break;
                case "audio":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.audio_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_audio_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.audio_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_audio_type);

                    typeText.setText(R.string.audio);
                    break;
                case "image":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.image_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_image_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.image_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_image_type);

                    typeText.setText(R.string.image);
                    break;
                case "other":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.other_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_other_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.other_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_other_type);

                    typeText.setText(R.string.other);
                    break;
                case "video":

                    if (selectedPosition == position)
                        typeLayout.setBackgroundResource(R.color.video_type_bg);
                    else typeLayout.setBackgroundResource(R.drawable.selector_video_type_click_bg);

                    typeLayout.setStrokeColor(activity.getResources().getColor(R.color.video_type_bg));

                    typeIcon.setImageResource(R.drawable.vector_video_type);

                    typeText.setText(R.string.video);
                    break;
            }

            // Text and icon colours are set on every bind because holders are reused; white sits
            // on the filled background, and clearColorFilter gives an unselected icon back its own
            // colours.
            if (selectedPosition == position) {
                typeText.setTextColor(Color.WHITE);
                typeIcon.setColorFilter(Color.WHITE);
            } else {
                // Unselected text follows the theme, white in night mode and black otherwise.
                typeText.setTextColor(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK);
                typeIcon.clearColorFilter();
            }
        }

        public String getType() {
            // Reads the key at the holder's current adapter position, which can differ from the
            // position it was last bound at after items move.
            return types.get(getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            // With no listener, clicks are ignored; passing the holder lets the receiver call
            // getType for the tapped key.
            if(listener != null) listener.onItemClick(this, view, getAdapterPosition());
        }
    }

}
