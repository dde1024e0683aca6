/*
 * Shows a Swing window that walks the user through each step of a signing task and returns each
 * choice to a calling thread. `start` builds the frame, which has a request-info panel, a
 * response/error panel and a body panel. The prompt methods rebuild the body panel on the event
 * dispatch thread through `changeGui`. They then poll a volatile result field until a button,
 * double-click or dialog supplies a value. Prompts must be called from a thread other than the
 * event dispatch thread, because `invokeAndWait` refuses that thread and the polling loop would
 * otherwise freeze the window. `start` must run before any other method so that `frame` and the
 * panels exist.
 */
package cz.sytebex.ixsa.ui;

import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.SignTaskMetadataKV;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaApp;
import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.IxsaAppUtl;
import cz.sytebex.ixsa.cfg.IxsaAppPropertiesEdit;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder.KeyEntryStatus;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.interfc.IxsaUiStatus;
import cz.sytebex.ixsa.ui.components.InfoPanel;
import cz.sytebex.ixsa.ui.components.SwingCustomCellRenderer;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.spi.DSSUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementace UI Swing
 */
public final class IxsaUiSwing implements IxsaUiInterface {
  /**
   * Messages are looked up in a bundle named after this class's fully qualified name, so every key
   * used below must exist there or `getString` throws.
   */
  private final ResourceBundle msg = ResourceBundle.getBundle(this.getClass().getName());
  static final Log log = LogFactory.getLog(IxsaUiSwing.class);

  /**
   * Set by `start` and opened by the menu's log item; until `start` runs it is null.
   */
  private Path logPath;
  /**
   * Proxy settings are read from and saved back to this object by `ConfigureDialog`.
   */
  private IxsaAppPropertiesInterface properties;

  /**
   * Supplies the host for the help link; it may still be null when the menu is used, and it is
   * passed through `IxsaAppUtl.calcServerBaseWithDefault` before use.
   */
  private IxsServerBase serverBase;

  private JFrame frame;

  /**
   * Top panel holding the request id, metadata and document or digest details written by
   * `showRequest`.
   */
  private InfoPanel infoPanel;

  /**
   * Panel under the request info that shows the previous attempt's error or the final result.
   */
  private InfoPanel respPanel;

  /**
   * Interactive area; every prompt and status method empties it and fills it with its own
   * components.
   */
  private JPanel bodyPanel;

  /**
   * Creates the frame, menu and panels, then sizes, centers and shows the window; a failure to
   * read the icon aborts startup with a `RuntimeException`.
   */
  private void buildAndDisplayGui() {
    frame = new JFrame(msg.getString("app.caption"));

    try {
      frame.setIconImage(ImageIO.read(this.getClass().getResource("/cz/sytebex/ixsa/appicon.png")));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    buildContent(frame);

    frame.pack();
    // minimalni velikost okna je 800x400
    frame.setMinimumSize(new Dimension(800, 400));
    // pozice na stredu obrazovky
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centering uses the final size; for example, a 1920x1080 screen with an 800x400 frame gives
    // the location (560, 340).
    frame.setLocation((dim.width - frame.getWidth()) / 2, (dim.height - frame.getHeight()) / 2);
    frame.setVisible(true);
  }

  /**
   * Lays out the main panel with a vertical stack of `infoPanel` above `respPanel` in the north
   * and `bodyPanel` in the center, and stores the three panels in fields for later updates.
   */
  private void buildContent(JFrame aFrame) {
    // vytvoreni menu
    JMenuBar menuBar = buildMenuBar(aFrame);
    aFrame.setJMenuBar(menuBar);

    JPanel mainPanel = new JPanel();
    Container contPan = aFrame.getContentPane();
    contPan.add(mainPanel);

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    // nastaveni rozlozeni komponent
    BorderLayout bl = new BorderLayout();
    mainPanel.setLayout(bl);

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));
    mainPanel.add(northPanel, BorderLayout.NORTH);

    // panel s informacemi o pozadavku
    infoPanel = new InfoPanel(msg);
    // Only the request panel gets the bold rule for value cells, so response messages keep the
    // normal weight.
    infoPanel.addRule("td.hodnota { font-weight: bold }");
    northPanel.add(infoPanel, BorderLayout.CENTER);

