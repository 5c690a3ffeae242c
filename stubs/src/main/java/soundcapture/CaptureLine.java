// Stand-in for a sound capture device: a PCM TargetDataLine that, once started, delivers frames at
// the real-time pace of its format. The sound is the audio file named by the setting
// soundcapture.file, converted to the line's format; silence when none is set or after it ends.
package soundcapture;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class CaptureLine implements TargetDataLine {
    /** Used when the line is asked for without a complete format. */
    static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100, 16, 2, true, false);

    private AudioFormat format;
    private int bufferSize;
    private boolean open;
    private boolean running;
    private AudioInputStream source;
    /** Frames come due at the format's frame rate while running; dueBase counts earlier runs. */
    private long startNanos;
    private long dueBase;
    private long delivered;

    CaptureLine(AudioFormat format) {
        this.format = isComplete(format) ? format : DEFAULT_FORMAT;
    }

    private static boolean isComplete(AudioFormat f) {
        return f != null && f.getSampleRate() > 0 && f.getSampleSizeInBits() > 0
                && f.getChannels() > 0 && f.getFrameSize() > 0 && f.getFrameRate() > 0
                && (f.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)
                        || f.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED));
    }

    public void open() throws LineUnavailableException {
        open(format);
    }

    public void open(AudioFormat format) throws LineUnavailableException {
        open(format, (int) format.getFrameRate() * format.getFrameSize());
    }

    /**
     * If the line is already open, this returns quietly and keeps the first format, whereas Java
     * Sound calls reopening an open line illegal and lets it throw IllegalStateException.
     */
    public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        if (open) {
            return;
        }
        if (!isComplete(format)) {
            throw new IllegalArgumentException("not a PCM format this line can capture: " + format);
        }
        String file = System.getProperty("soundcapture.file");
        if (file != null && !file.isEmpty()) {
            try {
                source = AudioSystem.getAudioInputStream(format,
                        AudioSystem.getAudioInputStream(new File(file)));
            } catch (UnsupportedAudioFileException | IOException | IllegalArgumentException e) {
                LineUnavailableException l = new LineUnavailableException(
                        "soundcapture.file " + file + ": " + e.getMessage());
                l.initCause(e);
                throw l;
            }
        }
        this.format = format;
        this.bufferSize = bufferSize - bufferSize % format.getFrameSize();
        dueBase = 0;
        delivered = 0;
        open = true;
    }

    public synchronized void close() {
        stop();
        open = false;
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                // nothing more to read either way
            }
            source = null;
        }
    }

    public synchronized void start() {
        if (open && !running) {
            startNanos = System.nanoTime();
            running = true;
        }
    }

    public synchronized void stop() {
        if (running) {
            dueBase = framesDue();
            running = false;
            notifyAll();
        }
    }

    private long framesDue() {
        if (!running) {
            return dueBase;
        }
        return dueBase + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
    }

    public synchronized int available() {
        // Unlike a Java Sound line, whose available() never exceeds its buffer size because unread
        // data beyond it is lost, this count keeps growing while the line runs, capped only at
        // Integer.MAX_VALUE, and getBufferSize plays no part in it.
        return open ? (int) Math.min(Integer.MAX_VALUE, (framesDue() - delivered) * format.getFrameSize()) : 0;
    }

    /** Blocks until len bytes have come due, or the line is stopped or closed. */
    public synchronized int read(byte[] b, int off, int len) {
        int frameSize = format.getFrameSize();
        if (len % frameSize != 0) {
            throw new IllegalArgumentException("not a whole number of frames: " + len);
        }
        int done = 0;
        while (open && done < len) {
            int n = Math.min(len - done, available());
            if (n > 0) {
                fill(b, off + done, n);
                done += n;
                delivered += n / frameSize;
            } else if (!running) {
                break;
            } else {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return done;
    }

    /** The next n bytes of the file, then silence. */
    private void fill(byte[] b, int off, int n) {
        int got = 0;
        try {
            while (source != null && got < n) {
                int r = source.read(b, off + got, n - got);
                if (r < 0) {
                    source.close();
                    source = null;
                } else {
                    got += r;
                }
            }
        } catch (IOException e) {
            source = null;
        }
        // silence: zero samples; unsigned ones have their top byte at 0x80
        boolean unsigned = format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED);
        int sampleBytes = (format.getSampleSizeInBits() + 7) / 8;
        int msb = format.isBigEndian() ? 0 : sampleBytes - 1;
        for (int i = off + got; i < off + n; i++) {
            b[i] = unsigned && (i - off) % sampleBytes == msb ? (byte) 0x80 : 0;
        }
    }

    /** Frames are read as they come due; nothing is held back. */
    public void drain() { }

    /**
     * This flush only skips the frames due so far and does not end a read() blocked in another
     * thread, which keeps waiting; a Java Sound TargetDataLine that is flushed makes such a read
     * return the bytes read so far.
     */
    public synchronized void flush() {
        delivered = framesDue();
    }

    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public boolean isOpen() { return open; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    public synchronized int getFramePosition() { return (int) framesDue(); }
    public synchronized long getLongFramePosition() { return framesDue(); }
    public synchronized long getMicrosecondPosition() {
        return (long) (framesDue() * 1e6 / format.getFrameRate());
    }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public Line.Info getLineInfo() { return CaptureMixer.LINE_INFO; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type type) { return false; }
    public Control getControl(Control.Type type) {
        throw new IllegalArgumentException("no controls: " + type);
    }
    /** No line events are sent. */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
