package nptr;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 
 * This class is useful to control the javax.swing.JDialog content to use the Nptr parent window
 * 
 *
 */
public class nFrame {
	private static JFrame topFrame = null;

	/**
	 * Private constructor prevents construction outside of this class
	 */
	private nFrame() {}

	/**
	 * Returns the parent frame
	 * @return JFrame object
	 */
	public static JFrame getInstance() {
		// The lookup runs only while no frame is cached, so a null result is retried on the next
		// call.
		if (topFrame == null) {
			// Test if window registered as RootFrame is a JFrame
			Frame rootFrame = JOptionPane.getRootFrame();

			// The registered root frame wins when it is a JFrame. Otherwise the first JFrame found
			// is kept, and later ones are only reported.
			if (!(rootFrame instanceof JFrame)) {
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] instanceof JFrame) {
						if (topFrame != null) {
							System.out.println("Found multiple JFrames");
						} else {
							topFrame = (JFrame) frames[i];
						}
					}
				}
				if (topFrame == null) {
					System.out.println("Failed to find application JFrame");
				}
			} else
				topFrame = (JFrame) rootFrame;
		}
		return topFrame;
	}

	/**
	 * Sets the parent frame content
	 * @param frame The new parent frame content
	 */
	public static void setInstance(JFrame frame) {
		topFrame = frame;
	}

}
