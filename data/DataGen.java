/*
 * Writes every resource the game opens, in the layouts that the game's readers fix, from the
 * tables in this file and the texts in texts.txt beside it. The build runs it before it packs
 * the classes: java DataGen.java DATA_DIR OUTPUT_DIR. All art is placeholder: flat shapes in the
 * sizes the game lays out.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class DataGen
{
	/**
	 * Language codes; index i here pairs with LANG_NAMES[i] and selects the l18n__ and lp__ files
	 * that writeL18n writes, so the two arrays must stay the same length and in the same order.
	 */
	static final String[] LANGS = {"us", "en"};
	static final String[] LANG_NAMES = {"English (US)", "English (UK)"};
	/**
	 * Level count used by every per-level table (byteTable, the start energies) and by
	 * writeLevels; TYPES is indexed up to LEVELS - 1, so it must hold at least this many entries.
	 */
	static final int LEVELS = 41;
	/**
	 * Centre of the ring boards inside the 240x320 background; board, ring, gems and the item
	 * positions in writeLevels all place things about this point.
	 */
	static final int CX = 120, CY = 150;
	// GameCommon.SPRITE_EA_*
	static final int RESPAWN = 1, HIDE = 2, PLAYFIRST = 8, ROTATE = 16;

	/**
	 * Output directory, set by main before any writer runs; save resolves every file name against
	 * it.
	 */
	static File out;
	/**
	 * Section name to its lines in index order, filled once by readTexts and only read afterwards.
	 */
	static Map<String, List<String>> texts;

	/**
	 * args[0] is the data directory holding texts.txt and args[1] the output directory; out and
	 * texts must be set first because every writer below reads those statics, while the writers
	 * themselves share no other state.
	 */
	public static void main(String[] args) throws Exception
	{
		out = new File(args[1]);
		// Creates the directory and any parents; if it already exists, this does nothing and files
		// in it are overwritten one by one.
		out.mkdirs();
		texts = readTexts(new File(args[0], "texts.txt"));
		writeLang();
		for (int i = 0; i < LANGS.length; i++)
		{
			writeL18n(i);
		}
		writeImages();
		writeTitle();
		writeSprites();
		writeFont();
		writeLevels();
	}

	// ---------------------------------------------------------------- files

	/** Big-endian data, as DataInputStream reads it. */
	static class Data extends DataOutputStream
	{
		/**
		 * Everything is buffered in memory, so a resource reaches disk in one piece only when save
		 * is called on the finished record.
		 */
		Data()
		{
			super(new ByteArrayOutputStream());
		}

		byte[] bytes() throws IOException
		{
			// Flushes first so bytes still held by the stream reach the buffer before it is
			// copied.
			flush();
			// Inside this class, out is the inherited stream field, which hides the static
			// DataGen.out; it is the ByteArrayOutputStream given to super, so the cast always
			// holds.
			return ((ByteArrayOutputStream) out).toByteArray();
		}

		void save(String name) throws IOException
		{
			// Qualified because the name save inside this class finds only Data.save(String), and
			// the outer two-argument method would not be considered.
			DataGen.save(name, bytes());
		}

		/** Utils.readStrings: an unsigned short count, then UTF strings. */
		void strings(List<String> list) throws IOException
		{
			// The count takes 16 bits, so a list of up to 65535 entries round-trips; writeUTF
			// throws if a string's modified UTF-8 form exceeds 65535 bytes.
			writeShort(list.size());
			for (String s : list)
			{
				writeUTF(s);
			}
		}

		/** Utils.readDiffImage: one colour variant, its length and the PNG; null is an empty slot. */
		void imageRecord(byte[] png) throws IOException
		{
			// An empty slot costs one zero byte and no length.
			if (png == null)
			{
				writeByte(0);
				return;
			}
			writeByte(1);
			// The length takes 16 bits, so each PNG must stay under 64 KiB.
			writeShort(png.length);
			write(png);
		}
	}

	static void save(String name, byte[] b) throws IOException
	{
		// Creates the file or truncates an existing one before writing.
		FileOutputStream f = new FileOutputStream(new File(out, name));
		f.write(b);
		f.close();
	}

	/**
	 * Lines "[name]" open a section; every other line is "index text", where index must equal the
	 * count already in that section, so entries start at 0 and follow without gaps. For example
	 * "[block0]", "0 Hi", "1 Go" gives block0 = [Hi, Go], while "2 x" right after "0 Hi" throws.
	 * Lines starting with # and blank lines are skipped.
	 */
	static Map<String, List<String>> readTexts(File file) throws IOException
	{
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		BufferedReader r = new BufferedReader(new FileReader(file));
		List<String> section = null;
		for (String line; (line = r.readLine()) != null;)
		{
			if (line.startsWith("#") || line.trim().length() == 0)
			{
				continue;
			}
			if (line.startsWith("["))
			{
				section = new ArrayList<String>();
				// The name runs from after '[' to the first ']'; a header that repeats replaces
				// the earlier list in the map.
				map.put(line.substring(1, line.indexOf(']')), section);
				continue;
			}
			int space = line.indexOf(' ');
			// The prefix before the first space must parse as a decimal number, or parseInt throws
			// NumberFormatException.
			if (Integer.parseInt(line.substring(0, space)) != section.size())
			{
				throw new IOException("texts.txt: index out of order: " + line);
			}
			// The text keeps everything after the first space, further spaces included.
			section.add(line.substring(space + 1));
		}
		r.close();
		return map;
	}

	// ---------------------------------------------------------------- languages

	/**
	 * GMain.loadLang: the language codes, then key/value pairs. A value "jad:KEY" is the JAD
	 * property KEY, so each JAD decides which links and which licence server the game gets.
	 */
	static void writeLang() throws IOException
	{
		// Writes the lang file: the code list, then key/value UTF pairs with no pair count before
		// them.
		Data d = new Data();
		List<String> codes = new ArrayList<String>();
		for (String c : LANGS)
		{
			codes.add(c);
		}
		d.strings(codes);
		// Each pair is written key first, then value.
		String[][] pairs = {
			{"portalURL", "jad:PortalURL"},
			{"disneyURL", "jad:VisitURL"},
			{"mrcURL", "jad:LicenceURL"},
		};
		for (String[] p : pairs)
		{
			d.writeUTF(p[0]);
			d.writeUTF(p[1]);
		}
		// Two keys per language, named with the code as a suffix after a double underscore.
		for (String c : LANGS)
		{
			d.writeUTF("demoURL__" + c);
			d.writeUTF("jad:DemoURL");
			d.writeUTF("demoMsg__" + c);
			// The message is entry 16 of block0 followed by a fixed sentence, so block0 in
			// texts.txt needs at least 17 entries or get throws.
			d.writeUTF(texts.get("block0").get(16) + " Get the full game for all 41 levels.");
		}
		d.save("lang");
	}

	/**
	 * GMain.updateLanguage: a short, the image count and images (none), a short, the string
	 * table, a short, then the six text blocks (GameConstants.MSG_BLOCK_*).
	 */
	static void writeL18n(int lang) throws IOException
	{
		// Builds one language's l18n__ file and its 44x28 lp__ picture; main calls it once per
		// entry in LANGS.
		Data d = new Data();
		d.writeShort(0);
		d.writeShort(0);
		d.writeShort(0);
		// A copy, so that replacing entry 0 for one language leaves the shared list in texts
		// unchanged for the next call.
		List<String> strings = new ArrayList<String>(texts.get("strings"));
		// Entry 0 of the string table becomes this language's display name.
		strings.set(0, LANG_NAMES[lang]);
		d.strings(strings);
		d.writeShort(0);
		// Sections block0 to block5 must all exist in texts.txt; a missing one reaches strings as
		// null and fails there.
		for (int b = 0; b < 6; b++)
		{
			d.strings(texts.get("block" + b));
		}
		d.save("l18n__" + LANGS[lang]);
		// Language 0 gets a blue field with a full-width white band at rows 11..16, and the other
		// a red field with a white column at x 18..25.
		save("lp__" + LANGS[lang], png(44, 28, g -> {
			g.setColor(new Color(lang == 0 ? 0x3050c0 : 0xc03040));
			g.fillRect(0, 0, 44, 28);
			g.setColor(Color.WHITE);
			g.fillRect(lang == 0 ? 0 : 18, lang == 0 ? 11 : 0, lang == 0 ? 44 : 8, lang == 0 ? 6 : 28);
		}));
	}

	// ---------------------------------------------------------------- images

	interface Painter
	{
		/**
		 * Draws into a fresh transparent image; png supplies the graphics and disposes of it
		 * afterwards.
		 */
		void paint(Graphics2D g);
	}

	static byte[] png(int w, int h, Painter p) throws IOException
	{
		// ARGB pixels start fully transparent, so whatever the painter leaves undrawn stays clear
		// in the PNG.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		p.paint(g);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** Main.loadImage: a byte it skips, a short size, the PNG. */
	static void imageFile(int n, byte[] png) throws IOException
	{
		// File i<n>: one zero byte, the PNG length in 16 bits, then the PNG bytes.
		Data d = new Data();
		d.writeByte(0);
		d.writeShort(png.length);
		d.write(png);
		d.save("i" + n);
	}

	/**
	 * Seven flags per digit in the order digits() reads them: top, upper left, upper right,
	 * middle, lower left, lower right, bottom. For example, the entry for 1 lights only the two
	 * right-hand bars.
	 */
	static final int[][] SEGMENTS = {
		{1, 1, 1, 0, 1, 1, 1}, {0, 0, 1, 0, 0, 1, 0}, {1, 0, 1, 1, 1, 0, 1}, {1, 0, 1, 1, 0, 1, 1},
		{0, 1, 1, 1, 0, 1, 0}, {1, 1, 0, 1, 0, 1, 1}, {1, 1, 0, 1, 1, 1, 1}, {1, 0, 1, 0, 0, 1, 0},
		{1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 0, 1, 1}};

	/** Ten seven-segment digit glyphs 0..9 side by side, as Utils.drawNums10 cuts them. */
	static byte[] digits(int w, int h, int rgb) throws IOException
	{
		// The strip is 10 * w wide, and digit d starts at x = d * w.
		return png(w * 10, h, g -> {
			g.setColor(new Color(rgb));
			// t is the bar thickness (w / 5, at least 1), gw keeps a one-pixel gap before the next
			// glyph, and mid is the top of the middle bar. For w = 7 and h = 11: t = 1, gw = 6,
			// mid = 5, so the right bars sit at x + 5 and the bottom bar on row 10.
			int t = Math.max(1, w / 5), gw = w - 1, mid = (h - t) / 2;
			for (int d = 0; d < 10; d++)
			{
				int x = d * w;
				int[] s = SEGMENTS[d];
				if (s[0] == 1) g.fillRect(x, 0, gw, t);
				if (s[1] == 1) g.fillRect(x, 0, t, mid + t);
				if (s[2] == 1) g.fillRect(x + gw - t, 0, t, mid + t);
				if (s[3] == 1) g.fillRect(x, mid, gw, t);
				if (s[4] == 1) g.fillRect(x, mid, t, h - mid);
				if (s[5] == 1) g.fillRect(x + gw - t, mid, t, h - mid);
				if (s[6] == 1) g.fillRect(x, h - t, gw, t);
			}
		});
	}

	static void triangle(Graphics2D g, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		// Filled three-point polygon; the shapes below use it for arrows and icons.
		g.fillPolygon(new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, 3);
	}

	/** Game backgrounds: tinted board of the pad-line type, or a disc inside the ring. */
	static byte[] board(int rgb, boolean ring) throws IOException
	{
		// Full 240x320 backgrounds, either a framed flat field or a ring layout.
		return png(240, 320, g -> {
			Color c = new Color(rgb);
			if (!ring)
			{
				// Flat type: a dark frame with a 234x228 tinted field at (3,3), so rows 231 to 319
				// stay dark.
				g.setColor(c.darker().darker());
				g.fillRect(0, 0, 240, 320);
				g.setColor(c);
				g.fillRect(3, 3, 234, 228);
				g.setColor(c.brighter());
				// drawRect covers width + 1 by height + 1 pixels, so 233x227 traces the outer edge
				// of the 234x228 field.
				g.drawRect(3, 3, 233, 227);
				return;
			}
			// opaque but for the band of the ring, where the pads' triangles show as the pads
			java.awt.geom.Area a = new java.awt.geom.Area(new java.awt.Rectangle(0, 0, 240, 320));
			a.subtract(new java.awt.geom.Area(new java.awt.geom.Ellipse2D.Double(CX - 118, CY - 118, 236, 236)));
			g.setColor(new Color(0x080810));
			g.fill(a);
			g.setColor(c);
			// A disc of radius 95 inside the clear circle of radius 118, leaving a transparent
			// band 23 pixels wide.
			g.fillOval(CX - 95, CY - 95, 190, 190);
			g.setColor(c.brighter());
			g.drawOval(CX - 95, CY - 95, 190, 190);
		});
	}

	/**
	 * Nine colours, picked by index modulo 9 for the tutorial icons and the bonus-icon sprite
	 * paths.
	 */
	static final int[] ICON_COLORS = {0xe04040, 0x40c040, 0x4060e0, 0xe0c040, 0xc040c0, 0x40c0c0, 0xe08040,
		0xa0a0a0, 0x80e080};

	/**
	 * Writes the numbered i files, plus br0 and the splash_ and mt_ files for two regions.
	 */
	static void writeImages() throws IOException
	{
		imageFile(0, board(0x203060, false));
		imageFile(1, png(20, 16, g -> {
			g.setColor(new Color(0x40d040));
			g.setStroke(new BasicStroke(3));
			g.drawPolyline(new int[] {3, 8, 17}, new int[] {8, 13, 3}, 3);
		}));
		imageFile(2, png(12, 16, g -> {
			g.setColor(Color.WHITE);
			triangle(g, 6, 0, 0, 7, 12, 7);
			triangle(g, 0, 9, 12, 9, 6, 16);
		}));
		imageFile(3, png(240, 320, g -> {
			g.setColor(new Color(0x24469d));
			g.fillRect(0, 0, 240, 320);
			g.setColor(new Color(0x2e55b5));
			g.fillOval(-60, 180, 200, 200);
			g.fillOval(140, -40, 160, 160);
		}));
		imageFile(5, board(0x503020, false));
		imageFile(6, digits(7, 11, 0x60ff60));
		for (int t = 0; t < 3; t++)
		{
			// A final copy, because the lambda may capture only an effectively final variable and
			// t keeps changing.
			final int type = t;
			imageFile(7 + t, png(48, 48, g -> {
				g.setColor(new Color(0x101828));
				g.fillRect(0, 0, 48, 48);
				g.setColor(Color.WHITE);
				// Type 0 shows a paddle at the bottom with four red bricks; types 1 and 2 show a
				// ring with a bar above it, and type 1 adds a bar below.
				if (type == 0)
				{
					g.fillRect(16, 40, 16, 3);
					g.setColor(new Color(0xe04040));
					for (int i = 0; i < 4; i++) g.fillRect(4 + i * 10, 6, 8, 5);
				}
				else
				{
					g.drawOval(6, 6, 36, 36);
					g.fillRect(16, 2, 16, 3);
					if (type == 1) g.fillRect(16, 43, 16, 3);
				}
				g.setColor(new Color(0xffd040));
				g.fillOval(21, 24, 6, 6);
			}));
		}
		imageFile(10, digits(6, 10, 0xffffff));
		// Seven tints give the ring boards i11 to i17, one per index.
		int[] tints = {0x182850, 0x301848, 0x183828, 0x402818, 0x183040, 0x383010, 0x281830};
		for (int i = 0; i < tints.length; i++)
		{
			imageFile(11 + i, board(tints[i], true));
		}
		imageFile(18, digits(7, 11, 0xffd040));
		imageFile(19, digits(6, 10, 0x707070));
		imageFile(20, png(16, 16, g -> {
			g.setColor(new Color(0x808080));
			g.drawRect(2, 2, 11, 11);
		}));
		imageFile(21, png(16, 16, g -> {
			g.setColor(new Color(0xffd040));
			g.fillOval(1, 1, 14, 14);
		}));
		// tutorial icons, 22 + NewGame.ICO_TO_TUT values 1..19
		for (int n = 23; n <= 41; n++)
		{
			// k runs 0..18; the shape cycles circle, square, triangle by k % 3, and the colour by
			// k % 9. For example, n = 27 gives k = 4: a square in ICON_COLORS[4].
			final int k = n - 23;
			imageFile(n, png(24, 24, g -> {
				g.setColor(new Color(ICON_COLORS[k % ICON_COLORS.length]));
				if (k % 3 == 0) g.fillOval(2, 2, 20, 20);
				else if (k % 3 == 1) g.fillRect(3, 3, 18, 18);
				else triangle(g, 12, 1, 1, 22, 23, 22);
				g.setColor(Color.WHITE);
				g.fillRect(10, 10, 4, 4);
			}));
		}
		save("br0", png(120, 60, g -> {
			g.setColor(Color.WHITE);
			g.fillRoundRect(0, 0, 120, 60, 20, 20);
			g.setColor(new Color(0x24469d));
			g.fillOval(40, 10, 40, 40);
		}));
		for (String region : new String[] {"us", "eu"})
		{
			// One hue per region, shared by that region's splash_ and mt_ images.
			final int hue = region.equals("us") ? 0x3060d0 : 0x30a070;
			save("splash_" + region, png(240, 300, g -> {
				g.setColor(new Color(hue));
				g.setStroke(new BasicStroke(6));
				g.drawOval(40, 60, 160, 160);
				g.fillRect(90, 40, 60, 10);
				g.fillRect(90, 230, 60, 10);
				g.setColor(new Color(0xffd040));
				g.fillOval(112, 132, 16, 16);
			}));
			save("mt_" + region, png(200, 56, g -> {
				g.setColor(new Color(hue).darker());
				g.fillRoundRect(0, 0, 200, 56, 24, 24);
				g.setColor(Color.WHITE);
				g.setStroke(new BasicStroke(4));
				g.drawOval(78, 6, 44, 44);
				g.setColor(new Color(0xffd040));
				g.fillOval(95, 23, 10, 10);
			}));
		}
	}

	// ---------------------------------------------------------------- title

	/**
	 * GMain.loadTitle: images for GMain.imageCache 0..19. Slots 0 and 7 stay empty, so that
	 * Main.loadMenuRes loads both (it loads them only when slot 7 is empty); the other empty slots
	 * are loaded later too.
	 */
	static byte[][] titleImages() throws IOException
	{
		// Twenty slots; those left null are written by imageRecord as a single zero byte. Only 5,
		// 6, 8, 9, 10, 18 and 19 get pictures.
		byte[][] img = new byte[20][];
		img[5] = png(20, 16, g -> {
			g.setColor(Color.WHITE);
			triangle(g, 2, 8, 12, 1, 12, 15);
			g.fillRect(12, 6, 7, 4);
		});
		img[6] = png(16, 16, g -> {
			g.setColor(new Color(0xe04040));
			g.setStroke(new BasicStroke(3));
			g.drawLine(3, 3, 13, 13);
			g.drawLine(13, 3, 3, 13);
		});
		img[8] = png(14, 16, g -> {
			g.setColor(Color.WHITE);
			g.fillRect(2, 2, 4, 12);
			g.fillRect(8, 2, 4, 12);
		});
		img[9] = png(20, 16, g -> {
			g.setColor(Color.WHITE);
			triangle(g, 1, 8, 8, 2, 8, 14);
			triangle(g, 19, 8, 12, 2, 12, 14);
		});
		img[10] = png(240, 24, g -> {
			// Alpha 200 makes the bar partly see-through.
			g.setColor(new Color(16, 32, 80, 200));
			g.fillRect(0, 0, 240, 24);
			g.setColor(new Color(0x6080d0));
			g.fillRect(0, 22, 240, 2);
		});
		img[18] = png(32, 8, g -> {
			for (int i = 0; i < 4; i++)
			{
				// Four squares fading out: alpha 255, 205, 155 and 105.
				g.setColor(new Color(255, 208, 64, 255 - i * 50));
				g.fillRect(i * 8 + 1, 1, 6, 6);
			}
		});
		img[19] = png(44, 16, g -> {
			g.setColor(new Color(0xff8020));
			g.fillRect(0, 0, 44, 16);
			g.setColor(Color.WHITE);
			g.fillRect(4, 6, 36, 4);
		});
		return img;
	}

	/** A small MIDI file: notes of one length on one instrument, as the MMAPI player takes it. */
	static byte[] midi(int program, int[] notes, int ticks) throws Exception
	{
		// Eight ticks per quarter note, so 4 ticks is an eighth note, 2 a sixteenth and 1 a
		// thirty-second.
		Sequence s = new Sequence(Sequence.PPQ, 8);
		Track t = s.createTrack();
		// The program change sits at tick 0, on channel 0 like every note, so it takes effect
		// before the first note.
		t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, program, 0), 0));
		long at = 0;
		for (int n : notes)
		{
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, n, 90), at));
			// Each note ends on the tick where the next one starts, so the notes play back to back
			// with no rests.
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, n, 0), at + ticks));
			at += ticks;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// File type 0 holds a single track, which is what this sequence has.
		MidiSystem.write(s, 0, b);
		return b.toByteArray();
	}

	/** Sound events 0..10 (Constants.SND_*): loops 0..3, then the effects. */
	static byte[][] sounds() throws Exception
	{
		// Program numbers are zero-based General MIDI: 0 and 4 for the loops, 80 for the effects.
		// The first loop has 12 notes of 4 ticks, 48 ticks or six quarter notes.
		return new byte[][] {
			midi(0, new int[] {60, 64, 67, 72, 67, 64, 62, 65, 69, 74, 69, 65}, 4),
			midi(4, new int[] {57, 60, 64, 60, 55, 59, 62, 59}, 4),
			midi(4, new int[] {62, 65, 69, 65, 60, 64, 67, 64}, 4),
			midi(4, new int[] {64, 67, 71, 67, 62, 65, 69, 65}, 4),
			midi(80, new int[] {60, 55, 48}, 2),
			midi(80, new int[] {76}, 1),
			midi(80, new int[] {72, 76, 79}, 1),
			midi(80, new int[] {48, 47}, 2),
			midi(80, new int[] {40, 36}, 2),
			midi(80, new int[] {79, 84}, 1),
			midi(80, new int[] {84}, 1),
		};
	}

	// per level 0..40
	static final int[] TYPES = {
		1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 2,
		0, 1, 2, 1, 0, 1, 2, 0, 1, 0, 2, 1, 0, 1, 2, 1,
		2, 1, 0, 1, 2, 0, 1, 2, 1};
	/** Intro text lists (block 3 ids) of levels 0..14, then the one of level 32. */
	static final int[][] INTROS = {{0}, {1}, {2, 3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}, {14}, {3, 4},
		{15}};

	/**
	 * Definition indexes in the list that defs() builds; defs() must keep adding sprites 30 to 34
	 * in exactly this order.
	 */
	static final int SPR_MENU_BG = 30, SPR_SELECTOR = 31, SPR_LOADING = 32, SPR_SHIELD = 33, SPR_BOARD = 34;

	/**
	 * Particle emitters (ParticleEmitter's 16 fields, then colours): 0 bounce, 1 explosion,
	 * 2..4 spare, 5 pad points, 6..8 ball trails (overcharge, plain, unstoppable).
	 */
	static final int[][] EMITTERS = {
		{0, 8, 0, 179, 1, 2, 4, 8, 0, 179, 1, 2, 4, 8, 1, 2},
		{0, 16, 0, 179, 1, 3, 6, 12, 0, 179, 1, 3, 6, 12, 2, 3},
		{1, 4, 0, 179, 1, 1, 4, 8, 0, 179, 1, 1, 4, 8, 1, 1},
		{1, 4, 0, 179, 1, 1, 4, 8, 0, 179, 1, 1, 4, 8, 1, 1},
		{1, 4, 0, 179, 1, 1, 4, 8, 0, 179, 1, 1, 4, 8, 1, 1},
		{0, 3, 0, 179, 1, 1, 3, 6, 0, 179, 1, 1, 3, 6, 1, 2},
		{1, 6, 0, 179, 0, 1, 4, 8, 0, 179, 0, 1, 4, 8, 2, 2},
		{1, 5, 0, 179, 0, 1, 3, 6, 0, 179, 0, 1, 3, 6, 1, 2},
		{1, 6, 0, 179, 0, 1, 4, 8, 0, 179, 0, 1, 4, 8, 2, 2},
	};
	/**
	 * One colour list per EMITTERS row, in the same order.
	 */
	static final int[][] EMITTER_COLORS = {
		{0xffffff, 0xffe080}, {0xff8020, 0xff4020, 0xffd040}, {0xffffff}, {0xffffff}, {0xffffff},
		{0x80c0ff, 0xc0e0ff}, {0xff8020, 0xffc040}, {0xc0c0c0, 0x808080}, {0xff3030, 0xff8080}};

	/** GMain.loadTitle: image count, images, sounds (Sound.readSnd), then Main.loadTitle's tables. */
	static void writeTitle() throws Exception
	{
		// Writes file l: title images, sounds, then the sprite-slot table and the per-level tables
		// in a fixed order that the record's layout depends on.
		Data d = new Data();
		byte[][] img = titleImages();
		// The count takes one byte; 20 slots.
		d.writeByte(img.length);
		for (byte[] png : img)
		{
			d.imageRecord(png);
		}
		byte[][] snd = sounds();
		d.writeShort(snd.length);
		for (int i = 0; i < snd.length; i++)
		{
			// Each sound record is a format byte, the data length and the MIDI bytes, then a count
			// of 1 and the event index i, then a zero short.
			d.writeByte(2); // MIDI
			d.writeShort(snd[i].length);
			d.write(snd[i]);
			d.writeShort(1);
			d.writeByte(i); // the event it plays for
			d.writeShort(0);
		}
		// A zero short closes the sound section.
		d.writeShort(0);
		// gem_sprites[0], the two unused indexes, gem_sprites[1..29]: definition i for slot i
		d.writeByte(0);
		d.writeByte(20);
		d.writeByte(14);
		// Slots 1 to 29 use definitions 1 to 29 in turn.
		for (int i = 1; i < 30; i++)
		{
			d.writeByte(i);
		}
		// Levels 0..11 give 6, 12..23 give 7, 24..35 give 8 and 36..40 give 9.
		byteTable(d, i -> 6 + Math.min(3, i / 12)); // ball speed
		// Matches writeLevels, where r41 is the ring route and r42 the route above the pad line.
		byteTable(d, i -> TYPES[i] == 0 ? 42 : 41); // creature router file
		d.writeInt(999); // energy cap
		byteTable(d, i -> 25); // energy lost with a ball
		// A byte holds -1 as 0xFF, so levels 33 to 40 write 255 here.
		byteTable(d, i -> i >= 33 ? -1 : 0); // energy change every 17 frames
		// The size is in bytes, one count byte per list plus one byte per id: 16 lists with 18 ids
		// give 34.
		int size = 0;
		for (int[] t : INTROS)
		{
			size += 1 + t.length;
		}
		d.writeShort(size);
		for (int[] t : INTROS)
		{
			d.writeByte(t.length);
			for (int id : t)
			{
				d.writeByte(id);
			}
		}
		// Start energies are 4-byte ints, so they get their own count instead of going through
		// byteTable.
		d.writeShort(LEVELS);
		for (int i = 0; i < LEVELS; i++)
		{
			d.writeInt(100); // start energy
		}
		// Level 0 gives 4, levels 1..15 give 3, 16..31 give 2 and 32..40 give 1.
		byteTable(d, i -> i == 0 ? 4 : i < 16 ? 3 : i < 32 ? 2 : 1); // pad size, BreakConstants.PLATFORMS
		byteTable(d, i -> 0); // background sprite: bgSpriteIndexes[1]
		// Each level is followed by the next in order.
		byteTable(d, i -> i); // campaign flow
		byteTable(d, i -> TYPES[i]);
		// Type 0 levels alternate 0 (even) and 3 (odd); ring levels get 4 + i % 7. For example,
		// level 15, type 2, gets 5.
		byteTable(d, i -> TYPES[i] == 0 ? (i % 2 == 0 ? 0 : 3) : 4 + i % 7); // Main.LEVEL_BACK_HASH
		// Four tag/value byte pairs follow.
		d.writeShort(4);
		d.writeByte(1);
		d.writeByte(3); // three menu background sprites, paths 0..2 of the next tag's definition
		d.writeByte(2);
		d.writeByte(SPR_MENU_BG);
		d.writeByte(3);
		d.writeByte(SPR_SELECTOR);
		d.writeByte(4);
		d.writeByte(SPR_LOADING);
		// Two background sprite entries, each a definition index and a zero short.
		int[] bg = {SPR_SHIELD, SPR_BOARD};
		d.writeShort(bg.length);
		for (int b : bg)
		{
			d.writeByte(b);
			d.writeShort(0);
		}
		// Fields 2, 3, 8 and 9 (the 0 and 179 values) are written as shorts and the rest as single
		// bytes, then the colour count, the colours as ints and a closing zero short.
		d.writeShort(EMITTERS.length);
		for (int e = 0; e < EMITTERS.length; e++)
		{
			int[] a = EMITTERS[e];
			for (int f = 0; f < 16; f++)
			{
				if (f == 2 || f == 3 || f == 8 || f == 9)
				{
					d.writeShort(a[f]);
				}
				else
				{
					d.writeByte(a[f]);
				}
			}
			d.writeShort(EMITTER_COLORS[e].length);
			for (int c : EMITTER_COLORS[e])
			{
				d.writeInt(c);
			}
			d.writeShort(0);
		}
		d.save("l");
	}

	interface PerLevel
	{
		/**
		 * Value for one level index, 0 to LEVELS - 1.
		 */
		int value(int level);
	}

	/**
	 * A table of LEVELS entries, one byte per level; writeByte keeps the low 8 bits, so -1 becomes
	 * 255.
	 */
	static void byteTable(Data d, PerLevel f) throws IOException
	{
		d.writeShort(LEVELS);
		for (int i = 0; i < LEVELS; i++)
		{
			d.writeByte(f.value(i));
		}
	}

	// ---------------------------------------------------------------- fonts

	/** Fonts.readFontGraphics: per game font id, a Platform.FONT_* system font and a colour. */
	static void writeFont() throws IOException
	{
		// Six entries with no count: a font byte and a 4-byte colour each, so the file is 30 bytes
		// long.
		int[][] fonts = {{0, 0xe0e0e0}, {5, 0xffffff}, {3, 0xffd040}, {2, 0xffffff}, {0, 0xffffff}, {3, 0xffa030}};
		Data d = new Data();
		for (int[] f : fonts)
		{
			d.writeByte(f[0]);
			d.writeInt(f[1]);
		}
		d.save("font");
	}

	// ---------------------------------------------------------------- sprites

	interface FramePainter
	{
		/**
		 * Paints one frame cell; writeSprites passes a graphics already moved and clipped to the
		 * cell, so coordinates run from 0,0 to w,h.
		 */
		void paint(Graphics2D g, int path, int frame, int w, int h);
	}

	interface Offset
	{
		/**
		 * Returns the cell's x, y offset from the sprite position for one frame; both values are
		 * written as bytes, so they must lie in -128..127.
		 */
		int[] at(int path, int frame);
	}

	/** One sprite definition; its frames are cells of an image of its own, row = path. */
	static class Def
	{
		/**
		 * box holds four values written as signed bytes.
		 */
		int w, h, paths;
		int[] box;
		int[] frames, ticks, events;
		FramePainter painter;
		Offset offset;

		Def(int w, int h, int paths, int[] box, FramePainter painter)
		{
			this.w = w;
			this.h = h;
			this.paths = paths;
			this.box = box;
			this.painter = painter;
			frames = new int[paths];
			ticks = new int[paths];
			events = new int[paths];
			for (int p = 0; p < paths; p++)
			{
				// By default each path has 2 frames, 4 ticks per frame and the ROTATE event, until
				// once, frames or orbit change it.
				frames[p] = 2;
				ticks[p] = 4;
				events[p] = ROTATE;
			}
			// Centres the cell on the sprite position; for 20x20 it gives -10, -10. It reads
			// this.w when called, so later size changes still apply.
			offset = (p, f) -> new int[] {-this.w / 2, -this.h / 2};
		}

		/** Paths that play once and stop, handing event to the game. */
		Def once(int event, int... ps)
		{
			// The listed paths get 3 frames at 2 ticks each, and event replaces ROTATE.
			for (int p : ps)
			{
				events[p] = event;
				frames[p] = 3;
				ticks[p] = 2;
			}
			return this;
		}

		/**
		 * Changes frame count and ticks only; the event stays as it was.
		 */
		Def frames(int n, int t, int... ps)
		{
			for (int p : ps)
			{
				frames[p] = n;
				ticks[p] = t;
			}
			return this;
		}
	}

	/**
	 * Number of paths that most definitions have; rows in the sprite image follow path order.
	 */
	static final int PATHS = 14;
	/**
	 * Seven colours, one per gem definition 0 to 6.
	 */
	static final int[] GEM_COLORS = {0xe04040, 0x40c040, 0x4070f0, 0xf0d040, 0xc050d0, 0x40d0d0, 0xf09040};

	static void circle(Graphics2D g, int rgb, int w, int h, int r)
	{
		// The alpha comes from the top byte of rgb, so callers pass 0xff... for opaque and, for
		// example, 0x80ffffff for half transparency.
		g.setColor(new Color(rgb, true));
		g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
	}

	/** Gems: paths 0..7 the damage states, 8 breaks into a bonus, 9 the falling bonus, 10 caught, 11 breaks. */
	static Def gem(int rgb)
	{
		// Paths 12 and 13 fall to the last branch and draw a ring in the gem colour.
		return new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> {
			if (p <= 7)
			{
				// The outer disc shrinks from 9 to 8 across the two frames, while the dark core's
				// radius equals the path number, so it grows with damage.
				circle(g, 0xff000000 | rgb, w, h, 9 - f);
				circle(g, 0xff101010, w, h, p);
			}
			else if (p == 9)
			{
				g.setColor(new Color(f == 0 ? 0xffd040 : 0xffffff));
				g.fillPolygon(new int[] {10, 16, 10, 4}, new int[] {3, 10, 17, 10}, 4);
			}
			else
			{
				g.setColor(new Color(p == 10 ? 0xffd040 : rgb));
				g.drawOval(10 - 3 * (f + 1), 10 - 3 * (f + 1), 6 * (f + 1), 6 * (f + 1));
			}
		}).once(HIDE, 8, 10, 11);
	}

	/** Creatures: path 0 moves, 9 moves (seeker); the others act, are born or die as the type says. */
	static Def creature(int rgb, int... oncePaths)
	{
		return new Def(24, 24, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> {
			// Paths 4, 8 and 10 shrink by 3 pixels per frame.
			int r = 10 - (p == 4 || p == 8 || p == 10 ? 3 * f : 0);
			g.setColor(new Color(rgb));
			// f & 1 drops odd frames by one pixel, a small bob.
			g.fillOval(12 - r, 12 - r + (f & 1), 2 * r, 2 * r - 2);
			g.setColor(Color.WHITE);
			g.fillRect(8, 9, 3, 3);
			g.fillRect(14, 9, 3, 3);
			if (p >= 2 && p <= 9)
			{
				// p % 3 - 1 and p / 3 % 3 - 1 give the direction: path 5 points right, path 7
				// straight down, path 2 up and right, and path 4 gives a zero-length line.
				g.drawLine(12, 12, 12 + 11 * (p % 3 - 1), 12 + 11 * (p / 3 % 3 - 1));
			}
		}).once(PLAYFIRST, oncePaths);
	}

	static Def plain(int size, int rgb)
	{
		// For size 20, frame 0 has radius 9 and frame 1 radius 8.
		return new Def(size, size, PATHS, new int[] {-size / 2, -size / 2, size / 2, size / 2},
				(g, p, f, w, h) -> circle(g, 0xff000000 | rgb, w, h, size / 2 - 1 - f));
	}

	static List<Def> defs() throws IOException
	{
		// The list index is the definition number and the s<n> image name, so the order must match
		// SPR_* and the sprite-slot table.
		List<Def> defs = new ArrayList<Def>();
		for (int c : GEM_COLORS)
		{
			defs.add(gem(c)); // 0..6
		}
		defs.add(new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 7 arrow stone
			g.setColor(new Color(0x90a0ff));
			g.fillRect(1, 1, 18, 18);
			g.setColor(Color.WHITE);
			int[][] dir = {{2, 10, 14, 4, 14, 16}, {10, 2, 4, 14, 16, 14}, {18, 10, 6, 4, 6, 16}, {10, 18, 4, 6, 16, 6}};
			// p % 4 picks the tip: left, up, right, down; paths 4 to 13 repeat that cycle.
			int[] t = dir[p % 4];
			triangle(g, t[0], t[1], t[2], t[3], t[4], t[5]);
		}));
		defs.add(plain(20, 0x40e0e0)); // 8 bounce stone
		defs.add(new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 9 capsule
			g.setColor(new Color(p == 3 ? 0x604070 : 0xb060e0));
			// The capsule narrows by 4 pixels per frame.
			g.fillRoundRect(2 + 2 * f, 5, 16 - 4 * f, 10, 8, 8);
		}).once(HIDE, 3));
		for (int k = 0; k < 2; k++) // 10, 11 light switches
		{
			// A final copy for the lambda: yellow for the first switch, green for the second.
			final int base = k == 0 ? 0xe0e060 : 0x60e090;
			defs.add(new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> {
				// Path 0 is grey, path 2 is steadily lit, and the others blink between lit and
				// dark.
				g.setColor(new Color(p == 0 ? 0x707070 : p == 2 ? base : (f == 0 ? base : 0x404040)));
				g.fillRect(3, 3, 14, 14);
			}));
		}
		defs.add(new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 12 shooter
			circle(g, p == 10 ? 0xff802020 : 0xffe03030, w, h, 9);
			if (p >= 1 && p <= 8)
			{
				g.setColor(Color.WHITE);
				g.fillRect(8, 8, 4, 4);
			}
		}));
		defs.add(plain(20, 0x60d060)); // 13 capsule (ball follower)
		defs.add(creature(0x8040c0, 4, 5)); // 14 sucker: dies 4, born 5
		defs.add(creature(0x40a0a0, 4)); // 15 mover: born 4
		defs.add(creature(0x60c040, 4)); // 16 feeder: dies 4
		defs.add(creature(0xc0c040, 8)); // 17 seeker: dies 8
		defs.add(creature(0xc06030, 3)); // 18 predator: born 3
		defs.add(creature(0x4080e0, 2)); // 19 emitter: dies 2
		Def ball = new Def(24, 24, PATHS, new int[] {-6, -6, 6, 6}, (g, p, f, w, h) -> { // 20 ball
			int[] color = {0xffffff, 0xffffff, 0xff9030, 0xffffff, 0xffffff, 0xff4040};
			// Paths past the table's end are pale blue.
			int rgb = p < color.length ? color[p] : 0xc0e0ff;
			// On path 1 the radius goes 6, 4, 2, 0 across its four frames; a zero radius draws
			// nothing.
			int r = p == 3 ? 10 : p == 1 ? 6 - 2 * f : 6;
			circle(g, 0xff000000 | rgb, w, h, r);
			if (p == 4)
			{
				g.setColor(new Color(0x80ffff));
				g.drawOval(2, 2, 20, 20);
			}
			if (p == 9) // the orb faces frame * 45 degrees
			{
				g.setColor(Color.BLACK);
				// Frame f puts the dot 5 pixels from the centre at f * 45 degrees; f = 2 gives a
				// 3x3 block at (11,16).
				g.fillRect(12 + (int) (5 * Math.cos(f * Math.PI / 4)) - 1, 12 + (int) (5 * Math.sin(f * Math.PI / 4)) - 1, 3, 3);
			}
		}).once(RESPAWN, 1).frames(8, 2, 9);
		// once() set 3 frames on path 1; this makes it 4 while keeping 2 ticks and RESPAWN.
		ball.frames[1] = 4;
		defs.add(ball);
		// Four paths only; its box values ±33 and ±4 fit in signed bytes.
		Def pad = new Def(66, 8, 4, new int[] {-33, -4, 33, 4}, (g, p, f, w, h) -> { // 21 pad
			g.setColor(Color.WHITE);
			g.fillRoundRect(0, 1, 65, 6, 6, 6);
		});
		defs.add(pad);
		defs.add(new Def(20, 20, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 22 block
			g.setColor(new Color(0x909090));
			g.fillRect(1, 1, 18, 18);
		}));
		defs.add(new Def(24, 24, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 23 black hole
			circle(g, 0xff200030, w, h, 10);
			g.setColor(new Color(0x8040c0));
			g.drawOval(4 - f, 4 - f, 16 + 2 * f, 16 + 2 * f);
		}));
		// The zero offset and a box starting at 0 place the icon's top-left corner at the sprite
		// position; each path shows p % 4 + 1 bars.
		Def icons = new Def(24, 24, PATHS, new int[] {0, 0, 24, 24}, (g, p, f, w, h) -> { // 24 bonus icons
			g.setColor(new Color(ICON_COLORS[p % ICON_COLORS.length]));
			g.fillRoundRect(1, 1, 22, 22, 6, 6);
			g.setColor(Color.WHITE);
			for (int i = 0; i <= p % 4; i++) g.fillRect(5 + 4 * i, 10, 2, 4);
		});
		icons.offset = (p, f) -> new int[] {0, 0};
		defs.add(icons);
		defs.add(new Def(24, 24, PATHS, new int[] {-10, -10, 10, 10}, (g, p, f, w, h) -> { // 25 explosive
			// Path 5 is the blast, growing from radius 4 by 3 per frame over 4 frames; the other
			// paths draw a core of radius min(p, 4) + 1.
			if (p == 5)
			{
				circle(g, 0xc0ff8020, w, h, 4 + 3 * f);
				return;
			}
			circle(g, 0xffe06010, w, h, 9);
			circle(g, 0xff300000, w, h, Math.min(p, 4) + 1);
		}).once(HIDE, 5).frames(4, 2, 5));
		defs.add(plain(10, 0xff3030).once(HIDE, 1)); // 26 projectile
		// Every path from 2 to 11 plays once with PLAYFIRST; paths 2 to 9 also get their direction
		// lines.
		defs.add(creature(0xd03030, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)); // 27 shooter creature: shoots 2..9, dies 10, born 11
		defs.add(plain(10, 0x3080ff).once(HIDE, 1)); // 28 projectile 2
		// One path, two frames, radius 3 then 2.
		defs.add(new Def(6, 6, 1, new int[] {-3, -3, 3, 3}, (g, p, f, w, h) -> circle(g, 0xffc0f0ff, w, h, 3 - f))); // 29 pad glow
		// Three translucent discs of radius 18, 14 and 10, one per path.
		Def menu = new Def(40, 40, 3, new int[] {-20, -20, 20, 20}, (g, p, f, w, h) -> // 30 menu background
				circle(g, new int[] {0x603070e0, 0x5040c0a0, 0x50e0c040}[p], w, h, 18 - 4 * p));
		// Radius 100 with half-width 20 gives x offsets from -120 to 80, which still fit in a
		// byte.
		orbit(menu, 16, 2, new int[] {70, 100, 50});
		defs.add(menu);
		defs.add(new Def(28, 28, 1, new int[] {-14, -14, 14, 14}, (g, p, f, w, h) -> { // 31 level selector
			g.setColor(new Color(0xffd040));
			g.setStroke(new BasicStroke(3));
			// The arc turns 90 degrees per frame across its four frames.
			g.drawArc(3, 3, 22, 22, f * 90, 300);
		}).frames(4, 2, 0));
		Def loading = new Def(8, 8, 1, new int[] {-4, -4, 4, 4}, (g, p, f, w, h) -> circle(g, 0xffffffff, w, h, 3)); // 32
		orbit(loading, 8, 1, new int[] {14});
		defs.add(loading);
		Def shield = new Def(100, 8, 1, new int[] {0, 0, 100, 8}, (g, p, f, w, h) -> { // 33 shield
			g.setColor(new Color(0x15e9f6));
			// Each zigzag segment flips direction between frames 0 and 1.
			for (int x = 0; x < 100; x += 10) g.drawLine(x, 4 + (f == 0 ? 3 : -3), x + 5, 4 - (f == 0 ? 3 : -3));
		});
		shield.offset = (p, f) -> new int[] {0, 0};
		defs.add(shield);
		Def board = new Def(6, 6, 1, new int[] {-3, -3, 3, 3}, (g, p, f, w, h) -> circle(g, 0x80ffffff, w, h, 2)); // 34
		// 24 frames around radius 100; offsets stay within -103 to 97.
		orbit(board, 24, 2, new int[] {100});
		defs.add(board);
		return defs;
	}

	/** Frames that move one cell round a circle of the path's radius about the sprite's position. */
	static void orbit(Def def, int frames, int ticks, int[] radius)
	{
		// Sets every path, so radius must hold one entry per path.
		for (int p = 0; p < def.paths; p++)
		{
			def.frames[p] = frames;
			def.ticks[p] = ticks;
		}
		def.offset = (p, f) -> {
			// Frame f is at f / frames of a full turn, with each path starting p radians further
			// on. For 16 frames, f = 4 and p = 0, the angle is π/2 and the offset is (0, r) minus
			// half the cell.
			double a = 2 * Math.PI * f / frames + p;
			return new int[] {(int) (radius[p] * Math.cos(a)) - def.w / 2, (int) (radius[p] * Math.sin(a)) - def.h / 2};
		};
	}

	/**
	 * Sprite resource (GMain.loadSprites, Sprite): the image count, the fragments, the
	 * definitions. Definition i draws from image "/s" + i, one cell per frame.
	 */
	static void writeSprites() throws IOException
	{
		List<Def> defs = defs();
		Data d = new Data();
		// One image per definition.
		d.writeShort(defs.size());
		List<int[]> fragments = new ArrayList<int[]>();
		for (int i = 0; i < defs.size(); i++)
		{
			final Def def = defs.get(i);
			// The image is as wide as the longest path, and shorter paths leave their extra cells
			// transparent. For the ball, 8 frames on path 9 and 14 paths of 24 px give 192x336.
			int cols = 0;
			for (int n : def.frames)
			{
				cols = Math.max(cols, n);
			}
			save("s" + i, png(def.w * cols, def.h * def.paths, g -> {
				for (int p = 0; p < def.paths; p++)
				{
					for (int f = 0; f < def.frames[p]; f++)
					{
						// create both translates and clips to the cell, so a painter cannot draw
						// into its neighbours.
						Graphics2D cell = (Graphics2D) g.create(f * def.w, p * def.h, def.w, def.h);
						def.painter.paint(cell, p, f, def.w, def.h);
						cell.dispose();
					}
				}
			}));
			// Fragments are listed by definition, then path, then frame, the same order in which
			// fragment++ numbers them below; changing either loop alone breaks the references.
			for (int p = 0; p < def.paths; p++)
			{
				for (int f = 0; f < def.frames[p]; f++)
				{
					fragments.add(new int[] {i, f * def.w, p * def.h, def.w, def.h});
				}
			}
		}
		d.writeShort(fragments.size());
		for (int[] f : fragments)
		{
			// The image index is one byte, so up to 256 definitions can be addressed; there are
			// 35.
			d.writeByte(f[0]);
			for (int k = 1; k < 5; k++)
			{
				d.writeShort(f[k]);
			}
		}
		d.writeShort(defs.size());
		int fragment = 0;
		for (Def def : defs)
		{
			// Per definition: the path count, four box bytes, then for each path its event, ticks
			// and frame count, then per frame a fragment index and two offset bytes.
			d.writeByte(def.paths);
			for (int b : def.box)
			{
				d.writeByte(b);
			}
			for (int p = 0; p < def.paths; p++)
			{
				d.writeByte(def.events[p]);
				d.writeByte(def.ticks[p]);
				d.writeByte(def.frames[p]);
				for (int f = 0; f < def.frames[p]; f++)
				{
					int[] o = def.offset.at(p, f);
					d.writeShort(fragment++);
					d.writeByte(o[0]);
					d.writeByte(o[1]);
				}
			}
		}
		d.save("spr");
	}

	// ---------------------------------------------------------------- levels

	/** One level item: NewGame.initLevel's parameter ids and values. */
	static class Item
	{
		/**
		 * Each item buffers its own parameter bytes; params counts them for the header that
		 * Level.save writes.
		 */
		Data d = new Data();
		int params;

		Item(int type, int x, int y) throws IOException
		{
			// Every item starts with three parameters: 11 the type as a byte, 6 x and 7 y as
			// shorts.
			b(11, type);
			s(6, x);
			s(7, y);
		}

		Item b(int id, int v) throws IOException
		{
			// One-byte parameter: the id, then the value.
			d.writeByte(id);
			d.writeByte(v);
			params++;
			return this;
		}

		Item s(int id, int v) throws IOException
		{
			// Two-byte parameter: the id, then the value.
			d.writeByte(id);
			d.writeShort(v);
			params++;
			return this;
		}

		/** Lives in hundreds (GameItem.setLives): a ball hit gives 100 energy, and the item breaks at its lives. */
		Item lives(int hundreds) throws IOException
		{
			// Parameter 12, written as a 4-byte int.
			d.writeByte(12);
			d.writeInt(hundreds);
			params++;
			return this;
		}
	}

	static class Level
	{
		List<Item> items = new ArrayList<Item>();
		int type;

		Level(int type)
		{
			this.type = type;
		}

		Item add(int itemType, int x, int y) throws IOException
		{
			Item i = new Item(itemType, x, y);
			items.add(i);
			return i;
		}

		/** Target gems on a ring of the given radius about the centre, or in rows above the pad line. */
		void gems(int count, int radius, int lives) throws IOException
		{
			// Type 0 lays gems 8 to a row, 26 px apart from x = 30, with rows 24 px apart from y =
			// 40, so i = 9 sits at (56, 64). Other types space them evenly by angle, and the int
			// cast truncates toward zero.
			for (int i = 0; i < count; i++)
			{
				int x, y;
				if (type == 0)
				{
					x = 30 + (i % 8) * 26;
					y = 40 + i / 8 * 24;
				}
				else
				{
					double a = 2 * Math.PI * i / count;
					x = CX + (int) (radius * Math.cos(a));
					y = CY + (int) (radius * Math.sin(a));
				}
				// The item type cycles 0 to 6 with i.
				add(i % 7, x, y).lives(lives);
			}
		}

		void save(int n) throws IOException
		{
			Data d = new Data();
			// The item count as an int, then for each item a zero byte, its parameter count and
			// its parameter bytes.
			d.writeInt(items.size());
			for (Item i : items)
			{
				d.writeByte(0);
				d.writeShort(i.params);
				d.write(i.d.bytes());
			}
			d.save("level" + n);
		}
	}

	/** NewGame.readRouters: nodes packed as x << 12 | y, each with its target nodes. */
	static void routers(String name, int[][] nodes) throws IOException
	{
		Data d = new Data();
		d.writeShort(nodes.length);
		for (int i = 0; i < nodes.length; i++)
		{
			// x takes the bits above 12 and y the low 12, so y must stay below 4096; (120,150)
			// packs as 491670.
			d.writeInt(nodes[i][0] << 12 | nodes[i][1]);
			// The target count is a short, and each target is a node index in one byte.
			d.writeShort(nodes[i].length - 2);
			for (int k = 2; k < nodes[i].length; k++)
			{
				d.writeByte(nodes[i][k]);
			}
		}
		d.save(name);
	}

	/** A closed route: each node leads to the next and back to the one before. */
	static int[][] loop(int[][] points, boolean both)
	{
		int n = points.length;
		int[][] nodes = new int[n][];
		for (int i = 0; i < n; i++)
		{
			// With six points, node 0 leads to 1 and, when both is set, back to 5 through (0 + 6 -
			// 1) % 6.
			nodes[i] = both ? new int[] {points[i][0], points[i][1], (i + 1) % n, (i + n - 1) % n}
					: new int[] {points[i][0], points[i][1], (i + 1) % n};
		}
		return nodes;
	}

	static int[][] ring(int radius, int n)
	{
		int[][] p = new int[n][];
		for (int i = 0; i < n; i++)
		{
			double a = 2 * Math.PI * i / n;
			// Point 0 lies at (CX + radius, CY), and the rest follow by equal angles.
			p[i] = new int[] {CX + (int) (radius * Math.cos(a)), CY + (int) (radius * Math.sin(a))};
		}
		return p;
	}

	static final int[][] BOX_ROUTE = {{40, 60}, {120, 50}, {200, 60}, {200, 140}, {120, 150}, {40, 140}};

	static void writeLevels() throws IOException
	{
		// Both shared routes are six-node loops walkable both ways; the creature-router table
		// picks 41 or 42 by level type.
		routers("r41", loop(ring(55, 6), true)); // creatures about the ring
		routers("r42", loop(BOX_ROUTE, true)); // creatures above the pad line
		for (int n = 0; n < LEVELS; n++)
		{
			Level l = new Level(TYPES[n]);
			// Types 1 and 2 are ring levels, and every position choice below depends on this.
			boolean ring = l.type != 0;
			int[][] route = null;
			// the feature of the level, after the intro texts of levels 0..14
			switch (n % 16)
			{
				case 0:
					if (n == 0)
					{
						// Level 0 alone has one gem, with a single life, at (120,110).
						l.add(0, CX, 110).lives(1); // one gem on the launch line
					}
					else
					{
						// Levels 16 and 32 also land on case 0 and get 12 gems.
						l.gems(12, 60, 2);
					}
					break;
				case 1:
					l.gems(16, 60, 2);
					break;
				case 2:
					l.gems(8, 40, 2);
					break;
				case 3:
					l.gems(14, 55, 3);
					break;
				case 4:
					l.gems(10, 50, 2);
					break;
				case 5:
					l.gems(8, 60, 2);
					for (int s = 0; s < 4; s++)
					{
						// Four items of type 10 with parameter 13 from 0 to 3: on the ring at x
						// 84, 108, 132 and 156 on CY, otherwise at x 40, 90, 140 and 190 on y 120.
						l.add(10, ring ? CX + (s - 2) * 24 + 12 : 40 + s * 50, ring ? CY : 120).b(13, s);
					}
					break;
				case 6:
					l.gems(12, 60, 2);
					l.add(11, 70, 140);
					l.add(11, 170, 140);
					break;
				case 7:
					l.gems(8, 50, 2);
					l.add(12, ring ? CX : 120, ring ? CY - 20 : 130);
					l.add(16, ring ? CX : 90, ring ? CY + 20 : 130);
					break;
				case 8:
					l.gems(12, 60, 3);
					l.add(13, ring ? CX : 60, ring ? CY : 140).b(13, 40).lives(2);
					l.add(14, ring ? CX + 30 : 180, ring ? CY + 30 : 140).b(13, 40).lives(2);
					break;
				case 9:
					l.gems(8, 60, 2);
					l.add(15, ring ? CX : 120, ring ? CY : 140);
					break;
				case 10:
					l.gems(10, 60, 2);
					l.add(18, ring ? CX : 70, ring ? CY : 150);
					l.add(17, ring ? CX + 40 : 170, ring ? CY : 150);
					break;
				case 11:
					l.gems(10, 55, 2);
					for (int s = 0; s < 2; s++)
					{
						l.add(19, ring ? CX - 20 + 40 * s : 80 + 80 * s, ring ? CY : 140).s(1, 2).s(2, 3).b(9, 30).lives(2);
					}
					break;
				case 12:
					// The only case that sets a route: four ring points of radius 30 or two points
					// on a line, walked one way, and saved below as this level's router file.
					route = ring ? loop(ring(30, 4), false) : loop(new int[][] {{60, 150}, {180, 150}}, false);
					l.gems(8, 65, 2);
					l.add(20, 0, 0).b(13, 0);
					// The two items start on route nodes 0 and 1, with parameter 14 set to 1 and
					// 0.
					l.add(0, route[0][0], route[0][1]).b(8, 3).b(14, 1).lives(2);
					l.add(3, route[1][0], route[1][1]).b(8, 3).b(14, 0).lives(2);
					break;
				case 13:
					l.gems(12, 60, 3);
					l.add(30, ring ? CX : 60, ring ? CY : 170);
					l.add(31, ring ? CX + 20 : 180, ring ? CY : 170);
					break;
				case 14:
					l.gems(8, 60, 2);
					l.add(31, ring ? CX + 20 : 180, ring ? CY + 20 : 170); // so the first transformation has a creature before it
					for (int t = 0; t < 3; t++)
					{
						// Parameter 1 is 30 + (n + t) % 7, so values run 30 to 36; level 14 gives
						// 30, 31 and 32.
						l.add(t, ring ? CX - 30 + 30 * t : 70 + 50 * t, ring ? CY : 150).s(1, 30 + (n + t) % 7).lives(1);
					}
					break;
				default:
					l.gems(10, 50, 2);
					break;
			}
			// creatures of the later sets: mover (with ghost gems), predator, seeker, emitter, shooter
			if (n >= 16)
			{
				// Item type 32 + n % 5 runs 32 to 36; level 17 gets 34.
				int creature = 32 + n % 5;
				l.add(creature, ring ? CX - 25 : 60, ring ? CY + 25 : 170);
				if (creature == 32)
				{
					// Only when n % 5 is 0 (levels 20, 25, 30, 35, 40): an item of type 5 with
					// parameter 3 set to 2.
					l.add(5, ring ? CX + 25 : 180, ring ? CY - 25 : 170).b(3, 2).lives(2);
				}
				if (n % 3 == 0)
				{
					l.add(30, ring ? CX + 25 : 180, ring ? CY + 25 : 170);
				}
				if (n % 4 == 0)
				{
					l.add(1, ring ? CX : 120, ring ? CY - 40 : 60).s(2, 5).lives(2); // feeder's choice
				}
			}
			// Every level writes r<n>; it holds a zero count unless case 12 set a route. Since n
			// stays at 40 or below, r41 and r42 are never overwritten.
			routers("r" + n, route == null ? new int[0][] : route);
			l.save(n);
		}
	}
}
