/*
 * Wraps one mutable BufferedImage, taken as given or decoded from bytes with ImageIO, and resizes
 * or crops it in place. Each operation replaces the wrapped image and returns this, so calls
 * chain, for example cropToRatio, then scaleIntoBorder, then toImageBytes. scaleTo combines the
 * pieces: it scales one side through scaleIntoBorder, which gets its size from Rectangle, and then
 * center-crops the other side to the exact target.
 */
package com.gallabex.util.image;

import com.gallabex.util.exception.ErrorMessageException;
import com.gallabex.util.geom.Rectangle;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.imageio.ImageIO;

public class ImageUtil {
    /**
     * Every scale and crop method replaces this field, so an image fetched earlier through
     * getBufferedImage still shows the state before that step.
     */
    private BufferedImage bufferedImage;

    public ImageUtil(BufferedImage bufferedImage) throws ErrorMessageException{
        Objects.requireNonNull(bufferedImage);
        this.bufferedImage = bufferedImage;
    }

    public ImageUtil(byte[] content) throws ErrorMessageException{
        Objects.requireNonNull(content);
        try {
            InputStream inputStream = new ByteArrayInputStream(content);
            // ImageIO picks a reader from the registered readers by the content of the bytes, not
            // by a given format name.
            bufferedImage = ImageIO.read(inputStream);
        } catch (IOException e) {
            throw new ErrorMessageException("Exception while calculating the size of an image", e);
        }
    }

    public BufferedImage getBufferedImage() {
        return bufferedImage;
    }

    public int getWidth() {
        return bufferedImage.getWidth();
    }

    public int getHeight() {
        return bufferedImage.getHeight();
    }

    public byte[] toImageBytes(ImageFormat targetFormat) throws ErrorMessageException {
        try {
            // 4096 is only the starting capacity; the stream grows as the writer adds bytes.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);
            // The enum constant name is passed as the ImageIO format name, so it must match a
            // registered writer. write returns false when no writer takes this image, e.g. one
            // with alpha as JPG or BMP.
            if (!ImageIO.write(bufferedImage, targetFormat.name(), outputStream)) {
                throw new ErrorMessageException("No " + targetFormat + " writer for this image");
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new ErrorMessageException("Exception while scaling an image", e);
        }
    }

    /**
     * getScaledInstance with SCALE_SMOOTH does the resampling, and drawing the result onto a new
     * image turns it back into a BufferedImage. The size is used exactly as given, so the aspect
     * ratio changes unless the caller keeps it.
     */
    public ImageUtil scale(int targetWidth, int targetHeight) {
        int hints = Image.SCALE_SMOOTH;
        Image scaledImage = bufferedImage.getScaledInstance(targetWidth, targetHeight, hints);

        // TYPE_INT_RGB has no alpha channel, so transparency in the source is lost at this step.
        BufferedImage scaledBufferedImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
        scaledBufferedImage.createGraphics().drawImage(scaledImage, 0, 0, null);

        bufferedImage = scaledBufferedImage;
        return this;
    }

    /**
     * This uses bilinear scaling
     */
    public ImageUtil scaleWithAffineTransform(int targetWidth, int targetHeight) {
        int sourceWidth = bufferedImage.getWidth();
        int sourceHeight = bufferedImage.getHeight();
        // Each axis gets its own factor; for example, 200x100 to 100x25 gives scaleX 0.5 and
        // scaleY 0.25. The double cast keeps the division from truncating to zero.
        double scaleX = (double) targetWidth/sourceWidth;
        double scaleY = (double) targetHeight/sourceHeight;

        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
        AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BILINEAR);

        // The destination uses the source color model and a raster compatible with it at the
        // target size, so, unlike scale, the image type and alpha are kept.
        BufferedImage scaledBufferedImage = bilinearScaleOp.filter(
                bufferedImage,
                new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster().createCompatibleWritableRaster(targetWidth, targetHeight), bufferedImage.isAlphaPremultiplied(), null)
        );

