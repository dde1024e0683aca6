/*
 * Builds the sidebar: a vertical stack of LeftButtons at the top, an empty filler in the middle,
 * and a read-only text area at the bottom showing an id and a hash. Each of the three setters
 * stores its value and rebuilds the text at once, so they can be called in any order. The id and
 * hash lines use the two label strings passed in as format patterns.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Panel na levá tlačítka.
 *
 */
public class LeftPanel extends JPanel {

	private static final long serialVersionUID = 8327863758686937478L;

	private JPanel buttonsPanel;
	private JTextArea taIdOtisk;

	private String hashAlg;
	private String hashValue;
	private String idValue;

	private String idLabel;
	private String hashLabel;

	public LeftPanel(String idLabel, String hashLabel) {
		this.idLabel = idLabel;
		this.hashLabel = hashLabel;
		hashAlg = null;
		hashValue = null;
		idValue = null;
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout(0, 1));
		setBackground(IxsaUiColor.R);

		JPanel buttonsLinePanel = new JPanel();
		buttonsLinePanel.setBackground(IxsaUiColor.WINDOW_LINE_BUTTON);
		// Preferred width 1 in the EAST region draws a one-pixel vertical separator along the
		// panel's right edge.
		buttonsLinePanel.setPreferredSize(new Dimension(1, 0));
		add(buttonsLinePanel, BorderLayout.EAST);

		JPanel leftInPanel = new JPanel();
		leftInPanel.setBackground(IxsaUiColor.WINDOW_LINE_BUTTON);
		leftInPanel.setLayout(new BorderLayout(0, 0));
		add(leftInPanel, BorderLayout.CENTER);

		buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
		buttonsPanel.setBackground(IxsaUiColor.WINDOW_LINE_BUTTON);
		leftInPanel.add(buttonsPanel, BorderLayout.NORTH);

		JPanel subButton = new JPanel();
		subButton.setBackground(IxsaUiColor.AKTIV_BUTTONS);
		leftInPanel.add(subButton, BorderLayout.CENTER);

		JPanel idOtiskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.INFO_HGAP, IxsaUiSizes.INFO_VGAP));
		idOtiskPanel.setBackground(IxsaUiColor.AKTIV_BUTTONS);
		leftInPanel.add(idOtiskPanel, BorderLayout.SOUTH);

		// Zero rows lets the height follow the text, while 15 columns sets the preferred width;
		// wrapping at characters rather than words lets a long hash break at any point.
		taIdOtisk = new JTextArea(0, 15);
		taIdOtisk.setFont(IxsaUiFont.ROBOTO_REGULAR_11);
		taIdOtisk.setBackground(IxsaUiColor.AKTIV_BUTTONS);
		taIdOtisk.setForeground(IxsaUiColor.FONT_SEDIVA);
		taIdOtisk.setLineWrap(true);
		taIdOtisk.setWrapStyleWord(false);
		taIdOtisk.setEditable(false);
		idOtiskPanel.add(taIdOtisk);
		// Runs here with all three values null, so the area starts empty.
		setIdHashText();
	}

	public void addButton(LeftButton aButton) {
		// Each button is followed by a one-pixel strut; markSelected skips these because they are
		// not LeftButtons.
		buttonsPanel.add(aButton);
		buttonsPanel.add(Box.createVerticalStrut(1));
	}

	/**
	 * @param id the idValue to set
	 */
	public void setIdValue(String id) {
		this.idValue = id;
		setIdHashText();
	}

	public String getIdValue() {
		return idValue;
	}

	/**
	 * @param hash the hashValue to set
	 */
	public void setHashValue(String hash) {
		this.hashValue = hash;
		setIdHashText();
	}

	/**
	 * @param digestAlgorithm the hashAlg to set
	 */
	public void setHashAlg(String digestAlgorithm) {
		this.hashAlg = digestAlgorithm;
		setIdHashText();
	}

	/**
	 * Text do panelu ID a otisku.
	 */
	private void setIdHashText() {
		StringBuilder sb = new StringBuilder();
		if (null != idValue) {
			// idLabel is a format pattern taking one argument; for example "ID: %s" with id "42"
			// gives "ID: 42".
			sb.append(String.format(idLabel, idValue));
		}
		// The hash line appears only when both the algorithm and the value are set; for example
		// "%s: %s" with "SHA-256" and "ab12" gives "SHA-256: ab12". When both lines appear, a
		// blank line separates them.
		if (null != hashValue && null != hashAlg) {
			if (sb.length() > 0) {
				sb.append("\n\n");
			}
			sb.append(String.format(hashLabel, hashAlg, hashValue));
		}
		taIdOtisk.setText(sb.toString());
	}

}
