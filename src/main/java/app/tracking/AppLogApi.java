/*
 * Declares what one tracking instance exposes: configuration setters and getters, identity and
 * header values, session control, view and activity tracking, and several ways to record an event
 * (JSON or Bundle payload, with or without a priority or a send callback). Observers and listeners
 * come in add/remove or set/remove pairs that take the same objects. Implementations are reached
 * through InstanceResolver and are handed the callback interfaces of this package.
 */
package app.tracking;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.NetworkCallback;

import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.oneid.IDBindCallback;

import config.AbConfig;
import config.EventCache;

import internal.NetConfig;
import internal.NetworkListener;
import internal.PrivacyConfig;
import internal.SessionManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.NetClient;

import org.json.JSONException;
import org.json.JSONObject;

import sender.SendCallback;

import store.EventStore;

/**
 * Contract for one tracking instance; InstanceResolver looks instances up by app ID. Getters marked
 * NonNull must never return null.
 */
public interface AppLogApi {
    void bindViewId(View view);

    /**
     * An observer added here is taken off again by passing the same object to removeDataObserver.
     */
    void addDataObserver(IDataObserver observer);

    void addEventCallback(EventCallback callback);

    /**
     * AnyThread means implementations must accept this call from any thread. A null observer is
     * allowed here, as it is for removeOaidObserver.
     */
    @AnyThread
    void addOaidObserver(@Nullable IOaidObserver observer);

    void bindIdentity(Map<String, String> identities, IDBindCallback callback);

    void clearCache();

    void clearData();

    boolean isViewTracked(View view);

    void flush();

    void flushCache();

    /**
     * Deprecated, and unlike getAppId it carries no NonNull guarantee.
     */
    @Deprecated
    String getAid();

    @NonNull
    String getAppId();

    @NonNull String getAppKey();

    @NonNull String getAppVersion();

    @NonNull String getAbGroup();

    AbConfig getAbConfig();

    @NonNull
    String getAbSdkVersion();

    @NonNull
    JSONObject getCustomHeader();

    @NonNull String getChannelName();

    /**
     * Unlike most getters here, this one may return null, so check before reading the config.
     */
    @Nullable
    InitConfig getInitConfig();

    EventStore getEventStore();

    HeaderCallback getHeaderCallbackValue();

    Map<String, String> getHeaderMap();

    @Nullable
    ParamsProvider getParamsProvider();

    @NonNull
    String getLocale();

    Context getContext();

    @NonNull
    String getDid();

    String getRemoteAbConfig(Context context, String key, boolean flag, LogLevel level);

    /**
     * The result is Nullable even when a non-null default is passed, so callers still need a null
     * check.
     */
    @Nullable
    <T> T getValue(String key, T defaultValue);

    <T> T getValueOfType(String key, T defaultValue, Class<T> type);

    int getVersionCode();

    @NonNull
    String getTrackingId();

    @NonNull
    String getUserUniqueId();

    /**
     * This config, like getPrivacyConfig below, may be null.
     */
    @Nullable
    NetConfig getNetConfig();

    @Nullable
    PrivacyConfig getPrivacyConfig();

    SessionManager getSessionManager();

    @Nullable
    EventFilter getHeaderProvider();

    NetworkCallback getNetworkCallback();

    JSONObject getViewData(View view);

    EventCache getEventCache(@NonNull String name);

    String getStoredSession();

    @Nullable
    JSONObject getHeader();

    @NonNull
    NetClient getNetClient();

    @NonNull
    String getSdkVersion();

    @NonNull
    String getSessionId();

    @Deprecated
    boolean isInitialized();

    boolean isEncryptEnabled();

    /**
     * Takes a non-null Context, like init and initPlugins.
     */
    void initEncryption(@NonNull Context context);

    boolean isSessionActive();

    boolean isEventEnabled();

    void initPlugins(@NonNull Context context);

    boolean isDebugEnabled();

    boolean isActivityIgnored(Class<?> activityClass);

    void ignoreAutoTrack(Class<?>... classes);

    boolean isAutoTrackEnabled();

    boolean isOaidEnabled();

    boolean isPrivacyMode();

    boolean isRunning();

    void trackObject(Object target);

    void trackViewWithData(View view, JSONObject data);

