/*
 * A Swing button showing a classpath image as its icon, sized to that image, painted with no
 * background or border, and listening to its own mouse events to show a hand cursor while the
 * pointer is over it.
 */
package musk;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class Bouton extends JButton implements MouseListener{
	private static String imgPath = "img/";
	private ImageIcon icon;
	
	public Bouton() {
		this("default-button.png");
	}
	
	public Bouton(String path) {
		this(path, "");
		this.addMouseListener(this);
	}
	
	public Bouton(String path, String tool) {
		// The path resolves relative to the runtime class's package, so img/ must sit beside it; a
		// missing image leaves getResource null and the constructor throws.
		this.icon = new ImageIcon(getClass().getResource(imgPath+path));
		this.setIcon(icon);
		this.setToolTipText(tool);
		this.setPreferredSize(new Dimension(this.icon.getIconWidth(), this.icon.getIconHeight()));
		this.setTransparent(true);
		this.repaint();
		this.addMouseListener(this);
	}
	
	public void setTransparent(boolean transparent) {
		if(transparent) {
			this.setOpaque(false);
			this.setBackground(new Color(3));
			this.setBorderPainted(false);
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		this.setCursor(Cursor.getDefaultCursor());
		
	}

	@Override
	public void mousePressed(MouseEvent arg0) {

	}

	@Override
	public void mouseReleased(MouseEvent arg0) {

	}

}
