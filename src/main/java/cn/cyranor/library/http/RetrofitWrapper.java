/*
 * Every call builds a new OkHttp client and Retrofit instance, so each returned service has its
 * own connection pool. Responses are converted with Gson, and methods may return RxJava 2 types.
 */
package cn.cyranor.library.http;

import com.blankj.utilcode.util.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 封装：每个请求带上保存的 token。
 * 系统属性 api.base.url 设置时，用它代替代码里写的服务器地址（本机运行与测试时指向本机的服务）
 */
public class RetrofitWrapper {

    public static <T> T getInstanceService(String baseUrl, Class<T> service) {
        // Connect and read timeouts are 20 seconds each. The token is read from SPUtils on every
        // request, so a later login takes effect without rebuilding the client. With no saved
        // token the header is sent empty.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SPUtils.getInstance().getString("SP_TOKEN", ""))
                        .build()))
                .build();
        // Whichever URL is used must end in '/', or Retrofit rejects it when building.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
