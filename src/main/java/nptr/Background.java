package nptr;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image behind its components.
 */
public class Background extends JPanel {
	private ImageIcon img;

	public void setImg(ImageIcon img) {
		this.img = img;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (img != null)
			g.drawImage(img.getImage(), 0, 0, this);
	}
}
