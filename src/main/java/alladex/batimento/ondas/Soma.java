/*
 * Adds several waves point by point, keeping them in a list that every access locks on.
 * calcularAmplitude caches the total and the largest single amplitude, and adicionarOnda and
 * removerOnda both call it. A change to a component's amplitude shows only after calcularAmplitude
 * runs again. Frequency and phase getters return NaN, and the setters do nothing.
 */
package alladex.batimento.ondas;

import java.util.ArrayList;

/**
 * Implementa a soma de várias ondas distintas
 */
public class Soma implements IOnda {
    private ArrayList<IOnda> ondas;
    private double ampl;
    private double maiorAmpl;
    
    public Soma() {
        ondas = new ArrayList<IOnda>();
    }
    
    public String getTitle() {
        return "Soma das ondas";
    }
    
    @Deprecated
    public double getFrequencia() {
        return Double.NaN;
    }
    
    @Deprecated
    public double getFase() {
        return Double.NaN;
    }
    
    @Deprecated
    public void setFrequencia(double freq) {
    }
    
    @Deprecated
    public void setFase(double fase) {
    }
    
    @Deprecated
    public void setAmplitude(double ampl) {
    }
    
    public void adicionarOnda(IOnda onda) {
        synchronized (ondas) {
            ondas.add(onda);
            calcularAmplitude();
        }
    }
    
    public boolean removerOnda(IOnda onda) {
        boolean ret;
        synchronized (ondas) {
            ret = ondas.remove(onda);
            calcularAmplitude();
        }
        return ret;
    }
    
    /**
     * Returns a snapshot array, so callers can iterate without holding the lock.
     */
    public IOnda[] getOndas() {
        IOnda[] ondas;
        synchronized (this.ondas) {
            ondas = this.ondas.toArray(new IOnda[0]);
        }
        return ondas;
    }
    
    public void calcularAmplitude() {
        synchronized (ondas) {
            ampl = 0;
            // With no waves, ampl ends at 0 and maiorAmpl at -1.
            maiorAmpl = -1;
            double tmp;
            for (IOnda onda : ondas) {
                // One call feeds both the sum and the maximum: amplitudes 1, 3, 2 give ampl 6 and
                // maiorAmpl 3.
                ampl += tmp = onda.getAmplitude();
                if (tmp > maiorAmpl) {
                    maiorAmpl = tmp;
                }
            }
        }
    }
    
    public double getMaiorAmplitude() {
        return maiorAmpl;
    }

    public double getAmplitude() {
        return ampl;
    }

    public double avaliar(double t) {
        synchronized (ondas) {
            double result = 0;
            for (IOnda onda : ondas) {
                result += onda.avaliar(t);
            }
            return result;
        }
    }

    @Override
    public double[] avaliar(double[] ts) {
        int len = ts.length, i = 0;
        double[] ret = new double[len];
        for (i = 0; i < len; ++i) {
            ret[i] = 0;
        }
        
        synchronized (ondas) {
            // Holding the lock for the whole pass keeps the set of waves fixed. Each wave
            // evaluates the full array once, and its values are added element by element.
            for (IOnda onda : ondas) {
                double[] aux = onda.avaliar(ts);
                for (i = 0; i < len; ++i) {
                    ret[i] += aux[i];
                }
            }
            return ret;
        }
    }
}
