/*
 * Builds a panel of four checkboxes, one per Win/Linux variant of the Cand and Izo modules, and
 * works out from the open H2 connection which variants sit beside the running one on disk. Only
 * DISTRMODE "1" in KD_CONFIG starts the file lookup; any other value is copied into sModeDistr as
 * is. In that case the database directory comes from the connection URL, kdl.ini is read beside it
 * or one level up, the matching checkbox is marked current and locked, and three sibling paths are
 * derived by text substitution. Each sibling checkbox is ticked and enabled only when its
 * directory exists.
 */
package zaldara;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Описание типа дистрибутива
 * ----------------------------------
 * Входные параметры:
 *  - DBConnCurrent
 */
public class PnlTypeDistr
    extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Checkboxes are public so the caller can read which variants stay selected; the constructor
     * only sets their starting text and state.
     */
    public JCheckBox chckbxCandWin;
    public JCheckBox chckbxCandLinux;
    public JCheckBox chckbxIzoWin;
    public JCheckBox chckbxIzoLinux;
    /**
     * Holds the DISTRMODE value as read, or the first line of kdl.ini with "_1" (file beside the
     * database) or "_2" (file one level up) appended; stays null if KD_CONFIG has no row, the
     * query fails or neither kdl.ini exists.
     */
    public String sModeDistr;
    
    /**
     * Database file name expected at the end of the connection URL; its length plus one separator
     * character is cut off to get the directory.
     */
    private String sNameBD = "KDLg";
    
    /**
     * Directory of the open database; set only when DISTRMODE is "1", otherwise left null.
     */
    public String sPathDBCurrent;
    /**
     * Sibling paths start empty, and an empty string means no path could be derived for that
     * variant; in modes 0 and 2 one of them is set to sPathDBCurrent.
     */
    public String sPathDBCandWin = "";
    public String sPathDBCandlinux = "";
    public String sPathDBIzoWin = "";
    public String sPathDBIzoLinux =  "";

    
    /**
     * Needs an open connection; the query runs on it directly and the connection is not closed
     * here. The layout is built first so the checkbox fields exist before the detection code
     * changes their text and state.
     */
    public PnlTypeDistr(Connection DBConnCurrent)
    {
        PreparedStatement statementTemp;
        ResultSet rsTemp;
        
        setMinimumSize(new Dimension(450, 10));
        setOpaque(false);
        setBorder(null);
        GridBagLayout gridBagLayout = new GridBagLayout();
        // One stretching column and four rows; the trailing zero size and MIN_VALUE weight add the
        // extra empty row and column that GridBagLayout designer code uses as filler.
        gridBagLayout.columnWidths = new int[] {0, 0};
        gridBagLayout.rowHeights = new int[] {0, 0, 0, 0, 0};
        gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        setLayout(gridBagLayout);
        {
            chckbxCandWin = new JCheckBox("Модуль \"Кандидат\" (win)");
            // Clearing the BOLD and ITALIC bits leaves a plain font of the same family and size,
            // whatever style the look and feel gives by default.
            chckbxCandWin.setFont(chckbxCandWin.getFont().deriveFont(chckbxCandWin.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
            GridBagConstraints gbc_chckbxCandWin = new GridBagConstraints();
            gbc_chckbxCandWin.fill = GridBagConstraints.HORIZONTAL;
            gbc_chckbxCandWin.insets = new Insets(0, 0, 5, 0);
            gbc_chckbxCandWin.gridx = 0;
            gbc_chckbxCandWin.gridy = 0;
            add(chckbxCandWin, gbc_chckbxCandWin);
        }
        {
            chckbxCandLinux = new JCheckBox("Модуль \"Кандидат\" (linux)");
            chckbxCandLinux.setFont(chckbxCandLinux.getFont().deriveFont(chckbxCandLinux.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
            GridBagConstraints gbc_chckbxCandLinux = new GridBagConstraints();
            gbc_chckbxCandLinux.fill = GridBagConstraints.HORIZONTAL;
            gbc_chckbxCandLinux.insets = new Insets(0, 0, 5, 0);
            gbc_chckbxCandLinux.gridx = 0;
            gbc_chckbxCandLinux.gridy = 1;
            add(chckbxCandLinux, gbc_chckbxCandLinux);
        }
        {
            chckbxIzoWin = new JCheckBox("Модуль \"Избирательное объединение\" (win)");
            chckbxIzoWin.setFont(chckbxIzoWin.getFont().deriveFont(chckbxIzoWin.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
            GridBagConstraints gbc_chckbxIzoWin = new GridBagConstraints();
            gbc_chckbxIzoWin.fill = GridBagConstraints.HORIZONTAL;
            gbc_chckbxIzoWin.insets = new Insets(0, 0, 5, 0);
            gbc_chckbxIzoWin.gridx = 0;
            gbc_chckbxIzoWin.gridy = 2;
            add(chckbxIzoWin, gbc_chckbxIzoWin);
        }
        {
            chckbxIzoLinux = new JCheckBox("Модуль \"Избирательное объединение\" (linux)");
            chckbxIzoLinux.setFont(chckbxIzoLinux.getFont().deriveFont(chckbxIzoLinux.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
            chckbxIzoLinux.setMaximumSize(new Dimension(500,23));
            // The last row gets no bottom inset, unlike the three rows above with 5 pixels.
            GridBagConstraints gbc_chckbxIzoLinux = new GridBagConstraints();
            gbc_chckbxIzoLinux.fill = GridBagConstraints.HORIZONTAL;
            gbc_chckbxIzoLinux.gridx = 0;
            gbc_chckbxIzoLinux.gridy = 3;
            add(chckbxIzoLinux, gbc_chckbxIzoLinux);
        }
        
        try
        {
            // Only the first row of KD_CONFIG is read.
            statementTemp = DBConnCurrent.prepareStatement("SELECT DISTRMODE FROM KD_CONFIG");
            rsTemp = statementTemp.executeQuery();
            if (rsTemp.next())
            {
                // Only the text "1" starts the kdl.ini lookup; null or any other value is stored
                // unchanged in sModeDistr further down.
                if ("1".equals(rsTemp.getString("DISTRMODE")))
                {
                    // Каталог текущей БД берётся из URL соединения
                    sPathDBCurrent = DBConnCurrent.getMetaData().getURL().replace("jdbc:h2:", "");
                    // Cuts sNameBD and the separator before it: a URL path "/data/win/KDLg" of 14
                    // characters keeps its first 14 - 4 - 1 = 9, giving "/data/win". This expects
                    // the path to end in exactly that name.
                    sPathDBCurrent = sPathDBCurrent.substring(0, (sPathDBCurrent.length() - sNameBD.length() - 1));
                    System.out.println("h2: " + sPathDBCurrent);
                    
                    // First place searched for kdl.ini is the database directory itself.
                    File fFileKdl = new File(sPathDBCurrent + File.separator + "kdl.ini");
                    if (fFileKdl.getAbsoluteFile().exists())
                    {
                        try
                        {
                            // Only the first line is used; an empty file gives null, which matches
                            // neither mode and later becomes "null_1".
                            BufferedReader br = new BufferedReader(new FileReader(fFileKdl));
                            sModeDistr = br.readLine();
                            br.close();
                        }
                        catch (IOException e)
                        {
                            // A read failure is only printed; sModeDistr is still null at this
                            // point, so no mode branch runs and no checkbox changes.
                            e.printStackTrace();
                        }
                        // Mode 0 takes IzoWin as the running module and uses its path as the
                        // anchor from which the other three paths are derived.
                        if ("0".equals(sModeDistr))
                        {
                            sPathDBIzoWin = sPathDBCurrent;
                            chckbxIzoWin.setText(chckbxIzoWin.getText() + " - текущий модуль");
                            chckbxIzoWin.setSelected(true);
                            chckbxIzoWin.setEnabled(false);
                            // Every occurrence of "win" is replaced, also inside longer words; the
                            // case-insensitive equality test then empties the path when nothing
                            // changed, so a directory without "win" never points back at itself.
                            sPathDBIzoLinux = sPathDBIzoWin.replace("win", "linux");
                            if (sPathDBIzoLinux.equalsIgnoreCase(sPathDBIzoWin)) sPathDBIzoLinux = ""; 
                            boolean bExistsDir = isExistsDir(sPathDBIzoLinux) && !"".equals(sPathDBIzoLinux);
                            // Ticked and enabled are set together, so a variant whose directory is
                            // missing shows unticked and cannot be chosen.
                            chckbxIzoLinux.setSelected(bExistsDir);
                            chckbxIzoLinux.setEnabled(bExistsDir);
                            sPathDBCandWin = sPathDBIzoWin.replace("Избирательное объединение", "Кандидат");
                            if (sPathDBCandWin.equalsIgnoreCase(sPathDBIzoWin)) sPathDBCandWin = ""; 
                            bExistsDir = isExistsDir(sPathDBCandWin) && !"".equals(sPathDBCandWin);
                            chckbxCandWin.setSelected(bExistsDir);
                            chckbxCandWin.setEnabled(bExistsDir);
                            // Derived from the Linux path, not the Win one, so when no Linux path
                            // exists this one is empty too: replace on "" returns "", which equals
                            // its source and stays empty.
                            sPathDBCandlinux = sPathDBIzoLinux.replace("Избирательное объединение", "Кандидат");
                            if (sPathDBCandlinux.equalsIgnoreCase(sPathDBIzoLinux)) sPathDBCandlinux = ""; 
                            bExistsDir = isExistsDir(sPathDBCandlinux) && !"".equals(sPathDBCandlinux);
                            chckbxCandLinux.setSelected(bExistsDir);
                            chckbxCandLinux.setEnabled(bExistsDir);
                        }
                        // Mode 2 mirrors mode 0 with CandWin as the anchor: CandLinux comes from
                        // swapping "win", IzoWin from swapping the module name, and IzoLinux from
                        // CandLinux.
                        if ("2".equals(sModeDistr))
                        {
                            sPathDBCandWin = sPathDBCurrent;
                            chckbxCandWin.setText(chckbxCandWin.getText() + " - текущий модуль");
                            chckbxCandWin.setSelected(true);
                            chckbxCandWin.setEnabled(false);
                            sPathDBCandlinux = sPathDBCandWin.replace("win", "linux");
                            if (sPathDBCandlinux.equalsIgnoreCase(sPathDBCandWin)) sPathDBCandlinux = ""; 
                            boolean bExistsDir = isExistsDir(sPathDBCandlinux) && !"".equals(sPathDBCandlinux);
                            chckbxCandLinux.setSelected(bExistsDir);
                            chckbxCandLinux.setEnabled(bExistsDir);
                            sPathDBIzoWin = sPathDBCandWin.replace("Кандидат", "Избирательное объединение");
                            if (sPathDBCandWin.equalsIgnoreCase(sPathDBIzoWin)) sPathDBIzoWin = ""; 
                            bExistsDir = isExistsDir(sPathDBIzoWin) && !"".equals(sPathDBIzoWin);
                            chckbxIzoWin.setSelected(bExistsDir);
                            chckbxIzoWin.setEnabled(bExistsDir);
                            sPathDBIzoLinux = sPathDBCandlinux.replace("Кандидат", "Избирательное объединение");
                            if (sPathDBIzoLinux.equalsIgnoreCase(sPathDBCandlinux)) sPathDBIzoLinux = ""; 
                            bExistsDir = isExistsDir(sPathDBIzoLinux) && !"".equals(sPathDBIzoLinux);
                            chckbxIzoLinux.setSelected(bExistsDir);
                            chckbxIzoLinux.setEnabled(bExistsDir);
                        }
                        // Appended whenever kdl.ini was found beside the database, even if its
                        // line was neither "0" nor "2"; in that case all checkboxes keep their
                        // defaults, unticked and enabled.
                        sModeDistr = sModeDistr + "_1";
                    }
                    else
                    {
                        // Fallback drops the last "LGCommon".length() = 8 characters and appends
                        // kdl.ini with no separator, so "/opt/app/LGCommon" gives
                        // "/opt/app/kdl.ini"; the path must end in a separator plus an 8-character
                        // folder name.
                        File fFileKdlLinux = new File(sPathDBCurrent.substring(0, sPathDBCurrent.length() - "LGCommon".length()) + "kdl.ini");
                        if (fFileKdlLinux.getAbsoluteFile().exists())
                        {
                            try
                            {
                                BufferedReader br = new BufferedReader(new FileReader(fFileKdlLinux));
                                sModeDistr = br.readLine();
                                br.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            // Same derivation as above, anchored on the Linux path: IzoLinux is
                            // current, IzoWin comes from swapping "linux" for "win", and the two
                            // Cand paths from swapping the module name.
                            if ("0".equals(sModeDistr))
                            {
                                sPathDBIzoLinux = sPathDBCurrent;
                                chckbxIzoLinux.setText(chckbxIzoLinux.getText() + " - текущий модуль");
                                chckbxIzoLinux.setSelected(true);
                                chckbxIzoLinux.setEnabled(false);
                                sPathDBIzoWin = sPathDBIzoLinux.replace("linux", "win");
                                if (sPathDBIzoWin.equalsIgnoreCase(sPathDBIzoLinux)) sPathDBIzoWin = "";
                                boolean bExistsDir = isExistsDir(sPathDBIzoWin) && !"".equals(sPathDBIzoWin);
                                chckbxIzoWin.setSelected(bExistsDir);
                                chckbxIzoWin.setEnabled(bExistsDir);
                                sPathDBCandlinux = sPathDBIzoLinux.replace("Избирательное объединение", "Кандидат");
                                if (sPathDBCandlinux.equalsIgnoreCase(sPathDBIzoLinux)) sPathDBCandlinux = "";
                                bExistsDir = isExistsDir(sPathDBCandlinux) && !"".equals(sPathDBCandlinux);
                                chckbxCandLinux.setSelected(bExistsDir);
                                chckbxCandLinux.setEnabled(bExistsDir);
                                sPathDBCandWin = sPathDBIzoWin.replace("Избирательное объединение", "Кандидат");
                                if (sPathDBCandWin.equalsIgnoreCase(sPathDBIzoWin)) sPathDBCandWin = "";
                                bExistsDir = isExistsDir(sPathDBCandWin) && !"".equals(sPathDBCandWin);
                                chckbxCandWin.setSelected(bExistsDir);
                                chckbxCandWin.setEnabled(bExistsDir);
                            }
                            if ("2".equals(sModeDistr))
                            {
                                sPathDBCandlinux = sPathDBCurrent;
                                chckbxCandLinux.setText(chckbxCandLinux.getText() + " - текущий модуль");
                                chckbxCandLinux.setSelected(true);
                                chckbxCandLinux.setEnabled(false);
                                sPathDBCandWin = sPathDBCandlinux.replace("linux", "win");
                                if (sPathDBCandWin.equalsIgnoreCase(sPathDBCandlinux)) sPathDBCandWin = "";
                                boolean bExistsDir = isExistsDir(sPathDBCandWin) && !"".equals(sPathDBCandWin);
                                chckbxCandWin.setSelected(bExistsDir);
                                chckbxCandWin.setEnabled(bExistsDir);
                                sPathDBIzoLinux = sPathDBCandlinux.replace("Кандидат", "Избирательное объединение");
                                if (sPathDBIzoLinux.equalsIgnoreCase(sPathDBCandlinux)) sPathDBIzoLinux = "";
                                bExistsDir = isExistsDir(sPathDBIzoLinux) && !"".equals(sPathDBIzoLinux);
                                chckbxIzoLinux.setSelected(bExistsDir);
                                chckbxIzoLinux.setEnabled(bExistsDir);
                                sPathDBIzoWin = sPathDBCandWin.replace("Кандидат","Избирательное объединение");
                                if (sPathDBIzoWin.equalsIgnoreCase(sPathDBCandWin)) sPathDBIzoWin = "";
                                bExistsDir = isExistsDir(sPathDBIzoWin) && !"".equals(sPathDBIzoWin);
                                chckbxIzoWin.setSelected(bExistsDir);
                                chckbxIzoWin.setEnabled(bExistsDir);
                            }
                            // Marks a kdl.ini found one level up; if neither file exists nothing
                            // is appended and sModeDistr stays null.
                            sModeDistr = sModeDistr + "_2";
                        }
                    }
                }
                else
                {
                    // Any DISTRMODE other than "1" passes through unchanged, with no suffix and no
                    // checkbox changes.
                    sModeDistr = rsTemp.getString("DISTRMODE");
                }
                System.out.println("sModeDistr=" + sModeDistr);
            }
            rsTemp.close();
            statementTemp.close();
        }
        catch (SQLException e)
        {
            // A query failure is only printed; the panel is still shown with all four checkboxes
            // unticked and enabled and all sibling paths empty.
            e.printStackTrace();
        }
    }
    
    // Проверить каталог существует?
    private boolean isExistsDir( String sPath )
    {
        // Returns false for the empty string without touching the file system; otherwise true only
        // when the path exists and is a directory, so a regular file of that name counts as
        // missing.
        boolean bExist = false;
        if (!"".equals(sPath))
        {
            File fFolder = new File(sPath);
            bExist = fFolder.isDirectory();
        }
        return bExist;
    }
}
