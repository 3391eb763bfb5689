/*
 * Robolectric tests that drive the SDK's start-up through init and check three things: what it
 * stores in XmwTimeData, which requests reach the local SdkServer, and which dialogs and intents
 * it opens. Every test works on the same activity, server and sdk fields. Server fields such as
 * latestGameVersion, force, updateFile and esHeartOpen are set before init, so the answers to its
 * start-up requests already carry them. Much of the work finishes later on other threads or the
 * main looper, so results are awaited with waitFor conditions or by running looper tasks rather
 * than checked straight after a call.
 */
package com.calribex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.calribex.data.XmwTimeData;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import example.sdkhost.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class XmwMatrixStartTest extends SdkTestBase {

    @Test
    public void initReadsTheManifestAndReportsActivation() throws Exception {
        // On success init answers code 0 together with the completion message. The values that
        // follow are the ones read from the test manifest.
        Result result = init();
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals("SDK初始化完成！", result.data);
        XmwTimeData data = XmwTimeData.getInstance();
        assertEquals("xmw_client_demo", data.OAppId);
        assertEquals("rsdk_xiaomi", data.agent_id);
        assertEquals("1.0.0", data.GameVersion);
        // This same CHANNEL_APPID must come back as the appid parameter of the /fxreport request
        // checked below.
        assertEquals("2882303761517000000", data.CHANNEL_APPID);
        assertEquals(1, data.versionCode);
        // MdidSdkHelper.oaid is null on this default channel, so the helper refuses with its
        // no-support code. The OAID therefore comes from some other source, and only its presence
        // is checked.
        assertFalse(data.OAID.isEmpty());
        assertTrue(MiCommplatform.getInstance().userAgreed);
        // Both conditions are awaited together, because the activation event and the report arrive
        // asynchronously. Requiring exactly 1 of each also catches a duplicate activation.
        waitFor(() -> esEvents("sdk_active_success").size() == 1 && server.requests("/fxreport").size() == 1);
        assertEquals(1, esEvents("sdk_active_start").size());
        SdkServer.Request report = server.requests("/fxreport").get(0);
        assertEquals("2882303761517000000", report.params.get("appid"));
        // The server decodes form parameters, so the data parameter arrives as a JSON string
        // again.
        JSONObject active = new JSONObject(report.params.get("data"));
        assertEquals("active", active.getString("eventType"));
        assertEquals(data.OAID, active.getString("oaid"));
    }

    @Test
    public void aChannelThatWaitsForTheOaidGetsItFromMiitHelper() {
        // setChannel writes RSDK_CHANNEL_NAME into the manifest metadata, and this must happen
        // before init reads the manifest.
        setChannel("bilibili");
        // With a non-null oaid, InitSdk calls OnSupport at once and hands this id over.
        MdidSdkHelper.oaid = "oaid-from-miit";
        try {
            Result result = init();
            assertEquals(Integer.valueOf(0), result.code);
            assertEquals("oaid-from-miit", XmwTimeData.getInstance().OAID);
            // The OAID is also persisted to the auth_submit preferences under XMW_OAID, not only
            // kept in XmwTimeData.
            assertEquals("oaid-from-miit", activity.getSharedPreferences("auth_submit", 0).getString("XMW_OAID", ""));
        } finally {
            // The field is static and outlives the test. Without this reset, later tests in the
            // same JVM would see OAID support.
            MdidSdkHelper.oaid = null;
        }
    }

    @Test
    public void withoutOaidSupportTheWaitingChannelStillStarts() {
        setChannel("bilibili");
        // No oaid is set, so InitSdk answers INIT_ERROR_DEVICE_NOSUPPORT and never calls back.
        // Start-up must still complete.
        Result result = init();
        assertEquals(Integer.valueOf(0), result.code);
        // Even without support the OAID ends up as an empty string, not null.
        assertEquals("", XmwTimeData.getInstance().OAID);
    }

    /**
     * Stages everything the download path needs: write permission, mounted storage, permission to
     * install packages, and a 5000-byte file. It also sets latestGameVersion 2, which is newer
     * than the versionCode 1 asserted in the first test, then waits for the update dialog.
     */
    private void offerAnUpdateOf5000Bytes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        server.latestGameVersion = 2;
        server.updateFile = new byte[5000];
        init();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        offerAnUpdateOf5000Bytes();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the server's description, "version " plus latestGameVersion, so 2 gives
        // "version 2".
        assertEquals("version 2", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is handed to the installer through the file provider's content URI for
        // download/xmw_game.apk, not as a file path.
        assertEquals("content://com.welritra.myunitytools.xmw_file_provider/download/xmw_game.apk", install.getData().toString());
        File saved = new File(Environment.getExternalStorageDirectory(), "download/xmw_game.apk");
        // 5000 bytes on disk equals the length of updateFile, which shows the whole response body
        // was written.
        assertEquals(5000, Files.size(saved.toPath()));
    }

    @Test
    public void aCancelledDownloadIsNotInstalled() throws Exception {
        offerAnUpdateOf5000Bytes();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the download can't report its progress, so it waits, until the cancel has been pressed
        synchronized (Looper.getMainLooper().getQueue()) {
            // Runs the next main-thread task, which is expected to show the download dialog read
            // on the following line.
            shadowOf(Looper.getMainLooper()).runOneTask();
            AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
            download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The dialog's button handler posts the dismiss to the main looper, so tasks are run
            // until the dialog is really gone.
            while (download.isShowing()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Every download thread is joined, so a late install intent can't arrive after the
        // assertion.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof XmwMatrix_all.downloadApkThread) {
                thread.join();
            }
        }
        // Runs whatever the finished thread posted to the main looper, so any install intent it
        // queued would be visible below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionTheUpdateGoesToTheBrowser() {
        // Unlike offerAnUpdateOf5000Bytes, no storage permission is granted here. The offered
        // update then opens a VIEW intent on the url field of /versions/latest.
        server.latestGameVersion = 2;
        init();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://downloads.sdkhost.example/xmw_game.apk", browser.getData().toString());
    }

    @Test
    public void aForcedUpdateRefusedLeavesTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.latestGameVersion = 2;
        // With force 1 the update is mandatory. Pressing the negative button is expected to send
        // the user to the home screen.
        server.force = 1;
        init();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the refusal of the forced update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void eventsReachTheEsAddressWithTheirData() throws Exception {
        init();
        // bad_data is sent first with a body that is not JSON. Its absence is checked only after
        // the later game_event has arrived.
        sdk.xmwEventToEs("bad_data", "not json");
        sdk.xmwEventToEs("game_event", "{\"level\":3}");
        waitFor(() -> esEvents("game_event").size() == 1);
        // The event's JSON text reaches the server as a nested object under data, so level reads
        // back as the number 3.
        assertEquals(3, esEvents("game_event").get(0).getJSONObject("data").getInt("level"));
        assertTrue(esEvents("bad_data").isEmpty());
    }

    @Test
    public void loadingDialogShowsAndGoes() {
        init();
        // progress is expected to show a dialog whose content root holds a ProgressBar as its
        // first child.
        sdk.progress();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        // disprogress must hide that same Dialog instance, since the wait below watches the object
        // taken above.
        sdk.disprogress();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void heartbeatRunsAfterResumeAndStopsOnStop() {
        // Makes /versions/latest answer is_esheart_open "1". The SDK stores that as isEsHeartOpen,
        // which is awaited below.
        server.esHeartOpen = true;
        init();
        waitFor(() -> XmwTimeData.getInstance().isEsHeartOpen);
        sdk.onStop(activity);
        sdk.onResume(activity);
        waitFor(() -> !esEvents("sdk_heart").isEmpty());
        // The count after the first stop and resume is kept. A second stop and resume must push it
        // higher, which shows beats start again after a stop.
        int beats = esEvents("sdk_heart").size();
        sdk.onStop(activity);
        sdk.onResume(activity);
        waitFor(() -> esEvents("sdk_heart").size() > beats);
    }

    @Test
    public void permissionAnswersLeadToTheNextStep() {
        Result first = init();
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Refusing both permissions under the init request code opens the permission dialog with
        // this title.
        sdk.onRequestPermissionsResult(sdk.INIT_PER_REQUEST_CODE, both, refused);
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Clearing the code proves that the assertion below sees a new answer, not the one from
        // the first init.
        first.code = null;
        // The granted state is also set on the application, so the outcome doesn't rest on the
        // results array alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        sdk.onRequestPermissionsResult(sdk.INIT_PER_REQUEST_CODE, both, new int[]{0, 0});
        assertEquals(Integer.valueOf(0), first.code);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first storage refusal asks for the storage permission again.
        sdk.onRequestPermissionsResult(XmwMatrix_all.PERMISSIONS_REQUEST_CODE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A second refusal no longer re-asks; it opens the storage permission dialog instead.
        sdk.onRequestPermissionsResult(XmwMatrix_all.PERMISSIONS_REQUEST_CODE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        String[] install = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // A refused install permission sends the user to the unknown-app-sources settings screen.
        sdk.onRequestPermissionsResult(XmwMatrix_all.PERMISSIONS_REQUEST_CODE, install, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void activityResultsInitAgainOrAskForSettings() {
        Result first = init();
        first.code = null;
        // Returning from the settings screen without the permissions gives no init answer and
        // shows the permission dialog again.
        sdk.onActivityResult(sdk.INIT_IMEI_CODE, 0, null);
        assertNull(first.code);
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Once both permissions are granted, the same activity result finishes init with code 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        sdk.onActivityResult(sdk.INIT_IMEI_CODE, 0, null);
        assertEquals(Integer.valueOf(0), first.code);
    }

    /**
     * Edits the metadata of the installed package in the shadow package manager. It only has an
     * effect when called before init, which reads this metadata.
     */
    private void setChannel(String channel) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("RSDK_CHANNEL_NAME", channel);
    }
}
