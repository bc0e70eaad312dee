package app.model;

/**
 * A downloaded file: its local path and file name.
 */
public final class DownloadInfo {
    public String path;
    public String fileName;

    public boolean isZip() {
        return fileName != null && fileName.toLowerCase().endsWith(".zip");
    }
}
