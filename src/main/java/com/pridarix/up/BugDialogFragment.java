/*
 * Shows a frameless dialog that lets the user mail a bug report, translation feedback or general
 * feedback, and also stop the debug service or close the dialog. onCreateView routes every button
 * to onClick. For the three mail buttons, onClick collects log files, the app data file, the band
 * database, an optional log dump and a screenshot, zips the files, and attaches the zip and the
 * other URIs to a multi-attachment e-mail intent. getLogFiles, saveScreenshot and buildReportText
 * (with its battery and version helpers) each supply one piece of that message. The dialog is
 * dismissed once the intent is started.
 */
package com.pridarix.up;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonex.activeband.Version;
import com.pridarix.ble.common.PridarixDatabase;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.utils.Log4j2Configurator;
import com.pridarix.framework.utils.LogDump;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.jbframework.UpDialogFragment;
import com.pridarix.up.utils.NudgeUrl;
import com.pridarix.up.utils.Utils;
import com.pridarix.up.utils.WidgetUtil;
import com.pridarix.up.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Dialog for sending bug reports and feedback by e-mail, with logs and a screenshot attached.
 */
public class BugDialogFragment extends UpDialogFragment implements View.OnClickListener {
    private static final String TAG = "BugDialogFragment";

    /**
     * The style is set here because it must be applied before the dialog window is created, which
     * happens after onCreate and before onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        JBLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.cf);
    }

    /**
     * Inflates the layout and makes this fragment the listener for five buttons, so onClick sorts
     * them by id. The version label reads "v" + versionName + " : " + the API home, for example
     * "v1.2 : " followed by the host string; if the package lookup fails, the label keeps its
     * layout text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = WidgetUtil.inflate(getActivity(), R.layout.aq, null);

        v.findViewById(R.id.Xe).setOnClickListener(this);
        v.findViewById(R.id.ZD).setOnClickListener(this);
        v.findViewById(R.id.Ze).setOnClickListener(this);
        v.findViewById(R.id.Ye).setOnClickListener(this);
        v.findViewById(R.id.dY).setOnClickListener(this);

        final TextView version = (TextView) v.findViewById(R.id.nU);
        try {
            version.setText("v" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + " : " + NudgeUrl.getApiHome());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // This button stops the debug service before closing; the next button only closes.
        if (v.getId() == R.id.Ye) {
            getActivity().stopService(new Intent(getActivity().getApplicationContext(), DebugService.class));
            dismiss();
        } else if (v.getId() == R.id.dY) {
            dismiss();
        } else {
            // All three mail buttons share the attachment work below; they differ only in the
            // switch on the view id further down.
            String version = null;
            try {
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

                // "-d" makes logcat dump its current buffer and exit, so reading the stream ends
                // instead of blocking. The output is read only when no log4j files are found.
                Process process = Runtime.getRuntime().exec("logcat -d -v threadtime -");
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                File path = Utils.getStorageDirectory();

                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("message/rfc822");

                // Attachments are collected only when the storage directory is writable; otherwise
                // the intent is sent with subject and text but no EXTRA_STREAM.
                if (path.canWrite()) {

                    // Entries in files are packed into the zip, while entries in uris are attached
                    // to the mail as they are.
                    ArrayList<File> files = new ArrayList<>();
                    files.addAll(getLogFiles());

                    ArrayList<Uri> uris = new ArrayList<>();
                    // Without log4j files, fall back to a dump of logcat
                    if (files.isEmpty()) {
                        File parentDirectory = Environment.getExternalStorageDirectory();
                        File logDir = new File(parentDirectory.getAbsolutePath() + "/UPLogs");
                        logDir.mkdirs();

                        // The millisecond timestamp gives each fallback dump a distinct file name,
                        // and the file is opened in append mode.
                        String fName = "UP_" + System.currentTimeMillis() + "_log.uptxt";

                        File logFile = new File(path, fName);

                        if (!logFile.exists()) {
                            logFile.createNewFile();
                        }

                        BufferedWriter bfw = new BufferedWriter(new FileWriter(logFile, true));

                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            bfw.append(line);
                            bfw.newLine();
                        }
                        bfw.close();
                        files.add(logFile);
                    }

                    String dataFilePath = ArmstrongProvider.getDataFile().getPath();
                    // The data file and, when its path is known, the band database always go into
                    // the zip with the logs.
                    files.add(new File(dataFilePath));

                    String bandDatabasePath = PridarixDatabase.getDatabasePath();
                    if (bandDatabasePath != null)
                        files.add(new File(bandDatabasePath));

                    // The log dump is attached directly rather than zipped, and only when dumping
                    // is enabled and a URI exists.
                    if (LogDump.isEnabled(getActivity())) {
                        Uri logDumpUri = LogDump.getInstance().getDumpUri();
                        if (logDumpUri != null) {
                            uris.add(logDumpUri);
                        }
                    }

                    Uri imageUri = saveScreenshot();
                    if (imageUri != null) {
                        uris.add(imageUri);
                    }

                    // The zip name carries the time to the minute in the pattern yyyy-MM-dd-HHmm.
                    // The zip is attached only if zipFiles reports success, so a failed zip leaves
                    // just the directly attached URIs.
                    File zipFilePath = Utils.getStorageDirectory();
                    if (zipFilePath != null) {
                        DateTime dateTime = new DateTime();
                        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd-HHmm");
                        String formattedDate = dtf.print(dateTime);

                        String zipFile = zipFilePath.getAbsolutePath() + "/app_logs-" + formattedDate + ".zip";
                        if (ZipUtils.zipFiles(files, zipFile)) {
                            uris.add(Uri.fromFile(new File(zipFile)));
                        }
                    }

                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                // The logcat reader and process are released after the attachment step, whether or
                // not their output was used.
                bufferedReader.close();
                process.destroy();

                // Each mail button formats its own subject resource with "UPOPEN" and the app
                // version and uses its own recipient. Only the bug report branch adds a body,
                // built by buildReportText.
                switch (v.getId()) {
                    case R.id.Xe:
                        String title = getString(R.string.jL, "UPOPEN", version);
                        String msg = getString(R.string.jK);
                        msg = buildReportText(msg);

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugs@support.example"});
                        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);

                        startActivity(emailIntent);
                        break;
                    case R.id.ZD:
                        String translationTitle = getString(R.string.pc, "UPOPEN", version);

                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"translation-feedback@support.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, translationTitle);
                        startActivity(emailIntent);

                        break;
                    case R.id.Ze:
                        String feedbackTitle = getString(R.string.dG, "UPOPEN", version);

                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, feedbackTitle);
                        startActivity(emailIntent);
                        break;
                }

                // Any exception thrown earlier skips this dismiss, so on failure the dialog stays
                // open and only a stack trace is printed.
                dismiss();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every entry directly inside the log4j log directory, without recursing. It returns
     * an empty list when no directory is configured, which makes onClick fall back to a logcat
     * dump.
     */
    private List<File> getLogFiles() {
        JBLog.debug(TAG, "getLog4JlogFiles");

        List<File> logFiles = new ArrayList<>();

        File dir = Log4j2Configurator.getLogDirectory(ArmstrongApplication.getInstance());
        if (dir != null) {
            for (File f : dir.listFiles()) {
                JBLog.debug(TAG, "Log files %s", f.getName());
                logFiles.add(f);
            }
        }

        return logFiles;
    }

