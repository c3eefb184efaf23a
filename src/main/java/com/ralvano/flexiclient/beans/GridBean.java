package com.ralvano.flexiclient.beans;

import java.util.ArrayList;

/**
 * A grid of rows x columns; each block holds the beans of one cell. alignment is the column ratio,
 * e.g. "1,2,3".
 */
public class GridBean extends BaseItemBean {
    private int column;
    private int row;
    private String kind;
    private String alignment;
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

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public ArrayList<ArrayList<BaseItemBean>> getBlocks() {
        return blocks;
    }

    public void setBlocks(ArrayList<ArrayList<BaseItemBean>> blocks) {
        this.blocks = blocks;
    }
}
