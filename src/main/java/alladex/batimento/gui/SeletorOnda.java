/*
 * Edits one wave as a row of the MainPanel: a control strip with a hide toggle, a wave-type choice
 * and frequency, amplitude and phase spinners, a remove button, and an oscilloscope below them.
 * Choosing a type builds a new wave, which goes through setOnda to MainPanel.atualizarOnda so the
 * Soma drops the old wave and takes the new one. The spinners edit the current wave in place.
 * Every change ends in MainPanel.atualizarControles, which writes wave values back into the
 * controls through atualizarPainel, so the atualizando flag makes the listeners ignore events
 * fired meanwhile.
 */
package alladex.batimento.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import alladex.batimento.ondas.IOnda;
import alladex.batimento.ondas.Quadrada;
import alladex.batimento.ondas.Senoide;
import alladex.batimento.ondas.Serra;

public class SeletorOnda extends JPanel {

    /**
     * Current wave, or null for none; it is the one this row has put into the Soma.
     */
    protected IOnda onda = null;

    protected Osciloscopio osc;

    protected MainPanel panel;

    protected JButton botao;
    protected JComboBox comboTipo;
    protected JSpinner spinnerFreq, spinnerAmpl, spinnerFase;

    protected final String ONDA_NENHUMA = "Nenhuma",
            ONDA_SENOIDAL = "Senoidal",
            ONDA_QUADRADA = "Quadrada",
            ONDA_SERRA = "Serra";

    /**
     * True only while atualizarPainel writes into the controls; every listener returns at once
     * while it is set.
     */
    private boolean atualizando = false;

    /**
     * Layout of the container holding the rows, used by the hide toggle to change this row's own
     * constraints there.
     */
    private GridBagLayout layout;

    public SeletorOnda(MainPanel panel_, GridBagLayout layout) {
        this.layout = layout;

        this.panel = panel_;

        this.setBorder(new EmptyBorder(3, 3, 3, 3));
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);

        // The oscilloscope starts with no wave, since onda is still null at this point.
        osc = new Osciloscopio(onda);

        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        c.weightx = 1;
        this.add(osc, c);

        c.gridwidth = 1;

        // criarPainel and criarBotao are protected and run during construction; a null result
        // leaves that part out of the row.
        final JComponent painel = criarPainel();
        if (painel != null) {
            c.gridx = 2;
            c.gridy = 1;
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            c.weighty = 0.0;
            this.add(painel, c);
        }

        botao = criarBotao();
        if (botao != null) {
            c.gridx = 3;
            c.gridy = 1;
            c.anchor = GridBagConstraints.LINE_END;
            c.fill = GridBagConstraints.NONE;
            c.weighty = 0.0;
            c.weightx = 0;
            this.add(botao, c);
        }

