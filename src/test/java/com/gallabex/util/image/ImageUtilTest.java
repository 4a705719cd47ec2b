/*
 * Exercises ImageUtil's scaling and cropping on blank RGB images and checks only the resulting
 * sizes. It then checks the colours of images painted by ImageBuilder and written as PNG, the
 * scaling of a decoded custom-type image, the failure when an image cannot be written, the bounds
 * of painted rectangles and the lookup of ImageFormat by name.
 */
package com.gallabex.util.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallabex.util.exception.ErrorMessageException;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Scaling, cropping and writing images (ImageUtil with geom.Rectangle), the test images
 * and colour checks of ImageHelper, ImageBuilder and ImageFormat.
 */
class ImageUtilTest {

	/**
	 * Builds a blank opaque RGB image of the given size, so the tests depend only on its
	 * dimensions.
	 */
	private static ImageUtil image(int width, int height) throws Exception {
		return new ImageUtil(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
	}

	/**
	 * Compares width and height as one "WxH" string, so a failure shows both values at once.
	 */
	private static void assertSize(int width, int height, ImageUtil imageUtil) {
		assertEquals(width + "x" + height, imageUtil.getWidth() + "x" + imageUtil.getHeight());
	}

	@Test
	void scaleIntoBorderKeepsProportionsDownAndUp() throws Exception {
		// For 800x600 into 200x200, the factor 200/800 = 0.25 gives 200x150. For 100x50 into
		// 400x400, the image grows by 4 to 400x200, so the result fills the border on one side and
		// keeps the ratio.
		assertSize(200, 150, image(800, 600).scaleIntoBorder(200, 200));
		assertSize(400, 200, image(100, 50).scaleIntoBorder(400, 400));
	}

	@Test
	void scaleToScalesThenCropsToTheTarget() throws Exception {
		// Only the final sizes are asserted: each result must match the target exactly, whether
		// the source is wider (1000x600), smaller and must grow (100x200), or already at the
		// target height (200x100 to 300x100).
		assertSize(500, 500, image(1000, 600).scaleTo(500, 500));
		assertSize(300, 300, image(100, 200).scaleTo(300, 300));
		assertSize(300, 100, image(200, 100).scaleTo(300, 100));
	}

	@Test
	void scaleToCropsALeftOverPixel() throws Exception {
		// 1000x601 scaled to width 500 is 500x301 (300.5 rounded up); the offset (301-300)/2 is 0
		assertSize(500, 300, image(1000, 601).scaleTo(500, 300));
	}

	@Test
	void cropToRatioCutsTheCentre() throws Exception {
		// At 1:1, 1000x500 keeps its full height, giving 500x500. At 2:1, 300x400 keeps its full
		// width, giving 300x150.
		assertSize(500, 500, image(1000, 500).cropToRatio(1, 1));
		assertSize(300, 150, image(300, 400).cropToRatio(2, 1));
	}

	@Test
	void builtImagesKeepTheirColours() throws Exception {
		// A 200x100 PNG painted all green, read back from its bytes and checked for pure green 0,
		// 255, 0.
		byte[] png = new ImageBuilder(200, 100).paintAll(Color.GREEN).buildPNG();
		assertTrue(ImageHelper.isColor(png, 0, 255, 0));

		// Round trip through bytes: decode the PNG, scale it to 50x20 and encode it as PNG again;
		// the solid colour must survive the scaling.
		byte[] scaled = new ImageUtil(png).scaleWithAffineTransform(50, 20).toImageBytes(ImageFormat.PNG);
		assertSize(50, 20, new ImageUtil(scaled));
		assertTrue(ImageHelper.isColor(scaled, 0, 255, 0));

		// A 4x2 image of white and black stripes; because black rows are among the white ones,
		// isWhite must be false.
		byte[] stripes = ImageHelper.buildHorizontalStripesPNG(4, 2, ImageHelper.WHITE_RGB_PIXEL, 2, ImageHelper.BLACK_RGB_PIXEL, 2,
				ImageHelper.WHITE_RGB_PIXEL);
		assertFalse(ImageHelper.isWhite(stripes));
		assertTrue(ImageHelper.isBlack(new ImageBuilder(3, 3).paintAllBlack().buildPNG()));
		// toRGB drops the alpha byte of 0xFF303F9F and splits the rest: 0x30 = 48, 0x3F = 63, 0x9F
		// = 159.
		assertArrayEquals(new int[] {48, 63, 159}, ImageHelper.toRGB(0xFF303F9F));
	}

	@Test
	void scaleWithAffineTransformTakesADecodedCustomImageType() throws Exception {
		// a gray-alpha PNG decodes to TYPE_CUSTOM
		ComponentColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		// The gray-and-alpha colour model has no predefined BufferedImage type, so after the PNG
		// round trip the image decodes as TYPE_CUSTOM. scaleWithAffineTransform must still halve
		// it from 40x30 to 20x15.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(40, 30), false, null), "PNG", png);
		ImageUtil imageUtil = new ImageUtil(png.toByteArray());
		assertEquals(BufferedImage.TYPE_CUSTOM, imageUtil.getBufferedImage().getType());
		assertSize(20, 15, imageUtil.scaleWithAffineTransform(20, 15));
	}

	@Test
	void toImageBytesFailsWhereNoWriterTakesTheImage() throws Exception {
		// An ARGB image has an alpha channel. The test expects writing it as JPG to fail with
		// ErrorMessageException rather than return bytes.
		ImageUtil transparent = new ImageUtil(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
		assertThrows(ErrorMessageException.class, () -> transparent.toImageBytes(ImageFormat.JPG));
	}

	@Test
	void paintRectangleMustStayInside() {
		ImageBuilder builder = new ImageBuilder(200, 100);
		// java.awt.Rectangle takes x, y, width and height. Here 40+160 = 200 and 10+90 = 100 reach
		// exactly the right and bottom edges, which is allowed.
		builder.paintRectangle(new Rectangle(40, 10, 160, 90), Color.RED);
		// Width 161 ends at x = 201, one past the 200-pixel image, so it is rejected.
		assertThrows(IllegalArgumentException.class, () -> builder.paintRectangle(new Rectangle(40, 10, 161, 10), Color.RED));
		// y = 100 starts below the last row (index 99), so it is rejected.
		assertThrows(IllegalArgumentException.class, () -> builder.paintRectangle(new Rectangle(0, 100, 1, 1), Color.RED));
	}

	@Test
	void imageFormatFromName() {
		// JPEG maps to the JPG constant and "png" is accepted in lower case. An empty name yields
		// null, and an unknown format throws IllegalArgumentException.
		assertEquals(ImageFormat.JPG, ImageFormat.from("JPEG"));
		assertEquals("image/png", ImageFormat.from("png").getMimeType());
		assertNull(ImageFormat.from(""));
		assertThrows(IllegalArgumentException.class, () -> ImageFormat.from("tiff"));
	}
}
