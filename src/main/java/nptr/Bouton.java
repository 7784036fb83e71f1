package nptr;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button showing an image from the classpath under imgPath, sized to that image, with a hand
 * cursor while the mouse is over it.
 */
public class Bouton extends JButton implements MouseListener{//classe générique de bouton
  // Path of the images
  private static String imgPath="img/";
  // Image of the current button
  private ImageIcon icon;
  
  public Bouton() {
      this("default-button.png");
  }
  
  public Bouton(String path) {
      this(path,"");
      this.addMouseListener(this);
  }
  
  public Bouton(String path, String tool) {
      // The path is taken relative to imgPath on the classpath.
      icon=new ImageIcon(getClass().getResource(imgPath+path));
      this.setIcon(icon);
      this.setToolTipText(tool);
      // Preferred size equals the icon's pixel size, so layouts fit the button to the image.
      this.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
      this.setTransparent(true);
      this.repaint();
      this.addMouseListener(this);
  }
  
  /**
   * Only true changes anything; false leaves the current look as it is.
   */
  public void setTransparent(boolean t) {
      if(t){
      this.setOpaque(false);
      this.setBackground(new Color(0x03));
      this.setBorderPainted(false);
      }
  }
  //listener qui change la tête de la souris lorsqu'elle est dessos avec une icone de main    
  public void mouseClicked(MouseEvent e){
    }
    /**
     * Hand cursor while the pointer is over the button; mouseExited restores the default.
     */
    public void mouseEntered(MouseEvent e){
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    public void mouseExited(MouseEvent e){
        this.setCursor(Cursor.getDefaultCursor());
    }
    public void mousePressed(MouseEvent e){

    }
    public void mouseReleased(MouseEvent e){

    }
}
