/*
 * Adds a text view one third of the screen high as an overlay window pinned to the bottom, then
 * reads a logcat process limited to the Logger's tag on a background thread. Each line is posted
 * to the main-thread Handler and appended to the view, which keeps only the last MAX_CHARS
 * characters. onDestroy kills the logcat process and removes the window, so the overlay goes away
 * with the service.
 */
package passenger.app.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import passenger.util.log.Logger;

/**
 * Shows the app's log lines (logcat, the Logger's tag) in a small window over the other screens,
 * while the hidden logging preferences are both on.
 */
public class ServiceLogcatWindow extends Service {

    /**
     * Limit on the shown text; the oldest characters are cut from the front.
     */
    private static final int MAX_CHARS = 2000;

    /**
     * Built while the service is created on the main thread, so posted appends run where the view
     * may be touched.
     */
    private final Handler mHandler = new Handler();
    private WindowManager mWindowManager;
    private TextView mTextView;
    private Process mProcess;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTextView = new TextView(this);
        mTextView.setTextSize(10);
        mTextView.setTextColor(Color.GREEN);
        mTextView.setBackgroundColor(0xCC000000);
        mTextView.setGravity(Gravity.BOTTOM);

        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is neither focusable nor touchable, so taps and keys reach the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 3, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mTextView, params);

        // readLine blocks, so reading runs off the main thread.
        new Thread(this::readLog).start();
    }

    private void readLog() {
        try {
            // -s silences every tag except the Logger's; -v brief prints each line as priority,
            // tag and pid before the message.
            mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "brief", "-s", Logger.getTag()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            String line;
            // Ends when logcat closes its output, for example after onDestroy destroys the
            // process.
            while ((line = reader.readLine()) != null) {
                final String text = line;
                mHandler.post(() -> append(text));
            }
        } catch (IOException e) {
            // If reading fails, the exception text is shown in the window instead of log lines.
            mHandler.post(() -> append(e.toString()));
        }
    }

    private void append(String line) {
        // Worked example: with 1990 characters shown and a 20-character line, the new text is 2011
        // characters long, so the last 2000 are kept and the first 11 are dropped.
        CharSequence text = mTextView.getText() + line + "\n";
        mTextView.setText(text.length() > MAX_CHARS ? text.subSequence(text.length() - MAX_CHARS, text.length()) : text);
    }

    @Override
    public void onDestroy() {
        // Null if the background thread has not started logcat yet or exec failed.
        if (mProcess != null) {
            mProcess.destroy();
        }
        mWindowManager.removeView(mTextView);
        super.onDestroy();
    }
}
