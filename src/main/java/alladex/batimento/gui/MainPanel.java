/*
 * Lays out the wave editor: a SeletorSoma in the top row of an inner grid and one SeletorOnda row
 * per wave below it, all backed by one Soma. Each selector reports wave changes through
 * atualizarOnda, which keeps the Soma's contents in step with the selectors. atualizarControles
 * then recomputes the sum's amplitude and gives every row's oscilloscope that amplitude and the
 * SeletorSoma's time window, so all traces share one scale.
 */
package alladex.batimento.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

import alladex.batimento.ondas.IOnda;
import alladex.batimento.ondas.Senoide;
import alladex.batimento.ondas.Soma;

public class MainPanel extends JPanel {
    private Soma soma;

    /**
     * Kept so atualizarControles can refresh each row; entries follow the order rows were added.
     */
    private ArrayList<SeletorOnda> seletores; // Apenas para atualizar quando
                                              // um elemento é alterado.

    private JPanel ondas;
    private SeletorSoma selsoma;

    private GridBagConstraints ondasC;

    public MainPanel(Soma soma) {
        this.seletores = new ArrayList<SeletorOnda>();
        this.soma = soma;

        this.selsoma = new SeletorSoma(this, soma);

        // Ajeitando o layout da janela
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);

        // Ajeitando o layout das ondas
        ondas = new JPanel();
        ondas.setLayout(new GridBagLayout());
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        c.weightx = 1;
        this.add(ondas, c);

        ondasC = new GridBagConstraints();

        this.ondasC.weighty = 1;
        this.ondasC.weightx = 1;
        ondasC.anchor = GridBagConstraints.FIRST_LINE_START;
        ondasC.gridx = 0;
        ondasC.gridy = 0;
        ondasC.fill = GridBagConstraints.BOTH;
        ondas.add(selsoma, ondasC);

        // Waves already in the Soma are removed and then added back through a new selector each,
        // since setOnda re-adds them; this way a reopened window shows the same waves, each owned
        // by one row.
        final IOnda[] ondas = soma.getOndas();

        if (ondas.length != 0) {
            for (IOnda onda : ondas) {
                soma.removerOnda(onda);
                adicionarSeletor().setOnda(onda);
            }
        }
        else {
            // An empty Soma gets two default waves, both amplitude 1 and phase 0, at 150 Hz and
            // 152 Hz.
            adicionarSeletor().setOnda(new Senoide(1.0, 150.0, 0.0));
            adicionarSeletor().setOnda(new Senoide(1.0, 152.0, 0.0));
        }
    }

    public SeletorOnda adicionarSeletor() {
        SeletorOnda novo = new SeletorOnda(this, (GridBagLayout) ondas.
                getLayout());
        seletores.add(novo);
        // Row 0 holds the SeletorSoma, so each new selector takes the next row down.
        ondasC.gridy++;
        ondas.add(novo, ondasC);
        ondas.validate();

        return novo;
    }

    public void removerSeletor(SeletorOnda sel) {
        // Passing null as the new wave removes the selector's wave from the Soma before the row
        // itself goes away.
        atualizarOnda(sel, sel.getOnda(), null);
        seletores.remove(sel);
        ondas.remove(sel);

        ondas.validate();
    }

    public void atualizarOnda(SeletorOnda seletor, IOnda antiga, IOnda nova) {
        if (antiga != null) {
            soma.removerOnda(antiga);
        }
        if (nova != null) {
            soma.adicionarOnda(nova);
        }

        atualizarControles();
    }

    public void atualizarControles() {
        this.repaint();

        // Em que escala as ondas aparecerão?
        soma.calcularAmplitude();
        double maiorAmpl = soma.getAmplitude();

        double t0, t1 = 0;

        if (selsoma != null) {
            Osciloscopio osc = selsoma.getOsciloscopio();
            t0 = osc.getLimiteEsq();
            t1 = osc.getLimiteDir();
        }
        else {
            t0 = Double.NaN;
        }


        // Every row gets the SeletorSoma's time window and the sum's amplitude, and
        // atualizarPainel copies the row's wave values back into its controls.
        for (SeletorOnda sel : seletores) {
            final Osciloscopio osc = sel.getOsciloscopio();
            if (t0 != Double.NaN)
                osc.setLimites(t0, t1);
            sel.atualizarPainel();
            // Elas também têm de aparecer na mesma escala
            osc.setAmplitude(maiorAmpl);
        }
    }
}
