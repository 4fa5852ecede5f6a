/*
 * Shows a window listing electoral associations from the IZBIROBJ table of an H2 database, either
 * for picking one or, in administrator mode, for adding, editing and deleting entries. The
 * constructor reads the trust level and subject code for the given union and builds a query whose
 * filter depends on them. It fills a read-only four-column model and attaches a row sorter that
 * the search field drives through searchFieldChangedUpdate. A pick sets bOk and sNamIZO and
 * disposes the frame, and callers such as main read both after the window closes. Deletion goes
 * through DelRowIzo against the open connection and, optionally, against other distribution
 * databases chosen in a dialog.
 */
package zaldara;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class frGetIZO extends JFrame 
{
	private static final long serialVersionUID = 1L;
	private JButton BtnOk;
	private JButton btnExit;
	private JPanel contentPane;
	private JTable table;
	private JPanel panel_EditBtn;
	private JPanel panel_TextGD;
	private JPanel panel_Text1;
	private JTextField textFieldSearch;	
	/**
	 * Set to true only by the Выбрать button after a row is chosen; read together with sNamIZO
	 * once the window is disposed.
	 */
	public	boolean bOk=false;
	/**
	 * Name from column 1 of the selected row. The edit button also sets it, so it is meaningful as
	 * a result only when bOk is true.
	 */
	public String sNamIZO;
	/**
	 * Trust level "1", "2" or anything else; it chooses the WHERE clause in the constructor. Stays
	 * null if the lookup query fails.
	 */
	private String sUrProved;
	private String sSubjCodeVbr;
	/**
	 * Appended to each distribution directory when the delete handler opens extra connections.
	 */
	private String sNameBD = "KDLg"; // имя базы данных H2
	private String sTitle = "Выберите избирательное объединение";
	private Connection DBconn;
	/**
	 * Four columns: hidden id, visible name and registration number, and a hidden lowercase copy
	 * of the name that the search filter matches against.
	 */
	private static Object[] ColTitles = { "id", "<html><B>Наименование избирательного объединения</B></html>", "<html><B>Регистрационный номер</B></html>", "non case sensitive"};
	private DefaultTableModel tm=null;
	/**
	 * Created after the model is filled and installed on the table; searchFieldChangedUpdate sets
	 * its row filter on every text change.
	 */
	private TableRowSorter<DefaultTableModel> sorter;

/**
	 * Фильтрация по строке поиска
	 * @param evt 
	 */
	private void searchFieldChangedUpdate(DocumentEvent evt) 
	{
		// Backslashes are dropped, but other regex metacharacters are kept, so input such as "("
		// makes the pattern invalid; the exception is printed and the previous filter stays in
		// place.
		String text = textFieldSearch.getText().replace("\\", "").toLowerCase(); // перевод в строчные и убираем слеш (он мешает регекспу)
		// Empty text removes the filter, so every loaded row is shown again.
		if (text.length() == 0) 
		{
			sorter.setRowFilter(null);
		} 
		else 
		{
			try 
			{
				// Matches anywhere in column 3, the lowercase name copy, and the (?i) flag also
				// ignores case. For example, "парт" keeps every row whose name contains that
				// substring.
				sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 3));
			} 
			catch (PatternSyntaxException pse) 
			{ pse.printStackTrace(); }
		}
	}
		
	
	/**
	 * Parameters: the connection used for all reads and for the main delete, the union id for the
	 * trust lookup, flags for the two text panels, whether to restrict the list by trust level,
	 * and administrator mode. The frame is fully built and filled here; the caller only has to
	 * make it visible.
	 */
	public frGetIZO(Connection DBconnect_p, String sIdUnion, boolean bText1, boolean bTextGD, boolean bViewOnlyUrovProved, boolean bEdit ) 
	{
		DBconn=DBconnect_p;
		// выбор строки по Enter
		Action doRowSelect = new AbstractAction() {
										        private static final long serialVersionUID = 1L;
										        @Override
										        public void actionPerformed(ActionEvent e) 
										        {
										        	// In administrator mode Enter does nothing, since
										        	// the Выбрать button is hidden there.
										        	if (!bEdit) // обычная команда выбора
										        		BtnOk.doClick();
										        }
										    };
		
		// Escape anywhere in the window acts like the Выход button and closes through dispose.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() 
									        			    {
															        private static final long serialVersionUID = 9163713956259398035L;
															        @Override
															        public void actionPerformed(ActionEvent e) {
															            btnExit.doClick();
															        }
															    });

		
		// Administrator mode skips the lookup. Trust level "1" leads to a query without a subject
		// parameter, so the subject code is never bound in this mode.
		if (bEdit) // администратор
		{
			sUrProved = "1"; 	// уровень доверия
			sSubjCodeVbr = "XX"; 	// значение кода субъекта ВБР
			sTitle = "Редактирование справочника \"Общественные объединения\"";
		}
		else
		{
			// On any SQLException here both fields stay null. A null trust level falls through to
			// the last branch of the query filter below.
			try 
			{	
				// Joins the union to its VBRS row. Only UROVPROVED and SUBJCOD are read from the
				// many selected columns.
				PreparedStatement pSQLtmp = DBconnect_p.prepareStatement("Select V.idVBR, V.VIDVIBREF, V.UROVPROVED, V.dateOBEAV, V.dateGOL, CURRENT_DATE(), U.NAMEIZBIROBJ, NVL(U.CATALOGATTACH1, '') CATALOGATTACH1, (SELECT DISTRMODE FROM KD_CONFIG) DISTRMODE, U.IDPERSONA, V.SUBJCOD FROM VBRS V, T_Union U where U.IDunion =? and V.idVBR =U.idVBR");			
				pSQLtmp.setString(1, sIdUnion);
			    ResultSet rs1 = pSQLtmp.executeQuery();
			    rs1.next();	// одна запись по IDunion
			    sUrProved = rs1.getString("UROVPROVED"); 	// уровень доверия
			    sSubjCodeVbr = rs1.getString("SUBJCOD"); 	// значение кода субъекта ВБР
			    rs1.close();
			    pSQLtmp.close();    		    
			}
			catch (SQLException e1) {e1.printStackTrace();}			
		}
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetIZO.class.getResource("/images/pfr64.jpg")));
		// Closing through the title bar ends the JVM. The buttons and Escape use dispose instead,
		// which lets windowClosed listeners run.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 726, 668);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		// Only row 0, the table, has weight 1.0, so extra height goes to the table and the panels
		// below keep their natural size.
		gbl_contentPane.rowHeights = new int[]{176, 45, 0, 0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(5, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		contentPane.add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		table.setRowHeight(25);
		table.setAutoCreateRowSorter(true); // появились стрелки в заголовке
		table.setFillsViewportHeight(true);
		
		scrollPane.setViewportView(table);
		table.addMouseListener(new MouseAdapter() 
				{
					public void mouseClicked(MouseEvent evt)
					{
						// A double-click selects the row in pick mode and does nothing in
						// administrator mode.
						if (evt.getClickCount() == 2)     // при двойном щелчке выбираем строку
						{
							if (!bEdit) // обычная команда выбора
								BtnOk.doClick();
						}
					}
				}); 
		// чтобы по Enter происходило тоже самое, что и при двойном щелчке мыши по табл
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doRowSelect");
		// Bound on the table itself so that Enter there runs the selection instead of JTable's
		// default move to the next row.
		table.getActionMap().put("doRowSelect", doRowSelect);
		
		
		JPanel panel_2 = new JPanel();
		panel_2.setFont(panel_2.getFont().deriveFont(panel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(5, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 1;
		contentPane.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[] {420, 39, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[] {33, 0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		

		JPanel panel_3 = new JPanel();
		panel_3.setFont(panel_3.getFont().deriveFont(panel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		panel_3.setBorder(null);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 4;	
		gbc_panel_3.insets = new Insets(0, 0, 0, 5);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 0;
		panel_2.add(panel_3, gbc_panel_3);
				GridBagLayout gbl_panel_3 = new GridBagLayout();
				gbl_panel_3.columnWidths = new int[]{0, 0};
				gbl_panel_3.rowHeights = new int[]{0, 0, 0};
				gbl_panel_3.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gbl_panel_3.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
				panel_3.setLayout(gbl_panel_3);
										
										JLabel lblNewLabel_2 = new JLabel("Поиск по подстроке в наименовании избирательного объединения:");									
										lblNewLabel_2.setFont(lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
										GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
										gbc_lblNewLabel_2.fill = GridBagConstraints.HORIZONTAL;
										gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 0);
										gbc_lblNewLabel_2.gridx = 0;
										gbc_lblNewLabel_2.gridy = 0;
										panel_3.add(lblNewLabel_2, gbc_lblNewLabel_2);
										
												textFieldSearch = new JTextField();
												GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
												gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
												gbc_textFieldSearch.gridx = 0;
												gbc_textFieldSearch.gridy = 1;
												panel_3.add(textFieldSearch, gbc_textFieldSearch);
												textFieldSearch.setColumns(10);
														// Every document change, deletions included,
														// re-applies the filter at once.
														textFieldSearch.getDocument().addDocumentListener(new DocumentListener() 
														{
															// дожидаемся смены состояния текстбокса (событие DocumentListener)
															@Override
															public void insertUpdate(DocumentEvent evt) {searchFieldChangedUpdate(evt);}
															@Override
															public void removeUpdate(DocumentEvent evt) {searchFieldChangedUpdate(evt);}
															@Override
															public void changedUpdate(DocumentEvent evt) {searchFieldChangedUpdate(evt);}
														});
		Object[][] RowsData = new Object[][]{};
				// Cells are never editable, so a double-click does not open a cell editor and
				// reaches the mouse listener.
				tm=new DefaultTableModel(RowsData ,ColTitles)	// собственно, сама таблица
				    {
					private static final long serialVersionUID = 1L;
						public boolean isCellEditable(int row, int column) // запрет на редактирование
				        {
				             return false;
				        }
				     }; 
		// цикл по всем избирательным объединениям
		int nCount=0;
		PreparedStatement statement;
		ResultSet rs;
		try
		{
		    // Without bViewOnlyUrovProved no WHERE clause is added and every association is
		    // listed.
		    String sSQL = "Select IDIZBOBJ,NAMEIZBIROBJ, NUMREGOO From IZBIROBJ ";
		    boolean bSubjParam = false; // нужен ли параметр с кодом субъекта
		    
		    // сортировка по уровню действия (URDEIST), затем по наименованию
		    if (bViewOnlyUrovProved)
		    {
			    // Trust level "1" keeps only URDEIST '1'. Level "2" keeps URDEIST '1' plus URDEIST
			    // '3' rows of the same subject. Any other value keeps URDEIST '1' plus '2' and '3'
			    // rows of the same subject. Each branch also requires VIDOO='1' and a non-null
			    // NUMREGUP.
			    if ("1".equals(sUrProved))
			    	sSQL += " Where URDEIST='1' and VIDOO='1' and NUMREGUP is not NULL"; // 1-й уровень доверия
			    else if ("2".equals(sUrProved))
			    {
			    	sSQL += " Where VIDOO='1' and NUMREGUP is not NULL and (URDEIST='1' or (SUBJCOD=? and  URDEIST='3'))"; // 2-й и 1-й
			    	// The subject code is the only placeholder, so it is always bound at index 1.
			    	bSubjParam = true;
			    }
			    else 
			    {
			    	sSQL += " Where VIDOO='1' and NUMREGUP is not NULL and (URDEIST='1' or (URDEIST in ('2','3') and SUBJCOD=?))"; // все
			    	bSubjParam = true;
			    }
		    }
		    // ORDER BY is appended after any WHERE clause, so this must stay the last step of
		    // building the text.
		    sSQL += " Order By URDEIST, NAMEIZBIROBJ";
			
			statement = DBconnect_p.prepareStatement(sSQL);
			if (bSubjParam)
				statement.setString(1, sSubjCodeVbr);
			rs = statement.executeQuery();
			while (rs.next())
			{
				nCount++;
				// The fourth value is the lowercase name that the search filter matches against;
				// rs.getString(2) is read a second time for it.
				tm.addRow(new Object[]{
										new String(rs.getString(1)), 
										new String(rs.getString(2)), 
										new String(rs.getString(3)),
										new String(rs.getString(2).toLowerCase())
									  });
			}	
			// Shows the number of loaded rows. Add and delete later recompute it from the model,
			// not from the filtered view.
			setTitle(sTitle + " (всего: "+nCount+")");	
			rs.close();
			statement.close();
		}
		catch (SQLException e1) {e1.printStackTrace();}			
				
		// The sorter is installed after setModel. With auto row sorting on, setModel creates its
		// own sorter, which would otherwise replace this one and detach the search filter.
		sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setModel(tm);
		table.setRowSorter(sorter);
		
		panel_EditBtn = new JPanel();
		GridBagConstraints gbc_panel_EditBtn = new GridBagConstraints();
		gbc_panel_EditBtn.insets = new Insets(0, 0, 5, 0);
		gbc_panel_EditBtn.fill = GridBagConstraints.BOTH;
		gbc_panel_EditBtn.gridx = 0;
		gbc_panel_EditBtn.gridy = 2;
		contentPane.add(panel_EditBtn, gbc_panel_EditBtn);
		GridBagLayout gbl_panel_EditBtn = new GridBagLayout();
		gbl_panel_EditBtn.columnWidths = new int[] {0, 0, 0, 0, 0};
		gbl_panel_EditBtn.rowHeights = new int[]{0, 0};
		gbl_panel_EditBtn.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_EditBtn.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_EditBtn.setLayout(gbl_panel_EditBtn);
		
		JButton btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				int[] selected=null;
				int i=0;
				selected = table.getSelectedRows();
				// i starts at the last selected view index; -1 means nothing is selected.
				i = selected.length-1;
				if (i>=0)
				{
					try 
					{
						// The modal dialog confirms the deletion and lets the user pick extra
						// distribution databases; control returns here only after it closes.
						DlgDelIzo dialog = new DlgDelIzo(DBconn, selected.length);
						dialog.setModal(true); 
						dialog.setLocationRelativeTo(null);
						dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);	
						dialog.setVisible(true);
						if (dialog.bOk)
						{
							// соединение с type дистрибутива, где идет удаление
							Connection DBconnCandWin = null;
							// An extra connection is opened only when its checkbox is ticked and
							// its path differs from the current database, compared ignoring case,
							// so the current database is not deleted from twice.
							if (dialog.addPanelTypeDistr.chckbxCandWin.isSelected() && !dialog.addPanelTypeDistr.sPathDBCurrent.equalsIgnoreCase(dialog.addPanelTypeDistr.sPathDBCandWin))
								DBconnCandWin = fsys.GetH2Connection("sa", "", dialog.addPanelTypeDistr.sPathDBCandWin + File.separator + sNameBD);
							Connection DBconnCandLinux = null;
							if (dialog.addPanelTypeDistr.chckbxCandLinux.isSelected() && !dialog.addPanelTypeDistr.sPathDBCurrent.equalsIgnoreCase(dialog.addPanelTypeDistr.sPathDBCandlinux))
								DBconnCandLinux = fsys.GetH2Connection("sa", "", dialog.addPanelTypeDistr.sPathDBCandlinux + File.separator + sNameBD);
							Connection DBconnIzoWin = null;
							if (dialog.addPanelTypeDistr.chckbxIzoWin.isSelected() && !dialog.addPanelTypeDistr.sPathDBCurrent.equalsIgnoreCase(dialog.addPanelTypeDistr.sPathDBIzoWin))
								DBconnIzoWin = fsys.GetH2Connection("sa", "", dialog.addPanelTypeDistr.sPathDBIzoWin + File.separator + sNameBD);
							Connection DBconnIzoLinux = null;
							if (dialog.addPanelTypeDistr.chckbxIzoLinux.isSelected() && !dialog.addPanelTypeDistr.sPathDBCurrent.equalsIgnoreCase(dialog.addPanelTypeDistr.sPathDBIzoLinux))
								DBconnIzoLinux = fsys.GetH2Connection("sa", "", dialog.addPanelTypeDistr.sPathDBIzoLinux + File.separator + sNameBD);
							
							boolean bDelOk = true; // false - строка не удалена хотя бы в одной БД
							// Walks the selection from last to first. getSelectedRows is
							// ascending, so removing a row never shifts the view indices still to
							// be processed. For selection {2,5}, row 5 goes first and row 2 is
							// still at index 2.
							for (;i >= 0; i--) 
							{
								// Column 0 of the view row holds the hidden id.
								String sID = table.getValueAt(selected[i], 0).toString();
								// The main database decides. If its delete fails, the row stays in
								// the table and the extra databases are not touched for it.
								if (!DelRowIzo(DBconn, sID))
								{
									bDelOk = false;
									continue; // строка осталась в БД - в таблице не удаляем
								}
								int modelIndex = table.convertRowIndexToModel(selected[i]); // индекс строки в модели (таблица может быть отсортирована)
								tm.removeRow(modelIndex);
								
								// удаление из баз выбранных дистрибутивов
								if (DBconnCandWin !=null) bDelOk &= DelRowIzo(DBconnCandWin, sID);
								if (DBconnCandLinux !=null) bDelOk &= DelRowIzo(DBconnCandLinux, sID);
								if (DBconnIzoWin !=null) bDelOk &= DelRowIzo(DBconnIzoWin, sID);
								if (DBconnIzoLinux !=null) bDelOk &= DelRowIzo(DBconnIzoLinux, sID);
							}					
							// Extra connections are closed only after every selected row is
							// processed; an exception before this point skips them and lands in
							// the outer catch.
							if (DBconnCandWin !=null) DBconnCandWin.close();
							if (DBconnCandLinux !=null) DBconnCandLinux.close();
							if (DBconnIzoWin !=null) DBconnIzoWin.close();
							if (DBconnIzoLinux !=null) DBconnIzoLinux.close();							
							setTitle(sTitle+" (всего: "+tm.getRowCount()+")");
							
							Object[] options = { "OK" };
							String sTemp = "Строка удалена";
							if (selected.length>1) 
								sTemp = "Строки удалены";
							// A failure anywhere overrides the success text. The plural text
							// depends on the selection size, not on how many rows were actually
							// deleted.
							if (!bDelOk)
								sTemp = "Ошибка удаления строки из БД";
							JOptionPane.showOptionDialog(null,	sTemp, "Сообщение",  
									JOptionPane.OK_OPTION , JOptionPane.QUESTION_MESSAGE, null, options,	options[0]);												
																
						}
					}				
					catch (Exception e){e.printStackTrace();}
				}
				else
				{
					Object[] options = { "OK" };
					JOptionPane.showOptionDialog(null,	"Выберите строку для удаления", "Внимание", JOptionPane.OK_OPTION , JOptionPane.QUESTION_MESSAGE, null, options,	options[0]);
				}
			}
		});
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.insets = new Insets(0, 0, 0, 5);
		gbc_btnDel.gridx = 1;
		gbc_btnDel.gridy = 0;
		panel_EditBtn.add(btnDel, gbc_btnDel);
		
		JButton btnAdd = new JButton("Добавить");
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(0, 0, 0, 5);
		gbc_btnAdd.gridx = 2;
		gbc_btnAdd.gridy = 0;
		panel_EditBtn.add(btnAdd, gbc_btnAdd);
		btnAdd.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				try 
				{
					// ADD mode gets no id. On success the dialog exposes the new id, name and
					// registration number, which are appended as a model row together with the
					// lowercase search copy.
					DlgEditIzo dialog = new DlgEditIzo(DBconn, "ADD", null);
					dialog.setModal(true); 
					dialog.setLocationRelativeTo(null);
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);	
					dialog.setVisible(true);
					if (dialog.bOk)
					{
						tm.addRow(new Object[]{dialog.sIdIzo, dialog.sNamIzo, dialog.sNumRegOO, dialog.sNamIzo.toLowerCase()});
						setTitle(sTitle+" (всего: "+tm.getRowCount()+")");
					}
				}
				catch (Exception e) {e.printStackTrace();}	
			}
		});

		JButton btnEdit = new JButton("Редактировать");
		btnEdit.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent arg0) 
			{
				sNamIZO = null;
				int nRow = table.getSelectedRow();
				// getSelectedRow returns -1 with no selection and isRowSelected(-1) is false, so
				// sNamIZO stays null and the warning is shown.
				if (table.isRowSelected(table.getSelectedRow()))
					sNamIZO = table.getValueAt(nRow, 1).toString(); // Имя	выбираемого объединения	
				if (sNamIZO == null) 
				{
					JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					try 
					{
						// EDIT mode receives the id from hidden column 0 of the selected view row.
						DlgEditIzo dialog = new DlgEditIzo(DBconn, "EDIT", table.getValueAt(nRow, 0).toString());					
						dialog.setModal(true); 
						dialog.setLocationRelativeTo(null);
						dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);	
						dialog.setVisible(true);
						if (dialog.bOk)
						{
							// nRow is a view index; the model must be updated at the converted
							// index because the table may be sorted or filtered. All three
							// columns, the search copy included, change together.
							int modelIndex = table.convertRowIndexToModel(nRow);
							tm.setValueAt(dialog.sNamIzo, modelIndex, 1);
							tm.setValueAt(dialog.sNumRegOO, modelIndex, 2);
							tm.setValueAt(dialog.sNamIzo.toLowerCase(), modelIndex, 3);
						}
					}
					catch (Exception e) {e.printStackTrace();}	
				}
			}
		});
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.gridx = 3;
		gbc_btnEdit.gridy = 0;
		panel_EditBtn.add(btnEdit, gbc_btnEdit);
		
		// дополнительный текст (до)
		panel_Text1 = new JPanel();		
		GridBagConstraints gbc_panel_Text1 = new GridBagConstraints();
		gbc_panel_Text1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Text1.fill = GridBagConstraints.BOTH;
		gbc_panel_Text1.gridx = 0;
		gbc_panel_Text1.gridy = 3;
		contentPane.add(panel_Text1, gbc_panel_Text1);
		GridBagLayout gbl_panel_Text1 = new GridBagLayout();
		gbl_panel_Text1.columnWidths = new int[]{0, 0};
		gbl_panel_Text1.rowHeights = new int[]{0, 0};
		gbl_panel_Text1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_Text1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_Text1.setLayout(gbl_panel_Text1);

		JLabel lblNewLabel = new JLabel("<html>Общественное объединение, принадлежность к которому указывает кандидат, должно быть зарегистрировано не позднее чем за один год до дня голосования в установленном законом порядке;<br>\r\n" + 
										"кандидату необходимо представить документ, подтверждающий указанные сведения, который подписан уполномоченным лицом политической партии, общественного объединения либо уполномоченным лицом соответствующего регионального отделения политической партии.</html>\r\n");		
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel_Text1.add(lblNewLabel, gbc_lblNewLabel);
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		panel_TextGD = new JPanel();
		panel_TextGD.setFont(panel_TextGD.getFont().deriveFont(panel_TextGD.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_panel_TextGD = new GridBagConstraints();
		gbc_panel_TextGD.insets = new Insets(0, 0, 5, 0);
		gbc_panel_TextGD.fill = GridBagConstraints.BOTH;
		gbc_panel_TextGD.gridx = 0;
		gbc_panel_TextGD.gridy = 4;
		contentPane.add(panel_TextGD, gbc_panel_TextGD);
		GridBagLayout gbl_panel_TextGD = new GridBagLayout();
		gbl_panel_TextGD.columnWidths = new int[]{0, 0, 0};
		gbl_panel_TextGD.rowHeights = new int[]{0, 0, 0};
		gbl_panel_TextGD.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_TextGD.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_TextGD.setLayout(gbl_panel_TextGD);

        // вертикальный отступ перед текстом
		Component verticalStrut = Box.createVerticalStrut(20);			
		// The strut is held to 7 pixels high even though it was created with 20.
		verticalStrut.setMinimumSize(new Dimension(0, 7));
		verticalStrut.setPreferredSize(new Dimension(0, 7));
			
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 0;
		panel_TextGD.add(verticalStrut, gbc_verticalStrut);

		JLabel lblNewLabel_1 = new JLabel("<html>При указании своей принадлежности к политической партии (за исключением принадлежности к политической партии, выдвинувшей список кандидатов,"
				                                  + " кандидатов по мажоритарным избирательным округам), иному общественному объединению кандидат согласует с соответствующим органом политической партии, иного общественного объединения и соответствующей избирательной комиссией"
				                                  + " состоящее не более чем из семи слов наименование этой политической партии, этого общественного объединения, которое используется в избирательных документах на выборах депутатов Государственной Думы Федерального Собрания Российской Федерации."
				                                  + "</html>");		
		lblNewLabel_1.setFont(lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.gridwidth = 2;
		gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 1;
		panel_TextGD.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		// кнопки выбора и выхода
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 5;
		contentPane.add(panel_1, gbc_panel_1);
		
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[] {40, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		BtnOk = new JButton("Выбрать");
		BtnOk.setMaximumSize(new Dimension(100, 30));
		BtnOk.setMinimumSize(new Dimension(100, 30));
		BtnOk.setPreferredSize(new Dimension(100, 35));
		BtnOk.setFont(BtnOk.getFont().deriveFont(BtnOk.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));		
		GridBagConstraints gbc_BtnOk = new GridBagConstraints();
		gbc_BtnOk.insets = new Insets(0, 0, 0, 5);
		gbc_BtnOk.gridx = 13;
		gbc_BtnOk.gridy = 0;
		panel_1.add(BtnOk, gbc_BtnOk);
		BtnOk.addActionListener(new ActionListener() 
						{
							public void actionPerformed(ActionEvent evt) 
							{
								sNamIZO = null;
								int nRow = table.getSelectedRow();
								// Same selection check as the edit button. On success the result
								// is published through bOk and sNamIZO before dispose, so
								// windowClosed listeners see it.
								if (table.isRowSelected(table.getSelectedRow()))
									sNamIZO = table.getValueAt(nRow, 1).toString(); // Имя	выбираемого объединения	
								if (sNamIZO == null) 
								{
									JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
								}
								else
								{
									bOk = true;
									dispose();
								}
							}
						});
		
		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(100, 35));
		btnExit.setMinimumSize(new Dimension(100, 30));
		btnExit.setMaximumSize(new Dimension(100, 30));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 14;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
		btnExit.addActionListener(new ActionListener() 
						{
							public void actionPerformed(ActionEvent evt) 
							{
								dispose();
							}
						});	

		// Pick mode drops the whole edit button panel. Administrator mode keeps it and hides
		// Выбрать, so Enter and double-click have nothing to trigger.
		if (bEdit) // администратор
		{
			BtnOk.setVisible(false);
		}
		else
		{
			// JFrame.remove forwards to the content pane, so the panel's grid row collapses.
			remove(panel_EditBtn);			
		}
		
		
		// Each explanatory text panel is removed unless its flag asks for it.
		if (!bText1)
		{
			remove(panel_Text1);			
		}
		if (!bTextGD)
		{
			remove(panel_TextGD);		
		}	
		
		// собственно, сама таблица -- там, где выбираем избирательное объединение
		table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 40));
		table.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));
		// Column 1 takes most of the scroll pane width, and the remainder goes to the registration
		// number.
		table.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(scrollPane.getPreferredSize().width-100); // первая скрытая		
				
		// Width zero hides the id while it stays in the model, so the handlers can still read it
		// from column 0.
		table.getColumnModel().getColumn(0).setMaxWidth(0);	// здесь будет ID - скрываем
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0); 
		
		// The search copy stays in the model, so the filter can match on index 3 even though the
		// column is invisible.
		table.getColumnModel().getColumn(3).setMaxWidth(0);	// здесь наименование в нижнем регистре для поиска - скрываем
		table.getColumnModel().getColumn(3).setMinWidth(0);
		table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
		table.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0); 
	}
	
	/**
	 * Запуск: каталог БД, IDunion, bText1, bTextGD, bViewOnlyUrovProved, bEdit (true/false)
	 * Выбранное наименование выводится в стандартный вывод
	 */
	public static void main(String[] args) 
	{
		// Builds the frame on the event dispatch thread. args[0] is the directory joined with
		// KDLg, args[1] the union id, and args[2..5] booleans parsed with Boolean.parseBoolean, so
		// anything other than "true" in any case counts as false. Fewer than six arguments throw
		// inside run and are printed.
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					Connection DBconnMain = fsys.GetH2Connection("sa", "", args[0] + File.separator + "KDLg");
					// A null connection ends startup without showing a window.
					if (DBconnMain == null)
						return;
					frGetIZO frame = new frGetIZO(DBconnMain, args[1], Boolean.parseBoolean(args[2]), Boolean.parseBoolean(args[3]), Boolean.parseBoolean(args[4]), Boolean.parseBoolean(args[5]));
					frame.addWindowListener(new WindowAdapter() 
					{
						// Runs after dispose from either button or from Escape, and prints the
						// chosen name only when a row was picked.
						public void windowClosed(WindowEvent evt) 
						{
							if (frame.bOk)
								System.out.println(frame.sNamIZO);
						}
					});
					frame.setVisible(true);
				} 
				catch (Exception e) {e.printStackTrace();}
			}
		});
	}
	
	/**
	 * Deletes the association with the given id on the given connection and commits there, so each
	 * database in the delete loop is committed separately. Returns false only on SQLException. The
	 * update count is not checked, so an id already absent still yields true.
	 */
	private boolean DelRowIzo(Connection DBdel, String sID)
	{
		try
		{			
			PreparedStatement SQLdel = DBdel.prepareStatement("Delete From IZBIROBJ where IDIZBOBJ = ?");
			SQLdel.setString(1, sID);						
			SQLdel.executeUpdate();
			SQLdel.close();
			DBdel.commit();	
		}
		catch (SQLException e1) {e1.printStackTrace(); return false;}			
		return true;
	}
}
