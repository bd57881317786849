// Stand-in for Matisse: opens the image picker and reads the paths it returns.
package com.zhihu.matisse;

import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final Context context;

    private Matisse(Context context) {
        this.context = context;
    }

    /** The context must be, or wrap, the Activity that receives the result. */
    public static Matisse from(Context context) {
        return new Matisse(context);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The chosen images' file paths, from the picker's result Intent. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
