// Stand-in for a sound device, which this machine lacks: found by Java Sound through its provider
// seam (META-INF/services beside it), present with -Dstandin.audio=true or when a test switches it on.
package standin;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/** Its lines keep what they are given, taking as long as it would play. */
public final class RecordingMixer extends MixerProvider {
    public static volatile boolean present = Boolean.getBoolean("standin.audio");
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    public static volatile int flushes;
    private static final Mixer.Info INFO = new Mixer.Info("Recording", "test", "keeps what it plays", "1") { };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return present ? new Mixer.Info[] {INFO} : new Mixer.Info[0];
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        return proxy(Mixer.class, new AudioFormat[1]);
    }

    /** A mixer or a line: the calls Java Sound and JavaSoundSink make, defaults for the rest. */
    private static <T> T proxy(Class<T> type, AudioFormat[] format) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            switch (m.getName()) {
                case "isLineSupported": return present;
                case "getLine": return proxy(SourceDataLine.class, format);
                case "open": format[0] = (AudioFormat) args[0]; return null;
                case "getFormat": return format[0];
                case "flush": flushes++; return null;
                case "write":
                    int n = (Integer) args[2];
                    synchronized (written) {
                        written.write((byte[]) args[0], (Integer) args[1], n);
                    }
                    try {
                        Thread.sleep((long) (n * 1000 / format[0].getFrameRate() / format[0].getFrameSize()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return n;
                default:
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
            }
        }));
    }
}
