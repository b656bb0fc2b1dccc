/*
 * Describes a download by URL, target directory and suffix. equals and hashCode use only the URL,
 * so two instances for one URL with different directories or suffixes are equal and share one set
 * entry or map key.
 */
package com.belreza.sdk.download;

/**
 * A file to download; its name is the URL's last path segment without its extension.
 */
public class FileDownload implements Download {

    private String url;
    private String downloadDir;
    private String suffix;

    public FileDownload(String url) {
        this.url = url;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getFileName() {
        // Drops the query and fragment first. For example ".../files/game.v2.apk?x=1" leaves a
        // path ending in game.v2.apk, name "game.v2.apk", dot 7 and result "game.v2".
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot, such as ".nomedia", whole; a name
        // with no dot comes back as is, and a URL ending in / gives an empty name.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public String getDownloadDir() {
        return downloadDir;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileDownload && url.equals(((FileDownload) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
