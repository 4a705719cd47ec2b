package com.gallabex.util.geom;

import java.io.Serializable;

/**
 * A rectangle given by its width and height, both as Distance in the same unit.
 */
public class Rectangle implements Serializable {

	private static final long serialVersionUID = 1L;

	private Distance width;
	private Distance height;

	/**
	 * Creates a rectangle whose width and height are measured in the default unit of Distance
	 * (DistanceUnit.mm).
	 * 
	 * @param width
	 * @param height
	 */
	public Rectangle(double width, double height) {
		this.width = new Distance(width, DistanceUnit.mm);
		this.height = new Distance(height, DistanceUnit.mm);
	}

	public Distance getWidth() {
		return width;
	}

	public Distance getHeight() {
		return height;
	}

	/**
	 * Resizes this rectangle in place, keeping its proportions, so that it fits exactly into the
	 * given border: one side matches the border and the other is not larger than the border.
	 * The rectangle grows as well as it shrinks, e.g. 800x600 into 200x200 gives 200x150 and
	 * 100x50 into 400x400 gives 400x200.
	 * 
	 * @param border the frame to fit into
	 */
	public void scaleIntoBorder(Rectangle border) {
		DistanceUnit unit = width.getUnit();
		double borderWidth = border.getWidth().convertUnit(unit).getLength();
		double borderHeight = border.getHeight().convertUnit(unit).getLength();

		// The side that needs the smaller factor limits the fit.
		double factor = Math.min(borderWidth / width.getLength(), borderHeight / height.getLength());

		width = new Distance(width.getLength() * factor, unit);
		height = new Distance(height.getLength() * factor, unit);
	}
}
