/*
 * Scales images held as bytes and returns the result as JPEG bytes. The byte-array overload
 * decodes the image, works out one scale factor that keeps the aspect ratio, and passes it to the
 * BufferedImage overload, which draws the scaled image and encodes it.
 */
package com.welderia.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ImageUtils 
{
	/**
	 * Output size is the source size times scale, truncated; for example 400x300 at 0.5 gives
	 * 200x150. A result with zero width or height makes the BufferedImage constructor throw. The
	 * RGB type drops any alpha channel.
	 */
	public static byte[] scale(BufferedImage bsrc, double scale) throws Exception
	{
		// this is the destination width or height, but 1.0 = original size, <1 is shrink-to-fit
		int width = (int) (bsrc.getWidth() * scale);
		int height = (int) (bsrc.getHeight() * scale);

		BufferedImage bdest = new BufferedImage(width, height,  BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bdest.createGraphics();
		AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
		g.drawRenderedImage(bsrc, at); 
		g.dispose();
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(bdest, "JPG", out);
		byte[] scaledDate = out.toByteArray();
		
		out.close();
		
		return scaledDate;
	}
	
	/**
	 * Delegates directly; the thumbnail size is a bounding box, not an exact size.
	 */
	public static byte[] createThumbnail(byte[] data, int thumbnailWidth, int thumbnailHeight) throws Exception
	{
		return scale(data, thumbnailWidth, thumbnailHeight);
	}
	
	/**
	 * Fits the image inside reqWidth by reqHeight while keeping its aspect ratio. If the bytes are
	 * in no format ImageIO can read, read returns null and the call to getWidth fails.
	 */
	public static byte[] scale(byte[] data, int reqWidth, int reqHeight) throws Exception
	{
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		BufferedImage bsrc = ImageIO.read(in);
		
		int width = bsrc.getWidth();
		int height = bsrc.getHeight();
		
		double scale = 1.0;
		
		double xScale = ((double)reqWidth / width);
		double yScale = ((double)reqHeight / height);
		
		// The smaller ratio decides; for example 800x600 into 200x200 gives xScale 0.25 and yScale
		// 0.333, so scale 0.25 and a 200x150 result. A source smaller than the box gets a ratio
		// above 1 and is enlarged.
		scale = (xScale < yScale) ? xScale : yScale; 
		
		int newWidth = 0;
		
		newWidth = (int)(scale * width);
		
		if(newWidth > reqWidth)
		{
			scale = ((double) reqWidth / newWidth);
		}
		
		int newHeight = (int)(scale * height);
		
		if(newHeight > reqHeight)
		{
			scale = ((double) reqHeight / newHeight);
		}
		
		newWidth = (int)(scale * width);
		
		if(newWidth > reqWidth)
		{
			scale = ((double) reqWidth / newWidth);
		}
		
		newHeight = (int)(scale * height);
		
		if(newHeight > reqHeight)
		{
			scale = ((double) reqHeight / newHeight);
		}
		
		byte[] thumbnail = scale(bsrc, scale);
		
		in.close();
		
		return thumbnail;
	}
}
