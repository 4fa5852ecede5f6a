/*
 * Checks year and year-range text against the current calendar year and opens the H2 database.
 * f_IsYear accepts a single year and f_IsYearsPeriod a "YYYY-YYYY" range, both within the window
 * from nine years back to one year ahead; f_GetYearsPeriod relies on f_IsYearsPeriod and expands a
 * valid range into its years. GetH2Connection is static and also sets the JVM default time zone to
 * UTC, which changes the year the two checks read from the clock.
 */
package zaldara;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 * Системные функции приложения
 * *********************************************************************************************
 * f_GetYearsPeriod(String sText)   - ArrayList<Integer> массив годов входного периода
 * f_IsYearsPeriod(String sText)    - true - если период годов в пределах от текущего минус 9 до плюс 1
 * f_IsYear(String sText)           - true - если год в пределах от текущего минус 9 до плюс 1
 * GetH2Connection                  - подключение к БД H2
 * *********************************************************************************************
 *
 */
public class fsys
{
    public fsys()
    {
    }

    /**
     * Returns an empty list for null, empty or invalid text; a valid range lists every year from
     * first to second inclusive, so a range from Y-2 to Y+1 gives four entries.
     */
    public ArrayList<Integer> f_GetYearsPeriod( String sText )
    {
        ArrayList<Integer> arYears = new ArrayList<Integer>();
        // "".equals(null) is false, so null gets past the first test and is stopped by the second.
        if (!"".equals(sText) && sText != null && f_IsYearsPeriod(sText))
        {
            int nYear1 = Integer.parseInt(sText.substring(0,4));
            // Reads the second year from characters 5 to 8, assuming the separator at index 4;
            // f_IsYearsPeriod has already confirmed that both parts parse.
            int nYear2 = Integer.parseInt(sText.substring(5,9));
            for (int i = nYear1; i <= nYear2; i++) arYears.add(i);
            return arYears;
        }
        return arYears;
    }

    public boolean f_IsYear( String sText )
    {
        // Null and empty text count as valid, since the flag starts true and only a failed check
        // clears it.
        boolean bReturn = true;
        Date dateCurrent = new Date();
        // The current year comes from the default time zone at the moment of the call.
        SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy");
        if (!"".equals(sText) && sText != null)
        {
            // Any '-' rejects the text, which also rules out negative numbers.
            if (sText.indexOf("-") == -1)
            {
                try
                {
                    int nYear = Integer.parseInt(sText);
                    String sDate = formatDateYear.format(dateCurrent);
                    int nYearCurrent = Integer.parseInt(sDate);
                    // Allowed years run from the current year minus 9 to plus 1 inclusive, eleven
                    // in all; with current year Y, Y-10 and Y+2 are rejected.
                    if (nYear < nYearCurrent - 9) bReturn = false;
                    if (nYear > nYearCurrent + 1) bReturn = false;
                }
                catch (NumberFormatException se)
                {
                    bReturn = false;
                }
            }
            else
            {
                bReturn = false;
            }
        }
        return bReturn;
    }

    public boolean f_IsYearsPeriod( String sText )
    {
        boolean bReturn = true;
        Date dateCurrent = new Date();
        SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy");
        if (!"".equals(sText) && sText != null)
        {
            // Only requires a '-' somewhere; the fixed substrings then read four digits at 0-3 and
            // 5-8, whatever character sits at index 4, and ignore anything after index 8.
            if (sText.indexOf("-") != -1)
            {
                try
                {
                    int nYear1 = Integer.parseInt(sText.substring(0,4));
                    int nYear2 = Integer.parseInt(sText.substring(5,9));
                    String sDate = formatDateYear.format(dateCurrent);
                    int nYearCurrent = Integer.parseInt(sDate);
                    if (nYear1 < nYearCurrent - 9) bReturn = false;
                    if (nYear1 > nYearCurrent + 1) bReturn = false;
                    if (nYear2 < nYearCurrent - 9) bReturn = false;
                    if (nYear2 > nYearCurrent + 1) bReturn = false;
                    // The first year must be strictly earlier, so a single-year range such as Y-Y
                    // is rejected.
                    if (nYear1 >= nYear2) bReturn = false;
                }
                catch (Exception se)
                {
                    // Text shorter than nine characters makes substring throw and non-digits make
                    // parseInt throw; both land here and give false.
                    bReturn = false;
                    se.printStackTrace();
                }
            }
            else
            {
                bReturn = false;
            }
        }
        return bReturn;
    }

    /**
     * Подключение к БД H2
     *
     */
    public static Connection GetH2Connection(String sLogin, String sPassword, String sPathH2)
    {
        Connection H2conn = null;
        boolean bContinue = true;
        //Подключение драйвера и создание объекта-соединения
        try
        {
            // Sets UTC for the whole JVM: after setDefault(null) the next default lookup reads
            // user.timezone again, so later date formatting in the process, including f_IsYear and
            // f_IsYearsPeriod, uses UTC.
            System.setProperty("user.timezone", "UTC");
            TimeZone.setDefault(null);
            // Load the driver class.
            Class.forName("org.h2.Driver");
        }
          catch (ClassNotFoundException e)
         {
            bContinue = false;
            // On a missing driver the user is told and null is returned without any connection
            // attempt.
            JOptionPane.showMessageDialog(null, "Невозможно подключиться к БД (org.h2.Driver)." +
                 " (каталог: " + sPathH2 + ")" + ": " + e.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
            e.printStackTrace();
        }

        if (bContinue)
        {
            try
            {
                // AUTOCOMMIT=OFF means callers must commit their own changes; DB_CLOSE_DELAY=-1
                // keeps the database open until the JVM ends, even after its last connection
                // closes.
                H2conn = DriverManager.getConnection("jdbc:h2:"+ sPathH2 + ";AUTOCOMMIT=OFF;" +
                                                          "DB_CLOSE_DELAY=-1;ACCESS_MODE_DATA=rw;" +
                                                          "MVCC=true;LOCK_MODE=1",
                                                          sLogin,
                                                          sPassword
                                                          );
            } catch (Exception e)
            {
                // Every connection failure, whatever its cause, shows this same notice and leaves
                // H2conn null.
                JOptionPane.showMessageDialog(null, "Программа уже работает.", "Внимание", JOptionPane.PLAIN_MESSAGE);
                e.printStackTrace();
            }//catch
        }
        // Null when loading the driver or connecting failed; callers must check before use.
        return H2conn;
    }//GetH2Connection
}
