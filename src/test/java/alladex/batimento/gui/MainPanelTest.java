/*
 * Drives MainPanel through its own controls, clicking buttons, setting spinners and choosing combo
 * items, on a fresh Soma per case, then checks both the rows in the panel and the waves in the
 * Soma. The panel is expected to start with two rows at 150 and 152 Hz, which the cases edit,
 * extend or remove. The static helpers achar and linhas also let ProgramaTest find rows in real
 * windows.
 */
package alladex.batimento.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.Test;

import alladex.batimento.ondas.IOnda;
import alladex.batimento.ondas.Quadrada;
import alladex.batimento.ondas.Senoide;
import alladex.batimento.ondas.Serra;
import alladex.batimento.ondas.Soma;

public class MainPanelTest {

    private Soma soma;
    private MainPanel panel;
    private SeletorSoma selsoma;

    /** Os componentes do tipo dado dentro de c, na ordem do painel. */
    public static <T> List<T> achar(Container c, Class<T> tipo) {
        // Depth-first in component order; c itself is not tested, and a match that is a container
        // is still searched, so its own matches follow it.
        List<T> ret = new ArrayList<T>();
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                ret.add(tipo.cast(filho));
            }
            if (filho instanceof Container) {
                ret.addAll(achar((Container) filho, tipo));
            }
        }
        return ret;
    }

    /** As linhas das ondas (sem a da soma). */
    public static List<SeletorOnda> linhas(Container c) {
        List<SeletorOnda> ret = achar(c, SeletorOnda.class);
        // The sum's row is found above as a SeletorOnda too, so it is dropped here to leave only
        // the wave rows.
        ret.removeAll(achar(c, SeletorSoma.class));
        return ret;
    }

    @Before
    public void criar() {
        soma = new Soma();
        panel = new MainPanel(soma);
        // Its button adds a new wave row.
        selsoma = achar(panel, SeletorSoma.class).get(0);
    }

    @Test
    public void adicionarNovaOndaCriaLinhaSemOnda() {
        // A new row starts as Nenhuma with no wave, so the Soma keeps 2 waves while the panel
        // shows 3 rows.
        selsoma.botao.doClick();

        List<SeletorOnda> linhas = linhas(panel);
        assertEquals(3, linhas.size());
        SeletorOnda nova = linhas.get(2);
        assertEquals("Nenhuma", nova.comboTipo.getSelectedItem());
        assertNull(nova.getOnda());
        assertEquals(2, soma.getOndas().length);
    }

    @Test
    public void escolherTipoTrocaAOndaDaLinhaNaSoma() {
        selsoma.botao.doClick();
        SeletorOnda nova = linhas(panel).get(2);
        // Set while the row is still Nenhuma, with the Soma unchanged, so choosing a type must
        // build the wave from these values.
        nova.spinnerFreq.setValue(300.0);
        nova.spinnerAmpl.setValue(0.5);
        nova.spinnerFase.setValue(0.2);
        assertEquals(2, soma.getOndas().length);

        String[] tipos = {"Senoidal", "Quadrada", "Serra"};
        Class<?>[] classes = {Senoide.class, Quadrada.class, Serra.class};
        for (int i = 0; i < tipos.length; ++i) {
            // Each switch replaces the row's wave rather than adding another, so the Soma keeps
            // exactly 3 and holds the new one.
            nova.comboTipo.setSelectedItem(tipos[i]);
            IOnda onda = nova.getOnda();
            assertEquals(classes[i], onda.getClass());
            assertEquals(300.0, onda.getFrequencia(), 0);
            assertEquals(0.5, onda.getAmplitude(), 0);
            assertEquals(0.2, onda.getFase(), 0);
            assertEquals(3, soma.getOndas().length);
            assertTrue(Arrays.asList(soma.getOndas()).contains(onda));
        }

        // Returning to Nenhuma takes the wave back out of the Soma.
        nova.comboTipo.setSelectedItem("Nenhuma");
        assertNull(nova.getOnda());
        assertEquals(2, soma.getOndas().length);
    }

    @Test
    public void editarFreqAmplEFaseMudaAOndaNaSoma() {
        SeletorOnda linha = linhas(panel).get(0);
        linha.spinnerFreq.setValue(300.0);
        linha.spinnerAmpl.setValue(2.5);
        linha.spinnerFase.setValue(0.5);

        // getAmplitude is the sum of amplitudes, 2.5 + 1 = 3.5; getMaiorAmplitude is the largest,
        // 2.5.
        assertEquals(3.5, soma.getAmplitude(), 1e-12);
        assertEquals(2.5, soma.getMaiorAmplitude(), 1e-12);
        double t = 0.0123;
        // The edited 300 Hz row plus the untouched 152 Hz unit sine.
        assertEquals(2.5 * Math.sin(2 * Math.PI * 300 * t + 0.5)
                + Math.sin(2 * Math.PI * 152 * t), soma.avaliar(t), 1e-9);
    }

    @Test
    public void removerTiraAOndaDaSomaEALinhaDoPainel() {
        SeletorOnda linha = linhas(panel).get(0);
        linha.botao.doClick();

        assertEquals(1, linhas(panel).size());
        // The removed row is detached from the panel, and only the 152 Hz wave remains in the
        // Soma.
        assertNull(linha.getParent());
        IOnda[] ondas = soma.getOndas();
        assertEquals(1, ondas.length);
        assertEquals(152.0, ondas[0].getFrequencia(), 0);
    }

    @Test
    public void esconderEMostrarOOsciloscopio() {
        SeletorOnda linha = linhas(panel).get(1);
        JToggleButton esconder = achar(linha, JToggleButton.class).get(0);
        // Hiding the scope drops the row's weighty to 0 so it stops taking extra height; showing
        // it restores 1.
        GridBagLayout layout = (GridBagLayout) linha.getParent().getLayout();

        esconder.doClick();
        assertFalse(linha.getOsciloscopio().isVisible());
        assertEquals(0, layout.getConstraints(linha).weighty, 0);

        esconder.doClick();
        assertTrue(linha.getOsciloscopio().isVisible());
        assertEquals(1, layout.getConstraints(linha).weighty, 0);
    }

    @Test
    public void inicioETamanhoValemParaTodasAsLinhas() {
        selsoma.botao.doClick();
        // In tree order the first spinner is the start and the second the size, so 100 s and 0.02
        // s give a right limit of 100.02 on every row, including the one just added.
        List<JSpinner> spinners = achar(selsoma, JSpinner.class);
        spinners.get(0).setValue(100.0);
        spinners.get(1).setValue(0.02);

        for (SeletorOnda linha : linhas(panel)) {
            Osciloscopio osc = linha.getOsciloscopio();
            assertEquals(100.0, osc.getLimiteEsq(), 0);
            assertEquals(100.02, osc.getLimiteDir(), 1e-9);
        }
    }
}
