// Stand-in for the app-wall SDK's gift entry (one promoted app), as read from the wall's local
// config. Plain data holder.
package com.prisario.appwall;

public class GiftEntity {
    private String key;
    private String packageName;
    private String title;
    private String iconUrl;
    private String posterUrl;
    private String link;
    private int order;
    private boolean installed;
    private boolean enabled = true;
    private boolean hidden;
    private boolean iconLoaded;
    private boolean posterLoaded;
    private boolean keyMatched;
    private boolean linkMatched;

    public GiftEntity(String packageName, String title, String iconUrl, String link, int order) {
        this.key = packageName;
        this.packageName = packageName;
        this.title = title;
        this.iconUrl = iconUrl;
        this.link = link;
        this.order = order;
    }

    public String getKey() { return key; }
    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return iconUrl; }
    public String getPosterUrl() { return posterUrl; }
    public String getPoster() { return posterUrl; }
    public String getLink() { return link; }
    public String getUrl() { return link; }
    public int getOrder() { return order; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
    public boolean isDisabled() { return !enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isHidden() { return hidden; }
    public boolean isIconLoaded() { return iconLoaded; }
    public boolean isPosterLoaded() { return posterLoaded; }
    public void setKeyMatched(boolean keyMatched) { this.keyMatched = keyMatched; }
    public void setLinkMatched(boolean linkMatched) { this.linkMatched = linkMatched; }
}
