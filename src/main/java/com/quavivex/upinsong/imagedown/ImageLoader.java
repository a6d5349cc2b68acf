/*
 * Loads pictures into ImageViews off the main thread. DisplayImage first checks a memory cache
 * shared by all instances and sends each miss to a five-thread pool, which reads the file cache or
 * downloads into it. The result is cached in memory and posted to the main looper, where it is
 * shown only if that view's latest requested url is still the same. This lets recycled list rows
 * drop stale results. Every displayed bitmap passes through show.
 */
package com.quavivex.upinsong.imagedown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存 + 文件缓存（/upingsong/data/LazyList），在后台线程下载
 */
public class ImageLoader {

	/**
	 * Access-ordered LinkedHashMap: get moves an entry to the end, and a put that brings it to 61
	 * entries drops the least recently used one, so at most 60 bitmaps stay cached.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > 60;
				}
			});
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	/** 每个 ImageView 最后要显示的地址，列表复用时丢弃过期的结果 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		// External storage is used only when it is mounted; otherwise the cache goes under the
		// app's internal cache directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "upingsong/data/LazyList");
		} else {
			cacheDir = new File(context.getCacheDir(), "LazyList");
		}
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache lookup, so a download still running for this view's previous
		// url fails the url check when its result is posted.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(show(bitmap));
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download or undecodable file leaves the view unchanged and caches
				// nothing, so a later call tries again.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(show(bitmap));
						}
					}
				});
			}
		});
	}

	/** 显示前的处理，子类可改写 */
	protected Bitmap show(Bitmap bitmap) {
		return bitmap;
	}

	private Bitmap getBitmap(String url) {
		// Cache files are named by the url's hashCode in decimal; an existing file skips the
		// network.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				// 先写临时文件，写完再改名：同时加载同一地址的另一线程不会读到写了一半的文件
				File part = File.createTempFile(file.getName(), null, cacheDir);
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					// After a successful rename, part no longer exists, so the delete in finally
					// only removes a temp file left by a failed copy.
					part.renameTo(file);
				} finally {
					out.close();
					in.close();
					conn.disconnect();
					part.delete();
				}
			}
			InputStream in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any exception deletes the cache file, so the next load downloads it again.
			file.delete();
			return null;
		}
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
