package com.milador.api.rendering;

import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;

/**
 * Each pixel byte packs a ramp number in the high bits and a shade within that ramp in the low
 * bits, so rampSize must stay a power of two for rampMask to work.
 */
class StrokeRenderer8Bit extends StrokeRenderer {
	// array of each pixel in image
	private byte[] pixels;
	// number of color ramps
	private int numColors;
	// size of each color ramp
	private int rampSize;
	// mask computed from ramp size used when incrementing
	private int rampMask;
	// precalculated ramp indexes used when incrementing
	private int[] precalcRampFn = new int[256];

	static final int MAX_COLORS = 32;
	/**
	 * Caps each ramp at 16 shades, so 32 ramps of 8 shades, or 16 ramps of 16 shades, fill the
	 * 256-entry palette.
	 */
	private static final int MAX_RAMP_SIZE = 256 / 16;
	private static int[] power2fill = { 0, 0, 0, 1, 0, 3, 2, 1, 0, 7, 6, 5, 4, 3, 2, 1, 0 };

	/**
	 * Constructs a new StrokeRenderer8Bit object.
	 * @param imageToRenderOn the image to render on
	 * @param numColors the number of color ramps
	 */
	StrokeRenderer8Bit(BufferedImage imageToRenderOn, int numColors) {
		super(imageToRenderOn);
		pixels = ((java.awt.image.DataBufferByte) imageToRenderOn.getRaster().getDataBuffer()).getData();
		setNumColors(numColors);
	}

	/**
	 * Constructs a one color StrokeRenderer8Bit object.
	 * @param w width
	 * @param h height
	 * @param bg background color
	 */
	StrokeRenderer8Bit(int w, int h, Color bg) {
		this(w, h, new Color[] { bg });
	}

