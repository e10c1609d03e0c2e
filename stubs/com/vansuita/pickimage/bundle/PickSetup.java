// Stand-in for the library com.vansuita.pickimage: the texts and the maximum image size of the picker.
package com.vansuita.pickimage.bundle;

import java.io.Serializable;

public class PickSetup implements Serializable {
    public String title = "", cameraText = "Camera", galleryText = "Gallery", cancelText = "Cancel";
    /** Maximum size of the image handed back; 0 = no limit. */
    public int width, height;

    public PickSetup setTitle(String title) { this.title = title; return this; }

    public PickSetup setCameraButtonText(String text) { cameraText = text; return this; }

    public PickSetup setGalleryButtonText(String text) { galleryText = text; return this; }

    public PickSetup setCancelText(String text) { cancelText = text; return this; }

    public PickSetup setWidth(int width) { this.width = width; return this; }

    public PickSetup setHeight(int height) { this.height = height; return this; }
}
