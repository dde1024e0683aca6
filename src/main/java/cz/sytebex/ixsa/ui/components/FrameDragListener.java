/*
 * Moves an undecorated frame by mouse drag. The press point is kept in the source component's
 * coordinates, and each drag moves the frame so that this point stays under the cursor.
 */
package cz.sytebex.ixsa.ui.components;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Přesun okna bez dekorací tažením myší za titulek.
 */
public class FrameDragListener extends MouseAdapter {

	private final JFrame frame;

	/** Místo stisku myši v souřadnicích okna */
	private Point mouseDownCompCoords;

	public FrameDragListener(JFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseDownCompCoords = null;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mouseDownCompCoords = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (null != mouseDownCompCoords) {
			Point currCoords = e.getLocationOnScreen();
			// Example: pressed at (10,5), cursor now at (300,200) on screen, so the frame moves to
			// (290,195).
			frame.setLocation(currCoords.x - mouseDownCompCoords.x, currCoords.y - mouseDownCompCoords.y);
		}
	}
}
