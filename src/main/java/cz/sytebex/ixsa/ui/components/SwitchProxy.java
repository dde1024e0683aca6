/*
 * Implements an on/off button whose text and icon follow a boolean state. A click flips the state,
 * redraws the button and then calls the abstract valueChanged. setValue changes the state and the
 * look without calling valueChanged, so only user clicks notify the subclass.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public abstract class SwitchProxy extends JButton {
	private static final long serialVersionUID = 8198100229778121522L;

	private boolean value;
	private BufferedImage iconOn;
	private BufferedImage iconOff;
	private String textOn;
	private String textOff;

	public SwitchProxy(boolean value, BufferedImage iconOn, BufferedImage iconOff, String textOn, String textOff) {
		this.value = value;
		this.iconOn = iconOn;
		this.iconOff = iconOff;
		this.textOn = textOn;
		this.textOff = textOff;

		setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusable(false);
		setHorizontalAlignment(SwingConstants.LEFT);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		setOpaque(true);

		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The state is flipped and redrawn before valueChanged runs, so isValue inside the
				// callback already returns the new value.
				SwitchProxy.this.value = !SwitchProxy.this.value;
				update();
				valueChanged();
			}
		});

		// Shows the initial state's text and icon before the first click.
		update();
	}

	private void update() {
		this.setText(this.value ? this.textOn : this.textOff);
		// Wraps the stored image in a new ImageIcon each time the state is redrawn.
		this.setIcon(this.value ? new ImageIcon(this.iconOn) : new ImageIcon(this.iconOff));
	}

	/**
	 * Does not call valueChanged, so code setting the state does not trigger the click handler.
	 */
	public void setValue(boolean value) {
		this.value = value;
		update();
	}

	public boolean isValue() {
		return this.value;
	}

	public abstract void valueChanged();
}
