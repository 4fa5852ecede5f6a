package zaldara;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Отрисовка ячейки таблицы с переносом текста по словам
 * ----------------------------------
 * Входные параметры:
 *  - sAlign - выравнивание: "LEFT" - по левому краю, "center" - по центру
 * Высота строки таблицы увеличивается, чтобы текст был виден целиком
 */
public class setCellAlignWordWrap
    extends JTextPane
    implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;
    private SimpleAttributeSet attrAlign = new SimpleAttributeSet();

    public setCellAlignWordWrap(String sAlign)
    {
        StyleConstants.setAlignment(attrAlign, "center".equalsIgnoreCase(sAlign) ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_LEFT);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int nRow, int nColumn)
    {
        setFont(table.getFont());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setText(value == null ? "" : value.toString());
        getStyledDocument().setParagraphAttributes(0, getDocument().getLength(), attrAlign, false);

        // высота строки по перенесённому тексту при ширине столбца
        setSize(table.getColumnModel().getColumn(nColumn).getWidth(), Short.MAX_VALUE);
        int nHeight = getPreferredSize().height;
        if (table.getRowHeight(nRow) < nHeight)
            table.setRowHeight(nRow, nHeight);
        return this;
    }
}
