/*
 * Sawtooth wave computed from t·freq plus fase, with the phase measured in cycles rather than
 * radians.
 */
package alladex.batimento.ondas;

/**
 * Uma onda de dente de serra.
 */
public class Serra extends OndaSimples implements IOnda {
    protected double periodo;
    
    public Serra(double ampl, double freq, double fase) {
        super(ampl, freq, fase);
    }
    
    public String getTitle() {
        return "Serra";
    }
    
    @Override
    public void setFrequencia(double freq) {
        this.freq = freq;
        periodo = 1 / freq;
    }

    public double avaliar(double t) {
        double tf = t * freq + fase;
        // floor(tf + 0.5) - tf is the signed distance to the nearest whole cycle, so output falls
        // from ampl toward -ampl. tf 0.25 gives -0.5·ampl.
        return 2 * ampl * (Math.floor(tf + 0.5) - tf);
    }
    
    @Override
    public String toString() {
        return String.format("Serra (ampl: %f; freq: %f; fase: %f)",
                             ampl, freq, fase);
    }
}
