/*
 * Blends strokes into a 24-bit image whose pixels sit as red, green and blue bytes in the image's
 * own data array, so every write shows in getImage. processPixel mixes the current stroke color
 * over the old pixel with weight strength/256, and drawStroke sets that color from each stroke
 * before the base class rasterizes it. The clear methods fill the array with one solid color.
 */
package com.milador.api.rendering;

import com.milador.api.core.PenStroke;
import com.milador.patterncore.Styles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class StrokeRenderer24Bit extends StrokeRenderer {
	private byte[] pixels;
	private int fg_r;
	private int fg_g;
	private int fg_b;
	private Color bg = Color.white;

	StrokeRenderer24Bit(BufferedImage bi, Color c) {
		super(bi);
		// The check runs after super(bi), so the shared tables are rebuilt even when the image is
		// rejected.
		if (!PngUtils.isDirectCreatedByPngUtils(bi)) {
			throw new IllegalArgumentException(
					"pass only images decoded by PngUtils or compatible");
		}
		pixels = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
		setStrokeColor(Styles.DEFAULT_PENSTROKE_COLOR);
		setBackgroundColor(c);
	}

	StrokeRenderer24Bit(int width, int height, Color c) {
		this(createImage(width, height), c);
	}

	private void setStrokeColor(Color c) {
		fg_r = c.getRed();
		fg_g = c.getGreen();
		fg_b = c.getBlue();
	}

	private void setBackgroundColor(Color c) {
		bg = c;
	}

	private static BufferedImage createImage(int width, int height) {
		int dataSize = width * height * 3;
		byte[] bdata = new byte[dataSize];
		DataBufferByte byteBuffer = new DataBufferByte(bdata, dataSize);
		return PngUtils.decodeDirect(byteBuffer, width, height);
	}

	/**
	 * Pixels outside the image are skipped. Example: strength 128, black over white 255 gives (255
	 * * 128) >> 8 = 127.
	 */
	protected void processPixel(int x, int y, int strength) {
        if (x >= 0 && y >= 0 &&
            x < width  && y < height) {
            int offset=(y*width+x)*3;

            int r1=pixels[offset];
            int g1=pixels[offset+1];
            int b1=pixels[offset+2];

            // Java bytes are signed, so 200 reads as -56 and adding 256 restores it.
            if (r1<0)
                r1+=256;
            if (g1<0)
                g1+=256;
            if (b1<0)
                b1+=256;
            
            int strengthinv=256-strength;

            int color1_factor = strength;
            int color2_factor = strengthinv;

            pixels[offset+0]=(byte)((fg_r * color1_factor + r1 * color2_factor) >> 8);
			pixels[offset+1]=(byte)((fg_g * color1_factor + g1 * color2_factor) >> 8);
            pixels[offset+2]=(byte)((fg_b * color1_factor + b1 * color2_factor) >> 8);
        }
    }


	public void drawStroke(PenStroke ps) {
    	setStrokeColor(ps.getColor());
    	super.drawStroke(ps);
	}
    
    
    private void clear(byte val) {
        int max=width*height*3;

        for (int i=0;i<max;i++)
            pixels[i]=val;
    }

	public void clear() {
		clear(bg);
	}

    public void clear(Color color) {
 		int characters = width*height;
		byte r = (byte) color.getRed();
		byte g = (byte) color.getGreen();
		byte b = (byte) color.getBlue(); 
		int n = 0;
 		// A grey color takes the single-byte fill; clear(Color) leaves bg unchanged.
 		if (r!=g || r!=b){ 
            while (characters-->0) {
                pixels[n++]=r;
                pixels[n++]=g;
                pixels[n++]=b;
			}
		} else {
            clear(r);
        }
	}

}
