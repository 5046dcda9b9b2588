/*
 * Buffers the whole stream into memory, then walks the GIF blocks once. Each image is composited
 * onto one canvas of ARGB ints the size of the logical screen, and a copy of the canvas is stored
 * per frame. A graphic-control extension sets the disposal and transparency for the next image
 * only. Disposal is applied before the following image is drawn. Truncated data shows up as an
 * array-index exception, which read turns into OK when at least one frame was decoded.
 */
package com.dh.m3g.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * gif 解码：read() 读入整个 gif，把每一帧（按各帧的处置方式叠好后的整幅画面）解出来，
 * getFrame(n) 给出第 n 帧的位图。
 */
public class GifImageDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_CODES = 4096;

	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private final List<int[]> frames = new ArrayList<int[]>();

	public int read(InputStream is) {
		frames.clear();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) > 0) {
				buffer.write(b, 0, n);
			}
			is.close();
			data = buffer.toByteArray();
		} catch (Exception e) {
			try { is.close(); } catch (Exception ignored) { }
			return STATUS_OPEN_ERROR;
		}
		pos = 0;
		try {
			return readContents();
		} catch (ArrayIndexOutOfBoundsException e) {
			// Frames decoded before the data ran out are kept.
			return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size()) {
			return null;
		}
		return Bitmap.createBitmap(frames.get(n), width, height, Bitmap.Config.ARGB_8888);
	}

	private int readContents() {
		// Only the "GIF" signature is checked; setting pos to 6 skips the version bytes.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		pos += 2; // 背景色序号、宽高比
		// The table size is 2^(n+1): a packed value with low bits 7 gives 2 << 7 = 256 entries of
		// three bytes each, all made opaque.
		int[] gct = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		int[] canvas = new int[width * height];
		int[] saved = null;
		int dispose = 0;
		boolean transparency = false;
		int transIndex = 0;
		int lastDispose = 0;
		int lx = 0, ly = 0, lw = 0, lh = 0;
		while (pos < data.length) {
			int code = readByte();
			if (code == 0x2C) { // 图像
				// Disposal 2 of the previous image clears its rectangle, clipped to the canvas, to
				// transparent 0.
				if (lastDispose == 2) {
					for (int y = ly; y < ly + lh && y < height; y++) {
						for (int x = lx; x < lx + lw && x < width; x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (lastDispose == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				// Saves the canvas as it is before this image is drawn, so the next image starts
				// from it again.
				if (dispose == 3) {
					saved = canvas.clone();
				}
				lx = readShort();
				ly = readShort();
				lw = readShort();
				lh = readShort();
				packed = readByte();
				int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
				boolean interlace = (packed & 0x40) != 0;
				int minCodeSize = readByte();
				// The decoder always returns lw*lh bytes, so the indexing below stays in range
				// even on short data.
				byte[] pixels = decodeLzw(readBlocks(), minCodeSize, lw * lh);
				if (act == null) {
					return STATUS_FORMAT_ERROR;
				}
				int pass = 0, inc = 8, line = 0;
				for (int i = 0; i < lh; i++) {
					int row = i;
					if (interlace) {
						// Interlaced rows come in four passes; for lh 8 the row order is 0, 4, 2,
						// 6, 1, 3, 5, 7.
						if (line >= lh) {
							pass++;
							line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
							inc = pass == 1 ? 8 : pass == 2 ? 4 : 2;
						}
						row = line;
						line += inc;
					}
					int y = ly + row;
					if (y >= height) {
						continue;
					}
					for (int j = 0; j < lw && lx + j < width; j++) {
						int index = pixels[i * lw + j] & 0xff;
						// A transparent or out-of-table index leaves the canvas pixel as it was.
						if ((transparency && index == transIndex) || index >= act.length) {
							continue;
						}
						canvas[y * width + lx + j] = act[index];
					}
				}
				// Stored as a clone because later images keep drawing on canvas.
				frames.add(canvas.clone());
				// These settings are reset so that an image without its own extension uses
				// disposal 0 and no transparency.
				lastDispose = dispose;
				dispose = 0;
				transparency = false;
			} else if (code == 0x21) { // 扩展
				int label = readByte();
				if (label == 0xF9) {
					pos++; // 块长度 4
					packed = readByte();
					// Disposal sits in bits 2-4: packed 0x09 gives (0x08 >> 2) = 2, with
					// transparency on.
					dispose = (packed & 0x1c) >> 2;
					transparency = (packed & 1) != 0;
					pos += 2; // 帧延时
					transIndex = readByte();
					pos++; // 块结束
				} else {
					readBlocks();
				}
			} else {
				break; // 0x3B 结束，或格式不对
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int n) {
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	/** 读一串数据子块，拼成一段。 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			// Min clips a sub-block that runs past the end. pos still advances by the full size,
			// so the next readByte throws and read treats the file as truncated.
			out.write(data, pos, Math.min(size, data.length - pos));
			pos += size;
		}
		return out.toByteArray();
	}

	private static byte[] decodeLzw(byte[] in, int minCodeSize, int npix) {
		byte[] out = new byte[npix];
		// With minCodeSize 2, codes 0-3 are literals, 4 clears and 5 ends. New entries start at 6,
		// and codes are read 3 bits wide.
		int clear = 1 << minCodeSize;
		int eoi = clear + 1;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int avail = clear + 2;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int c = 0; c < clear && c < MAX_CODES; c++) {
			suffix[c] = (byte) c;
		}
		int old = -1, first = 0, top = 0, datum = 0, bits = 0, p = 0, op = 0;
		while (op < npix) {
			while (bits < codeSize) {
				if (p >= in.length) {
					return out;
				}
				datum |= (in[p++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// A code beyond the next free entry cannot occur in valid data, so decoding stops and
			// the rest of out stays 0.
			if (code == eoi || code > avail) {
				break;
			}
			if (old == -1) {
				if (code >= clear) {
					break;
				}
				out[op++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int inCode = code;
			// A code that is being defined right now stands for the previous string plus that
			// string's first byte. The byte is pushed first because the stack is emitted in
			// reverse.
			if (code == avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < MAX_CODES) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// At avail 8 with 3-bit codes, codeSize becomes 4 and codeMask 7+8=15. Growth
				// stops at 12 bits, since avail never passes 4096.
				if ((avail & codeMask) == 0 && avail < MAX_CODES) {
					codeSize++;
					codeMask += avail;
				}
			}
			old = inCode;
			// Bounded by npix, so a long string cannot overrun out.
			while (top > 0 && op < npix) {
				out[op++] = stack[--top];
			}
			top = 0;
		}
		return out;
	}
}
