/*
 * Presents a wave as a Java Sound capture line. read fills the caller's buffer with little-endian
 * signed PCM samples, scaled so that the wave's reported amplitude maps to full scale. The frame
 * counter t also holds the line state: -1 means stopped or closed, start sets it to 0, and read
 * advances it by one per frame. open only checks and stores the format, so read returns -1 until
 * start.
 */
package alladex.batimento.som;

import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import alladex.batimento.ondas.IOnda;

/**
 * Uma fonte de som gerada a partir de uma onda.
 */
public final class Modulador implements TargetDataLine {
    /**
     * Describes the line with the formats list and buffer sizes from 4 to 1 << 30 bytes.
     */
    public final class Info extends javax.sound.sampled.DataLine.Info {
        public Info() {
            super(Info.class, formatos, 4, 1 << 30);
        }
    }
    
    /**
     * A rate of -1 is the library's not-specified value, so these entries fix only encoding,
     * sample bits, channels, frame size and byte order.
     */
    public static AudioFormat[] formatos = {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1, 32, 1, 4, -1, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1, 16, 1, 2, -1, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1,  8, 1, 1, -1, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1, 32, 2, 8, -1, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1, 16, 2, 4, -1, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1,  8, 2, 2, -1, false)
    };
    
    private IOnda onda;
    private AudioFormat formato;
    private int t = -1;
    private ArrayList<LineListener> listeners = new ArrayList<LineListener>();
    private int bufferSize = 0;
    
    public Modulador(IOnda onda) {
        this.onda = onda;
    }

    public void open() throws LineUnavailableException {
        open(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                             44100, 16, 1, 2, 44100, false));
    }

    public void open(AudioFormat formato) throws LineUnavailableException {
        // The rates must match, and the other fields must equal one entry. For example, 22050 Hz
        // 16-bit stereo with frame size 4 passes, while big-endian fails.
        if (formato.getFrameRate() == formato.getSampleRate()) {
            for (AudioFormat f: formatos) {
                if (f.getSampleSizeInBits() == formato.getSampleSizeInBits()
                    && f.getChannels() == formato.getChannels()
                    && f.getEncoding() == formato.getEncoding()
                    && f.getFrameSize() == formato.getFrameSize()
                    && f.isBigEndian() == formato.isBigEndian()) {
                    this.formato = formato;
                    return; // Formato bom
                }
            }
        }
        
        // Se chegou até aqui, o formato não é suportado.
        throw new LineUnavailableException("Formato desconhecido.");
    }

    public void open(AudioFormat formato, int bufferSize)
            throws LineUnavailableException {
        open(formato);
        this.bufferSize = bufferSize;
    }
    
    public int read(byte[] buffer, int off, int len) {
        // A negative t ends the stream. Past the limit, t restarts at 1, not 0, which keeps
        // isRunning true.
        if (t < 0) {
            return -1;
        } else if (t > 158760000) {
            // t = 1h a 44100 Hz
            t = 1;
        }
        
        int read = 0;
        int total = len;
        
        final int canais = formato.getChannels();
        final double rate = formato.getFrameRate();
        final int sampleSize = formato.getSampleSizeInBits();
        if (sampleSize == 16) {
            // Para eficiência, calcule o vetor de ts uma vez e use o bom método
            // de onda:
            final int samples = total / (2 * canais);
            // samples counts whole frames: len 1001 in mono gives 500 frames and 1000 bytes read.
            double[] vet = new double[samples];
            for (int i = 0; i < samples; ++i) {
                // Frame index to seconds: frame 22050 at 44100 Hz is 0.5 s.
                vet[i] = t / rate;
                ++t;
            }
            double[] ret = onda.avaliar(vet);
            
            // For a Soma, the amplitude is the sum of its waves' amplitudes.
            final double mult = Short.MAX_VALUE / onda.getAmplitude();
            
            short r;
            double q;
            for (int i = 0; i < samples; ++i) {
                q = mult * ret[i];
                // Out-of-range values are clamped. For example, amplitude 2 and value 1.5 give q
                // 24575.25, stored as 24575.
                if (q >= Short.MAX_VALUE) {
                    r = Short.MAX_VALUE;
                } else if (q <= Short.MIN_VALUE) {
                    r = Short.MIN_VALUE;
                } else {
                    r = (short) q;
                }
                
                // Every channel gets the same sample, low byte first, so 24575 writes 0xFF then
                // 0x5F.
                for (int canal = 1; canal <= canais; ++canal) {
                    buffer[off++] = (byte) (r & 0xff);
                    buffer[off++] = (byte) ((r & 0xff00) >> 8);
                }
            }
            read = samples * 2 * canais;
        } else if (sampleSize == 8) {
            final double mult = Byte.MAX_VALUE / onda.getAmplitude();
            byte r;
            while (read < total) {
                r = (byte) (mult * onda.avaliar(t / rate));
                for (int canal = 1; canal <= canais; ++canal) {
                    buffer[off] = r;
                    ++off;
                    ++read;
                }
                ++t;
            }
        } else if (sampleSize == 32) {
            // Each 32-bit sample is split into four bytes, least significant first, for every
            // channel.
            final double mult = Integer.MAX_VALUE / onda.getAmplitude();
            while (read < total) {
                int r = (int) (mult * onda.avaliar(t / rate));
                ++t;
                for (int canal = 1; canal <= canais; ++canal) {
                    buffer[off    ] = (byte) (r & 0x000000ff);
                    buffer[off + 1] = (byte) ((r & 0x0000ff00) >> 8);
                    buffer[off + 2] = (byte) ((r & 0x00ff0000) >> 16);
                    buffer[off + 3] = (byte) ((r & 0xff000000) >> 24);
                    off += 4;
                    read += 4;
                }
            }
        } else {
            // Other sample sizes return -1 without touching the buffer.
            read = -1;
        }
        
        return read;
    }

    public int available() {
        return 1;
    }

    public void drain() {
        // Samples are computed on demand, so draining or flushing just rewinds the wave to time
        // zero.
        t = 0;
    }

    public void flush() {
        t = 0;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public AudioFormat getFormat() {
        return formato;
    }

    public int getFramePosition() {
        return t;
    }

    public float getLevel() {
        return 1;
    }

    public long getLongFramePosition() {
        return t;
    }

    public long getMicrosecondPosition() {
        // For example, 44100 frames at 44100 Hz is 1000000 microseconds.
        return (long) ((double) t * 1000000 / formato.getFrameRate());
    }

    public boolean isActive() {
        return t >= 0;
    }

    public boolean isRunning() {
        return t > 0;
    }

    public void start() {
        t = 0;
        for (LineListener listener : listeners) {
            listener.update(new LineEvent(this, LineEvent.Type.START, 0));
        }
    }

    public void stop() {
        // Listeners are notified before t is reset, so the STOP event carries the last frame
        // position.
        for (LineListener listener : listeners) {
            listener.update(new LineEvent(this, LineEvent.Type.STOP,
                        getLongFramePosition()));
        }
        t = -1;
    }

    public void addLineListener(LineListener listener) {
        listeners.add(listener);
    }

    public void close() {
        t = -1;
    }

    public Control getControl(Control.Type type) {
        return null;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Line.Info getLineInfo() {
        return new Info();
    }

    public boolean isControlSupported(Control.Type type) {
        return false;
    }

    public boolean isOpen() {
        return t >= 0;
    }

    public void removeLineListener(LineListener listener) {
        listeners.remove(listener);
    }
}
