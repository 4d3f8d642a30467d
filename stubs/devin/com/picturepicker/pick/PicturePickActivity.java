// Stand-in for the picture picker library (devin.com.picturepicker), which no registry serves: the
// picking screen. It has no view of its own: it opens the system picker (several pictures at once
// when more than one may still be added), copies each picked picture to a file in the app's cache,
// adds them to PicturePicker's kept pictures and returns the whole list.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import devin.com.picturepicker.javabean.PictureItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PicturePickActivity extends Activity {
    private static final int REQUEST_SYSTEM_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the system picker's result still arrives through onActivityResult, so
        // starting a second picker here would open it twice.
        if (savedInstanceState != null) {
            return;
        }
        int room = limit() - PicturePicker.getInstance().picked.size();
        if (room <= 0) {
            returnPicked();
            return;
        }
        // EXTRA_ALLOW_MULTIPLE is only a hint, so a picker may return several items in ClipData or
        // one in getData. Both are read below, and the limit is checked again for each item.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, room > 1);
        startActivityForResult(intent, REQUEST_SYSTEM_PICK);
    }

    private int limit() {
        return getIntent().getIntExtra(PicturePicker.EXTRA_LIMIT, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<PictureItem> picked = PicturePicker.getInstance().picked;
        boolean selectGif = getIntent().getBooleanExtra(PicturePicker.EXTRA_SELECT_GIF, false);
        for (Uri uri : uris) {
            if (picked.size() >= limit()) {
                break;
            }
            String type = getContentResolver().getType(uri);
            if (!selectGif && "image/gif".equals(type)) {
                continue;
            }
            try {
                picked.add(new PictureItem(copyToCache(uri, type)));
            } catch (IOException e) {
                Log.e("PicturePicker", "cannot copy " + uri, e);
            }
        }
        returnPicked();
    }

    private String copyToCache(Uri uri, String type) throws IOException {
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        // Each picture is copied to a new temp file in the cache directory, so the returned paths
        // are plain files. The extension falls back to jpg when the type is unknown.
        File file = File.createTempFile("pick_", "." + (extension != null ? extension : "jpg"), getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content");
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    private void returnPicked() {
        ArrayList<PictureItem> result = new ArrayList<>(PicturePicker.getInstance().picked);
        setResult(RESULT_OK, new Intent().putExtra(PicturePicker.EXTRA_RESULT_PICK_PICTURES, result));
        finish();
    }
}
