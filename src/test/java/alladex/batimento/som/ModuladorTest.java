/*
 * Checks that Modulador opens only the formats it lists, and that once started read fills the
 * buffer with the wave sampled at the format's rate, scaled to the sample size, little-endian and
 * copied to every channel. Before start, read gives -1. Time carries on across reads, while
 * reopening and starting again begins at time 0.
 */
package alladex.batimento.som;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;

import org.junit.Test;

import alladex.batimento.ondas.Senoide;

public class ModuladorTest {

    @Test
    public void abreOsFormatosListadosERecusaOutros() throws Exception {
        Modulador m = new Modulador(new Senoide(1, 440, 0));
        for (AudioFormat f : Modulador.formatos) {
            // Each listed format is opened at 44100 Hz as signed little-endian, one after another
            // on the same instance.
            m.open(new AudioFormat(44100, f.getSampleSizeInBits(),
                    f.getChannels(), true, false));
        }
        // Rejected: big-endian, 24-bit, a frame rate of 22050 differing from the sample rate, and
        // 32-bit mono declaring a 2-byte frame.
        AudioFormat[] recusados = {
            new AudioFormat(44100, 16, 2, true, true),
            new AudioFormat(44100, 24, 2, true, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 2, 4,
                    22050, false),
            new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 32, 1, 2,
                    44100, false)
        };
        for (AudioFormat f : recusados) {
            try {
                m.open(f);
                fail("Aceitou " + f);
            }
            catch (LineUnavailableException e) {
                // esperado
            }
        }
    }

    @Test
    public void leAOndaEscaladaEmCadaCanalComOTempoSeguindo()
            throws Exception {
        Senoide onda = new Senoide(2, 1000, 0.3);
        Modulador m = new Modulador(onda);
        m.open(new AudioFormat(8000, 16, 2, true, false));
        byte[] buf = new byte[40];
        assertEquals(-1, m.read(buf, 0, buf.length));

        m.start();
        int amostra = 0;
        for (int leitura = 0; leitura < 2; ++leitura) {
            // 40 bytes are 10 frames of 2 channels by 2 bytes.
            assertEquals(40, m.read(buf, 0, buf.length));
            for (int i = 0; i < 10; ++i, ++amostra) {
                // Half of Short.MAX_VALUE per unit, so amplitude 2 peaks at Short.MAX_VALUE; the
                // cast truncates. amostra keeps counting across reads, so the second read starts
                // at sample 10, 1.25 ms.
                short esperado = (short) (Short.MAX_VALUE / 2.0
                        * onda.avaliar(amostra / 8000.0));
                for (int canal = 0; canal < 2; ++canal) {
                    int off = 4 * i + 2 * canal;
                    // Low byte masked to unsigned, high byte shifted keeping its sign.
                    short lido = (short) ((buf[off] & 0xff)
                            | (buf[off + 1] << 8));
                    assertEquals(esperado, lido);
                }
            }
        }

        // 32 bits, a partir de um deslocamento no vetor
        m.open(new AudioFormat(8000, 32, 2, true, false));
        m.start();
        buf = new byte[48];
        // 40 bytes from offset 8 are 5 frames of 8 bytes; the first 8 bytes are left alone.
        assertEquals(40, m.read(buf, 8, 40));
        ByteBuffer lidos = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; ++i) {
            int esperado = (int) (Integer.MAX_VALUE / 2.0
                    * onda.avaliar(i / 8000.0));
            for (int canal = 0; canal < 2; ++canal) {
                // Frame i, channel c sits at byte 8 + 8i + 4c.
                assertEquals(esperado, lidos.getInt(8 + 8 * i + 4 * canal));
            }
        }
    }
}
