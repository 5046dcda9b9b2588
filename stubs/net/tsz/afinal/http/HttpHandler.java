// Stand-in for net.tsz.afinal.http.HttpHandler of afinal, an Android HTTP/DB/bitmap library no
// registry serves: only what the tree calls. One request of FinalHttp, run on its executor; its
// answer goes to the AjaxCallBack on the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> implements Runnable {
    private final AbstractHttpClient client;
    private final HttpUriRequest request;
    private final AjaxCallBack<T> callBack;
    private final String charset;
    private final String target;
    private final boolean resume;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean stop;

    public HttpHandler(AbstractHttpClient client, HttpUriRequest request, AjaxCallBack<T> callBack,
            String charset, String target, boolean resume) {
        this.client = client;
        this.request = request;
        this.callBack = callBack;
        this.charset = charset;
        this.target = target;
        this.resume = resume;
    }

    public boolean isStop() {
        return stop;
    }

    /** Stops the request (its failure number is 0); a download keeps what it has, to resume later. */
    public void stop() {
        stop = true;
        request.abort();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        stop();
        return true;
    }

    @Override
    public void run() {
        if (callBack != null) {
            main.post(callBack::onStart);
        }
        try {
            if (target != null && resume) {
                File file = new File(target);
                if (file.exists() && file.length() > 0) {
                    request.setHeader("RANGE", "bytes=" + file.length() + "-");
                }
            }
            HttpResponse response = client.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() >= 300) {
                if (response.getEntity() != null) {
                    EntityUtils.consume(response.getEntity());
                }
                fail(new IOException(status.getReasonPhrase()), status.getStatusCode(), status.getReasonPhrase());
                return;
            }
            Object result;
            if (target != null) {
                result = save(response, status.getStatusCode() == 206);
            } else {
                HttpEntity entity = response.getEntity();
                result = entity == null ? "" : EntityUtils.toString(entity, charset);
            }
            if (stop) {
                fail(new IOException("stopped"), 0, "stopped");
                return;
            }
            @SuppressWarnings("unchecked")
            final T t = (T) result;
            if (callBack != null) {
                main.post(() -> callBack.onSuccess(t));
            }
        } catch (Exception e) {
            fail(e, 0, e.toString());
        }
    }

    private File save(HttpResponse response, boolean append) throws IOException {
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        HttpEntity entity = response.getEntity();
        long have = append ? file.length() : 0;
        final long total = have + (entity == null ? 0 : Math.max(entity.getContentLength(), 0));
        long last = 0;
        try (InputStream in = entity == null ? InputStream.nullInputStream() : entity.getContent();
                OutputStream out = new FileOutputStream(file, append)) {
            byte[] buf = new byte[8192];
            int n;
            while (!stop && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                have += n;
                long now = System.currentTimeMillis();
                if (callBack != null && callBack.isProgress() && now - last >= callBack.getRate()) {
                    last = now;
                    final long current = have;
                    main.post(() -> callBack.onLoading(total, current));
                }
            }
        }
        return file;
    }

    private void fail(final Throwable t, final int errorNo, final String msg) {
        if (callBack != null) {
            main.post(() -> callBack.onFailure(t, errorNo, msg));
        }
    }
}
