/*
 * Lays out a container's components row by row into a fixed grid of rows × columns, where each
 * cell takes its column's width and its row's height. A private measure step finds those widths
 * and heights from the components' preferred sizes. Both the size queries and layoutContainer use
 * it, so sizing and placement always agree. Components past rows × columns are neither measured
 * nor placed.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid of rows and columns, filled row by row: each column is as wide as its widest cell and
 * each row as tall as its tallest.
 */
public class CustomGridLayout implements LayoutManager {

    private int rows;
    private int columns;
    private int hgap;
    private int vgap;
    /**
     * This margin is added inside the container's own insets, on every side.
     */
    private Insets insets;

    public CustomGridLayout(int rows, int columns, int hgap, int vgap, Insets insets) {
        this.rows = rows;
        this.columns = columns;
        this.hgap = hgap;
        this.vgap = vgap;
        this.insets = insets;
    }

    /**
     * Components are read by index from the container at each call, so nothing is stored here.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    // Fills in the widths of the columns and the heights of the rows, and gives the whole size
    private Dimension measure(Container parent, int[] widths, int[] heights) {
        // Component i goes to column i % columns and row i / columns. With 3 columns, component 4
        // lands in row 1, column 1.
        for (int i = 0; i < parent.getComponentCount() && i < rows * columns; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            widths[i % columns] = Math.max(widths[i % columns], d.width);
            heights[i / columns] = Math.max(heights[i / columns], d.height);
        }
        Insets border = parent.getInsets();
        // Gaps are counted only between cells: columns - 1 horizontally and rows - 1 vertically.
        Dimension size = new Dimension(border.left + border.right + insets.left + insets.right + hgap * (columns - 1),
                border.top + border.bottom + insets.top + insets.bottom + vgap * (rows - 1));
        for (int i = 0; i < columns; i++) {
            size.width += widths[i];
        }
        for (int i = 0; i < rows; i++) {
            size.height += heights[i];
        }
        return size;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return measure(parent, new int[columns], new int[rows]);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is the preferred size, so the grid never asks to shrink below it.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        int[] widths = new int[columns];
        int[] heights = new int[rows];
        // Only the filled arrays are used here; the total size is ignored. Each component is
        // stretched to its full cell rather than kept at its preferred size.
        measure(parent, widths, heights);
        int y = parent.getInsets().top + insets.top;
        for (int row = 0; row < rows; row++) {
            int x = parent.getInsets().left + insets.left;
            for (int column = 0; column < columns && row * columns + column < parent.getComponentCount(); column++) {
                parent.getComponent(row * columns + column).setBounds(x, y, widths[column], heights[row]);
                x += widths[column] + hgap;
            }
            y += heights[row] + vgap;
        }
    }
}
