// Stand-in for the NetEase IM SDK: file download service
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;

public interface NosService {
    AbortableFuture<Void> download(String url, Object thumb, String path);
}
