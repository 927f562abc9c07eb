/*
 * Shows the screen after an edit. Three MagicButtons share the saved JPEG, go back, or start a new
 * edit from the picker, and a rating prompt may appear. imageName comes from the intent and names
 * the file inside an app folder on external storage.
 */
package com.alvavel.filmapp.activities;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import br.com.norvavik.magic.view.MagicButton;

import com.alvavel.filmapp.R;

public class SharingActivity extends AppCompatActivity {
    String imageName;

    private void setupRateDialog() {
        // monitor counts this launch; the prompt can show from the third launch with no wait after
        // install, and the later button delays it by two days.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setMessage(R.string.sharing_rate_us)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int rate) {
                        // Only logs which button of the rating prompt was chosen.
                        Log.d(SharingActivity.class.getName(), Integer.toString(rate));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void setupButtons() {
        // The external storage root followed by the app folder; the share listener appends
        // imageName to it.
        final String storagePath = Environment.getExternalStorageDirectory() + "/Nebi/";
        MagicButton share = findViewById(R.id.share);
        share.setMagicButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + storagePath + imageName));
                startActivity(Intent.createChooser(shareIntent, "Share image to:"));
            }
        });

        MagicButton goBack = findViewById(R.id.goBack);
        goBack.setMagicButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        MagicButton editNext = findViewById(R.id.editNext);
        editNext.setMagicButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickImageIntent = new Intent(getApplicationContext(), PickImageActivity.class);
                // Together the two flags clear the whole task, so the picker becomes the only
                // activity and back does not return here.
                pickImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(pickImageIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);

        setupRateDialog();

        // The share listener reads this field when it is tapped, not when it is created.
        imageName = getIntent().getStringExtra("imageName");
        onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);

        setupButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
