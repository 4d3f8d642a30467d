// Stand-in for the picture picker library (devin.com.picturepicker), which no registry serves.
// It keeps the pictures picked so far; each pick adds to them (up to the options' count) and
// returns all of them to the caller's request code, as an ArrayList<PictureItem> under
// "extra_result_pick_pictures". PicturePickActivity does the picking.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;

import java.util.ArrayList;
import java.util.List;

public final class PicturePicker {
    static final String EXTRA_RESULT_PICK_PICTURES = "extra_result_pick_pictures";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_SELECT_GIF = "select_gif";
    private static final PicturePicker INSTANCE = new PicturePicker();

    final List<PictureItem> picked = new ArrayList<>();

    private PicturePicker() {
    }

    public static PicturePicker getInstance() {
        return INSTANCE;
    }

    public void startPickPicture(Activity activity, int requestCode, PickOptions options) {
        Intent intent = new Intent(activity, PicturePickActivity.class)
                .putExtra(EXTRA_LIMIT, options.multiMode ? options.pickMaxCount : 1)
                .putExtra(EXTRA_SELECT_GIF, options.selectGif);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Forgets the picture at this position of the returned list. */
    public void cleanSingleData(int position) {
        if (position >= 0 && position < picked.size()) {
            picked.remove(position);
        }
    }

    public void cleanAllData() {
        picked.clear();
    }
}
