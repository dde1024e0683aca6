/*
 * Builds a custom window title bar inside one BorderLayout panel: a logo on the left, the title
 * text in the center, and minimize and close icons on the right. The supplied FrameDragListener
 * gets mouse and motion events from the bar itself. Clicks on the two icons are routed to the
 * abstract minimizeClicked and closeClicked, which a subclass supplies. All layout is built once,
 * from the constructor.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Panel s nadpisem aplikace a ikonami minimalizace a zavření okna.
 */
public abstract class AppTitle extends JPanel {

	private static final long serialVersionUID = 7921150408460702721L;

	/** Listener pro přesun okna */
	private FrameDragListener frameDragListener;

	/**
	 * Vytvoření panelu.
	 * 
	 * @param title
	 * @param frameDragListener
	 */
	public AppTitle(String title, FrameDragListener frameDragListener) {
		// Must be stored before initialize runs, because initialize registers it; in the other
		// order AWT would receive a null listener, add nothing, and the bar could not be dragged.
		this.frameDragListener = frameDragListener;
		initialize(title);
	}

	protected abstract void minimizeClicked();

	protected abstract void closeClicked();

	private void initialize(String title) {
		// Preferred width 0 means the bar asks for no width of its own; only its height is fixed.
		setPreferredSize(new Dimension(0, IxsaUiSizes.APP_TITLE_HEIGHT));
		setBackground(IxsaUiColor.WINDOW_TOP_FOREGROUND);
		setLayout(new BorderLayout(0, 0));

		addMouseListener(frameDragListener);
		addMouseMotionListener(frameDragListener);

		JPanel topLeftIconPanel = new JPanel();
		topLeftIconPanel.setBackground(IxsaUiColor.WINDOW_TOP_BECKGROUND);
		// The cast holds because a new JPanel uses FlowLayout by default; the same holds for the
		// other FlowLayout casts below.
		FlowLayout fl_topLeftIconPanel = (FlowLayout) topLeftIconPanel.getLayout();
		fl_topLeftIconPanel.setHgap(IxsaUiSizes.APP_TITLE_LEFT_ICON_HGAP);
		fl_topLeftIconPanel.setVgap(IxsaUiSizes.APP_TITLE_LEFT_ICON_VGAP);
		fl_topLeftIconPanel.setAlignment(FlowLayout.LEFT);
		add(topLeftIconPanel, BorderLayout.WEST);
		JLabel topLeftIconLabel = new JLabel(new ImageIcon(IxsaUiIcons.LOGO));
		topLeftIconPanel.add(topLeftIconLabel);

		JPanel topCaptionPanel = new JPanel();
		topCaptionPanel.setBackground(IxsaUiColor.WINDOW_TOP_BECKGROUND);
		add(topCaptionPanel, BorderLayout.CENTER);
		topCaptionPanel.setLayout(new BorderLayout(IxsaUiSizes.APP_TITLE_HGAP, 0));

		JLabel topCaptionLabel = new JLabel(title);
		topCaptionLabel.setFont(IxsaUiFont.POPPINS_REGULAR_12);
		topCaptionLabel.setForeground(IxsaUiColor.WINDOW_TOP_FOREGROUND);
		topCaptionLabel.setHorizontalAlignment(JLabel.LEFT);
		topCaptionPanel.add(topCaptionLabel, BorderLayout.CENTER);

		JPanel topRightCloseOuterPanel = new JPanel();
		topRightCloseOuterPanel.setBackground(IxsaUiColor.WINDOW_TOP_BECKGROUND);
		FlowLayout fl_topRightCloseOuterPanel = (FlowLayout) topRightCloseOuterPanel.getLayout();
		fl_topRightCloseOuterPanel.setHgap(IxsaUiSizes.APP_TITLE_RIGHT_ICON_HGAP);
		fl_topRightCloseOuterPanel.setVgap(IxsaUiSizes.APP_TITLE_RIGHT_ICON_VGAP);
		fl_topRightCloseOuterPanel.setAlignment(FlowLayout.RIGHT);
		add(topRightCloseOuterPanel, BorderLayout.EAST);

		JPanel topRightClosePanel = new JPanel();
		topRightClosePanel.setBackground(IxsaUiColor.WINDOW_TOP_BECKGROUND);

		JLabel topRightMinimButton = new JLabel(new ImageIcon(IxsaUiIcons.MINIM));
		// BorderLayout.WEST is passed to a panel with FlowLayout, which ignores constraints, so
		// the icons are ordered only by when they are added: minimize first, close second.
		topRightClosePanel.add(topRightMinimButton, BorderLayout.WEST);
		// mouseClicked fires only for a press and release at the same spot, so a press that drags
		// off the icon does not minimize.
		topRightMinimButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				minimizeClicked();
			}
		});

		JLabel topRightCloseButton = new JLabel(new ImageIcon(IxsaUiIcons.CLOSE));
		topRightCloseButton.setBackground(IxsaUiColor.WINDOW_TOP_BECKGROUND);
		topRightCloseButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				closeClicked();
			}
		});
		topRightClosePanel.add(topRightCloseButton, BorderLayout.EAST);
		FlowLayout fl_topRightClosePanel = (FlowLayout) topRightClosePanel.getLayout();
		fl_topRightClosePanel.setHgap(IxsaUiSizes.APP_TITLE_RIGHT_ICON_INGAP);
		fl_topRightClosePanel.setAlignment(FlowLayout.RIGHT);
		// The EAST constraint is ignored here as well, since the outer panel also uses FlowLayout.
		topRightCloseOuterPanel.add(topRightClosePanel, BorderLayout.EAST);
	}
}
