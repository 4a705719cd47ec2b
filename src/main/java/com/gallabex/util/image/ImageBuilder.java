/*
 * Paints an RGB image in memory and encodes it. The constructor fixes the width and height and
 * allocates a TYPE_INT_RGB buffer. The paint methods draw on that buffer and return the builder so
 * calls can be chained. build encodes the buffer as painted so far through ImageIO, using the
 * format's enum name, and can be called more than once.
 */
package com.gallabex.util.image;

import com.gallabex.util.FileHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.imageio.ImageIO;

/**
 * To build and modify bitmap images (JPG, PNG, GIF, BMP) bitwise.
 * <p>
 * Use {@link ImageUtil} for modifying existing images.
 */
public class ImageBuilder {
	
	/**
	 * The width and height are kept so that fills cover the whole image and rectangles can be
	 * range-checked.
	 */
	private int width;
	private int height;
	private BufferedImage bufferedImage;

	public ImageBuilder(int width, int height) {
		this.width = width;
		this.height = height;
		// This image type has no alpha channel, and a freshly created buffer starts black.
		bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public byte[] build(ImageFormat imageFormat) {
		Objects.requireNonNull(imageFormat);
		byte[] imageBytes = null;
		try {
			// TODO: very likely that a higher buffer value is advisable
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(width * height);
			// The enum name, such as "PNG", selects the ImageIO writer.
			ImageIO.write(bufferedImage, imageFormat.name(), outputStream);
			imageBytes = outputStream.toByteArray();
		} catch (IOException e) {
			// IOException is wrapped in an unchecked exception, so callers need no throws clause.
			throw new RuntimeException(e);
		}
		return imageBytes;
	}
	
	public byte[] buildPNG() {
		return build(ImageFormat.PNG);
	}
	
	public byte[] buildJPG() {
		return build(ImageFormat.JPG);
	}
	
	public ImageBuilder paintAll(Color color) {
		Objects.requireNonNull(color);
		// Each paint call takes its own Graphics2D and disposes it afterwards.
		Graphics2D graphics = bufferedImage.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return this;
	}
	
	public ImageBuilder paintAllBlack() {
		return paintAll(Color.BLACK);
	}
	
	public ImageBuilder paintAllWhite() {
		return paintAll(Color.WHITE);
	}
	
	public ImageBuilder paintRectangle(Rectangle rectangle, Color color) {
		Objects.requireNonNull(rectangle);
		Objects.requireNonNull(color);
		
		int rectX = (int) rectangle.getX();
		int rectY = (int) rectangle.getY();
		int rectWidth = (int) rectangle.getWidth();
		int rectHeight = (int) rectangle.getHeight();
		
		// With width 200, x=40 and a rectangle width of 120 end at 160, which is at most 200 and
		// passes; x=100 with the same width ends at 220 and throws.
		if (rectX < 0 || width <= rectX) {
			throw new IllegalArgumentException("Parameter rectangle.x is out of range (0 to " + (width - 1) + ")");
		}
		if (rectY < 0 || height <= rectY) {
			throw new IllegalArgumentException("Parameter rectangle.y is out of range (0 to " + (height - 1) + ")");
		}
		if (width < rectX + rectWidth) {
			throw new IllegalArgumentException("Parameter rectangle.width is out of range");
		}
		if (height < rectY + rectHeight) {
			throw new IllegalArgumentException("Parameter rectangle.height is out of range");
		}
		
		Graphics2D graphics = bufferedImage.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(rectX, rectY, rectWidth, rectHeight);
		graphics.dispose();
		
		return this;
	}
	
	/**
	 * Draws a 200×100 black image with a 120×80 green rectangle at (40,10), which leaves a black
	 * border 40px wide at the left and right and 10px high at the top and bottom. It then writes
	 * the image to a fixed path and opens it.
	 */
	public static void main(String[] args) throws IOException {

		ImageBuilder imageBuilder = new ImageBuilder(200, 100);
		imageBuilder.paintAllBlack();
		
		int x = 40;
		int y = 10;
		imageBuilder.paintRectangle(new Rectangle(x, y, 120, 80), Color.GREEN);
		byte[] png = imageBuilder.buildPNG();
		
		File file = new File("/Users/someuser/tmp/ImageBuilder_BLACK.png");
		FileHelper.writeFile(file, png);
		FileHelper.open(file);
	}
}