        bufferedImage = scaledBufferedImage;
        return this;
    }

    /**
     * Gets the fitting size from Rectangle.scaleIntoBorder, rounds both lengths to ints and passes
     * them to scale, so the result is TYPE_INT_RGB.
     */
    public ImageUtil scaleIntoBorder(int maxWidth, int maxHeight) {
        int sourceWidth = getWidth();
        int sourceHeight = getHeight();
        
        Rectangle targetFrameRectangle = new Rectangle(maxWidth, maxHeight);
        Rectangle imageRectangle = new Rectangle(sourceWidth, sourceHeight);
        imageRectangle.scaleIntoBorder(targetFrameRectangle);
        
        int targetWidth = (int) Math.round(imageRectangle.getWidth().getLength());
        int targetHeight = (int) Math.round(imageRectangle.getHeight().getLength());
        scale(targetWidth, targetHeight);
        
        return this;
    }

    /**
     * Center-crops to the width:height ratio without scaling, so one side keeps its full length.
     */
    public ImageUtil cropToRatio(int width, int height) {
        double targetRatio = (double) width / height;
        int sourceWidth = getWidth();
        int sourceHeight = getHeight();
        double sourceRatio = (double) sourceWidth / sourceHeight;

        int x = 0;
        int y = 0;
        int newWidth = sourceWidth;
        int newHeight = sourceHeight;
        // The source is too wide, so it keeps its full height and loses width: 400x200 cropped to
        // 1:1 gives ratio 2 > 1, newWidth round(1*200)=200 and x=(400-200)/2=100.
        if (sourceRatio > targetRatio) {
            newWidth = (int) Math.round(targetRatio * sourceHeight);
            x = (sourceWidth - newWidth) / 2;
        } else if (sourceRatio < targetRatio) {
            // The source is too tall, so it keeps its full width: 200x400 cropped to 1:1 gives
            // newHeight 200 and y=100. With equal ratios neither branch runs, and the subimage
            // covers the whole image.
            newHeight = (int) Math.round(sourceWidth / targetRatio);
            y = (sourceHeight - newHeight) / 2;
        }
        // getSubimage shares pixel data with the image it came from and does not copy it.
        bufferedImage = bufferedImage.getSubimage(x, y, newWidth, newHeight);

        return this;
    }

    public ImageUtil scaleTo(int targetWidth, int targetHeight) {
        int sourceWidth = getWidth();
        int sourceHeight = getHeight();
        // These measure how far each side is from its target and decide which side gets scaled.
        // For 800x600 to 400x400, widthDifference=|1-2|=1 and heightDifference=|1-1.5|=0.5.
        double widthDifference = Math.abs(1 - (double) sourceWidth / targetWidth);
        double heightDifference = Math.abs(1 - (double) sourceHeight / targetHeight);

        if (sourceWidth != targetWidth || sourceHeight != targetHeight) {
            // Both sides are at or above their targets. In the 800x600 example, widthDifference is
            // not below heightDifference, so the HEIGHT branch runs: it calls scaleIntoBorder(800,
            // 400) and then centers the width crop.
            if (sourceWidth >= targetWidth && sourceHeight >= targetHeight) {
                if (widthDifference < heightDifference) {
                    // Priority: WIDTH
                    if (sourceWidth != targetWidth) {
                        scaleIntoBorder(targetWidth, sourceHeight);
                    }
                    // Crop HEIGHT
                    int x = 0;
                    int y = (getHeight() - targetHeight) / 2;
                    if (getWidth() != targetWidth || getHeight() != targetHeight) { // Crop only if there is something to cut off
                        bufferedImage = bufferedImage.getSubimage(x, y, targetWidth, targetHeight);
                    }
                } else {
                    // Priority: HEIGHT
                    if (sourceHeight != targetHeight) {
                        scaleIntoBorder(sourceWidth, targetHeight);
                    }
                    // Crop WIDTH
                    int x = (getWidth() - targetWidth) / 2;
                    int y = 0;
                    if (getWidth() != targetWidth || getHeight() != targetHeight) { // Crop only if there is something to cut off
                        bufferedImage = bufferedImage.getSubimage(x, y, targetWidth, targetHeight);
                    }
                }
            } else  {
                // At least one side is below its target. If only the height is short, or both are
                // short and the width is closer to its target, the height is scaled. For example,
                // 100x50 to 200x200 gives 0.5 < 0.75, so HEIGHT runs.
                if (sourceHeight < targetHeight && sourceWidth >= targetWidth ||
                    sourceHeight < targetHeight && sourceWidth < targetWidth && widthDifference < heightDifference) {
                    // Priority: HEIGHT
                    if (sourceHeight != targetHeight) {
                        // Integer.MAX_VALUE leaves the width unbounded, so only targetHeight
                        // limits the scaling.
                        scaleIntoBorder(Integer.MAX_VALUE, targetHeight);
                    }
                    // Crop WIDTH
                    int x = (getWidth() - targetWidth) / 2;
                    int y = 0;
                    if (getWidth() != targetWidth || getHeight() != targetHeight) { // Crop only if there is something to cut off
                        bufferedImage = bufferedImage.getSubimage(x, y, targetWidth, targetHeight);
                    }
                } else  {
                    // Priority: WIDTH
                    if (sourceWidth != targetWidth) {
                        // Integer.MAX_VALUE leaves the height unbounded, so only targetWidth
                        // limits the scaling.
                        scaleIntoBorder(targetWidth, Integer.MAX_VALUE);
                    }
                    // Crop HEIGHT
                    int x = 0;
                    int y = (getHeight() - targetHeight) / 2;
                    if (getWidth() != targetWidth || getHeight() != targetHeight) { // Crop only if there is something to cut off
                        bufferedImage = bufferedImage.getSubimage(x, y, targetWidth, targetHeight);
                    }
                }
            }
        }
        return this;
    }

}
