package nptr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
* 
* This class represents the Splash Window
*
 */
public class SplashWindow extends JWindow {
	/**
	 * The NPTR window parent
	 */
	private JFrame fram;
	/**
	 * The progression bar object
	 */
	private JProgressBar progressBar = null;
	/**
	 * The maximum value of progress bar
	 */
	private int maxValue = 0;
	/**
	 * The background object
	 */
	private Background bg;

	/**
	 * The "Loading" title object
	 */
	private JLabel title;
	/**
	 * The status object
	 */
	private JLabel statut;

	/**
	 * The constructor
	 * @param f The NPTR window parent
	 * @param intProgressMaxValue The maximum value of progress bar
	 */
	public SplashWindow(JFrame f, int intProgressMaxValue) {
		super(f);
		fram = f;
		maxValue = intProgressMaxValue;
		build();
		// The parent stays disabled while the splash is up; only closerRunner or close enable it
		// again.
		if (fram != null)
			fram.setEnabled(false);
	}

	/**
	 * Other constructor
	 * @param intProgressMaxValue The maximum value of progress bar
	 */
	public SplashWindow(int intProgressMaxValue) {
		this.maxValue = intProgressMaxValue;
		build();
	}

	/**
	 * Builds the Splash Window content
	 */
	public void build() {
		String filename = "img/splash.png";

		progressBar = new JProgressBar(0, this.maxValue);
		title = new JLabel("Loading");
		statut = new JLabel("Loading");
		title.setForeground(Color.DARK_GRAY);
		statut.setForeground(Color.DARK_GRAY);
		Font currentFont = title.getFont();
		float newSize = 9;
		Font newFont = currentFont.deriveFont(newSize);
		title.setFont(newFont);
		statut.setFont(newFont);

		int imgHeight = 0, imgWidth = 0;
		bg = new Background();

		ImageIcon img = new ImageIcon();
		try {
			// A missing image resource ends in the NullPointerException caught below, which leaves
			// the image size at 0 and the bar at 700 pixels.
			img = new ImageIcon(getClass().getResource(filename));
			imgHeight = img.getIconHeight();
			imgWidth = img.getIconWidth();
			bg.setImg(img);
			// Bar and status are 100 pixels narrower than the image; a 600-wide image gives
			// 500-wide bars.
			progressBar.setPreferredSize(new Dimension(imgWidth - 100, 20));
			statut.setPreferredSize(new Dimension(imgWidth - 100, 20));
			setPreferredSize(new Dimension(imgWidth, imgHeight));
		} catch (NullPointerException ex) {
			System.out.println("Background couldn't be loaded");
			progressBar.setPreferredSize(new Dimension(700, 20));
		}

		bg.add(title);
		bg.add(progressBar);
		bg.add(statut);
		getContentPane().add(bg);

		pack();
		// Centres on the parent. With an 800-wide frame and a 600-wide image, the left edge is 100
		// pixels in. The frame must be showing on screen for this call. With no parent, centres on
		// the screen.
		if (fram != null) {
			Point locFrame = fram.getLocationOnScreen();
			setLocation((int) locFrame.getX() + (fram.getWidth() - imgWidth) / 2, (int) locFrame.getY()
					+ (fram.getHeight() - imgHeight) / 2);
		} else
			setLocationRelativeTo(null);
		toFront();
		setVisible(true);
	}

	/**
	 * @param max the maxValue to set
	 */
	public void setMaxValue(int max) {
		this.maxValue = max;
		progressBar.setMaximum(max);
	}

	/**
	 * @param t the title to set
	 */
	public void setTitle(String t) {
		title.setText(t);
	}

	/**
	 * @param t the status to set
	 */
	public void setStatus(String t) {
		statut.setText(t);
	}

	/**
	 * Sets the value of progression bar
	 * @param value
	 */
	public void setProgressValue(int value) {
		progressBar.setValue(value);
		// Reaching or passing the maximum closes the window on the event thread and blocks until
		// that is done.
		if (value >= this.maxValue) {
			try {
				SwingUtilities.invokeAndWait(closerRunner);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as close, packaged to run through invokeAndWait.
	 */
	final Runnable closerRunner = new Runnable() {
		public void run() {
			progressBar.setValue(maxValue);
			SplashWindow.this.setVisible(false);
			if (fram != null)
				fram.setEnabled(true);
			SplashWindow.this.dispose();
		}
	};

	/**
	 * Closes the Splash Window
	 */
	public void close() {
		progressBar.setValue(maxValue);
		SplashWindow.this.setVisible(false);
		if (fram != null)
			fram.setEnabled(true);
		SplashWindow.this.dispose();
	}
}
