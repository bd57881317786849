/*
 * Lists each PDF entry the media store holds for external storage and returns the tapped one as a
 * one-element EssFile list under extra_result_selection with RESULT_OK. The paths and names lists
 * are filled in the same order, so one list position indexes both.
 */
package com.gartaro.mingjiaonline_doctor.main.pdf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 从媒体库扫描到的 PDF 里选一个，以 extra_result_selection（EssFile 列表）返回
 */
public class SelectFileByScanActivity extends AppCompatActivity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        // Asks only for the DATA column of rows whose MIME type is application/pdf, which is why
        // the loop reads column 0.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns.MIME_TYPE + " = ?",
                new String[]{"application/pdf"}, null);
        // A null cursor leaves both lists empty, so the screen shows an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                paths.add(path);
                names.add(new File(path).getName());
            }
            cursor.close();
        }
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<EssFile> selection = new ArrayList<>();
                selection.add(new EssFile(paths.get(position)));
                // The result is always a list, even for one file, so callers read it with
                // getParcelableArrayListExtra.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", selection));
                finish();
            }
        });
    }
}
