/*
 * Holds the amplitude, frequency and phase shared by the simple waves, with plain accessors. It
 * evaluates an array of times by calling the subclass's single-time avaliar once per element.
 */
package alladex.batimento.ondas;

/**
 * Implementa uma onda básica com amplitude, frequência e fase.
 */
public abstract class OndaSimples implements IOnda {
    protected double ampl, freq, fase;
    
    protected OndaSimples(double ampl, double freq, double fase) {
        this.ampl = ampl;
        this.freq = freq;
        this.fase = fase;
    }
    
    /**
     * The result has the same length as ts, so an empty array gives an empty result.
     */
    public double[] avaliar(double[] ts) {
        int len = ts.length;
        double[] ret = new double[len];
        for (int i = 0; i < len; ++i) {
            ret[i] = avaliar(ts[i]);
        }
        return ret;
    }
    
    public double getAmplitude() { return ampl; }
    public double getFrequencia() { return freq; }

    public void setAmplitude(double ampl) { this.ampl = ampl; }
    public void setFrequencia(double freq) { this.freq = freq; }

    public double getFase() { return fase; }
    public void setFase(double fase) { this.fase = fase; }
}
