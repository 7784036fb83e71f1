package nptr;

import java.awt.Container;

import javax.swing.JFileChooser;

/**
 * Static helpers for Swing file dialogs. Both return the absolute path chosen, or an empty string
 * when the dialog is cancelled or closed.
 */
public class FileManager {

  public static String openFile(Container cont,String filtre){//Container est la classe mère de tous les conteneurs java swing
      JFileChooser dial=new JFileChooser(".");//définition d'un file chooser en focntion du répertoir courant
      if(filtre!=null)
          dial.addChoosableFileFilter(new ParamFilter(filtre));
      int returnVal=dial.showOpenDialog(cont);//on affiche le file chooser
      String fichier="";//initialisation de la chaine du nom du fichier choisi
      if (returnVal==JFileChooser.APPROVE_OPTION)
        fichier=dial.getSelectedFile().getAbsolutePath();//on récupère la chaine du nom du fichier choisi
      return fichier;
  }

  public static String saveFile(Container cont,String filtre){//Container est la classe mère de tous les conteneurs java swing
      JFileChooser dial=new JFileChooser(".");//définition d'un file chooser en focntion du répertoir courant
      // Unlike openFile, the filter is added even when filtre is null.
      dial.addChoosableFileFilter(new ParamFilter(filtre));
      int returnVal=dial.showSaveDialog(cont);//on affiche le file chooser
      String fichier="";//initialisation de la chaine du nom du fichier choisi
      if (returnVal ==JFileChooser.APPROVE_OPTION)
        fichier=dial.getSelectedFile().getAbsolutePath();//on récupère la chaine du nom du fichier choisi
      return fichier;
  }
}