    /**
     * Appends the caller's message, then one "label : value" line per item, each ending in "\n\r".
     * The band firmware line appears only when a band is current. The user section appears only
     * when there is a current user with a non-null xid.
     */
    private String buildReportText(String message) {
        String reportTextFormat = message + "\n\r";
        reportTextFormat = reportTextFormat + "=============== Device info =======================" + "\n\r";
        reportTextFormat = reportTextFormat + "Language : " + Locale.getDefault().getLanguage() + "\n\r";
        reportTextFormat = reportTextFormat + "Device Model : " + Build.MODEL + "\n\r";
        reportTextFormat = reportTextFormat + "Device Brand : " + Build.BRAND + "\n\r";
        reportTextFormat = reportTextFormat + "OS Version : " + Build.VERSION.SDK_INT + " ( " + Build.VERSION.RELEASE + " ) " + "\n\r";
        reportTextFormat = reportTextFormat + "Battery Level : " + getBatteryLevel() + "\n\r";
        reportTextFormat = reportTextFormat + "App version : " + getAppVersionName() + "\n\r";
        reportTextFormat = reportTextFormat + "FP Library version : " + Version.getVersionString() + "\n\r";

        final BandManager bandManager = BandManager.getInstance();
        final JBand currentBand = bandManager.getCurrentBand();
        if (currentBand != null) {
            reportTextFormat = reportTextFormat + "Band Firmware version : " + currentBand.getFirmwareVersion() + "\n\r";
        }

        reportTextFormat = reportTextFormat + "Api home : " + NudgeUrl.getApiHome() + "\n\r";

        final User user = User.getCurrent();
        if (user != null && user.xid != null) {
            reportTextFormat = reportTextFormat + "=============== User info =======================" + "\n\r";
            reportTextFormat = reportTextFormat + "User Name : " + user.name + "\n\r";
            reportTextFormat = reportTextFormat + "User XID : " + user.xid + "\n\r";
        }

        return reportTextFormat;
    }

    /**
     * Falls back to "unknown" when the package lookup fails, so the report line is never empty.
     */
    private String getAppVersionName() {
        String version = "unknown";
        try {
            final PackageManager packageManager = getActivity().getPackageManager();
            version = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }


    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
     * last sticky battery broadcast. The percentage is level / scale * 100, for example level 45
     * with scale 50 gives 90.0. If either extra is missing (-1), 50.0 is returned.
     */
    private float getBatteryLevel() {
        Context context = ArmstrongApplication.getInstance();

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = (level == -1 || scale == -1) ? 50.0f : ((float) level / (float) scale) * 100.0f;
        return batteryPct;
    }

    /**
     * Captures the current window through the decor view's drawing cache and writes it as a PNG
     * into an UPScreenShots folder under the public Pictures directory. It returns the file URI,
     * or null when external storage is not mounted, no bitmap is available, the file already
     * exists, the folder is not writable, or writing fails. The quality argument 90 is ignored for
     * lossless PNG.
     */
    public Uri saveScreenshot() {
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);

        Bitmap b = decorView.getDrawingCache();
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) && b != null) {
            File parentDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File UPscreenshotDir = new File(parentDirectory.getAbsolutePath() + "/UPScreenShots");
            UPscreenshotDir.mkdirs();
            String fName = "screenshot_" + System.currentTimeMillis() + "_.png";
            File imageFile = new File(UPscreenshotDir, fName);
            if (!imageFile.exists() && UPscreenshotDir.canWrite()) {
                try {
                    FileOutputStream screenshotFile = new FileOutputStream(imageFile, true);
                    b.compress(Bitmap.CompressFormat.PNG, 90, screenshotFile);
                    screenshotFile.flush();
                    screenshotFile.close();

                    return Uri.fromFile(imageFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
