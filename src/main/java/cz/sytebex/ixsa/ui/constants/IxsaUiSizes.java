/*
 * Collects the pixel dimensions, gaps and font sizes of the UI as int and float constants, grouped
 * by screen area as the inline headings show. They are static final primitives initialized with
 * literals, so they are compile-time constants. Their values are copied into the classes that use
 * them at compile time, and a change here needs those classes recompiled.
 */
package cz.sytebex.ixsa.ui.constants;

/**
 * Konstanty rozměrů
 */
public class IxsaUiSizes {
  public static final int APP_WIDTH = 930;
  public static final int APP_HEIGHT = 670;
  // FONTS
  public static final float FONT11 = 9;
  public static final float FONT12 = 10;
  public static final float FONT13 = 11;
  public static final float FONT14 = 12;
  public static final float FONT16 = 14;
  public static final float FONT18 = 16;
  public static final float FONT28 = 24;
  // TITLE
  public static final int APP_TITLE_HEIGHT = 38;
  public static final int APP_TITLE_LEFT_ICON_HGAP = 8;
  public static final int APP_TITLE_LEFT_ICON_VGAP = 8;
  public static final int APP_TITLE_HGAP = 4;
  public static final int APP_TITLE_RIGHT_ICON_HGAP = 7;
  public static final int APP_TITLE_RIGHT_ICON_VGAP = 2;
  public static final int APP_TITLE_RIGHT_ICON_INGAP = 5;
  // VERSION
  public static final int VERSION_HGAP = 28;
  public static final int VERSION_VGAP = 8;
  // INFO
  public static final int INFO_HGAP = 17;
  public static final int INFO_VGAP = 17;
  // LEFT PANEL
  public static final int LEFT_BUTTON_WIDTH = 182;
  public static final int LEFT_BUTTON_HEIGHT = 78;
  // START
  public static final int CARD_HGAP = 26;
  public static final int CARD_VSPACER = 10;
  public static final int CARD_LABEL_VGAP = 18;
  public static final int CARD_WIDTH = 696;
  // SIGN INFO
  public static final int SIGN_INFO_TABLE_MARGIN_LEFT = 17;
  public static final int SIGN_INFO_ROW_MARGIN_LEFT = 13;
  public static final int SIGN_INFO_ROW_MARGIN_TOP = 3;
  public static final int SIGN_INFO_ROW_MARGIN_BOTTOM = 3;
  public static final int SIGN_INFO_VALUE_MARGIN_RIGHT = 74;
  public static final int SIGN_INFO_KEY_WIDTH = 87;
  public static final int SIGN_INFO_VALUE_WIDTH = 444;
  public static final int SIGN_INFO_UNDERLINE_WIDTH = 2;
  // SIGN CHOICE: NORMAL
  public static final int SIGN_CHOICE_HGAP = 22;
  public static final int SIGN_CHOICE_VGAP = 22;
  public static final int SIGN_CHOICE_WIDTH = 217;
  public static final int SIGN_CHOICE_HEIGHT = 262;
  // SIGN CHOICE: SMALLER
  public static final int SIGN_CHOICE_HEIGHT_SMALLER = 222;
  public static final int SIGN_CHOICE_CAPTION_HGAP = 24;
  public static final int SIGN_CHOICE_CAPTION_VGAP = 10;
  public static final int SIGN_CHOICE_NOTES_HGAP = 13;
  public static final int SIGN_CHOICE_NOTE_HGAP = 8;
  public static final int SIGN_CHOICE_NOTE_VGAP = 6;
  public static final int SIGN_CHOICE_NOTE_SIZE = 4;
  public static final int SIGN_CHOICE_NOTE_WIDTH = 156;
  public static final int SIGN_CHOICE_NOTE_MAX_HEIGHT = 43;
  public static final int SIGN_CHOICE_BUTTON_HGAP = 39;
  public static final int SIGN_CHOICE_BUTTON_VGAP = 15;
  // RESULT
  public static final int RESULT_PANEL_WIDTH = 565;
  public static final int RESULT_PANEL_HEIGHT = 174;

  public static final int BUTTONS_HEIGHT = 43;
  public static final int BUTTON_BACK_WIDTH = 69;
  public static final int BUTTON_SAVE_WIDTH = 87;
  public static final int BUTTON_CONTINUE_WIDTH = 139;
  public static final int PASSWORD_WIDTH = 348;
  /**
   * SIGN_INFO_UNDERLINE_WIDTH and FIELD_UNDERLINE_WIDTH both hold 2, but they are separate
   * constants, so changing one leaves the other as it is.
   */
  public static final int FIELD_UNDERLINE_WIDTH = 2;
  // SETTINGS
  public static final int SETTINGS_HGAP = 17;
  public static final int SETTINGS_VGAP = 10;
  // RESULT ERROR
  public static final int ERROR_PANEL_ALIGN_X = -45;
}
