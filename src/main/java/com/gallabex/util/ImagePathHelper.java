package com.gallabex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A helper class for segmentifying image urls in a HTML String. Such segments may be manipulated and then inserted in
 * a new string, e.g. when the source url is manipulated.
 *
 */
public class ImagePathHelper
{

	/**
	 * Matching is case-sensitive and literal. "<IMG", single-quoted src values or "src =" are not
	 * recognized.
	 */
	private static final String IMG_ELEMENT = "<img";
	private static final String SRC_ATTR = "src=\"";

	/**
	 * Gets a list of image url strings which start with file scheme
	 *
	 * @param html
	 *            the html string to be searched
	 * @return a list of the files referenced in the html string
	 */
	public static List<File> findImageFiles(String html) {
		// Only src values with the "file:" scheme produce entries. Relative, http and inline
		// sources are skipped.
		List<File> list = new ArrayList<>();
		if (StringHelper.isNotEmpty(html)) {
			List<CharSequence> segments = segmentify(html);

			for (CharSequence cs : segments) {
				// The segment type marks its role: StringBuilders hold src values, Strings hold
				// the fixed text between them.
				if (cs instanceof StringBuilder) {
					// we have segmented a src attribute for an image
					String uri = cs.toString();
					if (uri.startsWith("file:")) {
						String path = FileHelper.convertFileSchemeURIToAbsolutePath(uri);
						list.add(new File(path));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Replaces image urls with file scheme by plain file names like "myimage.png".
	 *
	 * This is useful when you have an html string with image urls that reference local files, but want to send it
	 * via mail, where the images are referenced by plain file names and provided as attachments.
	 *
	 * @param html
	 *            the html string to manipulate
	 * @return the html string with the image url pathes replaced by plain file names.
	 *
	 */
	public static String replaceAbsoluteFileURIsWithRelative(String html) {
		String result = html;
		if (StringHelper.isNotEmpty(html)) {

			List<CharSequence> list = segmentify(html);

			// Now let's have a look at those segments and replace a src url
			// with explicit file scheme with the plain file name
			for (CharSequence cs : list) {
				if (cs instanceof StringBuilder) {
					// we have segmented a src attribute for an image
					StringBuilder sb = (StringBuilder) cs;
					String uri = sb.toString();
					if (uri.startsWith("file:")) {
						String path = FileHelper.convertFileSchemeURIToAbsolutePath(uri);
						File file = new File(path);
						// Changed in place, so unsegmentify picks it up. Only the file name
						// remains, e.g. "file:/tmp/img/a.png" becomes "a.png".
						sb.setLength(0);
						sb.append(file.getName());
					}
				}
			}

			// Now let's finally unsegmentify the html back together
			result = unsegmentify(list);

		}
		return result;
	}

	/**
	 * Prefixes all image urls in the html string that are neither http nor inline urls with the given base URI.
	 *
	 * @param baseURI
	 *            the file URI prefix of directory in which the files are located
	 * @param html
	 *            the html string to manipulate
	 * @return a new html string with the prefixed image uris
	 */
	public static String replaceLocalPathesWithFileURIs(String baseURI, String html) {
		String result = html;
		if (StringHelper.isNotEmpty(html)) {

			List<CharSequence> list = segmentify(html);

			// Now let's have a look at those segments and prefix those that
			// are neither http nor inline urls with the base uri
			for (CharSequence cs : list) {
				if (cs instanceof StringBuilder) {

					// we have segmented a src attribute for an image
					StringBuilder sb = (StringBuilder) cs;
					String relPath = sb.toString();
					if (!relPath.startsWith("http:") && !relPath.startsWith("https:") && !relPath.startsWith("inline:")) {
						// baseURI is inserted as-is with no separator, so it must end with "/",
						// e.g. "file:/x/" plus "img/a.png".
						sb.insert(0, baseURI);
					}
				}
			}

			// Now let's finally unsegmentify the html back together
			result = unsegmentify(list);
		}
		return result;
	}

	/**
	 * Every image path used in the html string that is a key in the Map will be replaced with the value in the map.
	 * The values must be equal to the content id entries that are used in the attached images.
	 *
	 * @param imageCidMap
	 *            the map of image Paths (Strings) that are used in the HTML String
	 * @param html
	 *            the html String that contains local image files
	 * @return the replaced html string
	 */
	static String replaceLocalPathesWithCIDs(Map<String, String> imageCidMap, String html) {
		String result = html;
		if (StringHelper.isNotEmpty(html)) {

			List<CharSequence> list = segmentify(html);

			// Now let's have a look at those segments and replace the image
			// pathes with corresponding cids from the imageCidMap
			for (CharSequence cs : list) {
				if (cs instanceof StringBuilder) {

					// we have segmented a src attribute for an image
					StringBuilder sb = (StringBuilder) cs;
					String src = sb.toString();

					// remove the inline: prefix before looking up the path
					if (src.startsWith("inline:")) {
						// replace removes every occurrence of "inline:", not only the prefix. The
						// builder itself keeps the prefix unless a match below overwrites it.
						src = src.replace("inline:", "");
					}

					// Sources without a key stay exactly as they were, including any "inline:"
					// prefix.
					if (imageCidMap.containsKey(src)) {
						String cid = imageCidMap.get(src);
						sb.setLength(0);
						sb.append(cid);
					}
				}
			}

			// Now let's finally unsegmentify the html back together
			result = unsegmentify(list);
		}
		return result;
	}

	/**
	 * Divides the html string into interlacing fixed segments and modifiable segments. The modifiable segments are
	 * StringBuilders and contain the values of the "src" attributes of "img" elements. All other segments are String
	 * objects. Changing a StringBuilder's content changes the image source when the segments are recombined.
	 *
	 * @param html
	 *            the html string to be manipulated
	 * @return a list of alternating Strings and StringBuilders that segment the html string.
	 */
	static List<CharSequence> segmentify(String html) {
		List<CharSequence> list = new ArrayList<>();
		if (StringHelper.isNotEmpty(html)) {

			int startIndex = 0;
			int imgIndex = -1;
			// For HTML without "<img" the list holds one String with the whole input. Otherwise it
			// alternates String, StringBuilder, ... and ends with a String.
			while ((imgIndex = html.indexOf(IMG_ELEMENT, Math.max(startIndex, imgIndex + 1))) > -1) {

				int srcIndex = html.indexOf(SRC_ATTR, imgIndex);
				// An img whose own tag has no double-quoted src stays in the fixed text, and the
				// search goes on after it.
				if (srcIndex < 0 || html.lastIndexOf('<', srcIndex) != imgIndex) {
					continue;
				}
				int beginUrl = srcIndex + SRC_ATTR.length();
				// The fixed segment ends just after the opening quote of the src value.
				list.add(html.substring(startIndex, beginUrl));

				int endIndex = html.indexOf("\"", beginUrl);
				String src = html.substring(beginUrl, endIndex);
				list.add(new StringBuilder(src));
				// Resuming at the closing quote makes it the first character of the next fixed
				// segment, so no character is lost or duplicated.
				startIndex = endIndex;
			}
			// The text after the last src value. This may be the whole input.
			list.add(html.substring(startIndex, html.length()));
		}
		return list;
	}

	/**
	 * Recombines all segments in the given list with the (possibly modified) CharSequences.
	 *
	 * @param list
	 *            the list of segment pieces
	 * @return the concatenated string
	 */
	static String unsegmentify(List<CharSequence> list) {
		// If no builder was changed, this reproduces the input exactly.
		StringBuilder sb = new StringBuilder();
		for (CharSequence cs : list) {
			sb.append(cs);
		}
		return sb.toString();
	}

}
