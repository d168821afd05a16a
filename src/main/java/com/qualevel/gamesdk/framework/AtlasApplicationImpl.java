/*
 * Sets up app-wide HTTP and in-app billing when the host Application is created, then publishes
 * itself as the static instance. onCreate must run before get() or getBilling(), which otherwise
 * return null despite their @Nonnull marks. HTTP goes through OkGo on an OkHttp client with
 * 30-second timeouts, no caching and three retries.
 */
package com.qualevel.gamesdk.framework;

import android.app.Application;

import com.game37.sdk.platform.AtlasGameSDK;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.RobotmediaDatabase;
import org.solovyev.android.checkout.RobotmediaInventory;

public class AtlasApplicationImpl{

    private Billing billing = null;
    private static AtlasApplicationImpl instance = null;

    public void onCreate(Application app) {
        initOkGo(app);
        // The public key comes from the SDK config entry GOOGLE_API_KEY through
        // reflectSDKConfigValue, and it is looked up again each time the billing library asks for
        // it.
        billing = new Billing(app, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {
                String key = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
                return key;
            }

            @Nullable
            @Override
            public Inventory getFallbackInventory(@Nonnull Checkout checkout, @Nonnull Executor onLoadExecutor) {
                // A fallback inventory is offered only when a legacy Robotmedia database exists on
                // the device; otherwise null reports that there is none.
                return RobotmediaDatabase.exists(billing.getContext()) ? new RobotmediaInventory(checkout, onLoadExecutor) : null;
            }
        });
        // Assigned last, so get() yields null until billing has been built.
        instance = this;
    }

    private void initOkGo(Application app) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置，30秒
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        OkGo.getInstance()
                .init(app)                      //初始化
                .setOkHttpClient(builder.build())               //设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式，不使用缓存
                .setCacheTime(-1L)   //全局统一缓存时间
                .setRetryCount(3)
                ;                         //全局统一超时重连次数
    }

    @Nonnull
    public static AtlasApplicationImpl get() {
    return instance;
  }

  @Nonnull
  public   Billing getBilling() {
    return billing;
  }
}
