package ru.ralrira.spudidraw.drawing;

import com.google.gson.annotations.SerializedName;

/**
 * File names of one panel's layer images, stored through Gson beside ProjectData. A null name
 * marks a layer without an image.
 */
public class LayerFile {
    @SerializedName("backgroundFileName")
    private String backgroundFileName;

    @SerializedName("frontFileName")
    private String frontFileName;

    public LayerFile(String backgroundFileName, String frontFileName) {
        this.backgroundFileName = backgroundFileName;
        this.frontFileName = frontFileName;
    }

    public String getBackgroundFileName() {
        return backgroundFileName;
    }

    public String getFrontFileName() {
        return frontFileName;
    }
}
