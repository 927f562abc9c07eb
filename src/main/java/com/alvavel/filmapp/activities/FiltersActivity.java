/*
 * Loads one photo chosen earlier, decodes it scaled down and rotated by its EXIF orientation, and
 * shows a tabbed pager of filter fragments. onCreate binds the views, builds the pager, reads the
 * path from the intent, reads the orientation and then decodes. calculateInSampleSize writes
 * maxDimension while decoding, and onCreate overwrites it with the decoded bitmap's longer side
 * before validateImageSize checks it. An image outside the size range raises a dialog that leads
 * back to PickImageActivity and sets the unsupported flag. Page changes pause the fragment that
 * leaves the view and resume the one that arrives, through the EffectFragment interface.
 */
package com.alvavel.filmapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvavel.filmapp.R;
import com.alvavel.filmapp.adapters.FilterPagerAdapter;
import com.alvavel.filmapp.interfaces.EffectFragment;
import com.alvavel.filmapp.fragments.FilterFragment;

import java.io.IOException;

public class FiltersActivity extends AppCompatActivity {

    /**
     * Intent extra key for the photo's file path; PickImageActivity fills it.
     */
    public static final String EXTRA_PHOTO_URI = "selectedPhotoUri";

    @BindView(R.id.viewpager) ViewPager viewPager;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tabs) TabLayout tabLayout;

    private Bitmap bitmap;
    private String photoUri;
    private FilterPagerAdapter pagerAdapter;
    /**
     * Shared scratch state: calculateInSampleSize halves it, then onCreate replaces it with the
     * decoded size, which validateImageSize and getMaxDimension read.
     */
    private int maxDimension;
    /**
     * Rotation in degrees, one of 0, 90, 180 or 270; it stays 0 when the EXIF data cannot be read.
     */
    private int orientation;
    private Unbinder unbinder;
    private Boolean unsupported = false;

    public FiltersActivity(){
        this.orientation = 0;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
            //EMPTY
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //EMPTY
        }

        // Starts at 0, the page the ViewPager shows first, so the first selection pauses page 0.
        private int shownPosition = 0;

        // Pauses the previously shown fragment before resuming the fragment at the new position.
        @Override
        public void onPageSelected(int position) {
            ((EffectFragment) pagerAdapter.getItem(shownPosition)).onPauseFragment();
            ((EffectFragment) pagerAdapter.getItem(position)).onResumeFragment();
            shownPosition = position;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        // Binding must come before setupViews, which uses the toolbar, pager and tab fields;
        // onDestroy releases the Unbinder.
        unbinder = ButterKnife.bind(this);

        setupViews();

        photoUri = getIntent().getStringExtra(EXTRA_PHOTO_URI);

        try {
            // A read failure is only logged, which leaves orientation at 0, so the photo is
            // decoded unrotated.
            readExifOrientation();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Example: a 4000 by 3000 photo is sampled by 4 to about 1000 by 750; a 90 degree
        // orientation turns it into 750 by 1000, and its longer side of 1000 passes validation.
        bitmap = decodeScaledBitmap(photoUri, 1500, this.orientation);

        // Overwrites the halved value left by calculateInSampleSize, so validation sees the
        // decoded, rotated size rather than the file's size.
        // No bitmap counts as size 0, so validation rejects it.
        if (bitmap == null) {
            this.maxDimension = 0;
        } else if(bitmap.getHeight() > bitmap.getWidth()) {
            this.maxDimension = bitmap.getHeight();
        } else {
            this.maxDimension = bitmap.getWidth();
        }
        validateImageSize();
    }

    private void setupViews(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Reads the file twice: the first pass gets only the bounds, the second decodes at the chosen
     * sample factor; the bitmap is then copied through the rotation matrix with filtering on.
     */
    public Bitmap decodeScaledBitmap(String photoUri, int dimensionLimit, int rotateAngle) {
        Matrix matrix = new Matrix();
        int width = 0;
        int height = 0;

        if (rotateAngle != 0) {
            matrix.preRotate(rotateAngle);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoUri, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, dimensionLimit);
        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photoUri, options);
        // A file the decoder cannot read gives no bitmap.
        if (bitmap == null) {
            return null;
        }

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // A 90 or 270 degree turn swaps the width and height of the result; at angle 0 the matrix
        // is the identity.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;
    }

    /**
     * reqWidth is compared with the longer side, whether that is the height or the width. The
     * factor doubles until the halved side is at most the limit: with a side of 3100 and a limit
     * of 1500, the side goes to 1550 with factor 2, then to 775 with factor 4. A side already at
     * or under the limit keeps factor 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height >= width) {
            this.maxDimension = height;
        } else {
            this.maxDimension = width;
        }

        if (this.maxDimension > reqWidth) {
            while (this.maxDimension > reqWidth) {
                this.maxDimension /= 2;
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Each letter names a tab and a drawable: "A" becomes effect_a, which is looked up by name
        // among the package's drawables.
        String[] effects = {"A", "B", "C", "D", "E", "F", "G", "I", "J", "K", "L", "M", "N"};

        pagerAdapter = new FilterPagerAdapter(getSupportFragmentManager());

        for (String effect : effects) {
            // getIdentifier returns 0 when no drawable has that name, and the fragment then
            // receives 0.
            pagerAdapter.addFragment(FilterFragment.newInstance(getResources().getIdentifier("effect_" + effect.toLowerCase(), "drawable",
                    getPackageName()), effect), effect);
        }

        viewPager.setAdapter(pagerAdapter);
    }

    public Boolean getUnsupported() {
        return unsupported;
    }

    public int getMaxDimension() {
        return maxDimension;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Maps only the three plain rotation tags; any other EXIF value, mirrored ones included, gives
     * 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private void readExifOrientation() throws IOException {
        // ORIENTATION_NORMAL is the fallback when the file has no orientation tag.
        ExifInterface exif = new ExifInterface(this.photoUri);
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        this.orientation = exifToDegrees(exifOrientation);
    }

    private void validateImageSize() {
        // Accepts a longer side from 600 to 5000 pixels inclusive; a missing bitmap, stored as 0,
        // always fails.
        if (this.maxDimension < 600 || this.maxDimension > 5000) {
            // The dialog cannot be dismissed except by OK, which opens the picker and closes this
            // activity.
            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage("Your image is not supported, pick another.").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(FiltersActivity.this, PickImageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).show();

            // Set at once, before the user answers, so getUnsupported already reports true while
            // the dialog is showing.
            this.unsupported = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the binder throws if unbind is called a second time.
        unbinder.unbind();
    }
}
