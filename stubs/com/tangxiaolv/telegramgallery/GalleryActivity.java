/*
 * Stand-in for the telegram gallery library's GalleryActivity, which no registry serves: a plain
 * list of the image files under external storage's DCIM and Pictures folders whose type
 * ("image/" and the file's extension) is one of the config's; a tap returns that file's path.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends ListActivity {

    private static final String CONFIG = "config";

    private final ArrayList<String> paths = new ArrayList<>();

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryConfig config = (GalleryConfig) getIntent().getSerializableExtra(CONFIG);
        setTitle(config.hintOfPick);
        List<String> types = Arrays.asList(config.filterMimeTypes);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), types);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), types);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    private void collect(File directory, List<String> types) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String type = "image/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (file.isDirectory()) {
                collect(file, types);
            } else if (types.contains(type)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(paths.get(position));
        setResult(RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        finish();
    }
}
