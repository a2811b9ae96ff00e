/*
 * Sine wave that caches 2π·freq in freq2pi and keeps it in step through the overridden
 * setFrequencia.
 */
package alladex.batimento.ondas;

/**
 * Uma onda senoidal.
 */
public class Senoide extends OndaSimples implements IOnda {
    protected double freq2pi;
    
    public Senoide(double ampl, double freq, double fase) {
        super(ampl, freq, fase);
        // The parent constructor sets freq directly, so freq2pi is only filled here.
        setFrequencia(freq);
    }
    
    public String getTitle() {
        return "Senóide";
    }
    
    @Override
    public void setFrequencia(double freq) {
        this.freq = freq;
        freq2pi = 2 * Math.PI * freq;
    }

    public double avaliar(double t) {
        // IEEEremainder folds t to within half a period of zero. For example, freq 2 and t 1.3
        // give -0.2.
        return ampl * Math.sin(freq2pi * Math.IEEEremainder(t, 1 / freq) + fase);
    }
    
    @Override
    public String toString() {
        return String.format("Senóide (ampl: %f; freq: %f; fase: %f)",
                             ampl, freq, fase);
    }
}
