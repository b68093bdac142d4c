// Stand-in for PhotoPicker's picker screen (me.iwf.photopicker.PhotoPickerActivity): asks the
// system picker for images (several when MAX_COUNT > 1), copies up to MAX_COUNT of them into the
// cache and returns their file paths in KEY_SELECTED_PHOTOS; backing out returns RESULT_CANCELED.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private static final int PICK = 1;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only MAX_COUNT (default 9, at least 1) is read here; the camera, GIF and preview extras
        // are ignored, while PhotoPicker's own gallery screen honours them.
        maxCount = Math.max(1, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9));
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= maxCount) {
                break;
            }
            String path = toFile(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    /**
     * Picked images are copied into the cache, so the returned paths name copies rather than the
     * gallery files the library returns.
     */
    private String toFile(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "photopicker");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
