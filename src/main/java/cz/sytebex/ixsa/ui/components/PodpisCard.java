/*
 * Builds a scrollable signing panel with a heading, an HTML info table filled through addInfo, a
 * hidden error banner, and a CardLayout that shows one of three cards: a grid of selectable tiles,
 * a password entry, and a plain continue/back choice. Callers fill tiles with addChoice, then
 * switch cards with showCardChoice, showCardHeslo or showCardLibOption. Each continue or back
 * button, and Enter in the password field, reports through the abstract selectedChoice, which a
 * subclass implements. It receives a tile's own result object, the typed password as a char array,
 * Boolean.TRUE from the third card, or the USER_BACK result from any back button. clearChoice
 * resets tiles, password and error between rounds.
 */
package cz.sytebex.ixsa.ui.components;

import static cz.sytebex.ixsa.ui.constants.IxsaUiColor.*;
import static cz.sytebex.ixsa.ui.constants.IxsaUiFont.*;

import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.ui.IxsaUiNew;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.DSSUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subclasses supply only selectedChoice; every component is built in the constructor, so the
 * public methods work as soon as an instance exists.
 */
public abstract class PodpisCard extends JPanel {
	final static Log log = LogFactory.getLog(IxsaUiNew.class);

	/**
	 * Names under which the three cards are registered in cardPanel; CardLayout.show with a name
	 * not registered does nothing, so the show methods must use these same strings.
	 */
	private static final String CARD_LIB_OPTION = "cardLibOption";
	private static final String CARD_HESLO = "cardHeslo";
	private static final String CARD_CERTIFIKATY = "cardCertifikaty";
	private static final long serialVersionUID = 5151120860136190502L;
	public static final String panelName = "podpisPanelName";
	/**
	 * Every label text comes from this bundle; a key missing from it makes getString throw
	 * MissingResourceException while the panel is being built.
	 */
	private static final ResourceBundle msg = ResourceBundle.getBundle("cz.sytebex.ixsa.ui/IxsaUiNew");

	private InfoPanel infoRequestPanel;
	private JPanel cardPanel;
	private JPanel cardLibOption;
	private JPanel cardCertifikaty;
	private JPanel cardHeslo;
	/**
	 * Layout of cardPanel, kept so the show methods can switch cards without casting again.
	 */
	private CardLayout cardLayout;
	private ResultPanel errorPanel;
	private JPanel panelVyberCertifikatu;
	/**
	 * Shared by Enter in the field and the password card's continue button; clearChoice empties
	 * it.
	 */
	private JPasswordField pswd;
	private JScrollPane scrollPane;
	private JPanel panelCertifikatyTlacitkaOuter;
	private JPanel errorOuterPanel;
	private JTextPane lblHesloNadpis;
	private JPanel panelVyberCertifikatuNadpis;

	public PodpisCard() {
		initialize();
	}

