/*
 * Embeds a button in the applet that opens a window showing the waves of one shared Soma. While
 * that window is open, audio from a Modulador built on the same Soma streams to the first speaker
 * line that accepts one of its formats. init builds the Soma and button, abrirJanela builds the
 * window and starts sound, and fecharJanela, reached from the window's close box or from stop,
 * stops sound and disposes the window. The flags appletInit, janelaInit and soundInit turn a
 * repeated step into a no-op, and the counter tocar tells the playback thread when to end.
 */
package alladex.batimento;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import alladex.batimento.gui.MainPanel;
import alladex.batimento.ondas.Soma;
import alladex.batimento.som.Modulador;

public class Applet extends JApplet {

	/**
	 * Shared by every window opened from this applet, so waves edited in one window are still
	 * there when it is reopened, because MainPanel takes them over from this Soma.
	 */
	private Soma soma = null;
	
    private boolean appletInit = false;
    private boolean janelaInit = false;
    private boolean soundInit = false;

    /**
     * Generation counter for playback: each playback thread keeps the value current when it
     * started and loops only while the two match, so incrementing it in fecharSom ends that
     * thread.
     */
    private int tocar = 0;

    private JButton button;
    private JFrame frame;

    /**
     * Iniciar o aplet. Este deve ser o primeiro método chamado nesta classe.
     * Este método cria as ondas e o botão que abre a janela.
     */
    @Override
    public void init() {
        // Guard makes repeated init calls do nothing until destroy clears the flag.
        if (!appletInit) {
            appletInit = true;
            JFrame.setDefaultLookAndFeelDecorated(true);
            
            // Inicializar as ondas
            soma = new Soma();

            // Adicionar o botão
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(6, 6, 6, 6);

            button = new JButton("Abrir janela");

            c.weighty = 0;
            c.weightx = 0;
            c.anchor = GridBagConstraints.CENTER;
            c.gridx = 0;
            c.gridy = 1;
            c.fill = GridBagConstraints.NONE;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    abrirJanela();
                }
            });
            add(button, c);
            
            setSize(getPreferredSize());
        }
    }

    /**
     * Destruir o aplet. Este método deve ser o último chamado nesta classe.
     * Ele destrói todos os componentes criados no init().
     */
    @Override
    public void destroy() {
        // Undoes only what init created, dropping the Soma and removing the button; clearing the
        // flag lets a later init rebuild them.
        if (appletInit) {
            appletInit = false;
            
            soma = null;

            remove(button);
        }
    }

    /**
     * O método start não faz nada; o stop fecha a janela e para o som.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Closing the window also stops playback, so nothing keeps playing while the applet is
        // stopped.
        fecharJanela();
    }

    private void abrirJanela() {
        // The window is built only when none exists; a closed window was disposed and set to null,
        // so reopening rebuilds it with a new MainPanel around the same Soma.
        if (!janelaInit) {
            janelaInit = true;
            MainPanel panel = new MainPanel(soma);
            frame = new JFrame("Ondas");
            // Closing is left to the listener below so that the sound is stopped and the frame
            // disposed, instead of the frame only being hidden.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowListener() {
                public void windowActivated(WindowEvent e) {
                }
                public void windowDeactivated(WindowEvent e) {
                }
                public void windowDeiconified(WindowEvent e) {
                }
                public void windowIconified(WindowEvent e) {
                }
                public void windowOpened(WindowEvent e) {
                }
                public void windowClosed(WindowEvent e) {
                }
                public void windowClosing(WindowEvent e) {
                    fecharJanela();
                }
            });
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setSize(800, 600);
        }
        // Called on every opening; soundInit keeps it from starting a second playback thread while
        // one runs.
        iniciarSom();
        frame.setVisible(true);
    }

    private void fecharJanela() {
        // Sound is stopped first and unconditionally, so playback ends even when no window exists.
        fecharSom();
        if (janelaInit) {
            janelaInit = false;
            frame.setVisible(false);
            frame.dispose();
            frame = null;
        }
    }

    private void iniciarSom() {
        if (!soundInit) {
            // Inicializar o áudio a partir daqui
            final TargetDataLine target = new Modulador(soma);

            SourceDataLine s = null;

            // Formats are tried in the order Modulador.formatos lists them; the first whose line
            // is both obtained and opened wins, and a failure resets s so that null after the loop
            // means none worked.
            for (AudioFormat format : Modulador.formatos) {
                try {
                    DataLine.Info dinfo =
                            new DataLine.Info(SourceDataLine.class, format);
                    s = (SourceDataLine) AudioSystem.getLine(dinfo);
                    System.out.println(s);
                    s.open();
                    break;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    s = null;
                }
            }


            if (s != null) {
                final SourceDataLine source = s;
                try {
                    // The speaker line's actual format is used to open the Modulador, so both
                    // lines agree on the sample layout.
                    final AudioFormat format = source.getFormat();

                    System.out.println(format);

                    target.open(format);

                    target.start();
                    source.start();

                    tocar++;
                    // Snapshot of the counter for this thread; once fecharSom increments tocar the
                    // loop condition fails.
                    final int meuTocar = tocar;

                    Thread soundPlayer =
                            new Thread(
                            new Runnable() {
                        public void run() {
                            // Bytes per read are channels times frame size times frame rate over
                            // 100; for example mono 16-bit audio at 44100 frames per second gives
                            // 1 * 2 * 44100 / 100 = 882 bytes, one hundredth of a second.
                            final int bufSize = (int) (format.getChannels() *
                                    format.getFrameSize() *
                                    format.getFrameRate() / 100.0);
                            System.out.println("Buffer size: " + bufSize +
                                    " bytes");
                            byte[] buffer = new byte[bufSize];

                            // Toca até que fecharSom() altere o contador
                            while (tocar == meuTocar) {

                                int r = target.read(buffer, 0, buffer.length);
                                int off = 0;
                                // write may accept fewer bytes than offered, so it is repeated
                                // until all r bytes read have gone to the speaker; a read of zero
                                // writes nothing.
                                while (off < r) {
                                    off += source.write(buffer, off, r - off);
                                }

                            }
                            // Both lines are closed by the thread that used them, only after its
                            // loop has ended.
                            source.close();
                            target.close();
                        }
                    });
                    soundPlayer.start();

                    soundInit = true;
                }
                catch (LineUnavailableException e) {
                    e.printStackTrace();
                }
            }

            // O som não foi inicializado: avisar o usuário
            if (!soundInit) {
                System.out.println("Indo sem som mesmo...");
                JOptionPane.showMessageDialog(frame, "Não foi possível " +
                        "abrir a saída de som. O programa continuará apenas " +
                        "exibindo as ondas.", "Problemas com o som",
                        JOptionPane.ERROR_MESSAGE);
            }



        }
    }

    private void fecharSom() {
        // Liberar o áudio a partir daqui

        tocar++;

        // Lets the next iniciarSom start a fresh thread, which will capture a new counter value.
        soundInit = false;
    }
}
