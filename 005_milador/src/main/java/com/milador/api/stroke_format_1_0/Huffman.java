package com.milador.api.stroke_format_1_0;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The prefix codes of stroke format 1.0, looked up by tree name ("gaubXEncodeTree" and
 * "gaubXDecodeTree" are the two directions of the X tree).
 * <p>
 * The block header, time, capture-counter header and XY header trees are small tables; the
 * time tree has no code for 7 sample periods or more, which makes the encoder escape to
 * plain fields. X, Y and force changes are signed bytes coded by an exp-Golomb code of their
 * zigzag value (0, -1, 1, -2, ... get ever longer codes). The first force is a plain 7-bit field.
 * The block delimiter the encoder writes (bit 0, then the 4 bits 1100) is header 0 with time 0.
 * <p>
 * These tables are this implementation's own: strokes written by other 1.0 encoders cannot be read.
 */
public class Huffman {

	private interface Tree {
		/** @return the code width in bits, 0 when the value has no code; sets encodedValue. */
		int encode(Huffman h, int value);

		int decode(BitStreamInputStream in) throws IOException;
	}

	/** A table of codes given as strings of '0' and '1'. */
	private static class Table implements Tree {
		private final Map<Integer, String> codes = new HashMap<Integer, String>();

		private final Map<String, Integer> symbols = new HashMap<String, Integer>();

		private int maxLength;

		/**
		 * Arguments come in pairs of symbol and code. If two pairs share a code, the later one
		 * wins when decoding.
		 */
		Table(Object... symbolCodePairs) {
			for (int i = 0; i < symbolCodePairs.length; i += 2) {
				String code = (String) symbolCodePairs[i + 1];
				codes.put((Integer) symbolCodePairs[i], code);
				symbols.put(code, (Integer) symbolCodePairs[i]);
				maxLength = Math.max(maxLength, code.length());
			}
		}

		public int encode(Huffman h, int value) {
			String code = codes.get(value);
			if (code == null) {
				// Returns before setting encodedValue, so the previous value stays.
				return 0;
			}
			// The width keeps any leading zeros. "1100" gives value 12 with width 4, and "0" gives
			// 0 with width 1.
			h.encodedValue = Integer.parseInt(code, 2);
			return code.length();
		}

		public int decode(BitStreamInputStream in) throws IOException {
			StringBuilder code = new StringBuilder();
			// The codes are prefix-free, so the first match is the symbol. After maxLength bits
			// without a match, the input is invalid.
			while (code.length() < maxLength) {
				code.append((char) ('0' + in.readBit()));
				Integer s = symbols.get(code.toString());
				if (s != null) {
					return s;
				}
			}
			throw new IOException("Invalid code " + code);
		}
	}

	/** Exp-Golomb code of the zigzag value of a signed byte given as 0 to 255. */
	private static class SignedByte implements Tree {
		public int encode(Huffman h, int value) {
			int v = (byte) value;
			// Zigzag plus one, written as bits-1 zeros followed by n. 0 gives "1", 1 gives n=3,
			// code 011, and -1 (255) gives 010. The widest is -128: n=256, 17 bits.
			int n = ((v << 1) ^ (v >> 31)) + 1;
			int bits = 32 - Integer.numberOfLeadingZeros(n);
			h.encodedValue = n;
			return 2 * bits - 1;
		}

		public int decode(BitStreamInputStream in) throws IOException {
			int zeros = 0;
			while (in.readBit() == 0) {
				// Eight zeros cover n up to 256, the most the encoder writes.
				if (++zeros > 8) {
					throw new IOException("Invalid code");
				}
			}
			int n = 1;
			for (int i = 0; i < zeros; i++) {
				n = (n << 1) | in.readBit();
			}
			int z = n - 1;
			// Returns -128 to 127, not 0 to 255. z=2 gives 1, and z=1 gives -1.
			return (z >>> 1) ^ -(z & 1);
		}
	}

	/** A plain field of the given width. */
	private static class Fixed implements Tree {
		private final int width;

		Fixed(int width) {
			this.width = width;
		}

		public int encode(Huffman h, int value) {
			// Keeps only the low bits: 200 in 7 bits gives 72.
			h.encodedValue = value & ((1 << width) - 1);
			return width;
		}

		public int decode(BitStreamInputStream in) throws IOException {
			int v = 0;
			for (int i = 0; i < width; i++) {
				v = (v << 1) | in.readBit();
			}
			return v;
		}
	}

	private static final Map<String, Tree> TREES = new HashMap<String, Tree>();

	static {
		TREES.put("gaubHeader", new Table(0, "0", 1, "10", 2, "11"));
		TREES.put("gaubTime", new Table(0, "1100", 1, "0", 2, "10", 3, "1101", 4, "1110", 5, "11110", 6, "11111"));
		TREES.put("gaubCNHeader", new Table(0, "0", 1, "10", 3, "11"));
		TREES.put("gaubXYHeader", new Table((int) StrokeFormatConstants_1_0.CH_XY_DELTA_8BIT, "0",
				(int) StrokeFormatConstants_1_0.CH_XY_ABS_16BIT, "1"));
		TREES.put("gaubX", new SignedByte());
		TREES.put("gaubY", new SignedByte());
		TREES.put("gaubForce", new SignedByte());
		TREES.put("gaubFFirst", new Fixed(7));
	}

	/**
	 * Each encode overwrites this. Read it before the next encode and do not share one instance
	 * across threads.
	 */
	private int encodedValue;

	private BitStreamInputStream bitStream;

	private static Tree tree(String name) {
		// Encode and decode names, and the bare name, all reach the same tree.
		String key = name.replace("EncodeTree", "").replace("DecodeTree", "");
		Tree t = TREES.get(key);
		if (t == null) {
			throw new IllegalArgumentException("No Huffman tree " + name);
		}
		return t;
	}

	/**
	 * @return the width of the value's code (0 if it has none); the code is then given by
	 *         getEncodedValue().
	 */
	public int cmHuffmanEncode(int value, String treeName) {
		return tree(treeName).encode(this, value);
	}

	public int getEncodedValue() {
		return encodedValue;
	}

	/**
	 * Reads one code from the stream; afterwards the stream reads 8-bit fields.
	 *
	 * @return the symbol read.
	 */
	public int cmHuffmanDecode(BitStreamInputStream in, String treeName) throws IOException {
		bitStream = in;
		int symbol = tree(treeName).decode(in);
		// Callers that read plain fields afterwards must set their own field size again.
		in.setBitFieldSize(8);
		return symbol;
	}

	/** @return the stream of the last decode. */
	public BitStreamInputStream getBitStream() {
		return bitStream;
	}
}
