package com.milador.api.rendering;

import java.awt.Color;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/*
 * This class is useful for working with PNG-images, on the JDK's ImageIO (it stands in for the
 * native pngutils library the class was written for).
 * Both decode (PNG->image) and encode (image->PNG) are supported.
 * 
 * <p>This class can also do quantization and dithering of RGB data
 * before generating a PNG, so that an indexed color PNG (color type 3)
 * is produced instead of an RGB one (color type 2).
 *
 * @see #decode(File)
 * @see #decode(InputStream)
 * @see #decode(byte[])
 * @see #encode(BufferedImage)
 * @see #encode(BufferedImage, OutputStream)
 * 
 */
public class PngUtils {
	
    private static Object lock = new Object();
	private static ComponentColorModel gComponentColorModel =
	    null;

	// indices into the decoded info array
	private static final int CHANNEL_DEPTH=0;
	private static final int COLOR_TYPE=1;
	private static final int INTERLACE_TYPE=2;
	private static final int WIDTH=3;
	private static final int HEIGHT=4;
	private static final int PALETTE_SIZE=5;
	
	// indices into the decoded data arrays
	private static final int IMAGE_DATA=0;
	private static final int PALETTE_DATA=1;

	private static final int PNG_COLOR_MASK_PALETTE=1;
	private static final int PNG_COLOR_MASK_COLOR=2;
	private static final int PNG_COLOR_MASK_ALPHA=4;
	
	// the color types as defined in the PNG spec
	private static final int PNG_COLOR_TYPE_GRAY=0;
	private static final int PNG_COLOR_TYPE_PALETTE=( PNG_COLOR_MASK_COLOR	| PNG_COLOR_MASK_PALETTE);
	private static final int PNG_COLOR_TYPE_RGB=(PNG_COLOR_MASK_COLOR);
	private static final int PNG_COLOR_TYPE_RGB_ALPHA=(PNG_COLOR_MASK_COLOR	| PNG_COLOR_MASK_ALPHA);
	private static final int PNG_COLOR_TYPE_GRAY_ALPHA=(PNG_COLOR_MASK_ALPHA);
	

	private static final ColorSpace gRGB = ColorSpace.getInstance( ColorSpace.CS_sRGB);
    private static boolean gHasPngUtils=true;
	
	// can't instantiate
	private PngUtils(){
		// nothing needed
	}
	
