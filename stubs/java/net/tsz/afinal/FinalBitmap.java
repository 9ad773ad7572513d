/*
 * display keys each request by url plus the asked size (for example "a.png#100x80"), records that
 * key as the one the view wants, and serves a memory hit at once; otherwise one of three daemon
 * threads fetches the image and posts it to the main thread. There it is cached and set only if
 * the view still wants that key. A failed fetch is dropped, and the view keeps what it showed. The
 * memory cache is built on the first display or clearCache, so the configMemoryCache calls count
 * only before then. Every size of one url shares a single disk file, named from the url's hash.
 */
package net.tsz.afinal;

// Stand-in for afinal's FinalBitmap: a small working replacement; not the library's code.
// Loads http(s), file:// and plain-path images off the main thread, with a memory cache and a
// disk cache of downloaded bytes, and sets them on the main thread.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FinalBitmap");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    // the last key asked for each view (main thread only), so a late load never overwrites a newer one
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
    private File diskDir;
    private long diskLimit = 50L * 1024 * 1024;
    private int memorySize = (int) (Runtime.getRuntime().maxMemory() / 8);
    private boolean recycleImmediately;
    private LruCache<String, Bitmap> memory;

    private FinalBitmap(Context context) {
        diskDir = new File(context.getCacheDir(), "images");
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configDiskCachePath(String path) {
        diskDir = new File(path);
        return this;
    }

    /** @param size megabytes */
    public FinalBitmap configDiskCacheSize(int size) {
        diskLimit = size * 1024L * 1024L;
        return this;
    }

    /** @param percent share of the heap for the memory cache */
    public FinalBitmap configMemoryCachePercent(float percent) {
        memorySize = (int) (Runtime.getRuntime().maxMemory() * percent);
        return this;
    }

    /** @param size megabytes */
    public FinalBitmap configMemoryCacheSize(int size) {
        memorySize = size * 1024 * 1024;
        return this;
    }

    public FinalBitmap configRecycleImmediately(boolean recycle) {
        recycleImmediately = recycle;
        return this;
    }

    public void display(ImageView view, String url) {
        display(view, url, 0, 0);
    }

    public void display(final ImageView view, final String url, final int width, final int height) {
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        final String key = width > 0 && height > 0 ? url + "#" + width + "x" + height : url;
        wanted.put(view, key);
        Bitmap cached = memory().get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        POOL.execute(() -> {
            final Bitmap bitmap = fetch(url, width, height);
            if (bitmap != null) {
                main.post(() -> {
                    memory().put(key, bitmap);
                    if (key.equals(wanted.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    public void clearCache(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        for (String key : memory().snapshot().keySet()) {
            if (key.equals(url) || key.startsWith(url + "#")) {
                memory().remove(key);
            }
        }
        diskFile(url).delete();
    }

    private LruCache<String, Bitmap> memory() {
        if (memory == null) {
            memory = new LruCache<String, Bitmap>(Math.max(memorySize, 1)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    if (evicted && recycleImmediately) {
                        oldValue.recycle();
                    }
                }
            };
        }
        return memory;
    }

    private File diskFile(String url) {
        return new File(diskDir, Integer.toHexString(url.hashCode()));
    }

    private Bitmap fetch(String url, int width, int height) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                return decode(Files.readAllBytes(new File(path).toPath()), width, height);
            }
            File file = diskFile(url);
            if (file.isFile()) {
                return decode(Files.readAllBytes(file.toPath()), width, height);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            byte[] data;
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    data = in.readAllBytes();
                }
            } finally {
                conn.disconnect();
            }
            Bitmap bitmap = decode(data, width, height);
            if (bitmap != null) {
                store(file, data);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    // writes the downloaded bytes, then drops the oldest files while the cache is over its size
    private synchronized void store(File file, byte[] data) {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
        File[] files = dir.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > diskLimit && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
