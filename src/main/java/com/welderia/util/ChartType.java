/*
 * Maps a chart name to a ChartType, ignoring case. A null, empty or unrecognised name falls back
 * to BAR.
 */
package com.welderia.util;

public enum ChartType {
    BAR, BAR3D, LINE, LINE3D, PIE, PIE3D;

    public static ChartType fromName(String name) {
        if (Utils.isNullOrEmpty(name)) {
            return BAR;
        }

        name = name.toLowerCase();
        // The comparison ignores case, so "Pie3D" returns PIE3D and "LINE" returns LINE.
        if (name.equalsIgnoreCase("bar")) {
            return BAR;
        } else if (name.equalsIgnoreCase("bar3d")) {
            return BAR3D;
        } else if (name.equalsIgnoreCase("line")) {
            return LINE;
        } else if (name.equalsIgnoreCase("line3d")) {
            return LINE3D;
        } else if (name.equalsIgnoreCase("pie")) {
            return PIE;
        } else if (name.equalsIgnoreCase("pie3d")) {
            return PIE3D;
        } else {
            return BAR;
        }
    }
}
