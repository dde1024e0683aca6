/*
 * Builds an abstract card panel that shows a test result and a choice of buttons beneath it. The
 * panel has a caption row, then a result section that starts hidden, then four stacked button
 * rows. The result section holds a result caption, a ResultPanel with an icon and HTML details,
 * and an HTML description with clickable links. showResult fills and reveals the result section
 * but hides the Pokracovat, Opakovat and SpustitTest rows, so a showButtonsPokracovat or
 * showButtonsOpakovat call must follow it to bring one back. showButtonsSpustitTest returns the
 * card to its pre-result look. Every button reports to the subclass through selectedChoice with
 * either Boolean.TRUE or Boolean.FALSE.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.IxsaUiSwing;
import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Panel pro zobrazení výsledku testu
 * 
 *
 */
public abstract class ResultCard extends JPanel {
	/**
	 * Loaded once for the class from the IxsaUiNew bundle. Every button label and the test caption
	 * are read from it, so a missing key makes getString throw MissingResourceException while the
	 * card is being constructed.
	 */
	private final static ResourceBundle msg = ResourceBundle.getBundle("cz.sytebex.ixsa.ui/IxsaUiNew");

	private static final long serialVersionUID = -2932578943020199688L;
	public static final String panelName = "resultPanelName";

	private JLabel resultCaption;
	private JEditorPane resultDescription;

	private ResultPanel resultPanel;

	private JLabel cardCaption;
	/**
	 * Row holding the continue button (reports TRUE) and the cancel button (reports FALSE);
	 * showButtonsPokracovat shows it and the other show methods hide it.
	 */
	private JPanel panelTlacitkaPokracovat;
	/**
	 * Kept as a field, unlike the other buttons, because showButtonsOpakovat replaces its label at
	 * run time.
	 */
	private JButton opakovatButton;
	private JPanel panelTlacitkaOpakovat;
	private JPanel panelTlacitkaUkoncit;
	private JPanel panelTlacitkaSpustitTest;
	/**
	 * Wraps the result caption, the ResultPanel and the description; it is shown only by
	 * showResult and hidden again by showButtonsSpustitTest.
	 */
	private JPanel resultSubPanel;

	/**
	 * Create the panel.
	 */
	public ResultCard() {
		// Every field that the show methods touch is assigned here, so the whole component tree
		// exists before any of them can run.
		initialize();
	}

	/**
	 * Stacks the caption row and then a page panel along the page axis; the page panel holds the
	 * result section and the four button rows in order.
	 */
	private void initialize() {
		setLayout(new BorderLayout(0, 0));
		setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);

