// Stand-in for the short-video SDK's media file parser (com.duanqu.transcode.NativeParser). Values
// come from Android's MediaMetadataRetriever where it gives them; the rest are read from the file
// itself: MP4/MOV boxes (per-track length, picture size, frame and key-frame counts) or GIF blocks
// (size, frame count, summed frame delays). Durations are in microseconds, bit rate in bits per
// second; a value that cannot be read is "0".
package com.duanqu.transcode;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class NativeParser {
    public static final int VIDEO_FRAME_COUNT = 1;
    public static final int VIDEO_DURATION = 2;
    public static final int VIDEO_HEIGHT = 3;
    public static final int VIDEO_WIDTH = 4;
    public static final int VIDEO_GOP = 5;
    public static final int VIDEO_BIT_RATE = 6;
    public static final int AUDIO_DURATION = 7;

    private final Map<Integer, Long> values = new HashMap<>();

    /** Reads the file; returns 0, or -1 when it cannot be read. */
    public int init(String path) {
        values.clear();
        File file = new File(path);
        if (!file.isFile()) return -1;
        try {
            if (isGif(file)) readGif(file);
            else readBoxes(file);
        } catch (IOException | RuntimeException e) {
            // not a parseable file: only the retriever's values remain
        }
        readRetriever(path);
        Long duration = values.get(VIDEO_DURATION);
        if (!values.containsKey(VIDEO_BIT_RATE) && duration != null && duration > 0) {
            values.put(VIDEO_BIT_RATE, file.length() * 8 * 1_000_000 / duration);
        }
        return values.isEmpty() ? -1 : 0;
    }

    public String getValue(int key) {
        Long value = values.get(key);
        return String.valueOf(value == null ? 0 : value);
    }

    public void release() {
        values.clear();
    }

    public void dispose() {
        values.clear();
    }

    private void readRetriever(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            put(VIDEO_DURATION, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 1000);
            put(VIDEO_WIDTH, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 1);
            put(VIDEO_HEIGHT, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 1);
            put(VIDEO_BIT_RATE, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 1);
            put(VIDEO_FRAME_COUNT, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT), 1);
        } catch (RuntimeException e) {
            // the retriever cannot read it
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void put(int key, String value, long scale) {
        if (value == null) return;
        try {
            values.put(key, Long.parseLong(value.trim()) * scale);
        } catch (NumberFormatException ignored) {
        }
    }

    private static boolean isGif(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        }
    }

    private void readGif(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        values.put(VIDEO_WIDTH, (long) (b.getShort(6) & 0xffff));
        values.put(VIDEO_HEIGHT, (long) (b.getShort(8) & 0xffff));
        int flags = b.get(10) & 0xff;
        int p = 13 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
        long frames = 0, delayCs = 0;
        while (p < b.limit()) {
            int block = b.get(p) & 0xff;
            if (block == 0x3B) break;
            if (block == 0x21) {
                if ((b.get(p + 1) & 0xff) == 0xF9) delayCs += b.getShort(p + 4) & 0xffff;
                p = skipSubBlocks(b, p + 2);
            } else if (block == 0x2C) {
                frames++;
                int imageFlags = b.get(p + 9) & 0xff;
                p += 10 + ((imageFlags & 0x80) != 0 ? 3 << ((imageFlags & 7) + 1) : 0);
                p = skipSubBlocks(b, p + 1);
            } else {
                break;
            }
        }
        values.put(VIDEO_FRAME_COUNT, frames);
        values.put(VIDEO_DURATION, delayCs * 10_000);
        values.put(VIDEO_GOP, 1L);
    }

    private static int skipSubBlocks(ByteBuffer b, int p) {
        while (p < b.limit()) {
            int len = b.get(p) & 0xff;
            p += 1 + len;
            if (len == 0) break;
        }
        return p;
    }

    /** Walks the top-level boxes and reads the movie box. */
    private void readBoxes(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0, end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return;
                if (type == fourCc("moov")) {
                    byte[] moov = new byte[(int) (size - header)];
                    in.readFully(moov);
                    readContainer(ByteBuffer.wrap(moov), new long[7]);
                }
                pos += size;
            }
        }
    }

    // t: 0 handler, 1 timescale, 2 duration, 3 width, 4 height, 5 frame count, 6 key frame count
    private void readContainer(ByteBuffer b, long[] t) {
        while (b.remaining() >= 8) {
            int start = b.position();
            int size = b.getInt();
            int type = b.getInt();
            if (size < 8 || start + size > b.limit()) return;
            ByteBuffer body = (ByteBuffer) b.duplicate().position(start + 8).limit(start + size);
            if (type == fourCc("trak")) {
                long[] inner = new long[7];
                inner[6] = -1;
                readContainer(body, inner);
                finishTrack(inner);
            } else if (type == fourCc("mdia") || type == fourCc("minf") || type == fourCc("stbl")) {
                readContainer(body, t);
            } else if (type == fourCc("hdlr")) {
                t[0] = body.getInt(body.position() + 8);
            } else if (type == fourCc("mdhd")) {
                int p = body.position();
                boolean v1 = body.get(p) == 1;
                t[1] = body.getInt(p + (v1 ? 20 : 12)) & 0xffffffffL;
                t[2] = v1 ? body.getLong(p + 24) : body.getInt(p + 16) & 0xffffffffL;
            } else if (type == fourCc("tkhd")) {
                t[3] = (body.getInt(body.limit() - 8) >>> 16);
                t[4] = (body.getInt(body.limit() - 4) >>> 16);
            } else if (type == fourCc("stsz")) {
                t[5] = body.getInt(body.position() + 8) & 0xffffffffL;
            } else if (type == fourCc("stss")) {
                t[6] = body.getInt(body.position() + 4) & 0xffffffffL;
            }
            b.position(start + size);
        }
    }

    private void finishTrack(long[] t) {
        long durationUs = t[1] > 0 ? t[2] * 1_000_000 / t[1] : 0;
        if (t[0] == fourCc("vide") && !values.containsKey(VIDEO_DURATION)) {
            values.put(VIDEO_DURATION, durationUs);
            values.put(VIDEO_WIDTH, t[3]);
            values.put(VIDEO_HEIGHT, t[4]);
            values.put(VIDEO_FRAME_COUNT, t[5]);
            values.put(VIDEO_GOP, t[6] > 0 ? Math.round((double) t[5] / t[6]) : 1);
        } else if (t[0] == fourCc("soun") && !values.containsKey(AUDIO_DURATION)) {
            values.put(AUDIO_DURATION, durationUs);
        }
    }

    private static int fourCc(String s) {
        return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
    }
}
