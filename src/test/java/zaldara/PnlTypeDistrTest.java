/*
 * Checks how PnlTypeDistr finds the distribution mode and the sibling win/linux party and
 * candidate database folders, using folder trees built in a temporary folder. Each test uses
 * panel() to create the folders and a kdl.ini holding a mode digit. It then opens an H2 database
 * in the current folder through frGetIZOTest.newDB and compares the panel's path fields with the
 * checked and enabled state of its four checkboxes. The last test writes no kdl.ini and sets
 * DISTRMODE in the database instead.
 */
package zaldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Поиск каталогов дистрибутивов по kdl.ini на временных каталогах
 */
public class PnlTypeDistrTest
{
    /**
     * JUnit creates a fresh temporary folder before each test and deletes it afterwards, so folder
     * trees never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // текущая БД в sCurrent, kdl.ini в sIni, прочие каталоги asDirs
    private PnlTypeDistr panel(String sCurrent, String sIni, String sMode, String... asDirs) throws Exception
    {
        // Sibling folders are created before the panel is built; a sibling that is never created
        // is expected to stay unchecked and disabled, as linux/Кандидат is in windowsIzo.
        for (String sDir : asDirs) new File(folder.getRoot(), sDir).mkdirs();
        File fCurrent = new File(folder.getRoot(), sCurrent);
        fCurrent.mkdirs();
        // sIni is relative to the temporary root, separate from sCurrent, and the file holds only
        // the mode digit and a newline.
        Files.writeString(new File(folder.getRoot(), sIni).toPath(), sMode + "\n");
        // "SELECT 1" leaves the database exactly as kdl.sql creates it.
        return new PnlTypeDistr(frGetIZOTest.newDB(fCurrent, "SELECT 1"));
    }

    // отмечен / доступен
    private void assertBox(JCheckBox chckbx, boolean bSelected, boolean bEnabled)
    {
        // The checkbox text starts each failure message, so a failed assertion names the box it
        // concerns.
        assertEquals(chckbx.getText() + " selected", bSelected, chckbx.isSelected());
        assertEquals(chckbx.getText() + " enabled", bEnabled, chckbx.isEnabled());
    }

    @Test
    public void windowsIzo() throws Exception
    {
        // Current module is the Windows party folder with mode 0; the Linux party and Windows
        // candidate folders exist, the Linux candidate folder does not.
        PnlTypeDistr pnl = panel("win/Избирательное объединение", "win/Избирательное объединение/kdl.ini", "0", "linux/Избирательное объединение", "win/Кандидат");
        String sRoot = folder.getRoot().getPath() + File.separator;
        // Digit 0 read in a win folder is expected as "0_1", while linuxIzo expects "0_2" for the
        // same digit in a linux folder.
        assertEquals("0_1", pnl.sModeDistr);
        assertEquals(sRoot + "win/Избирательное объединение", pnl.sPathDBCurrent);
        assertEquals(pnl.sPathDBCurrent, pnl.sPathDBIzoWin);
        assertEquals(sRoot + "linux/Избирательное объединение", pnl.sPathDBIzoLinux);
        assertEquals(sRoot + "win/Кандидат", pnl.sPathDBCandWin);
        // The Linux candidate path is still expected even though that folder was never created.
        assertEquals(sRoot + "linux/Кандидат", pnl.sPathDBCandlinux);
        // The current module's box is checked but disabled, so it cannot be cleared.
        assertBox(pnl.chckbxIzoWin, true, false);
        assertTrue(pnl.chckbxIzoWin.getText().endsWith(" - текущий модуль"));
        assertBox(pnl.chckbxIzoLinux, true, true);
        assertBox(pnl.chckbxCandWin, true, true);
        assertBox(pnl.chckbxCandLinux, false, false);
    }

    @Test
    public void windowsCand() throws Exception
    {
        // Mode 2 with only the two candidate folders present: both party boxes are expected
        // unchecked and disabled.
        PnlTypeDistr pnl = panel("win/Кандидат", "win/Кандидат/kdl.ini", "2", "linux/Кандидат");
        assertEquals("2_1", pnl.sModeDistr);
        assertEquals(pnl.sPathDBCurrent, pnl.sPathDBCandWin);
        assertBox(pnl.chckbxCandWin, true, false);
        assertTrue(pnl.chckbxCandWin.getText().endsWith(" - текущий модуль"));
        assertBox(pnl.chckbxCandLinux, true, true);
        assertBox(pnl.chckbxIzoWin, false, false);
        assertBox(pnl.chckbxIzoLinux, false, false);
    }

    @Test
    public void linuxIzo() throws Exception
    {
        // The current database is one level deeper, in LGCommon, and the Windows sibling is
        // expected with the same LGCommon suffix.
        PnlTypeDistr pnl = panel("linux/Избирательное объединение/LGCommon", "linux/Избирательное объединение/kdl.ini", "0", "win/Избирательное объединение/LGCommon");
        assertEquals("0_2", pnl.sModeDistr);
        assertEquals(pnl.sPathDBCurrent, pnl.sPathDBIzoLinux);
        assertEquals(folder.getRoot().getPath() + File.separator + "win/Избирательное объединение/LGCommon", pnl.sPathDBIzoWin);
        assertBox(pnl.chckbxIzoLinux, true, false);
        assertBox(pnl.chckbxIzoWin, true, true);
        assertBox(pnl.chckbxCandLinux, false, false);
        assertBox(pnl.chckbxCandWin, false, false);
    }

    @Test
    public void otherDistrMode() throws Exception
    {
        // Here the mode comes from updating DISTRMODE to '3' in KD_CONFIG; no kdl.ini is written,
        // and newDB creates fCurrent itself.
        File fCurrent = new File(folder.getRoot(), "win/Избирательное объединение");
        PnlTypeDistr pnl = new PnlTypeDistr(frGetIZOTest.newDB(fCurrent, "UPDATE KD_CONFIG SET DISTRMODE = '3'"));
        assertEquals("3", pnl.sModeDistr);
        // For this mode no current path is expected, and every box is unchecked but enabled.
        assertNull(pnl.sPathDBCurrent);
        for (JCheckBox chckbx : new JCheckBox[] {pnl.chckbxCandWin, pnl.chckbxCandLinux, pnl.chckbxIzoWin, pnl.chckbxIzoLinux})
            assertBox(chckbx, false, true);
    }
}
