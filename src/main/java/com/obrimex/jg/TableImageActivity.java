/*
 * Shows a full-screen, zoomable image fetched from the "tableUrl" intent extra. onCreate
 * configures the SubsamplingScaleImageView. downloadImage fetches the file with Glide on a
 * background thread and hands its local path back to the view on the UI thread.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class TableImageActivity extends AppCompatActivity {
    private TextView tvBack;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_table_image);

        tvBack = findViewById(R.id.tv_back);

        Bundle bundle = this.getIntent().getExtras();
        String tableUrl = bundle.getString("tableUrl");

        SubsamplingScaleImageView ivTable = findViewById(R.id.iv_table);
        ivTable.setQuickScaleEnabled(true);
        // Allows zooming up to 15 times, with quick-scale gestures enabled.
        ivTable.setMaxScale(15);
        ivTable.setZoomEnabled(true);

        downloadImage(ivTable, tableUrl);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableImageActivity.this.finish();
            }
        });
    }

    public void downloadImage(SubsamplingScaleImageView imageView, String tableUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downloadOnly at SIZE_ORIGINAL stores the file at full resolution instead of
                // producing a resized bitmap. The view then decodes it from its path.
                final FutureTarget<File> target = Glide.with(getApplicationContext())
                        .load(tableUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    // get() blocks until the download finishes, which is why this runs on its own
                    // thread instead of the UI thread.
                    final File imageFile = target.get();
                    // View changes must happen on the UI thread, so the file path is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                            imageView.setImage(ImageSource.uri(imageFile.getPath()));
                        }
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
