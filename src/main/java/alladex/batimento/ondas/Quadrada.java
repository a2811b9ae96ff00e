/*
 * Square wave: it reuses the sine's argument and keeps only its sign, so output is +ampl, -ampl or
 * 0.
 */
package alladex.batimento.ondas;

/**
 * Uma onda quadrada.
 */
public class Quadrada extends Senoide implements IOnda {
    public Quadrada(double ampl, double freq, double fase) {
        super(ampl, freq, fase);
    }

    @Override
    public String getTitle() {
        return "Quadrada";
    }

    @Override
    public double avaliar(double t) {
        double sinarg = freq2pi * Math.IEEEremainder(t, 1 / freq) + fase;
        // signum gives 0 at exact sine zeros, so t = 0 with fase 0 returns 0.
        return ampl * Math.signum(Math.sin(sinarg));
    }
    
    @Override
    public String toString() {
        return String.format("Quadrada (ampl: %f; freq: %f; fase: %f)",
                             ampl, freq, fase);
    }
}
