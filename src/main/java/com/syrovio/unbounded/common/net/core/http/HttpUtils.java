/*
 * Keeps one process-wide Volley request queue and an image loader built on it, and sends
 * JSON-mapped requests, multipart uploads and file downloads through that queue. init stops any
 * old queue and builds a new one. The new queue gets a connection stack chosen by SDK level, a
 * disk cache under the cache directory, and an SD card listener registered only once, which clears
 * whichever disk cache is current. init then rebuilds the image loader on the new queue. Every
 * method that touches the queue reads the static field, so init must run before them, and they
 * fail on a null queue after destroy. The async methods return the request and enqueue it only
 * when asked; the sync methods block on a future until a response or error arrives.
 */
package com.syrovio.unbounded.common.net.core.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Cache;
import com.android.volley.FileRequest;
import com.android.volley.GsonRequest;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.DrawableLoader;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLruCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.RetryPolicyFactory;
import com.syrovio.unbounded.common.log.CommonLog;
import com.syrovio.unbounded.common.utils.DirectoryManager;
import com.syrovio.unbounded.common.utils.FileUtils;
import com.syrovio.unbounded.common.utils.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP请求, 请求队列
 * 
 */
public class HttpUtils {
    private static CommonLog log = CommonLog.getLog("HttpUtils");

    /**
     * Subdirectory name under DirectoryManager's CACHE directory; newRequestQueue puts the disk
     * cache there.
     */
    public static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Null before the first init and after destroy; each init replaces it with a new, started
     * queue.
     */
    private static RequestQueue requestQueue;

    /**
     * The stack of the most recent queue. setProxy casts it to ProxyHurlStack, which is the type
     * created on the SDK 9 and above branch.
     */
    private static HttpStack stack;

    /**
     * The disk cache of the current queue, which the single SD card listener clears.
     */
    private static volatile DiskBasedCache currentDiskCache;

    /**
     * Registered once on the first init and kept for the life of the process.
     */
    private static DirectoryManager.SdcardStatusListener sdCardListener;

    /**
     * Created on the first init and kept by later inits, so its count carries across re-inits.
     */
    private static AtomicInteger requestTag;

    /**
     * <b>简介: HTTP请求, 图片请求工具类初始化</b>
     * 
     * <pre>
     * </pre>
     */
    public static synchronized void init(Context context) {
        // Stopping the old queue ends its dispatcher threads; once the field is overwritten,
        // nothing else could reach them to stop them.
        if (requestQueue != null) {
            requestQueue.stop();
        }

        requestQueue = newRequestQueue(context);
        requestTag = requestTag == null ? new AtomicInteger() : requestTag;

        // Must follow the queue assignment, because the loader captures getRequestQueue() when it
        // is built; in the other order it would bind to the stopped queue.
        ImageViewUtils.init();
    }

    /**
     * Returns null before init and after destroy.
     */
    public static DrawableLoader getDrawableLoader() {
        return ImageViewUtils.getDrawableLoader();
    }

    /**
     * <b>简介: HTTP请求, 图片请求工具类销毁</b>
     * 
     * <pre>
     * </pre>
     */

    public static synchronized void destroy() {
        // A second destroy skips this block, and the image helper null-checks its cache, so
        // repeated calls do nothing further.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }

        // Drops the loader and evicts the memory cache only; the on-disk Volley cache is left as
        // is.
        ImageViewUtils.destroy();

    }

    /**
     * <b>简介: 清空所有图片缓存</b>
     * 
     * <pre>
     * </pre>
     */

    public static synchronized void emptyImageCache() {
        // Only the in-memory image cache is evicted; responses stored in the disk cache stay.
        ImageViewUtils.emptyCache();
    }

    /**
     * <b>简介: 获取请求缓存图片文件对象</b>
     * 
     * <pre>
     * </pre>
     */

