/*
 * Runs the whole program, then the applet, against the recorded sound output. Each run must show a
 * window titled Ondas with the 150 and 152 Hz sine rows, and the first 0.1 s written to som.raw
 * must match their sum. Rows are found by walking the AWT component tree, and playback is detected
 * by scanning thread stacks. The applet case opens and stops twice and compares the count of open
 * audio lines, so each stop must release the line it opened.
 */
package alladex.batimento;

import static alladex.batimento.gui.MainPanelTest.achar;
import static alladex.batimento.gui.MainPanelTest.linhas;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.JButton;

import org.junit.Test;

import alladex.batimento.gui.SeletorOnda;
import alladex.batimento.gui.SeletorSoma;
import alladex.batimento.ondas.IOnda;
import alladex.batimento.ondas.Senoide;

/**
 * O programa e o aplet, com a saída de som de stubs/asound.conf, que guarda
 * o começo do som em som.raw (44100 Hz, 16 bits, estéreo).
 */
public class ProgramaTest {

    /**
     * Relative to the working directory; each case deletes it first so the wait in assertSomDaSoma
     * sees only newly written sound.
     */
    private static final File SOM = new File("som.raw");

    /**
     * Frames that are no longer displayable are skipped, so a window disposed earlier is never
     * returned; null when none matches.
     */
    private static Frame janela() {
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable() && "Ondas".equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    /** A janela tem as linhas das senoides de 150 e 152 Hz. */
    private static void assertOndasIniciais(Frame janela) {
        assertEquals(1, achar(janela, SeletorSoma.class).size());
        List<SeletorOnda> linhas = linhas(janela);
        assertEquals(2, linhas.size());
        for (int i = 0; i < 2; ++i) {
            assertEquals(Senoide.class, linhas.get(i).getOnda().getClass());
            // Row i must hold exactly 150 + 2i Hz: 150 for the first row and 152 for the second.
            assertEquals(150.0 + 2 * i,
                    linhas.get(i).getOnda().getFrequencia(), 0);
        }
    }

    /** O som que chegou à saída é a soma das senoides de 150 e 152 Hz. */
    private static void assertSomDaSoma() throws Exception {
        // 4410 frames is 0.1 s at 44100 Hz; at 4 bytes per frame the loop waits for 17640 bytes,
        // polling every 50 ms for at most 100 tries (5 s), then reads whatever is there.
        final int amostras = 4410;
        for (int i = 0; i < 100 && SOM.length() < 4 * amostras; ++i) {
            Thread.sleep(50);
        }
        DataInputStream in = new DataInputStream(new FileInputStream(SOM));
        try {
            for (int i = 0; i < amostras; ++i) {
                double t = i / 44100.0;
                // Each sine is scaled by half of Short.MAX_VALUE, so the sum's peak of 2 lands on
                // Short.MAX_VALUE without overflowing.
                double esperado = Short.MAX_VALUE / 2.0
                        * (Math.sin(2 * Math.PI * 150 * t)
                        + Math.sin(2 * Math.PI * 152 * t));
                for (int canal = 0; canal < 2; ++canal) {
                    // readShort is big-endian and the samples little-endian, hence the swap; both
                    // interleaved channels must match within 1, which absorbs rounding to an
                    // integer sample.
                    short lido = Short.reverseBytes(in.readShort());
                    assertEquals(esperado, lido, 1.0);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * True when any live thread has a run frame in a nested or anonymous class of Applet; used to
     * wait after applet.stop().
     */
    private static boolean tocando() {
        for (StackTraceElement[] pilha : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : pilha) {
                if (e.getClassName().startsWith("alladex.batimento.Applet$")
                        && e.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Quantas linhas de saída de som estão abertas. */
    private static int linhasAbertas() {
        // getSourceLines lists only lines currently open on a mixer, so this totals open output
        // lines over all mixers.
        int n = 0;
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            n += AudioSystem.getMixer(info).getSourceLines().length;
        }
        return n;
    }

    @Test(timeout = 30000)
    public void testeAbreOndasETocaASoma() throws Throwable {
        SOM.delete();
        Teste.main(new String[0]);
        Frame janela = janela();
        try {
            assertTrue(janela.isVisible());
            assertOndasIniciais(janela);
            assertSomDaSoma();
        } finally {
            // Disposing here keeps this frame from matching janela() in a later case.
            janela.dispose();
        }
    }

    @Test(timeout = 30000)
    public void appletAbreEFechaAJanelaComSom() throws Exception {
        Applet applet = new Applet();
        applet.init();
        applet.start();
        JButton botao = achar(applet, JButton.class).get(0);
        assertEquals("Abrir janela", botao.getText());

        List<IOnda> antes = null;
        // Baseline taken before any window opens, so each round can check that stop closed its
        // line.
        final int abertas = linhasAbertas();
        for (int vez = 0; vez < 2; ++vez) {
            SOM.delete();
            botao.doClick();
            Frame janela = janela();
            assertTrue(janela.isVisible());
            assertOndasIniciais(janela);
            assertSomDaSoma();
            assertTrue(tocando());

            // Reaberta, a janela mostra as mesmas ondas
            List<IOnda> ondas = new ArrayList<IOnda>();
            for (SeletorOnda linha : linhas(janela)) {
                ondas.add(linha.getOnda());
            }
            if (antes != null) {
                assertEquals(antes, ondas);
            }
            antes = ondas;

            applet.stop();
            assertFalse(janela.isDisplayable());
            // The test timeout ends this wait if the thread never finishes.
            while (tocando()) {
                Thread.sleep(10);
            }
            assertEquals(abertas, linhasAbertas());
        }

        applet.destroy();
        assertEquals(0, achar(applet, JButton.class).size());
    }
}
