/*
 * Tests frGetIZO, the window for choosing an electoral association, against H2 databases built
 * from the classpath script kdl.sql plus the fixture rows in sRows. Helpers find components by
 * walking the Swing container tree. answer() starts a background thread that waits for modal
 * dialogs and clicks their buttons, so a test can call doClick on a button that opens a blocking
 * dialog and then carry on. The tests cover filtering by UROVPROVED, search and choice, admin-mode
 * messages, deleting rows in the current and a sibling Linux database, editing, adding and
 * refusing a blank name.
 */
package zaldara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Окно выбора избирательного объединения и режим администратора на БД из kdl.sql
 */
public class frGetIZOTest
{
    /**
     * VBRS rows v1..v3 carry UROVPROVED 1, 2 and 3 in SUBJCOD 77, unions u1..u3 point at them, and
     * the five IZBIROBJ rows differ in URDEIST, VIDOO and SUBJCOD; the expected lists in
     * listByTrustLevel depend on exactly these values.
     */
    static final String sRows = "INSERT INTO VBRS (IDVBR, UROVPROVED, SUBJCOD) VALUES ('v1', '1', '77'), ('v2', '2', '77'), ('v3', '3', '77');"
        + "INSERT INTO T_UNION (IDUNION, IDVBR) VALUES ('u1', 'v1'), ('u2', 'v2'), ('u3', 'v3');"
        + "INSERT INTO IZBIROBJ (NAMEIZBIROBJ, NUMREGOO, URDEIST, VIDOO, NUMREGUP, SUBJCOD) VALUES ('Партия А', '1', '1', '1', 'U1', NULL),"
        + " ('Отделение Б', '2', '3', '1', 'U2', '77'), ('Отделение В', '3', '3', '1', 'U3', '69'), ('Местное Г', '4', '2', '1', 'U4', '77'), ('Клуб Д', '5', '1', '2', NULL, NULL)";

    /**
     * Each test gets its own empty folder, so every newDB call there creates a fresh KDLg
     * database.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // БД KDLg в каталоге fFolder по схеме kdl.sql
    static Connection newDB(File fFolder, String sSql) throws Exception
    {
        // Callers may pass a folder that does not exist yet, so it is created before H2 puts KDLg
        // inside it.
        fFolder.mkdirs();
        Connection DBconn = fsys.GetH2Connection("sa", "", fFolder.getAbsolutePath() + File.separator + "KDLg");
        // The schema from kdl.sql on the test classpath is loaded before sSql runs against it.
        DBconn.createStatement().execute("RUNSCRIPT FROM 'classpath:/kdl.sql'");
        DBconn.createStatement().execute(sSql);
        // The explicit commit keeps both the schema and the sSql rows in the database.
        DBconn.commit();
        return DBconn;
    }

    /**
     * Joins the first column of every result row with "|" in result order, e.g. rows A and B give
     * "A|B"; no rows give an empty string.
     */
    static String sQuery(Connection DBconn, String sSql) throws Exception
    {
        ResultSet rs = DBconn.createStatement().executeQuery(sSql);
        String sResult = "";
        while (rs.next())
            sResult += (sResult.isEmpty() ? "" : "|") + rs.getString(1);
        return sResult;
    }

    /**
     * Collects every descendant of c that is an instance of cls, depth first in component order; a
     * matching container is added before its own children.
     */
    static <T> List<T> all(Container c, Class<T> cls)
    {
        List<T> list = new ArrayList<T>();
        for (Component comp : c.getComponents())
        {
            if (cls.isInstance(comp)) list.add(cls.cast(comp));
            if (comp instanceof Container) list.addAll(all((Container) comp, cls));
        }
        return list;
    }

    /**
     * Returns the first button anywhere inside c whose text equals sText exactly, or null when
     * none matches.
     */
    static JButton button(Container c, String sText)
    {
        for (JButton btn : all(c, JButton.class))
            if (sText.equals(btn.getText())) return btn;
        return null;
    }

