/*
 * Shows a centered waiting screen: an animated spinner image, a fixed heading and a replaceable
 * HTML description line. The spinner is driven by a background thread that steps through 18 frame
 * icons and hands each change to the event thread with invokeLater. Callers pair startKolecko,
 * which starts or restarts that thread, with stopKolecko, which interrupts it and waits for it to
 * end; setPopisText can change the description at any time.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class ProgressCard extends JPanel {
	private static final long serialVersionUID = 2446201436200234529L;
	public static final String panelName = "progressCard";

	/**
	 * Frames in display order; the run loop wraps its index at the list's size rather than at a
	 * fixed count.
	 */
	private static final List<ImageIcon> PROGRESS_ICONS = Arrays.asList(new ImageIcon[] { new ImageIcon(IxsaUiIcons.LOADING_000), new ImageIcon(IxsaUiIcons.LOADING_020), new ImageIcon(IxsaUiIcons.LOADING_040),
			new ImageIcon(IxsaUiIcons.LOADING_060), new ImageIcon(IxsaUiIcons.LOADING_080), new ImageIcon(IxsaUiIcons.LOADING_100), new ImageIcon(IxsaUiIcons.LOADING_120), new ImageIcon(IxsaUiIcons.LOADING_140),
			new ImageIcon(IxsaUiIcons.LOADING_160), new ImageIcon(IxsaUiIcons.LOADING_180), new ImageIcon(IxsaUiIcons.LOADING_200), new ImageIcon(IxsaUiIcons.LOADING_220), new ImageIcon(IxsaUiIcons.LOADING_240),
			new ImageIcon(IxsaUiIcons.LOADING_260), new ImageIcon(IxsaUiIcons.LOADING_280), new ImageIcon(IxsaUiIcons.LOADING_300), new ImageIcon(IxsaUiIcons.LOADING_320), new ImageIcon(IxsaUiIcons.LOADING_340) });

	private JTextPane cekejtePopisLabel;
	private Thread koleckotocic;
	private Runnable tocic;

	/**
	 * Create the panel.
	 */
	public ProgressCard() {
		initialize();
	}

	private void initialize() {
		this.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);

		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));

		// Starts on the first frame and is final so the runnable below can capture it.
		final JLabel cekejteImage = new JLabel(new ImageIcon(IxsaUiIcons.LOADING_000));
		cekejteImage.setAlignmentX(Component.CENTER_ALIGNMENT);
		centerPanel.add(cekejteImage);
		centerPanel.add(Box.createVerticalStrut(5));

		JTextPane cekejteLabel = new JTextPane();
		cekejteLabel.setEditable(false);
		cekejteLabel.setContentType("text/html");
		cekejteLabel.setText("<html><center>ČEKEJTE PROSÍM</center></html>");
		cekejteLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		cekejteLabel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		// HTML content takes its font from CSS rather than from the component, so the rule copies
		// the family and size of POPPINS_SEMIBOLD_14 into the body style.
		StyleSheet styleSheet = ((HTMLDocument) cekejteLabel.getDocument()).getStyleSheet();
		styleSheet.addRule("body { font-family: " + IxsaUiFont.POPPINS_SEMIBOLD_14.getFamily() + "; font-size: " + IxsaUiFont.POPPINS_SEMIBOLD_14.getSize() + "pt; font-weight: bold; }");
		centerPanel.add(cekejteLabel);

		this.cekejtePopisLabel = new JTextPane();
		this.cekejtePopisLabel.setEditable(false);
		this.cekejtePopisLabel.setContentType("text/html");
		this.cekejtePopisLabel.setText("<html><center>...</center></html>");
		this.cekejtePopisLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.cekejtePopisLabel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		StyleSheet styleSheet1 = ((HTMLDocument) this.cekejtePopisLabel.getDocument()).getStyleSheet();
		styleSheet1.addRule("body { font-family: " + IxsaUiFont.POPPINS_SEMIBOLD_14.getFamily() + "; font-size: " + IxsaUiFont.POPPINS_SEMIBOLD_14.getSize() + "pt; font-weight: bold; }");
		centerPanel.add(this.cekejtePopisLabel);

		// Background thread that cycles the frames every 400 ms until interrupted. A Thread can be
		// started only once, so startKolecko makes a new one after stopKolecko.
		tocic = new Runnable() {
			@Override
			public void run() {
				// The index is incremented before use, so the thread's first frame is index 1
				// while the label already shows frame 0; after 17 it wraps to 0, giving a full
				// cycle of 18 frames every 7.2 seconds.
				int i = 0;
				while (true) {
					i++;
					if (i >= PROGRESS_ICONS.size()) {
						i = 0;
					}
					final ImageIcon icon = PROGRESS_ICONS.get(i);
					// Swing components may be changed only on the event dispatch thread, so the
					// icon change is queued there.
					SwingUtilities.invokeLater(() -> cekejteImage.setIcon(icon));
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						// An interrupt during sleep ends the loop; an interrupt that arrives
						// between sleeps stays pending and makes the next sleep throw at once.
						return;
					}
				}
			}
		};
		koleckotocic = new Thread(tocic);
		// GridBagLayout with default constraints keeps centerPanel centered in the card at its
		// preferred size.
		this.setLayout(new GridBagLayout());
		this.add(centerPanel, new GridBagConstraints());
	}

	public void setPopisText(String text) {
		// Replaces the whole description, wrapping the given text in the same centering tags as
		// the initial "...".
		this.cekejtePopisLabel.setText("<html><center>" + text + "</center></html>");
	}

	/**
	 * The isAlive check only prevents a second start while the thread runs; after the thread has
	 * ended a new one is made.
	 */
	public void startKolecko() {
		// A NEW thread passes straight to start, and a RUNNABLE or sleeping one is left alone by
		// the isAlive check.
		if (Thread.State.TERMINATED == this.koleckotocic.getState()) {
			this.koleckotocic = new Thread(tocic);
		}
		if (!this.koleckotocic.isAlive()) {
			this.koleckotocic.start();
		}
	}

	public void stopKolecko() {
		// Waits at most 1000 ms and then returns even if the thread is still running; calling this
		// before any start has no effect on the unstarted thread.
		this.koleckotocic.interrupt();
		try {
			this.koleckotocic.join(1000);
		} catch (InterruptedException e) {
		}
	}
}
