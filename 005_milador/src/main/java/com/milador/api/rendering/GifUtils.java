package com.milador.api.rendering;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * GIF encoding and color reduction, on the JDK's ImageIO and PngUtils' quantizer (they stand in
 * for the native gifutils library the class was written for).
 */
public class GifUtils 
{
	private GifUtils() {}

	/**
	 * Creates a gif encoded byte representation.
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 * @param imageData
	 * @param paletteData
	 * @param bitsPerPixel
	 * @return the gif encoded representation.
	 */
	private static byte[] encode(int imageWidth, int imageHeight, byte[] imageData, byte[] paletteData, int bitsPerPixel) throws java.io.IOException {
		IndexColorModel icm = new IndexColorModel(bitsPerPixel, paletteData.length / 3, paletteData, 0, false);
		WritableRaster raster = icm.createCompatibleWritableRaster(imageWidth, imageHeight);
		raster.setDataElements(0, 0, imageWidth, imageHeight, imageData);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new BufferedImage(icm, raster, false, null), "gif", out);
		return out.toByteArray();
	}
	
	/**
	 * Reduces the number of colors in a pixel-array.
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 * @param imageData, the image data, assumed to be 3-bytes per pixel
	 * @param palette, the palette to use when quantize, assumed to be 3-bytes per color
	 * @param numColors, the number of colors to quantize and dither, must be in range 16 to 256
	 * @param outData, optional parameter for the output
	 * @return The quantized, dithered, and paletted data
	 */
	private static byte[] quantizeAndDither(int imageWidth, int imageHeight, byte[] imageData, byte[] palette, int numColors, byte[] outData) {
		BufferedImage indexed = PngUtils.quantize(imageWidth, imageHeight, imageData, palette, numColors);
		indexed.getRaster().getDataElements(0, 0, imageWidth, imageHeight, outData);
		IndexColorModel icm = (IndexColorModel) indexed.getColorModel();
		byte[] table = new byte[3 * icm.getMapSize()];
		for (int i = 0; i < icm.getMapSize(); i++) {
			table[3 * i] = (byte) icm.getRed(i);
			table[3 * i + 1] = (byte) icm.getGreen(i);
			table[3 * i + 2] = (byte) icm.getBlue(i);
		}
		return table;
	}

	/**
	 * Quantizes the colors in a pixel-array, then makes gif encoding
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 * @param imageData, the image data, assumed to be 3-bytes per pixel
	 * @param palette, the palette to use when quantize, assumed to be 3-bytes per color
	 * @param numColors, the number of colors to quantize and dither, must be in range 16 to 256
	 */
	private static byte[] quantizeDitherAndEncode(int imageWidth, int imageHeight, byte[] imageData, byte [] palette, int numColors) throws java.io.IOException {
		byte[] indices = new byte[imageWidth * imageHeight];
		byte[] table = quantizeAndDither(imageWidth, imageHeight, imageData, palette, numColors, indices);
		return encode(imageWidth, imageHeight, indices, table, 8);
	}
	
	
	/**
	 * Creates a gif encoded byte representation.
	 * 
	 * @param image the palettised input image
	 */
	public static byte[] encode(BufferedImage image) throws Exception {
		// Only 8-bit indexed images are accepted, because the pixel bytes are passed straight to
		// the encoder as palette indices.
		if (image.getType() != BufferedImage.TYPE_BYTE_INDEXED) {
			throw new Exception("can't GIF-encode BufferedImage of type " + image.getType());
		}
		
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		byte[] imageData = PngUtils.getRawBytePixels(image.getRaster(), imageWidth, imageHeight);
		// Expects one byte per pixel. For example, a 100x50 image must give 5000 bytes.
		if (imageData == null || imageData.length != imageWidth * imageHeight) {
			throw new Exception("could not get bytes from image");
		}

		IndexColorModel icm = (IndexColorModel) image.getColorModel();
		// The palette is flattened to 3 bytes per entry in RGB order, and alpha is dropped. A
		// 256-entry map gives 768 bytes.
		byte[] paletteData = new byte[3 * icm.getMapSize()];
		int[] rgbs = new int[icm.getMapSize()];
		icm.getRGBs(rgbs);
		
		int k = 0;
		for (int i = 0; i < rgbs.length; i++) {
			// getRGBs packs pixels as ARGB, so bits 16–23 hold red, 8–15 green and 0–7 blue.
			paletteData[k++] = (byte) ((rgbs[i] >> 16) & 0xFF);
			paletteData[k++] = (byte) ((rgbs[i] >> 8) & 0xFF);
			paletteData[k++] = (byte) ((rgbs[i] >> 0) & 0xFF);
		}
		// 8 bits per pixel matches the one-byte indices checked above.
		return encode(imageWidth, imageHeight, imageData, paletteData, 8);
	}
	
	/**
	 * Reduces the number of colors in the supplied image.
	 * 
	 * @param image the image to process, which must have been created by PngUtils.
	 * @param numColors the number of colors to quantize and dither, must be in range 16 to 256
	 * @param colors optional parameter supporting of a set of specific colors to use
	 * @return quantized image
	 */
	public static BufferedImage quantizeAndDither(BufferedImage image, int numColors, Color[] colors) throws Exception {
		// The native quantizer only accepts between 16 and 256 colors. The check keeps it from
		// being called with anything outside that range.
		if (numColors < 16 || numColors > 256) {
			throw new Exception("can't handle numColors " + numColors + ", must be between 16 and 256");			
		}
		if (!PngUtils.isDirectCreatedByPngUtils(image)) {
			throw new Exception("can't handle BufferedImage type " + image.getType());
		}
		
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		byte[] imageData = PngUtils.getRawBytePixels(image.getRaster(), imageWidth, imageHeight);
		// Expects 3 bytes per pixel here. For example, a 100x50 image must give 15000 bytes.
		if (imageData == null || imageData.length != imageWidth * imageHeight * 3) {
			throw new Exception("could not get bytes from image");
		}

		// The palette stays null when no colors are given, so the native code chooses the colors
		// itself.
		byte[] palette = null;
		if (colors != null && colors.length > 0) {
			palette = new byte[colors.length * 3];
			int k = 0;
			for (int i = 0; i < colors.length; i++) {
				// Values from 128 to 255 become negative Java bytes. Only the low 8 bits matter to
				// the native side.
				palette[k++] = (byte) colors[i].getRed();
				palette[k++] = (byte) colors[i].getGreen();
				palette[k++] = (byte) colors[i].getBlue();
			}
		}

		// One index byte per pixel, filled by the native call. The returned color table holds 3
		// bytes per entry.
		byte[] outData = new byte[imageWidth * imageHeight];
		
		byte[] colorTable = quantizeAndDither(imageWidth, imageHeight, imageData, palette, numColors, outData);
		// The table's length divided by 3 is the palette size, and the model has no alpha. The
		// output raster wraps outData directly with a 0xFF mask, one sample per byte.
		IndexColorModel icm = new IndexColorModel(8, colorTable.length / 3, colorTable, 0, false, 0xFFFFFFFF); 
		WritableRaster irs = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, imageWidth, imageHeight, new int[] {0xFF}), new DataBufferByte(outData, outData.length), new Point());
		BufferedImage outImage = new BufferedImage(icm, irs, false, null);

		return outImage;
	}

	/**
	 * Reduces the number of colors in the supplied image and encodes it.
	 * 
	 * @param image the image to process, which must have been created by PngUtils.
	 * @param numColors the number of colors to quantize and dither, must be in range 16 to 256
	 * @param colors optional parameter supporting of a set of specific colors to use
	 * @return quantized and gif-encoded image
	 */
	public static byte[] quantizeDitherAndEncode(BufferedImage image, int numColors, Color[] colors) throws Exception {
		// The same checks as quantizeAndDither apply, but quantizing and GIF encoding happen in a
		// single native call, so no intermediate image is built.
		if (numColors < 16 || numColors > 256) {
			throw new Exception("can't handle numColors " + numColors + ", must be between 16 and 256");			
		}
		if (!PngUtils.isDirectCreatedByPngUtils(image)) {
			throw new Exception("can't handle BufferedImage type " + image.getType());
		}
		
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		byte[] imageData = PngUtils.getRawBytePixels(image.getRaster(), imageWidth, imageHeight);
		if (imageData == null || imageData.length != imageWidth * imageHeight * 3) {
			throw new Exception("could not get bytes from image");
		}

		byte[] palette = null;
		if (colors != null && colors.length > 0) {
			palette = new byte[colors.length * 3];
			int k = 0;
			for (int i = 0; i < colors.length; i++) {
				palette[k++] = (byte) colors[i].getRed();
				palette[k++] = (byte) colors[i].getGreen();
				palette[k++] = (byte) colors[i].getBlue();
			}
		}

		byte[] outData = quantizeDitherAndEncode(imageWidth, imageHeight, imageData, palette, numColors);
		
		return outData;
	}

}
