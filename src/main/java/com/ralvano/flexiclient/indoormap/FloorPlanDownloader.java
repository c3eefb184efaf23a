/*
 * Runs as an AsyncTask: onPreExecute tells the listener on the UI thread, doInBackground makes the
 * floor folder, downloads into tiles.zip.part, unpacks it and renames it to tiles.zip, and
 * onPostExecute turns the returned string into onDownloadComplete (null) or onDownloadError. The
 * archive field is set in the background and read in onPostExecute.
 */
package com.ralvano.flexiclient.indoormap;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the tile archive of one floor and unpacks it into floorFolder(..)/tiles, where
 * FloorTileProvider reads it. The archive itself is kept as floorFolder(..)/tiles.zip and is
 * written last, so its presence means the floor is complete: a later run for the same floor
 * downloads nothing. The listener is called on the UI thread; a cancelled download calls none of
 * its end methods.
 */
public class FloorPlanDownloader extends AsyncTask<Void, Void, String> {

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadComplete(String filePath, File file);

        void onDownloadError(String message);
    }

    private final Context context;
    private final String buid;
    private final String floorNumber;
    private DownloadListener downloadListener;
    private File archive;

    public FloorPlanDownloader(Context context, String buid, String floorNumber) {
        // The application context is kept rather than the caller's, so a running task holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.buid = buid;
        this.floorNumber = floorNumber;
    }

    /**
     * Must be set before execute, since onPreExecute reads it at once; with a null listener
     * nothing is called.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * The cache folder of one floor, under getExternalFilesDir(null), which "clear cache" empties.
     */
    static File floorFolder(Context context, String buid, String floorNumber) {
        // For buid "b1" and floor "2" this is the folder floor_plans/b1/2 under the external files
        // folder; tiles.zip and tiles sit inside it.
        return new File(new File(new File(context.getExternalFilesDir(null), "floor_plans"), buid), floorNumber);
    }

    @Override
    protected void onPreExecute() {
        if (downloadListener != null) {
            downloadListener.onDownloadStart();
        }
    }

    /**
     * Returns null when the floor is ready, or the error message.
     */
    @Override
    protected String doInBackground(Void... params) {
        File folder = floorFolder(context, buid, floorNumber);
        archive = new File(folder, "tiles.zip");
        if (archive.isFile()) {
            return null;
        }
        // mkdirs also makes floor_plans and the buid folder when they are missing.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "Can't create folder " + folder;
        }
        // Downloading to a separate name keeps a half-written file from ever passing the isFile
        // test above; a failure deletes it.
        File part = new File(folder, "tiles.zip.part");
        try {
            ApiClient.download(IndoorMapUrls.floorTilesUrl(buid, floorNumber), part);
            if (isCancelled()) {
                part.delete();
                return null;
            }
            // An error here leaves whatever was already unpacked in tiles, but with no tiles.zip
            // the next run downloads again and overwrites those files.
            unzip(part, new File(folder, "tiles"));
            if (!part.renameTo(archive)) {
                return "Can't save " + archive;
            }
            return null;
        } catch (IOException | URISyntaxException e) {
            part.delete();
            return "Can't download floor plan: " + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (downloadListener == null) {
            return;
        }
        if (error == null) {
            // The first argument is the floor folder's path, the second the tiles.zip file.
            downloadListener.onDownloadComplete(archive.getParent(), archive);
        } else {
            downloadListener.onDownloadError(error);
        }
    }

    private void unzip(File zip, File target) throws IOException {
        // The trailing separator makes the prefix test exact: with target /x/tiles, entry
        // "../a.png" resolves to /x/a.png and fails, a sibling path /x/tiles2/a.png also fails,
        // while /x/tiles/1/a.png passes.
        String root = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null && !isCancelled()) {
                File file = new File(target, entry.getName());
                // Entries must stay inside the target folder.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad entry in archive: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies one entry and the outer loop moves to the next.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
