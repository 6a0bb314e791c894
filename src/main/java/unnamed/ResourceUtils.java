package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.androidbox.dfwmjlxcn2y.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The bitmap cache is private and nothing here removes entries, so loaded bitmaps stay for the
 * life of the class.
 */
public final class ResourceUtils {
	public static final String LOG_TAG = "ResourceUtils";
	private static final HashMap bitmapCache = new HashMap();

	/**
	 * This parse a rectangle string in form "x, y, width, height". For example,
	 * parseRect("100, 60, 20, 50") returns rectange (100, 60, 120, 110).
	 * 
	 * @param text
	 *            The string defines a rectangle.
	 * @return parsed rectangle.
	 */
	public static Rect parseRect(String text) {
		Rect rect;
		if (text == null) {
			Log.w(LOG_TAG, "Rect string couldn't be null.");
			rect = null;
		} else {
			// Any count other than four comma parts throws; a non-numeric part throws
			// NumberFormatException.
			String[] parts = text.split(",");
			if (parts.length != 4) {
				throw new IllegalArgumentException("Invalid rect string:" + text);
			}

			int left = Integer.parseInt(parts[0].trim());
			int top = Integer.parseInt(parts[1].trim());
			int width = Integer.parseInt(parts[2].trim());
			int height = Integer.parseInt(parts[3].trim());
			rect = new Rect(left, top, width + left, height + top);
		}

		return rect;
	}

	/**
	 * This loads a bitmap image given the drawable resource name. Loaded
	 * bitmaps are cached by name.
	 * 
	 * @param name
	 *            The bitmap image name.
	 * @return The bitmap image, or null if the name is null or blank.
	 * @throws IOException
	 *             Fail to load bitmap.
	 */
	public static Bitmap loadBitmap(String name) throws IOException {
		Bitmap bitmap;
		if (name == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			bitmap = null;
		} else if (name.trim().length() == 0) {
			bitmap = null;
		} else if (bitmapCache.containsKey(name)) {
			bitmap = (Bitmap) bitmapCache.get(name);
		} else {
			Resources resources = SystemManager.getActivity().getResources();

			try {
				int id = drawableId(name.trim());
				bitmap = BitmapFactory.decodeResource(resources, id);
				// decodeResource can return null; that null is cached and returned on later calls
				// without retrying.
				bitmapCache.put(name, bitmap);
			} catch (Exception e) {
				throw new IOException("Fail to load bitmap " + name + ":"
						+ e.toString());
			}
		}

		return bitmap;
	}

	/**
	 * This is similar to #loadBitmap(String).
	 * 
	 * @param names
	 *            The bitmap image names, seperated by comma.
	 * @return The bitmap images or null if the string is null.
	 * @throws IOException
	 *             Fail to load bitmap.
	 */
	public static Bitmap[] loadBitmaps(String names) throws IOException {
		Bitmap[] bitmaps;
		if (names == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			bitmaps = null;
		} else {
			String[] parts = names.split(",");
			// Blank names give null elements rather than an exception.
			if (parts.length > 0) {
				bitmaps = new Bitmap[parts.length];

				for (int i = 0; i < parts.length; ++i) {
					bitmaps[i] = loadBitmap(parts[i].trim());
				}
			} else {
				bitmaps = null;
			}
		}

		return bitmaps;
	}

	/**
	 * Keeps the trailing separator: "a/b/c.png" gives "a/b/"; a path with no separator gives "".
	 */
	public static final String getDirectory(String path) {
		int index = path.lastIndexOf(File.separator);
		String directory;
		if (index == -1) {
			directory = "";
		} else {
			directory = path.substring(0, index + 1);
		}

		return directory;
	}

	/**
	 * @return Without path name.
	 */
	public static final String getFileName(String path) {
		int index = path.lastIndexOf(File.separator);
		String fileName;
		if (index == -1) {
			fileName = path;
		} else {
			fileName = path.substring(index + 1);
		}

		return fileName;
	}

	/**
	 * Reads a static int field of a generated R class by reflection, so name must match the field
	 * name exactly.
	 */
	private static int getResourceId(Class type, String name)
			throws IllegalAccessException, NoSuchFieldException {
		return type.getField(name).getInt(null);
	}

	/**
	 * This returns the resource path in the asset directory.
	 */
	public static final String resourcePath(String name) {
		// E.g. "x.png" gives "abresource/x.png" where the separator is "/".
		return "abresource" + File.separator + name;
	}

	private static int drawableId(String name) throws IOException {
		int id;
		try {
			id = getResourceId(R.drawable.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get resource id:" + name);
		}

		return id;
	}

	public static int rawId(String name) throws IOException {
		int id;
		try {
			id = getResourceId(R.raw.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get raw id:" + name);
		}

		return id;
	}
}
