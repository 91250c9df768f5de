package mediautil;

import android.os.Build;

public final class DeviceInfo {
  public static final int VERSION_CODE = Build.VERSION.SDK_INT;
}