    /**
     * Ответ пользователя на модальные окна: поля первого окна заполняются asFields (null - не трогать),
     * затем по очереди нажимаются кнопки asButtons; возвращаются тексты сообщений JOptionPane
     */
    static List<String> answer(String[] asFields, String... asButtons)
    {
        // A thread-safe list, because the helper thread adds to it while the test thread may read
        // it; tests read it only after their blocking doClick calls have returned.
        List<String> lsMessages = new CopyOnWriteArrayList<String>();
        new Thread(() ->
        {
            // asFill is cleared after the first dialog found, so only that dialog's fields are
            // ever filled.
            String[] asFill = asFields;
            JButton btn = null;
            for (String sButton : asButtons)
            {
                // Remembering the last clicked button stops the same button being clicked twice if
                // its dialog is still showing.
                JButton btnLast = btn;
                btn = null;
                // Polls every 100 ms, up to 100 times, which gives each button about ten seconds
                // to appear.
                for (int n = 0; btn == null && n < 100; n++)
                {
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                    for (Window w : Window.getWindows())
                    {
                        // Only showing JDialogs are searched, and once a button is found in a pass
                        // the remaining windows are skipped.
                        JButton btnFound = (btn == null && w instanceof JDialog && w.isShowing()) ? button(w, sButton) : null;
                        if (btnFound != null && btnFound != btnLast)
                        {
                            btn = btnFound;
                            // The texts of every JOptionPane in the dialog are recorded before the
                            // click; this is how tests see message box texts.
                            for (JOptionPane pane : all(w, JOptionPane.class)) lsMessages.add(pane.getMessage().toString());
                            List<JTextField> fields = all(w, JTextField.class);
                            // The i-th string goes into the i-th text field in container order,
                            // and null leaves that field unchanged; e.g. the add call in
                            // editAndAdd fills five fields and skips the sixth.
                            for (int i = 0; asFill != null && i < asFill.length; i++)
                                if (asFill[i] != null) fields.get(i).setText(asFill[i]);
                            asFill = null;
                        }
                    }
                }
                if (btn == null) // окно не появилось - закрываем все, чтобы тест не завис
                {
                    // Disposal is queued on the event thread, and closing the modal dialogs also
                    // releases a doClick waiting on them.
                    for (Window w : Window.getWindows()) if (w instanceof JDialog) SwingUtilities.invokeLater(w::dispose);
                    return;
                }
                // The click runs on the event dispatch thread; the loop then looks for the next
                // button, which may be in a dialog this click opens.
                SwingUtilities.invokeLater(btn::doClick);
            }
        }).start();
        // Returned at once, before any dialog is answered; it fills up while the test's later
        // doClick calls run.
        return lsMessages;
    }

    /**
     * Reads column 1 of every row as text; the tests treat that column as the association name.
     */
    static String[] names(JTable table)
    {
        String[] asNames = new String[table.getRowCount()];
        for (int i = 0; i < asNames.length; i++) asNames[i] = table.getValueAt(i, 1).toString();
        return asNames;
    }

    /**
     * Builds the frame for union sIdUnion, passing bViewOnlyUrovProved, and checks both the names
     * in order and the count shown in the title.
     */
    private void assertList(Connection DBconn, String sIdUnion, boolean bViewOnlyUrovProved, String... asNames)
    {
        frGetIZO frame = new frGetIZO(DBconn, sIdUnion, true, true, bViewOnlyUrovProved, false);
        assertArrayEquals(asNames, names(all(frame.getContentPane(), JTable.class).get(0)));
        assertEquals("Выберите избирательное объединение (всего: " + asNames.length + ")", frame.getTitle());
    }

    @Test
    public void listByTrustLevel() throws Exception
    {
        Connection DBconn = newDB(folder.getRoot(), sRows);
        // With the filter on, u1 (UROVPROVED 1) shows only the URDEIST 1 row, u2 adds the URDEIST
        // 3 row of subject 77, and u3 also adds the URDEIST 2 row; the subject 69 row and the
        // VIDOO 2 row never appear.
        assertList(DBconn, "u1", true, "Партия А");
        assertList(DBconn, "u2", true, "Партия А", "Отделение Б");
        assertList(DBconn, "u3", true, "Партия А", "Местное Г", "Отделение Б");
        // With the filter off all five rows appear, and the expected order runs by URDEIST 1, 2, 3
        // and then by name.
        assertList(DBconn, "u1", false, "Клуб Д", "Партия А", "Местное Г", "Отделение Б", "Отделение В");
    }

