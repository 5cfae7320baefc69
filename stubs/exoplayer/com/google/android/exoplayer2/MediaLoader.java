// Part of the ExoPlayer 2 stand-in (the library's loader and extractors in one): opens a media
// source's data on a background thread, works out the duration (RIFF WAV header, MP4 mvhd box),
// then reads the rest as a player buffers it, and reports each step on the player's looper.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class MediaLoader extends Thread {

    private final SimpleExoPlayer player;
    private final MediaSource mediaSource;
    private final byte[] buffer = new byte[8192];
    private volatile boolean canceled;
    private volatile boolean finished;
    private volatile long bytesRead;
    private volatile long length = C.LENGTH_UNSET;

    MediaLoader(SimpleExoPlayer player, MediaSource mediaSource) {
        super("MediaLoader");
        setDaemon(true);
        this.player = player;
        this.mediaSource = mediaSource;
    }

    /** The reading thread stops at its next read; what it still reports is ignored. */
    void cancel() {
        canceled = true;
    }

    int bufferedPercentage() {
        if (finished) return 100;
        return length > 0 ? (int) (bytesRead * 100 / length) : 0;
    }

    @Override
    public void run() {
        DataSource dataSource = mediaSource.getDataSourceFactory().createDataSource();
        try {
            length = dataSource.open(new DataSpec(mediaSource.getUri()));
            long durationMs = readDurationMs(dataSource);
            player.handler.post(() -> player.onPrepared(this, durationMs));
            int read;
            // This reads straight to the end with no buffer limit, unlike ExoPlayer, whose
            // LoadControl stops loading once enough is buffered; here the bytes are only counted
            // and never decoded.
            while (!canceled && (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                bytesRead += read;
            }
            finished = !canceled;
            player.handler.post(() -> player.onLoaded(this));
        } catch (IOException e) {
            player.handler.post(() -> player.onLoadError(this, e));
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // the data has been read, or the error is already reported
            }
        }
    }

    private long readDurationMs(DataSource dataSource) throws IOException {
        byte[] header = new byte[12];
        readFully(dataSource, header, 12);
        if (ascii(header, 0).equals("RIFF") && ascii(header, 8).equals("WAVE")) {
            return readWavDurationMs(dataSource);
        }
        if (ascii(header, 4).equals("ftyp")) {
            skipFully(dataSource, unsignedInt(header, 0, false) - 12);
            return readMp4DurationMs(dataSource);
        }
        // Only WAV and MP4 with ftyp first are recognised, and the failure is a plain IOException;
        // ExoPlayer's default extractors also read formats such as MP3, AAC, Ogg and FLAC, and
        // throw UnrecognizedInputFormatException.
        throw new IOException("None of the available extractors could read the stream");
    }

    /** The chunks after "RIFF....WAVE": "fmt " gives the bytes per second, "data" the data size. */
    private long readWavDurationMs(DataSource dataSource) throws IOException {
        byte[] chunk = new byte[16];
        long byteRate = 0;
        while (true) {
            readFully(dataSource, chunk, 8);
            String id = ascii(chunk, 0);
            long size = unsignedInt(chunk, 4, true);
            if (id.equals("data")) {
                if (byteRate == 0) throw new IOException("WAV data chunk before its fmt chunk");
                return size * 1000 / byteRate;
            }
            if (id.equals("fmt ")) {
                readFully(dataSource, chunk, 16);
                byteRate = unsignedInt(chunk, 8, true);
                size -= 16;
            }
            skipFully(dataSource, size + (size & 1));
        }
    }

    /** The boxes after "ftyp", into "moov", up to "mvhd" with its time scale and duration. */
    private long readMp4DurationMs(DataSource dataSource) throws IOException {
        byte[] box = new byte[28];
        while (true) {
            readFully(dataSource, box, 8);
            String type = ascii(box, 4);
            long size = unsignedInt(box, 0, false);
            long headerSize = 8;
            if (size == 1) {
                readFully(dataSource, box, 8);
                size = unsignedInt(box, 0, false) << 32 | unsignedInt(box, 4, false);
                headerSize = 16;
            }
            if (type.equals("mvhd")) {
                readFully(dataSource, box, 4);
                if (box[0] == 1) {
                    readFully(dataSource, box, 28);
                    return (unsignedInt(box, 20, false) << 32 | unsignedInt(box, 24, false)) * 1000 / unsignedInt(box, 16, false);
                }
                readFully(dataSource, box, 16);
                return unsignedInt(box, 12, false) * 1000 / unsignedInt(box, 8, false);
            }
            if (type.equals("moov")) continue; // its boxes follow its header
            if (size == 0) throw new EOFException("No mvhd box in the MP4 data");
            skipFully(dataSource, size - headerSize);
        }
    }

    private void readFully(DataSource dataSource, byte[] target, int count) throws IOException {
        int done = 0;
        while (done < count) {
            int read = dataSource.read(target, done, count - done);
            if (read == C.RESULT_END_OF_INPUT) throw new EOFException("The media ends after " + bytesRead + " bytes");
            done += read;
            bytesRead += read;
        }
    }

    private void skipFully(DataSource dataSource, long count) throws IOException {
        while (count > 0) {
            int step = (int) Math.min(count, buffer.length);
            readFully(dataSource, buffer, step);
            count -= step;
        }
    }

    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static long unsignedInt(byte[] bytes, int offset, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (bytes[littleEndian ? offset + 3 - i : offset + i] & 0xFF);
        }
        return value;
    }
}
