/*
 * Checks how Osciloscopio fixes its time window, and that painting draws a green trace only when
 * it has a wave, null meaning none.
 */
package alladex.batimento.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

import alladex.batimento.ondas.Senoide;

public class OsciloscopioTest {

    @Test
    public void janelaQueTerminaAntesDeComecarOuPequenaDemaisGanha10ms() {
        Osciloscopio osc = new Osciloscopio(null);
        // A right limit before the left one yields a 10 ms window from the left: 2.0 to 2.01.
        osc.setLimites(2.0, 1.0);
        assertEquals(2.0, osc.getLimiteEsq(), 0);
        assertEquals(2.01, osc.getLimiteDir(), 1e-12);

        osc.setTamanho(0.5);
        assertEquals(2.5, osc.getLimiteDir(), 1e-12);
        // A size of 1e-11 s is too small and also falls back to 10 ms.
        osc.setTamanho(1.0e-11);
        assertEquals(2.01, osc.getLimiteDir(), 1e-12);
    }

    private static int pixelsVerdes(Osciloscopio osc) {
        // Paints off screen into a 200 by 60 image and counts pixels of exactly Color.GREEN, which
        // an empty scope never produces.
        osc.setSize(200, 60);
        BufferedImage img = new BufferedImage(200, 60,
                BufferedImage.TYPE_INT_RGB);
        osc.paint(img.getGraphics());
        int verdes = 0;
        for (int x = 0; x < 200; ++x) {
            for (int y = 0; y < 60; ++y) {
                if (img.getRGB(x, y) == Color.GREEN.getRGB()) {
                    verdes++;
                }
            }
        }
        return verdes;
    }

    @Test
    public void desenhaOTracoDaOndaESoOFundoSemOnda() {
        assertEquals(0, pixelsVerdes(new Osciloscopio(null)));
        // Pelo menos um ponto em cada coluna
        assertTrue(pixelsVerdes(new Osciloscopio(new Senoide(1, 10, 0)))
                >= 200);
    }
}