	/**
	 * Decodes PNG bytes: fills pngInfo (depth 8, color type, size, palette size) and
	 * imageData[IMAGE_DATA] (one palette index, or three RGB bytes, per pixel) and, for a
	 * palette of at most 256 colors, imageData[PALETTE_DATA] (three RGB bytes per color).
	 */
	private static int decode(byte rawBytes[], Object imageData[], int pngInfo[]) throws Exception {
		BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(rawBytes));
		if (img == null) throw new Exception("not a PNG image");
		int w = img.getWidth();
		int h = img.getHeight();
		pngInfo[CHANNEL_DEPTH] = 8;
		pngInfo[WIDTH] = w;
		pngInfo[HEIGHT] = h;
		if (img.getColorModel() instanceof IndexColorModel && ((IndexColorModel) img.getColorModel()).getMapSize() <= 256) {
			IndexColorModel cm = (IndexColorModel) img.getColorModel();
			byte[] palette = new byte[3 * cm.getMapSize()];
			for (int i = 0; i < cm.getMapSize(); i++) {
				palette[3 * i] = (byte) cm.getRed(i);
				palette[3 * i + 1] = (byte) cm.getGreen(i);
				palette[3 * i + 2] = (byte) cm.getBlue(i);
			}
			byte[] pixels = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = (byte) img.getRaster().getSample(x, y, 0);
			pngInfo[COLOR_TYPE] = PNG_COLOR_TYPE_PALETTE;
			pngInfo[PALETTE_SIZE] = cm.getMapSize();
			imageData[IMAGE_DATA] = pixels;
			imageData[PALETTE_DATA] = palette;
		} else {
			byte[] pixels = new byte[3 * w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int rgb = img.getRGB(x, y);
					int i = 3 * (y * w + x);
					pixels[i] = (byte) (rgb >> 16);
					pixels[i + 1] = (byte) (rgb >> 8);
					pixels[i + 2] = (byte) rgb;
				}
			pngInfo[COLOR_TYPE] = PNG_COLOR_TYPE_RGB;
			imageData[IMAGE_DATA] = pixels;
		}
		return 0;
	}

	static byte[] toByteArray( InputStream is ) throws IOException
	{
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		// 64 KiB chunks; the whole stream is buffered in memory before decoding.
		byte[] buffer = new byte[65536];
		int n=0;
		// A read of 0 also ends the loop, so a stream that returns 0 before its end is truncated.
		while( (n=is.read(buffer)) > 0 )
			temp.write(buffer, 0, n );
		return temp.toByteArray();
	}
	
	static byte[] toByteArray( File file ) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try {
			return toByteArray( in );
		} finally {
			in.close();
		}
	}
	
	/**
	 * Creates a BufferedImage from a PNG representation in a byte array
	 * @param input the raw bytes of the PNG representation
	 * @return a BufferedImage
	 * @throws Exception e.g. if could not decode PNG bytes
	 */
	public static BufferedImage decode(byte input[]) throws Exception
	{
		checkPngUtils();
		// Both arrays are filled by the native decoder; only the first six info slots and the
		// first two data slots are read here.
		int[] imageInfo = new int[10];
		byte[][] imageData = new byte[10][];

		decode( input, imageData, imageInfo);
		
		int colorType = imageInfo[COLOR_TYPE];
		int channelDepth = imageInfo[CHANNEL_DEPTH];
		int paletteSize = imageInfo[PALETTE_SIZE];
		int width = imageInfo[WIDTH];
		int height = imageInfo[HEIGHT];
		// Only 8-bit channels are accepted; 1, 2, 4 and 16-bit PNGs are rejected even when
		// paletted.
		if (channelDepth != 8)
		{
			throw new Exception("can't handle channelDepth "+channelDepth);
		}
		// The image wraps the decoded array directly, so pixels are not copied.
		DataBufferByte db = new DataBufferByte( imageData[IMAGE_DATA], imageData[IMAGE_DATA].length);
		if (colorType == PNG_COLOR_TYPE_PALETTE)
		{
			return decodeIndexed(channelDepth, paletteSize, imageData[PALETTE_DATA],db,  width, height );
		} else if (colorType == PNG_COLOR_TYPE_RGB)
		{
			return decodeDirect(db,  width, height);
		} else if (colorType == PNG_COLOR_TYPE_GRAY)
		{
			// decode gray images as indexed, using an inverted gray palette
			int numberOfColors = 256;
			// Three bytes per entry in red, green, blue order, as IndexColorModel expects from a
			// packed table with no alpha.
			byte[] palette = new byte[3*numberOfColors];
			for (int loop=0; loop<numberOfColors; loop++)
			{
				int index = 3*loop;
				// Inverted ramp: sample 0 maps to white (255) and sample 255 to black, so stored
				// gray values come out reversed in the image.
				byte gray = (byte)(255-loop);
				palette[2+index] = gray;
				palette[1+index] = gray;	
				palette[index] = gray;
			}
			return decodeIndexed(channelDepth, numberOfColors, palette,db,  width, height );
		} else {
			throw new Exception("can't handle colorType "+colorType);			
		}	
	}

	private static BufferedImage decodeIndexed(int bitDepth, int paletteSize, byte colorTable[], DataBufferByte img, int width, int height) throws Exception
	{
		// Alpha is off and the transparent index is -1, so palette transparency in the PNG is
		// dropped.
		IndexColorModel colorModel = new IndexColorModel(bitDepth, paletteSize, colorTable, 0, false, -1);
		int[] bandMasks = new int[1];
		// Checked after the color model is already built, so an oversized palette may fail in the
		// IndexColorModel constructor first.
		if (paletteSize > 256) throw new Exception("can't handle numColors "+paletteSize);
		// One 8-bit band: each byte is a palette index, which requires channel depth 8 as enforced
		// by decode.
		bandMasks[0] = 0xff;
		SampleModel sampleModel= new SinglePixelPackedSampleModel(
		     DataBuffer.TYPE_BYTE, width, height, bandMasks);
		WritableRaster raster = Raster.createWritableRaster( sampleModel, img, new Point(0,0));
		return new BufferedImage( colorModel, raster, false, null );
	}

	private static ComponentColorModel getDirectColorModel() {
		// The check runs outside the lock and the lock does not re-check, so two threads can each
		// build a model; the models are equal, which is what isDirectCreatedByPngUtils compares
		// with equals.
		if (gComponentColorModel == null) {
			synchronized (lock) {
				int[] bitDepth = new int[3];
				bitDepth[0] = 8;
				bitDepth[1] = 8;
				bitDepth[2] = 8;
				gComponentColorModel = new ComponentColorModel( gRGB, bitDepth, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);		    	
			}
		}
		return gComponentColorModel;
	}

	static BufferedImage decodeDirect(DataBuffer img, int width, int height)
	{
		int[] bandOffsets = new int[3];
		bandOffsets[0] = 0;
		bandOffsets[1] = 1;
		bandOffsets[2] = 2;
		// Three bytes per pixel, rows packed with no padding: a 10 pixel wide row spans 30 bytes.
		// isDirectCreatedByPngUtils tests for exactly this layout.
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width,
				 height,
				 3, width*3,
				 bandOffsets);
		WritableRaster wr = Raster.createWritableRaster( sm, img, new Point(0,0));
		return new BufferedImage(getDirectColorModel(), wr, false, null );
	}

	/**
	 * Create a BufferedImage from a File containing a PNG representation
	 * @param file containing a PNG representation
	 * @return a BufferedImage
	 * @throws Exception e.g. if could not decode corresponding PNG
	 */
	public static BufferedImage decode(File file) throws Exception 
	{
		return decode( toByteArray(file) );
	}

	/**
	 * Creates a BufferedImage from an InputStream of a PNG representation
	 * @param is input stream of a PNG representation
	 * @return a BufferedImage
	 * @throws Exception e.g. if could not decode corresponding PNG
	 */
	public static BufferedImage decode( InputStream is ) throws Exception
	{
		return decode( toByteArray(is) );
	}

	// what the pngutils library did, on ImageIO
	private static byte[] write(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(img, "png", out)) throw new Exception("no PNG writer for the image");
		return out.toByteArray();
	}

	/** One RGB int per pixel. */
	private static byte[] encode ( int inputImageWidth, int inputImageHeight, int inputImageData[]) throws Exception {
		BufferedImage img = new BufferedImage(inputImageWidth, inputImageHeight, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, inputImageWidth, inputImageHeight, inputImageData, 0, inputImageWidth);
		return write(img);
	}

	/** Three RGB bytes per pixel, as decodeDirect lays them out. */
	private static byte[] encode ( int inputImageWidth, int inputImageHeight, byte inputImageData[]) throws Exception {
		return write(decodeDirect(new DataBufferByte(inputImageData, inputImageData.length), inputImageWidth, inputImageHeight));
	}

	/**
	 * Maps the RGB pixels onto a palette of the given colors, filled up with an even spread of
	 * colors, with Java 2D's dithering, and encodes the indexed image.
	 */
	private static byte[] quantizeDitherAndEncode (int inputImageWidth, int inputImageHeight, byte inputBgrImageData[], byte paletteEntrys[], int numberOfPaletteEntrys) throws Exception {
		return write(quantize(inputImageWidth, inputImageHeight, inputBgrImageData, paletteEntrys, numberOfPaletteEntrys));
	}

	/**
	 * @param rgb three bytes per pixel, as decodeDirect lays them out.
	 * @param colors colors the palette starts with (three bytes each), or null.
	 * @return the pixels mapped onto a palette of at most numberOfColors colors: the given ones,
	 *         then an even spread of colors.
	 */
	static BufferedImage quantize(int width, int height, byte rgb[], byte colors[], int numberOfColors) {
		byte[] palette = new byte[3 * numberOfColors];
		int given = colors == null ? 0 : Math.min(colors.length / 3, numberOfColors);
		if (given > 0) System.arraycopy(colors, 0, palette, 0, 3 * given);
		int levels = (int) Math.floor(Math.cbrt(numberOfColors - given));
		int n = given;
		for (int r = 0; r < levels; r++)
			for (int g = 0; g < levels; g++)
				for (int b = 0; b < levels; b++) {
					palette[3 * n] = (byte) (levels == 1 ? 0 : 255 * r / (levels - 1));
					palette[3 * n + 1] = (byte) (levels == 1 ? 0 : 255 * g / (levels - 1));
					palette[3 * n + 2] = (byte) (levels == 1 ? 0 : 255 * b / (levels - 1));
					n++;
				}
		IndexColorModel cm = new IndexColorModel(8, n, palette, 0, false);
		BufferedImage indexed = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, cm);
		java.awt.Graphics2D g = indexed.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_DITHERING, java.awt.RenderingHints.VALUE_DITHER_ENABLE);
		g.drawImage(decodeDirect(new DataBufferByte(rgb, rgb.length), width, height), 0, 0, null);
		g.dispose();
		return indexed;
	}

	/** One palette index per pixel; the palette as RGB ints. */
	private static byte[] encode ( int inputImageWidth, int inputImageHeight, byte inputImageData[], int paletteEntrys[]) throws Exception {
		IndexColorModel cm = new IndexColorModel(8, paletteEntrys.length, paletteEntrys, 0, false, -1, DataBuffer.TYPE_BYTE);
		WritableRaster raster = cm.createCompatibleWritableRaster(inputImageWidth, inputImageHeight);
		raster.setDataElements(0, 0, inputImageWidth, inputImageHeight, inputImageData);
		return write(new BufferedImage(cm, raster, false, null));
	}
	
	public static void checkPngUtils() throws UnsatisfiedLinkError {
        // Thrown at call time rather than class loading, so the class can load and be probed
        // without the native library.
        if (!gHasPngUtils) throw new UnsatisfiedLinkError("no pngutils in java.library.Path");
    }
	/**
	 * Get the raw bytes in raster as a byte array, e.g. for use by this class encode methods.
	 * As far as possible returns the bytes in the raster underlying datastructure
	 * @param raster pixel raster from BufferedImage.getRaster()
	 * @param width of image the raster refers to
	 * @param height of image the raster refers to
	 * @return the bytes in the raster in a byte array,
	 * e.g. for use by the encode methods in this class.
	 */
	public static byte[] getRawBytePixels(WritableRaster raster, int width, int height)
	{    	
	    byte[] imgData;
		// The cast assumes a byte data buffer; an image backed by ints or shorts fails here with a
		// ClassCastException rather than returning null.
		if (((DataBufferByte) raster.getDataBuffer()).getNumBanks() == 1)
    	{
    		imgData = ((DataBufferByte) raster.getDataBuffer()).getData();
    	} else {
    		imgData = (byte[])raster.getDataElements(0, 0, width, height, null);
    	}
	    return imgData;
	}
	
	/**
	 * Get the raw bytes of img as a byte array, e.g. for use by this class encode methods.
	 * As far as possible returns the bytes in the image underlying datastructure
	 * i.e. not a copy of the underlying bytes
	 * @param img image whose pixel bytes are returned
	 * @return the bytes of img contained in a byte array,
	 * for use by the encode methods in this class.
	 */
	public static byte[] getRawBytePixels(BufferedImage img)
	{
		return getRawBytePixels(img.getRaster(), img.getWidth(), img.getHeight());
	}
	private static  byte[] encodeIndexed(BufferedImage img) throws Exception
	{
		int width = img.getWidth();
		int height = img.getHeight();
		byte[] imgData = getRawBytePixels(img.getRaster(), width, height );
		if (imgData == null) throw new Exception("could not get bytes from image");
		IndexColorModel colorModel = (IndexColorModel)img.getColorModel();
		// get the colors as ints
		int[] intArray = new int[colorModel.getMapSize()];
		// The whole map is passed, including any alpha in each int, even where pixels use fewer
		// entries.
		colorModel.getRGBs(intArray);
		return encode( width, height, imgData, intArray );
	}
	private static  byte[] encodeDirect(BufferedImage img) throws Exception
	{

		int width = img.getWidth(null);
		int height = img.getHeight(null);
		// For TYPE_INT_RGB this yields one int per pixel; the cast fails for images whose transfer
		// type is not int.
		int[] intArray = (int[])img.getRaster().getDataElements( 0, 0, width, height, null);
		if (intArray == null) throw new Exception("could not get bytes from image");
		return encode( width, height, intArray );
	}
	private static byte[] encodeCustom(BufferedImage img) throws Exception
	{
		int width = img.getWidth();
		int height = img.getHeight();
		byte[] imgData = getRawBytePixels(img.getRaster(), width, height );
		if (imgData == null) throw new Exception("could not get bytes from image");
		return encode( width, height, imgData );
	}

	/**
	 * Can img be encoded simply and efficiently by pngutils due to the way it was created
	 * - i.e. does it have the color model and pixel layout produced by decodeDirect
	 * @param img to test
	 * @return true if img can be encoded simply and efficiently by pngutils due to 
	 * the way it was created, otherwise false.
	 */
	public static boolean isDirectCreatedByPngUtils( BufferedImage img )
	{

		ColorModel colorModel = img.getColorModel();
		if (!(colorModel instanceof ComponentColorModel)) return false;
        // Compared with equals rather than identity, so any opaque 8-bit-per-channel sRGB byte
        // model matches, not only the instance made here.
        if (!((ComponentColorModel)colorModel).equals(PngUtils.getDirectColorModel())) return false;
        Raster raster = img.getRaster();
		SampleModel sampleModel = raster.getSampleModel();

		if (!(sampleModel instanceof PixelInterleavedSampleModel)) {
			return false;
		} else {
			// it's the sampleModel / raster that determines how things work.
			PixelInterleavedSampleModel pixelInterleavedSampleModel = (PixelInterleavedSampleModel)sampleModel;
		    if (pixelInterleavedSampleModel.getDataType() != DataBuffer.TYPE_BYTE) {
		        return false;
		    }
			// check for use of all 3 bytes in each pixel
			if (pixelInterleavedSampleModel.getPixelStride() != 3) return false;
			// check no additional padding between rows
			if (pixelInterleavedSampleModel.getScanlineStride() != 3*pixelInterleavedSampleModel.getWidth()) return false;
			// look at band offsets as well
			int[] bandOffsets = pixelInterleavedSampleModel.getBandOffsets();
			if (bandOffsets == null) return false;
			if (bandOffsets.length != 3) return false;
			for (int loop=0; loop < 3; loop++)
			{
		    	// Offsets must be 0, 1, 2 so channels sit in the order the native encoder reads
		    	// them.
		    	if (bandOffsets[loop] != loop) return false;
			}
	        return true;        
		}
	}

	/**
	 * Create and return a PNG representation of img as a byte array
	 * @param img to be encoded
	 * @return a byte array containing a PNG representation of img
	 * 
	 * @throws Exception e.g. if could not encode 
	 */
	public static  byte[] encode(BufferedImage img) throws Exception
	{
		checkPngUtils();
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		Raster pixelRaster = img.getRaster();
		// choose the encoding by the image type / layout
		if (img.getType() == BufferedImage.TYPE_BYTE_INDEXED)
		{
			return encodeIndexed(img);
		} else if (img.getType() == BufferedImage.TYPE_INT_RGB)
		{
			return encodeDirect(img);
		} else if (isDirectCreatedByPngUtils(img) )
		{
			return encodeCustom(img);
		}
		throw new Exception("can't handle BufferedImage of type "+img.getType());
	}

	/**
	 * Write a PNG representation of img into outputStream
	 * @param img to be encoded
	 * @param outputStream to be written to
	 * @throws Exception e.g. if could not encode / write PNG
	 */
	public static void encode(BufferedImage img, OutputStream outputStream) throws Exception
	{
		outputStream.write(encode(img));
	}
	
	/**
	 * Convert img into a byte array containing a PNG representation with an indexed color table
	 * using the native quantizeDitherAndEncode
	 * @param img to be encoded
	 * @param numberOfColorsInPalette to use in the output PNG.
	 * Must currently be in the range 16-256 inclusive 
	 * @param colors to use to the color table of the PNG.
	 * can be null or empty (i.e. length 0), in which case no colors are passed to the native encoder
	 * @return a byte array containing a PNG representation of img with an indexed color table.
	 * @throws Exception e.g. if could not encode, or BufferedImage was not created as expected 
	 * e.g. by decodeDirect.
	 */
	public static byte[] quantizeDitherAndEncode(BufferedImage img, int numberOfColorsInPalette, Color colors[]) throws Exception
	{
		// Accepted range is 16 to 256 inclusive; other counts are rejected before any pixel work.
		if (numberOfColorsInPalette < 16 || numberOfColorsInPalette > 256) throw new Exception("can't handle numColors "+numberOfColorsInPalette+", must be between 16 and 256");
		if (!isDirectCreatedByPngUtils(img)) {
			throw new Exception("can't handle BufferedImage type "+img.getType());
		}
		int width = img.getWidth();
		int height = img.getHeight();
		WritableRaster raster = img.getRaster();
		byte[] inputBgrImageData = getRawBytePixels(raster, width, height);    	
		// The raw bytes must be exactly 3 bytes per pixel, e.g. 4 by 2 gives 24; a sub-image
		// sharing a larger buffer fails this test.
		if (inputBgrImageData == null || inputBgrImageData.length != 3*width*height) {
			throw new Exception("could not get bytes from image");
		}
		byte[]intColorArray=null;
		// Null or empty colors pass null to the native call, leaving the palette entirely to
		// quantization.
		if (colors != null && colors.length > 0)	{
			intColorArray = new byte[colors.length*3];
			int pos=0;
			for (int loop=0; loop<colors.length; loop++) {
				// Alpha is dropped; only red, green and blue are packed, three bytes per color.
				intColorArray[pos++] = (byte)colors[loop].getRed();
				intColorArray[pos++] = (byte)colors[loop].getGreen();
				intColorArray[pos++] = (byte)colors[loop].getBlue();
			}
		}
		return quantizeDitherAndEncode( width, height, inputBgrImageData, intColorArray, numberOfColorsInPalette);
	}

}
