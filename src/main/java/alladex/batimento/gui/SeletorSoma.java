/*
 * Builds the control row for the summed wave. It gives the parent a null wave, then attaches the
 * Soma to the inherited display osc with a dark blue background. Its button asks the main panel to
 * add another wave selector. Its panel holds two spinners, start and length in seconds. Each one
 * rebuilds the display window from its own value and the other's current value, then asks the main
 * panel to refresh its controls.
 */
package alladex.batimento.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import alladex.batimento.ondas.Soma;

public class SeletorSoma extends SeletorOnda {
    private Soma soma;
    
    public SeletorSoma(MainPanel mainPanel, Soma onda) {
        // The wave reaches osc here instead of through the parent constructor, which receives
        // null.
        super(mainPanel, null);
        soma = onda;
        osc.setOnda(soma);
        osc.setCorFundo(new Color(0, 0, 100, 255));
    }
    
    @Override
    protected JButton criarBotao() {
        JButton ret = new JButton("Adicionar nova onda");
        ret.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                panel.adicionarSeletor();
            }
        });
        return ret;
    }
    
    @Override
    protected JComponent criarPainel() {
        JPanel painel = new JPanel();
        painel.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.LINE_START;
        
        // Início e tamanho do gráfico:
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(3, 3, 3, 3);
        
        // ...Início:
        JLabel label = new JLabel("Início (s): ");
        c.gridx = 0;
        painel.add(label, c);
        
        // The initial value comes from the display's left limit, with range -1000 to 1000 and step
        // 0.01.
        final JSpinner spinnerInicio = new JSpinner(new SpinnerNumberModel(osc.getLimiteEsq(), -1000, 1000, 0.01));
        spinnerInicio.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The cast holds because a model built from double arguments stores Double values.
                double t0 = (Double) spinnerInicio.getValue();
                double tam = osc.getTamanho();
                // The length stays fixed and the window moves: start 2.0 with length 0.5 gives
                // limits 2.0 to 2.5.
                osc.setLimites(t0, t0 + tam);
                panel.atualizarControles();
            }
        });
        
        c.gridx++;
        painel.add(spinnerInicio, c);

        // ...Tamanho:
        label = new JLabel("   Tamanho (s): ");
        c.gridx++;
        painel.add(label, c);

        // The minimum of 0.0001 keeps the right limit strictly past the left one.
        final JSpinner spinnerTamanho = new JSpinner(new SpinnerNumberModel(osc.getTamanho(), 0.0001, 100, 0.01));
        spinnerTamanho.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                double t0 = osc.getLimiteEsq();
                double tam = (Double) spinnerTamanho.getValue();
                // The start stays put and only the right edge moves.
                osc.setLimites(t0, t0 + tam);
                panel.atualizarControles();
            }
        });
        c.gridx++;
        painel.add(spinnerTamanho, c);

        return painel;
    }
}
