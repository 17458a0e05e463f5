/*
 * Puts images from URLs into ImageViews using a memory map, a file cache and the network, in that
 * order. load tags the view with its URL and shows a memory hit at once; otherwise it queues a
 * request. The queue removes earlier pending requests for the same view, then one background
 * thread pops the newest request and fetches the bitmap. That thread saves new downloads to disk,
 * caches the result in memory, and posts it to the UI thread only if the view's tag still equals
 * that URL.
 */
package com.fintech.app.android.ui_utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ImageLoader
{
	/**
	 * The map is wrapped because the loader thread writes to it while load reads it on the
	 * caller's thread. Nothing in this class removes entries.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private RequestQueue requestQueue = new RequestQueue();
	/**
	 * A single thread serves all requests. The constructor sets it one step below normal priority,
	 * and the first enqueue starts it.
	 */
	private Thread loaderThread = new Thread(new LoaderRunnable());
	private File cacheDir;

	public ImageLoader(Context context)
	{
		super();
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		String sdState = android.os.Environment.getExternalStorageState();
		// Uses a folder on external storage when it is mounted, otherwise the app's private cache
		// directory.
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File sdDir = android.os.Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "data/DSChalcyon");
		}
		else
		{
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public void load(String url, Activity activity, ImageView imageView)
	{
		// The loader posts a result only to a view whose tag is still the request's URL.
		imageView.setTag(url);
		// A failed fetch stores null under its URL, so a later load for that URL takes this branch
		// and sets a null bitmap instead of fetching again.
		if (memoryCache.containsKey(url))
		{
			Bitmap bmp = memoryCache.get(url);
			imageView.setImageBitmap(bmp);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			enqueue(url, activity, imageView);
		}
	}

	private void enqueue(String url, Activity activity, ImageView imageView)
	{
		ImageRequest request = new ImageRequest(url, imageView);
		synchronized (requestQueue.requests)
		{
			// Pending requests are removed under the same lock the loader pops with, so each view
			// has at most one pending request. When a reused list row is asked for a new URL, only
			// the latest URL is queued.
			requestQueue.cancelFor(imageView);
			requestQueue.requests.push(request);
			requestQueue.requests.notifyAll();
		}
		// Calling start() a second time would throw IllegalThreadStateException, so the thread is
		// started only while it is still NEW.
		if (loaderThread.getState() == Thread.State.NEW)
			loaderThread.start();
	}

	private Bitmap fetchBitmap(String url)
	{
		// The file name is the decimal hash code of the URL, so two URLs with equal hash codes
		// share one cache file.
		String filename = String.valueOf(url.hashCode());
		File file = new File(cacheDir, filename);
		// decodeFile returns null when the file is missing or cannot be decoded, and either case
		// leads to a download.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null)
		{
			try
			{
				URL dataUrl = new URL(url);
				URLConnection urlConnection = dataUrl.openConnection();
				InputStream inputStream = urlConnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				saveBitmap(bitmap, file);
			}
			catch (Exception ex)
			{
				bitmap = null;
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	private void saveBitmap(Bitmap bitmap, File file)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 80 has no effect. A null bitmap makes compress
			// throw here, the catch below handles it, and nothing is saved.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	private class LoaderRunnable implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					// The unlocked size check is only a fast path; the check is repeated under the
					// lock before waiting.
					if (requestQueue.requests.size() == 0)
					{
						synchronized (requestQueue.requests)
						{
							// Sleeps while the queue is empty, checked again under the lock so a
							// push just before cannot be missed; notifyAll in enqueue wakes it.
							if (requestQueue.requests.size() == 0)
								requestQueue.requests.wait();
						}
					}
					if (requestQueue.requests.size() != 0)
					{
						ImageRequest request = null;
						synchronized (requestQueue.requests)
						{
							// Stack.pop takes the newest request first, so the images asked for
							// most recently load before older ones.
							request = requestQueue.requests.pop();
						}
						Bitmap bitmap = fetchBitmap(request.url);
						memoryCache.put(request.url, bitmap);
						// A view that was re-tagged to another URL in the meantime is skipped,
						// although the bitmap is still cached for that URL.
						if (request.url.equals(request.view.getTag()))
						{
							UiUpdater uiUpdater = new UiUpdater(bitmap, request.view);
							// The view's context must be an Activity; a ClassCastException here is
							// not caught and ends the loader thread.
							Activity activity = (Activity) request.view.getContext();
							activity.runOnUiThread(uiUpdater);
						}
					}
					// Thread.interrupted clears the flag as it reads it. An interrupt during
					// wait() instead raises InterruptedException, which the catch outside the loop
					// handles, also ending the thread.
					if (Thread.interrupted())
					{
						break;
					}
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	private class ImageRequest
	{
		public String url;
		public ImageView view;

		public ImageRequest(String url, ImageView view)
		{
			this.url = url;
			this.view = view;
		}
	}

	private class RequestQueue
	{
		private Stack<ImageRequest> requests = new Stack<ImageRequest>();

		public void cancelFor(ImageView view)
		{
			// The index moves on only when nothing was removed, because remove shifts the later
			// elements down into slot i.
			for (int i = 0; i < requests.size();)
			{
				ImageRequest request = requests.get(i);
				if (request.view == view)
				{
					requests.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
	}

	private class UiUpdater implements Runnable
	{
		Bitmap bitmap;
		ImageView view;

		public UiUpdater(Bitmap bitmap, ImageView view)
		{
			this.bitmap = bitmap;
			this.view = view;
		}

		@Override
		public void run()
		{
			// A null bitmap leaves the view's current image and visibility unchanged.
			if (bitmap != null)
			{
				view.setImageBitmap(bitmap);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

}
