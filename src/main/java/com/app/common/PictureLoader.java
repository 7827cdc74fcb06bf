/*
 * Singleton subclass of Universal Image Loader's ImageLoader. It records the configuration of its
 * first init, so getConfiguration can give it back and setConfiguration can replace it.
 */
package com.app.common;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: Universal Image Loader's ImageLoader that remembers the configuration it
 * runs with, so a page can swap in its own and put the earlier one back.
 */
public class PictureLoader extends ImageLoader {
	private static final PictureLoader instance = new PictureLoader();
	private ImageLoaderConfiguration configuration;

	protected PictureLoader() {
	}

	public static PictureLoader getInstance() {
		return instance;
	}

	/**
	 * Like ImageLoader.init, a second call before destroy() is ignored, and so is its configuration.
	 */
	@Override
	public synchronized void init(ImageLoaderConfiguration configuration) {
		// Read before super.init, which marks the loader as initialised; read afterwards, every
		// call would look like a repeat.
		boolean firstInit = !isInited();
		super.init(configuration);
		if(firstInit) {
			this.configuration = configuration;
		}
	}

	public ImageLoaderConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * ImageLoader takes a second configuration only after destroy(), so the running one is
	 * dropped first (destroy() fails when none runs).
	 */
	public synchronized void setConfiguration(ImageLoaderConfiguration configuration) {
		if(isInited()) {
			// destroy clears the inited state, so the init below takes effect and is recorded as a
			// first init.
			destroy();
		}
		init(configuration);
	}
}
