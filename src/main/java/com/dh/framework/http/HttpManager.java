/*
 * Wraps FinalHttp GET and POST with a DNS-based fallback. A request is first sent to the URL as
 * given. If it fails, the URL's host is resolved on a cached thread pool and the request is
 * retried against each resolved IP in turn, carrying a Host header set to the original hostname.
 * Retries stop at the first success or when the address list runs out. The caller's callback gets
 * onStart once, then a single onSuccess or onFailure; the failure of the direct attempt is never
 * forwarded.
 */
package com.dh.framework.http;

import android.net.Uri;
import android.os.AsyncTask;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;

public class HttpManager
{
    private static HttpManager INSTANCE = new HttpManager();
    /**
     * Cached pool: it creates threads on demand and reuses idle ones, and here it runs only the
     * DNS lookups.
     */
    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpManager()
    {
    }

    public static HttpManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * onStart runs synchronously on the calling thread; AsyncTask delivers the result on the main
     * thread, as onSuccess with a non-empty list or as onFailure with errorNo -1.
     */
    private static void resolveHostAddresses(final String host, final AjaxCallBack<ArrayList<String>> callBack)
    {
        if (null != callBack)
        {
            callBack.onStart();
        }

        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                // The cast holds because executeOnExecutor receives the String[] itself as the
                // varargs array rather than wrapping it.
                return lookupAddresses((String[])params);
            }

            @Override
            protected void onPostExecute(Object o)
            {
                deliverResult((ArrayList<String>)o);
            }

            protected ArrayList<String> lookupAddresses(String... hosts)
            {
                ArrayList<String> addresses = new ArrayList<String>();
                try
                {
                    // Only hosts[0] is looked up; a host can resolve to several addresses, and
                    // each one becomes a retry target in DNS order.
                    InetAddress[] inetAddresses = InetAddress.getAllByName(hosts[0]);
                    if (null != inetAddresses && inetAddresses.length > 0)
                    {
                        for (InetAddress p : inetAddresses)
                        {
                            addresses.add(p.getHostAddress());
                        }
                    }
                }
                catch (UnknownHostException e)
                {
                	// An unresolvable host is logged and leaves the list empty, which
                	// deliverResult turns into onFailure.
                	new DHException(e).log();
                }

                return addresses;
            }