        // With no wave yet, this only triggers a refresh of the rows already listed in the
        // MainPanel.
        panel.atualizarOnda(this, null, onda);
    }

    protected JButton criarBotao() {
        JButton ret = new JButton("Remover");
        final SeletorOnda seletor = this;
        ret.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.removerSeletor(seletor);
            }
        });

        return ret;
    }

    protected JComponent criarPainel() {
        assert onda == null;

        JPanel painel = new JPanel();
        painel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(3, 3, 3, 3);

        final SeletorOnda seletor = this;
        final JToggleButton esconder = new JToggleButton("Esconder", false);
        esconder.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // getSelectedObjects is null while the toggle is not pressed, so unpressed means
                // the oscilloscope is shown.
                final boolean visivel = esconder.getSelectedObjects() == null;
                osc.setVisible(visivel);
                // GridBagLayout.getConstraints returns a copy, so the changed weight is written
                // back with setConstraints; a hidden row gets weight 0 and stops taking extra
                // height.
                GridBagConstraints c = layout.getConstraints(seletor);
                System.out.println(c.gridy);
                c.weighty = visivel ? 1 : 0;
                layout.setConstraints(seletor, c);
                SeletorOnda.this.validate();
            }
        });
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        painel.add(esconder, c);

        JLabel label = new JLabel("   Tipo:");
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        painel.add(label, c);

        comboTipo = new JComboBox(new String[]{ONDA_NENHUMA, ONDA_SENOIDAL,
                    ONDA_QUADRADA, ONDA_SERRA});
        comboTipo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (atualizando) {
                    return;
                }

                // The new wave takes the spinners' current values; choosing none leaves onda null,
                // which removes the old wave from the Soma without adding another.
                final String escolha = (String) comboTipo.getSelectedItem();
                // The spinner models are built from double values, so getValue yields a Double.
                final double freq = ((Double) spinnerFreq.getValue()).
                        doubleValue();
                final double ampl = ((Double) spinnerAmpl.getValue()).
                        doubleValue();
                final double fase = ((Double) spinnerFase.getValue()).
                        doubleValue();

                IOnda onda = null;

                if (escolha.equals(ONDA_SENOIDAL)) {
                    onda = new Senoide(ampl, freq, fase);
                } else if (escolha.equals(ONDA_QUADRADA)) {
                    onda = new Quadrada(ampl, freq, fase);
                } else if (escolha.equals(ONDA_SERRA)) {
                    onda = new Serra(ampl, freq, fase);
                }
                setOnda(onda);

                panel.atualizarControles();
            }
        });
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        painel.add(comboTipo, c);

        label = new JLabel("   Freq. (Hz):");
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        painel.add(label, c);

        // Frequency in Hz from 50 to 20000 in steps of 2, starting at 200; amplitude below runs
        // from 0.001 to 100 and phase from -100 to 100.
        spinnerFreq = new JSpinner(new SpinnerNumberModel(200.0, 50.0, 20000.0,
                2.0));
        spinnerFreq.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (atualizando) {
                    return;
                }

                // With no wave the spinner value only waits for the next type choice, which reads
                // it.
                if (onda != null) {
                    onda.setFrequencia(((Double) spinnerFreq.getValue()).
                            doubleValue());
                }
                panel.atualizarControles();
            }
        });
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        painel.add(spinnerFreq, c);

        label = new JLabel("   Ampl. rel.:");
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        painel.add(label, c);

        spinnerAmpl = new JSpinner(new SpinnerNumberModel(1.0, 0.001, 100.0,
                0.05));
        spinnerAmpl.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (atualizando) {
                    return;
                }

                if (onda != null) {
                    onda.setAmplitude(((Double) spinnerAmpl.getValue()).
                            doubleValue());
                }
                panel.atualizarControles();
            }
        });
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        painel.add(spinnerAmpl, c);

        label = new JLabel("   Fase:");
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        painel.add(label, c);

        spinnerFase = new JSpinner(new SpinnerNumberModel(0.0, -100.0, 100.0,
                0.1));
        spinnerFase.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (atualizando) {
                    return;
                }

                if (onda != null) {
                    onda.setFase(((Double) spinnerFase.getValue()).
                            doubleValue());
                }
                panel.atualizarControles();
            }
        });
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        painel.add(spinnerFase, c);

        return painel;
    }

    public void setOnda(IOnda onda) {
        osc.setOnda(onda);
        // The Soma is updated before the field changes so that the old wave, still held in
        // this.onda, is the one removed.
        panel.atualizarOnda(this, this.onda, onda);
        this.onda = onda;

        // atualizarOnda already refreshed every row, including this one while this.onda still held
        // the old wave; this call shows the new one.
        atualizarPainel();
    }

    public IOnda getOnda() {
        return this.onda;
    }

    public Osciloscopio getOsciloscopio() {
        return this.osc;
    }

    public void atualizarPainel() {
        atualizando = true;
        try {
            // With no wave the controls keep their current values.
            if (onda != null) {
                final double freq = onda.getFrequencia();
                final double ampl = onda.getAmplitude();
                final double fase = onda.getFase();

                spinnerFreq.setValue(freq);
                spinnerAmpl.setValue(ampl);
                spinnerFase.setValue(fase);

                // Atualizar o tipo da onda
                String tipo = ONDA_NENHUMA;
                final Class<? extends IOnda> klass = onda.getClass();
                // Classes are compared exactly, so a subclass of a listed wave type shows as none.
                if (klass == Senoide.class) {
                    tipo = ONDA_SENOIDAL;
                } else if (klass == Quadrada.class) {
                    tipo = ONDA_QUADRADA;
                } else if (klass == Serra.class) {
                    tipo = ONDA_SERRA;
                }

                // This fires the combo's action listener, which returns at once because
                // atualizando is set.
                comboTipo.setSelectedItem(tipo);
            }
        } finally {
            // Reset in finally so an exception cannot leave every listener disabled.
            atualizando = false;
        }
    }
}