    /**
     * Declares four reflection exceptions and JSONException, so every caller must catch or rethrow
     * all five.
     */
    void handleDeepLink(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    /**
     * Both arguments are NonNull. initWithActivity takes the same pair plus an Activity that
     * carries no annotation.
     */
    void init(@NonNull Context context, @NonNull InitConfig config);

    void initWithActivity(@NonNull Context context, @NonNull InitConfig config, Activity activity);

    void mergeHeader(JSONObject header);

    void removeDataObserver(IDataObserver observer);

    /**
     * Takes the same callback and listener pair that setEventListeners registers.
     */
    void removeEventListeners(EventCallback callback, EventListener listener);

    void removeOaidObserver(@Nullable IOaidObserver observer);

    void requestNetwork(Context context, Map<String, String> params, boolean flag, LogLevel level);

    void resetSession();

    /**
     * Has the same signature as sendWithCallback: a JSON event and a SendCallback.
     */
    void sendEventWithCallback(JSONObject event, SendCallback callback);

    void sendPendingEvents();

    void sendWithCallback(JSONObject event, SendCallback callback);

    void setEventList(List<String> events, boolean enabled);

    void setAbConfig(AbConfig config);

    /**
     * Unlike most setters here, both the key and the value may be null.
     */
    void setAbTestKey(@Nullable String key, @Nullable String value);

    void setAbTestVersions(String versions);

    void setAccount(Account account);

    void setAccountName(@NonNull String name);

    void setAppName(String name);

    void setAutoTrack(boolean enabled);

    void ignoreClasses(Class<?>... classes);

    void setBatchHeader(JSONObject header);

    void setClickEvent(@NonNull View view, @NonNull String eventName);

    void setContext(@NonNull Context context);

    void setCustomParams(JSONObject params);

    void setDebugMode(boolean enabled);


    void setEventCallback(EventCallback callback);

    void setEventFilter(EventFilter filter);

    void setEventListeners(EventCallback callback, EventListener listener);

    void setExtraParams(JSONObject params);

    void setHeaderInfo(JSONObject header);

    void setHeaderCallback(HeaderCallback callback);

    void setHeaderParams(Map<String, String> params);

    void setHeaderProvider(Encryptor encryptor);

    void setEncryptEnabled(boolean enabled);

    void setCustomValue(String key, Object value);

    void setLogLevel(int level);

    void setNetworkCallback(NetworkCallback callback);

    void setLanguage(@NonNull String language);

    /**
     * Latitude and longitude are floats, so a double must be cast down, and precision is lost,
     * before passing it.
     */
    void setLocation(float latitude, float longitude, String name);

    void setLoginInfo(JSONObject info);

    void setNetworkConfig(@NonNull NetConfig config);

    void setNetworkListener(NetworkListener listener);

    void setActivityFlags(@NonNull Activity activity, int flags);

    void setOaidEnabled(boolean enabled, String value);

    void setParamsProvider(ParamsProvider provider);

    void setPropertyPair(@NonNull String key, @NonNull String value);

    void setRegion(@NonNull String region);

    void setSecretKey(@NonNull String key);

    void setDisabledEvents(String[] events);

    /**
     * The app ID may be null here, while getAppId promises a non-null result.
     */
    void setAppId(@Nullable String appId);

    void setChannel(@NonNull String channel);

    /**
     * Takes a boxed Long, so null can be passed.
     */
    void setUserIdLong(Long userId);

    void setSessionCallback(SessionListener listener);

    void setSessionTag(@NonNull String tag);

    void setSessionTimeout(long timeout);

    void setSessionListener(SessionListener listener);

    void setUserAgent(String userAgent);

    void setProcessName(String processName);

    void setPackageName(String packageName);

    void setUserData(Object target, JSONObject data);

    void setUserInfo(HashMap<String, Object> info);

    void setUserProperty(Object target, String value);

    /**
     * The RetryCallback receives retry delays, a success signal, or a failure with an optional
     * JSON result.
     */
    void setRetryPolicy(int count, RetryCallback callback);

    void setViewEventName(View view, String eventName);

    void setViewId(@NonNull View view, @NonNull String id);

    /**
     * Deprecated, alongside setDebugMode, which also takes a boolean.
     */
    @Deprecated
    void setEnableLog(boolean enabled);

    void start();

    void trackActivity(Activity activity, JSONObject data);

    void trackActivityStart(Activity activity);

    void trackDialog(Dialog dialog, String name);

    void trackEvent(String eventName, JSONObject params);

    void trackViewClick(View view);

    void trackViewProperties(View view, JSONObject properties);

    /**
     * Five event calls share one contract: the name is NonNull and the payload Nullable. They
     * differ by payload and priority: JSON here and in onEventV3, JSON plus an int priority in
     * trackEventWithPriority, a Bundle in trackPageEvent, and a Bundle plus a priority in
     * trackEventBundle.
     */
    void trackCustomEvent(@NonNull String eventName, @Nullable JSONObject params);

    /**
     * Has the same name and nullable JSON pair as EventCallback.onEventV3.
     */
    void onEventV3(@NonNull String eventName, @Nullable JSONObject params);

    void trackEventWithPriority(@NonNull String eventName, @Nullable JSONObject params, int priority);

    void trackPageEvent(@NonNull String eventName, @Nullable Bundle params);

    void trackEventBundle(@NonNull String eventName, @Nullable Bundle params, int priority);
}
