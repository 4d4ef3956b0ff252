/*
 * Builds media payloads in memory: a 96x96 image with a circle coloured from the name's hash, an 8
 * kHz mono 8-bit WAV sine tone whose pitch depends on the name, a run of fixed-size MP3 frames,
 * and a SQLite database built from a version's JSON. The database goes to a temporary file. Its
 * chapter and segment keys are counted across the whole version, so segments and footnotes can
 * point at them. The file is then read back as bytes and deleted. All methods are static and share
 * no state.
 */
package com.melvavik.demo.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/** Files the JSON points at: images, audio, the Bible version databases. */
final class Media {
    private Media() {
    }

    /** A small image with one solid shape; its colour is taken from the name so items look apart. */
    static byte[] image(String name, String format) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 235, 235));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillOval(16, 16, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A mono 8 kHz 8-bit WAV tone of the given length. */
    static byte[] wav(int seconds, String name) {
        int n = 8000 * Math.max(1, seconds);
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double f = 220 + (name.hashCode() & 0xff);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * f * i / 8000));
        return b;
    }

    /** MPEG-1 Layer III, 32 kHz mono 32 kbit/s: frames whose side info is all zero decode to silence. */
    static byte[] mp3(int seconds) {
        int frames = Math.max(1, seconds) * 32000 / 1152 + 1;
        byte[] b = new byte[144 * frames];
        for (int i = 0; i < frames; i++) {
            b[144 * i] = (byte) 0xFF;
            b[144 * i + 1] = (byte) 0xFB;
            b[144 * i + 2] = 0x18;
            b[144 * i + 3] = (byte) 0xC0;
        }
        return b;
    }

    /** The version's books, chapters and verses as the SQLite file the Bible screens read. */
    static byte[] bible(JSONObject version) throws Exception {
        File f = File.createTempFile("bible", ".sqlite");
        f.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getPath())) {
            try (Statement s = c.createStatement()) {
                s.executeUpdate("CREATE TABLE ZCOVBIBLEBOOK (Z_PK INTEGER PRIMARY KEY, ZNUMBER INTEGER, ZNAME VARCHAR, ZSHORTNAME VARCHAR, ZTESTAMENT INTEGER)");
                s.executeUpdate("CREATE TABLE ZCOVBIBLEBOOKCHAPTER (Z_PK INTEGER PRIMARY KEY, ZNUMBER INTEGER, ZBOOK INTEGER)");
                s.executeUpdate("CREATE TABLE ZCOVBIBLEBOOKSEGMENT (Z_PK INTEGER PRIMARY KEY, ZNUMBER INTEGER, ZTEXT VARCHAR, ZISSTARTEDWITHNEWLINE INTEGER, ZBOOK INTEGER, ZCHAPTER INTEGER)");
                s.executeUpdate("CREATE TABLE ZCOVBIBLEBOOKFOOTNOTE (Z_PK INTEGER PRIMARY KEY, ZWORD VARCHAR, ZEXPLANATION VARCHAR, ZSEGMENT INTEGER, ZNUMBER INTEGER)");
            }
            PreparedStatement book = c.prepareStatement("INSERT INTO ZCOVBIBLEBOOK VALUES (?,?,?,?,?)");
            PreparedStatement chap = c.prepareStatement("INSERT INTO ZCOVBIBLEBOOKCHAPTER VALUES (?,?,?)");
            PreparedStatement seg = c.prepareStatement("INSERT INTO ZCOVBIBLEBOOKSEGMENT VALUES (?,?,?,?,?,?)");
            PreparedStatement note = c.prepareStatement("INSERT INTO ZCOVBIBLEBOOKFOOTNOTE (ZWORD, ZEXPLANATION, ZSEGMENT, ZNUMBER) VALUES (?,?,?,?)");
            int chapterPk = 0, segmentPk = 0;
            JSONArray books = version.getJSONArray("books");
            for (int b = 0; b < books.length(); b++) {
                JSONObject bk = books.getJSONObject(b);
                book.setInt(1, b + 1);
                book.setInt(2, b + 1);
                book.setString(3, bk.getString("name"));
                book.setString(4, bk.getString("shortname"));
                book.setInt(5, bk.optInt("testament", 1));
                book.executeUpdate();
                JSONArray chapters = bk.getJSONArray("chapters");
                for (int ch = 0; ch < chapters.length(); ch++) {
                    chap.setInt(1, ++chapterPk);
                    chap.setInt(2, ch + 1);
                    chap.setInt(3, b + 1);
                    chap.executeUpdate();
                    JSONArray verses = chapters.getJSONArray(ch);
                    for (int v = 0; v < verses.length(); v++) {
                        Object verse = verses.get(v);
                        JSONObject vo = verse instanceof JSONObject ? (JSONObject) verse : new JSONObject().put("text", verse);
                        seg.setInt(1, ++segmentPk);
                        seg.setInt(2, v + 1);
                        seg.setString(3, vo.getString("text"));
                        seg.setInt(4, vo.optBoolean("newline", v == 0) ? 1 : 0);
                        seg.setInt(5, b + 1);
                        seg.setInt(6, chapterPk);
                        seg.executeUpdate();
                        JSONArray notes = vo.optJSONArray("footnotes");
                        for (int k = 0; notes != null && k < notes.length(); k++) {
                            note.setString(1, notes.getJSONObject(k).getString("word"));
                            note.setString(2, notes.getJSONObject(k).getString("explanation"));
                            note.setInt(3, segmentPk);
                            note.setInt(4, k + 1);
                            note.executeUpdate();
                        }
                    }
                }
            }
        }
        try {
            return Files.readAllBytes(f.toPath());
        } finally {
            f.delete();
        }
    }
}
