/*
 * Renders each list cell as a fresh vertical panel. It takes the colours from a standard
 * DefaultListCellRenderer, so selection colours follow the look and feel. Unselected odd rows are
 * tinted slightly darker to form stripes. The caller-supplied callback then adds the cell's actual
 * content to the panel.
 */
package cz.sytebex.ixsa.ui.components;

import java.awt.Color;
import java.awt.Component;
import java.util.function.BiConsumer;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class SwingCustomCellRenderer<Type> implements ListCellRenderer<Type> {
	private final BiConsumer<Type, JPanel> fillPanel;
	private final DefaultListCellRenderer dlcr = new DefaultListCellRenderer();

	public SwingCustomCellRenderer(BiConsumer<Type, JPanel> fillPanel) {
		this.fillPanel = fillPanel;
	}

	/**
	 * Scales each RGB channel by 0.95 and truncates while keeping alpha, so white 255 becomes 242
	 * (255 × 0.95 = 242.25).
	 */
	private static Color darker(Color clr) {
		return new Color(
				Math.max((int)(clr.getRed() * 0.95), 0),
				Math.max((int)(clr.getGreen() * 0.95), 0),
				Math.max((int)(clr.getBlue() * 0.95), 0),
				clr.getAlpha());
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Type> list, Type value, int index,
			boolean isSelected, boolean cellHasFocus) {
		final JPanel pan = new JPanel();
		pan.setLayout(new BoxLayout(pan, BoxLayout.PAGE_AXIS));
		pan.setComponentOrientation(list.getComponentOrientation());

		// The delegate is called only to read its colours; its own component is never returned.
		DefaultListCellRenderer cmp = (DefaultListCellRenderer) dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Rows 1, 3, 5 and so on are darkened only when not selected, so the selection colour is
		// never altered.
		if (!isSelected && index % 2 == 1) {
			pan.setBackground(darker(cmp.getBackground()));
		} else {
			pan.setBackground(cmp.getBackground());
		}
		pan.setForeground(cmp.getForeground());
		pan.setBorder(new EmptyBorder(5, 10, 5, 10));

		// The panel starts empty, so whatever the callback adds is the whole visible content of
		// the cell.
		fillPanel.accept(value, pan);

		return pan;
	}
}
