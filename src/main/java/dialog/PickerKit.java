/*
 * Shows a list dialog built from one MenuConfig. showDialog wraps the config's items in a
 * ListView, sets it as the builder's content view and hands the builder to AlertBuilder.show. The
 * config is state shared by the click listener and the adapter: a click writes checkedPosition,
 * and every row bind reads checkedPosition, checkedColor, itemTextColor and checkMarkRes again, so
 * a refresh redraws the rows with the new checked row.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import alert.AlertBuilder;

/** A list dialog of the AlertBuilder kit: one row per item, optionally with a checked row. */
public class PickerKit {

    /** The builder of a list dialog. */
    public static class MenuConfig extends AlertBuilder.AlertDialogBuilder {

        /**
         * May stay null; showDialog then uses an empty list, so the dialog shows no rows.
         */
        public List<String> items;
        public int columns;
        /**
         * Zero means unset: rows that are not checked then use the dark grey 0xff212121.
         */
        public int itemTextColor;

        /**
         * Sets only items, so the other fields keep their defaults: choiceMode 0 means no row is
         * ever drawn as checked and no check mark is shown.
         */
        public static MenuConfig create(Context context, List<String> items) {
            MenuConfig config = new MenuConfig();
            config.items = items;
            return config;
        }
    }

    public static void showDialog(Activity activity, final MenuConfig config) {
        final ListView listView = new ListView(activity);
        listView.setDivider(null);
        final List<String> items = config.items != null ? config.items : new ArrayList<String>();
        listView.setAdapter(new ItemAdapter(activity, items, config));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in choice mode does a click move the check. notifyDataSetChanged rebinds
                // the visible rows, so the old row loses its colour and mark.
                if (config.choiceMode != 0) {
                    config.checkedPosition = position;
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
                // Runs after checkedPosition is updated, so the listener already sees the new
                // position. A null listener is allowed.
                if (config.itemClickListener != null) {
                    config.itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // The list must be the content view before show, because AlertBuilder gets the whole
        // builder at once.
        config.contentView = listView;
        AlertBuilder.show(activity, config);
    }

    private static class ItemAdapter extends BaseAdapter {

        private final Context context;
        private final List<String> items;
        private final MenuConfig config;

        ItemAdapter(Context context, List<String> items, MenuConfig config) {
            this.context = context;
            this.items = items;
            this.config = config;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView keeps the previous row's colour, text and mark, which is why
            // every attribute below is set again on each bind.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // 12 dp in pixels; at density 2.0 this gives 24 px of padding above and below.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setText(items.get(position));
            // A checkedPosition outside the list marks no row.
            boolean checked = config.choiceMode != 0 && position == config.checkedPosition;
            // A checked row with checkedColor set uses checkedColor. Otherwise the row uses
            // itemTextColor if it is non-zero, else 0xff212121. For example, with checkedColor 0
            // the checked row keeps the same colour as the others.
            int color = checked && config.checkedColor != 0 ? config.checkedColor
                    : (config.itemTextColor != 0 ? config.itemTextColor : 0xff212121);
            view.setTextColor(color);
            Drawable mark = null;
            if (config.choiceMode != 0 && config.checkMarkRes != 0) {
                mark = ContextCompat.getDrawable(context, config.checkMarkRes);
                if (mark != null) {
                    // mutate lets this row's state change without reaching other rows that load
                    // the same drawable.
                    mark = mark.mutate();
                    // An unchecked row gets an empty state set, which clears a checked state left
                    // from reuse.
                    mark.setState(checked ? new int[]{android.R.attr.state_checked, android.R.attr.state_selected} : new int[0]);
                }
            }
            // A null mark removes any drawable left on a recycled view. The mark sits at the end
            // side, so it follows the layout direction.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mark, null);
            return view;
        }
    }
}
