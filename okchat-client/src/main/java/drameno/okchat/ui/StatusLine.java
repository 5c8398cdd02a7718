/*
 * Draws one line of text on a small canvas in the client's colours and font; the constructor also
 * chooses a language from mode and ChatPanel.initFlag and loads a ResourceBundle for that locale,
 * and setText swaps the text and requests a repaint.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

public class StatusLine extends Canvas
{
  private Client client;
  private String text = decode("");
  private String language = decode("");
  private ResourceBundle bundle;
  private Locale locale;
  private int mode = 0;

  void setText(String s)
  {
    this.text = s;
    repaint();
  }

  public void paint(Graphics g)
  {
    g.drawString(this.text, 30, 15);
  }

  public StatusLine(Client client, int mode)
  {
    // With initFlag 0, modes 0, 1 and 2 each set a language; otherwise only mode 1 does and the
    // rest keep the initial one.
    if (ChatPanel.initFlag == 0)
    {
      if (mode == 0)
        this.language = decode("");
      if (mode == 1)
        this.language = decode("");
      if (mode == 2)
        this.language = decode("");
    }
    else if (mode == 1)
      this.language = decode("");
    this.mode = mode;
    this.locale = new Locale(this.language, "", "");
    // getBundle throws MissingResourceException when no bundle is found, which stops construction.
    this.bundle = ResourceBundle.getBundle(decode(""), this.locale);
    setFont(new Font(client.fontName, Font.PLAIN, 12));
    // Must come before setBackground and setForeground, which read this.client.
    this.client = client;
    resize(105, 15);
    setBackground(this.client.primaryColor);
    setForeground(this.client.secondaryColor);
    repaint();
  }

  // XORs each character with a repeating five-value key
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    int length = chars.length;
    int pos = 0;
    while (pos < length)
    {
      int key;
      switch (pos % 5)
      {
      case 0:
        key = 50;
        break;
      case 1:
        key = 27;
        break;
      case 2:
        key = 86;
        break;
      case 3:
        key = 107;
        break;
      default:
        key = 91;
      }
      chars[pos] = (char)(chars[pos] ^ key);
      pos++;
    }
    return new String(chars);
  }
}