    @Test
    public void searchAndChoose() throws Exception
    {
        frGetIZO frame = new frGetIZO(newDB(folder.getRoot(), sRows), "u1", false, false, false, false);
        JTable table = all(frame.getContentPane(), JTable.class).get(0);
        // The helper starts before the click, because doClick blocks while the message box is
        // open.
        List<String> lsMessages = answer(null, "OK");
        button(frame.getContentPane(), "Выбрать").doClick();
        assertEquals(List.of("Выберите строку из списка"), lsMessages);
        assertFalse(frame.bOk);

        JTextField textFieldSearch = all(frame.getContentPane(), JTextField.class).get(0);
        // The mixed-case query "оТДЕЛ" is expected to match both Отделение rows, so the search
        // ignores case.
        textFieldSearch.setText("оТДЕЛ");
        assertArrayEquals(new String[] {"Отделение Б", "Отделение В"}, names(table));
        textFieldSearch.setText("");
        assertEquals(5, table.getRowCount());

        // Row 4 of the full list is Отделение В, the last name in the unfiltered order.
        table.setRowSelectionInterval(4, 4);
        button(frame.getContentPane(), "Выбрать").doClick();
        assertTrue(frame.bOk);
        assertEquals("Отделение В", frame.sNamIZO);
    }

    @Test
    public void adminNoSelectionMessages() throws Exception
    {
        frGetIZO frame = new frGetIZO(newDB(folder.getRoot(), sRows), null, false, false, false, true);
        // Two OK answers, one for each message box that the two clicks open.
        List<String> lsMessages = answer(null, "OK", "OK");
        button(frame.getContentPane(), "Удалить").doClick();
        button(frame.getContentPane(), "Редактировать").doClick();
        assertEquals(List.of("Выберите строку для удаления", "Выберите строку из списка"), lsMessages);
    }

    @Test
    public void deleteInCurrentAndSiblingDatabases() throws Exception
    {
        File fCurrent = new File(folder.getRoot(), "win/Избирательное объединение");
        Connection DBconn = newDB(fCurrent, sRows);
        // A kdl.ini with mode 0 beside the Windows database leads the frame to delete the same
        // rows in the linux sibling as well, as the later assertions check.
        Files.writeString(new File(fCurrent, "kdl.ini").toPath(), "0\n");
        Connection DBconnLinux = newDB(new File(folder.getRoot(), "linux/Избирательное объединение"), sRows);
        frGetIZO frame = new frGetIZO(DBconn, null, false, false, false, true);
        JTable table = all(frame.getContentPane(), JTable.class).get(0);

        table.setRowSelectionInterval(0, 0); // отмена - ничего не удаляется
        // Cancelling the confirmation must leave all five rows.
        answer(null, "Отмена");
        button(frame.getContentPane(), "Удалить").doClick();
        assertEquals(5, table.getRowCount());

        table.setRowSelectionInterval(0, 1); // Клуб Д, Партия А
        // Confirms with Удалить, then closes the result message with OK.
        List<String> lsMessages = answer(null, "Удалить", "OK");
        button(frame.getContentPane(), "Удалить").doClick();
        assertEquals(List.of("Строки удалены"), lsMessages);
        String sLeft = "Местное Г|Отделение Б|Отделение В";
        assertEquals(sLeft, String.join("|", names(table)));
        assertEquals(sLeft, sQuery(DBconn, "SELECT NAMEIZBIROBJ FROM IZBIROBJ ORDER BY NAMEIZBIROBJ"));
        // The same two rows disappear from the Linux sibling database.
        assertEquals(sLeft, sQuery(DBconnLinux, "SELECT NAMEIZBIROBJ FROM IZBIROBJ ORDER BY NAMEIZBIROBJ"));
        assertTrue(frame.getTitle().endsWith("(всего: 3)"));

        // на Местное Г ссылается другая таблица - строка остается и в БД, и в таблице
        DBconn.createStatement().execute("CREATE TABLE CANDIDAT (IDIZBOBJ INT REFERENCES IZBIROBJ(IDIZBOBJ));"
            + "INSERT INTO CANDIDAT SELECT IDIZBOBJ FROM IZBIROBJ WHERE NAMEIZBIROBJ = 'Местное Г'");
        // Committed so that the reference exists before the delete is tried.
        DBconn.commit();
        table.setRowSelectionInterval(0, 0);
        lsMessages = answer(null, "Удалить", "OK");
        button(frame.getContentPane(), "Удалить").doClick();
        assertEquals(List.of("Ошибка удаления строки из БД"), lsMessages);
        assertEquals(sLeft, String.join("|", names(table)));
        assertEquals(sLeft, sQuery(DBconn, "SELECT NAMEIZBIROBJ FROM IZBIROBJ ORDER BY NAMEIZBIROBJ"));
    }

