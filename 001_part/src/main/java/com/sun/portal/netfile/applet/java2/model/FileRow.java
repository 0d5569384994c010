package com.sun.portal.netfile.applet.java2.model;

/**
 * A file of a folder: one row of the file table.
 */
public class FileRow {

    private String name;
    private String date;
    private Long size;

    public FileRow(String name, String date, Long size) {
        this.name = name;
        this.date = date;
        this.size = size;
    }

    // The row's cells in the table's column order: name, size, date
    public Object[] getCells() {
        return new Object[] { name, size, date };
    }
}
