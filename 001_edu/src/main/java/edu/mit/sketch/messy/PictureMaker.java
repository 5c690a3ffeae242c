/*
 * Loads shape templates from a file and draws the first one as a picture made of shape-context
 * tiles, each placed where its feature's center lies in the strokes. makePrettyPicture does the
 * drawing; the constructor loads the data, draws once at radius 20, and adds a radius field that
 * redraws and a Save button that writes m_image, which updateImage keeps in step with what is
 * shown.
 */
package edu.mit.sketch.messy;

import edu.mit.util.ImageWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class PictureMaker extends JFrame
{
    private static final long serialVersionUID = 7108906111318030948L;
    private JScrollPane m_scroller;
    private BufferedImage m_image;
    private ShapeContextCalculator m_calc;
    private File m_file;
    private JTextField m_sizeField;

    public static BufferedImage makePrettyPicture (
            ShapeContextCalculator calc, int r)
    {
        // Each stroke unit becomes 2r pixels, plus 2r so the last tile fits; e.g. r=20 and width
        // 10 gives 10*40+40 = 440 pixels.
        Rectangle bounds = calc.getStrokes().getBounds();
        BufferedImage image = new BufferedImage(
                bounds.width*2 * r + 2*r,
                bounds.height*2 * r + 2*r,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setColor(Color.white);
        // An RGB image starts black, so it is painted white first; the ARGB tiles let that white
        // show through.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());

        for (int i = 0; i < calc.getNumFeatures(); i++) {
            ShapeContext shape = calc.getShapeContext(i);
            Image im = SCDisplay.paintToImage(shape, r);

            Point2D pt = shape.getCenter();
            // A center at bounds.x+10 with r=20 lands at x=400, so its 40-pixel tile ends at 440,
            // the image edge.
            g.drawImage(im,
                    ((int)pt.getX() - bounds.x)*2*r,
                    ((int)pt.getY() - bounds.y)*2*r, null);
        }
        return image;
    }

    public PictureMaker (String file)
    {
        super(file);
        m_file = new File(file);

        List<ShapeContextCalculator> calcs;
        try {
            calcs = TemplateLoader.DEFAULT.loadTemplates(m_file);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here leaves the frame titled but empty.
            return;
        }
        m_calc = calcs.get(0);

        
        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                ImageWriter.promptWriteImage(m_image,
                        PictureMaker.this, m_file);
            }
        });

        m_sizeField = new JTextField("20", 4);
        m_sizeField.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                updateImage(new Integer(m_sizeField.getText()));
            }
        });

        JPanel buttons = new JPanel();
        buttons.add(m_sizeField);
        buttons.add(save);
        m_scroller = new JScrollPane();
        add(m_scroller);
        // m_scroller must exist first, since updateImage sets its viewport.
        updateImage(20);
        add(buttons, BorderLayout.SOUTH);
    }

    public void updateImage (int r)
    {
        m_image = makePrettyPicture(m_calc, r);
        m_scroller.setViewportView(new JLabel(new ImageIcon(m_image)));

    }
}
