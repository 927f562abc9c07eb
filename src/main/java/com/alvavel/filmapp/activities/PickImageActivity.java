/*
 * Lets the user pick one photo and passes its path to FiltersActivity. A tap on the floating
 * button checks the storage read permission and asks for it with code 20 when needed. It then
 * expands the sheet, and when the expand animation ends the gallery opens with code 10. A
 * successful result for code 10 starts FiltersActivity and finishes this activity; every result
 * contracts the sheet again.
 */
package com.alvavel.filmapp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvavel.filmapp.R;
import com.github.fabtransitionactivity.SheetLayout;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.util.List;

public class PickImageActivity extends AppCompatActivity implements SheetLayout.OnFabAnimationEndListener {

    @BindView(R.id.pick_photo_fab)
    FloatingActionButton pickPhotoFab;
    @BindView(R.id.exploding_sheet)
    SheetLayout explodingSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        ButterKnife.bind(this);

        // Links the sheet to the button and to this activity, whose onFabAnimationEnd receives the
        // end of the expand animation.
        explodingSheet.setFab(pickPhotoFab);
        explodingSheet.setFabAnimationEndListener(this);
    }

    @OnClick(R.id.pick_photo_fab)
    public void selectPhotoFromGallery() {
        // Runtime permission checks exist only from Android M on; earlier versions grant the
        // permission at install, so the sheet expands at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                explodingSheet.expandFab();
            } else {
                // 20 is the storage permission request code
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
            }
        } else {
                explodingSheet.expandFab();
        }
    }

    @Override
    public void onFabAnimationEnd() {
        // Limits the gallery to a single PNG or JPG photo, so the returned list is expected to
        // hold one path.
        GalleryConfig galleryConfig = new GalleryConfig.Build().singlePhoto(true).hintOfPick("Pick your favorite photo").filterMimeTypes(new String[]{"image/png", "image/jpg"}).build();

        // 10 is the gallery request code
        GalleryActivity.openActivity(PickImageActivity.this, 10, galleryConfig);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result skips openFilters but still contracts the sheet below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                openFilters(data);
            }
        }

        overridePendingTransition(0, R.anim.fade_out);
        explodingSheet.contractFab();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 20 :
                // An empty grantResults means the request was interrupted, and it is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    explodingSheet.expandFab();
                } else{
                    Toast.makeText(PickImageActivity.this, R.string.image_selection_storage_permission_not_granted,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than 20 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openFilters(Intent data) {
        // The gallery returns the chosen paths under the PHOTOS key, and only the first one is
        // used.
        List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
        String selectedPhoto = photos.get(0);
        Intent intent = new Intent(PickImageActivity.this, FiltersActivity.class);
        intent.putExtra(FiltersActivity.EXTRA_PHOTO_URI, selectedPhoto);
        startActivity(intent);
        // Finishing keeps this activity off the back stack; FiltersActivity comes back here by
        // starting a new instance.
        finish();
    }
}
