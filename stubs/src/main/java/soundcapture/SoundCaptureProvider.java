// Stand-in for a sound capture device: the mixer provider Java Sound finds through
// META-INF/services, offering the one capture mixer.
package soundcapture;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCaptureProvider extends MixerProvider {
    private static final CaptureMixer MIXER = new CaptureMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { MIXER.getMixerInfo() };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(MIXER.getMixerInfo())) {
            return MIXER;
        }
        throw new IllegalArgumentException("no such mixer: " + info);
    }
}
