/*
 * Lists the supported image formats with their MIME types; from maps a file extension, in any
 * letter case, to a constant.
 */
package com.gallabex.util.image;

import com.gallabex.util.StringHelper;

public enum ImageFormat {
	
	/**
	 * The builders pass these constant names, not the MIME types, to ImageIO as format names.
	 */
	JPG("image/jpeg"), 
	PNG("image/png"), 
	BMP("image/bmp"), 
	GIF("image/gif");
	
	private String mimeType;
	
	private ImageFormat(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public static ImageFormat from(String s) throws IllegalArgumentException {
		
		// an empty String is treated like null
		if (StringHelper.isEmpty(s)) {
			return null;
		}
		
		// Lower-casing lets "JPEG", "Jpg" and "jpg" all map to JPG. Any other non-empty text
		// throws, so null comes only from empty input.
		String lower = s.toLowerCase();
		if (lower.equals("jpg") || lower.equals("jpeg")) {
			return JPG;
		}
		else if (lower.equals("png")) {
			return PNG;
		}
		else if (lower.equals("bmp")) {
			return BMP;
		}
		else if (lower.equals("gif")) {
			return GIF;
		}
		else {
			throw new IllegalArgumentException("There is no matching ImageFormat for '" + s + "'");
		}
	}
}
