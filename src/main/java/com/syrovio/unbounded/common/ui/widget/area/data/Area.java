/*
 * Holds one row of the area table (code, level, parent code, name and a leaf flag), Serializable
 * with a fixed serialVersionUID.
 */
package com.syrovio.unbounded.common.ui.widget.area.data;

import java.io.Serializable;

public class Area implements Serializable {
    private static final long serialVersionUID = -5449806955875108221L;
    public int code;
    public int level;
    public int superCode;
    public boolean isLeaf;
    public String name;

    public Area() {
    }

    /**
     * Leaves isLeaf false; AreaDBHelper builds every row it reads with this form.
     */
    public Area(int area_code, int area_level, int father_code, String area_name) {
        this.code = area_code;
        this.level = area_level;
        this.superCode = father_code;
        this.name = area_name;

    }

    public Area(int area_code, int area_level, int father_code, boolean leafArea, String area_name) {
        this.code = area_code;
        this.level = area_level;
        this.superCode = father_code;
        this.isLeaf = leafArea;
        this.name = area_name;
    }

}
