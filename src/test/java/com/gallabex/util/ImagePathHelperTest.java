/*
 * Exercises ImagePathHelper on img tags. It lists local files behind file: URIs, makes file: URIs
 * relative, swaps local paths for content IDs and prefixes local paths with a base URI. A shared
 * snippet mixes a file: URI, a relative path and http and https links, so each check shows which
 * kinds a method rewrites and which it leaves alone.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Find and rewrite image paths.
 */
class ImagePathHelperTest {

	/**
	 * One image of each kind: file: URI, relative path, http link and https link.
	 */
	private static final String HTML = "<p><img src=\"file:/tmp/img/a.png\"/><img src=\"img/b.png\"/>"
			+ "<img src=\"http://x.org/c.png\"/><img src=\"https://x.org/d.png\"/></p>";

	@Test
	void findsAndRewritesPaths() {
		// Only the file: URI yields a File; the relative path and both web links are not listed.
		assertEquals(List.of(new File("/tmp/img/a.png")), ImagePathHelper.findImageFiles(HTML));
		assertEquals("<p><img src=\"a.png\"/><img src=\"img/b.png\"/>"
				+ "<img src=\"http://x.org/c.png\"/><img src=\"https://x.org/d.png\"/></p>",
				ImagePathHelper.replaceAbsoluteFileURIsWithRelative(HTML));
		assertEquals("<img src=\"cid:b\"/>",
				ImagePathHelper.replaceLocalPathesWithCIDs(Map.of("img/b.png", "cid:b"), "<img src=\"inline:img/b.png\"/>"));
	}

	@Test
	void prefixesOnlyLocalPaths() {
		// The file: URI and the relative path both get the base prefix, while http and https
		// sources stay unchanged.
		assertEquals("<p><img src=\"file:/base/file:/tmp/img/a.png\"/><img src=\"file:/base/img/b.png\"/>"
				+ "<img src=\"http://x.org/c.png\"/><img src=\"https://x.org/d.png\"/></p>",
				ImagePathHelper.replaceLocalPathesWithFileURIs("file:/base/", HTML));
	}

	@Test
	void imagesWithoutDoubleQuotedSrcStayAsTheyAre() {
		// An img with no src attribute is passed through untouched.
		assertEquals("<img src=\"file:/base/a.png\"/><img alt=\"b\"/>",
				ImagePathHelper.replaceLocalPathesWithFileURIs("file:/base/", "<img src=\"a.png\"/><img alt=\"b\"/>"));
		// A single-quoted src and a src on a script tag are both left as they are; only the
		// double-quoted img src is prefixed.
		assertEquals("<img src='a.png'/><script src=\"x.js\"></script><img src=\"file:/base/c.png\"/>",
				ImagePathHelper.replaceLocalPathesWithFileURIs("file:/base/",
						"<img src='a.png'/><script src=\"x.js\"></script><img src=\"c.png\"/>"));
	}
}
