/*
 * Connects a Unity game to the TPFUnitySdk singleton. Every Android lifecycle callback, plus
 * activity results, new intents, configuration changes and permission results, goes to the SDK
 * after the superclass call. Most public methods pass their arguments straight to the SDK. Replies
 * come back through sendCallback, which relays them to the Unity object SDKUtility by method name.
 * Separate helpers report audio-focus changes to that same object, read and write the clipboard,
 * and hash the app's signing certificate. onCreate must complete first, because it registers this
 * activity as the SDK callback and stores the context that clipboard writes need.
 */
package com.renvitix.tpfbridge;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvonix.sdk.unity.ITPFListener;
import com.telvonix.sdk.unity.TPFUnitySdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity implements ITPFListener {
    /**
     * Static, so it outlives the activity instance that set it. It is written only in onCreate and
     * read only by copyTextToClipboard.
     */
    private static Context appContext;

    /**
     * Hashes the bytes with MD5 and renders the digest as lowercase hex, two characters per byte:
     * 32 characters for the 16-byte digest. If MD5 is unavailable, the stack trace is printed and
     * the string built so far, empty here, is returned.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // toHexString drops leading zeros, so a single-digit result gets a "0" prefix. For
                // example, byte 0x0A gives "a", which is padded to "0a" to keep every byte two
                // characters wide.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Assigned only by copyTextToClipboard, so reads before the first copy see null.
     */
    public static ClipboardManager clipboard;
    private AudioManager audioManager;
    public static final String TAG = "AudioTest";

    private void onAudioFocusResult(String message) {
        UnityPlayer.UnitySendMessage("SDKUtility", "OnAudioFocusResult", message);
    }

    /**
     * Builds the focus listener. It does not request focus; requestAudioFocus does that. The
     * listener posts each focus change to a Handler, which converts the code into a string and
     * sends it to Unity.
     */
    public void initAudioFocusAgent() {
        audioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, or construction throws.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case (AudioManager.AUDIOFOCUS_GAIN):
                        onAudioFocusResult("AUDIOFOCUS_GAIN");
                        break;
                    case (AudioManager.AUDIOFOCUS_LOSS):
                        onAudioFocusResult("AUDIOFOCUS_LOSS");
                        break;
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
                        onAudioFocusResult("AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case (AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE):
                        onAudioFocusResult("AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
                        onAudioFocusResult("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                }
                super.handleMessage(msg);
            }
        };
        audioChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // The raw focus-change code travels as the message's what field, so the switch
                // above matches it against AudioManager constants. Codes with no case send nothing
                // to Unity.
                mHandler.sendEmptyMessage(focusChange);
            }
        };
    }

    /**
     * Creates the audio manager and listener lazily on first use, then asks for permanent focus on
     * the music stream. It returns true only when the request is granted immediately.
     */
    public boolean requestAudioFocus() {
        if(audioManager==null){
            initAudioFocusAgent();
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(audioChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }
    /**
     * Does nothing if focus was never requested, since audioManager stays null until then.
     */
    public void abandonAudioFocus() {
        if(audioManager==null){
            return;
        }
        audioManager.abandonAudioFocus(audioChangeListener);
    }

    /**
     * The same listener instance must be passed to both request and abandon, because AudioManager
     * identifies the focus holder by listener.
     */
    public AudioManager.OnAudioFocusChangeListener audioChangeListener;

    public void showGameLog(String txt) {
        Log.e(TAG, txt);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launcher start while the task already runs just closes this instance
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        TPFUnitySdk.getInstance().onCreate(this);
        TPFUnitySdk.getInstance().addCallback(this);
        appContext = getApplicationContext();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Ignores the caller's flag and always passes true, so the task moves to the back even
        // when this activity is not the task root.
        return super.moveTaskToBack(true);

    }


    @Override
    protected void onStart() {
        super.onStart();
        TPFUnitySdk.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TPFUnitySdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TPFUnitySdk.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TPFUnitySdk.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TPFUnitySdk.getInstance().onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TPFUnitySdk.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPFUnitySdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TPFUnitySdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TPFUnitySdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void conﬁrmOrder(String orderId) {
        TPFUnitySdk.getInstance().confirmOrder(orderId);
    }

    public String getDeviceId_2() {

        return TPFUnitySdk.getInstance().getDeviceId();
    }

    /**
     * Only plain-text clips count, and only the first item's text is returned. The four-character
     * string "null" stands for every miss, so a clip holding exactly that text looks the same as
     * no clip.
     */
    public String getTextFromClipboard() {
        if (clipboard != null && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } else {
            return "null";
        }
    }

    public void copyTextToClipboard(final String text) throws Exception {
        // Prepares a Looper only when the thread lacks one, because calling Looper.prepare twice
        // on a thread throws.
        if (Looper.myLooper() == null) Looper.prepare();
        // Relies on appContext, which onCreate sets only when it does not finish early. Until this
        // runs once, clipboard stays null and getTextFromClipboard returns "null".
        clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String label = "data";
        ClipData clipData = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clipData);
    }



    /**
     * Returns the MD5 hex of the first signing certificate in the package info. If the package
     * lookup fails, it returns the literal "error".
     */
    public String getSignMd5Str() {

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return encryptionMD5(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "error";
    }


    public void onUserProtocol(boolean isAgree) {
        TPFUnitySdk.getInstance().onUserProtocol(isAgree);
    }

    public void showPrivateProtocolContent(int protocolType) {
        TPFUnitySdk.getInstance().showPrivateProtocolContent(protocolType);
    }

    public void revokePrivateProtocol() {
        TPFUnitySdk.getInstance().revokePrivateProtocol();
    }

    public void queryRealName(String s) {
        TPFUnitySdk.getInstance().queryRealName(s);
    }

    public void realNameVerify(String s) {
        TPFUnitySdk.getInstance().realNameVerify(s);
    }


    public void queryOrderList(String s) {
        TPFUnitySdk.getInstance().queryOrderList(s);
    }

    public void queryOrder(String s) {
        TPFUnitySdk.getInstance().queryOrder(s);
    }

    public void prePay(String s) {
        TPFUnitySdk.getInstance().prePay(s);
    }

    public void loadAd(int i, String s) {
        TPFUnitySdk.getInstance().loadAd(i, s);
    }

    public void showAd(int i, String s) {
        TPFUnitySdk.getInstance().showAd(i, s);
    }

    public void setAdPersonalized(int i) {
        TPFUnitySdk.getInstance().setAdPersonalized(i);
    }

    public void logout() {
        TPFUnitySdk.getInstance().logout();
    }

    public void login() {
        TPFUnitySdk.getInstance().login();
    }

    public boolean exit() {
        return TPFUnitySdk.getInstance().exit();
    }
    /**
     * Copies the array into a list because the SDK takes a List. An empty array passes an empty
     * list, and the array must be non-null for the length loop.
     */
    public void resumeNonConsumableOrders(String[] orderIds) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < orderIds.length; i++) {
            list.add(orderIds[i]);
        }
        TPFUnitySdk.getInstance().resumeNonConsumableOrders(list);
    }

    @Override
    public void sendCallback(String methodName, String message) {
        // OnExitResult is never forwarded to Unity. When its message contains the substring "33",
        // the activity finishes and then kills its own process. Any other message is dropped.
        if ("OnExitResult".equals(methodName)) {
            if (message.contains("33")) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            // Every other callback reaches the Unity object SDKUtility, with the method name and
            // message unchanged.
            UnityPlayer.UnitySendMessage("SDKUtility", methodName, message);
        }
    }

    public boolean isSupportStartAuth() {
        return TPFUnitySdk.getInstance().isSupportStartAuth();
    }

    public boolean isAutoPopAuth() {
        return TPFUnitySdk.getInstance().isAutoPopAuth();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TPFUnitySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
