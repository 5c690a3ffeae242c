/*
 * Holds one tab's contents: a read-only styled text pane inside a scroll pane, with a button bar
 * below it. print appends at the document end in one shared font style and queues a scroll to the
 * bottom. clear empties the document, and addButton extends the bar.
 */
package edu.mit.util;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class DebugPanel extends JPanel {
  private JTextPane m_pane;
  private JPanel m_buttonBar;
  private JScrollBar m_scrollBar;

  private DefaultStyledDocument m_doc;
  private String m_title;
  private AttributeSet m_attr;

  void print(Object strInput) {
    strInput.toString().replace('\n', Debug.NEWLINE.charAt(0));
    try {
      // Inserting at getLength appends at the current end of the document.
      m_doc.insertString(m_doc.getLength(), strInput.toString(), m_attr);
      // The scroll is deferred so it runs after the pane has grown; setting the value to the
      // maximum brings the newest text into view.
      SwingUtilities.invokeLater(new Runnable() {
        public final void run() {
          m_scrollBar.setValue(m_scrollBar.getMaximum());
        }
      });
      repaint();
    } catch (BadLocationException ble) {}
  }

  void clear() {
    try {
      m_doc.remove(0, m_doc.getLength());
    } catch (BadLocationException ble) {}
  }
    
  void addButton(JButton button) {
    m_buttonBar.add(button);
    // validate lays the panel out again so a button added to an already shown panel appears.
    validate();
  }

  DebugPanel(String title) {
    m_title = title;
    m_doc = new DefaultStyledDocument();

    m_pane = new JTextPane(m_doc);

    m_buttonBar = new JPanel();

    JScrollPane pane = new JScrollPane(m_pane);
    m_scrollBar = pane.getVerticalScrollBar();

    setLayout(new BorderLayout());
    add(pane, BorderLayout.CENTER);
    add(m_buttonBar, BorderLayout.SOUTH);

    m_pane.setEditable(false);

    // Every print uses this one attribute set, so all output is in 12-point courier.
    SimpleAttributeSet attr = new SimpleAttributeSet();
    StyleConstants.setFontFamily(attr, "courier");
    StyleConstants.setFontSize(attr, 12);
    m_attr = attr;
    clear();
  }


}