	/**
	 * Constructs a multiple colors StrokeRenderer8Bit object.
	 * @param w width
	 * @param h height
	 * @param bg background color ramps
	 */
	StrokeRenderer8Bit(int w, int h, Color[] bg) {
		height = h;
		width = w;
		this.setNumColors(bg.length);
		bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
				buildColorModel(Styles.DEFAULT_PENSTROKE_COLOR, bg));
		pixels = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
	}
	
	/**
	 * Calculates the ramp size from the number of colors.
	 * @param numberOfColors
	 * @return ramp size
	 */
	private static int computeRampSize(int numberOfColors) {
		// Example: 5 colors round up to 8, 256/8 is 32, capped to 16 shades per ramp.
		return Math.min( 256 / adjustToPowerOf2(numberOfColors), MAX_RAMP_SIZE);
	}
	
	/**
	 * Rounds up to the next power of two so that whole ramps tile the palette evenly.
	 */
	private static int adjustToPowerOf2(int num) {
		if (num > 128)
			return 256;
		if (num > 64)
			return 128;
		if (num > 32)
			return 64;
		if (num > 16)
			return 32;
		if (num > 8)
			return 16;
		if (num > 4)
			return 8;
		if (num > 2)
			return 4;
		if (num > 1)
			return 2;
		return 1;
	}

	/**
	 * Returns the number of color ramp.
	 * @return number of color ramps
	 */
	int getNumColors() {
		return numColors;
	}

	private void setNumColors(int numColors) {
		// The field is assigned before the range check, so a rejected value still stays in
		// numColors.
		this.numColors = numColors;
		if (numColors < 1 || numColors > MAX_COLORS)
			throw new IllegalArgumentException("number of colors must be > 0 and <= " + MAX_COLORS);
		rampSize = computeRampSize(numColors);
		rampMask = rampSize - 1;
		for (int i = 0; i < 256; i++) {
			// Maps an amount of 0..255 to a shade step; with rampSize 16, amount 128 gives
			// round(8.0) = 8.
			precalcRampFn[i] = Math.round(rampSize * (i / 256.0f));
		}
	}
	
	@Override
	protected void processPixel(int x, int y, int amount) {
		if( 0<=x && 0<=y && x<width && y<height){
			int index = y * width + x;
			// Java bytes are signed, so palette indexes 128..255 read as negatives and are shifted
			// back.
			int pix = pixels[index];
			if (pix < 0)
				pix += 256;
			// The low bits give the current shade, which is added to and then clamped to the
			// ramp's last entry so it never bleeds into the next ramp.
			int ramp = pix & rampMask;
			// amount indexes a 256-entry table, so it must lie in 0..255.
			int newRamp = precalcRampFn[amount] + ramp;
			if (newRamp >= rampSize)
				newRamp = rampSize - 1;
			pixels[index] = (byte) (pix - ramp + newRamp);
		}
	}

	/**
	 * Copy the given image to this object
	 * @param src the colorized image
	 */
	void copy(BufferedImage src) {
		// The first entry of each ramp is its base color, and those entries are what source pixels
		// are matched against.
		IndexColorModel bimap = (IndexColorModel) getImage().getColorModel();
		int[] different_colors = new int[bimap.getMapSize()];
		bimap.getRGBs(different_colors);
		int[] sampled_colors = new int[getNumColors()];
		for (int i = 0; i < getNumColors(); i++) {
			sampled_colors[i] = different_colors[i * rampSize];
		}
		int width = src.getWidth();
		int height = src.getHeight();
		byte[] imagePixels = ((DataBufferByte) getImage().getRaster().getDataBuffer()).getData();
		int index = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel_color = src.getRGB(x, y);
				int channel = findColor(pixel_color, sampled_colors, sampled_colors.length);
				// Writes the base shade of the matched ramp; pixels are written row by row over
				// the source's size, so the source must not be larger than this image.
				imagePixels[index++] = (byte) (channel * rampSize);
			}
		}
	}

	private static IndexColorModel buildColorModel(Color target, Color[] rampBase) {
		// each ramp runs from its base color towards the target color
		int rampSize = computeRampSize(rampBase.length);
		int len = rampBase.length * rampSize;
		byte[] reds = new byte[len];
		byte[] greens = new byte[len];
		byte[] blues = new byte[len];
		int index = 0;
		for (int h = 0; h < rampBase.length; h++) {
			Color rampColor = rampBase[h];
			reds[index] = (byte) rampColor.getRed();
			greens[index] = (byte) rampColor.getGreen();
			blues[index++] = (byte) rampColor.getBlue();
			// Interior shades move linearly from base to target; the first and last entries are
			// set exactly outside this loop.
			for (int i = 1; i < rampSize-1; i++) {
				float d = i / (float)rampSize;
				byte ri = (byte) (rampColor.getRed() + Math.round(d * (target.getRed() - rampColor.getRed())));
				byte gi = (byte) (rampColor.getGreen() + Math.round(d * (target.getGreen() - rampColor.getGreen())));
				byte bi = (byte) (rampColor.getBlue() + Math.round(d * (target.getBlue() - rampColor.getBlue())));
				reds[index] = ri;
				greens[index] = gi;
				blues[index++] = bi;
			}
			reds[index] = (byte) target.getRed();
			greens[index] = (byte) target.getGreen();
			blues[index++] = (byte) target.getBlue();
		}
		return new IndexColorModel(8, len, reds, greens, blues);
	}
	
	/**
	 * Accepts only 256/i for i = 32, 16, 8, 4, 2, 1, that is 8, 16, 32, 64, 128 or 256.
	 */
	private static boolean isValidRampSize(int rampSize){
		for( int i=MAX_COLORS; i>0; i/=2)
			if (rampSize == 256/i) return true;
		return false;
	}
	
	/**
	 * Returns how many ramps an image built by this class holds, or 0 when its palette does not
	 * match that layout.
	 */
	static int countOptimizedColors(BufferedImage src){
		int retVal = 0;
		// checks that this is a BufferedImage TYPE_BYTE_INDEXED created by this class
		if( src.getType() != BufferedImage.TYPE_BYTE_INDEXED) return retVal;
		if( !( src.getColorModel() instanceof IndexColorModel) ) return retVal;
		int rgb = Styles.DEFAULT_PENSTROKE_COLOR.getRGB();
		IndexColorModel bimap = (IndexColorModel) src.getColorModel();
		int[] colors = new int[bimap.getMapSize()];
		bimap.getRGBs(colors);
		// checks that the penstroke color is the last color in the map
		if( colors[colors.length - 1] != rgb) return retVal;
		// number of colors in each ramp
		int rampSize = findColor(rgb, colors, colors.length) + 1;
		// returns if there is no black (penstroke) in the colormap
		if( rampSize < 1) return retVal;
		
		// checks for valid ramp size
		if( !isValidRampSize(rampSize) ) return retVal;
		
		// number of ramps
		int numColors = bimap.getMapSize()/rampSize;
		// checks for valid number of colors
		if( numColors * rampSize != bimap.getMapSize()) return retVal;
		// checks that each ramp has black (penstroke) as the last color
		for( int i=0; i<numColors; i++){
			// The last entry of every ramp must be the pen color, as buildColorModel writes it.
			if( colors[rampSize * (i + 1) - 1] != rgb) return retVal;
		}
		return numColors;
	}

	private void clear(byte color) {
		int size = width * height;
		for (int xy = 0; xy < size; xy++)
			pixels[xy] = color;
	}

	/**
	 * Clears the image. Sets all pixels to the first background color.
	 */
	public void clear() {
		clear((byte)0);
	}

	/**
	 * Clears the image. Sets all pixels to the given color.
	 * @param color
	 */
	public void clear(Color color) {
		IndexColorModel bimap = (IndexColorModel) bi.getColorModel();
		int[] different_colors = new int[bimap.getMapSize()];
		bimap.getRGBs(different_colors);
		// Only exact palette entries are accepted; the index found is used as the byte for every
		// pixel.
		int index = findColor(color.getRGB(), different_colors, different_colors.length);
		if( index < 0)
			throw new IllegalArgumentException("given color not a valid background color");
		clear((byte)index);
	}

}
