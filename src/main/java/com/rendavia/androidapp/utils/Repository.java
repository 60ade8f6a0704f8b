/*
 * Returns images as Bitmaps, serving them from files under the directory that init creates and
 * downloading them through NetworkUtils on a cache miss. init fixes the directory path and the
 * thumbnail sample factor that every later getImage call shares. A hit decodes the stored file. A
 * miss downloads the bytes, writes them to the file and decodes the same bytes, so the next call
 * finds the image on disk.
 */
package com.rendavia.androidapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.rendavia.androidapp.network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton disk cache for downloaded images under <filesDir>/img; init must run before getImage.
 */
public class Repository {
    private static final Repository ourInstance = new Repository();
    private String path;
    private int sampleFactor;

    private Repository() {
    }

    public static Repository getInstance() {
        return ourInstance;
    }

    public void init(String filesDir, boolean isLowMemoryDevice) {
        File dir = new File(filesDir, "img");
        // mkdir creates only the img level, so filesDir has to exist already.
        if (!dir.exists())
            dir.mkdir();
        path = dir.getAbsolutePath();
        // Thumbnails are decoded at 1/2 size, or 1/4 on low-memory devices; e.g. 1600px wide
        // becomes 800 or 400.
        sampleFactor = isLowMemoryDevice ? 4 : 2;
    }

    public Bitmap getImage(String url, boolean fullSize) {
        // Each call has its own options, so concurrent calls keep their own sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 1 decodes the image at full resolution.
        if (fullSize)
            options.inSampleSize = 1;
        else
            options.inSampleSize = sampleFactor;
        Uri uri = Uri.parse(url);
        // Files are keyed by the URL's last path segment alone; a URL ending in /photos/abc.jpg is
        // stored as abc.jpg.
        String fileName = uri.getLastPathSegment();
        Bitmap bitmap;
        File file = new File(path, fileName);
        boolean exist = file.exists();
        // An empty file counts as a miss, so the image is downloaded again.
        if (exist && file.length() > 0) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            FileOutputStream fos = null;
            try {
                byte[] bytes = NetworkUtils.downloadImage(url);
                // A null download returns null and leaves the disk untouched.
                if (bytes == null)
                    return null;
                // At this point the file is missing or empty, so the downloaded bytes are written
                // into it.
                if (file.exists() || file.length() == 0) {
                    fos = new FileOutputStream(file);
                    fos.write(bytes);
                }
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream even when write throws; after an IOException the method falls
                // through to the final return null.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
