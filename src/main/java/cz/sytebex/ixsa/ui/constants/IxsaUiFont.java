/*
 * Loads TrueType fonts from classpath resources once, when the class is first used, and keeps them
 * as public static fields sized from the float constants in IxsaUiSizes. Each field is filled by
 * nactiFont in declaration order. If any load fails, the whole class fails to initialize and none
 * of its fields is usable.
 */
package cz.sytebex.ixsa.ui.constants;

import cz.sytebex.ixsa.ui.IxsaUiNew;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Konstanty písem
 */
public class IxsaUiFont {
  public static Font POPPINS_REGULAR_12 = nactiFont("Poppins-Regular.ttf", IxsaUiSizes.FONT12);
  public static Font POPPINS_SEMIBOLD_13 = nactiFont("Poppins-SemiBold.ttf", IxsaUiSizes.FONT13);
  public static Font POPPINS_SEMIBOLD_14 = nactiFont("Poppins-SemiBold.ttf", IxsaUiSizes.FONT14);
  public static Font POPPINS_SEMIBOLD_16 = nactiFont("Poppins-SemiBold.ttf", IxsaUiSizes.FONT16);
  public static Font POPPINS_SEMIBOLD_18 = nactiFont("Poppins-SemiBold.ttf", IxsaUiSizes.FONT18);
  public static Font POPPINS_BOLD_11 = nactiFont("Poppins-Bold.ttf", IxsaUiSizes.FONT11);
  public static Font POPPINS_BOLD_16 = nactiFont("Poppins-Bold.ttf", IxsaUiSizes.FONT16);
  public static Font POPPINS_BOLD_18 = nactiFont("Poppins-Bold.ttf", IxsaUiSizes.FONT18);
  public static Font POPPINS_BOLD_28 = nactiFont("Poppins-Bold.ttf", IxsaUiSizes.FONT28);
  public static Font ROBOTO_REGULAR_11 = nactiFont("Roboto-Regular.ttf", IxsaUiSizes.FONT11);
  public static Font ROBOTO_REGULAR_13 = nactiFont("Roboto-Regular.ttf", IxsaUiSizes.FONT13);
  public static Font ROBOTO_BOLD_11 = nactiFont("Roboto-Bold.ttf", IxsaUiSizes.FONT11);
  public static Font ROBOTO_BOLD_13 = nactiFont("Roboto-Bold.ttf", IxsaUiSizes.FONT13);
  
  /**
   * Resources resolve under /cz/sytebex/ixsa/ui/ relative to the classpath root; the stream is
   * closed by try-with-resources after the font is created.
   */
  static Font nactiFont(String jmenoSouboru, float velikost) {
    try (InputStream poppinsBold = IxsaUiNew.class.getResourceAsStream("/cz/sytebex/ixsa/ui/"+jmenoSouboru)) {
      Font pb = Font.createFont(Font.TRUETYPE_FONT, poppinsBold);
      // The size is in points and comes from IxsaUiSizes, whose values sit below the number in the
      // field name: FONT13 is 11, so POPPINS_SEMIBOLD_13 is an 11-point font.
      return pb.deriveFont(velikost);
    } catch (FontFormatException | IOException e) {
      // Checked exceptions cannot leave a static initializer, so they are wrapped in the error
      // that marks class initialization as failed.
      throw new ExceptionInInitializerError(e);
    }
  }
}
