package com.rendavia.androidapp.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.utils.Repository;

/**
 * Shows one image at full size; its URL comes in the extra "EXTRA_FULL_SCREEN_BITMAP".
 */
public class FullscreenActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        imageView = findViewById(R.id.fullscreen_image);

        // Repository may download the image, so it is loaded off the main thread.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                return Repository.getInstance().getImage(strings[0], true);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute(getIntent().getStringExtra("EXTRA_FULL_SCREEN_BITMAP"));
    }
}
