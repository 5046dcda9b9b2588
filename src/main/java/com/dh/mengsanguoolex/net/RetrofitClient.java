/*
 * Builds Retrofit proxies for ApiMainService and ApiGraffitiService behind one lazily created,
 * shared RetrofitClient. Every getter assembles its own OkHttpClient with the same two
 * interceptors. The first stamps a JSON content type and the logged-in user's token on each
 * request. The second logs full requests and responses with that token masked. Callers take
 * getInstance() first, then call a getter and make their requests on the service it returns.
 */
package com.dh.mengsanguoolex.net;

import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.utils.KDLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient
{
    private static volatile RetrofitClient instance;

    public static RetrofitClient getInstance()
    {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner check stops two threads that both saw null from each creating one, and volatile
        // keeps a thread from seeing a half-built object.
        if( instance == null ) {
            synchronized ( RetrofitClient.class ) {
                if( instance == null ) {
                    instance = new RetrofitClient();
                }
            }
        }

        return instance;
    }

    private ApiMainService apiMainService;
    private ApiGraffitiService apiGraffitiService;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RetrofitClient(){}

    private Interceptor getHeadInterceptor()
    {
        return new Interceptor()
        {
            @Override
            public Response intercept( Chain chain ) throws IOException
            {
                // OkHttp rejects a null header value, so the token starts as an empty string and
                // is sent empty when no user is logged in.
                String token = "";
                if( KDUserManager.loginUser != null ) {
                    token = KDUserManager.loginUser.getToken();
                }

                Request updateRequest = chain.request().newBuilder()
                        .addHeader( "Content-Type", "application/json; charset=UTF-8" )
                        .addHeader( "Auth-Token", token )
                        .build();
                return chain.proceed( updateRequest );
            }
        };
    }

    private Interceptor getLogInterceptor()
    {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor( new HttpLoggingInterceptor.Logger()
        {
            @Override
            public void log( String message )
            {
                // keep the login token out of the logs
                if( message != null && message.startsWith( "Auth-Token:" ) ) {
                    // HttpLoggingInterceptor writes each header as a "Name: value" line, so a line
                    // such as "Auth-Token: abc" is matched by its prefix and replaced before it
                    // reaches KDLog.
                    message = "Auth-Token: <redacted>";
                }
                KDLog.i( "HttpLogs", message );
            }
        } );
        // BODY level logs the request and response lines, their headers and their bodies.
        interceptor.setLevel( HttpLoggingInterceptor.Level.BODY );

        return interceptor;
    }

    public ApiMainService getMainApi()
    {
        // The header interceptor is an application interceptor and the logger is a network
        // interceptor, so the logger sees the request after Auth-Token has been added. Connecting
        // times out after 6 seconds, and reading and writing after 60.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor( getHeadInterceptor() )
                .addNetworkInterceptor( getLogInterceptor() )
                .connectTimeout( 6, TimeUnit.SECONDS )
                .readTimeout( 60,TimeUnit.SECONDS )
                .writeTimeout( 60, TimeUnit.SECONDS )
                .build();

        // Each call builds a new client and proxy and overwrites apiMainService, which getMainApi
        // and both getTestMainApi variants share, so the last call made sets the field.
        apiMainService = new Retrofit.Builder()
                                    .client( okHttpClient )
                                    .baseUrl( UrlConstant.mainHost )
                                    .addConverterFactory( GsonConverterFactory.create() )
                                    .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
                                    .build()
                                    .create( ApiMainService.class );

        return apiMainService;
    }

    public ApiMainService getTestMainApi()
    {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor( getHeadInterceptor() )
                .addNetworkInterceptor( getLogInterceptor() )
                .connectTimeout( 6, TimeUnit.SECONDS )
                .readTimeout( 60,TimeUnit.SECONDS )
                .writeTimeout( 60, TimeUnit.SECONDS )
                .build();

        apiMainService = new Retrofit.Builder()
                .client( okHttpClient )
                .baseUrl( UrlConstant.mainHostTest )
                .addConverterFactory( GsonConverterFactory.create() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
                .build()
                .create( ApiMainService.class );

        return apiMainService;
    }

    public ApiMainService getTestMainApi( String hostAddress )
    {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor( getHeadInterceptor() )
                .addNetworkInterceptor( getLogInterceptor() )
                .connectTimeout( 6, TimeUnit.SECONDS )
                .readTimeout( 60,TimeUnit.SECONDS )
                .writeTimeout( 60, TimeUnit.SECONDS )
                .build();

        // Retrofit throws IllegalArgumentException while building if hostAddress cannot be parsed
        // as an http or https URL.
        apiMainService = new Retrofit.Builder()
                .client( okHttpClient )
                .baseUrl( hostAddress )
                .addConverterFactory( GsonConverterFactory.create() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
                .build()
                .create( ApiMainService.class );

        return apiMainService;
    }


    public ApiGraffitiService getGraffitiApi()
    {
        // Same setup as the main API, except that reads and writes time out after 30 seconds
        // instead of 60.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor( getHeadInterceptor() )
                .addNetworkInterceptor( getLogInterceptor() )
                .connectTimeout( 6, TimeUnit.SECONDS )
                .readTimeout( 30,TimeUnit.SECONDS )
                .writeTimeout( 30, TimeUnit.SECONDS )
                .build();

        apiGraffitiService = new Retrofit.Builder()
                .client( okHttpClient )
                .baseUrl( UrlConstant.graffitiHost )
                .addConverterFactory( GsonConverterFactory.create() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
                .build()
                .create( ApiGraffitiService.class );

        return apiGraffitiService;
    }

}
