// Part of the short-video SDK stand-in (editor compose): writes the clips as an MP4 movie whose video
// track holds JPEG pictures (Motion JPEG), each shown for its own duration. A still image is one
// picture for the clip's duration; a video clip gives one picture per second, taken with
// MediaMetadataRetriever. Pictures are cropped to fill the output size (the first picture's size
// when none is given). No sound track.
package com.aliyun.svideosdk.editor.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class JpegMovieWriter {
    private static final long VIDEO_STEP_MS = 1000;
    private static final int TIMESCALE = 1000;

    interface Progress {
        void at(int percent);
    }

    static final class Clip {
        final boolean video;
        final String source;
        final long start, end, duration;

        private Clip(boolean video, String source, long start, long end, long duration) {
            this.video = video;
            this.source = source;
            this.start = start;
            this.end = end;
            this.duration = duration;
        }

        static Clip video(String source, long start, long end) { return new Clip(true, source, start, end, end - start); }

        static Clip image(String source, long duration) { return new Clip(false, source, 0, 0, duration); }

        long durationMs() { return Math.max(0, duration); }
    }

    private JpegMovieWriter() {
    }

    static void write(List<Clip> clips, int width, int height, File output, Progress progress) throws IOException {
        List<byte[]> samples = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        int[] size = {width, height};
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if (clip.video) {
                addVideo(clip, size, samples, durations);
            } else {
                Bitmap picture = BitmapFactory.decodeFile(clip.source);
                if (picture == null) throw new IOException("cannot read picture " + clip.source);
                samples.add(jpeg(picture, size));
                durations.add((int) clip.durationMs());
            }
            progress.at((i + 1) * 90 / clips.size());
        }
        if (samples.isEmpty()) throw new IOException("no pictures to write");
        writeMovie(samples, durations, size[0], size[1], output);
        progress.at(100);
    }

    private static void addVideo(Clip clip, int[] size, List<byte[]> samples, List<Integer> durations) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(clip.source);
            Bitmap last = null;
            for (long t = clip.start; t < clip.end; t += VIDEO_STEP_MS) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) last = frame;
                if (last == null) throw new IOException("no picture in " + clip.source + " at " + t + " ms");
                samples.add(jpeg(last, size));
                durations.add((int) Math.min(VIDEO_STEP_MS, clip.end - t));
            }
        } catch (RuntimeException e) {
            throw new IOException("cannot read video " + clip.source, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Crops the picture to fill size (set from the picture when still 0) and encodes it as JPEG. */
    private static byte[] jpeg(Bitmap picture, int[] size) {
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = picture.getWidth();
            size[1] = picture.getHeight();
        }
        Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        float scale = Math.max((float) size[0] / picture.getWidth(), (float) size[1] / picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size[0] - picture.getWidth() * scale) / 2, (size[1] - picture.getHeight() * scale) / 2);
        canvas.drawBitmap(picture, matrix, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void writeMovie(List<byte[]> samples, List<Integer> durations, int width, int height, File output)
            throws IOException {
        int n = samples.size();
        long total = 0;
        for (int d : durations) total += d;
        byte[] ftyp = box("ftyp", bytes("isom"), ints(512), bytes("isomiso2mp41"));
        long mdatSize = 8;
        for (byte[] s : samples) mdatSize += s.length;

        ByteBuffer stts = ByteBuffer.allocate(8 + 8 * n).putInt(0).putInt(n);
        ByteBuffer stsz = ByteBuffer.allocate(12 + 4 * n).putInt(0).putInt(0).putInt(n);
        for (int i = 0; i < n; i++) {
            stts.putInt(1).putInt(durations.get(i));
            stsz.putInt(samples.get(i).length);
        }
        ByteBuffer entry = ByteBuffer.allocate(78);
        entry.put(new byte[6]).putShort((short) 1).put(new byte[16]).putShort((short) width).putShort((short) height)
                .putInt(0x00480000).putInt(0x00480000).putInt(0).putShort((short) 1);
        byte[] name = new byte[32];
        byte[] label = "Photo - JPEG".getBytes(StandardCharsets.US_ASCII);
        name[0] = (byte) label.length;
        System.arraycopy(label, 0, name, 1, label.length);
        entry.put(name).putShort((short) 0x18).putShort((short) -1);
        byte[] stbl = box("stbl",
                box("stsd", ints(0, 1), box("jpeg", entry.array())),
                box("stts", stts.array()),
                box("stsc", ints(0, 1, 1, n, 1)),
                box("stsz", stsz.array()),
                box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] minf = box("minf",
                box("vmhd", ints(1), new byte[8]),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                stbl);
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(0).putInt(0).putInt(0).putInt(TIMESCALE).putInt((int) total)
                .putShort((short) 0x55C4).putShort((short) 0);
        byte[] hdlr = box("hdlr", ints(0, 0), bytes("vide"), ints(0, 0, 0), bytes("VideoHandler\0"));
        byte[] mdia = box("mdia", box("mdhd", mdhd.array()), hdlr, minf);
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt((int) total)
                .putInt(0).putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        putMatrix(tkhd);
        tkhd.putInt(width << 16).putInt(height << 16);
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(TIMESCALE).putInt((int) total)
                .putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0).putInt(0).putInt(0);
        putMatrix(mvhd);
        mvhd.put(new byte[24]).putInt(2);
        byte[] moov = box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()), mdia));

        File dir = output.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        try (OutputStream out = new FileOutputStream(output)) {
            out.write(ftyp);
            out.write(ints((int) mdatSize));
            out.write(bytes("mdat"));
            for (byte[] s : samples) out.write(s);
            out.write(moov);
        }
    }

    private static void putMatrix(ByteBuffer b) {
        b.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] p : parts) size += p.length;
        ByteBuffer b = ByteBuffer.allocate(size).putInt(size).put(bytes(type));
        for (byte[] p : parts) b.put(p);
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
