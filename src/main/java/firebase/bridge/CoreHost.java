/*
 * Joins both API groups: setEnabled answers through an AppReply and initializeApp through an
 * InitReply, each call keyed by the app's name.
 */
package firebase.bridge;

/** The host side of the core API; each call completes once through its reply. */
public interface CoreHost extends CoreApi.AppApi, CoreApi.InitApi {
  void setEnabled(String appName, Boolean enabled, CoreApi.AppApi.AppReply callback);

  void initializeApp(String appName, CoreApi.InitializeAppRequest request, CoreApi.InitApi.InitReply callback);
}
