/*
 * Fills the browser home grid from a list of page items, plus weather, ad and "add" tiles, on top
 * of a base adapter that keeps header and footer counts. BrowserUtils picks each row's view type;
 * onCreateItemViewHolder and onBindItemViewHolder map the same type numbers to six holder classes.
 * The weather strings and gift list live in adapter fields and reach their holders only when those
 * rows bind. moveItem supports drag reordering by swapping item contents along the path. Every
 * holder applies the current theme when it binds and sizes its title from a stored percentage when
 * it is built.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import settings.SettingsHolder;

import com.bumptech.glide.request.RequestListener;

import prefs.PreferenceStore;

import com.bumptech.glide.request.target.Target;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

import recycler.BaseHomeAdapter;
import recycler.BaseViewHolder;
import recycler.HomeEventListener;

import home.model.HomePageItem;

import app.clean2.ImageLoader;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

import app.browser.ui3.AdResources;
import app.browser.ui3.BrowserUtils;

public class HomeAdapter extends BaseHomeAdapter<HomePageItem, BaseViewHolder> {
    /**
     * Colour ints given to setBackgroundColor when a page icon fails to load; onLoadFailed picks
     * one from the item's text.
     */
    public static final int[] placeholderColors = {-14553, -14697746, -48290, -26834, -14425142};
    private String weatherCity;
    private String weatherTemperature;
    private List<GiftEntity> gifts;
    /**
     * Handed to each holder in its constructor, so setListener only reaches holders created after
     * the call.
     */
    private HomeEventListener listener;


    public HomeAdapter(Context context) {
        super(context);
    }

    // Exchanges id, title, url and image URL; the item objects keep their places in the list
    private void swapItems(HomePageItem item1, HomePageItem item2) {
        // The first item's values are saved before being overwritten so they can be written into
        // the second item.
        long id = item1.getId();
        String title = item1.getTitle();
        String url = item1.getUrl();
        String imageUrl = item1.getImageUrl();

        item1.setId(item2.getId());
        item1.setTitle(item2.getTitle());
        item1.setUrl(item2.getUrl());
        item1.setImageUrl(item2.getImageUrl());

        item2.setId(id);
        item2.setTitle(title);
        item2.setUrl(url);
        item2.setImageUrl(imageUrl);
    }

    /**
     * Both arguments are adapter positions that include headers, while swapping works on list
     * indexes. With 1 header, moveItem(1, 4) becomes indexes 0 to 3, and the swaps (0,1), (1,2),
     * (2,3) carry the content of index 0 to index 3 while the items between shift back by one.
     */
    public void moveItem(int originalPosition, int newPosition) {
        // Counts only the data items between headers and footers, which is the valid range for
        // both indexes.
        int size = getItemCount() - getHeaderCount() - getFooterCount();
        originalPosition = originalPosition - getHeaderCount();
        newPosition = newPosition - getHeaderCount();
        // Same-place moves and indexes outside the data range return without any change or
        // notification.
        if (originalPosition == newPosition || originalPosition < 0 || originalPosition >= size || newPosition < 0 || newPosition >= size)
            return;
        if (originalPosition < newPosition) {
            for (int i = originalPosition; i < newPosition; i++) {
                // Each swap moves the dragged content one step towards its target, so the order of
                // the other items is kept.
                swapItems(getItems().get(i), getItems().get(i + 1));
            }
        } else {
            for (int i = originalPosition; i > newPosition; i--) {
                swapItems(getItems().get(i), getItems().get(i - 1));
            }
        }
        // The header offset is added back because RecyclerView expects adapter positions; one move
        // notification covers the whole chain of swaps.
        notifyItemMoved(originalPosition + getHeaderCount(), newPosition + getHeaderCount());
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // These type numbers must match the ones in onCreateItemViewHolder; type 3, the page tile,
        // is the only one that reads an item from the list.
        switch (holder.getItemViewType()) {
            case 0:
                AppWallViewHolder appwallHolder = (AppWallViewHolder) holder;
                appwallHolder.bind();
                break;
            case 1:
                WeatherAdViewHolder weatherAdViewHolder = (WeatherAdViewHolder) holder;
                // The gift list is passed on every bind, so the tile picks up the list the adapter
                // holds at that moment.
                weatherAdViewHolder.bind(gifts);
                break;
            case 2:
                GamesAdViewHolder gamesAdViewHolder = (GamesAdViewHolder) holder;
                gamesAdViewHolder.bind();
                break;
            case 4:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.applyTheme();
                break;
            case 3:
                PageViewHolder pageViewHolder = (PageViewHolder) holder;
                pageViewHolder.bind(getItem(position));
                break;
            case 5:
                WeatherViewHolder weatherViewHolder = (WeatherViewHolder) holder;
                // The stored city and temperature are passed as they are; if either one is empty,
                // the holder shows its default label.
                weatherViewHolder.bindWeather(weatherCity, weatherTemperature);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AppWallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_appwall, parent, false), listener);
        } else if (viewType == 1) {
            return new WeatherAdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_weather_ad, parent, false), listener);
        } else if (viewType == 2) {
            return new GamesAdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_games_ad, parent, false), listener);
        } else if (viewType == 5) {
            return new WeatherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_weather, parent, false), listener);
        } else if (viewType == 4) {
            return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_add, parent, false), listener);
        } else {
            // Every type not tested above, 3 included, gets the page tile layout.
            return new PageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_page, parent, false), listener);
        }
    }

    public void setListener(HomeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDataViewType(int i) {
        // The type decision lives in BrowserUtils, which gets the adapter, the index and the item
        // at that index.
        return BrowserUtils.getItemViewType(this, i, getItem(i));
    }

    public static class PageViewHolder extends BaseViewHolder implements RequestListener<Drawable> {
        private final ImageView icon;
        private final TextView title, simplifiedTitle;
        private HomePageItem item;

        public PageViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            icon = itemView.findViewById(R.id.item_icon);
            simplifiedTitle = itemView.findViewById(R.id.item_title_simplify);
            title = itemView.findViewById(R.id.item_title);

            // The stored preference is a percentage and dividing by 100 turns it into a ratio; 120
            // gives 1.2, and applyTextSize turns that into 16sp.
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        void bind(HomePageItem item) {
            this.item = item;

            // The theme is applied before the content so every bind resets the colours of a reused
            // view.
            ThemeManager.getInstance().applyDefaultTheme(itemView);

            // A null item leaves the icon and title from the previous bind in place.
            if (item != null) {

                String bestIconUrl = ImageLoader.getBestIconUrl(this.item.getImageUrl(), this.item.getUrl());

                // Passing the holder as the Glide listener lets onLoadFailed and onResourceReady
                // switch the letter placeholder on or off.
                ImageLoader.loadIcon(icon, bestIconUrl, this);

                title.setText(item.getTitle());
            }

        }

        public void applyTextSize(float textSizeRatio) {
            // The int cast truncates: 14 × 1.2 = 16.8 becomes 16sp.
            int textSizeSp = (int) (14f * textSizeRatio);

            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }

        // Without an icon, the first letter of the title is shown on a colour picked from the item's text
        @Override
        public boolean onLoadFailed(GlideException source, Object model, Target<Drawable> target, boolean firstResource) {
            // The placeholder letter is the first character of the title.
            simplifiedTitle.setText(this.item != null ? this.item.getTitle().substring(0, 1) : "");

            int color = (this.item.getTitle() + this.item.getImageUrl()).length();
            icon.setBackgroundColor(placeholderColors[color % placeholderColors.length]);

            // Returning false lets Glide still pass the failure on to the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean firstResource) {
            // A successful load clears the letter and colour that a recycled holder may still show
            // from an earlier failure.
            simplifiedTitle.setText("");
            // 0 is a fully transparent colour, so only the loaded drawable shows.
            icon.setBackgroundColor(0);
            return false;
        }


    }

    public static class AddViewHolder extends BaseViewHolder {
        private final AppCompatImageView icon;
        private final TextView title;

        public AddViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);

            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        void applyTheme() {
            // This tile shows no data, so binding only applies the theme.
            ThemeManager.getInstance().applyDefaultTheme(itemView);
        }

        public void applyTextSize(float textSizeRatio) {
            int textSizeSp = (int) (14f * textSizeRatio);

            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }
    }

    public static class WeatherViewHolder extends BaseViewHolder {
        private final AppCompatImageView icon;
        private final TextView title, description;

        public WeatherViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_des);

            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        @SuppressLint("SetTextI18n")
        void bindWeather(String weatherCity, String weatherTemp) {
            ThemeManager.getInstance().applyDefaultTheme(itemView);

            // Only when both values are non-empty is the weather shown; otherwise the tile falls
            // back to the icon with the generic label and an empty description.
            if (!TextUtils.isEmpty(weatherCity) && !TextUtils.isEmpty(weatherTemp)) {
                icon.setVisibility(View.GONE);
                title.setText(weatherCity);
                description.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                // The degree sign is appended to the raw temperature string, with no unit letter.
                description.setText(weatherTemp + "°");
            } else {
                icon.setVisibility(View.VISIBLE);
                title.setText(R.string.home_page_weather);
                description.setText("");
            }
        }

        public void applyTextSize(float textSizeRatio) {
            int textSizeSp = (int) (14f * textSizeRatio);

            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }
    }


    public static class AppWallViewHolder extends BaseViewHolder {
        private final TextView name, ad;

        public AppWallViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            name = itemView.findViewById(R.id.appwall_item_name);
            ad = itemView.findViewById(R.id.appwall_item_ad);

            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        void bind() {
            ThemeManager.getInstance().applyDefaultTheme(itemView);
            // The ad badge background follows night mode at every bind, so it updates after a
            // theme switch.
            ad.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_ad_bg_night : R.drawable.home_page_ad_bg_day);
        }

        public void applyTextSize(float textSizeRatio) {
            int textSizeSp = (int) (14f * textSizeRatio);

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }
    }

    public static class WeatherAdViewHolder extends BaseViewHolder {
        private final AppCompatImageView image;
        private final TextView name, ad;

        public WeatherAdViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            image = itemView.findViewById(R.id.weather_ad_item_image);
            name = itemView.findViewById(R.id.weather_ad_item_name);
            ad = itemView.findViewById(R.id.weather_ad_item_ad);

            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        @SuppressLint("SetTextI18n")
        void bind(List<GiftEntity> gifts) {
            ThemeManager.getInstance().applyDefaultTheme(itemView);
            ad.setBackgroundResource(AdResources.getAdBackground());
            // With no gifts, binding stops after the theme and badge, so the image and name keep
            // their layout defaults.
            if (gifts == null || gifts.size() == 0) return;
            // Only the first gift's icon is used, with a night or day placeholder shown while it
            // loads or if it fails.
            ImageLoader.loadImage(image, gifts.get(0).getIconUrl(), ThemeManager.getInstance().isNightMode() ? R.drawable.ic_web_night : R.drawable.ic_web_day);

            name.setText("Weather");
        }

        public void applyTextSize(float textSizeRatio) {
            int textSizeSp = (int) (14f * textSizeRatio);

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }
    }

    public static class GamesAdViewHolder extends BaseViewHolder {
        private final TextView name, ad;

        public GamesAdViewHolder(View itemView, HomeEventListener listener) {
            super(itemView, listener);
            BrowserUtils.setRippleBackground(getContext(), itemView);
            name = itemView.findViewById(R.id.games_ad_item_name);
            ad = itemView.findViewById(R.id.games_ad_item_ad);

            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", SettingsHolder.getInstance().getSettings().defaultTextSize) / 100f);
        }

        void bind() {
            ThemeManager.getInstance().applyDefaultTheme(itemView);
            // Takes the badge background from AdResources, the same source the weather ad tile
            // uses.
            ad.setBackgroundResource(AdResources.getAdBackground());
        }

        public void applyTextSize(float textSizeRatio) {
            int textSizeSp = (int) (14f * textSizeRatio);

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        }
    }

}
