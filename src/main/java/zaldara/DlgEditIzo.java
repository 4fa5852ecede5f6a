/*
 * Adds a new row to the IZBIROBJ table or edits an existing one, using a form of six labelled text
 * fields. In EDIT mode the constructor loads the row with IDIZBOBJ equal to sIdIzo into the
 * fields. In any other mode the fields start empty. Save calls SaveIzo, which checks that the name
 * is not empty, runs an UPDATE or an INSERT, commits and then sets the public result fields and
 * bOk before disposing. When the save fails, the dialog stays open with bOk false. Cancel and
 * Escape close it without writing.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Редактирование и добавление избирательного объединения (таблица IZBIROBJ)
 * ----------------------------------
 * Входные параметры:
 *  - DBconn - соединение с БД
 *  - sMode  - "EDIT" - редактирование строки, "ADD" - добавление
 *  - sIdIzo - IDIZBOBJ редактируемой строки
 */
public class DlgEditIzo
    extends JDialog
{
    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    private JButton cancelButton;
    private JTextField textFieldName;
    private JTextField textFieldNumRegOO;
    private JTextField textFieldUrDeist;
    private JTextField textFieldVidOO;
    private JTextField textFieldNumRegUP;
    private JTextField textFieldSubjCod;
    private Connection DBconn;
    /**
     * Any sMode other than "EDIT", null included, means the dialog adds a row.
     */
    private boolean bEdit; // режим "EDIT", иначе добавление
    public boolean bOk = false;
    /**
     * In edit mode this holds the id that was passed in. After a successful add it holds the key
     * the database generated for the new row.
     */
    public String sIdIzo;
    /**
     * This and sNumRegOO are set only after a successful commit, to the trimmed values that were
     * saved.
     */
    public String sNamIzo;
    public String sNumRegOO;

    public DlgEditIzo(Connection DBconn_p, String sMode, String sIdIzo_p)
    {
        DBconn = DBconn_p;
        bEdit = "EDIT".equals(sMode);
        sIdIzo = sIdIzo_p;
        setTitle(bEdit ? "Редактирование избирательного объединения" : "Добавление избирательного объединения");
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        gbl_contentPanel.columnWidths = new int[] {0, 0, 0};
        gbl_contentPanel.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
        gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        contentPanel.setLayout(gbl_contentPanel);

        // Each call takes the next grid row, 0 to 5. This matches the six non-filler entries in
        // rowHeights and rowWeights.
        textFieldName = addField("Наименование:", 0);
        textFieldNumRegOO = addField("Регистрационный номер:", 1);
        textFieldUrDeist = addField("Уровень действия (1, 2, 3):", 2);
        textFieldVidOO = addField("Вид объединения:", 3);
        textFieldNumRegUP = addField("Номер регистрации в Минюсте:", 4);
        textFieldSubjCod = addField("Код субъекта:", 5);

        if (bEdit)
        {
            try
            {
                PreparedStatement pSQLtmp = DBconn.prepareStatement("Select NAMEIZBIROBJ, NUMREGOO, URDEIST, VIDOO, NUMREGUP, SUBJCOD From IZBIROBJ where IDIZBOBJ = ?");
                pSQLtmp.setString(1, sIdIzo);
                ResultSet rs1 = pSQLtmp.executeQuery();
                // When no row matches the id, the fields stay empty and the dialog still opens.
                if (rs1.next())
                {
                    textFieldName.setText(rs1.getString(1));
                    textFieldNumRegOO.setText(rs1.getString(2));
                    textFieldUrDeist.setText(rs1.getString(3));
                    textFieldVidOO.setText(rs1.getString(4));
                    textFieldNumRegUP.setText(rs1.getString(5));
                    textFieldSubjCod.setText(rs1.getString(6));
                }
                rs1.close();
                pSQLtmp.close();
            }
            catch (SQLException e1) {e1.printStackTrace();}
        }
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JButton okButton = new JButton("Сохранить");
                okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        SaveIzo();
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
        pack();
    }

    // подпись и поле ввода в строке nRow
    private JTextField addField(String sLabel, int nRow)
    {
        // Labels are right-aligned in column 0. The fields fill the wider column 1, which has
        // weight 1.0.
        JLabel lblField = new JLabel(sLabel);
        GridBagConstraints gbc_lblField = new GridBagConstraints();
        gbc_lblField.anchor = GridBagConstraints.EAST;
        gbc_lblField.insets = new Insets(0, 0, 5, 5);
        gbc_lblField.gridx = 0;
        gbc_lblField.gridy = nRow;
        contentPanel.add(lblField, gbc_lblField);

        JTextField textField = new JTextField();
        // Forty columns sets the preferred width that pack() uses for the dialog.
        textField.setColumns(40);
        GridBagConstraints gbc_textField = new GridBagConstraints();
        gbc_textField.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField.insets = new Insets(0, 0, 5, 0);
        gbc_textField.gridx = 1;
        gbc_textField.gridy = nRow;
        contentPanel.add(textField, gbc_textField);
        return textField;
    }

    // пустое поле записывается как NULL
    private String sNullIfEmpty(JTextField textField)
    {
        String sText = textField.getText().trim();
        // Whitespace-only input is treated as empty too; for example, "  " is stored as NULL.
        return "".equals(sText) ? null : sText;
    }

    private void SaveIzo()
    {
        String sName = textFieldName.getText().trim();
        String sNumReg = textFieldNumRegOO.getText().trim();
        // The name is the only required field. An empty name shows a notice and returns before any
        // SQL runs, leaving the dialog open.
        if ("".equals(sName))
        {
            JOptionPane.showMessageDialog(null, "Введите наименование избирательного объединения", "Внимание", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            PreparedStatement SQLsave;
            if (bEdit)
            {
                SQLsave = DBconn.prepareStatement("Update IZBIROBJ set NAMEIZBIROBJ = ?, NUMREGOO = ?, URDEIST = ?, VIDOO = ?, NUMREGUP = ?, SUBJCOD = ? where IDIZBOBJ = ?");
                // JDBC parameters can be bound in any order, so the id can be set here before the
                // six shared values are bound below.
                SQLsave.setString(7, sIdIzo);
            }
            else
                SQLsave = DBconn.prepareStatement("Insert Into IZBIROBJ (NAMEIZBIROBJ, NUMREGOO, URDEIST, VIDOO, NUMREGUP, SUBJCOD) values (?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            SQLsave.setString(1, sName);
            // The registration number is written as trimmed text even when it is empty, whereas
            // the next four fields go through sNullIfEmpty.
            SQLsave.setString(2, sNumReg);
            SQLsave.setString(3, sNullIfEmpty(textFieldUrDeist));
            SQLsave.setString(4, sNullIfEmpty(textFieldVidOO));
            SQLsave.setString(5, sNullIfEmpty(textFieldNumRegUP));
            SQLsave.setString(6, sNullIfEmpty(textFieldSubjCod));
            SQLsave.executeUpdate();
            if (!bEdit)
            {
                ResultSet rsKey = SQLsave.getGeneratedKeys(); // новый IDIZBOBJ
                rsKey.next();
                // The first column of the generated-keys row becomes the new id that is handed
                // back to the caller.
                sIdIzo = rsKey.getString(1);
                rsKey.close();
            }
            SQLsave.close();
            // The commit comes before the result fields and bOk are set. A failure anywhere above
            // jumps to the catch, so the caller never sees bOk true for an uncommitted change.
            DBconn.commit();
            sNamIzo = sName;
            sNumRegOO = sNumReg;
            bOk = true;
            dispose();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
            // After the error message the dialog stays open, so the user can correct the input and
            // try Save again.
            JOptionPane.showMessageDialog(null, "Ошибка записи: " + e1.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
        }
    }
}
