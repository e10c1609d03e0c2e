// Stand-in for the library com.vansuita.pickimage: the outcome of a pick, the image or its error.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {
    private final Bitmap bitmap;
    private final Exception error;

    public PickResult(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }

    public Bitmap getBitmap() { return bitmap; }

    public Exception getError() { return error; }
}
