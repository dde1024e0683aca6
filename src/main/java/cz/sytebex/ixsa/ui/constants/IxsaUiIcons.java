/*
 * Reads PNG images from the classpath into public static final BufferedImage fields when the class
 * is first used. Every field is filled by nactiObrazek in declaration order. An image that cannot
 * be read leaves its field null instead of stopping initialization, so code drawing these icons
 * may meet null. The menu entries come in aktiv, selected and disabled variants, and the LOADING
 * fields form a numbered series of frames.
 */
package cz.sytebex.ixsa.ui.constants;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Obrázky ikon
 */
public class IxsaUiIcons {
  /**
   * APPICON sits directly under /cz/sytebex/ixsa/, outside the ui/ directory that holds every
   * other image.
   */
  public static final BufferedImage APPICON = nactiObrazek("appicon.png");
  public static final BufferedImage LOGO = nactiObrazek("ui/title/fs-logo.png");
  public static final BufferedImage MINIM = nactiObrazek("ui/title/minimalizovat.png");
  public static final BufferedImage CLOSE = nactiObrazek("ui/title/zavrit.png");
  public static final BufferedImage EPODPISFS_AKTIV = nactiObrazek("ui/menu/epodpisfs-aktiv.png");
  public static final BufferedImage EPODPISFS_SELECTED = nactiObrazek("ui/menu/epodpisfs-selected.png");
  public static final BufferedImage EPODPISFS_DISABLED = nactiObrazek("ui/menu/epodpisfs-disabled.png");
  public static final BufferedImage NASTAVENI_AKTIV = nactiObrazek("ui/menu/nastaveni-proxy-serveru-aktiv.png");
  public static final BufferedImage NASTAVENI_SELECTED = nactiObrazek("ui/menu/nastaveni-proxy-serveru-selected.png");
  public static final BufferedImage NASTAVENI_DISABLED = nactiObrazek("ui/menu/nastaveni-proxy-serveru-disabled.png");
  public static final BufferedImage TEST_SELECTED = nactiObrazek("ui/menu/test-aplikace-selected.png");
  public static final BufferedImage TEST_AKTIV = nactiObrazek("ui/menu/test-aplikace-aktiv.png");
  public static final BufferedImage TEST_DISABLED = nactiObrazek("ui/menu/test-aplikace-disabled.png");
  public static final BufferedImage NAPOVEDA = nactiObrazek("ui/menu/napoveda.png");
  public static final BufferedImage PROTOKOL = nactiObrazek("ui/menu/zobrazit-protokol.png");
  public static final BufferedImage ODRAZKA = nactiObrazek("ui/sign/odrazkaFialova.png");
  public static final BufferedImage SWITCH_ON = nactiObrazek("ui/nastaveni/switch-on.png");
  public static final BufferedImage SWITCH_OFF = nactiObrazek("ui/nastaveni/switch-off.png");
  public static final BufferedImage OK = nactiObrazek("ui/result/ok.png");
  public static final BufferedImage ERROR = nactiObrazek("ui/result/error.png");
  /**
   * Eighteen frames numbered 000 to 340 in steps of 20; the number appears only in the file and
   * field names.
   */
  public static final BufferedImage LOADING_000 = nactiObrazek("ui/progress/loading000.png");
  public static final BufferedImage LOADING_020 = nactiObrazek("ui/progress/loading020.png");
  public static final BufferedImage LOADING_040 = nactiObrazek("ui/progress/loading040.png");
  public static final BufferedImage LOADING_060 = nactiObrazek("ui/progress/loading060.png");
  public static final BufferedImage LOADING_080 = nactiObrazek("ui/progress/loading080.png");
  public static final BufferedImage LOADING_100 = nactiObrazek("ui/progress/loading100.png");
  public static final BufferedImage LOADING_120 = nactiObrazek("ui/progress/loading120.png");
  public static final BufferedImage LOADING_140 = nactiObrazek("ui/progress/loading140.png");
  public static final BufferedImage LOADING_160 = nactiObrazek("ui/progress/loading160.png");
  public static final BufferedImage LOADING_180 = nactiObrazek("ui/progress/loading180.png");
  public static final BufferedImage LOADING_200 = nactiObrazek("ui/progress/loading200.png");
  public static final BufferedImage LOADING_220 = nactiObrazek("ui/progress/loading220.png");
  public static final BufferedImage LOADING_240 = nactiObrazek("ui/progress/loading240.png");
  public static final BufferedImage LOADING_260 = nactiObrazek("ui/progress/loading260.png");
  public static final BufferedImage LOADING_280 = nactiObrazek("ui/progress/loading280.png");
  public static final BufferedImage LOADING_300 = nactiObrazek("ui/progress/loading300.png");
  public static final BufferedImage LOADING_320 = nactiObrazek("ui/progress/loading320.png");
  public static final BufferedImage LOADING_340 = nactiObrazek("ui/progress/loading340.png");
  
  /**
   * Paths are relative to /cz/sytebex/ixsa/, one level above the font directory, so icon names carry
   * the ui/ prefix themselves.
   */
  private static BufferedImage nactiObrazek(String resourceFileName) {
    try {
      // For example, "ui/menu/napoveda.png" becomes /cz/sytebex/ixsa/ui/menu/napoveda.png.
      // ImageIO.read returns null when no installed reader can decode the file. getResource gives
      // a null URL for a missing resource, and ImageIO.read rejects that with an
      // IllegalArgumentException that this catch does not handle.
      return ImageIO.read(IxsaUiIcons.class.getResource("/cz/sytebex/ixsa/"+resourceFileName));
    } catch (IOException e) {
      // Only read failures reach here. The trace goes to standard error and the field gets null,
      // which it keeps for the life of the class because the fields are final.
      e.printStackTrace();
      return null;
    }
  }
}
