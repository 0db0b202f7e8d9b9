/*
 * Sets up process-wide services once, when the application is created: it opens a Flurry session,
 * configures the shared ImageLoader singleton, and hands the application context to IDSavedValues.
 * Every screen uses the same ImageLoader instance, so this configuration applies everywhere, and
 * init must run before any image is loaded. onTerminate closes the Flurry session opened here.
 */
package com.welleno.idiet.general;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welleno.idiet.tools.IDSavedValues;

import java.io.File;

public class IDApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Cached image files go to the iDiet/Cache folder under the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "iDiet/Cache");
		// Get singleton instance of ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Create configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(1).threadPriority(Thread.NORM_PRIORITY-1)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(2000000)
				.memoryCache(new WeakMemoryCache()).discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 20000)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		// Loads run on a single thread at one step below normal priority. They give up after 5000
		// ms to connect or 20000 ms to read, and disk files are named by hash code with no size
		// limit.
		imageLoader.init(config);

		IDSavedValues.setContext(getApplicationContext());
	}

	@Override
	public void onTerminate()
	{
		FlurryAgent.onEndSession(this);
		super.onTerminate();
	}
}
