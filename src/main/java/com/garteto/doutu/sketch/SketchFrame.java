/*
 * Pairs the file path of a saved frame image with the list of brush strokes that produced it.
 */
package com.garteto.doutu.sketch;

import com.garteto.doutu.sketch.workbox.BrushPath;

import java.util.ArrayList;

public class SketchFrame {
    private String path = null;
    private ArrayList<BrushPath> paths;

    public SketchFrame(String path, ArrayList<BrushPath> paths) {
        this.path = path;
        this.paths = paths;
    }

    public ArrayList<BrushPath> getPaths() {
        return paths;
    }

    public String getPath() {
        return path;
    }
}