	/**
	 * Builds the whole component tree once, top to bottom in the scrolled column: heading, info
	 * table, then a BorderLayout holding the error banner above the card stack. The certificate
	 * grid is the first card added, so CardLayout shows it until a show method switches.
	 */
	private void initialize() {
		setLayout(new BorderLayout(0, 0));

		JPanel innerPanel = new JPanel();
		innerPanel.setBackground(WINDOW_CARD_BECKGROUND);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.PAGE_AXIS));

		scrollPane = new JScrollPane(innerPanel);
		// Only vertical scrolling is allowed; wider content is clipped rather than scrolled, which
		// is why widths are pinned to CARD_WIDTH throughout.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		add(scrollPane, BorderLayout.CENTER);

		JLabel cardCaption = new JLabel(msg.getString("msg.podpis.label"));
		cardCaption.setFont(POPPINS_BOLD_28);
		JPanel cardLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, IxsaUiSizes.CARD_LABEL_VGAP));
		// The preferred height equals the font's point size, so the label reserves one line of the
		// caption font.
		cardCaption.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, cardCaption.getFont().getSize()));
		cardLabelPanel.add(cardCaption);
		cardLabelPanel.setBackground(WINDOW_CARD_BECKGROUND);
		cardLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		innerPanel.add(cardLabelPanel);

		infoRequestPanel = new InfoPanel(msg, ROBOTO_REGULAR_13);
		infoRequestPanel.setBackground(WINDOW_CARD_BECKGROUND);
		// Minimum and maximum are set as well because BoxLayout reads those, not the size, when it
		// stretches children; pinning them keeps the table at CARD_WIDTH.
		infoRequestPanel.setSize(new Dimension(IxsaUiSizes.CARD_WIDTH, infoRequestPanel.getFont().getSize()));
		infoRequestPanel.setMinimumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, infoRequestPanel.getFont().getSize()));
		infoRequestPanel.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, infoRequestPanel.getFont().getSize()));

		// Style rules for the info table's HTML; colors go through colorToNumber because CSS needs
		// them as hex strings.
		infoRequestPanel.addRule("body {margin-left: " + IxsaUiSizes.SIGN_INFO_TABLE_MARGIN_LEFT + "px }");
		infoRequestPanel.addRule("tr td {margin-left: " + IxsaUiSizes.SIGN_INFO_ROW_MARGIN_LEFT + "px; margin-top: " + IxsaUiSizes.SIGN_INFO_ROW_MARGIN_TOP + "px; margin-bottom: " + IxsaUiSizes.SIGN_INFO_ROW_MARGIN_BOTTOM + "px}");
		infoRequestPanel.addRule("tr td.hodnota {margin-right: " + IxsaUiSizes.SIGN_INFO_VALUE_MARGIN_RIGHT + "px;}");
		infoRequestPanel.addRule("tr.radek0 {background-color: " + colorToNumber(PANEL_PISMENOST) + ";}");
		infoRequestPanel.addRule("td.klic {width: " + IxsaUiSizes.SIGN_INFO_KEY_WIDTH + "px; color: " + colorToNumber(FONT_SEDIVA_PODPIS) + "};");
		infoRequestPanel.addRule("td.hodnota {width: " + IxsaUiSizes.SIGN_INFO_VALUE_WIDTH + "px};");
		infoRequestPanel.addRule("table {border-bottom: solid " + IxsaUiSizes.SIGN_INFO_UNDERLINE_WIDTH + "px "+colorToNumber(SELECTED_BUTTON)+";}");

		infoRequestPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		innerPanel.add(infoRequestPanel);
		innerPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel errorAndCardPanel = new JPanel(new BorderLayout(0, 0));
		errorAndCardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		errorAndCardPanel.setBackground(WINDOW_CARD_BECKGROUND);
		innerPanel.add(errorAndCardPanel);

		errorOuterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		errorOuterPanel.setBackground(WINDOW_CARD_BECKGROUND);
		// Hidden until setError receives non-null text; clearChoice hides it again.
		errorOuterPanel.setVisible(false);
		errorOuterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		errorAndCardPanel.add(errorOuterPanel, BorderLayout.NORTH);

		// The banner keeps a fixed error icon; only its text changes through setError.
		errorPanel = new ResultPanel(WINDOW_CARD_BECKGROUND);
		errorPanel.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.RESULT_PANEL_HEIGHT));
		errorPanel.setIcon(new ImageIcon(IxsaUiIcons.ERROR));
		errorOuterPanel.add(errorPanel);

		// Stack of the three cards; only one is visible at a time, and it switches only through
		// the show methods.
		cardPanel = new JPanel();
		cardPanel.setLayout(new CardLayout(0, 0));
		cardPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		cardPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		errorAndCardPanel.add(cardPanel, BorderLayout.CENTER);

		// The cast holds because the layout was set just above.
		cardLayout = (CardLayout) cardPanel.getLayout();

		/*---- odteď začint karty - potom to nedávat do žádné proměnné, pokud to není třeba ----*/

		cardCertifikaty = new JPanel();
		cardCertifikaty.setLayout(new BoxLayout(cardCertifikaty, BoxLayout.PAGE_AXIS));
		cardCertifikaty.setBackground(WINDOW_CARD_BECKGROUND);
		cardPanel.add(cardCertifikaty, CARD_CERTIFIKATY);

		panelVyberCertifikatuNadpis = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		panelVyberCertifikatuNadpis.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Stays hidden while the grid is empty; addChoice shows it with the first tile.
		panelVyberCertifikatuNadpis.setVisible(false);
		panelVyberCertifikatuNadpis.setBackground(WINDOW_CARD_BECKGROUND);
		// The maximum height caps how far the PAGE_AXIS BoxLayout may stretch this heading row.
		panelVyberCertifikatuNadpis.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 20));
		cardCertifikaty.add(panelVyberCertifikatuNadpis);

		JPanel panelVyberCertifikatuNadpisInner = new JPanel(new BorderLayout(0, 0));
		panelVyberCertifikatuNadpisInner.setBackground(WINDOW_CARD_BECKGROUND);
		panelVyberCertifikatuNadpis.add(panelVyberCertifikatuNadpisInner);

		JTextPane lblVyberCert = new JTextPane();
		lblVyberCert.setEditable(false);
		lblVyberCert.setContentType("text/html");
		lblVyberCert.setText("<html>" + msg.getString("msg.vyberCert.label") + "</html>");
		lblVyberCert.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblVyberCert.setBackground(WINDOW_CARD_BECKGROUND);
		// With HTML content the pane takes its font from the document's style sheet, so the font
		// is applied as a CSS body rule built from the font's family and point size.
		StyleSheet styleSheet = ((HTMLDocument) lblVyberCert.getDocument()).getStyleSheet();
		styleSheet.addRule("body { font-family: " + POPPINS_SEMIBOLD_14.getFamily()
				+ "; font-size: " + POPPINS_SEMIBOLD_14.getSize() + "pt; font-weight: bold; }");
		panelVyberCertifikatuNadpisInner.add(lblVyberCert, BorderLayout.WEST);

		JPanel panelVyberCertifikatuOuter = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, IxsaUiSizes.CARD_VSPACER));
		panelVyberCertifikatuOuter.setBackground(WINDOW_CARD_BECKGROUND);
		panelVyberCertifikatuOuter.setAlignmentX(Component.LEFT_ALIGNMENT);
		cardCertifikaty.add(panelVyberCertifikatuOuter);

		// Zero rows with three columns: tiles fill left to right and a new row opens as needed,
		// e.g. seven tiles give three rows, the last holding one tile.
		panelVyberCertifikatu = new JPanel(new GridLayout(0, 3, IxsaUiSizes.SIGN_CHOICE_HGAP, IxsaUiSizes.SIGN_CHOICE_VGAP));
		panelVyberCertifikatu.setBackground(WINDOW_CARD_BECKGROUND);
		panelVyberCertifikatuOuter.add(panelVyberCertifikatu);

		panelCertifikatyTlacitkaOuter = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, IxsaUiSizes.CARD_VSPACER));
		panelCertifikatyTlacitkaOuter.setBackground(WINDOW_CARD_BECKGROUND);
		panelCertifikatyTlacitkaOuter.setAlignmentX(Component.LEFT_ALIGNMENT);
		cardCertifikaty.add(panelCertifikatyTlacitkaOuter);

		JPanel panelCertifikatyTlacitka = new JPanel(new BorderLayout());
		panelCertifikatyTlacitka.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelCertifikatyTlacitka.setBackground(WINDOW_CARD_BECKGROUND);
		panelCertifikatyTlacitkaOuter.add(panelCertifikatyTlacitka);

		// Back row of the certificate card; setChoiseBackVisible hides or shows its outer panel.
		JButton zpet = createTlacitkoZpet();
		panelCertifikatyTlacitka.add(zpet, BorderLayout.EAST);

		cardHeslo = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		cardHeslo.setBackground(WINDOW_CARD_BECKGROUND);
		cardPanel.add(cardHeslo, CARD_HESLO);

		JPanel panelHeslo = new JPanel();
		panelHeslo.setLayout(new BoxLayout(panelHeslo, BoxLayout.PAGE_AXIS));
		panelHeslo.setBackground(WINDOW_CARD_BECKGROUND);
		cardHeslo.add(panelHeslo);

		JPanel panelHesloNadpis = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
		panelHesloNadpis.setBackground(WINDOW_CARD_BECKGROUND);
		panelHesloNadpis.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelHeslo.add(panelHesloNadpis);

		lblHesloNadpis = new JTextPane();
		lblHesloNadpis.setEditable(false);
		lblHesloNadpis.setContentType("text/html");
		// Default heading until setPasswordMessage replaces it.
		lblHesloNadpis.setText("<html>Zadejte heslo</html>");
		lblHesloNadpis.setBackground(WINDOW_CARD_BECKGROUND);
		StyleSheet hesloStyleSheet = ((HTMLDocument) lblHesloNadpis.getDocument()).getStyleSheet();
		
		hesloStyleSheet.addRule("body { font-family: " + POPPINS_SEMIBOLD_14.getFamily()
				+ "; font-size: " + POPPINS_SEMIBOLD_14.getSize() + "pt; font-weight: bold; }");
		panelHesloNadpis.add(lblHesloNadpis);

		// Shared by Enter in the password field and the continue button, so both hand the current
		// password to selectedChoice as a fresh char array.
		ActionListener passwordConfirmedActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedChoice(pswd.getPassword());
			}
		};

		JPanel panelHesloOuter = new JPanel(new BorderLayout(0, 0));
		panelHesloOuter.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelHeslo.add(panelHesloOuter);

		JPanel panelHesloPole = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 0));
		panelHesloPole.setBackground(WINDOW_TOP_FOREGROUND);

		// Border painting is suppressed; the gray underline panel added below draws the field's
		// only edge.
		pswd = new JPasswordField() {
			private static final long serialVersionUID = 5581441781189907640L;

			protected void paintBorder(Graphics g) {
			}
		};
		pswd.setEchoChar('*');
		panelHesloPole.add(pswd);
		pswd.setFont(POPPINS_SEMIBOLD_16);
		pswd.setBackground(WINDOW_TOP_FOREGROUND);
		pswd.setPreferredSize(new Dimension(IxsaUiSizes.PASSWORD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		pswd.addActionListener(passwordConfirmedActionListener);
		panelHesloOuter.add(panelHesloPole, BorderLayout.CENTER);

		JPanel hesloUnderline = new JPanel();
		// A zero preferred width is enough because BorderLayout stretches the SOUTH child to the
		// full width; the height sets the line thickness.
		hesloUnderline.setPreferredSize(new Dimension(0, IxsaUiSizes.FIELD_UNDERLINE_WIDTH));
		hesloUnderline.setBackground(CARD_LINE_SEDIVA);
		panelHesloOuter.add(hesloUnderline, BorderLayout.SOUTH);

		panelHeslo.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel panelHesloTlacitka = new JPanel(new BorderLayout());
		panelHesloTlacitka.setBackground(WINDOW_CARD_BECKGROUND);
		panelHesloTlacitka.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelHeslo.add(panelHesloTlacitka);

		JButton pokracovat = new JButton(msg.getString("msg.pokracovat.button"));
		pokracovat.setToolTipText(pokracovat.getText());
		pokracovat.setBorder(BorderFactory.createEmptyBorder());
		pokracovat.setFont(POPPINS_SEMIBOLD_14);
		pokracovat.setBackground(ORANZOVY_BUTTON);
		pokracovat.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		pokracovat.addActionListener(passwordConfirmedActionListener);
		pokracovat.setCursor(new Cursor(Cursor.HAND_CURSOR));
		pokracovat.setOpaque(true);
		pokracovat.setBorderPainted(false);
		pokracovat.setContentAreaFilled(true);

		panelHesloTlacitka.add(pokracovat, BorderLayout.WEST);

		JButton hesloZpet = new JButton(msg.getString("msg.zpet.button"));
		hesloZpet.setToolTipText(hesloZpet.getText());
		hesloZpet.setBorder(BorderFactory.createEmptyBorder());
		hesloZpet.setFont(POPPINS_SEMIBOLD_14);
		hesloZpet.setBackground(ORANZOVY_BUTTON);
		hesloZpet.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_BACK_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		hesloZpet.setCursor(new Cursor(Cursor.HAND_CURSOR));
		hesloZpet.setOpaque(true);
		hesloZpet.setBorderPainted(false);
		hesloZpet.setContentAreaFilled(true);
		hesloZpet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Back reports USER_BACK with no detail, the same value the other back buttons
				// send.
				selectedChoice(IxsaUiResultErrorType.USER_BACK.toUiResult(null));
			}
		});
		panelHesloTlacitka.add(hesloZpet, BorderLayout.EAST);
		// Glue followed by a strut keeps the buttons at the top with a fixed bottom margin when
		// the card is taller than its content.
		panelHeslo.add(Box.createVerticalGlue());
		panelHeslo.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		cardLibOption = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		cardLibOption.setBackground(WINDOW_CARD_BECKGROUND);
		cardPanel.add(cardLibOption, CARD_LIB_OPTION);

		JPanel panelLibOption = new JPanel();
		panelLibOption.setLayout(new BoxLayout(panelLibOption, BoxLayout.PAGE_AXIS));
		panelLibOption.setBackground(WINDOW_CARD_BECKGROUND);
		cardLibOption.add(panelLibOption);

		JPanel panelLibOptionTlacitka = new JPanel(new BorderLayout());
		panelLibOptionTlacitka.setBackground(WINDOW_CARD_BECKGROUND);
		panelLibOptionTlacitka.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		panelLibOptionTlacitka.setAlignmentX(Component.LEFT_ALIGNMENT);

		JButton libContinue = new JButton(msg.getString("msg.pokracovat.button"));
		libContinue.setToolTipText(libContinue.getText());
		libContinue.setBorder(BorderFactory.createEmptyBorder());
		libContinue.setFont(POPPINS_SEMIBOLD_14);
		libContinue.setBackground(ORANZOVY_BUTTON);
		libContinue.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		libContinue.setCursor(new Cursor(Cursor.HAND_CURSOR));
		libContinue.setOpaque(true);
		libContinue.setBorderPainted(false);
		libContinue.setContentAreaFilled(true);
		libContinue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This card's continue sends Boolean.TRUE while its back button sends a USER_BACK
				// result, so the subclass can tell the two apart by type.
				selectedChoice(true);
			}
		});

		panelLibOption.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));
		panelLibOptionTlacitka.add(libContinue, BorderLayout.WEST);

		// A fresh button is needed because a Swing component can sit in only one container; adding
		// the first one here would remove it from the certificate card.
		zpet = createTlacitkoZpet();
		panelLibOptionTlacitka.add(zpet, BorderLayout.EAST);

		panelLibOption.add(panelLibOptionTlacitka);
		panelLibOption.add(Box.createVerticalGlue());
		panelLibOption.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

	}

	/**
	 * Builds one styled back button whose click sends USER_BACK with a null argument to
	 * selectedChoice; called once for each card that needs its own button.
	 */
	private JButton createTlacitkoZpet() {
		JButton zpet = new JButton(msg.getString("msg.zpet.button"));
		zpet.setToolTipText(zpet.getText());
		zpet.setBorder(BorderFactory.createEmptyBorder());
		zpet.setFont(POPPINS_SEMIBOLD_14);
		zpet.setBackground(ORANZOVY_BUTTON);
		zpet.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_BACK_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		zpet.setCursor(new Cursor(Cursor.HAND_CURSOR));
		zpet.setOpaque(true);
		zpet.setBorderPainted(false);
		zpet.setContentAreaFilled(true);
		zpet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedChoice(IxsaUiResultErrorType.USER_BACK.toUiResult(null));
			}
		});
		return zpet;
	}

	/**
	 * Formats the red, green and blue channels as a six-digit uppercase hex CSS color, dropping
	 * alpha; e.g. red 255, green 128, blue 0 yields #FF8000.
	 */
	public static String colorToNumber(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Zrušit informace popisu požadavku na podpis.
	 * 
	 */
	public void clearInfo() {
		// Only the info table is emptied; tiles, password and error stay until clearChoice.
		infoRequestPanel.clearContent();
	}

	/**
	 * Přidat informaci popisující podpis.
	 * 
	 * @param caption popisek informace
	 * @param value hodnota informace
	 */
	public void addInfo(String caption, String value) {
		// Rows accumulate across calls until clearInfo empties the table.
		infoRequestPanel.addInfoMainMsg(caption, value);
	}

	/**
	 * Zrušit seznam popisků a odrážek k vybírání pro podpis.
	 */
	public void clearChoice() {
		// Removes every tile but leaves the current card showing; validate lays the grid out again
		// so the removed tiles disappear. The heading hidden here reappears with the next
		// addChoice.
		panelVyberCertifikatu.removeAll();
		pswd.setText("");
		errorOuterPanel.setVisible(false);
		panelVyberCertifikatuNadpis.setVisible(false);
		validate();
	}

	/**
	 * Přidat do seznamu popisků a odrážek k požadavku na podpis.
	 * 
	 * Po potvrzení výběru dostane volající stejnou instanci result zpět
	 * přes {@link #selectedChoice(Object)}.
	 * 
	 * @param caption nadpis třísky
	 * @param odrazky odrážky třísky
	 * @param enabled zda lze třísku vybrat
	 * @param result hodnota vrácená při výběru
	 * @param smallerTile menší výška třísky
	 */
	public void addChoice(String caption, List<OdrazkaData> odrazky, boolean enabled, Object result,
			boolean smallerTile) {
		// Creates the tile with one bullet slot per list element, then fills it; an empty list
		// gives a tile with caption and button only. The setEnabled call is what attaches the
		// click handler that sends result when enabled is true.
		ChoiceFiller clbck = addChoice(result, odrazky.size(), smallerTile);
		clbck.setCaption.accept(caption);
		clbck.setEnabled.accept(enabled);
		for (int i = 0; i < odrazky.size(); i++) {
			clbck.setOdrazky.get(i).accept(odrazky.get(i));
		}
	}

	/**
	 * Sada funkcí pro doplňování parametrů do jedné třísky pro výběr parametrů podepisování.
	 * Všechny položky je nejprve nutné založit, pak je naplnit.
	 *
	 */
	public static class ChoiceFiller {
		public Consumer<String> setCaption;
		public Consumer<Boolean> setEnabled;
		/**
		 * One consumer per bullet slot in creation order; its size equals the count given to
		 * addChoice, so an index beyond it throws.
		 */
		public List<Consumer<OdrazkaData>> setOdrazky;
	}

	/**
	 * Builds a tile with the requested number of empty bullet slots, appends it to the
	 * three-column grid and returns setters that fill it afterwards. Caption and bullet texts
	 * start empty, and the continue button has no listener until setEnabled receives true, so the
	 * tile cannot be chosen before that.
	 */
	public ChoiceFiller addChoice(final Object result, int odrazek, boolean smallerTile) {
		ChoiceFiller res = new ChoiceFiller();
		res.setOdrazky = new ArrayList<>();

		JPanel panel = new JPanel();
		panel.setBackground(WINDOW_TOP_FOREGROUND);
		panel.setLayout(new BorderLayout(0, 0));
		panel.setPreferredSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_WIDTH, smallerTile ? IxsaUiSizes.SIGN_CHOICE_HEIGHT_SMALLER : IxsaUiSizes.SIGN_CHOICE_HEIGHT));

		JPanel captionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SIGN_CHOICE_CAPTION_HGAP, IxsaUiSizes.SIGN_CHOICE_CAPTION_VGAP));
		captionPanel.setBackground(PANEL_PISMENOST);
		panel.add(captionPanel, BorderLayout.NORTH);

		// Two rows by twelve columns set the preferred size; word wrapping keeps long captions
		// inside it.
		JTextArea taCaption = new JTextArea("", 2, 12);
		res.setCaption = capt -> taCaption.setText(capt);
		taCaption.setFont(POPPINS_BOLD_16);
		taCaption.setBackground(PANEL_PISMENOST);
		taCaption.setForeground(FONT_CERNA);
		taCaption.setLineWrap(true);
		taCaption.setWrapStyleWord(true);
		taCaption.setEditable(false);
		captionPanel.add(taCaption);

				
		// For a private key entry, clicking the caption area opens that entry's certificate in the
		// operating system's viewer; this is separate from choosing the tile.
		if (result instanceof IxsaDSSPrivateKeyEntryHolder) {
			final IxsaDSSPrivateKeyEntryHolder pkh = ((IxsaDSSPrivateKeyEntryHolder)result);
			
			MouseAdapter openCertOnClick = new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					openCertificate(pkh.getEntry().getCertificate());
				}
				
			};
			//add click on caption to open the certificate
			taCaption.addMouseListener(openCertOnClick);
			taCaption.setCursor(new Cursor(Cursor.HAND_CURSOR));
			captionPanel.addMouseListener(openCertOnClick);
			captionPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	
		}
		// A connection provider gets the same click behavior only when it already carries a
		// pre-chosen key, which is read again at click time. A result matching both types gets
		// both listeners.
		if((result instanceof IxsaSigTokenConProvider) && null != ((IxsaSigTokenConProvider)result).getPreChoosedPrivateKey()) {
			
			final IxsaSigTokenConProvider tcp = (IxsaSigTokenConProvider)result;
			MouseAdapter openCertOnClick = new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					openCertificate(tcp.getPreChoosedPrivateKey());
				}
				
			};
			//add click on caption to open the pre-chosen certificate
			taCaption.addMouseListener(openCertOnClick);
			taCaption.setCursor(new Cursor(Cursor.HAND_CURSOR));
			captionPanel.addMouseListener(openCertOnClick);
			captionPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			
		}

		JPanel predNotesPanel = new JPanel();
		predNotesPanel.setLayout(new BorderLayout(0, 0));
		predNotesPanel.setBackground(WINDOW_TOP_FOREGROUND);
		panel.add(predNotesPanel);

		JPanel notesPaddingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SIGN_CHOICE_NOTES_HGAP, 0));
		notesPaddingPanel.setBackground(WINDOW_TOP_FOREGROUND);
		predNotesPanel.add(notesPaddingPanel, BorderLayout.NORTH);

		JPanel notesPanel = new JPanel();
		notesPanel.setBackground(R);
		notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.Y_AXIS));
		notesPaddingPanel.add(notesPanel);

		// Each pass builds one bullet row: the icon on the left, a wrapping title area and a
		// one-line value label stacked on the right, and a setter that captures those two
		// components.
		for (int odr = 0; odr < odrazek; odr++) {

			JPanel panelDetail = new JPanel(new BorderLayout(0, 0));
			panelDetail.setBackground(WINDOW_TOP_FOREGROUND);
			notesPanel.add(panelDetail);

			JPanel panelOdrazka = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SIGN_CHOICE_NOTE_HGAP, IxsaUiSizes.SIGN_CHOICE_NOTE_VGAP));
			panelOdrazka.setBackground(WINDOW_TOP_FOREGROUND);
			panelOdrazka.setMaximumSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_NOTE_SIZE, IxsaUiSizes.SIGN_CHOICE_NOTE_SIZE));
			panelDetail.add(panelOdrazka, BorderLayout.WEST);

			JLabel odrazka = new JLabel(new ImageIcon(IxsaUiIcons.ODRAZKA));
			panelOdrazka.add(odrazka);

			JPanel panelTexty = new JPanel();
			BoxLayout panelTextyLayout = new BoxLayout(panelTexty, BoxLayout.PAGE_AXIS);
			panelTexty.setLayout(panelTextyLayout);
			panelTexty.setBackground(WINDOW_TOP_FOREGROUND);

			panelDetail.add(panelTexty, BorderLayout.CENTER);

			// The title area wraps words and may grow up to its maximum height, while the value
			// label below stays one line high.
			JTextArea val = new JTextArea(1, 5);
			val.setFont(ROBOTO_REGULAR_13);
			val.setMinimumSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_NOTE_WIDTH, val.getFont().getSize()));
			val.setMaximumSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_NOTE_WIDTH, IxsaUiSizes.SIGN_CHOICE_NOTE_MAX_HEIGHT));
			val.setForeground(FONT_SEDIVA_PODPIS);
			val.setLineWrap(true);
			val.setWrapStyleWord(true);
			val.setEditable(false);
			val.setBackground(WINDOW_TOP_FOREGROUND);
			val.setAlignmentX(Component.LEFT_ALIGNMENT);
			panelTexty.add(val);

			JLabel txt = new JLabel();
			txt.setFont(ROBOTO_REGULAR_13);
			txt.setMinimumSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_NOTE_WIDTH, txt.getFont().getSize()));
			txt.setMaximumSize(new Dimension(IxsaUiSizes.SIGN_CHOICE_NOTE_WIDTH, txt.getFont().getSize()));
			txt.setForeground(FONT_SEDIVA_PODPIS);
			txt.setBackground(WINDOW_TOP_FOREGROUND);
			txt.setAlignmentX(Component.LEFT_ALIGNMENT);
			panelTexty.add(txt);
			panelTexty.add(Box.createVerticalGlue());
			panelTexty.add(Box.createVerticalStrut(8));
			
			// A null value becomes a single space so the label keeps one line of height instead of
			// collapsing. The value is also the tooltip, because the label's width is fixed and
			// long text gets cut.
			Consumer<OdrazkaData> setOdrazka = (data) -> {
				val.setText(data.getNadpis());
				String hodnota = data.getHodnota();
				if (null == hodnota) {
					hodnota = " ";
				}
				txt.setText(hodnota);
				txt.setToolTipText(hodnota);
			};
			res.setOdrazky.add(setOdrazka);
		}

		JPanel pokracovatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SIGN_CHOICE_BUTTON_HGAP, IxsaUiSizes.SIGN_CHOICE_BUTTON_VGAP));
		pokracovatPanel.setBackground(WINDOW_TOP_FOREGROUND);
		panel.add(pokracovatPanel, BorderLayout.SOUTH);

		JButton pokracovat = new JButton(msg.getString("msg.pokracovat.button"));
		pokracovat.setToolTipText(pokracovat.getText());
		pokracovat.setBorder(BorderFactory.createEmptyBorder());
		pokracovat.setFont(POPPINS_SEMIBOLD_14);
		pokracovat.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_CONTINUE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		pokracovat.setCursor(new Cursor(Cursor.HAND_CURSOR));
		pokracovat.setOpaque(true);
		pokracovat.setBorderPainted(false);
		pokracovat.setContentAreaFilled(true);

		// The button is recolored and enabled on every call, but the listener is attached only on
		// the first call with true, so a click sends result once however often this runs. A later
		// call with false disables the button and keeps the listener.
		res.setEnabled = (enabled) -> {
			pokracovat.setBackground(enabled ? ORANZOVY_BUTTON : CARD_LINE_SEDIVA);
			pokracovat.setEnabled(enabled);
			if (enabled && (null == pokracovat.getActionListeners() || 0 == pokracovat.getActionListeners().length)) {
				pokracovat.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						selectedChoice(result);
					}
				});
			}
		};
		pokracovatPanel.add(pokracovat);
		// Shown on every tile addition; clearChoice is the only place that hides it again.
		panelVyberCertifikatuNadpis.setVisible(true);
		panelVyberCertifikatu.add(panel);
		return res;
	}

	public void showCardChoice() {
		// The scroll reset goes to the event queue so it runs after the layout that the card
		// switch triggers, which could otherwise move the viewport again.
		cardLayout.show(cardPanel, CARD_CERTIFIKATY);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(0);
			}
		});
	}

	public void setError(String errorText) {
		// Null leaves the banner as it is, including any earlier message; only clearChoice hides
		// it.
		if (null != errorText) {
			errorOuterPanel.setVisible(true);
			errorPanel.setText(errorText);
		}
	}

	/**
	 * Affects only the back row of the certificate grid card; the other two cards keep their back
	 * buttons.
	 */
	public void setChoiseBackVisible(boolean visible) {
		panelCertifikatyTlacitkaOuter.setVisible(visible);
	}

	public void showCardHeslo() {
		cardLayout.show(cardPanel, CARD_HESLO);
		// Focus is requested after the card is shown, because a field on a hidden card cannot take
		// it.
		pswd.requestFocus();
	}

	public void showCardLibOption() {
		cardLayout.show(cardPanel, CARD_LIB_OPTION);
	}

	/**
	 * The panel's single outlet, called from Swing listeners on the event thread. It receives a
	 * tile's result object, the password as char[], Boolean.TRUE, or a USER_BACK result.
	 */
	public abstract void selectedChoice(Object choice);
	
	/**
	 * Pokus o otevření certifikátu v OS
	 * 
	 * @param certificateToken
	 */
	private void openCertificate(CertificateToken certificateToken) {
		
		// Without desktop support a click on the caption does nothing.
		if (Desktop.isDesktopSupported()) {
			
			try {
				// The certificate is written as PEM to a temporary .crt file, deleted when the JVM
				// exits, so the program the system associates with that extension can open it.
				File tmpFile = File.createTempFile("certificate", ".crt");
				tmpFile.deleteOnExit();
				
				String certificateStr = DSSUtils.convertToPEM(certificateToken);
				
				try (FileWriter writer = new FileWriter(tmpFile)){
					writer.write(certificateStr);
				}
				
				// Desktop.open runs on its own thread so a slow external program cannot block the
				// Swing event thread; its failures are only logged.
				new Thread(() -> {
					try {
						Desktop.getDesktop().open(tmpFile);
					} catch (IOException e1) {
						log.error(e1.getMessage(),e1);
					}
				}).start();
			
			} catch (Exception e) {
				
				// Failures creating or writing the file are logged and swallowed; the panel's
				// state is unchanged.
				log.error(e.getMessage(),e);
			}
		}
	}

	public void setPasswordMessage(String message) {
		// The message goes inside the html wrapper as it is, so any markup in it is rendered
		// rather than shown as text.
		lblHesloNadpis.setText("<html>"+message+"</html>");
	}
}
