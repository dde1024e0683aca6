package cz.sytebex.ixsa.ui.components;

import cz.sytebex.ixsa.ui.IxsaUiSwing;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Informační panel
 * 
 *
 */
public class InfoPanel extends JPanel {

	/** Jazykové mutace */
	private final ResourceBundle msg;

	/** Pravidla pro text komponenty */
	private final List<String> styleRules;

	private static final long serialVersionUID = 1L;

	/**
	 * Konstruktor s defaultním fontem.
	 * 
	 * @param msg
	 */
	public InfoPanel(ResourceBundle msg) {
		// The default font comes from the current look and feel; if it has none, no body rule is
		// added.
		this(msg, UIManager.getFont("TextField.font"));
	}

	/**
	 * Konstruktor s explicitním fontem.
	 * 
	 * @param msg
	 * @param font
	 */
	public InfoPanel(ResourceBundle msg, Font font) {
		this.msg = msg;
		this.styleRules = new ArrayList<>();
		if (null != font) {
			// Size is written in points, e.g. a 12-point font gives "font-size: 12pt".
			String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";

			addRule(bodyRule);
		}

		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	}

	/**
	 * Created only on the first recalculation, so style rules added before any content are still
	 * applied.
	 */
	JEditorPane content = null;
	private StringBuilder tableContent = new StringBuilder();
	private int radekCislo = 0;
	private StringBuilder bodyContent = new StringBuilder();

	private JEditorPane createContent() {
		JEditorPane val = new JEditorPane("text/html", "");
		val.setEditable(false);
		val.addHyperlinkListener(createHyperlinkListener());

		StyleSheet styleSheet = ((HTMLDocument) val.getDocument()).getStyleSheet();

		// Rules are copied only when the pane is created; rules added later never reach an
		// existing pane.
		for (String rule : styleRules) {
			styleSheet.addRule(rule);
		}

		val.setAutoscrolls(true);
		val.setEditable(false);
		val.setOpaque(false);
		add(val);

		return val;
	}

	public static HyperlinkListener createHyperlinkListener() {
		return e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				IxsaUiSwing.openUrlInBrowser(e.getURL());
			}
		};
	}

	/**
	 * Detailní info; v panelu se nezobrazuje.
	 * 
	 * @param description popis
	 * @param value Hodnota
	 */
	public void addInfo(String description, Object value) {
		// Detail rows are dropped at once, since only non-detail rows are shown.
		addInfo(description, null, value, true);
	}

	/**
	 * Přidání řádku s popisem z properties.
	 * 
	 * @param description popis
	 * @param value Hodnota
	 */
	public void addInfoMain(String description, Object value) {
		addInfo(description, null, value, false);
	}

	/**
	 * Přidání infa pro MSG
	 * 
	 * @param descriptionMsg přímo text popisku
	 * @param value Hodnota
	 */
	public void addInfoMainMsg(String descriptionMsg, Object value) {
		addInfo(null, descriptionMsg, value, false);
	}

	/**
	 * Přidání řádku
	 * @param descriptionLbl - popisek jako klíč z properties
	 * @param descriptionMsg - přímo text popisku
	 * @param value hodnota
	 * @param detail zobrazení detailu?
	 */
	private void addInfo(String descriptionLbl, String descriptionMsg, Object value, boolean detail) {
		// A null value adds nothing, and the row parity does not advance.
		if (null == value) {
			return;
		}
		// A property key is looked up as "info.<name>.label"; a missing key throws
		// MissingResourceException.
		String keyMsg = null != descriptionLbl ? msg.getString("info." + descriptionLbl + ".label") : descriptionMsg;
		String valueString = String.valueOf(value);
		if (!detail) {
			// A label that resolves to the text "body" sends the value, unescaped, into the free
			// HTML body instead of a table row.
			if ("body".equals(keyMsg)) {
				appendBodyContent(valueString);
			} else {
				// Labels from properties are inserted as HTML, while direct label texts are
				// escaped.
				String keyHtml = null != descriptionLbl ? keyMsg : escapeHtml(keyMsg);
				String valueHtml = escapeHtml(valueString).replace("\n", "<br>");
				// The row class alternates radek0 and radek1 by radekCislo parity, for striped
				// rows.
				tableContent.append(String.format("<tr valign=\"top\" class=\"radek" + String.valueOf(radekCislo % 2) + "\"><td class=\"klic\">%s</td><td class=\"hodnota\">%s</td></tr>", keyHtml, valueHtml));
				radekCislo++;
				// The whole document is rebuilt on every added row.
				recalculateContent();
			}
		}
	}

	/**
	 * Převod textu na HTML entity pro zobrazení jako prostý text.
	 * 
	 * @param text text
	 * @return text pro vložení do HTML
	 */
	private static String escapeHtml(String text) {
		if (null == text) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				// Ampersand is handled like the other characters in one pass, so the entities
				// produced are not escaped twice.
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Přidání do hlavního těla dokumentu.
	 * 
	 * @param valueString text
	 */
	public void appendBodyContent(String valueString) {
		bodyContent.append(valueString);
		recalculateContent();
	}

	/**
	 * Přepočet celkového obsahu. Vždy přidá nejdříve tabulku a pak zbytek obsahu.
	 */
	private void recalculateContent() {
		// The first call creates the pane and adds it to the panel, even for clearContent.
		if (null == content) {
			content = createContent();
		}
		StringBuilder text = new StringBuilder();

		// An empty table is left out entirely, so a body-only panel has no table tags.
		if (tableContent.length() > 0) {
			text.append("<table>");
			text.append(tableContent.toString());
			text.append("</table>");
		}

		text.append(bodyContent.toString());

		content.setText(text.toString());
	}

	/**
	 * Vymazání celého obsahu panelu.
	 */
	public void clearContent() {
		bodyContent.setLength(0);
		tableContent.setLength(0);
		// The parity is reset so the next content starts again with radek0.
		radekCislo = 0;
		recalculateContent();
	}

	public void addRule(String newRule) {
		styleRules.add(newRule);
	}

}
