package cn.jiguang.verifysdk.api;

/**
 * One privacy clause. Its text is the separator followed by the name; the auth page rebuilds it
 * with book-title marks when those are on.
 */
public class PrivacyBean {
    private final String name;
    private final String url;
    private final String separator;
    private String text;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
        // A null separator adds nothing, so the text is just the name. A null name would be
        // appended as the text "null".
        this.text = (separator == null ? "" : separator) + name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSeparator() {
        return separator;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the displayed text changes; name, url and separator stay as built.
     */
    public void setText(String text) {
        this.text = text;
    }
}
