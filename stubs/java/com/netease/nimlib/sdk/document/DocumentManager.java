// Stand-in for the NetEase document service, plain: there are no documents
package com.netease.nimlib.sdk.document;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.document.model.DMData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request is answered locally on the main thread here; the SDK asks its server.
 */
public class DocumentManager {
    private static final DocumentManager I = new DocumentManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DocumentManager getInstance() {
        return I;
    }

    public void querySingleDocumentData(String docId, RequestCallback<DMData> callback) {
        main.post(() -> callback.onFailed(404));
    }

    public void queryDocumentDataList(String lastDocId, int limit, RequestCallback<List<DMData>> callback) {
        main.post(() -> callback.onSuccess(new ArrayList<DMData>()));
    }

    public void delete(String docId, RequestCallback<Void> callback) {
        main.post(() -> callback.onSuccess(null));
    }
}
