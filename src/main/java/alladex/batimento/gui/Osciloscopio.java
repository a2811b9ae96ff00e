/*
 * Draws one wave as a green trace on black between the times t0 and t1, scaled so a given
 * amplitude fills the panel height less a 5-pixel margin at top and bottom. The time window and
 * amplitude are set from outside. paint samples the wave at about 7.5 points per pixel column and
 * keeps only points that land on a new pixel.
 */
package alladex.batimento.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JPanel;

import alladex.batimento.ondas.IOnda;

public class Osciloscopio extends JPanel {

    private Color corFundo = Color.BLACK;
    private Color corLinha = Color.GREEN;
    private Color corBorda = Color.DARK_GRAY;

    private IOnda onda;

    private double t0 = 0, t1 = 0.75;
    /**
     * Zero or negative means paint falls back to the wave's own amplitude.
     */
    private double ampl = -1;

    public Osciloscopio(IOnda onda) {
        // Created without double buffering.
        super(false);
        this.setMinimumSize(new Dimension(200, 50));
        this.onda = onda;
    }

    public void setCorFundo(Color fundo) {
        this.corFundo = fundo;
    }

    public void setLimites(double t0, double t1) {
        // An inverted window is replaced by one 0.01 wide starting at t0.
        if (t1 < t0) {
            t1 = t0 + 0.01;
        }
        this.t0 = t0;
        this.t1 = t1;
    }

    public void setLimiteEsq(double t0) {
        this.t0 = t0;
    }

    public void setLimiteDir(double t1) {
        if (t1 < t0) {
            t1 = t0 + 0.01;
        }
        this.t1 = t1;
    }

    public void setTamanho(double tam) {
        // Sizes below 1e-10, zero and negatives included, become 0.01.
        if (tam < 1.0e-10) {
            tam = 0.01;
        }

        t1 = t0 + tam;
    }

    public double getLimiteEsq() {
        return t0;
    }

    public double getLimiteDir() {
        return t1;
    }

    public double getTamanho() {
        return t1 - t0;
    }

    public void setAmplitude(double ampl) {
        this.ampl = ampl;
    }

    public void setOnda(IOnda onda) {
        this.onda = onda;
    }

    @Override
    public void paint(Graphics g) {
        final Dimension size = this.getSize();


        g.setColor(this.corFundo);
        g.fillRect(0, 0, size.width, size.height);


        g.setColor(this.corBorda);
        g.drawRect(0, 0, size.width, size.height);
        g.drawLine(0, size.height / 2, size.width, size.height / 2);


        g.setColor(this.corLinha);

        final int height = size.height - 10;
        final int width = size.width;

        if (onda == null) {
            return;
        }

        double ampl;
        if (this.ampl > 0) {
            ampl = this.ampl;
        }
        else {
            ampl = onda.getAmplitude();
        }

        if (ampl > 0) {

            // Pixels per unit of wave value: a 110-pixel panel leaves a trace height of 100, so
            // with amplitude 2 this is 25, and a value of 2 lands 50 pixels below the centre line
            // at y0 = 55.
            final double multH = height / (2 * ampl);
            final double diff = t1 - t0;

            final int y0 = 5 + height / 2;

            // About 7.5 samples per pixel column and never finer than 1e-5: a window of 0.75 on
            // 600 pixels gives dt = 0.75 / 4500.
            final double dt = Math.max(1.0e-5, diff / (7.5 * width));
            double t = 0;

            ArrayList<Point> pontos = new ArrayList<Point>();

            Point ultimo = new Point(0, (int) (multH *
                    onda.avaliar(t0)) + y0);
            pontos.add(ultimo);
            double multW = width / diff;
            int i = 1;
            // t is measured from t0, so x runs from 0 to about width; the last sample may fall
            // just past the window's end.
            while (t < diff) {
                t = dt * i;

                int x, y;

                x = (int) (multW * t);
                y = (int) (multH * onda.avaliar(t0 + t)) + y0;

                // Guarda apenas pontos que mudam de pixel
                if (ultimo.y != y || ultimo.x != x) {
                    ultimo = new Point(x, y);
                    pontos.add(ultimo);
                }
                i++;
            }

            // The first point is the start of the polyline; each later point is joined to the one
            // before it.
            Point p = pontos.remove(0);

            for (Point q : pontos) {
                g.drawLine(p.x, p.y, q.x, q.y);
                p = q;
            }
        }
    }
}
