/*
 * Builds a Swing card where the user turns proxy use on or off and enters the proxy host and port,
 * then stores them through an IxsaAppPropertiesEdit into the given IxsaAppPropertiesInterface. The
 * constructor creates the edit object and calls initialize, which lays out the components and ends
 * by calling load to fill them from the stored values. Flipping the switch and pressing the save
 * button both lead to ulozNastaveni, which copies the fields into the edit object, checks and
 * saves them, and shows the outcome in the result panel. updateVisualState keeps the fields and
 * the button enabled and colored to match the switch.
 */
package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.cfg.IxsaAppPropertiesEdit;
import cz.sytebex.ixsa.ui.IxsaUiNew;
import cz.sytebex.ixsa.ui.constants.IxsaUiColor;
import cz.sytebex.ixsa.ui.constants.IxsaUiFont;
import cz.sytebex.ixsa.ui.constants.IxsaUiIcons;
import cz.sytebex.ixsa.ui.constants.IxsaUiSizes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.PlainDocument;

public class NastaveniCard extends JPanel {
	/**
	 * Every label text comes from the bundle named after IxsaUiNew's class, so each key used below
	 * must exist there; ResourceBundle.getString throws MissingResourceException for a missing
	 * key.
	 */
	private final ResourceBundle msg = ResourceBundle.getBundle(IxsaUiNew.class.getName());
	private static final long serialVersionUID = 414237273455455179L;
	public static final String panelName = "nastaveniCard";
	/**
	 * Store that load reads from and ulozNastaveni writes to, held for the card's whole lifetime.
	 */
	private IxsaAppPropertiesInterface propItfc;
	/**
	 * Working copy of the proxy values: the fields are copied into it before each check and save,
	 * and load refills it from propItfc.
	 */
	private IxsaAppPropertiesEdit properties;
	private SwitchProxy proxySwitch;
	private JTextField tfAdresa;
	private JTextField tfPort;

	/**
	 * Kept as fields so updateVisualState can recolor the padded boxes around the text fields
	 * together with the fields themselves.
	 */
	private JPanel panelAdresa;
	private JPanel panelPort;

	/**
	 * Hidden by load and shown again after a save only while the switch is on.
	 */
	private ResultPanel resultPanel;
	private JButton ulozit;

	/**
	 * Create the panel.
	 */
	public NastaveniCard(IxsaAppPropertiesInterface propItfc) {
		this.propItfc = propItfc;

		// Must exist before initialize runs, because the switch is built from its current
		// isUseProxy value, which load then overwrites from propItfc.
		this.properties = new IxsaAppPropertiesEdit();
		this.initialize();
	}

	private void initialize() {
		// The inner panel sits in NORTH, so BorderLayout gives it only its preferred height and
		// the content stays at the top of the card.
		this.setLayout(new BorderLayout(0, 0));
		this.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);

