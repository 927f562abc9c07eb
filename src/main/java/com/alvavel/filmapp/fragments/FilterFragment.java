/*
 * Renders a photo with a film-texture effect layered on top, lets the user set the layer's opacity
 * with a slider, and saves and shares the result. Each render runs in a FilterTask, which takes
 * the photo and its size from the hosting FiltersActivity, scales and crops the effect resource to
 * fit the photo, and blends the two. Previews go to the image view. Shares write a JPEG, register
 * it with the media store and open SharingActivity. The slider and the OK and Cancel buttons are
 * looked up in the activity, so each fragment binds them when shown and drops them when paused.
 */
package com.alvavel.filmapp.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvavel.filmapp.App;
import com.alvavel.filmapp.R;
import com.alvavel.filmapp.activities.FiltersActivity;
import com.alvavel.filmapp.activities.PickImageActivity;
import com.alvavel.filmapp.activities.SharingActivity;
import com.alvavel.filmapp.interfaces.EffectFragment;
import com.alvavel.filmapp.utils.FileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FilterFragment extends Fragment implements View.OnClickListener,
        EffectFragment {

    private static final String TAG = FilterFragment.class.getSimpleName();

    @BindView(R.id.output_image_view)
    ImageView outputImageView;

    private Unbinder unbinder;

    private String effectTitle;
    private int effectId;

    private SeekBar seekBar;
    private ImageButton okButton;
    private ImageButton cancelButton;
    /**
     * Opacity of the film layer, from 0 to 255, as set by the slider. The starting value of 122 is
     * roughly half.
     */
    private int progress = 122;
    private String outputFileName;
    private int imageSize;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // The preview is re-rendered only when the finger is lifted, not on every change during a
        // drag.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progress = seekBar.getProgress();
            new FilterTask(progress, false).execute(effectId);
        }
    };

    /**
     * The controls come from the activity's view, not this fragment's view, so this replaces any
     * listeners another fragment set on them. After this call, clicks and slider releases reach
     * this fragment.
     */
    private void bindControls() {
        cancelButton = getActivity().findViewById(R.id.button_cancel);
        okButton = getActivity().findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        seekBar = getActivity().findViewById(R.id.seekBar);
        // The range matches Paint alpha, so the progress value is used directly as the film
        // layer's opacity.
        seekBar.setMax(255);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private File getAppDirectory() {
        String externalStorage = Environment.getExternalStorageDirectory().toString();
        File directory = new File(externalStorage + "/Nebi");
        directory.mkdirs();
        return directory;
    }

    /**
     * Effect id and title travel in the arguments bundle so they survive fragment re-creation.
     * onCreateView reads them back.
     */
    public static FilterFragment newInstance(int effectId, String effectTitle) {
        Bundle filterArgs = new Bundle();
        filterArgs.putInt("effectId", effectId);
        filterArgs.putString("effectTitle", effectTitle);

        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(filterArgs);

        return fragment;
    }

    /**
     * Depends on outputFileName, which shareFilter sets. Any file with the same name is deleted
     * first so the new JPEG replaces it.
     */
    private File prepareOutputFile(File directory) {
        File file = new File(directory, outputFileName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Registers the written file in the media store so galleries list it under its folder.
     */
    private void insertIntoGallery(Bitmap bitmap, File file) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.ImageColumns.TITLE, "Created in Nebi");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                System.currentTimeMillis());
        // The bucket id is the hash of the folder's lowercased full path.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                file.getParentFile().toString().toLowerCase(Locale.US).hashCode());
        // The bucket display name is the folder's name, lowercased.
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                file.getParentFile().getName().toLowerCase(Locale.US));
        values.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.getHeight());
        values.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.getWidth());
        values.put("_data", file.getAbsolutePath());

        ContentResolver contentResolver = getContext()
                .getContentResolver();
        contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Writes a JPEG at quality 100. The stream is closed in finally, so it is also closed when
     * compress or flush throws.
     */
    private void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream imageFOS = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageFOS);
            imageFOS.flush();
        } finally {
            imageFOS.close();
        }
    }

    /**
     * Logs a "select_content" analytics event whose content type is the effect title and whose
     * score is the current opacity.
     */
    private void trackSelection(String selection) {
        Bundle parameters = new Bundle();

        parameters.putString("content_type", selection);
        parameters.putInt("score", seekBar.getProgress());
        ((App) getActivity().getApplication()).getAnalytics().logEvent("select_content",
                parameters);
    }

    /**
     * Drops the references to the shared controls when this fragment stops being the visible one.
     * onResumeFragment binds them again.
     */
    @Override
    public void onPauseFragment() {
        super.onPause();
        Log.i(TAG, "onPauseFragment() " + effectTitle);
        cancelButton = null;
        okButton = null;
        seekBar = null;
    }

    @Override
    public void onResumeFragment() {
        super.onResume();
        Log.i(TAG, "onResumeFragment() " + effectTitle);
        bindControls();
    }

    public String getEffectTitle() {
        return effectTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        effectId = getArguments().getInt("effectId");
        effectTitle = getArguments().getString("effectTitle");
        Log.i(TAG, "onCreateView: " + effectTitle);
        // Only effect "A" binds the controls at creation. The others wait for onResumeFragment.
        if ("A".equals(effectTitle)) {
            bindControls();
        }
        return rootView;
    }

    /**
     * The bitmap is recycled after both the success path and the IOException path, so callers must
     * not use it afterwards.
     */
    protected void saveFilteredImage(Bitmap image) {
        File outputDirectory = getAppDirectory();
        File outputFile = prepareOutputFile(outputDirectory);

        try {
            saveBitmap(image, outputFile);
            insertIntoGallery(image, outputFile);

            // Sharing starts once the JPEG is written, as SharingActivity shares that file.
            Intent shareIntent = new Intent(getContext(),
                    SharingActivity.class);

            shareIntent.putExtra("imageName", outputFileName);
            startActivity(shareIntent);
        } catch (IOException e) {
            Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage());
        }

        image.recycle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the opacity saved by onSaveInstanceState before onStart renders the first
        // preview.
        if (savedInstanceState != null)
            progress = savedInstanceState.getInt("progress");
    }

    /**
     * The file name must be set before the task starts, because prepareOutputFile reads it when
     * the task delivers its result. The opacity is read from the slider at this moment.
     */
    protected void shareFilter(int effectId, String effectTitle) {
        trackSelection(effectTitle);
        outputFileName = "nebi_" + FileNames.uniqueId() + ".jpg";
        new FilterTask(seekBar.getProgress(), true).execute(effectId);
    }

    protected void applyFilter(int effectId) {
        new FilterTask(progress, false).execute(effectId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: " + effectTitle);
        // No render happens when the activity reports the photo as unsupported.
        if (!((FiltersActivity) getActivity()).getUnsupported()) {
            // In preview mode this value is the film layer's square side. In save mode
            // generateFilteredBitmap replaces it with the photo's longer side.
            imageSize = ((FiltersActivity) getActivity()).getMaxDimension();
            applyFilter(effectId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, outputImageView is null, and deliverResult catches the
        // NullPointerException this can cause.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // Cancel returns to image picking and closes this activity. Any other clicked control, in
        // practice OK, shares the current effect.
        if (view.getId() == R.id.button_cancel) {
            startActivity(new Intent(getActivity(),
                    PickImageActivity.class));
            getActivity().finish();
        } else {
            shareFilter(effectId, effectTitle);
        }
    }

    /**
     * Opacity and mode are fixed when the task is constructed, so moving the slider later does not
     * change a task already running.
     */
    private class FilterTask extends AsyncTask<Integer, Bitmap, Bitmap> {
        int alpha = 255;
        boolean saveToGallery = false;

        FilterTask(int alpha, boolean saveToGallery) {
            this.alpha = alpha;
            this.saveToGallery = saveToGallery;
        }

        private Bitmap blendLayers(Bitmap photo, Bitmap film, int alpha) {

            Bitmap resultBitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);

            PorterDuffXfermode modeLighten = new PorterDuffXfermode(
                    PorterDuff.Mode.LIGHTEN);
            PorterDuffXfermode modeOverlay = new PorterDuffXfermode(
                    PorterDuff.Mode.OVERLAY);

            Paint paint = new Paint();

            // Effects "L", "M" and "N" blend with LIGHTEN. All other effects use OVERLAY.
            paint.setXfermode(("L".equals(effectTitle) ||
                    "M".equals(effectTitle) ||
                    "N".equals(effectTitle)) ?
                    modeLighten :
                    modeOverlay);
            paint.setAlpha(alpha);

            // The photo is drawn unblended first, then the film is combined with it at the chosen
            // alpha.
            canvas.drawBitmap(photo, 0, 0, null);
            canvas.drawBitmap(film, 0, 0, paint);

            return resultBitmap;
        }

        /**
         * resId[0] is the drawable resource of the film layer, passed as effectId to execute.
         */
        protected Bitmap generateFilteredBitmap(Integer... resId) {
            Bitmap bitmap = ((FiltersActivity) getActivity()).getBitmap();
            Bitmap filmLayer;

            String photoUri = ((FiltersActivity) getActivity()).getPhotoUri();

            BitmapFactory.Options options;

            // A preview decodes the film at half resolution and uses the activity's current
            // bitmap. A save decodes the film at full size and re-decodes the photo from its file,
            // capped at 1500.
            if (!saveToGallery) {
                options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inMutable = true;

                filmLayer = BitmapFactory.decodeResource(getResources(),
                        resId[0], options);
            } else {
                filmLayer = BitmapFactory.decodeResource(getResources(),
                        resId[0]);

                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoUri, options);
                if (options.outHeight >= 3000 ||
                        options.outWidth >= 3000)
                    options.inSampleSize = 2;
                options.inJustDecodeBounds = false;

                bitmap = ((FiltersActivity) getActivity())
                        .decodeScaledBitmap(photoUri, 1500,
                                ((FiltersActivity) getActivity())
                                        .getOrientation());

                // imageSize becomes the photo's longer side, so the square film covers both of its
                // dimensions.
                if (bitmap.getHeight() > bitmap.getWidth())
                    imageSize = bitmap.getHeight();
                else
                    imageSize = bitmap.getWidth();
            }

            // The width and height of the crop reduce to the photo's width and height. For
            // example, a 1000x1500 photo gives imageSize 1500, and effect "L" takes x from 500 to
            // 1500 with a height of 1500.
            Bitmap scaledFilm = Bitmap.createScaledBitmap(filmLayer, imageSize,
                    imageSize, false);

            // Crop the square film layer to the photo's size; effect "L" keeps its right edge
            Bitmap filmBitmap = Bitmap.createBitmap(scaledFilm,
                    "L".equals(getEffectTitle()) ? imageSize - bitmap.getWidth() : 0, 0,
                    scaledFilm.getWidth() - (imageSize - bitmap.getWidth()),
                    scaledFilm.getHeight() - (imageSize - bitmap.getHeight()),
                    null,
                    false);

            return blendLayers(bitmap, filmBitmap, alpha);
        }

        /**
         * Runs on the UI thread. A save writes and shares the image, while a preview displays it.
         */
        protected void deliverResult(Bitmap bitmap) {
            try {
                if (saveToGallery) {
                    saveFilteredImage(bitmap);
                } else {
                    outputImageView.setImageBitmap(bitmap);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... resId) {
            return generateFilteredBitmap(resId);
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            deliverResult(b);
        }
    }
}
