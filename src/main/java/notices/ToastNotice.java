/*
 * Holds a notice's optional toast; toast is null when there is none.
 */
package notices;

import android.widget.Toast;

/**
 * A notice whose toast, when it has one, is shown later on the main thread.
 */
public class ToastNotice {
    public Toast toast;
}
