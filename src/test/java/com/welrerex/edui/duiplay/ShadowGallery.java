/*
 * Takes the place of MediaStore.Images.Media.insertImage in Robolectric: a missing image path
 * throws FileNotFoundException, and any other path returns a fresh external content URI.
 */
package com.welrerex.edui.duiplay;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's gallery: MediaStore keeps a copy of each picture the app hands it. */
@Implements(MediaStore.Images.Media.class)
public class ShadowGallery {
	/**
	 * Static, so ids keep counting across tests in one JVM; the first id is 1 because of the
	 * pre-increment.
	 */
	private static int count;

	@Implementation
	protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
			throws FileNotFoundException {
		if (!new File(imagePath).exists()) {
			throw new FileNotFoundException(imagePath);
		}
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++count).toString();
	}
}