            protected void deliverResult(ArrayList<String> addresses)
            {
                super.onPostExecute(addresses);

                if(null != callBack)
                {
                    if(addresses.size() > 0)
                    {
                        callBack.onSuccess(addresses);
                    }
                    else
                    {
                        // -1 marks a name-resolution failure rather than an HTTP status.
                        callBack.onFailure(new UnknownHostException(host), -1, "Unable to resolve host " + host);
                    }
                }
            }
        }.executeOnExecutor(EXECUTOR, new String[]{host});
    }

    public static <T> void resolveHostAndGetUrl(final String url, final FinalHttp http, final AjaxParams params,
            final AjaxCallBack<T> callBack)
    {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();

        resolveHostAddresses(host, new AjaxCallBack<ArrayList<String>>()
        {
            @Override
            public void onSuccess(ArrayList<String> addresses)
            {
                super.onSuccess(addresses);

                // The Host header keeps the original hostname so the server can route the request
                // even though the URL now targets a bare IP.
                Header[] headers = buildHostHeader(host);
                String hostTemplate = toHostTemplate(url, host);
                // Passes the resolver's list on; getWithHostIp consumes it, and onSuccess
                // guarantees it is not empty on the first call.
                getWithHostIp(hostTemplate, addresses, headers, http, params, callBack);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                if (null != callBack)
                {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    public static <T> void resolveHostAndPostUrl(final String url, final FinalHttp http, final AjaxParams params,
            final AjaxCallBack<T> callBack)
    {
        Uri uri = Uri.parse(url);
        final String host = uri.getHost();

        resolveHostAddresses(host, new AjaxCallBack<ArrayList<String>>()
        {
            @Override
            public void onSuccess(ArrayList<String> addresses)
            {
                super.onSuccess(addresses);
                Header[] headers = buildHostHeader(host);
                String hostTemplate = toHostTemplate(url, host);
                postWithHostIp(hostTemplate, addresses, headers, http, params, callBack);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                if (null != callBack)
                {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    private static <T> void getWithHostIp(final String urlTemplate, final ArrayList<String> hosts,
            final Header[] headers, final FinalHttp http, final AjaxParams params, final AjaxCallBack<T> callBack)
    {
        // remove(0) consumes one address per attempt from the shared list, so each IP is tried
        // once; a recursive call happens only while the list is non-empty, which keeps this
        // precondition true.
        final String hostUrl = String.format(urlTemplate, hosts.remove(0));
        Log.d("get hostIpUrl:" + hostUrl);
        http.get(hostUrl, headers, params, new AjaxCallBack<T>()
        {
            @Override
            public void onSuccess(T t)
            {
                super.onSuccess(t);
                if (null != callBack)
                {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // Only the final failure reaches the caller; earlier per-IP failures are dropped.
                if (hosts.size() > 0)
                {
                    getWithHostIp(urlTemplate, hosts, headers, http, params, callBack);
                }
                else if (null != callBack)
                {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    private static <T> void postWithHostIp(final String urlTemplate, final ArrayList<String> hosts,
            final Header[] headers, final FinalHttp http, final AjaxParams params, final AjaxCallBack<T> callBack)
    {
        // Same consumption and retry scheme as getWithHostIp, but issued as a POST.
        final String hostUrl = String.format(urlTemplate, hosts.remove(0));
        Log.d("post hostIpUrl:" + hostUrl);
        http.post(hostUrl, headers, params, null, new AjaxCallBack<T>()
        {
            @Override
            public void onSuccess(T t)
            {
                super.onSuccess(t);
                if (null != callBack)
                {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                if (hosts.size() > 0)
                {
                    postWithHostIp(urlTemplate, hosts, headers, http, params, callBack);
                }
                else if (null != callBack)
                {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    // Builds a String.format template with the host replaced by "%1$s"; literal '%' is escaped.
    private static String toHostTemplate(String url, String host)
    {
        int hostIndex = url.indexOf(host);
        String pre = url.substring(0, hostIndex).replace("%", "%%");
        String post = url.substring(hostIndex + host.length(), url.length()).replace("%", "%%");
        return pre + "%1$s" + post;
    }

    /**
     * Minimal Header carrying only a name and value; getElements returns an empty array because no
     * header parameters are parsed.
     */
    private static Header[] buildHostHeader(final String host)
    {
        Header[] headers = new Header[1];
        headers[0] = new Header()
        {
            @Override
            public String getName()
            {
                return "Host";
            }

            @Override
            public String getValue()
            {
                return host;
            }

            @Override
            public HeaderElement[] getElements() throws ParseException
            {
                return new HeaderElement[0];
            }
        };

        return headers;
    }

    /**
     * Returns the FinalHttp client immediately while the request runs asynchronously. Any failure
     * of the direct GET goes to the IP fallback instead of to the caller.
     */
    public static <T> HttpClient get(final String url, final FinalHttp http, final AjaxParams params,
            final DHHttpCallBack<T> callBack)
    {
        if(null != callBack)
        {
            callBack.onStart();
        }

        http.get(url, params, new AjaxCallBack<T>()
        {
            @Override
            public void onSuccess(T t)
            {
                super.onSuccess(t);
                if (null != callBack)
                {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // The caller's onFailure, which dismisses a DHHttpCallBack dialog, runs only once
                // the fallback has also failed.
                resolveHostAndGetUrl(url, http, params, callBack);
            }
        });

        return http.getHttpClient();
    }

    public static <T> HttpClient post(final String url, final FinalHttp http, final AjaxParams params,
                                      final DHHttpCallBack<T> callBack)
    {
        if(null != callBack)
        {
            callBack.onStart();
        }

        http.post(url, params, new AjaxCallBack<T>()
        {
            @Override
            public void onSuccess(T t)
            {
                super.onSuccess(t);
                if (null != callBack)
                {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // Same as get: a failed direct POST is retried through the resolved IPs before the
                // caller hears of any failure.
                resolveHostAndPostUrl(url, http, params, callBack);
            }
        });

        return http.getHttpClient();
    }
}
