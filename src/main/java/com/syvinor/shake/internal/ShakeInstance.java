package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import java.net.URI;
import java.util.UUID;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.Polling;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's start, and what the started SDK knows about its host app.
 */
public final class ShakeInstance {

    private static final PlatformInfo platformInfo = new PlatformInfo("Native");
    private static Application application;
    private static String apiKey;
    private static String apiUrl;
    private static Socket socket;

    private ShakeInstance() {
    }

    /**
     * Starts the SDK for the host app: apiKey identifies the app to the server at apiUrl, the base
     * URL of its API.
     */
    public static void start(Application app, String apiKey, String apiUrl) {
        application = app;
        ShakeInstance.apiKey = apiKey;
        ShakeInstance.apiUrl = apiUrl;
        // The device id, kept across starts
        if (SharedPrefs.getString(app, "app_uuid") == null) {
            SharedPrefs.setString(app, "app_uuid", UUID.randomUUID().toString());
        }

        ServiceLocator.sessionController = new SessionController();
        ServiceLocator.themeLoader = new ShakeThemeLoader(app);
        ViewModelStore viewModelStore = new ViewModelStore();
        ServiceLocator.viewModelStoreOwner = () -> viewModelStore;

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(apiUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        TicketRepository tickets = new TicketRepository2(new TicketDao(app), retrofit.create(TicketApi.class), new TicketMapper());
        UserRepository users = new UserRepositoryImpl(app, retrofit.create(UserApi.class), tickets);
        FetchTicketsUseCase fetchTickets = new FetchTicketsUseCase(tickets, new ChatNotifier(app, users));
        ServiceLocator.ticketRepository = tickets;
        ServiceLocator.userRepository = users;
        ServiceLocator.fetchTicketsUseCase = fetchTickets;
        ServiceLocator.syncService = new SyncService(tickets, fetchTickets);
        ServiceLocator.sendingStateSource = new SendingStateSource();
        ServiceLocator.featureFlagProvider = new FeatureFlagProvider();

        // Ticket changes pushed by the server; the event that follows each connect is skipped
        ThrottledCallback onTicketUpdated = new ThrottledCallback(fetchTickets);
        if (socket != null) {
            socket.close();
        }
        socket = IO.socket(URI.create(apiUrl), IO.Options.builder().setTransports(new String[]{Polling.NAME}).build());
        socket.on(Socket.EVENT_CONNECT, args -> onTicketUpdated.resetCount());
        socket.on("ticket_updated", onTicketUpdated);
        socket.connect();
    }

    public static Context getAppContext() {
        return application;
    }

    public static String getAppId() {
        return apiKey;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    /**
     * The platform the host app is written for.
     */
    public static final class PlatformInfo {

        private final String platform;

        PlatformInfo(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
