/*
 * Asks the user to confirm deleting the selected rows and reports the answer through the public
 * fields once the dialog is disposed. The constructor puts together a question label that shows
 * the row count and a PnlTypeDistr panel built from the same connection. A caption and that panel
 * are shown only when the panel's sModeDistr ends with "_1" or "_2". The Delete button sets bOk
 * and closes the dialog. Cancel and Escape close it with bOk left false. The caller can then read
 * addPanelTypeDistr to see the module choices.
 */
package zaldara;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Подтверждение удаления избирательных объединений
 * ----------------------------------
 * Входные параметры:
 *  - DBconn - соединение с текущей БД
 *  - nCount - количество выбранных строк
 */
public class DlgDelIzo
    extends JDialog
{
    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    private JButton cancelButton;
    /**
     * Only the Delete button sets this to true, so a closed dialog with false means the user
     * cancelled.
     */
    public boolean bOk = false;
    /**
     * Public so that the caller can still read the user's module choices from this panel after the
     * dialog is disposed.
     */
    public PnlTypeDistr addPanelTypeDistr;

    public DlgDelIzo(Connection DBconn, int nCount)
    {
        setTitle("Удаление");
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        gbl_contentPanel.columnWidths = new int[] {0, 0};
        gbl_contentPanel.rowHeights = new int[] {0, 0, 0, 0};
        // The single real column has weight 1.0, so the label and the panel stretch to the dialog
        // width. The trailing Double.MIN_VALUE entries are the usual GridBagLayout filler for the
        // unused extra column and row.
        gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
        contentPanel.setLayout(gbl_contentPanel);
        {
            // The count is shown as given; for example, nCount = 3 gives "Удалить выбранные строки
            // (3)?".
            JLabel lblQuestion = new JLabel("Удалить выбранные строки (" + nCount + ")?");
            GridBagConstraints gbc_lblQuestion = new GridBagConstraints();
            gbc_lblQuestion.fill = GridBagConstraints.HORIZONTAL;
            gbc_lblQuestion.insets = new Insets(0, 0, 10, 0);
            gbc_lblQuestion.gridx = 0;
            gbc_lblQuestion.gridy = 0;
            contentPanel.add(lblQuestion, gbc_lblQuestion);
        }
        // дистрибутивы, из баз которых строки удаляются тоже
        addPanelTypeDistr = new PnlTypeDistr(DBconn);
        // A null sModeDistr counts as false. For example, a value ending in "_2" turns the extra
        // section on, and one ending in "_3" leaves it hidden.
        boolean bDistr = addPanelTypeDistr.sModeDistr != null && (addPanelTypeDistr.sModeDistr.endsWith("_1") || addPanelTypeDistr.sModeDistr.endsWith("_2"));
        {
            JLabel lblDistr = new JLabel("Удалить также в модулях:");
            // The caption is always added to the grid, but GridBagLayout leaves out invisible
            // components when it sizes the grid, so rows 1 and 2 collapse when bDistr is false.
            lblDistr.setVisible(bDistr);
            GridBagConstraints gbc_lblDistr = new GridBagConstraints();
            gbc_lblDistr.fill = GridBagConstraints.HORIZONTAL;
            gbc_lblDistr.insets = new Insets(0, 0, 5, 0);
            gbc_lblDistr.gridx = 0;
            gbc_lblDistr.gridy = 1;
            contentPanel.add(lblDistr, gbc_lblDistr);
        }
        {
            addPanelTypeDistr.setVisible(bDistr);
            GridBagConstraints gbc_addPanelTypeDistr = new GridBagConstraints();
            gbc_addPanelTypeDistr.fill = GridBagConstraints.BOTH;
            gbc_addPanelTypeDistr.gridx = 0;
            gbc_addPanelTypeDistr.gridy = 2;
            contentPanel.add(addPanelTypeDistr, gbc_addPanelTypeDistr);
        }
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton okButton = new JButton("Удалить");
                okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        // The flag is set before dispose so that it is already in place when the
                        // caller goes on after the dialog closes.
                        bOk = true;
                        dispose();
                    }
                });
                buttonPane.add(okButton);
            }
            {
                cancelButton = new JButton("Отмена");
                cancelButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        dispose();
                    }
                });
                buttonPane.add(cancelButton);
            }
        }
        // Escape is bound at the root pane while the window is focused and goes through
        // cancelButton.doClick. That way it runs exactly the same listener as clicking Cancel.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
        getRootPane().getActionMap().put("ClickESC", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelButton.doClick();
            }
        });
        // pack runs last so the size is worked out from the final set of visible components.
        pack();
    }
}
