package quicktime.std.qtcomponents;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class TimeCodeTime {
    private int hours, minutes, seconds, frames;

    public void setHours(int h) { hours = h; }
    public void setMinutes(int m) { minutes = m; }
    public void setSeconds(int s) { seconds = s; }
    public void setFrames(int f) { frames = f; }
    public int getHours() { return hours; }
    public int getMinutes() { return minutes; }
    public int getSeconds() { return seconds; }
    public int getFrames() { return frames; }

    public String toString() {
        return String.format("%02d:%02d:%02d:%02d", hours, minutes, seconds, frames);
    }
}
