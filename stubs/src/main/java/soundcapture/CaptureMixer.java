// Stand-in for a sound capture device: a mixer with one kind of line, a PCM TargetDataLine
// (CaptureLine); it has no playback lines and no controls.
package soundcapture;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class CaptureMixer implements Mixer {
    private static final int NS = AudioSystem.NOT_SPECIFIED;
    private static final Mixer.Info INFO = new Mixer.Info("Sound capture",
            "soundcapture", "Capture line reading the file set by soundcapture.file", "1.0") { };
    /** Any PCM format, big- or little-endian. */
    static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class, new AudioFormat[] {
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, true),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, false),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, true),
            new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, false) },
            NS, NS);
    private boolean open;

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[] { LINE_INFO }; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0];
    }
    public boolean isLineSupported(Line.Info info) { return info.matches(LINE_INFO); }

    public Line getLine(Line.Info info) throws LineUnavailableException {
        if (!isLineSupported(info)) {
            throw new IllegalArgumentException("not supported: " + info);
        }
        AudioFormat[] formats = info instanceof DataLine.Info ? ((DataLine.Info) info).getFormats()
                : new AudioFormat[0];
        return new CaptureLine(formats.length > 0 ? formats[0] : null);
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? NS : 0; }
    public Line[] getSourceLines() { return new Line[0]; }
    /**
     * This list is always empty, even while a CaptureLine from getLine is open, whereas a Java
     * Sound mixer lists the target lines currently open on it.
     */
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization is not supported");
    }
    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("synchronization is not supported");
    }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { open = true; }
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type type) { return false; }
    public Control getControl(Control.Type type) {
        throw new IllegalArgumentException("no controls: " + type);
    }
    /** No line events are sent. */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
