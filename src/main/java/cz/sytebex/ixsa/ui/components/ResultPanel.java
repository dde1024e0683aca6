/*
 * Draws a result block framed by two thin grey rules, with an icon to the left of bold HTML detail
 * text. The caller's background colour is applied to each inner panel so the block blends into its
 * host card. After construction, setIcon and setText replace the icon and the text.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class ResultPanel  extends JPanel {

	private static final long serialVersionUID = 663128075985372138L;
	private JLabel resultImage;
	private JTextPane resultDetail;

	public ResultPanel(Color background) {
		//<<<=== panel pro výsledek
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(background);

		// Each 1-pixel-high panel filled with CARD_LINE_SEDIVA acts as a horizontal rule; its
		// maximum size stops BoxLayout from making it taller.
		JPanel line_1 = new JPanel();
		line_1.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		line_1.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_1.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_1.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(line_1);

		add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel resultInnerPanel = new JPanel();
		resultInnerPanel.setLayout(new BoxLayout(resultInnerPanel, BoxLayout.LINE_AXIS));
		resultInnerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		resultInnerPanel.setBackground(background);
		add(resultInnerPanel);

		// Shows the OK icon until setIcon replaces it.
		resultImage = new JLabel(new ImageIcon(IxsaUiIcons.OK));
		resultImage.setAlignmentY(Component.CENTER_ALIGNMENT);
		resultInnerPanel.add(resultImage);

		// 10-pixel gap between the icon and the text.
		resultInnerPanel.add(Box.createHorizontalStrut(10));

		JPanel resultTextPanel = new JPanel();
		resultTextPanel.setLayout(new BoxLayout(resultTextPanel, BoxLayout.PAGE_AXIS));
		resultTextPanel.setBackground(background);
		resultInnerPanel.add(resultTextPanel);

		// The empty panels p1 and p2 sit above and below the text and take up spare height, so the
		// text stays near the vertical middle beside the icon.
		JPanel p1 = new JPanel();
		p1.setBackground(background);
		resultTextPanel.add(p1);

		resultDetail = new JTextPane();
		resultDetail.setContentType("text/html");
		setText("");
		resultDetail.setAlignmentX(IxsaUiSizes.ERROR_PANEL_ALIGN_X);
		resultDetail.setEditable(false);
		// Link clicks are handled by InfoPanel's listener, not by one defined here.
		resultDetail.addHyperlinkListener(InfoPanel.createHyperlinkListener());
		resultDetail.setBackground(background);
		resultDetail.setForeground(IxsaUiColor.FONT_CERNA);
		// The width is capped at RESULT_PANEL_WIDTH and the height at 670, so long details cannot
		// grow the block past that.
		resultDetail.setMaximumSize(new Dimension(IxsaUiSizes.RESULT_PANEL_WIDTH, 670));
		StyleSheet styleSheet = ((HTMLDocument) resultDetail.getDocument()).getStyleSheet();
		// Adds an explicit bold weight on top of the POPPINS_SEMIBOLD_13 family and size.
		styleSheet.addRule("body { font-family: " + IxsaUiFont.POPPINS_SEMIBOLD_13.getFamily() + "; font-size: " + IxsaUiFont.POPPINS_SEMIBOLD_13.getSize() + "pt; font-weight: bold; }");
		resultTextPanel.add(resultDetail);

		JPanel p2 = new JPanel();
		p2.setBackground(background);
		resultTextPanel.add(p2);

		add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel line_2 = new JPanel();
		line_2.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		line_2.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_2.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_2.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(line_2);
	}

	public void setIcon(Icon icon) {
		resultImage.setIcon(icon);
	}

	public void setText(String text) {
		// The caller passes a body fragment; a null text becomes the word "null" through string
		// concatenation.
		resultDetail.setText("<html>"+text+"</html>");
	}
}