		JPanel innerPanel = new JPanel();
		innerPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.PAGE_AXIS));
		this.add(innerPanel, BorderLayout.NORTH);

		JLabel lblPodpis = new JLabel(msg.getString("msg.nastaveni.button"));
		lblPodpis.setFont(IxsaUiFont.POPPINS_BOLD_28);
		lblPodpis.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Fixed to the card width, with a height equal to the title font's point size.
		lblPodpis.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, lblPodpis.getFont().getSize()));

		JPanel cardLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, IxsaUiSizes.CARD_LABEL_VGAP));
		cardLabelPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		cardLabelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		cardLabelPanel.add(lblPodpis);
		innerPanel.add(cardLabelPanel);

		// The FlowLayout's CARD_HGAP indents the whole content block horizontally; the vertical
		// gap is zero.
		JPanel contentPanelSpacer = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.CARD_HGAP, 0));
		contentPanelSpacer.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		contentPanelSpacer.setAlignmentX(Component.LEFT_ALIGNMENT);
		innerPanel.add(contentPanelSpacer);

		JPanel contentPanel = new JPanel();
		contentPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanelSpacer.add(contentPanel);

		// One-pixel-high panels act as the horizontal separator lines above and below the switch.
		JPanel line_1 = new JPanel();
		line_1.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		line_1.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_1.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(line_1);

		contentPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel switchPanel = new JPanel(new BorderLayout());
		switchPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		switchPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(switchPanel);

		// Anonymous subclass whose valueChanged saves at once, so flipping the switch stores the
		// new state without the save button.
		this.proxySwitch = new SwitchProxy(this.properties.isUseProxy(), IxsaUiIcons.SWITCH_ON, IxsaUiIcons.SWITCH_OFF, msg.getString("msg.proxy.zapnuto.label"), msg.getString("msg.proxy.vypnuto.label")) {

			private static final long serialVersionUID = 6264965915621985589L;

			@Override
			public void valueChanged() {
				// The visual state is updated before saving, so the fields and button already
				// match the new switch value when the result is shown.
				NastaveniCard.this.updateVisualState();
				NastaveniCard.this.ulozNastaveni();
			}
		};

		proxySwitch.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		proxySwitch.setFont(IxsaUiFont.ROBOTO_REGULAR_13);
		proxySwitch.setHorizontalAlignment(SwingConstants.LEFT);
		switchPanel.add(proxySwitch, BorderLayout.WEST);

		contentPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel line_2 = new JPanel();
		line_2.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		line_2.setPreferredSize(new Dimension(IxsaUiSizes.CARD_WIDTH, 1));
		line_2.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(line_2);

		contentPanel.add(Box.createVerticalStrut(20));

		JPanel detailyNastaveni = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		detailyNastaveni.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		detailyNastaveni.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(detailyNastaveni);

		JPanel adresaPanel = new JPanel();
		adresaPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		adresaPanel.setLayout(new BoxLayout(adresaPanel, BoxLayout.PAGE_AXIS));
		detailyNastaveni.add(adresaPanel);

		JLabel lblAdresa = new JLabel(msg.getString("msg.adresa.label"));
		lblAdresa.setFont(IxsaUiFont.POPPINS_BOLD_11);
		lblAdresa.setForeground(IxsaUiColor.FONT_SEDIVA_ADRESA);
		lblAdresa.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		lblAdresa.setAlignmentX(Component.LEFT_ALIGNMENT);
		adresaPanel.add(lblAdresa);

		adresaPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel panelAdresaOuter = new JPanel(new BorderLayout(0, 0));
		panelAdresaOuter.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelAdresaOuter.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		adresaPanel.add(panelAdresaOuter);

		this.panelAdresa = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SETTINGS_HGAP, IxsaUiSizes.SETTINGS_VGAP));
		this.panelAdresa.setBackground(IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		panelAdresaOuter.add(this.panelAdresa, BorderLayout.CENTER);
		// The 18 columns set the field's preferred width, because FlowLayout lays components out
		// at their preferred size.
		this.tfAdresa = new JTextField(18);
		this.tfAdresa.setBorder(BorderFactory.createEmptyBorder());
		this.tfAdresa.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		this.tfAdresa.setBackground(IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		this.panelAdresa.add(this.tfAdresa);

		JPanel adresaUnderline = new JPanel();
		// Width 0 is enough because BorderLayout stretches the SOUTH component to the full width
		// of the outer panel; only the height counts.
		adresaUnderline.setPreferredSize(new Dimension(0, IxsaUiSizes.FIELD_UNDERLINE_WIDTH));
		adresaUnderline.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		panelAdresaOuter.add(adresaUnderline, BorderLayout.SOUTH);

		detailyNastaveni.add(Box.createHorizontalStrut(10));

		JPanel portPanel = new JPanel();
		portPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		portPanel.setLayout(new BoxLayout(portPanel, BoxLayout.PAGE_AXIS));
		detailyNastaveni.add(portPanel);

		JLabel lblPort = new JLabel(msg.getString("msg.port.label"));
		lblPort.setFont(IxsaUiFont.POPPINS_BOLD_11);
		lblPort.setForeground(IxsaUiColor.FONT_SEDIVA_ADRESA);
		lblPort.setAlignmentX(Component.LEFT_ALIGNMENT);
		portPanel.add(lblPort);

		portPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel panelPortOuter = new JPanel(new BorderLayout(0, 0));
		panelPortOuter.setAlignmentX(Component.LEFT_ALIGNMENT);
		panelPortOuter.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		portPanel.add(panelPortOuter);

		this.panelPort = new JPanel(new FlowLayout(FlowLayout.LEFT, IxsaUiSizes.SETTINGS_HGAP, IxsaUiSizes.SETTINGS_VGAP));
		this.panelPort.setBackground(IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		panelPortOuter.add(this.panelPort, BorderLayout.CENTER);
		this.tfPort = new JTextField(6);
		this.tfPort.setBorder(BorderFactory.createEmptyBorder());
		this.tfPort.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		this.tfPort.setBackground(IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		// The cast relies on JTextField's default document being a PlainDocument; the filter then
		// sees every insert into the port field.
		PlainDocument doc = (PlainDocument) this.tfPort.getDocument();
		doc.setDocumentFilter(new MyIntFilter());
		this.panelPort.add(tfPort);

		JPanel portUnderline = new JPanel();
		portUnderline.setPreferredSize(new Dimension(0, IxsaUiSizes.FIELD_UNDERLINE_WIDTH));
		portUnderline.setBackground(IxsaUiColor.CARD_LINE_SEDIVA);
		panelPortOuter.add(portUnderline, BorderLayout.SOUTH);

		contentPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		resultPanel = new ResultPanel(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		// BoxLayout honors maximum sizes, so this cap stops the result panel from growing taller
		// than RESULT_PANEL_HEIGHT.
		resultPanel.setMaximumSize(new Dimension(IxsaUiSizes.CARD_WIDTH, IxsaUiSizes.RESULT_PANEL_HEIGHT));
		contentPanel.add(resultPanel);

		contentPanel.add(Box.createVerticalStrut(IxsaUiSizes.CARD_VSPACER));

		JPanel ulozitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		ulozitPanel.setBackground(IxsaUiColor.WINDOW_CARD_BECKGROUND);
		ulozitPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(ulozitPanel);

		ulozit = new JButton(msg.getString("msg.ulozit.label"));
		ulozit.setToolTipText(ulozit.getText());
		ulozit.setBorder(BorderFactory.createEmptyBorder());
		ulozit.setFont(IxsaUiFont.POPPINS_SEMIBOLD_14);
		ulozit.setBackground(IxsaUiColor.ORANZOVY_BUTTON);
		ulozit.setPreferredSize(new Dimension(IxsaUiSizes.BUTTON_SAVE_WIDTH, IxsaUiSizes.BUTTONS_HEIGHT));
		ulozit.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Opaque, filled and without a painted border, so the orange background shows as a flat
		// fill.
		ulozit.setOpaque(true);
		ulozit.setBorderPainted(false);
		ulozit.setContentAreaFilled(true);
		ulozit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				NastaveniCard.this.ulozNastaveni();
			}
		});
		ulozitPanel.add(ulozit);

		// Must come last, because load touches proxySwitch, the text fields, resultPanel and,
		// through updateVisualState, ulozit, all of which are created above.
		this.load();
	}

	/**
	 * Public so the card can be refreshed from the store, discarding unsaved edits in the fields
	 * and hiding any earlier result.
	 */
	public void load() {
		this.properties.loadFromProperties(this.propItfc);

		this.proxySwitch.setValue(this.properties.isUseProxy());
		this.tfAdresa.setText(this.properties.getProxyHost());
		// A stored port of 8080 shows as "8080"; a null port leaves the field empty instead of
		// showing "null".
		this.tfPort.setText(this.properties.getProxyPort() == null ? "" : this.properties.getProxyPort().toString());
		this.resultPanel.setVisible(false);
		this.updateVisualState();
	}

	/**
	 * Called from the switch's valueChanged and from the save button; the port is handed over as
	 * raw text.
	 */
	private void ulozNastaveni() {
		this.properties.setUseProxy(this.proxySwitch.isValue());
		this.properties.setProxyHost(this.tfAdresa.getText());
		this.properties.setProxyPort(this.tfPort.getText());

		// Validates and saves in one call; the code treats an empty set as a successful save and
		// any entries as errors to show.
		Set<IxsaAppPropertiesEdit.PropCheckErr> res = this.properties.checkAndSaveTo(this.propItfc);
		boolean chybaUkladani = !res.isEmpty();

		if (chybaUkladani) {
			// Each error message is put on its own line.
			StringBuilder sb = new StringBuilder();
			for (IxsaAppPropertiesEdit.PropCheckErr err : res) {
				sb.append(err.getMsg() + "\n");
			}
			// trim drops the trailing newline, so two errors "A" and "B" give "A\nB".
			this.resultPanel.setText(sb.toString().trim());
			this.resultPanel.setIcon(new ImageIcon(IxsaUiIcons.ERROR));
		} else {
			this.resultPanel.setText(msg.getString("msg.nastaveni.ulozeno.label"));
			this.resultPanel.setIcon(new ImageIcon(IxsaUiIcons.OK));
		}

		// The result is shown only while proxy use is on, so switching it off saves silently and
		// hides any earlier message.
		this.resultPanel.setVisible(this.proxySwitch.isValue());
		// Hiding and reshowing the button makes Swing revalidate and repaint it after the result
		// panel's change.
		this.ulozit.setVisible(false);
		this.ulozit.setVisible(true);
		this.repaint();
	}

	/**
	 * Every field and the button mirror the switch: enabled with WINDOW_TOP_FOREGROUND when it is
	 * on, disabled with ADRESA_NASTAVENI_BECKGROUND when it is off; the surrounding panels are
	 * recolored too, so each box looks uniform.
	 */
	private void updateVisualState() {
		this.tfAdresa.setEnabled(this.proxySwitch.isValue());
		this.tfAdresa.setBackground(this.proxySwitch.isValue() ? IxsaUiColor.WINDOW_TOP_FOREGROUND : IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		this.panelAdresa.setBackground(this.proxySwitch.isValue() ? IxsaUiColor.WINDOW_TOP_FOREGROUND : IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		this.tfPort.setEnabled(this.proxySwitch.isValue());
		this.tfPort.setBackground(this.proxySwitch.isValue() ? IxsaUiColor.WINDOW_TOP_FOREGROUND : IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		this.panelPort.setBackground(this.proxySwitch.isValue() ? IxsaUiColor.WINDOW_TOP_FOREGROUND : IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
		// While the switch is off the button is disabled, so saving then happens only through the
		// switch's own valueChanged.
		this.ulozit.setEnabled(this.proxySwitch.isValue());
		this.ulozit.setBackground(this.proxySwitch.isValue() ? IxsaUiColor.ORANZOVY_BUTTON : IxsaUiColor.ADRESA_NASTAVENI_BECKGROUND);
	}
}
