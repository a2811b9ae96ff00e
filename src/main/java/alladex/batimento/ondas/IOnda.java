package alladex.batimento.ondas;

/**
 * Uma onda geral do quadro de 'alladex.batimento.gui'.
 */
public interface IOnda {
    public String getTitle();
    
    /**
     * Modulador divides by this value to scale audio, so it sets what counts as full scale.
     */
    public double getAmplitude();
    public void setAmplitude(double ampl);
    
    /**
     * Soma returns NaN for frequency and phase and ignores all three setters, so values set here
     * may not read back.
     */
    public double getFrequencia();
    public void setFrequencia(double freq);
    
    public double getFase();
    public void setFase(double fase);
    
    /**
     * Avalia a onda para t = t.
     * @param t o argumento da função (deslocamento, se for uma onda no espaço, e
     * tempo, se for uma onda no tempo (como os sons))
     */
    public double avaliar(double t);
    
    /**
     * Avalia a onda para várias partes distintas de uma vez.
     * @param ts os argumentos da função (deslocamento, se for uma onda no espaço, e
     * tempo, se for uma onda no tempo (como os sons))
     */
    public double[] avaliar(double[] ts);
}
