/*
 * Defines a sidebar button with three visual states, where each ButtonState constant applies its
 * own background, text color, icon and enabled flag. A button keeps its current state, paints
 * itself from it through setByState, and changes state only through the mark methods. Selecting
 * one button switches every other non-disabled LeftButton in the same parent back to unselected,
 * forming a single-selection group. Subclasses supply buttonClicked, which runs only while the
 * state is not DISABLED.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Tlačítka do levého panelu
 * 
 */
public abstract class LeftButton extends JButton {

	private static final long serialVersionUID = 3724888833452558955L;

	/** Stav tlačítka */
	public static enum ButtonState {

		SELECTED {
			@Override
			void setByState(JButton button, ImageIcon activeIcon, ImageIcon selectedIcon, ImageIcon disabledIcon) {
				button.setBackground(IxsaUiColor.SELECTED_BUTTON);
				button.setForeground(IxsaUiColor.WINDOW_TOP_FOREGROUND);
				button.setIcon(selectedIcon);
				button.setEnabled(true);
			}
		},

		UNSELECTED {
			@Override
			void setByState(JButton button, ImageIcon activeIcon, ImageIcon selectedIcon, ImageIcon disabledIcon) {
				button.setBackground(IxsaUiColor.AKTIV_BUTTONS);
				button.setForeground(IxsaUiColor.FONT_CERNA);
				button.setIcon(activeIcon);
				button.setEnabled(true);
			}
		},

		DISABLED {
			@Override
			void setByState(JButton button, ImageIcon activeIcon, ImageIcon selectedIcon, ImageIcon disabledIcon) {
				button.setBackground(IxsaUiColor.AKTIV_BUTTONS);
				button.setForeground(IxsaUiColor.FONT_SEDIVA);
				button.setIcon(disabledIcon);
				button.setEnabled(false);
			}
		};

		/**
		 * Nastavení stylu podle stavu
		 */
		abstract void setByState(JButton button, ImageIcon activeIcon, ImageIcon selectedIcon, ImageIcon disabledIcon);
	}

	/**
	 * Aktuální stav tlačítka
	 */
	private ButtonState buttonState;

	/**
	 * Selected and disabled icons stay null when no image is given; the SELECTED or DISABLED state
	 * then calls setIcon(null) and the button shows no icon.
	 */
	private ImageIcon selectedIcon;
	private ImageIcon activeIcon;
	private ImageIcon disabledIcon;
	private String altTitle;

	/**
	 * Konstruktor
	 * 
	 * @param buttonState stav
	 * @param title popisek
	 * @param aktivIcon normal
	 * @param selectedIcon pro vybrané
	 * @param disabledIcon pro vypnuté
	 * @param altTitle alternativní text popisku
	 */
	public LeftButton(ButtonState buttonState, String title, BufferedImage aktivIcon, BufferedImage selectedIcon, BufferedImage disabledIcon, String altTitle) {
		super(title);
		this.buttonState = buttonState;
		this.activeIcon = new ImageIcon(aktivIcon);
		this.selectedIcon = null != selectedIcon ? new ImageIcon(selectedIcon) : null;
		this.disabledIcon = null != disabledIcon ? new ImageIcon(disabledIcon) : null;
		// The tooltip falls back to the visible title, so a button titled "A" with no altTitle
		// shows "A" as its tooltip.
		this.altTitle = null != altTitle ? altTitle : title;
		initialize();
	}

	private void initialize() {
		setFont(IxsaUiFont.POPPINS_SEMIBOLD_13);
		setPreferredSize(new Dimension(IxsaUiSizes.LEFT_BUTTON_WIDTH, IxsaUiSizes.LEFT_BUTTON_HEIGHT));
		setMinimumSize(new Dimension(IxsaUiSizes.LEFT_BUTTON_WIDTH, IxsaUiSizes.LEFT_BUTTON_HEIGHT));
		setMaximumSize(new Dimension(IxsaUiSizes.LEFT_BUTTON_WIDTH, IxsaUiSizes.LEFT_BUTTON_HEIGHT));
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setBorderPainted(false);
		setContentAreaFilled(true);
		setFocusable(false);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		setOpaque(true);
		setToolTipText(altTitle);
		setBackground(IxsaUiColor.AKTIV_BUTTONS);
		// The hover highlight applies only to UNSELECTED, so SELECTED and DISABLED keep the
		// background their state set; mouseExited restores AKTIV_BUTTONS, the same color
		// UNSELECTED paints.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				if (ButtonState.UNSELECTED == buttonState) {
					setBackground(IxsaUiColor.HOVER_BUTTON);
				}
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				if (ButtonState.UNSELECTED == buttonState) {
					setBackground(IxsaUiColor.AKTIV_BUTTONS);
				}
			}
		});
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// buttonClicked runs only outside DISABLED, matching the enabled flag that
				// DISABLED also clears.
				if (ButtonState.DISABLED != buttonState) {
					buttonClicked();
				}
			}
		});
		// Applies the constructor's state last, after the base background set above, so SELECTED
		// or DISABLED styling overrides it.
		setByState();
	}

	public abstract void buttonClicked();

	/**
	 * A DISABLED button cannot become selected. Otherwise it turns SELECTED and every other
	 * LeftButton in the same parent is unselected; disabled siblings stay disabled, and other
	 * children such as the struts from LeftPanel are skipped. The button must already be inside a
	 * parent, or getParent() returns null and the loop throws NullPointerException.
	 */
	public void markSelected() {
		if (ButtonState.DISABLED != buttonState) {
			buttonState = ButtonState.SELECTED;
			setByState();

			for (Component c: getParent().getComponents()) {
				if (c != this && c instanceof LeftButton) {
					LeftButton cb = (LeftButton) c;
					cb.markUnselected();
				}
			}
		}
	}

	/**
	 * Re-enabling always lands in UNSELECTED, never SELECTED; a button that is not DISABLED is
	 * left unchanged.
	 */
	public void markEnabled() {
		if (ButtonState.DISABLED == buttonState) {
			buttonState = ButtonState.UNSELECTED;
			setByState();
		}
	}

	public void markDisabled() {
		if (ButtonState.DISABLED != buttonState) {
			// Disabling a SELECTED button leaves no button in its group selected until
			// markSelected is called on another.
			buttonState = ButtonState.DISABLED;
			setByState();
		}
	}

	private void markUnselected() {
		if (ButtonState.DISABLED != buttonState) {
			buttonState = ButtonState.UNSELECTED;
			setByState();
		}
	}

	/**
	 * Delegates to the constant-specific method of the current state; it must follow every state
	 * change, because changing the field alone does not restyle the button.
	 */
	private void setByState() {
		buttonState.setByState(this, activeIcon, selectedIcon, disabledIcon);
	}

}