    public static File getImageCachedFile(String url, String resultFilePath) {
        // Stays null when the URL has no cache entry or when writing the file throws.
        File result = null;
        // Reads the current queue's disk cache, so init must have run.
        Cache cache = requestQueue.getCache();
        // Built only to get the cache key the queue would use for a GET of this URL; it is never
        // added to the queue.
        Request<File> request = new GsonRequest<File>(Request.Method.GET, url, File.class, null, null, null, null);
        Cache.Entry entry = cache.get(request.getCacheKey());
        if (entry != null) {
            try {
                // The cached raw response bytes are written to resultFilePath under the IMAGE
                // directory, overwriting as FileUtils.writeFile does.
                File outFile = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE), resultFilePath);
                FileUtils.writeFile(outFile.getAbsolutePath(), entry.data);
                // Set only after the write returns, so a failed write leaves the result null.
                result = outFile;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Blocks the caller until the response arrives; see requestSync for the thread rule.
     */
    public static <T> T getSync(String url, Class<T> clazz) throws ExecutionException, InterruptedException {
        return requestSync(Request.Method.GET, url, null, null, clazz);
    }

    /**
     * No files, so this takes the plain GsonRequest path with the NORMAL retry policy.
     */
    public static <T> T postSync(String url, Class<T> clazz) throws ExecutionException, InterruptedException {
        return postSync(url, null, null, clazz);
    }

    /**
     * With files null, the multipart path is skipped and filesField is ignored.
     */
    public static <T> T postSync(String url, List<String> filesField, List<File> files, Class<T> clazz)
            throws ExecutionException, InterruptedException {
        return requestSync(Request.Method.POST, url, filesField, files, clazz);
    }

    /**
     * <b>简介: 文件下载请求</b>
     * 
     * <pre>
     * </pre>
     */

    public static Request<File> download(String url, Response.Listener<File> listener,
            Response.ErrorListener errorListener) {
        // Uses the DOWNLOAD retry policy and is queued at once; the returned request can be used
        // to cancel it.
        FileRequest request = new FileRequest(Request.Method.GET, url, listener, errorListener);
        request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.DOWNLOAD));
        requestQueue.add(request);
        return request;
    }

    /**
     * <b>简介: get 请求</b>
     * 
     * <pre>
     * clazz       : 返回的JSON所对应的Java对象类
     * listener    : 成功回调
     * errorListener: 错误回调
     * sendImmediately: 传入请求对象是否立即发送
     * </pre>
     */

    public static <T> Request<?> get(String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, boolean sendImmediately) {
        // GET with no files, so it always uses the plain, NORMAL-retry path.
        return request(Request.Method.GET, url, null, null, clazz, listener, errorListener, sendImmediately);
    }

    /**
     * <b>简介: post 请求</b>
     * 
     * <pre>
     * </pre>
     */

    public static <T> Request<?> post(String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, boolean sendImmediately) {
        // Delegates with null files, so the POST is not multipart.
        return post(url, null, null, clazz, listener, errorListener, sendImmediately);
    }

    /**
     * <b>简介: post 请求</b>
     * 
     * <pre>
     * filesField : 文件在提交表单中的属性名
     * files      : 要提交的文件列表
     * </pre>
     */

    public static <T> Request<?> post(String url, List<String> filesField, List<File> files, Class<T> clazz,
            Response.Listener<T> listener, Response.ErrorListener errorListener, boolean sendImmediately) {
        // A non-null files list makes this a multipart POST with the MULTIPART retry policy.
        return request(Request.Method.POST, url, filesField, files, clazz, listener, errorListener, sendImmediately);
    }

    /**
     * <b>简介: 同步请求</b>
     * 
     * <pre>
     * </pre>
     */

    @SuppressWarnings("unchecked")
    public static <T> T requestSync(int method, String url, List<String> filesField, List<File> files, Class<T> clazz)
            throws ExecutionException, InterruptedException {
        Request<T> request;
        // The future acts as both the success and the error listener, so get() returns the parsed
        // object or throws with the error as its cause.
        RequestFuture<T> future = RequestFuture.newFuture();
        // The branch tests only for null, so an empty file list still builds a multipart request
        // with the MULTIPART policy.
        if (files == null) {
            request = new GsonRequest<T>(method, url, clazz, null, null, future, future);
            request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.NORMAL));
        } else {
            request = new GsonRequest<T>(method, url, clazz, filesField, files, future, future);
            request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.MULTIPART));
        }

        // Requires init; on a null queue this throws before anything is sent.
        requestQueue.add(request);

        // get() has no timeout and waits until Volley delivers. The queue is built with Volley's
        // default delivery, which posts results to the main thread, so calling this from the main
        // thread would wait forever.
        return future.get();
    }

    /**
     * Builds requests the same way as requestSync but with caller callbacks. When sendImmediately
     * is false, nothing is queued, and the caller must add the returned request, for example
     * through getRequestQueue().add.
     */
    @SuppressWarnings("unchecked")
    public static <T> Request request(int method, String url, List<String> filesField, List<File> files,
            Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener,
            boolean sendImmediately) {
        Request<?> request;
        if (files == null) {
            request = new GsonRequest<T>(method, url, clazz, null, null, listener, errorListener);
            request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.NORMAL));
        } else {
            request = new GsonRequest<T>(method, url, clazz, filesField, files, listener, errorListener);
            request.setRetryPolicy(RetryPolicyFactory.getRetryPolicy(RetryPolicyFactory.RETRY_POLICY.MULTIPART));
        }

        if (sendImmediately)
            requestQueue.add(request);

        return request;
    }

    /**
     * The filter accepts every request, so everything pending in the queue is cancelled, whatever
     * its tag.
     */
    public static void cancelAll() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * <b>简介: 根据请求对象的tag, 取消请求</b>
     * 
     * <pre>
     * </pre>
     */

    public static void cancelByContextRef(final Context context) {
        // Cancels only requests tagged with a WeakReference whose referent is this exact Context
        // object. A reference whose context was already collected yields null and matches only
        // when null is passed in.
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                boolean retval = false;
                if (request.getTag() instanceof WeakReference<?>) {
                    try {
                        @SuppressWarnings("unchecked")
                        WeakReference<Context> ref = (WeakReference<Context>) request.getTag();
                        // Identity comparison, not equals, so a different Context instance of the
                        // same screen does not match.
                        retval = ref.get() == context;
                    } catch (ClassCastException e) {
                        log.e("Request %s is not tagged with context", request.getUrl());
                    }
                }
                return retval;
            }
        });
    }

    /**
     * Affects connections opened after the call by the current stack only. It throws
     * ClassCastException if the stack is an HttpClientStack, and NullPointerException before init.
     */
    public static void setProxy(Proxy proxy) {
        ((ProxyHurlStack) stack).setProxy(proxy);
    }

    /**
     * <b>简介: 获取请求队列对象</b>
     * 
     * <pre>
     * </pre>
     */

    public static RequestQueue getRequestQueue() {
        // Null before init and after destroy.
        return requestQueue;
    }

    private static RequestQueue newRequestQueue(Context context) {
        // The proxy is read once per queue build; later changes need setProxy or a new init.
        Proxy proxy = NetUtils.getProxy();

        File cacheDir = new File(DirectoryManager.getDirectory(DirectoryManager.DIR.CACHE), DEFAULT_CACHE_DIR);

        // Fallback used when the package lookup fails. Only the pre-SDK 9 branch below applies it.
        String userAgent = "iknow/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example, a package named p with versionCode 12 gives the agent p/12.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The same split by SDK level that Volley's own newRequestQueue makes: HttpURLConnection
        // from SDK 9 on, AndroidHttpClient below.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new ProxyHurlStack(proxy);
        } else {
            AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
            if (proxy != null) {
                client.getParams().setParameter("http.route.default-proxy", proxy);
            }
            stack = new HttpClientStack(client);
        }

        Network network = new BasicNetwork(stack);

        final DiskBasedCache diskCache = new DiskBasedCache(cacheDir);
        // Published before the listener can fire, so a change clears the newest queue's cache;
        // volatile makes the write visible to the listener's thread.
        currentDiskCache = diskCache;

        // The cache directory depends on SD card status, so the current disk cache is emptied on
        // each change. That runs on a new thread to keep disk work off the listener's thread.
        if (sdCardListener == null) {
            // Created only on the first init. Later inits reuse it, which works because it reads
            // currentDiskCache when the change happens instead of capturing one cache.
            sdCardListener = new DirectoryManager.SdcardStatusListener() {
                @Override
                public void onChange(com.syrovio.unbounded.common.utils.DirectoryManager.SdcardStatusListener.SDCARD_STATUS status) {
                    // The cache is read before the thread starts, so the thread clears the cache
                    // that was current at the change, even if a re-init swaps it meanwhile.
                    final DiskBasedCache cache = currentDiskCache;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cache.clear();
                        }
                    }).start();
                }
            };
            // Registered once and never removed, including by destroy.
            DirectoryManager.addSdCardListener(sdCardListener);
        }

        RequestQueue queue = new RequestQueue(diskCache, network);
        // Starting spawns the cache and network dispatchers; requests added before this would
        // wait.
        queue.start();

        return queue;

    }

    /** Volley's HurlStack, connecting through the given proxy (none when null). */
    private static class ProxyHurlStack extends HurlStack {
        /**
         * Read on each createConnection, so setProxy takes effect for later connections.
         */
        private Proxy proxy;

        ProxyHurlStack(Proxy proxy) {
            this.proxy = proxy;
        }

        void setProxy(Proxy proxy) {
            this.proxy = proxy;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            // A null proxy uses openConnection(), which follows the system's default proxy
            // selection; otherwise the given proxy is forced.
            return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
        }
    }

    /**
     * Static image state tied to the queue that was current at its last init.
     */
    private static class ImageViewUtils {
        private static DrawableLoader drawableLoader;
        private static DrawableLoader.ImageCache memoryCache;

        public static DrawableLoader getDrawableLoader() {
            return drawableLoader;
        }

        public static void init() {
            // A fresh cache on each init drops the reference to the previous one without evicting
            // it.
            memoryCache = new ImageLruCache();
            drawableLoader = new DrawableLoader(getRequestQueue(), memoryCache);
        }

        public static void destroy() {
            drawableLoader = null;
            // Entries are evicted before the reference is dropped, so their memory is released
            // even if something else still holds the cache.
            if (memoryCache != null) {
                ((ImageLruCache) memoryCache).evictAll();
            }
            memoryCache = null;
        }

        /**
         * Keeps the loader usable; only the cached entries are removed.
         */
        public static void emptyCache() {
            if (memoryCache != null) {
                ((ImageLruCache) memoryCache).evictAll();
            }
        }
    }

}
