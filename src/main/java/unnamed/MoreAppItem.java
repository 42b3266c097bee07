/*
 * Holder of six strings set once by the constructor; the fields are public, and every one except
 * name also has a getter.
 */
package unnamed;

/**
 * One entry of the custom app list that the splash fetches (ADManageMethods.moreApps).
 */
public class MoreAppItem {
    public String logoUrl;
    public String name;
    public String link;
    public String title;
    public String description;
    public String bannerUrl;

    /**
     * All six parameters are strings, so swapping two still compiles; the values are stored
     * without checks.
     */
    public MoreAppItem(String logoUrl, String name, String link, String title, String description, String bannerUrl) {
        this.logoUrl = logoUrl;
        this.name = name;
        this.link = link;
        this.title = title;
        this.description = description;
        this.bannerUrl = bannerUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
