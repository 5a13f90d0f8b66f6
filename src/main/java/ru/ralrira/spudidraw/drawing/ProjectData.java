/*
 * Root object that Gson reads and writes for a saved project: a list of BitmapList, a list of
 * LayerFile, a version string and a column count.
 */
package ru.ralrira.spudidraw.drawing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectData {
    @SerializedName("drawingInfo")
    private List<BitmapList> drawingInfo;

    @SerializedName("layersFileNames")
    private List<LayerFile> layerFileNames;

    @SerializedName("version")
    private String version;

    @SerializedName("columnsCount")
    private int columnsCount;

    public ProjectData(List<BitmapList> drawingInfo, List<LayerFile> layerFileNames,
                       String version, int columnsCount) {
        this.drawingInfo = drawingInfo;
        this.layerFileNames = layerFileNames;
        this.version = version;
        this.columnsCount = columnsCount;
    }

    public List<BitmapList> getDrawingInfo() {
        return drawingInfo;
    }

    public List<LayerFile> getLayerFileNames() {
        return layerFileNames;
    }

    public int getColumnsCount() {
        return columnsCount;
    }
}
