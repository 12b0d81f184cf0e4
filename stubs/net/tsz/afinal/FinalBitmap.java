/*
 * Loads images for views on a fixed pool of daemon threads, reading a disk file first when a cache
 * folder is set, and posts each result to the main looper, where a view-to-URL map drops answers
 * for a view since given another URL.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for afinal's FinalBitmap (no registry serves afinal): shows the loading image, loads
 * the URL's image on a background thread (at most the configured number at once, kept in a
 * memory cache and in the configured disk folder), then sets it: an ImageView's image, any other
 * view's background; the fail image when loading fails. HttpURLConnection follows the standard
 * http.proxyHost/http.proxyPort settings.
 */
public class FinalBitmap {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private String diskCachePath;
	private float memoryCachePercent = 0.1f;
	private int threadSize = 3;
	private int loadingImage;
	private int loadFailImage;
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService loader;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadFailImage = resId;
		return this;
	}

	public void display(final View view, final String url) {
		// Cache and pool are built on the first display, so percent and thread settings made later
		// have no effect; at 0.1 of a 256 MB heap the cache holds about 25 MB of pixels.
		if (memoryCache == null) {
			memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			loader = Executors.newFixedThreadPool(threadSize, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "FinalBitmap");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		wanted.put(view, url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		showResource(view, loadingImage);
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					public void run() {
						if (!TextUtils.equals(url, wanted.get(view))) {
							return; // the view was handed another URL meanwhile
						}
						if (bitmap == null) {
							showResource(view, loadFailImage);
						} else {
							memoryCache.put(url, bitmap);
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File cacheFile = diskCachePath == null ? null
				: new File(diskCachePath, Integer.toHexString(url.hashCode()) + "_" + url.length());
		try {
			byte[] data;
			if (cacheFile != null && cacheFile.isFile()) {
				data = read(new FileInputStream(cacheFile));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				data = read(conn.getInputStream());
				conn.disconnect();
				if (cacheFile != null && cacheFile.getParentFile().isDirectory()) {
					FileOutputStream out = new FileOutputStream(cacheFile);
					out.write(data);
					out.close();
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void showResource(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
