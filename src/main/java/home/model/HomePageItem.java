/*
 * Plain data holder for one home-page entry: id, title, link, count, sort key, image link, list
 * index and an icon bitmap kept while the item is shown. The getters and setters only store and
 * return values, with no checks.
 */
package home.model;

public class HomePageItem {

    private long id;
    private String title;
    private String url;
    private int count;
    private long sort;
    private String imageUrl;
    /**
     * -1 marks an item that has no index until setIndex is called.
     */
    private int index = -1;
    /** The page icon, held only while the item is shown. */
    private transient android.graphics.Bitmap icon;


    public int getCount() {
        return this.count;
    }

    public long getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public long getSort() {
        return this.sort;
    }


    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The string leaves out index and icon, so two items that differ only in those print the
        // same.
        StringBuilder sb = new StringBuilder();
        sb.append("HomePageItem{id = '");
        sb.append(this.id);
        sb.append(", title = '");
        sb.append(this.title);
        sb.append(", url = ");
        sb.append(this.url);
        sb.append(", count = ");
        sb.append(this.count);
        sb.append(", sort = ");
        sb.append(this.sort);
        sb.append(", imageUrl = ");
        sb.append(this.imageUrl);
        sb.append("}");
        return sb.toString();
    }

    public android.graphics.Bitmap getIcon() {
        return icon;
    }

    public void setIcon(android.graphics.Bitmap icon) {
        this.icon = icon;
    }
}