    respPanel = new InfoPanel(msg);
    northPanel.add(respPanel, BorderLayout.SOUTH);

    // hlavni panel s obsahem
    bodyPanel = new JPanel();
    bodyPanel.setLayout(new BorderLayout());
    mainPanel.add(bodyPanel, BorderLayout.CENTER);

  }

  /**
   * Builds one top-level menu with a configuration submenu (proxy settings), the log file, help,
   * about and close items.
   */
  private JMenuBar buildMenuBar(JFrame aFrame) {
    // vytvoreni komponent hlavniho menu
    JMenu menu = new JMenu(msg.getString("msg.menu.main"));

    // Despite its variable name this is a nested `JMenu`, which acts as the configuration submenu
    // that holds the proxy item.
    JMenuItem showAllKeys = new JMenu(msg.getString("msg.menu.config"));
    menu.add(showAllKeys);

    JMenuItem proxyServ = new JMenuItem(msg.getString("msg.menu.proxyServ"));

    showAllKeys.add(proxyServ);

    JMenuItem protokol = new JMenuItem(msg.getString("msg.menu.protokol"));

    JMenuItem help = new JMenuItem(msg.getString("msg.menu.help"));

    JMenuItem about = new JMenuItem(msg.getString("msg.menu.about"));

    proxyServ.addActionListener(e -> {
      // konfigurace proxy serveru
      new ConfigureDialog().doConfigure();
    });

    menu.add(protokol);
    protokol.addActionListener(e -> {
      // Opens the log file given to `start` with the desktop's default application.
      openFile(logPath);
    });

    menu.add(help);
    help.addActionListener(e -> {
      // The help page's host is taken from the server base, so the link follows whichever server
      // the task uses.
      openUrlInBrowser(String.format("https://%s/dpr/adis/idpr_pub/epodpis_info/dokumentace.faces",
          IxsaAppUtl.calcServerBaseWithDefault(serverBase).getHost()));
    });

    menu.add(about);
    about.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // The value 1 is `JOptionPane.INFORMATION_MESSAGE`.
        JOptionPane.showMessageDialog(frame,
            msg.getString("msg.about.apli") + IxsaApp.getIxsaAppVersion(true),
            msg.getString("msg.about.oapli"), 1);
      }
    });

    menu.addSeparator();

    JMenuItem closeItem = new JMenuItem(msg.getString("msg.menu.close"));
    closeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Switching to `EXIT_ON_CLOSE` before sending the closing event makes the frame's own
        // close handling end the JVM, as the window's close button would.
        aFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        aFrame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      }
    });
    menu.add(closeItem);

    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    return menuBar;
  }

  /**
   * Modal proxy editor. It loads the current settings into an edit object, shows them, and on OK
   * validates and saves them through `checkAndSaveTo`.
   */
  private class ConfigureDialog {
    private JCheckBox proxyCheckBox;
    private JTextField hostnameTextField;
    private JTextField portTextField;
    private JLabel chybaPopis;

    /**
     * Host and port can be edited only while the proxy checkbox is ticked.
     */
    private void doEnableDisable() {
      hostnameTextField.setEnabled(proxyCheckBox.isSelected());
      portTextField.setEnabled(proxyCheckBox.isSelected());
    }

    /**
     * Shows the dialog repeatedly until the input passes validation or the user cancels, so
     * invalid input is never saved.
     */
    private void doConfigure() {
      // nahore label pro zobrazeni chyb
      chybaPopis = new JLabel();
      chybaPopis.setForeground(Color.red);

      // checkbox pro zapnutí proxy serveru
      proxyCheckBox = new JCheckBox(msg.getString("msg.proxyServ.checkBox"));

      // adresa a port podle toho, zda je zadana, NULL - zobrazeno bude prazdne pole
      hostnameTextField = new JTextField(25);
      portTextField = new JTextField(7);

      // vytvoreni panelu pro formular
      JPanel dialogBodyPanel = new JPanel();
      dialogBodyPanel.setLayout(new BoxLayout(dialogBodyPanel, BoxLayout.LINE_AXIS));

      dialogBodyPanel.add(new JLabel(msg.getString("msg.proxyServ.adress")));
      dialogBodyPanel.add(hostnameTextField);

      dialogBodyPanel.add(new JLabel(msg.getString("msg.proxyServ.port")));
      dialogBodyPanel.add(portTextField);

      // Keeps the enabled state of the fields in step with the checkbox as the user toggles it.
      proxyCheckBox.addChangeListener((e) -> {
        doEnableDisable();
      });

      // `JOptionPane` stacks these components vertically: the error label first, then the
      // checkbox, then the host/port row.
      Object chec[] = { chybaPopis, proxyCheckBox, dialogBodyPanel };
      // nacteni aktualniho nastaveni
      IxsaAppPropertiesEdit pe = new IxsaAppPropertiesEdit();
      pe.loadFromProperties(properties);
      hostnameTextField.setText(pe.getProxyHost());
      // A missing port shows an empty field rather than the text "null".
      portTextField.setText(null == pe.getProxyPort() ? null : String.valueOf(pe.getProxyPort()));
      proxyCheckBox.setSelected(pe.isUseProxy());
      // Called once after loading because setting the checkbox programmatically may not fire a
      // change that updates the fields.
      doEnableDisable();

      // zobrazeni dialogu
      boolean neniVporadku = true;

      while (neniVporadku) {
        // The same component instances are reused on each pass, so values the user typed stay in
        // the fields when errors are shown.
        int option = JOptionPane.showConfirmDialog(frame, chec, msg.getString("msg.proxyServ.label"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if (JOptionPane.OK_OPTION != option) {
          // uzivatel cancel
          break;
        }

        pe.setUseProxy(proxyCheckBox.isSelected());
        pe.setProxyHost(hostnameTextField.getText());
        pe.setProxyPort(portTextField.getText());

        // kontrola
        Set<IxsaAppPropertiesEdit.PropCheckErr> res = pe.checkAndSaveTo(properties);

        // zobrazeni chyb
        neniVporadku = !res.isEmpty();
        if (neniVporadku) {
          // Each error goes on its own line; `trim` drops the trailing newline after the last one.
          StringBuilder sb = new StringBuilder();
          for (IxsaAppPropertiesEdit.PropCheckErr err : res) {
            sb.append(err.getMsg() + "\n");
          }

          chybaPopis.setText(sb.toString().trim());
        }
      }
    }
  }

  /**
   * Runs `r` on the event dispatch thread and waits for it. An interrupt restores the thread's
   * interrupt flag before rethrowing, and an exception inside `r` is rethrown wrapped.
   */
  private void changeGui(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * One-shot list prompt. It fills the body panel with a list, continue/back/cancel buttons and
   * optional selection and detail rules, then blocks the caller until a result is published.
   */
  private class SelectOne<Type> {
    /**
     * Written on the event dispatch thread and read by the polling caller; `volatile` makes the
     * write visible to that caller.
     */
    private volatile IxsaUiResult<Type> result;

    /**
     * A null value clears the result without touching the panel, so the caller keeps waiting; for
     * example, a double-click with nothing selected has no effect.
     */
    private void setResult(Type selectedValue) {
      if (null != selectedValue) {
        setResult(new IxsaUiResult<Type>(selectedValue));
      } else {
        result = null;
      }
    }

    /**
     * The body panel is cleared before the result is published, so the prompt is gone by the time
     * the caller continues.
     */
    private void setResult(IxsaUiResult<Type> result) {
      // vycistime bodyPanel
      bodyPanel.removeAll();
      bodyPanel.revalidate();

      this.result = result;
    }

    /**
     * `fillPanel` renders each row. `enabled`, when given, limits which rows can be selected.
     * `detail`, when given, handles a right-click on a row. With `canBack` set, a back button
     * returns `USER_BACK`.
     */
    public IxsaUiResult<Type> selectOne(String message, boolean canBack,
        final List<Type> values, BiConsumer<Type, JPanel> fillPanel, Function<Type, Boolean> enabled,
        Consumer<Type> detail) {
      changeGui(() -> {
        // vycistime bodyPanel
        bodyPanel.removeAll();
        bodyPanel.add(createTaskJLabel(message), BorderLayout.NORTH);

        // hlavni panel s castmi
        final JList<Type> jlist = new JList<Type>(new Vector<Type>(values));
        jlist.setCellRenderer(new SwingCustomCellRenderer<Type>(fillPanel));

        if (null != enabled) {
          // This selection model allows one enabled row at a time and moves a selection that lands
          // on a disabled row to the nearest enabled row in the direction of travel.
          jlist.setSelectionModel(new DefaultListSelectionModel() {
            private static final long serialVersionUID = 1L;

            private boolean isEnabled(int index) {
              // A row is enabled only when the function returns `Boolean.TRUE`; false or null both
              // disable it.
              return Boolean.TRUE == enabled.apply(values.get(index));
            }

            @Override
            public void setSelectionInterval(int index0, int index1) {
              // Only `index0` is ever selected, even if a range was requested, so this works as
              // single selection.
              if (isEnabled(index0)) {
                super.setSelectionInterval(index0, index0);
              } else if (getAnchorSelectionIndex() < index0) {
                for (int i = index0; i < values.size(); i++) {
                  if (isEnabled(i)) {
                    super.setSelectionInterval(i, i);
                    return;
                  }
                }
              } else {
                // Moving upward scans back toward row 0; if no enabled row is found, the current
                // selection is left unchanged.
                for (int i = index0; i >= 0; i--) {
                  if (isEnabled(i)) {
                    super.setSelectionInterval(i, i);
                    return;
                  }
                }
              }
            }
          });
        }

        jlist.setAlignmentX(Component.LEFT_ALIGNMENT);
        // vytvorime rolovaci pole
        JScrollPane jlistScrollPane = new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jlistScrollPane.setViewportView(jlist);
        bodyPanel.add(jlistScrollPane, BorderLayout.CENTER);

        // spodni panel
        final JButton selectBtn = new JButton(msg.getString("btn.continule.label"));
        selectBtn.addActionListener((e) -> {
          // ok
          setResult(jlist.getSelectedValue());
        });
        // Continue starts disabled until a row is selected and is then kept in step by the
        // listener below.
        selectBtn.setEnabled(!jlist.isSelectionEmpty());

        jlist.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent e) {
            selectBtn.setEnabled(!jlist.isSelectionEmpty());
          }
        });

        jlist.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // A double-click picks the selected row directly, like pressing continue.
            if (2 == e.getClickCount()) {
              // dvojklik
              setResult(jlist.getSelectedValue());
            }
            // Button 3 is normally the right mouse button; it opens the detail for the row under
            // the pointer without changing the result.
            if (3 == e.getButton() && null != detail) {
              detail.accept(values.get(jlist.locationToIndex(e.getPoint())));
            }
          }
        });

        JButton backBtn = null;

        if (canBack) {
          backBtn = new JButton(msg.getString("btn.back.label"));
          backBtn.addActionListener((e) -> {
            // zpet
            setResult(IxsaUiResultErrorType.USER_BACK.toUiResult(message));
          });
        }

        final JButton cancelBtn = new JButton(msg.getString("btn.cancel.label"));
        cancelBtn.addActionListener((e) -> {
          setResult(IxsaUiResultErrorType.USER_CANCEL.toUiResult(message));
        });

        JPanel south = new JPanel();
        south.setLayout(new FlowLayout(FlowLayout.LEFT));
        south.add(selectBtn);
        if (null != backBtn) {
          south.add(backBtn);
        }
        south.add(cancelBtn);
        bodyPanel.add(south, BorderLayout.SOUTH);

        // The button is already in the frame's hierarchy here, so a root pane exists, and pressing
        // Enter triggers continue.
        JRootPane rootPane = SwingUtilities.getRootPane(selectBtn);
        rootPane.setDefaultButton(selectBtn);

        // focus na jlist
        jlist.requestFocus();

        // Resets any earlier result inside the same GUI task, before the caller starts polling.
        setResult((Type) null);

        bodyPanel.revalidate();
      });

      // cekame
      while (null == result) {
        try {
          Thread.sleep(200);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }

      return result;
    }
  }

  /**
   * One-shot password prompt that works like `SelectOne` but uses a password field; the password
   * is returned as a `char[]`.
   */
  private class EnterPassword {
    private volatile IxsaUiResult<char[]> result;

    /**
     * Only a non-null array is published; a null leaves the caller waiting.
     */
    private void setResult(char[] resultValue) {
      if (null != resultValue) {
        setResult(new IxsaUiResult<char[]>(resultValue));
        return;
      }
    }

    private void setResult(IxsaUiResult<char[]> result) {
      // vycistime bodyPanel
      bodyPanel.removeAll();
      bodyPanel.revalidate();

      this.result = result;
    }

    public IxsaUiResult<char[]> enterPassword(String message, boolean canBack) {
      // Cleared before building the GUI so that a result left from an earlier call on this object
      // cannot end the wait immediately.
      this.result = null;

      changeGui(() -> {
        // vycistime bodyPanel
        bodyPanel.removeAll();

        // hlavni panel s castmi
        JPanel entryPanel = new JPanel();
        entryPanel.setLayout(new BoxLayout(entryPanel, BoxLayout.Y_AXIS));

        JLabel msgL = createTaskJLabel(message);
        entryPanel.add(msgL);

        final JPasswordField pswd = new JPasswordField();
        entryPanel.add(pswd);

        bodyPanel.add(entryPanel, BorderLayout.NORTH);

        // prostredni
        bodyPanel.add(new JPanel(), BorderLayout.CENTER);

        // spodni panel
        final JButton selectBtn = new JButton(msg.getString("btn.continule.label"));
        selectBtn.addActionListener((e) -> {
          // ok
          setResult(pswd.getPassword());
        });

        JButton backBtn = null;
        if (canBack) {
          backBtn = new JButton(msg.getString("btn.back.label"));
          backBtn.addActionListener((e) -> {
            // zpet
            setResult(IxsaUiResultErrorType.USER_BACK.toUiResult(null));
          });
        }

        final JButton cancelBtn = new JButton(msg.getString("btn.cancel.label"));
        cancelBtn.addActionListener((e) -> {
          setResult(IxsaUiResultErrorType.USER_CANCEL.toUiResult(message));
        });

        JPanel south = new JPanel();
        south.setLayout(new FlowLayout(FlowLayout.LEFT));
        south.add(selectBtn);
        if (null != backBtn) {
          south.add(backBtn);
        }
        south.add(cancelBtn);
        bodyPanel.add(south, BorderLayout.SOUTH);

        JRootPane rootPane = SwingUtilities.getRootPane(selectBtn);
        rootPane.setDefaultButton(selectBtn);

        // focus na pasword
        pswd.requestFocus();

        bodyPanel.revalidate();
      });

      // cekame
      while (null == result) {
        try {
          Thread.sleep(200);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }

      return result;
    }
  }

  /**
   * Bold prompt label with 5 px padding, shared by the prompts and `showStatusInfo`.
   */
  private static JLabel createTaskJLabel(String message) {
    JLabel msgL = new JLabel(message);
    msgL.setFont(msgL.getFont().deriveFont(msgL.getFont().getStyle() | Font.BOLD));
    msgL.setBorder(new EmptyBorder(5, 5, 5, 5));
    return msgL;
  }

  @Override
  public IxsaUiResult<char[]> enterPassword(IxsaUiResult<char[]> lastTryResult, String message) {
    // zobrazime pripadnou lastTryResult
    showLastTryResult(lastTryResult);

    return new EnterPassword().enterPassword(message, true);
  }

  @Override
  public IxsaUiResult<IxsaSigTokenConProvider> chooseProvider(
      IxsaUiResult<IxsaSigTokenConProvider> lastTryResult, List<IxsaSigTokenConProvider> availableProviders) {
    // zobrazime pripadnou lastTryResult
    showLastTryResult(lastTryResult);

    // Provider choice offers no back button, no disabled rows and no detail action.
    return new SelectOne<IxsaSigTokenConProvider>().selectOne(
        msg.getString("msg.chooseProvider.label"),
        false,
        availableProviders,
        (r, p) -> {
          // A provider with a preselected key shows that key's certificate details with an empty
          // status, so no warning appears; otherwise the provider's name is shown.
          if (null != r.getPreChoosedPrivateKey()) {
            fillPanelByCertificateInfo(p, r.getPreChoosedPrivateKey(), Collections.emptySet());
          } else {
            p.add(new JLabel(msgOrValue("provider.name.", r.getName())));
          }
        },
        null,
        null);
  }

  /**
   * Looks up `prefix + name` in the bundle and returns the bare name if the lookup fails for any
   * reason; for example, "provider.name." with "X" tries the key "provider.name.X".
   */
  private String msgOrValue(String prefix, String name) {
    try {
      return msg.getString(prefix + name);
    } catch (Exception e) {
      return name;
    }
  }

  /**
   * Writes the certificate as PEM to a temp file that is deleted when the JVM exits, then opens it
   * with the desktop's handler on a separate thread so the caller is not held up. Errors are only
   * logged, and nothing happens when `Desktop` is unsupported.
   */
  private void openCertificate(CertificateToken certificateToken) {
    if (Desktop.isDesktopSupported()) {
      try {
        File tmpFile = File.createTempFile("certificate", ".crt");
        tmpFile.deleteOnExit();
        String certificateStr = DSSUtils.convertToPEM(certificateToken);
        try (FileWriter writer = new FileWriter(tmpFile)) {
          writer.write(certificateStr);
        }
        new Thread(() -> {
          try {
            Desktop.getDesktop().open(tmpFile);
          } catch (IOException e) {
            log.error(e.getMessage(), e);
          }
        }).start();
      } catch (Exception e) {
        log.error(e.getMessage(), e);
      }
    }
  }

  @Override
  public IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> choosePrivateKey(
      IxsaUiResult<IxsaDSSPrivateKeyEntryHolder> lastTryResult,
      List<IxsaDSSPrivateKeyEntryHolder> availablePrivateKeys) {
    // zobrazime pripadnou lastTryResult
    showLastTryResult(lastTryResult);

    // Keys whose status set is non-empty are shown but cannot be selected, and a right-click opens
    // the row's certificate.
    return new SelectOne<IxsaDSSPrivateKeyEntryHolder>().selectOne(msg.getString("msg.chooseCertificate.label"), true,
        availablePrivateKeys, (r, p) -> {
          CertificateToken certificate = r.getEntry().getCertificate();
          Set<KeyEntryStatus> status = r.getStatus();
          fillPanelByCertificateInfo(p, certificate, status);
        }, r -> r.getStatus().isEmpty(), r -> openCertificate(r.getEntry().getCertificate()));
  }

  /**
   * Fills a list cell. It sets the full subject name as a tooltip, adds a red warning listing the
   * status set when it is not empty, then shows the bold subject CN, the issuer CN and the
   * validity dates.
   */
  private void fillPanelByCertificateInfo(JPanel p, CertificateToken certificate,
      Set<KeyEntryStatus> status) {
    p.setToolTipText(certificate.getSubject().getPrincipal().getName());

    if (!status.isEmpty()) {
      // pridame hlaseni, ze klic nelze pouzit
      JLabel comp = new JLabel(String.format(msg.getString("msg.cert.missCriteria"), status.toString()));
      comp.setForeground(Color.red);
      p.add(comp);
    }

    JLabel subjectLabel = new JLabel(IxsaUiNew.getX500PrincipalCN(certificate.getSubject().getPrincipal()));
    subjectLabel.setFont(subjectLabel.getFont().deriveFont(subjectLabel.getFont().getStyle() | Font.BOLD));
    p.add(subjectLabel);

    p.add(
        new JLabel(
            String.format("%s %s", msg.getString("msg.cert.issuer"),
                IxsaUiNew.getX500PrincipalCN(certificate.getIssuerX500Principal()))));

    // The date pattern comes from the bundle, so the format can vary with the locale.
    SimpleDateFormat sdf = new SimpleDateFormat(msg.getString("msg.cert.date.format"));

    p.add(new JLabel(String.format(msg.getString("msg.cert.date.text"),
        sdf.format(certificate.getNotBefore()), sdf.format(certificate.getNotAfter()))));
  }

  /**
   * Clears the response panel and, for a non-null earlier result, shows its error message in red;
   * a null result just leaves the panel empty.
   */
  private void showLastTryResult(IxsaUiResult<?> lastTryResult) {
    changeGui(() -> {
      respPanel.removeAll();
      if (null != lastTryResult) {
        respPanel.clearContent();
        respPanel.appendBodyContent(
            "<font color=\"red\">" + lastTryResult.getErrorMessage() + "</font>");
      }
      respPanel.revalidate();
    });
  }

  /**
   * Replaces the request panel's content with the id, each metadata pair, the document file name
   * if present, and the digest value and algorithm if present; a null list or null request skips
   * those parts.
   */
  @Override
  public void showRequest(String id, List<SignTaskMetadataKV> meta,
      SignRequest request) {
    changeGui(() -> {
      infoPanel.clearContent();
      infoPanel.addInfoMain("id", id);

      if (null != meta) {
        for (SignTaskMetadataKV signTaskMetadataKV : meta) {
          infoPanel.addInfoMainMsg(signTaskMetadataKV.getKey(), signTaskMetadataKV.getValue());
        }
      }

      if (null != request && null != request.getDocument()) {
        infoPanel.addInfo("fileName", request.getDocument().getFileName());
      }

      if (null != request && null != request.getDigest()) {
        infoPanel.addInfo("digDigest", request.getDigest().getDigestBase64());
        infoPanel.addInfo("digDigestAlg", request.getDigest().getDigestAlgorithm());
      }

      infoPanel.revalidate();
    });
  }

  /**
   * Failures in parsing the address or opening the browser are logged as warnings and never thrown
   * to the menu action.
   */
  private static void openUrlInBrowser(final String uri) {
    try {
      openUrlInBrowser(new URI(uri));
    } catch (Exception e) {
      log.warn(uri, e);
    }
  }

  /**
   * Converts a `URL` to a `URI`; a conversion or browse failure is only logged.
   */
  public static void openUrlInBrowser(final URL uri) {
    try {
      openUrlInBrowser(uri.toURI());
    } catch (Exception e1) {
      log.warn(uri, e1);
    }
  }

  /**
   * Exceptions thrown by `getDesktop` here reach the callers, which catch and log them.
   */
  private static void openUrlInBrowser(final URI uri) {
    Desktop d = Desktop.getDesktop();
    try {
      d.browse(uri);
    } catch (Exception e) {
      log.warn(String.valueOf(uri), e);
    }
  }

  /**
   * Opens the file with its default desktop application and logs a failure from `open` as a
   * warning.
   */
  private void openFile(final Path file) {
    Desktop d = Desktop.getDesktop();
    try {
      d.open(file.toFile());
    } catch (Exception e) {
      log.warn(String.valueOf(file), e);
    }
  }

  @Override
  public void showResult(IxsaUiResult<IxsaDocument> response) {
    changeGui(() -> {
      respPanel.removeAll();

      // vytvorime rolovaci pole
      JScrollPane textAreaScrollPane = new JScrollPane(
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      if (null != response) {
        if (response.isOk()) {
          respPanel.addInfoMain("result", "ok");
        } else {
          respPanel.addInfoMain("errorMessage", response.getErrorMessage());

          // vytvorime text pole s neproporcionalnim pismem
          JTextArea textArea = new JTextArea();
          textArea.setFont(new Font("monospaced", Font.PLAIN, 12));

          String fault = response.getErrorMessage();
          textArea.setText("\n " + fault + msg.getString("err.msg.elSign"));
          textArea.setEditable(false);

          textAreaScrollPane.setViewportView(textArea);
        }
      }

      bodyPanel.add(textAreaScrollPane, BorderLayout.CENTER);

      bodyPanel.revalidate();
    });
  }

  @Override
  public IxsaUiResult<Boolean> waitForCloseOrRepeat(boolean canRepeat) {
    if (canRepeat) {
      return new SelectOne<Boolean>().selectOne("Rozhodněte o opakování akce", false,
          Arrays.asList(Boolean.TRUE, Boolean.FALSE),
          (r, p) -> p.add(new JLabel(r ? "Opakovat" : "Ukončit aplikaci")),
          null,
          null);
    } else {
      return new SelectOne<Boolean>().selectOne("Ukončení aplikace", false,
          Arrays.asList(Boolean.FALSE),
          (r, p) -> p.add(new JLabel("Ukončit aplikaci")),
          null,
          null);
    }
  }

  @Override
  public void start(Path logPath, IxsaAppPropertiesInterface appProperties) {
    this.logPath = logPath;
    this.properties = appProperties;

    // nastaveni look & feel
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
      // chyba specifikovaného LookAndFeel
    }

    // vytvoreni a zobrazeni gui
    this.buildAndDisplayGui();
  }

  @Override
  public void done() {
    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    frame.dispose();
  }

  /**
   * False by default, which selects the native AWT `FileDialog`; when true, a Swing `JFileChooser`
   * is used instead.
   */
  static boolean FD_SWING = false;

  @Override
  public IxsaUiResult<File> chooseFile(String description, String fileTypeDescription,
      String fileTypeMask, String htmlHelp) {
    if (!FD_SWING) {
      // The AWT dialog is modal, so `setVisible` returns only after the user picks a file or
      // closes the dialog.
      FileDialog fd = new FileDialog(frame, description, FileDialog.LOAD);
      // The mask is put in the dialog's file name field rather than applied as a filter.
      fd.setFile(fileTypeMask);
      fd.setVisible(true);
      String filename = fd.getFile();
      if (null != filename) {
        // `getFile` is null on cancel; otherwise directory and name are combined into the chosen
        // file.
        return new IxsaUiResult<File>(new File(fd.getDirectory(), filename));
      } else {
        return IxsaUiResultErrorType.USER_BACK.toUiResult(description);
      }
    }

    JFileChooser jfc = new JFileChooser();
    jfc.setDialogTitle(description);
    // This filter accepts every file and only supplies the description shown in the chooser.
    jfc.setFileFilter(new FileFilter() {
      @Override
      public String getDescription() {
        return fileTypeDescription;
      }

      @Override
      public boolean accept(File f) {
        return true;
      }
    });

    int returnValue = jfc.showOpenDialog(frame);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      // uzivatel vybral soubor
      return new IxsaUiResult<File>(jfc.getSelectedFile());
    }

    // uzivatel vyber zrusil
    return IxsaUiResultErrorType.USER_BACK
        .toUiResult(description + " - " + String.valueOf(returnValue));
  }

  @Override
  public void showWelcome(String id, List<SignTaskMetadataKV> welcomeMeta) {
    // v GUI to je stejne jako zadost
    showRequest(id, welcomeMeta, null);
  }

  @Override
  public IxsaUiResult<Boolean> continueAfterWelcome() {
    return new SelectOne<Boolean>().selectOne(
        msg.getString("msg.chooseContinue.label"),
        false,
        Arrays.asList(Boolean.TRUE, Boolean.FALSE),
        (r, p) -> p.add(new JLabel(msg.getString(r ? "msg.chooseContinue.continue"
            : "msg.chooseContinue.skip"))),
        null,
        null);
  }

  /** Nastavi server base */
  @Override
  public void setServerBase(IxsServerBase serverBase) {
    this.serverBase = serverBase;
  }

  @Override
  public void showStatusInfo(IxsaUiStatus uiStatus) {
    changeGui(() -> {
      bodyPanel.removeAll();
      JLabel label = createTaskJLabel(uiStatus.getMsg());
      // tady zarovname nahoru
      label.setVerticalAlignment(SwingConstants.TOP);
      bodyPanel.add(label, BorderLayout.CENTER);
      bodyPanel.revalidate();
    });
  }

  @Override
  public IxsaUiResult<Boolean> waitForStartTestOrClose() {
    return new SelectOne<Boolean>().selectOne("Spustit test aplikace?", false,
        Arrays.asList(Boolean.TRUE, Boolean.FALSE),
        (r, p) -> p.add(new JLabel(r ? "Spustit" : "Ukončit aplikaci")),
        null,
        null);
  }
}
