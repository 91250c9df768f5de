// Stand-in for the Flutter Firebase core plugin's registry (shipped as plugin source, not served by
// any registry): plugins register by name and report their constants for an app.
package io.flutter.plugins.firebase.core;

import appregistry.RegisteredApp;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterFirebasePluginRegistry {
  private static final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

  public interface Plugin {
    Task<Map<String, Object>> constantsFor(RegisteredApp app);
  }

  public static void registerPlugin(String name, Plugin plugin) {
    plugins.put(name, plugin);
  }

  /** Completes the source with each plugin's constants for the app, by plugin name; must run off the main thread. */
  public static void collectPluginConstants(RegisteredApp app, TaskCompletionSource source) {
    try {
      Map<String, Object> constants = new HashMap<>();
      for (Map.Entry<String, Plugin> plugin : plugins.entrySet()) {
        constants.put(plugin.getKey(), Tasks.await(plugin.getValue().constantsFor(app)));
      }
      source.setResult(constants);
    } catch (Exception e) {
      source.setException(e);
    }
  }
}
