// Stand-in for the library com.vansuita.pickimage: a dialog that takes a photo with the camera app or
// picks one from the gallery, scales it to the set maximum size and hands it back as a PickResult.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.IOException;
import java.io.InputStream;

public class PickImageDialog extends DialogFragment {
    private static final int CAMERA = 1, GALLERY = 2;
    private IPickResult listener;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog d = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable("setup", setup);
        d.setArguments(args);
        return d;
    }

    public PickImageDialog setOnPickResult(IPickResult listener) {
        this.listener = listener;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PickImageDialog");
        return this;
    }

    private PickSetup setup() { return (PickSetup) getArguments().getSerializable("setup"); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PickSetup s = setup();
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);
        box.addView(button(s.cameraText, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA));
        box.addView(button(s.galleryText, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY));
        return new AlertDialog.Builder(requireContext()).setTitle(s.title).setView(box)
                .setNegativeButton(s.cancelText, null).create();
    }

    private Button button(String text, Intent intent, int request) {
        Button b = new Button(requireContext());
        b.setText(text);
        b.setOnClickListener(v -> {
            try {
                startActivityForResult(intent, request);
            } catch (Exception e) {
                deliver(new PickResult(null, e));
            }
        });
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return; // the user backed out: the dialog stays for another choice
        try {
            Bitmap bitmap = null;
            // Without EXTRA_OUTPUT on the capture intent, Android's camera app returns only a
            // small thumbnail in the "data" extra. Camera picks here are therefore
            // thumbnail-sized, unlike the library, which has the camera save the full photo to a
            // file through its own provider.
            if (requestCode == CAMERA && data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == GALLERY && data != null && data.getData() != null) {
                try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) throw new IOException("No image was returned");
            deliver(new PickResult(scale(bitmap), null));
        } catch (Exception e) {
            deliver(new PickResult(null, e));
        }
    }

    private Bitmap scale(Bitmap b) {
        PickSetup s = setup();
        float f = 1f;
        if (s.width > 0) f = Math.min(f, (float) s.width / b.getWidth());
        if (s.height > 0) f = Math.min(f, (float) s.height / b.getHeight());
        if (f >= 1f) return b;
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * f)), Math.max(1, Math.round(b.getHeight() * f)), true);
    }

    private void deliver(PickResult result) {
        if (listener != null) listener.onPickResult(result);
        dismissAllowingStateLoss();
    }
}
