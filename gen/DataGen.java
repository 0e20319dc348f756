// Builds the game's data from the readable input in gen/: the images and packs under
// src/main/assets, the sound effects and icons under src/main/res. Run from the repository root:
//   java gen/DataGen.java
// The output is the same byte for byte on every run (fixed order, no time stamps).
// Chinese words are drawn from WenQuanYi Zen Hei, Debian's package fonts-wqy-zenhei.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

public class DataGen {
	/**
	 * All three roots are relative paths, so the program reads and writes the right tree only when
	 * the working directory is the repository root.
	 */
	static final String IN = "gen/", OUT = "src/main/assets/", RES = "src/main/res/";
	/**
	 * Insertion order fixes the order of resource0.pak's index: pak/ images first, then sprite
	 * sheets, spr_s60.dat, Enemies.dat and the levels. Putting a name twice replaces its bytes but
	 * keeps its first place.
	 */
	static final Map<String, byte[]> pak = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		for (String[] t : table("images.txt")) {
			String[] wh = t[1].split("x");
			int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
			// An "@" path is drawn once per language, into the assets root, chinese/ and fanti/,
			// so the three copies differ only in their words.
			if (t[0].startsWith("@")) {
				String[] dirs = { "", "chinese/", "fanti/" };
				for (int l = 0; l < 3; l++) write(OUT + dirs[l] + t[0].substring(1), png(image(w, h, t, l)));
				continue;
			}
			// Other paths are drawn once. A chinese/ or fanti/ prefix selects language 1 or 2 and
			// stays in the output path; only res/ and pak/ are stripped.
			byte[] png = png(image(w, h, t, t[0].startsWith("chinese/") ? 1 : t[0].startsWith("fanti/") ? 2 : 0));
			if (t[0].startsWith("res/")) {
				write(RES + t[0].substring(4), png);
			} else if (t[0].startsWith("pak/")) {
				pak.put(t[0].substring(4), png);
			} else write(OUT + t[0], png);
		}
		// Has to run before the levels are built: it fills envTiles, which Level reads to turn map
		// characters into tile indexes.
		sprites();
		pak.put("Enemies.dat", enemies());
		for (String l : new String[] { "level0", "level1", "level2", "level3", "skirmish0" }) pak.put(l + ".dat", new Level(l).build());
		// Runs after every pak.put, so anything added later would be left out of resource0.pak.
		writePak();
		write(OUT + "logo.pak", new byte[4]);
		lang();
		// music t0..t5: silent MPEG-1 layer III tracks, 10 frames of 32 kbit/s mono (header, zeroed side info and data)
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		// Each frame is 4 header bytes plus 100 zero bytes, 104 in all; ten frames make 1040
		// bytes, and the same buffer goes to all six track files.
		for (int i = 0; i < 10; i++) {
			mp3.write(new byte[] { -1, -5, 16, -60 });
			mp3.write(new byte[100]);
		}
		for (int i = 0; i < 6; i++) write(OUT + "t" + i + ".mp3", mp3.toByteArray());
		// Each effect is 800 unsigned 8-bit mono samples at 8000 Hz, a tenth of a second at the
		// mid level 0x80, which is silence, wrapped in a WAV header.
		for (String s : "putong jiqiang leishe penhuo baozha daodan shot_gun heavy_machine_gun lazer_gun flame_shot super_grenade rocket_launcher tm_chidaoju".split(" ")) {
			AudioInputStream a = new AudioInputStream(new ByteArrayInputStream(filled(800, (byte) 0x80)),
					new AudioFormat(8000, 8, 1, false, false), 800);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			AudioSystem.write(a, AudioFileFormat.Type.WAVE, o);
			write(RES + "raw/" + s + ".wav", o.toByteArray());
		}
	}

	// ---- input ----

	/** The lines of an input file without comments ("# ..." or "#") and blank lines. */
	static List<String> lines(String f) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(Paths.get(IN + f), StandardCharsets.UTF_8)) {
			// Only "#" alone or a line starting with "# " counts as a comment, so a line such as
			// "#3" is kept as data.
			String s = l.strip();
			if (!s.isEmpty() && !s.equals("#") && !s.startsWith("# ")) r.add(s);
		}
		return r;
	}

	static List<String[]> table(String f) throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : lines(f)) r.add(l.split("\\s+"));
		return r;
	}

	static void write(String path, byte[] b) throws IOException {
		Path p = Paths.get(path);
		Files.createDirectories(p.getParent());
		Files.write(p, b);
	}

	static byte[] filled(int n, byte v) {
		byte[] b = new byte[n];
		Arrays.fill(b, v);
		return b;
	}

	static int num(String s) {
		return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
	}

	// ---- drawing ----

	/** 5x7 glyphs, one base-32 digit per row (bit 4 = left column). */
	static final Map<Character, String> FONT = new HashMap<>();
	static {
		String f = "AEHHVHHH BUHHUHHU CEHGGGHE DSIHHHIS EVGGUGGV FVGGUGGG GEHGNHHF HHHHVHHH IE44444E J72222IC KHIKOKIH "
				+ "LGGGGGGV MHRLLHHH NHHPLJHH OEHHHHHE PUHHUGGG QEHHHLID RUHHUKIH SFGGE11U TV444444 UHHHHHHE VHHHHHA4 "
				+ "WHHHLLLA XHHA4AHH YHHHA444 ZV1248GV 0EHJLPHE 14C4444E 2EH1248V 3V2421HE 426AIV22 5VGU11HE 668GUHHE "
				+ "7V124888 8EHHEHHE 9EHHF12C :0CC0CC0 ?EH12404 +044V440";
		// Each space-separated token is one glyph: its first character is the key, the next seven
		// are the rows from top to bottom.
		for (String g : f.split(" ")) FONT.put(g.charAt(0), g.substring(1));
	}

	static void glyph(Graphics2D g, char ch, int x, int y, int sc) {
		String rows = FONT.get(ch);
		// Characters without a glyph (lower case, space) draw nothing, yet text() still advances a
		// full cell for them, so a space leaves a gap.
		if (rows == null) return;
		for (int r = 0; r < 7; r++) {
			// Radix 32 reads 0-9 and A-V as 0..31; 16 >> c tests column c from the left, so a
			// digit of 31 lights all five columns and 16 only the leftmost. Each lit bit becomes
			// an sc by sc square.
			int bits = Character.digit(rows.charAt(r), 32);
			for (int c = 0; c < 5; c++) if ((bits & (16 >> c)) != 0) g.fillRect(x + c * sc, y + r * sc, sc, sc);
		}
	}

	/**
	 * Loaded once, on the first non-ASCII word, so a build with only Latin words never opens the
	 * font file.
	 */
	static Font cjk;

	/**
	 * Writes s centred in the box, in white or black after the background: "English|simplified|traditional"
	 * takes the word of language l. Latin words take the pixel font, at scale 2 when it fits; Chinese
	 * ones the CJK font, at the largest size up to 16 that fits.
	 */
	static void text(Graphics2D g, String s, int x, int y, int w, int h, Color bg, int l) {
		String[] words = s.split("\\|");
		// A word with fewer alternatives than l + 1 falls back to its last one, so a lone "OK"
		// serves all three languages; underscores stand for spaces because the tables split on
		// whitespace.
		s = words[Math.min(l, words.length - 1)].replace('_', ' ');
		// A brightness with weights 3, 5 and 2 (sum 10) against 1400, an average of 140: a
		// background of (44, 90, 140) gives 132 + 450 + 280 = 862 and white text, pure white gives
		// 2550 and black text.
		g.setColor(bg.getRed() * 3 + bg.getGreen() * 5 + bg.getBlue() * 2 > 1400 ? Color.BLACK : Color.WHITE);
		if (!s.chars().allMatch(ch -> ch < 128)) {
			try {
				if (cjk == null) cjk = Font.createFonts(new File("/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc"))[0];
			} catch (Exception e) {
				throw new RuntimeException("fonts-wqy-zenhei is needed", e);
			}
			// The size starts at 16, or h - 2 for a lower box, and drops one point at a time while
			// the word is wider than w - 4, stopping at 8 even if it still overflows.
			int size = Math.min(16, h - 2);
			while (size > 8 && g.getFontMetrics(cjk.deriveFont((float) size)).stringWidth(s) > w - 4) size--;
			g.setFont(cjk.deriveFont((float) size));
			g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			java.awt.FontMetrics m = g.getFontMetrics();
			g.drawString(s, x + (w - m.stringWidth(s)) / 2, y + (h - m.getAscent() - m.getDescent()) / 2 + m.getAscent());
			return;
		}
		// A glyph is 5 pixels plus a 1-pixel gap, so n characters at scale 2 need 12n - 2 pixels;
		// that must fit in w - 4, and the box must be 16 high for 14-pixel glyphs. "START" needs
		// 58, so a 60-wide box gets scale 1.
		int sc = s.length() * 12 - 2 <= w - 4 && h >= 16 ? 2 : 1;
		int tw = s.length() * 6 * sc - sc;
		for (int i = 0; i < s.length(); i++) glyph(g, s.charAt(i), x + (w - tw) / 2 + i * 6 * sc, y + (h - 7 * sc + 1) / 2, sc);
	}

	/**
	 * "#RRGGBB" gives an opaque colour. A 9-character "#RRGGBBAA" is rotated into ARGB: v >> 8
	 * keeps RRGGBB, v << 24 moves AA into the top byte and the int cast drops the rest, so
	 * "#FF000080" becomes 0x80FF0000, half-transparent red.
	 */
	static Color col(String s) {
		long v = Long.parseLong(s.substring(1), 16);
		return s.length() == 9 ? new Color((int) ((v >> 8) | (v << 24)), true) : new Color((int) v);
	}

	static Color shade(Color c, double f) {
		return new Color(Math.min(255, (int) (c.getRed() * f)), Math.min(255, (int) (c.getGreen() * f)),
				Math.min(255, (int) (c.getBlue() * f)), c.getAlpha());
	}

	/** A filled box with a darker one-pixel border. */
	static void box(Graphics2D g, int x, int y, int w, int h, Color c) {
		// Boxes of 5 pixels or less on either side are filled plain; larger ones are filled with
		// the 0.6 shade and overdrawn inside, leaving a 1-pixel dark rim.
		g.setColor(w > 5 && h > 5 ? shade(c, 0.6) : c);
		g.fillRect(x, y, w, h);
		if (w > 5 && h > 5) {
			g.setColor(c);
			g.fillRect(x + 1, y + 1, w - 2, h - 2);
		}
	}

	/**
	 * One frame. kind: box, oval, body, tri:d|r|l|u, blast, hills, tile, font, glyph, text. code
	 * (per frame): . plain, r/l facing mark, R/L mark on a darker shade, h hit (light), d dark, x
	 * lower 60 %, y lower 30 %, and for tiles s surface, f fill, p platform, d post, c pillar, w wall.
	 */
	static void frame(Graphics2D g, String kind, char code, String word, Color c, int x, int y, int w, int h, int i, int n) {
		if (code == 'h') c = shade(c, 1.6).brighter();
		// && binds tighter than ||, so 'd' darkens every kind but tile (where it names the post
		// shape), while R and L always darken.
		if (code == 'd' && !kind.equals("tile") || code == 'R' || code == 'L') c = shade(c, 0.6);
		if (code == 'x' || code == 'y') {
			// x keeps the lower 60 % and y the lower 30 %: with h = 20, x gives nh = 12 and moves
			// the top down 8 pixels.
			int nh = h * (code == 'x' ? 6 : 3) / 10;
			y += h - nh;
			h = nh;
		}
		switch (kind) {
		case "oval":
			g.setColor(c);
			g.fillOval(x, y, w, h);
			break;
		case "body":
			g.setColor(c);
			g.fillOval(x + w / 3, y, w / 3, h / 3);
			g.fillRect(x + w / 4, y + h / 3, w / 2, h - h / 3);
			break;
		case "blast":
			// The diameter grows with the frame index: with n = 4 and w = 30 the frames are 15,
			// 20, 25 and 30 pixels, the last filling the width.
			int d = w * (i + 3) / (n + 2);
			g.setColor(c);
			g.fillOval(x + (w - d) / 2, y + (h - d) / 2, d, d);
			break;
		case "hills":
			g.setColor(c);
			for (int k = -1; k < 3; k++) g.fillOval(x + k * w / 2 + w / 8, y + h / 4, w * 3 / 4, h * 3 / 2);
			break;
		case "tile":
			// By code: s a block with a bright 7-pixel top band, f a darker block, p a 12-pixel
			// slab at the top, w a flat two-tone wall, c a column inset 6 pixels each side, any
			// other (d) a thinner post inset 9 and starting 4 down. Tiles return without the
			// facing mark.
			if (code == 's') {
				box(g, x, y, w, h, shade(c, 0.8));
				g.setColor(shade(c, 1.4));
				g.fillRect(x, y, w, 7);
			} else if (code == 'f') box(g, x, y, w, h, shade(c, 0.7));
			else if (code == 'p') {
				box(g, x, y, w, 12, shade(c, 1.2));
			} else if (code == 'w') {
				g.setColor(shade(c, 0.45));
				g.fillRect(x, y, w, h);
				g.setColor(shade(c, 0.55));
				g.fillRect(x + 2, y + 2, w - 4, h - 4);
			} else if (code == 'c') box(g, x + 6, y, w - 12, h, shade(c, 0.9));
			else box(g, x + 9, y + 4, w - 18, h - 4, shade(c, 1.1));
			return;
		case "font":
			g.setColor(c);
			glyph(g, word.charAt(i), x, y + 1, 1);
			return;
		case "glyph":
		case "text":
			box(g, x, y, w, h, c);
			// A glyph frame takes the i-th character of the word and a text frame the i-th
			// comma-separated item; both always use language 0.
			text(g, kind.equals("glyph") ? word.substring(i, i + 1) : word.split(",")[i], x, y, w, h, c, 0);
			return;
		default:
			if (kind.startsWith("tri")) {
				// The direction is the character after "tri:", which is why sprites() rebuilds
				// kind + ":" + arg. d and u put the apex at the bottom or top middle, r and l at
				// the right or left middle.
				char dir = kind.charAt(4);
				int[] px = dir == 'r' ? new int[] { x, x + w, x } : dir == 'l' ? new int[] { x + w, x, x + w } : new int[] { x, x + w / 2, x + w };
				int[] py = dir == 'd' ? new int[] { y, y + h, y } : dir == 'u' ? new int[] { y + h, y, y + h } : new int[] { y, y + h / 2, y + h };
				g.setColor(c);
				g.fillPolygon(px, py, 3);
			} else box(g, x, y, w, h, c);
		}
		if (code == 'r' || code == 'l' || code == 'R' || code == 'L') {
			int mw = Math.max(2, w / 6), mh = Math.max(2, h / 8);
			g.setColor(Color.BLACK);
			g.fillRect(code == 'r' || code == 'R' ? x + w * 2 / 3 - mw / 2 : x + w / 3 - mw / 2, y + h / 8, mw, mh);
		}
	}

	/** An asset image: "path WxH #colour [kind] [WORD] [btn=x,y,w,h,WORD,#colour]...". */
	static BufferedImage image(int w, int h, String[] t, int l) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		Color c = col(t[2]);
		// The last shape token wins; any other token that is not a btn= entry becomes the word,
		// again the last one.
		String kind = "box", word = null;
		for (int i = 3; i < t.length; i++) {
			if (t[i].matches("oval|tri:.|digits|hills")) kind = t[i];
			else if (!t[i].startsWith("btn=")) word = t[i];
		}
		if (kind.equals("digits")) {
			g.setColor(c);
			// Ten cells of w / 10; scale 2 needs cells at least 11 wide and a height of 14, so a
			// 100 by 14 strip gets 10-pixel cells at scale 1.
			int cw = w / 10, sc = cw >= 11 && h >= 14 ? 2 : 1;
			for (int i = 0; i < 10; i++) glyph(g, (char) ('0' + i), i * cw + (cw - 5 * sc) / 2, (h - 7 * sc) / 2, sc);
		} else {
			frame(g, kind, '.', null, c, 0, 0, w, h, 0, 1);
			if (word != null) text(g, word, 0, 0, w, h, c, l);
		}
		for (int i = 3; i < t.length; i++) {
			if (!t[i].startsWith("btn=")) continue;
			String[] a = t[i].substring(4).split(",");
			Color bc = col(a[5]);
			box(g, num(a[0]), num(a[1]), num(a[2]), num(a[3]), bc);
			text(g, a[4], num(a[0]), num(a[1]), num(a[2]), num(a[3]), bc, l);
		}
		return b;
	}

	static byte[] png(BufferedImage b) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(b, "png", o);
		return o.toByteArray();
	}

	// ---- sprites: gen/sprites.txt "id w h frames colour[,colour...] kind[:arg] [codes]" ----

	static final String[] envTiles = new String[4];

	static void sprites() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		o.writeByte(0);
		int id = 0;
		for (String[] t : table("sprites.txt")) {
			if (num(t[0]) != id++) throw new IOException("sprites.txt: id " + t[0] + " out of order");
			int w = num(t[1]), h = num(t[2]), n = num(t[3]);
			// A sprite with no frames still gets a record, with an empty name and no image; the
			// others are named by id, such as s07.png.
			String name = n == 0 ? "" : String.format("s%02d.png", id - 1);
			o.writeUTF(name);
			// Frame width and height are written only for multi-frame sheets, one byte each;
			// single frames write 0 and 0, and every record ends with a zero byte.
			o.writeByte(n > 1 ? w : 0);
			o.writeByte(n > 1 ? h : 0);
			o.writeByte(0);
			if (n == 0) continue;
			String[] cs = t[4].split(",");
			String kind = t[5], arg = null;
			if (kind.contains(":")) {
				arg = kind.substring(kind.indexOf(':') + 1);
				kind = kind.substring(0, kind.indexOf(':'));
			}
			// Without a codes column a body sprite gets sixteen fixed codes (four r, four l, R, L,
			// two h, two x, two y), a tile takes its arg as per-frame codes, and others draw every
			// frame plain.
			String codes = t.length > 6 ? t[6] : kind.equals("body") ? "rrrrllllRLhhxxyy" : kind.equals("tile") ? arg : "";
			// Only ids 76 to 79 may be tiles; any other id falls outside envTiles and throws.
			if (kind.equals("tile")) envTiles[id - 76] = arg;
			BufferedImage b = new BufferedImage(w * n, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = b.createGraphics();
			for (int i = 0; i < n; i++) {
				// With one colour per frame each frame uses its own; otherwise all use the first,
				// the odd frames at 88 %.
				Color c = cs.length == n ? col(cs[i]) : shade(col(cs[0]), i % 2 == 0 ? 1 : 0.88);
				frame(g, kind.startsWith("tri") ? kind + ":" + arg : kind, i < codes.length() ? codes.charAt(i) : '.', arg, c, i * w, 0, w, h, i, n);
			}
			pak.put(name, png(b));
		}
		if (id != 96) throw new IOException("sprites.txt: " + id + " sprites, 96 needed");
		pak.put("spr_s60.dat", bo.toByteArray());
	}

	// ---- Enemies.dat: gen/enemies.txt ----

	static byte[] enemies() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		List<String[]> players = new ArrayList<>(), kinds = new ArrayList<>(), bots = new ArrayList<>();
		List<List<String[]>> ais = new ArrayList<>();
		// A "row" line joins the latest "ai" block, so a row before any ai line throws.
		for (String[] l : table("enemies.txt")) {
			if (l[0].equals("player")) players.add(l);
			else if (l[0].equals("kind") || l[0].equals("beh")) kinds.add(l);
			else if (l[0].equals("bots")) bots.add(l);
			else if (l[0].equals("ai")) ais.add(new ArrayList<>());
			else if (l[0].equals("row")) ais.get(ais.size() - 1).add(l);
			else throw new IOException("enemies.txt: " + l[0]);
		}
		o.writeByte(players.size());
		for (String[] l : players) for (int k = 1; k <= 4; k++) o.writeShort(num(l[k]));
		// The count is the number of kind and beh lines together divided by six, rounded down; the
		// lines follow in file order.
		o.writeByte(kinds.size() / 6);
		for (String[] l : kinds) {
			if (l[0].equals("kind")) {
				o.writeByte(num(l[1]));
				continue;
			}
			// A beh line holds ten numbers, written as three bytes, five shorts and two bytes;
			// v[7] has to be positive and v[9] below the ai block count, or the run stops.
			int[] v = new int[10];
			for (int k = 0; k < 10; k++) v[k] = num(l[k + 1]);
			for (int k : new int[] { 0, 1, 2 }) o.writeByte(v[k]);
			for (int k : new int[] { 3, 4, 5, 6, 7 }) o.writeShort(v[k]);
			if (v[7] <= 0 || v[9] >= ais.size()) throw new IOException("enemies.txt: bad life or program");
			o.writeByte(v[8]);
			o.writeByte(v[9]);
		}
		o.writeByte(ais.size());
		for (int k = 1; k <= 9; k++) o.writeByte(num(bots.get(0)[k]));
		for (List<String[]> rows : ais) {
			o.writeByte(rows.size());
			for (String[] r : rows) {
				lut(o, luts(r[1], null));
				for (int k = 2; k <= 6; k++) o.writeByte(num(r[k]));
			}
		}
		return bo.toByteArray();
	}

	/** A LUT as OObject.readLUT reads it: a count, then the bytes; null = count 0. */
	static void lut(DataOutputStream o, byte[] l) throws IOException {
		o.writeByte(l == null ? 0 : l.length);
		if (l != null) o.write(l);
	}

	/** A comma list of numbers or labels as bytes. */
	static byte[] luts(String s, Map<String, Integer> labels) throws IOException {
		// null or "-" gives an empty LUT; each item is a number or a label of the given map, and
		// "-" items become -1, stored as 0xFF.
		if (s == null || s.equals("-")) return null;
		String[] a = s.split(",");
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++) r[i] = (byte) idx(a[i], labels);
		return r;
	}

	static int idx(String s, Map<String, Integer> labels) throws IOException {
		if (s.equals("-")) return -1;
		// Labels are looked up before the number parse, so a label spelled like a number shadows
		// it.
		if (labels != null && labels.containsKey(s)) return labels.get(s);
		try {
			return num(s);
		} catch (NumberFormatException e) {
			throw new IOException("unknown label " + s);
		}
	}

	// ---- levels: gen/<name>.txt (see level0.txt for the notation) ----

	static final List<String> KINDS = Arrays.asList("mate0", "mate1", "rival", "flyA", "flyR", "light", "heavy", "roll", "turret",
			"sat", "toilet", "maite", "hand");
	/**
	 * The position minus 2 is the static code: "-2" gives -2, "none" -1, "crate" 0; an unknown
	 * name gives -3 and is rejected.
	 */
	static final List<String> STATICS = Arrays.asList("-2", "none", "crate", "egg", "freezer", "arrow", "heli");
	static final Map<String, Integer> BONUS = new HashMap<>();
	static {
		String[] b = "- mg laser flame grenade rocket health shield quad time life - air - walker".split(" ");
		for (int i = 1; i < b.length; i++) BONUS.put(b[i], i);
	}

	/**
	 * The constructor reads the whole file before build() resolves labels, so a line may refer to
	 * labels defined further down.
	 */
	static class Level {
		final String name;
		int env = -1;
		final List<String> rows = new ArrayList<>();
		final List<String[]> objs = new ArrayList<>(), bons = new ArrayList<>(), enms = new ArrayList<>(), evts = new ArrayList<>();
		final Map<String, Integer> oi = new HashMap<>(), bi = new HashMap<>(), ei = new HashMap<>(), vi = new HashMap<>();
		boolean astar;
		int[][] map;
		int w, h;

		Level(String name) throws IOException {
			this.name = name;
			boolean inMap = false;
			for (String l : lines(name + ".txt")) {
				String[] t = l.split("\\s+");
				// Between "map" and "end" every line is a map row, after lines() has dropped blank
				// and comment lines. An event line is split into three parts so its command list
				// keeps its spaces.
				if (inMap) {
					if (l.equals("end")) inMap = false;
					else rows.add(l);
				} else if (t[0].equals("env")) env = num(t[1]);
				else if (t[0].equals("map")) inMap = true;
				else if (t[0].equals("astar")) astar = true;
				else if (t[0].equals("obj")) add(objs, oi, t);
				else if (t[0].equals("bonus")) add(bons, bi, t);
				else if (t[0].equals("enemy")) add(enms, ei, t);
				else if (t[0].equals("event")) add(evts, vi, l.split("\\s+", 3));
				else throw new IOException(name + ": " + l);
			}
		}

		static void add(List<String[]> list, Map<String, Integer> labels, String[] t) throws IOException {
			if (labels.put(t[1], list.size()) != null) throw new IOException("label twice: " + t[1]);
			list.add(t);
		}

		static String opt(String[] t, String key, String def) {
			for (String s : t) if (s.startsWith(key + "=")) return s.substring(key.length() + 1);
			return def;
		}

		boolean blockable(int v) {
			return v >= 0 && "sfp".indexOf(envTiles[env].charAt(v)) >= 0;
		}

		byte[] build() throws IOException {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			o.writeByte(env);
			h = rows.size();
			w = rows.get(0).length();
			map = new int[w][h];
			// A map character becomes a tile code by position in these two strings ('=' s, '#' f,
			// '-' p, '|' d, '^' c, 'w' w); the code's position in the environment's tile string is
			// the stored index.
			String chars = "=#-|^w", codes = "sfpdcw";
			for (int j = 0; j < h; j++) {
				String r = rows.get(j);
				if (r.length() != w) throw new IOException(name + ": map row " + j + " length");
				for (int i = 0; i < w; i++) {
					char ch = r.charAt(i);
					int v = ch == '.' ? -1 : envTiles[env].indexOf(codes.charAt(chars.indexOf(ch)));
					if (ch != '.' && (chars.indexOf(ch) < 0 || v < 0)) throw new IOException(name + ": map char " + ch);
					// Rows are flipped so that y = 0 is the bottom row of the file.
					map[i][h - 1 - j] = v;
				}
			}
			o.writeShort(w);
			o.writeShort(h);
			// Rows go out from the top of the file down as runs: 2 to 127 equal cells become 0x80
			// | length and the tile (empty as 0xFF); a single cell is its tile, or 0x7F when
			// empty. "...=" gives 0x83, 0xFF, then the surface index.
			for (int j = h - 1; j >= 0; j--) {
				for (int i = 0; i < w;) {
					int k = i;
					while (k < w && k - i < 127 && map[k][j] == map[i][j]) k++;
					if (k - i > 1) {
						o.writeByte(0x80 | (k - i));
						o.writeByte(map[i][j]);
					} else o.writeByte(map[i][j] == -1 ? 0x7F : map[i][j]);
					i = k;
				}
			}
			o.writeByte(objs.size());
			for (String[] t : objs) object(o, t);
			o.writeByte(bons.size());
			for (String[] t : bons) {
				o.writeByte(BONUS.containsKey(t[2]) ? BONUS.get(t[2]) : num(t[2]));
				o.writeByte(num(t[3]));
			}
			o.writeByte(enms.size());
			for (String[] t : enms) {
				int k = KINDS.indexOf(t[2]), beh = num(opt(t, "beh", "0")), cnt = num(opt(t, "count", "1"));
				if (k < 0) throw new IOException(name + ": enemy kind " + t[2]);
				// Kind in bits 0-3, beh from bit 4, bit 7 for team b, the default: roll (7) with
				// beh 2 on team b gives 7 | 32 | 128 = 167.
				o.writeByte(k | beh << 4 | (opt(t, "team", "b").equals("b") ? 0x80 : 0));
				// Count in the low 6 bits, edge in the top 2 (left 0, x 1, random 2, right 3 by
				// default): three enemies from the right give 0xC3.
				o.writeByte(cnt | Arrays.asList("left", "x", "random", "right").indexOf(opt(t, "edge", "right")) << 6);
				lut(o, luts(opt(t, "bonus", null), bi));
				lut(o, luts(opt(t, "deact", null), vi));
			}
			o.writeByte(evts.size());
			for (String[] t : evts) event(o, t);
			o.writeByte(astar ? 1 : 0);
			if (astar) astar(o);
			return bo.toByteArray();
		}

		void object(DataOutputStream o, String[] t) throws IOException {
			o.writeInt(num(t[2]));
			o.writeInt(num(t[3]));
			String a = t[4];
			// Activation mode start 0, area= 1, cross= 2, anything else 3, sharing one byte with
			// the object type as mode << 4 | type.
			int am = a.equals("start") ? 0 : a.startsWith("area=") ? 1 : a.startsWith("cross=") ? 2 : 3, ot;
			String type = t[5];
			ot = Arrays.asList("static", "spawner", "activator", "enemy", "skirm").indexOf(type);
			if (ot < 0) throw new IOException(name + ": object type " + type);
			o.writeByte(am << 4 | ot);
			o.writeByte(idx(opt(t, "act", "-"), vi));
			o.writeByte(idx(opt(t, "deact", "-"), vi));
			if (am == 1) {
				String[] wh = a.substring(5).split(",");
				o.writeInt(num(wh[0]));
				o.writeInt(num(wh[1]));
			} else if (am == 2) o.writeInt(num(a.substring(6)));
			switch (ot) {
			case 0:
				int f = STATICS.indexOf(t[6]) - 2;
				if (f < -2) throw new IOException(name + ": static " + t[6]);
				o.writeByte(f);
				if (f > -2) {
					o.writeShort(num(opt(t, "life", f == -1 ? "0" : "1")));
					lut(o, luts(opt(t, "bonus", null), bi));
				}
				break;
			case 1:
				// A spawner is tied to a player number (flag 1) or lists waves split by ';', each
				// a comma list of enemy labels; without waves= the empty default is no label and
				// stops the run.
				String p = opt(t, "player", null);
				if (p != null) {
					o.writeByte(1);
					o.writeByte(num(p));
				} else {
					String[] waves = opt(t, "waves", "").split(";");
					o.writeByte(0);
					o.writeByte(waves.length);
					for (String wv : waves) lut(o, luts(wv, ei));
				}
				break;
			case 2:
				o.writeShort(0);
				break;
			case 3:
				o.writeByte(idx(t[6], ei));
				break;
			default:
				// Sub-kinds ctrl 0, spawn 1, patrol 2, timed 3; base is written as 1 like spawn,
				// but with a flag of 1 where spawn has 0, each followed by one number. timed adds
				// two numbers and a bonus LUT; an unknown name writes -1.
				int sub = Arrays.asList("ctrl", "spawn", "patrol", "timed", "base").indexOf(t[6]);
				o.writeByte(sub == 4 ? 1 : sub);
				if (sub == 1 || sub == 4) {
					o.writeByte(sub == 1 ? 0 : 1);
					o.writeByte(num(t[7]));
				} else if (sub == 3) {
					o.writeByte(num(t[7]));
					o.writeByte(num(t[8]));
					lut(o, luts(opt(t, "bonus", null), bi));
				}
			}
		}

		void event(DataOutputStream o, String[] t) throws IOException {
			// counter, objs and events fill the header; every other command becomes one
			// fixed-length byte group with its labels resolved.
			String[] cmds = t[2].split("\\s*;\\s*");
			byte[] ob = null, ev = null;
			int counter = 0;
			List<byte[]> out = new ArrayList<>();
			for (String c : cmds) {
				String[] a = c.split("\\s+");
				switch (a[0]) {
				case "counter": counter = num(a[1]); break;
				case "objs": ob = luts(a[1], oi); break;
				case "events": ev = luts(a[1], vi); break;
				case "storyon": out.add(new byte[] { 0x01, 0 }); break;
				case "start": out.add(new byte[] { 0x01, 1 }); break;
				case "dead": out.add(new byte[] { 0x01, 3 }); break;
				case "end": out.add(new byte[] { 0x01, 4 }); break;
				case "boss": out.add(new byte[] { 0x01, 5 }); break;
				case "close": out.add(new byte[] { 0x01, 6 }); break;
				case "dlg": out.add(new byte[] { (byte) 0xA2, (byte) idx(a[1], vi), (byte) num(a[2]) }); break;
				case "block": out.add(new byte[] { 0x42, (byte) idx(a[1], oi), (byte) idx(a[2], oi) }); break;
				case "camto": out.add(new byte[] { 0x54, (byte) (a.length > 4 ? 1 : 0), (byte) idx(a[1], oi), (byte) idx(a[2], vi), (byte) num(a[3]) }); break;
				case "camback": out.add(new byte[] { 0x33, (byte) (a.length > 3 ? 1 : 0), (byte) idx(a[1], vi), (byte) num(a[2]) }); break;
				case "walk": out.add(new byte[] { 0x62, (byte) idx(a[1], oi), (byte) idx(a[2], vi) }); break;
				case "mate": out.add(new byte[] { (byte) 0x93, 0, (byte) idx(a[1], oi), (byte) idx(a[2], vi) }); break;
				case "kill": out.add(new byte[] { (byte) 0x81, (byte) idx(a[1], oi) }); break;
				default: throw new IOException(name + ": event command " + a[0]);
				}
			}
			o.writeByte(counter);
			lut(o, ob);
			lut(o, ev);
			o.writeByte(out.size());
			// fire() runs the commands from last to first; the file lists them in the order they run
			for (int i = out.size() - 1; i >= 0; i--) o.write(out.get(i));
		}

		/** The walkable nodes as level_load finds them, then next hops: up onto a platform at most two rows higher, else down. */
		void astar(DataOutputStream o) throws IOException {
			// Node 0 is the ground, the full width at row 0. In each column the lowest stack of
			// solid tiles is ground and gc holds the row of its top tile; a solid run met in a
			// column already past its ground becomes a node { x, row, width }.
			boolean[] ground = new boolean[w];
			int[] gc = new int[w];
			Arrays.fill(ground, true);
			List<int[]> nodes = new ArrayList<>();
			nodes.add(new int[] { 0, 0, w });
			for (int j = 0; j < h - 1; j++) {
				for (int i = 0; i < w; i++) {
					if (!blockable(map[i][j])) continue;
					if (!ground[i]) {
						int s = i;
						while (i < w && blockable(map[i][j])) i++;
						nodes.add(new int[] { s, j, i - s });
						i--;
					} else if (!(ground[i] = blockable(map[i][j + 1]))) gc[i] = j;
				}
			}
			for (int i = 0; i < w; i++) if (map[i][gc[i]] < 0) throw new IOException(name + ": column " + i + " has no ground");
			int n = nodes.size();
			if (n > 127) throw new IOException(name + ": too many nodes");
			o.writeByte(n);
			// A breadth-first search from each node s; next[b] is the first hop on a shortest path
			// from s, inherited from the node b was reached through.
			for (int s = 0; s < n; s++) {
				int[] next = new int[n];
				Arrays.fill(next, -1);
				Deque<Integer> q = new ArrayDeque<>();
				next[s] = s;
				q.add(s);
				while (!q.isEmpty()) {
					int a = q.poll();
					for (int b = 0; b < n; b++) {
						if (next[b] >= 0 || !edge(nodes, gc, a, b)) continue;
						next[b] = a == s ? b : next[a];
						q.add(b);
					}
				}
				for (int d = 0; d < n; d++) {
					if (d == s) continue;
					// For every destination but s: the first hop, then a byte 4 when the hop is
					// not 0; an unreachable node and a path through the ground both write a lone
					// 0.
					int hop = next[d] < 0 ? 0 : next[d];
					o.writeByte(hop);
					if (hop != 0) o.writeByte(4);
				}
			}
		}

		static boolean edge(List<int[]> nodes, int[] gc, int a, int b) {
			if (b == 0) return true;
			int[] nb = nodes.get(b);
			// From the ground, a node is reachable when it is at most two rows above the top
			// ground tile of its first column.
			if (a == 0) return nb[1] - gc[nb[0]] <= 2;
			int[] na = nodes.get(a);
			// Between nodes only upwards, by one or two rows, with spans overlapping or one cell
			// apart: x 3-6 at row 2 reaches x 8 at row 4, since 8 <= 3 + 4 + 1.
			return nb[1] > na[1] && nb[1] - na[1] <= 2 && nb[0] <= na[0] + na[2] + 1 && na[0] <= nb[0] + nb[2] + 1;
		}
	}

	static void writePak() throws IOException {
		ByteArrayOutputStream ix = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(ix);
		// The index size comes first: 4 header bytes plus, per entry, a 2-byte name length, the
		// name, a 4-byte offset and a 2-byte length (writeUTF matches UTF-8 for such names). One
		// "a.png" gives 4 + 2 + 5 + 6 = 17.
		int base = 4;
		for (String n : pak.keySet()) base += 2 + n.getBytes(StandardCharsets.UTF_8).length + 6;
		o.writeShort(base);
		o.writeShort(pak.size());
		for (Map.Entry<String, byte[]> e : pak.entrySet()) {
			if (e.getValue().length > 65535) throw new IOException(e.getKey() + " too long");
			o.writeUTF(e.getKey());
			// Offsets count from the start of the data, whose position is the header's first
			// short.
			o.writeInt(data.size());
			o.writeShort(e.getValue().length);
			data.write(e.getValue());
		}
		ix.write(data.toByteArray());
		write(OUT + "resource0.pak", ix.toByteArray());
	}

	// ---- texts: gen/lang.txt "id|English|simplified|traditional" ----

	static void lang() throws IOException {
		String[][] txt = new String[3][262];
		for (String[] a : txt) Arrays.fill(a, "");
		for (String l : lines("lang.txt")) {
			// -1 keeps empty trailing fields; an empty or missing translation takes the English
			// text, and a literal \n is stored as '|'. Ids outside 0 to 261 throw.
			String[] p = l.split("\\|", -1);
			for (int k = 0; k < 3; k++) txt[k][num(p[0])] = (p.length > k + 1 && !p[k + 1].isEmpty() ? p[k + 1] : p[1]).replace("\\n", "|");
		}
		String[] files = { "lang.dat", "lang123.dat", "lang456.dat" };
		for (int k = 0; k < 3; k++) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bo);
			o.writeInt(262);
			for (String s : txt[k]) o.writeUTF(s);
			write(OUT + files[k], bo.toByteArray());
		}
	}
}
