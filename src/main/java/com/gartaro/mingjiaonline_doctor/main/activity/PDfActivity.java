/*
 * Lists the PDF files found by MediaStore on emulated storage and returns the path of the one the
 * user taps. onCreate fills dataList from a MediaStore query before initUI runs. initUI sorts the
 * list by the time FileUtils.getDateTime reports for each path, reverses it to put the newest
 * first, and hands it to PdfAdapter. A tap returns that entry's path as the "path" extra with
 * RESULT_OK and finishes the activity.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.PdfBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.PdfAdapter;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PDfActivity extends AppCompatActivity implements View.OnClickListener {
    private PdfAdapter pdfAdapter;
    private RecyclerView rvData;
    private int mSelectSortTypeIndex = 0;
    private TextView tv_title;
    private List<PdfBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Must run before initUI, which sorts this list and passes it to the adapter.
        dataList = loadPdfFiles();
        initUI();
    }

    private void initUI() {

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择PDF论文");
        rvData = findViewById(R.id.rvData);

        rvData.setLayoutManager(new LinearLayoutManager(this));

        pdfAdapter = new PdfAdapter();
        pdfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent in = new Intent();
                // dataList is sorted before setNewData receives it, so this position is looked up
                // in the order the adapter was given.
                in.putExtra("path", dataList.get(position).getPath());
                setResult(RESULT_OK, in);
                finish();
            }
        });
        rvData.setAdapter(pdfAdapter);

        findViewById(R.id.v_back).setOnClickListener(this);


        /**************** 排序 start   ************************/
        dataList.sort(new PersonTimeComparator());

        // The ascending sort followed by reverse puts the newest file first.
        Collections.reverse(dataList);

        pdfAdapter.setNewData(dataList);
        /*****************  排序 end  ****************************/
    }

    public class PersonTimeComparator implements Comparator<PdfBean> {
        // 创建一个SimpleDateFormat对象，设置日期格式
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int compare(PdfBean p1, PdfBean p2) {
            // If either time fails to parse, the pair compares as equal (0), so those files keep
            // no particular order among themselves.
            try {
                // 将对应的时间字符串转成date对象，利用compareTo()方法比较
                Date time1 = dateFormat.parse(FileUtils.getDateTime(p1.getPath()));
                Date time2 = dateFormat.parse(FileUtils.getDateTime(p2.getPath()));
                return time1.compareTo(time2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    private List<PdfBean> loadPdfFiles() {
        List<PdfBean> fileList = new ArrayList<>();

        // 查询所有MIME类型为PDF的文件
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA,
        };

        // Filters on the MIME type alone; a null sort order leaves the row order to the provider.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        String[] selectionArgs = new String[]{"application/pdf"};

        Cursor cursor = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                null
        );

        // A null cursor leaves the result empty, so the screen then shows an empty list.
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    String path = cursor.getString(dataColumn);

                    // The content Uri is built from the row id of the same external files
                    // collection that was queried.
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Files.getContentUri("external"),
                            id
                    );

                    Log.e("aaaaaaaaaaa",path);

                    // Keeps only paths containing "emulated" exactly once; for example
                    // "/storage/emulated/0/Download/a.pdf" is kept, and a path without it is
                    // dropped. The name is the text after the last "/", not the DISPLAY_NAME
                    // column.
                    if (countSubstring(path, "emulated") == 1) {
                        PdfBean pdfFile = new PdfBean(
                                path.substring(path.lastIndexOf("/") + 1),
                                path,
                                size,
                                contentUri
                        );
                        fileList.add(pdfFile);
                    }

                }
            } finally {
                // Runs even when getColumnIndexOrThrow throws, so the cursor is always closed.
                cursor.close();
            }
        }

        return fileList;
    }

    /**
     * Counts non-overlapping matches by jumping past each hit; for example, "aa" occurs twice in
     * "aaaa" and three times in "aaaaaa".
     */
    public static int countSubstring(String str, String substr) {
        int count = 0;
        int index = 0;

        while ((index = str.indexOf(substr, index)) != -1) {
            count++;
            index += substr.length();
        }

        return count;
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; clicks on any other view are ignored.
        if (view.getId() == R.id.v_back) {
            onBackPressed();
        }
    }
}
