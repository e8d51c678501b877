/*
 * Builds a sectioned grid from a map of integer section keys to AppInfo lists. It draws group
 * headers, summaries and child icons, with at most eight icons per section. getGroupCount rebuilds
 * sectionKeys, the display order of the non-empty sections. getChildCount then records each
 * section's full item count in counts and, for keys 14 and 8, fills the main and special lists
 * that bindChild reads back, so binding relies on the count pass having run on the same data.
 * Summaries combine the size stored for a key with that recorded count, and clicks on icons and
 * header titles go to the SectionListener with the section key.
 */
package app.selmevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.clean2.FileSizeFormatter;
import app.clean2.ImageLoader;

import section.SectionHolder;
import section.SectionedAdapter;

import util.ThemeColors;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

public class CleanSectionAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Section key to its items; the constructor and updateData replace the whole map.
     */
    private HashMap<Integer, List<AppInfo>> sections = new HashMap<>();
    /**
     * Total size per section key, read only by bindSummary; a key with no entry gets no summary
     * text.
     */
    private LongSparseArray<Long> sizes;
    /**
     * Full item count per section key, written by getChildCount and used as the count argument in
     * bindSummary.
     */
    private LongSparseArray<Integer> counts = new LongSparseArray<>();
    /**
     * Section keys in display order; a section position from the base adapter is an index into
     * this list.
     */
    private List<Integer> sectionKeys = new ArrayList<>();
    private Context context;
    private SectionListener listener;

    public CleanSectionAdapter(Context context, HashMap<Integer, List<AppInfo>> sections, LongSparseArray<Long> sizes) {
        this.context = context;
        this.sections = sections;
        this.sizes = sizes;
    }

    /**
     * Buffers for key 8, refilled on each getChildCount call for that key and read by bindChild to
     * pick the list that child positions index.
     */
    private List<AppInfo> mainApps8 = new ArrayList<>();
    private List<AppInfo> specialApps8 = new ArrayList<>();

    /**
     * Same buffers for key 14.
     */
    private List<AppInfo> mainApps14 = new ArrayList<>();
    private List<AppInfo> specialApps14 = new ArrayList<>();
    /**
     * Returns how many icons a section shows, never more than eight, and records side data on the
     * way. Example: a section with 12 items stores 12 in counts but returns 8. A key-14 section
     * with 3 main and 5 special items returns 3, and one holding only 5 special items returns 1.
     * sections.get(key) is read without a null check, since getGroupCount only adds keys whose
     * lists are non-null and non-empty.
     */
    @Override
    protected int getChildCount(int section) {
        final int key = sectionKeys.get(section);
        final List<AppInfo> sectionAppInfos = sections.get(key);
        // Stores the uncapped size, special items included, so the summary counts every item even
        // though at most eight icons appear.
        counts.put(key, sectionAppInfos.size());
        if(sectionAppInfos.isEmpty()){
            return 0;
        }
        // Sections 14 and 8 keep items of media type 10089 apart; those only show as a single entry
        // when the section has no other items
        if(key == 14){
            mainApps14.clear();
            specialApps14.clear();
            for(int index = 0; index < sectionAppInfos.size(); index++){
                AppInfo info = sectionAppInfos.get(index);
                if(info.getMediaType() == 10089){
                    specialApps14.add(info);
                }else{
                    mainApps14.add(info);
                }
            }
            if(!mainApps14.isEmpty()){
                // Main items are capped at eight cells; with 10 main items the section shows the
                // first 8.
                if(mainApps14.size() <=8){
                    return mainApps14.size();
                }else {
                    return 8;
                }
            }else if(!specialApps14.isEmpty()){
                return 1;
            }
            return 0;
        }
        if(key == 8){
            mainApps8.clear();
            specialApps8.clear();
            for(int index = 0; index < sectionAppInfos.size(); index++){
                AppInfo info = sectionAppInfos.get(index);
                if(info.getMediaType() == 10089){
                    specialApps8.add(info);
                }else{
                    mainApps8.add(info);
                }
            }
            if(!mainApps8.isEmpty()){
                if(mainApps8.size() <=8){
                    return mainApps8.size();
                }else {
                    return 8;
                }
            }else if(!specialApps8.isEmpty()){
                return 1;
            }
            return 0;
        }
        // Any other key shows its raw list capped at eight.
        if (sectionAppInfos.size() > 8) {
            return 8;
        }
        return sectionAppInfos.size();
    }

    /**
     * Rebuilds sectionKeys on every call, skipping null or empty lists. HashMap iteration order is
     * unspecified, hence the sort. Example: non-empty keys {8, 5, 14, 6} become [5, 6, 8, 14],
     * then [5, 6, 14, 8].
     */
    @Override
    protected int getGroupCount() {
        sectionKeys.clear();
        Iterator<Map.Entry<Integer, List<AppInfo>>> iterator = sections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<AppInfo>> next = iterator.next();
            int key = next.getKey();
            List<AppInfo> appInfos = next.getValue();
            if (appInfos != null && !appInfos.isEmpty()) {
                sectionKeys.add(key);
            }
        }
        // Natural ascending order of the keys.
        Collections.sort(sectionKeys, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Section 8 is always shown last
        if(sectionKeys.contains(8)){
            // Removal is by index so the Integer 8 is not mistaken for a position.
            sectionKeys.remove(sectionKeys.indexOf(8));
            sectionKeys.add(8);
        }
        return sectionKeys == null ? 0 : sectionKeys.size();
    }

    @Override
    protected int getChildViewType(int section, int position) {
        return super.getChildViewType(section, position);
    }

    @Override
    protected boolean hasGroupHeader(int position) {
        return true;
    }

    @Override
    protected void bindChild(RecyclerView.ViewHolder holder, final int section, int position) {
        int key = sectionKeys.get(section);
        List<AppInfo> sectionAppInfo = sections.get(key);
        if(key == 14) {
            if (!mainApps14.isEmpty()) {
                sectionAppInfo = mainApps14;
            } else if (!specialApps14.isEmpty()) {
                sectionAppInfo = specialApps14;
            }
        }
        if(key == 8 ){
            if(!mainApps8.isEmpty()) {
                sectionAppInfo = mainApps8;
            }else if(!specialApps8.isEmpty()){
                sectionAppInfo = specialApps8;
            }
        }
        if (sectionAppInfo == null || sectionAppInfo.isEmpty()) {
            return;
        }
        final AppInfo item = sectionAppInfo.get(position);
        final ItemHolder itemHolder = (ItemHolder) holder;
        // Media type 3 loads its path with the media placeholder and shows the badge, type 1 loads
        // its path as an image, and any other type loads the app icon. The badge is hidden in both
        // other branches because holders are reused.
        if (item.getMediaType() == 3) {
            ImageLoader.loadImage(itemHolder.icon, item.getPath(), DrawableRes.media_placeholder);
            itemHolder.badge.setVisibility(View.VISIBLE);
        } else {
            if (item.getMediaType() == 1) {
                ImageLoader.loadImage(itemHolder.icon, item.getPath(), DrawableRes.image_placeholder);
            }else {
                ImageLoader.loadAppIcon(itemHolder.icon, item);
            }
            itemHolder.badge.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind so a click reports the key and item bound here, not
        // those of an earlier use of the holder.
        itemHolder.iconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(key, item);
                }
            }
        });
    }

    @Override
    protected void bindGroup(RecyclerView.ViewHolder holder, int section) {
        final HeaderHolder headerHolder = (HeaderHolder) holder;
        final int key = sectionKeys.get(section);
        switch (key) {
            case 5:
            case 6:
            case 8:
            case 14:
                headerHolder.title.setText(context.getResources().getString(ResourceIds.header_title_primary));
                break;
            case 7:
            case 13:
            case 15:
                headerHolder.title.setText(context.getResources().getString(ResourceIds.header_title_secondary));
                break;
            case 12:
                headerHolder.title.setText(context.getResources().getString(ResourceIds.header_title_tertiary));
                break;
        }
        headerHolder.title.setTextColor(context.getResources().getColor(ColorRes.header_text));
        headerHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onHeaderClick(key);
                }
            }
        });
    }

    @Override
    protected SectionHolder createSummaryHolder(ViewGroup parent, int position) {
        // Every summary holder is created with type 0.
        View summaryView = LayoutInflater.from(context).inflate(LayoutRes.item_section_summary, parent, false);
        return new SummaryHolder(summaryView, 0);
    }

    @Override
    protected void bindSummary(SectionHolder holder, int section) {
        final SummaryHolder summaryHolder = (SummaryHolder) holder;
        int key = sectionKeys.get(section);
        switch (key) {
            case 5:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_5));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_5, counts.get(key)));
                break;
            case 6:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_6));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_6, counts.get(key)));
                break;
            case 7:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_7));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_7, counts.get(key)));
                break;
            case 8:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_8));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_8, counts.get(key)));
                break;
            case 12:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_12));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_12, counts.get(key)));
                break;
            case 13:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_13));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_13, counts.get(key)));
                break;
            case 14:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_14));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_14, counts.get(key)));
                break;
            case 15:
                if (sizes.get(key) == null) return;
                summaryHolder.titleView.setText(context.getResources().getString(ResourceIds.summary_title_15));
                summaryHolder.sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(sizes.get(key))));
                summaryHolder.countView.setText(context.getResources().getString(ResourceIds.summary_count_15, counts.get(key)));
                break;
            default:
                break;
        }
        // Reached for unknown keys and for known keys that have a size; the size and count views
        // use a fixed color parsed from a hex string.
        summaryHolder.titleView.setTextColor(context.getResources().getColor(ThemeColors.title_text));
        summaryHolder.sizeView.setTextColor(Color.parseColor("#9EA5AE"));
        summaryHolder.countView.setTextColor(Color.parseColor("#9EA5AE"));
    }

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces both the sections and their sizes. The section order, the counts and the key 8 and
     * key 14 buffers are rebuilt when the base adapter queries the group and child counts again
     * after the change notice.
     */
    public void updateData(HashMap<Integer, List<AppInfo>> sections, LongSparseArray<Long> sizes) {
        this.sections = sections;
        this.sizes = sizes;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int childType) {
        View childView = LayoutInflater.from(context).inflate(LayoutRes.item_section_child, parent, false);
        return new ItemHolder(childView);
    }

    @Override
    protected RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View headerView = LayoutInflater.from(context).inflate(LayoutRes.item_section_header, parent, false);
        return new HeaderHolder(headerView);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private LinearLayout container;

        public HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(IdRes.header_title);
            container = (LinearLayout) itemView.findViewById(IdRes.header_container);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * The icon shows the image or app icon, the badge is visible only for media type 3 items,
         * and the frame is the click target set in bindChild.
         */
        private AppCompatImageView icon;
        private AppCompatImageView badge;
        private SquareRelativeLayout iconFrame;
        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.item_icon);
            badge = itemView.findViewById(IdRes.item_badge);
            iconFrame = itemView.findViewById(IdRes.item_frame);
        }
    }

    class SummaryHolder extends SectionHolder {
        private TextView titleView;
        private TextView sizeView;
        private TextView countView;

        public SummaryHolder(View itemView, int type) {
            super(itemView, type);
            titleView = (TextView) itemView.findViewById(IdRes.summary_title);
            sizeView = (TextView) itemView.findViewById(IdRes.summary_size);
            countView = (TextView) itemView.findViewById(IdRes.summary_count);
        }
    }

    /**
     * Receives clicks from the grid: onItemClick gets the section key and the tapped item, and
     * onHeaderClick gets the key of the header whose title was tapped.
     */
    public interface SectionListener {

        void onItemClick(int type, AppInfo entity);

        void onHeaderClick(int type);
    }

}