		JPanel innerPanel = new JPanel();
		innerPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.PAGE_AXIS));
		// Placed in the NORTH slot so the content keeps its preferred height instead of stretching
		// to the full card height.
		add(innerPanel, BorderLayout.NORTH);

		cardCaption = new JLabel();
		cardCaption.setFont(IxsaUiFont.POPPINS_BOLD_28);
		cardCaption.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The preferred height equals the font's point size, so a 28 point caption asks for a
		// height of 28.
		cardCaption.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, cardCaption.getFont().getSize()));
		JPanel cardLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, IxsaUiSizes.CARD_LABEL_VGAP));
		cardLabelPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		cardLabelPanel.add(cardCaption);
		innerPanel.add(cardLabelPanel);

		// The FlowLayout's CARD_HGAP indents the page panel by the same gap as the caption row, so
		// the two line up.
		JPanel resultPanelSpacer = new JPanel (new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		resultPanelSpacer.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		innerPanel.add(resultPanelSpacer);

		JPanel resultPagePanel = new JPanel();
		resultPagePanel.setLayout(new BoxLayout(resultPagePanel, BoxLayout.PAGE_AXIS));
		resultPagePanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		resultPanelSpacer.add(resultPagePanel, BorderLayout.NORTH);

		resultSubPanel = new JPanel();
		resultSubPanel.setLayout(new BoxLayout(resultSubPanel, BoxLayout.PAGE_AXIS));
		resultSubPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		resultSubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Hidden until showResult puts text into it.
		resultSubPanel.setVisible(false);
		resultPagePanel.add(resultSubPanel);

		resultCaption = new JLabel("");
		resultCaption.setFont(IxsaUiFont.POPPINS_BOLD_18);
		// The maximum size stops BoxLayout from stretching the label past CARD_WIDTH or past its
		// font height.
		resultCaption.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, resultCaption.getFont().getSize()));
		resultCaption.setAlignmentX(Component.LEFT_ALIGNMENT);
		resultCaption.setHorizontalAlignment(SwingConstants.LEFT);
		resultSubPanel.add(resultCaption);

		resultSubPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		resultPanel = new ResultPanel(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		resultPanel.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.RESULT_PANEL_HEIGHT));
		resultPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		resultSubPanel.add(resultPanel);

		resultSubPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		// Uses the HTML content type so the description can carry markup and hyperlinks.
		resultDescription = new JEditorPane("text/html", "");
		resultDescription.setEditable(false);
		// Only ACTIVATED events, which are clicks, open the browser; hover enter and exit events
		// are ignored.
		resultDescription.addHyperlinkListener(
				(e) -> { if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					IxsaUiSwing.openUrlInBrowser(e.getURL());
				}
				});
		resultDescription.setAutoscrolls(true);
		resultDescription.setEditable(false);
		// Non-opaque, so the card background shows through behind the text.
		resultDescription.setOpaque(false);
		resultDescription.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.RESULT_PANEL_HEIGHT));
		resultDescription.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The cast holds because the text/html content type gives the pane an HTMLDocument. The
		// first rule sets the body to the ROBOTO_REGULAR_13 family and size, and the second
		// removes the left margin so the text lines up with the left-aligned labels.
		StyleSheet styleSheet = ((HTMLDocument) resultDescription.getDocument()).getStyleSheet();
		styleSheet.addRule("body { font-family: " + IxsaUiFont.ROBOTO_REGULAR_13.getFamily() + "; font-size: " + IxsaUiFont.ROBOTO_REGULAR_13.getSize() + "pt; }");
		styleSheet.addRule("body {margin-left: 0px }");	
		resultSubPanel.add(resultDescription);

		// Vertical gap between the result section and whichever button row is visible.
		resultPagePanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		// tlačítka pro výsledek: pokračovat / storno
		panelTlacitkaPokracovat = new JPanel(new BorderLayout());
		panelTlacitkaPokracovat.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelTlacitkaPokracovat.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelTlacitkaPokracovat.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		// The label comes from the bundle, and the tooltip repeats whatever text the button ended
		// up with.
		JButton pokracovatButton = new JButton(msg.getString("msg.pokracovat.button"));
		pokracovatButton.setToolTipText(pokracovatButton.getText());
		pokracovatButton.setBorder(BorderFactory.createEmptyBorder());
		pokracovatButton.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		pokracovatButton.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		pokracovatButton.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		pokracovatButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Opaque, content area filled and border not painted together make the ORANZOVY_BUTTON
		// background cover the whole flat button.
		pokracovatButton.setOpaque(true);
		pokracovatButton.setBorderPainted(false);
		pokracovatButton.setContentAreaFilled(true);

		pokracovatButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// TRUE tells the subclass the user chose to continue.
				selectedChoice(Boolean.TRUE);
			}
		});
		// WEST and EAST push the two buttons to opposite edges of the row, whose width is capped
		// at CARD_WIDTH.
		panelTlacitkaPokracovat.add(pokracovatButton, BorderLayout.WEST);	

		JButton stornoButton = new JButton(msg.getString("msg.storno.button"));
		stornoButton.setToolTipText(stornoButton.getText());
		stornoButton.setBorder(BorderFactory.createEmptyBorder());
		stornoButton.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		stornoButton.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		// Unlike the other buttons, this one takes its width from BUTTON_BACK_WIDTH.
		stornoButton.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_BACK_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		stornoButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		stornoButton.setOpaque(true);
		stornoButton.setBorderPainted(false);
		stornoButton.setContentAreaFilled(true);

		stornoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// FALSE tells the subclass the user cancelled.
				selectedChoice(Boolean.FALSE);
			}

		});
		panelTlacitkaPokracovat.add(stornoButton, BorderLayout.EAST);		
		resultPagePanel.add(panelTlacitkaPokracovat);

		panelTlacitkaOpakovat = new JPanel(new BorderLayout());
		panelTlacitkaOpakovat.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelTlacitkaOpakovat.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelTlacitkaOpakovat.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		// This bundle label is only the initial text; showButtonsOpakovat overwrites it with its
		// argument.
		opakovatButton = new JButton(msg.getString("msg.opakovat.button"));
		opakovatButton.setToolTipText(opakovatButton.getText());
		opakovatButton.setBorder(BorderFactory.createEmptyBorder());
		opakovatButton.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		opakovatButton.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		opakovatButton.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		opakovatButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		opakovatButton.setOpaque(true);
		opakovatButton.setBorderPainted(false);
		opakovatButton.setContentAreaFilled(true);

		opakovatButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the same TRUE as the continue button, so the subclass cannot tell which of
				// the two was clicked from the value alone.
				selectedChoice(Boolean.TRUE);
			}
		});
		panelTlacitkaOpakovat.add(opakovatButton, BorderLayout.WEST);	
		resultPagePanel.add(panelTlacitkaOpakovat);

		panelTlacitkaUkoncit = new JPanel(new BorderLayout());
		panelTlacitkaUkoncit.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelTlacitkaUkoncit.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelTlacitkaUkoncit.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		JButton ukoncitButton = new JButton(msg.getString("msg.ukoncit.button"));
		ukoncitButton.setToolTipText(ukoncitButton.getText());
		ukoncitButton.setBorder(BorderFactory.createEmptyBorder());
		ukoncitButton.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		ukoncitButton.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		ukoncitButton.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		ukoncitButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		ukoncitButton.setOpaque(true);
		ukoncitButton.setBorderPainted(false);
		ukoncitButton.setContentAreaFilled(true);

		ukoncitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends FALSE, the same value as the cancel button.
				selectedChoice(Boolean.FALSE);
			}
		});
		panelTlacitkaOpakovat.add(ukoncitButton, BorderLayout.EAST);
		resultPagePanel.add(panelTlacitkaUkoncit);

		panelTlacitkaSpustitTest = new JPanel(new BorderLayout());
		panelTlacitkaSpustitTest.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelTlacitkaSpustitTest.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelTlacitkaSpustitTest.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);	
		JButton spustitButton = new JButton(msg.getString("msg.spustitTest.button"));
		spustitButton.setToolTipText(spustitButton.getText());
		spustitButton.setBorder(BorderFactory.createEmptyBorder());
		spustitButton.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		spustitButton.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		spustitButton.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		spustitButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

		spustitButton.setOpaque(true);
		spustitButton.setBorderPainted(false);
		spustitButton.setContentAreaFilled(true);

		spustitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Also sends TRUE, so the subclass has to rely on which row it last revealed to
				// tell starting a test apart from continuing.
				selectedChoice(Boolean.TRUE);
			}
		});
		panelTlacitkaSpustitTest.add(spustitButton, BorderLayout.WEST);	
		resultPagePanel.add(panelTlacitkaSpustitTest);
	}

	/**
	 * Overwrites every text and the icon, so nothing from an earlier result stays on screen. The
	 * details go through ResultPanel.setText, which wraps them in html tags, and the description
	 * is parsed as HTML. All three button rows are hidden at the end.
	 */
	public void showResult (String cardCaption, String resultCaption, Icon icon, String resultDetails, String description) {
		this.cardCaption.setText(cardCaption);
		this.resultCaption.setText(resultCaption);
		this.resultPanel.setIcon(icon);
		// For example, "Hotovo" is shown as "<html>Hotovo</html>".
		this.resultPanel.setText(resultDetails);
		this.resultDescription.setText(description);
		// Hidden so that no button from an earlier state stays clickable while the new result is
		// shown; the caller then picks a row.
		panelTlacitkaPokracovat.setVisible(false);
		panelTlacitkaOpakovat.setVisible(false);
		panelTlacitkaSpustitTest.setVisible(false);
		resultSubPanel.setVisible(true);
	}

	/**
	 * Leaves the result section as it is and only swaps which button row is visible.
	 */
	public void showButtonsPokracovat() {
		panelTlacitkaPokracovat.setVisible(true);
		panelTlacitkaOpakovat.setVisible(false);
		panelTlacitkaSpustitTest.setVisible(false);
	}

	/**
	 * Sets the tooltip from the new text, so the tooltip and the visible label stay the same
	 * across calls with different labels.
	 */
	public void showButtonsOpakovat(String opakovatBtnLbl) {
		opakovatButton.setText(opakovatBtnLbl);
		opakovatButton.setToolTipText(opakovatButton.getText());
		panelTlacitkaOpakovat.setVisible(true);
		panelTlacitkaPokracovat.setVisible(false);
		panelTlacitkaSpustitTest.setVisible(false); 		
	}

	/**
	 * The caption is reset to the bundle's test label and the result section is hidden. Old result
	 * texts stay in their components but are replaced on the next showResult call.
	 */
	public void showButtonsSpustitTest() {
		cardCaption.setText(msg.getString("msg.test.label"));
		panelTlacitkaSpustitTest.setVisible(true);
		panelTlacitkaPokracovat.setVisible(false);
		panelTlacitkaOpakovat.setVisible(false);
		resultSubPanel.setVisible(false);
	}

	/**
	 * Called on the Swing event thread from the button listeners, with Boolean.TRUE from the
	 * continue, repeat and start buttons and Boolean.FALSE from the cancel and end buttons.
	 */
	public abstract void selectedChoice(Object choice);
}
