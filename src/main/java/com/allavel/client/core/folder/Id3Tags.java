package com.allavel.client.core.folder;

import com.allavel.client.core.radio.RadioText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Title and artist from an MP3's ID3v2 tag (versions 2.2 to 2.4), else from its ID3v1 tag. */
final class Id3Tags {
    /** Most tag bytes read; frames past it are not seen. */
    private static final int MAX_TAG = 1 << 20;
    private static final int MAX_CHARS = 120;

    /** Clean text, or null when the file does not say. */
    static final class Tags {
        final String title;
        final String artist;

        Tags(String title, String artist) {
            this.title = title;
            this.artist = artist;
        }
    }

    private Id3Tags() {}

    /** Never throws: an unreadable file or tag reads as no tags. */
    static Tags read(Path file) {
        try {
            Tags v2 = readV2(file);
            if (v2.title != null && v2.artist != null) {
                return v2;
            }
            Tags v1 = readV1(file);
            return new Tags(v2.title != null ? v2.title : v1.title,
                    v2.artist != null ? v2.artist : v1.artist);
        } catch (IOException | RuntimeException e) {
            return new Tags(null, null);
        }
    }

    private static Tags readV2(Path file) throws IOException {
        byte[] tag;
        int version;
        int flags;
        try (InputStream in = Files.newInputStream(file)) {
            byte[] head = in.readNBytes(10);
            if (head.length < 10 || head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
                return new Tags(null, null);
            }
            version = head[3];
            flags = head[5];
            tag = in.readNBytes(Math.min(syncsafe(head, 6), MAX_TAG));
        }
        // Whole-tag unsynchronisation (2.2 and 2.3).
        if ((flags & 0x80) != 0 && version < 4) {
            tag = resync(tag);
        }
        int pos = 0;
        if ((flags & 0x40) != 0 && version >= 3) {
            pos = version == 3 ? 4 + be32(tag, 0) : syncsafe(tag, 0);
        }
        int idLength = version == 2 ? 3 : 4;
        int headLength = version == 2 ? 6 : 10;
        String title = null;
        String artist = null;
        while (pos >= 0 && pos + headLength <= tag.length && tag[pos] != 0) {
            String id = new String(tag, pos, idLength, StandardCharsets.ISO_8859_1);
            int size = version == 2 ? be24(tag, pos + 3)
                    : version == 4 ? syncsafe(tag, pos + 4) : be32(tag, pos + 4);
            int start = pos + headLength;
            if (size < 0 || start + size > tag.length) {
                break;
            }
            if (id.equals("TIT2") || id.equals("TT2")) {
                title = text(tag, start, size);
            } else if (id.equals("TPE1") || id.equals("TP1")) {
                artist = text(tag, start, size);
            }
            pos = start + size;
        }
        return new Tags(title, artist);
    }

    private static Tags readV1(Path file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
            if (f.length() < 128) {
                return new Tags(null, null);
            }
            byte[] tag = new byte[128];
            f.seek(f.length() - 128);
            f.readFully(tag);
            if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
                return new Tags(null, null);
            }
            return new Tags(clean(new String(tag, 3, 30, StandardCharsets.ISO_8859_1)),
                    clean(new String(tag, 33, 30, StandardCharsets.ISO_8859_1)));
        }
    }

    /** A text frame: an encoding byte, then one or more values split by NUL. */
    private static String text(byte[] b, int start, int size) {
        if (size < 2) {
            return null;
        }
        Charset cs;
        switch (b[start]) {
            case 1: cs = StandardCharsets.UTF_16; break;
            case 2: cs = StandardCharsets.UTF_16BE; break;
            case 3: cs = StandardCharsets.UTF_8; break;
            default: cs = StandardCharsets.ISO_8859_1;
        }
        String s = new String(b, start + 1, size - 1, cs);
        return clean(s.replaceAll("\u0000+$", "").replace("\u0000", ", "));
    }

    private static String clean(String s) {
        String c = RadioText.clean(s, MAX_CHARS);
        return c == null || c.isEmpty() ? null : c;
    }

    /** Undoes unsynchronisation: every 0xFF 0x00 becomes 0xFF. */
    private static byte[] resync(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
        for (int i = 0; i < b.length; i++) {
            out.write(b[i]);
            if ((b[i] & 0xff) == 0xff && i + 1 < b.length && b[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }

    private static int syncsafe(byte[] b, int at) {
        return (b[at] & 0x7f) << 21 | (b[at + 1] & 0x7f) << 14
                | (b[at + 2] & 0x7f) << 7 | (b[at + 3] & 0x7f);
    }

    private static int be32(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16
                | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static int be24(byte[] b, int at) {
        return (b[at] & 0xff) << 16 | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff);
    }
}
