/*
 * Describes a grid layout with plain fields and no checks: row and column start at 0, columnRatio
 * stays an unparsed string, and blocks is kept by reference.
 */
package com.ralvano.flexiclient.beans;

import java.util.ArrayList;

/**
 * A grid of rows x columns; each block holds the beans of one cell. columnRatio is e.g. "1,2,3".
 */
public class GridBean extends BaseItemBean {
    private int column;
    private int row;
    private String kind;
    private String columnRatio;
    /**
     * Outer list has one entry per cell, e.g. six for 2 rows by 3 columns, and each inner list
     * holds that cell's beans; its size is not checked against row times column.
     */
    private ArrayList<ArrayList<BaseItemBean>> blocks;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getColumnRatio() {
        return columnRatio;
    }

    public void setColumnRatio(String columnRatio) {
        this.columnRatio = columnRatio;
    }

    public ArrayList<ArrayList<BaseItemBean>> getBlocks() {
        return blocks;
    }

    public void setBlocks(ArrayList<ArrayList<BaseItemBean>> blocks) {
        this.blocks = blocks;
    }
}
