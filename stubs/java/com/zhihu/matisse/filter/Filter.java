// Stand-in for Matisse: a rule that can refuse an image the user taps.
package com.zhihu.matisse.filter;

import android.content.Context;

public abstract class Filter {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** Why the image may not be picked, shown to the user, or null when it may. */
    public abstract String filter(Context context, String path, String mimeType, long size);
}
