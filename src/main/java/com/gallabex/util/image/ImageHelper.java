package com.gallabex.util.image;

import com.gallabex.util.FileHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageHelper {

	/**
	 * Both constants have alpha bits 0. Every comparison below masks alpha off, so the alpha value
	 * does not matter.
	 */
	public final static int BLACK_RGB_PIXEL = ImageHelper.toRGB(0, 0, 0);
	
	public final static int WHITE_RGB_PIXEL = ImageHelper.toRGB(255, 255, 255);
	
	/**
	 * Turns a RGB color tuple into a pixel int value which is compatible with
	 * {@link BufferedImage}'s 
	 * {@link BufferedImage#setRGB(int, int, int) setRGB(int x, int y, int rgb)} and
	 * {@link BufferedImage#getRGB(int, int) getRGB(int x, int y)} methods.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 * @return
	 */
	public static int toRGB(int red, int green, int blue) {
		// Components are not masked, so a value outside 0..255 spills into its neighbour. Example:
		// (48, 63, 159) gives 0x303F9F.
		return (red << 16) | (green << 8) | blue;
	}
	
	/**
	 * Turns a pixel int value as used by {@link BufferedImage#getRGB getRGB}/
	 * {@link BufferedImage#setRGB setRGB} into an RGB color tuple
	 * (int[] with 3 values in range 0-255)
	 * 
	 * @param pixel
	 * @return
	 */
	public static int[] toRGB(int pixel) {
		// getRGB puts alpha in the top byte, and >> extends the sign. Masking with 0xff removes
		// both.
		int red = (pixel >> 16) & 0xff;
		int green = (pixel >> 8) & 0xff;
		int blue = pixel & 0xff;
		return new int[] {red, green, blue};
	}

	/**
	 * Returns true if the given pixel is black (<i>without</i> Alpha-channel-Check)
	 * 
	 * @param rgbPixel
	 * @return
	 * 
	 * @see {@link BufferedImage#getRGB(int, int)}
	 */
	public static boolean isBlack(int rgbPixel) {
		if ((rgbPixel & 0x00FFFFFF) == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns true if the given pixel is white (<i>without</i> Alpha-channel-Check)
	 * 
	 * @param rgbPixel
	 * @return
	 * 
	 * @see {@link BufferedImage#getRGB(int, int)}
	 */
	public static boolean isWhite(int rgbPixel) {
		if ((rgbPixel & 0x00FFFFFF) == WHITE_RGB_PIXEL) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isColor(byte[] imageBytes, int expectedRGBPixel) throws IOException {
		// set Alpha channel to 0
		expectedRGBPixel = expectedRGBPixel & 0x00FFFFFF;
		
		InputStream inputStream = new ByteArrayInputStream(imageBytes);
		// ImageIO.read returns null when no reader recognises the bytes, which then fails at
		// getWidth.
		BufferedImage bufferedImage = ImageIO.read(inputStream);
		
		int width = bufferedImage.getWidth();
		int height = bufferedImage.getHeight();
		
		// Requires an exact match with no tolerance and stops at the first differing pixel. Lossy
		// JPEG decoding may shift colours.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgbPixel = bufferedImage.getRGB(x, y);
				// set Alpha channel to 0
				rgbPixel = rgbPixel & 0x00FFFFFF;
				if (rgbPixel != expectedRGBPixel) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public static boolean isColor(byte[] imageBytes, int red, int green, int blue) throws IOException {
		return isColor(imageBytes, toRGB(red, green, blue));
	}
	
	public static boolean isBlack(byte[] imageBytes) throws IOException {
		return isColor(imageBytes, BLACK_RGB_PIXEL);
	}
	
	public static boolean isWhite(byte[] imageBytes) throws IOException {
		return isColor(imageBytes, WHITE_RGB_PIXEL);
	}
	
	public static byte[] buildRandomJPG(int width, int height) {
		byte[] imageBytes = null;
		
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Math.random() is in [0, 1), so each component is 0..255.
				int red = (int) (Math.random() * 256);
				int green = (int) (Math.random() * 256);
				int blue = (int) (Math.random() * 256);
				int rgbPixel = toRGB(red, green, blue);
				bufferedImage.setRGB(x, y, rgbPixel);
			}
		}
		
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(width * height);
			ImageIO.write(bufferedImage, ImageFormat.JPG.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return imageBytes;
	}
	
	/**
	 * Builds a byte[] with a JPG image with one uniformly colored (RGB-)rectangle
	 * 
	 * @param width Width of image in pixels
	 * @param height Height of image in pixels
	 * @param red (0-255)
	 * @param green (0-255)
	 * @param blue (0-255)
	 * @return
	 */
	public static byte[] buildRectangleJPG(int width, int height, int red, int green, int blue) {
		byte[] imageBytes = null;
		
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = toRGB(red, green, blue);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bufferedImage.setRGB(x, y, rgb);
			}
		}
		
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(width * height);
			ImageIO.write(bufferedImage, ImageFormat.JPG.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return imageBytes;
	}
	
	public static byte[] buildVerticalStripesJPG(int height, int leftWidth, int leftRGB, int middleWidth, int middleRGB, int rightWidth, int rightRGB) {
		byte[] imageBytes = null;
		
		// Example: widths 10, 20, 30 give columns 0-9 left, 10-29 middle, 30-59 right. x carries
		// over between the loops so each stripe starts where the previous one ended.
		int totalWidth = leftWidth + middleWidth + rightWidth;
		
		BufferedImage bufferedImage = new BufferedImage(totalWidth, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			int x;
			for (x = 0; x < leftWidth; x++) {
				bufferedImage.setRGB(x, y, leftRGB);
			}
			for (; x < leftWidth + middleWidth; x++) {
				bufferedImage.setRGB(x, y, middleRGB);
			}
			for (; x < totalWidth; x++) {
				bufferedImage.setRGB(x, y, rightRGB);
			}
		}
		
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(totalWidth * height);
			ImageIO.write(bufferedImage, ImageFormat.JPG.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return imageBytes;
	}
	
	public static byte[] buildHorizontalStripesPNG(int width, int topHeight, int topRGB, int middleHeight, int middleRGB, int bottomHeight, int bottomRGB) {
		byte[] imageBytes = null;
		
		int totalHeight = topHeight + middleHeight + bottomHeight;
		
		BufferedImage bufferedImage = new BufferedImage(width, totalHeight, BufferedImage.TYPE_INT_RGB);
		// y is shared across the three loops, so the stripes stack top to bottom.
		int y;
		for (y = 0; y < topHeight; y++) {
			for (int x = 0; x < width; x++) {
				bufferedImage.setRGB(x, y, topRGB);
			}
		}
		
		for (; y < topHeight + middleHeight; y++) {
			for (int x = 0; x < width; x++) {
				bufferedImage.setRGB(x, y, middleRGB);
			}
		}

		for (; y < totalHeight; y++) {
			for (int x = 0; x < width; x++) {
				bufferedImage.setRGB(x, y, bottomRGB);
			}
		}
		
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(width * totalHeight);
			ImageIO.write(bufferedImage, ImageFormat.PNG.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return imageBytes;
	}
	
	/**
	 * Builds a PNG image '*with alpha channel*' with a black/transparent background with
	 * an "oval" (i.e. somewhere between a circle and an ellipse) colored (RGB-)shape/shadow/glow.<br/>
	 * If the width and height parameters are not equal the shape is more likely to be
	 * an ellipse than an oval.
	 * <br>
	 * To build a <i>glow</i>, have a look at 
	 * ImageUtil.blur(int radius) and
	 * ImageUtil.calculateAlphaBasedOnBrightness().
	 * 
	 * @param width Width of image in pixels
	 * @param height Height of image in pixels
	 * @param red (0-255)
	 * @param green (0-255)
	 * @param blue (0-255)
	 * @return
	 */
	public static byte[] buildOvalPNG(int width, int height, int red, int green, int blue) {
		byte[] imageBytes = null;
		
		// TYPE_INT_ARGB will render the image with an alpha channel
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		
		// first fill background with transparency 
		Graphics2D graphics = bufferedImage.createGraphics();
		// A new TYPE_INT_ARGB image starts with every pixel 0, i.e. transparent black. Painting
		// with alpha 0 under the default composite leaves it that way.
		graphics.setColor(new Color(0, 0, 0, 0));
		// the arguments are the coordinates of the top left point and the width and height of the rectangle
		graphics.fillRect(0, 0, width - 1, height - 1);
		
		// now fill the oval
		graphics.setColor(new Color(red, green, blue, 255));
		// the arguments are the coordinates of the top-left point of the rectangle enveloping the oval, and the with and height of that enveloping rectangle
		graphics.fillOval(0, 0, width - 1, height - 1);
		
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(width * height);
			// PNG keeps the alpha channel, which a JPEG written from this image would not.
			ImageIO.write(bufferedImage, ImageFormat.PNG.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return imageBytes;
	}
	
	public static void main(String[] args) throws Exception {
		
		int red = 48;
		int green = 63;
		int blue = 159;
		
		byte[] png = buildOvalPNG(64, 64, red, green, blue);

		FileHelper.writeFile(new File("/Users/someuser/tmp/ImageHelper_PNG.png"), png);

		byte[] jpg = buildRectangleJPG(64, 64, red, green, blue);
		FileHelper.writeFile(new File("/Users/someuser/tmp/ImageHelper_JPG.jpg"), jpg);
		

		byte[] randomJPG = ImageHelper.buildRandomJPG(16, 16);
		randomJPG = new ImageUtil(randomJPG).scale(128, 128).toImageBytes(ImageFormat.JPG);
		
		FileHelper.writeFile(new File("/Users/someuser/tmp/ImageHelper_randomJPG.jpg"), randomJPG);
		System.out.println("Fertig");
	}
}
