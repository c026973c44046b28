/*
 * Carries one channel from the server's list: an id, a title, a thumbnail and four URLs. They are
 * set once and read through getters.
 */
package it.prilerio.tvitalian;

/**
 * One channel of the JSON array returned by canali_new1.inc. The fields are named as the JSON
 * keys, so Gson fills them.
 */
public class ElencoCanali {
    /**
     * Boxed, so an id missing from the JSON stays null instead of becoming 0.
     */
    private Integer id;
    private String title;
    private String url;
    /**
     * Stays null when the JSON has no url2 key, as in the one-channel answer that MainActivityTest
     * sets.
     */
    private String url2;
    private String thumbnailUrl;
    private String url3;
    private String url4;

    public ElencoCanali(Integer id, String title, String url, String url2, String thumbnailUrl, String url3, String url4) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.url2 = url2;
        this.thumbnailUrl = thumbnailUrl;
        this.url3 = url3;
        this.url4 = url4;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl3() {
        return url3;
    }

    public String getUrl4() {
        return url4;
    }
}