    @Test
    public void editAndAdd() throws Exception
    {
        Connection DBconn = newDB(folder.getRoot(), sRows);
        frGetIZO frame = new frGetIZO(DBconn, null, false, false, false, true);
        JTable table = all(frame.getContentPane(), JTable.class).get(0);

        table.setRowSelectionInterval(0, 0); // Клуб Д
        // Only the name and NUMREGOO fields are changed; the stored URDEIST 1 and VIDOO 2 of Клуб
        // Д are expected to stay the same.
        answer(new String[] {"Клуб Шахматистов", "55"}, "Сохранить");
        button(frame.getContentPane(), "Редактировать").doClick();
        assertEquals("Клуб Шахматистов|55|1|2", sQuery(DBconn, "SELECT CONCAT_WS('|', NAMEIZBIROBJ, NUMREGOO, URDEIST, VIDOO) FROM IZBIROBJ WHERE NUMREGOO = '55'"));
        // Column 3 is expected to hold the lower-cased name.
        assertEquals("Клуб Шахматистов|55|клуб шахматистов", table.getValueAt(0, 1) + "|" + table.getValueAt(0, 2) + "|" + table.getValueAt(0, 3));

        // Six fields are given and the last is left untouched, which is expected to store SUBJCOD
        // as NULL.
        answer(new String[] {"Новая партия", "77", "1", "1", "U9", null}, "Сохранить");
        button(frame.getContentPane(), "Добавить").doClick();
        String sId = sQuery(DBconn, "SELECT IDIZBOBJ FROM IZBIROBJ WHERE NAMEIZBIROBJ = 'Новая партия' AND NUMREGOO = '77' AND NUMREGUP = 'U9' AND SUBJCOD IS NULL");
        // The new IDIZBOBJ is expected to be 6, after the five fixture rows, and the new row is
        // appended at table row 5.
        assertEquals("6", sId);
        assertEquals(6, table.getRowCount());
        assertEquals(sId + "|Новая партия|77", table.getValueAt(5, 0) + "|" + table.getValueAt(5, 1) + "|" + table.getValueAt(5, 2));
        assertTrue(frame.getTitle().endsWith("(всего: 6)"));
    }

    @Test
    public void emptyNameRefused() throws Exception
    {
        Connection DBconn = newDB(folder.getRoot(), sRows);
        frGetIZO frame = new frGetIZO(DBconn, null, false, false, false, true);
        // The blank name brings up a warning closed with OK, then the edit dialog is cancelled, so
        // neither the table nor the database gains a row.
        List<String> lsMessages = answer(new String[] {" ", "99"}, "Сохранить", "OK", "Отмена");
        button(frame.getContentPane(), "Добавить").doClick();
        assertEquals(List.of("Введите наименование избирательного объединения"), lsMessages);
        assertEquals("5", sQuery(DBconn, "SELECT COUNT(*) FROM IZBIROBJ"));
        assertEquals(5, all(frame.getContentPane(), JTable.class).get(0).getRowCount());
    }
}
