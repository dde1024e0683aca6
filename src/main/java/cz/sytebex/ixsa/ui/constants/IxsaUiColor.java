/*
 * Holds the shared java.awt.Color values used across the UI as public static fields, each built
 * from 8-bit red, green and blue components. The fields are not final, so any code can assign a
 * different Color to them.
 */
package cz.sytebex.ixsa.ui.constants;

import java.awt.Color;

/**
 * Konstanty barev
 */
public class IxsaUiColor {
  public static Color WINDOW_TOP_FOREGROUND = new Color(0xFF, 0xFF, 0xFF);
  public static Color WINDOW_TOP_BECKGROUND = new Color(0x55, 0x55, 0x55);
  public static Color SELECTED_BUTTON = new Color(0xAA, 0x1D, 0x4B);
  public static Color AKTIV_BUTTONS = new Color(0xF8, 0xF8, 0xF8);
  public static Color WINDOW_LINE_BUTTON = new Color(0xDC, 0xDC, 0xDC);
  public static Color HOVER_BUTTON = new Color(0xF1, 0xF1, 0xF1);
  public static Color WINDOW_CARD_BECKGROUND = new Color(0xEC, 0xEC, 0xEC);
  public static Color PANEL_PISMENOST = new Color(0xF7, 0xF7, 0xF7);
  public static Color CARD_LINE_SEDIVA = new Color(0xD9, 0xD9, 0xD9);
  public static Color ADRESA_NASTAVENI_BECKGROUND = new Color(0xF2, 0xF2, 0xF2);
  /**
   * Each component is written as 0xFF minus an offset, which gives 0xF6, 0xC8 and 0xB0 (246, 200,
   * 176).
   */
  public static Color ORANZOVY_BUTTON = new Color(0xFF - 0x09, 0xFF - 0x37, 0xFF - 0x4F);
  public static Color FONT_SEDIVA = new Color(0xAE, 0xAE, 0xAE);
  public static Color FONT_SEDIVA_PODPIS = new Color(0x70, 0x70, 0x70);
  public static Color FONT_SEDIVA_ADRESA = new Color(0xBF, 0xBF, 0xBF);
  public static Color FONT_CERNA = new Color(0x00, 0x00, 0x00);
  public static Color R = new Color(0xfa, 0x00, 0x00);
  public static Color G = new Color(0x00, 0xfa, 0x00);
}
