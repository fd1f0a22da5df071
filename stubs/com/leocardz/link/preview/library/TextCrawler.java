// Stand-in for the link preview library's crawler: reads a page with jsoup off the main thread
// (AsyncTask.THREAD_POOL_EXECUTOR) and reports title, description and images on the main thread.
package com.leocardz.link.preview.library;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class TextCrawler {

    private static final int TIMEOUT_MS = 15000;

    public void makePreview(final LinkPreviewCallback callback, final String url, final String id,
                            final String type) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onPre();
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPre();
                }
            });
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                content.setUrl(url);
                content.setId(id);
                content.setType(type);
                boolean failed;
                try {
                    crawl(url, content);
                    failed = false;
                } catch (Exception e) {
                    content.setFinalUrl("");
                    failed = true;
                }
                final boolean isNull = failed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPos(content, isNull);
                    }
                });
            }
        });
    }

    private static void crawl(String url, SourceContent content) throws Exception {
        if (url == null || url.trim().isEmpty()) throw new IllegalArgumentException("empty url");
        String address = url.trim();
        if (!address.contains("://")) address = "http://" + address;
        Connection.Response response = Jsoup.connect(address).followRedirects(true)
                .timeout(TIMEOUT_MS).execute();
        Document doc = response.parse();

        String title = meta(doc, "meta[property=og:title]");
        if (title.isEmpty()) title = doc.title();
        String description = meta(doc, "meta[property=og:description]");
        if (description.isEmpty()) description = meta(doc, "meta[name=description]");
        List<String> images = new ArrayList<>();
        for (Element e : doc.select("meta[property=og:image]")) {
            String src = e.absUrl("content");
            if (src.isEmpty()) src = e.attr("content");
            if (!src.isEmpty()) images.add(src);
        }
        for (Element e : doc.select("img[src]")) {
            String src = e.absUrl("src");
            if (!src.isEmpty()) images.add(src);
        }

        content.setFinalUrl(response.url().toString());
        content.setTitle(title);
        content.setDescription(description);
        content.setImages(images);
    }

    private static String meta(Document doc, String query) {
        Element e = doc.selectFirst(query);
        return e == null ? "" : e.attr("content").trim();
    }
}
