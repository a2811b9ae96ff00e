import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import alladex.batimento.Applet;

/**
 * Exemplo: faz apenas o papel do hospedeiro do aplet (o navegador ou o
 * appletviewer, que não existem mais nos JDKs atuais). Põe o aplet numa
 * janela, chama init() e start(), e ao fechar a janela chama stop() e
 * destroy() e termina.
 *
 * Uso: java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {

    public static void main(String[] args) {
        final Applet applet = new Applet();
        applet.init();
        applet.start();

        JFrame frame = new JFrame("Batimento");
        // DISPOSE_ON_CLOSE lets windowClosed run after the frame is gone. EXIT_ON_CLOSE would end
        // the process while the window is closing, before stop() and destroy() are called.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.getContentPane().add(applet);
        frame.pack();
        frame.setVisible(true);
    }
}
