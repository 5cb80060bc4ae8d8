/*
 * Process-wide uncaught-exception handler kept as one eagerly created instance. init must run
 * first: it stores the application context and installs this handler, remembering whichever
 * handler was installed before. On a crash it writes a timestamped log with device, thread and
 * stack trace into a crash folder under the app's files directory, then passes the crash on to the
 * remembered handler.
 */
package crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入应用目录下的 crash 文件夹，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This check keeps a second init call from recording this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (handler != this) {
            defaultHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If init never ran, context is null and the resulting exception lands in the catch below,
        // so the crash is still forwarded.
        try {
            // The same time string goes into the file name and the first line, so file names sort
            // by time.
            String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
            File dir = new File(context.getFilesDir(), "crash");
            // The result of mkdirs is ignored. If the folder can't be made, the FileWriter below
            // throws and the catch logs the failure.
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("时间：" + time);
            writer.println("设备：" + Build.MANUFACTURER + " " + Build.MODEL + "，Android " + Build.VERSION.RELEASE
                    + "（" + Build.VERSION.SDK_INT + "）");
            writer.println("线程：" + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "保存崩溃信息失败", e);
        }
        // The log is written before forwarding because the previous handler may end the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
