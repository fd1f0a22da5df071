// Stand-in for the link preview library's callback: onPre before a crawl, onPos with its result.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
