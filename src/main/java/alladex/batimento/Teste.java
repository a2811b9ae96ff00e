/*
 * Runs the same wave window and sound playback as a standalone program. It builds a Soma, its
 * MainPanel and a Modulador, and opens the first speaker line that accepts one of
 * Modulador.formatos. It then shows the window and starts a thread that copies audio from the
 * Modulador to the speaker while the window is visible. Closing the window exits the program.
 */
package alladex.batimento;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import alladex.batimento.gui.MainPanel;
import alladex.batimento.ondas.Soma;
import alladex.batimento.som.Modulador;

public class Teste {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Throwable {
        final Soma soma = new Soma();
        MainPanel panel = new MainPanel(soma);

        final TargetDataLine target = new Modulador(soma);

        SourceDataLine s = null;

        // A failed format leaves s null; when every format fails, getFormat below throws on null
        // and the catch shows the no-sound dialog while the window stays up.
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

        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame("Ondas");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setSize(800, 600);
        frame.setVisible(true);

        try {
            final SourceDataLine source = s;
            AudioFormat format = source.getFormat();

            System.out.println(format);

            target.open(format);

            // Printed only for inspection; the read size used by the thread is computed separately
            // below.
            System.out.println(target.getBufferSize());

            target.start();
            source.start();

            Thread soundPlayer = new Thread(new Runnable() {

                public void run() {
                    // Same sizing as in the applet: channels times frame size times frame rate
                    // over 100 bytes per read, e.g. 882 bytes for mono 16-bit at 44100 frames per
                    // second.
                    final int bufSize = (int) (format.getChannels() *
                            format.getFrameSize() * format.getFrameRate() /
                            100.0);
                    System.out.println("Buffer size: " + bufSize + " bytes");
                    byte[] buffer = new byte[bufSize];

                    // Playback follows the window's visibility instead of a counter; the inner
                    // loop repeats partial writes until every byte read has been sent.
                    while (frame.isVisible()) {
                        int r = target.read(buffer, 0, buffer.length);
                        int off = 0;
                        while (off < r) {
                            off += source.write(buffer, off, r - off);
                        }
                    }
                }
            });
            soundPlayer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("Indo sem som mesmo...");
            JOptionPane.showMessageDialog(frame, "Não foi possível " +
                    "abrir a saída de som. O programa continuará apenas " +
                    "exibindo as ondas.", "Problemas com o som",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
