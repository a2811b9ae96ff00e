/*
 * Checks Senoide, Quadrada, Serra and Soma against closed formulas at chosen times, including
 * times where the sine's argument reaches millions of radians.
 */
package alladex.batimento.ondas;

import static org.junit.Assert.*;

import org.junit.Test;

public class OndasTest {

    /**
     * Reference sine: frequency f at time t, phase in radians.
     */
    private static double seno(double f, double t, double fase) {
        return Math.sin(2 * Math.PI * f * t + fase);
    }

    @Test
    public void senoideEQuadradaEmTemposPequenosEGrandes() {
        double[] freqs = {150.5, 151.3};
        // Non-integer frequencies at times up to 3000 s check that accuracy holds far from zero.
        double[] ts = {0.01, 50, 100, 3000};
        for (double f : freqs) {
            Senoide sen = new Senoide(2, f, 0.3);
            Quadrada quad = new Quadrada(2, f, 0.3);
            for (double t : ts) {
                double s = seno(f, t, 0.3);
                assertEquals(2 * s, sen.avaliar(t), 1e-6);
                // The square wave is the amplitude times the sign of the same sine, compared
                // exactly.
                assertEquals(2 * Math.signum(s), quad.avaliar(t), 0);
            }
        }
        // t = 100 s a 150.5 Hz é um zero do seno
        assertEquals(0, new Senoide(1, 150.5, 0).avaliar(100), 1e-6);
    }

    @Test
    public void serraEmTemposConhecidos() {
        // Amplitude 1.5, 2 Hz, phase 0.1: at t = 0.3 s, tf = 0.7 rounds to 1, giving 3 × 0.3 =
        // 0.9; at 100.6 s the large tf needs a looser tolerance.
        Serra serra = new Serra(1.5, 2, 0.1);
        // tf = 2 t + 0.1; valor = 2 ampl (round(tf) - tf)
        assertEquals(3 * (0 - 0.3), serra.avaliar(0.1), 1e-12);
        assertEquals(3 * (1 - 0.7), serra.avaliar(0.3), 1e-12);
        assertEquals(3 * (201 - 201.3), serra.avaliar(100.6), 1e-9);
    }

    @Test
    public void somaAdicionaRemoveSomaEGuardaAmplitudes() {
        Soma soma = new Soma();
        Senoide a = new Senoide(1, 150, 0);
        Serra b = new Serra(3, 20, 0);
        soma.adicionarOnda(a);
        soma.adicionarOnda(b);
        // Amplitudes add to 1 + 3 = 4, while the largest alone is 3.
        assertEquals(4, soma.getAmplitude(), 0);
        assertEquals(3, soma.getMaiorAmplitude(), 0);

        double[] ts = {0.001, 0.0042};
        // The array form must agree point by point with single evaluations.
        double[] vals = soma.avaliar(ts);
        for (int i = 0; i < ts.length; ++i) {
            double esperado = a.avaliar(ts[i]) + b.avaliar(ts[i]);
            assertEquals(esperado, soma.avaliar(ts[i]), 1e-12);
            assertEquals(esperado, vals[i], 1e-12);
        }

        assertTrue(soma.removerOnda(b));
        // Removing a wave no longer present returns false and changes nothing.
        assertFalse(soma.removerOnda(b));
        assertArrayEquals(new IOnda[]{a}, soma.getOndas());
        assertEquals(1, soma.getAmplitude(), 0);
        assertEquals(1, soma.getMaiorAmplitude(), 0);
        assertEquals(a.avaliar(0.0042), soma.avaliar(0.0042), 0);
    }
}
