/*
 * Hosts the client's one interactive screen. It turns server-sent item beans into Android views,
 * wires every field, button, list and checkbox to listeners, and reports each user step over the
 * shared websocket client as a JSON action message built by sendAction. A full page enters through
 * renderComponents, which keeps it in savedItems and rebuilds contentLayout on the UI thread
 * through renderItems and the recursive addToLayout; partial changes go to ScreenRenderer and end
 * in onRenderComplete. Scanner broadcasts, the embedded barcode view, OCR, NFC tags, the Bluetooth
 * handler and speech all feed the same send path. In offline mode nothing reaches the server:
 * pages come from showOfflinePage, field scripts run in Rhino and a submitted page is stored as a
 * transaction for the next sync. focusedTag, focusedView and sequenceNumber are shared state that
 * every listener reads, so a render must set them before input is sent.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralvano.flexiclient.adapter.MenuListAdapter;
import com.ralvano.flexiclient.beans.BarcodeBean;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.EmptyBean;
import com.ralvano.flexiclient.beans.ListBean;
import com.ralvano.flexiclient.beans.SideMenuBean;
import com.ralvano.flexiclient.beans.SideMenuItemBean;
import com.ralvano.flexiclient.beans.TextBean;
import com.ralvano.flexiclient.bluetooth.BluetoothState;
import com.ralvano.flexiclient.database.FlexiOfflineTransaction;
import com.ralvano.flexiclient.database.OfflineTableDbHelper;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.database.SyncRealm;
import com.ralvano.flexiclient.indoormap.IndoorMapsActivity;
import com.ralvano.flexiclient.mlkit.CameraController;
import com.ralvano.flexiclient.mlkit.CameraPreviewActivity;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.ActionType;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.FileUploadTask;
import com.ralvano.flexiclient.support.ItemClickTouchListener;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.ralvano.flexiclient.support.ResponseParser;
import com.ralvano.flexiclient.support.ScreenRenderer;
import com.ralvano.flexiclient.support.ComponentHelper;
import com.ralvano.flexiclient.support.SpeechIntentBuilder;
import com.ralvano.flexiclient.support.SpeechRecognizerManager;
import com.ralvano.flexiclient.support.TextToSpeechHelper;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;
import com.ralvano.flexiclient.view.ActionLayout;
import com.ralvano.flexiclient.view.AttachmentField;
import com.ralvano.flexiclient.view.ClickableEditText;
import com.ralvano.flexiclient.view.ClickableTextView;
import com.ralvano.flexiclient.view.CustomRadioGroup;
import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.CustomTableRow;
import com.ralvano.flexiclient.view.DialogBeanView;
import com.ralvano.flexiclient.view.DialogManager;
import com.ralvano.flexiclient.view.EventAwareView;
import com.ralvano.flexiclient.view.EventSource;
import com.ralvano.flexiclient.view.EventTextView;
import com.ralvano.flexiclient.view.FloatingLabelLayout;
import com.ralvano.flexiclient.view.FontEditText;
import com.ralvano.flexiclient.view.ItemBeanLayout;
import com.ralvano.flexiclient.view.LinearContainer;
import com.ralvano.flexiclient.view.MWAButton;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.MWAKeyboardView;
import com.ralvano.flexiclient.view.MessageDialog;
import com.ralvano.flexiclient.view.OptionSpinner;
import com.ralvano.flexiclient.view.SelectableTableLayout;
import com.ralvano.flexiclient.view.SwipeRefreshView;
import com.ralvano.flexiclient.view.ViewFactory;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import com.github.pwittchen.swipe.library.Swipe;
import droidninja.filepicker.FilePickerConst;
import com.github.pwittchen.swipe.library.SwipeEvent;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.java_websocket.framing.CloseFrame;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class FlexiActivity extends AppCompatActivity implements BarcodeScanFragment.ScanListener {
    /**
     * Static flag read by onResume: when it is set, savedItems exist and a focused tag is known,
     * the saved page is rendered again and the flag is cleared, so each request causes one redraw.
     */
    public static boolean reloadOnResume;
    /**
     * Address of the saved Bluetooth scanner, read from preferences in onResume and passed to
     * BluetoothState.connect only when it is non-empty and no service exists yet.
     */
    public static String bluetoothAddress;
    public ListView sideMenuContent;
    public View sideMenuTopSeparator;
    public View sideMenuBottomSeparator;
    /**
     * Option dialog built from a DialogBeanView in addToLayout. renderItems dismisses it when a
     * non-empty update arrives and hides the keyboard while it is still showing, so the dialog
     * owns the input until answered.
     */
    MessageDialog optionDialog;
    /**
     * Set true by setupKeyMenu on every render and false on logout, where the drawer is also
     * locked closed.
     */
    public boolean drawerEnabled;
    /**
     * Last scan text, with the scan indicator character in front when indication is on; written by
     * the camera callback and by the zxing branch of onActivityResult.
     */
    String scanResult;
    /**
     * When true, the next sendAction attaches a device_info block and clears the flag, so the
     * block is sent with one message only.
     */
    public boolean deviceInfoPending;
    /**
     * Tells renderItems whether the content on screen is a page that must be cleared before the
     * next one is drawn; see renderItems for how a status line or an empty update flips it.
     */
    public boolean inputPageShown;
    public List<BaseItemBean> listItems;
    // the LOV rows last shown by a partial update (ScreenRenderer), redrawn when the list has focus
    public List<BaseItemBean> currentItems;
    OfflineTableDbHelper offlineDb;
    /**
     * Mirrors whether the focused control is an edit field. onPrepareOptionsMenu applies it after
     * each invalidate: true shows clear, barcode and OCR, false shows the up and down paging items
     * instead.
     */
    boolean clearActionVisible;
    /**
     * Sequence number of the last rendered page. It is echoed as seq in every non-scan action and
     * in the multiple-barcode message, so the server can match the reply to the page it sent.
     */
    int sequenceNumber;
    TextToSpeechHelper textToSpeech;
    PowerManager.WakeLock wakeLock;
    LinearLayout quickScanLayout;
    View scanLineView;
    AnimationSet scanLineAnimation;
    LinearLayout quickOcrLayout;
    CameraController ocrScanner;
    /**
     * Set when a key or text change follows the previous text change by less than 50 ms, which
     * marks the input as coming from a scanner. It is sent as the scan flag, then reset after the
     * send.
     */
    boolean scannedInput;
    /**
     * Time of the last text change in an editable field. Only the text watcher added in
     * addToLayout updates it; onKeyDown and onFieldEditorAction just compare against it.
     */
    long lastKeyTime;
    /**
     * Last page with more than one item. It is saved in the instance state, redrawn on restore in
     * onCreate and redrawn by onResume when reloadOnResume is set.
     */
    private ArrayList<BaseItemBean> savedItems;
    /**
     * Title id read from preferences in renderItems; titles containing Login or Responsibility
     * hide the back button.
     */
    private String pageTypeLabel;
    /**
     * Recycler last added by addToLayout, LOV lists included. selectMenuByNumber falls back to it
     * when no menu recycler exists, and the logout button reads its last card.
     */
    private CustomRecyclerView menuGrid;
    /**
     * Recycler of a menu page, meaning any recycler whose tag is not lov. clearContent sets it to
     * null before every fresh render.
     */
    private RecyclerView mainRecycler;
    private NestedScrollView scrollView;
    /**
     * Holds a SwipeRefreshView in place of scrollView while such a page is shown; clearContent
     * empties and hides it again.
     */
    private RelativeLayout swipeLayout;
    /**
     * Read once in onCreate from the isOffline preference. It decides whether actions go to the
     * server or whether scripts, offline pages and local transactions handle them instead.
     */
    private boolean offlineMode;
    private DrawerLayout drawerLayout;
    private ListView specialKeyList;
    private RelativeLayout mainLayout;
    private RelativeLayout lovNavButton;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcFilters;
    /**
     * Tag and view of the attachment label last tapped. Every upload path in onActivityResult and
     * the file dialog ties its result to them, so a second tap on another label before a result
     * returns retargets that result.
     */
    private String attachmentFieldTag;
    private MWAEditText attachmentField;
    private SpeechRecognizerManager speech;
    private CompoundBarcodeView barcodeView;
    /**
     * Kept up to date by the global layout listener in onCreate from the visible window height;
     * used to decide whether the keyboard needs hiding or toggling.
     */
    private boolean keyboardVisible;
    /**
     * Dialog registered from outside through setActiveDialog. renderComponents dismisses it on
     * every page except the Sign On page, and request 5 returning OK dismisses it too.
     */
    private Dialog activeDialog;
    /**
     * Fed every touch by dispatchTouchEvent; its event stream is subscribed in onResume and
     * released in onPause.
     */
    private Swipe swipeDetector;
    private Subscription swipeSubscription;
    /**
     * The one snackbar this activity keeps. showSnackbar reuses it for Please Wait messages and
     * replaces it for any other message; onPause and full pages dismiss it.
     */
    private Snackbar snackbar;
    /**
     * Server processing time set through setProcTime and local render time measured in
     * renderItems; both travel with every sendAction message.
     */
    long networkTime;
    long renderTime;
    /**
     * Start times kept only for log lines and for getUploadStartTime.
     */
    long uploadStartTime;
    long photoStartTime;
    MWAKeyboardView virtualKeyboard;
    /**
     * Set by addToLayout when a recycler whose tag is not lov is added. renderItems then switches
     * to the menu look: white body, search bar and, with logoutPresent, a logout button.
     */
    boolean recyclerPresent;
    /**
     * Set when the last entry of a rendered ListBean has code LOGOUT; both flags are reset at the
     * start of each renderComponents call.
     */
    boolean logoutPresent;
    /**
     * Tag of the last button whose tag contains login, recorded by addToLayout.
     */
    private String loginButtonTag;
    private MenuItem progressMenu;
    private MenuItem offlineMenu;
    private MenuItem offlineReportMenu;
    private MenuItem barcodeMenu;
    private MenuItem ocrMenu;
    private MenuItem upMenu;
    private MenuItem downMenu;
    private LinearLayout flexiLayout;
    private Toolbar topToolbar;
    private Toolbar bottomToolbar;
    /**
     * Websocket client singleton. It is null until onResume or sendReconnect fetches it, and every
     * send in this class dereferences it.
     */
    private ConnectionCallback serverConnection;
    private TextView titleView;
    /**
     * Receiver for the hardware scanner broadcast. onResume creates and registers a new one each
     * time and onPause unregisters it, so each instance lives for one resumed period.
     */
    private BroadcastReceiver myBroadcastReceiver;
    public AppLogger logger;
    protected AppPreferences prefs;
    /**
     * Tag of the field the server last declared focused. Listeners compare it with a touched
     * view's tag: a different tag means moving focus, the same tag means submitting.
     */
    public String focusedTag;
    public MenuItem clearMenu;
    RelativeLayout rootLayout;
    /**
     * Container the page is rendered into; clearContent empties it and the field searches, scripts
     * and offline saves all walk it.
     */
    public LinearLayout contentLayout;
    public ResponseParser pageGenerator;
    /**
     * View whose tag matched focusedTag during the last addToLayout pass. Its current value, text,
     * spinner position or checked state, is what focus-moving actions carry.
     */
    public View focusedView;
    public LinearLayout titleLayout;
    /**
     * Set together with pendingScanValue when a zxing scan result arrives in offline mode, where
     * sendAction itself sends nothing.
     */
    public boolean pendingScan;
    public String pendingScanValue;
    public TextView sideMenuHeader;
    private final Logger classLogger = LoggerFactory.createLogger(FlexiActivity.class);
    public final String logTag = "FlexiActivity";
    /**
     * Bundle keys for savedItems and focusedTag in onSaveInstanceState and onCreate.
     */
    private final String stateKey = "state";
    private final String currentFieldKey = "current_field";
    /**
     * Buttons, editable fields and attachment labels by tag, filled by addToLayout and emptied by
     * clearContent.
     */
    private HashMap<String, View> viewsByTag = new HashMap<>();
    /**
     * Offline field values by tag. An LOV pick is stored here under the LOV field and put back
     * into the field on the next render; a value with a pipe carries selectable parts. The text
     * watcher writes into it only once the map already holds an entry.
     */
    public Map<String, Object> fieldValues = new HashMap<>();
    /**
     * Values typed into an offline page before an LOV page is opened, keyed by field tag;
     * addToLayout writes them back into the matching fields when the page is drawn again.
     */
    public HashMap<String, String> prefilledValues = new HashMap<>();
    /**
     * Offline navigation level; null until the first offline page is shown or the first menu item
     * is tapped.
     */
    public PageType pageType = null;
    /**
     * Shared across the recursive calls of goToNextComponent: set when the current field is met,
     * cleared as soon as a following field receives focus.
     */
    private boolean componentFound = false;
    /**
     * Tags of a date or time field whose picker waits for the server to move focus there; an empty
     * string means no picker is waiting.
     */
    String datePopupTag = "";
    String timePopupTag = "";
    DialogManager dialogManager = new DialogManager();
    ScreenRenderer renderer = new ScreenRenderer();
    private boolean bluetoothEnabled = false;
    /**
     * Callback for single decodes of the embedded barcode view. A result beeps, gets the scan
     * indicator character in front when indication is on, and is sent as scanned input with no
     * target.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                playBeep();
                if (prefs.isScanEnabled()) {
                    // The indicator preference holds a character code as text; for example "126"
                    // and the text ABC give ~ABC.
                    int prefix = Integer.valueOf(prefs.getScanIndicator());
                    scanResult = (char) prefix + result.getText();
                    logger.logDebug("SCAN RESULT(enabled) : " + scanResult);
                } else {
                    scanResult = result.getText();
                    logger.logDebug("SCAN RESULT(disabled) : " + scanResult);
                }
                sendAction(15, scanResult, "", true);
                // Clears the hint set by onScanBarcodeClicked once the decode is done.
                barcodeView.setStatusText("");
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    /**
     * Sent as the value when a number key picks a menu entry; this class never changes it from the
     * empty string.
     */
    String enteredValue = "";
    /**
     * Makes sendAction report the camera feature once per activity instance.
     */
    boolean cameraFeaturesSent = false;
    /**
     * Shared listeners handed to many views by addToLayout, so one instance serves every field and
     * button of the page.
     */
    private View.OnClickListener buttonClickListener = this::onButtonClicked;
    private View.OnClickListener fieldClickListener = this::onFieldClicked;
    private View.OnFocusChangeListener focusChangeListener = this::onFocusChanged;
    private View.OnTouchListener touchListener = this::onTouchLogged;
    private View.OnClickListener labelClickListener = this::showAttachmentChooser;
    private TextView.OnEditorActionListener editorActionListener = this::onFieldEditorAction;
    public BluetoothDevice bluetoothDevice = null;
    private String deviceName = null;
    /**
     * Replaced by the buffer carried in each message with what 6 before it is read.
     */
    private byte[] bluetoothBuffer = new byte[256];
    // Receives state changes and data from the bluetooth scanner service
    private final Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // message.what 255 opens the settings screen; every other value is routed by the
            // switch below.
            int what = message.what;
            if (what != 255) {
                switch (what) {
                    case 1:
                        if (prefs.isLoggingEnabled()) {
                            logger.logDebug("MESSAGE_STATE_CHANGE: " + message.arg1);
                        }
                        switch (message.arg1) {
                            // State 3 shows the connected toast, removes any reconnect still
                            // queued and marks the reader connected.
                            case 3:
                                Toast.makeText(getApplicationContext(), "Connected To " + deviceName,
                                        Toast.LENGTH_SHORT).show();
                                removeCallbacks(reconnectRunnable);
                                if (BluetoothState.reader != null) {
                                    BluetoothState.reader.setConnected(true);
                                }
                                break;
                            // State 4 marks the link down in BluetoothState and schedules a
                            // reconnect after two seconds.
                            case 4:
                                BluetoothState.connected = false;
                                postDelayed(reconnectRunnable, 2000L);
                                break;
                            // State 5 schedules a reconnect after five seconds without touching
                            // the connected flag.
                            case 5:
                                postDelayed(reconnectRunnable, 5000L);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2: {
                        // With a reader attached, the bytes go to it one by one and nothing is
                        // sent from here; arg1 is the count of valid bytes in the buffer, which
                        // can be longer.
                        byte[] data = (byte[]) message.obj;
                        if (BluetoothState.reader != null) {
                            for (int i = 0; i < message.arg1; i++) {
                                BluetoothState.reader.processByte(data[i]);
                            }
                            break;
                        }
                        // Without a reader the bytes become one scan, with a one-byte prefix when
                        // scan indication is on.
                        String received;
                        if (prefs.isScanEnabled()) {
                            byte[] prefix = {28};
                            received = new String(prefix, 0, 1) + new String(data, 0, message.arg1);
                        } else {
                            received = new String(data, 0, message.arg1);
                        }
                        // A trailing CR LF is cut: 12345 followed by CR LF is sent as 12345; a
                        // value without it is sent unchanged.
                        String value = received.endsWith("\r\n") ? received.substring(0, received.length() - 2) : received;
                        sendAction(15, value, "", true);
                        break;
                    }
                    case 4:
                        // The device name is kept for the toast shown when the connected state
                        // arrives later.
                        deviceName = message.getData().getString("device_name");
                        Toast.makeText(getApplicationContext(), "Connected to " + deviceName,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), message.getData().getString("toast"),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 6: {
                        // The prefix byte is always added and the last valid byte is dropped when
                        // it is a line feed; for arg1 6 and data 12345 plus a line feed, five
                        // characters follow the prefix.
                        bluetoothBuffer = (byte[]) message.obj;
                        byte[] prefix = {28};
                        String value = bluetoothBuffer[message.arg1 - 1] == 10
                                ? new String(prefix, 0, 1) + new String(bluetoothBuffer, 0, message.arg1 - 1)
                                : new String(prefix, 0, 1) + new String(bluetoothBuffer, 0, message.arg1);
                        sendAction(15, value, "", true);
                        BluetoothState.dataReceived = true;
                        break;
                    }
                    case 7: {
                        byte[] data = (byte[]) message.obj;
                        // what 7 carries bytes that are written back to the device through the
                        // shared service.
                        BluetoothState.service.write(data);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                Intent intent = new Intent(getBaseContext(), SettingActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Redials the stored device only while auto reconnect is on and Bluetooth is active; the state
     * handler posts it with a delay and removes it when state 3 arrives.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (BluetoothState.autoReconnect && BluetoothState.active) {
                BluetoothState.service.connect(BluetoothState.device);
            }
        }
    };

    public boolean isInputPageShown() {
        return inputPageShown;
    }

    public void setInputPageShown(boolean inputPageShown) {
        this.inputPageShown = inputPageShown;
    }

    public ConnectionCallback getServerConnection() {
        return serverConnection;
    }

    /**
     * Acts only when the scan fragment reports and an EditText has focus: the result is written
     * into that field and also sent as scanned input with no target.
     */
    @Override
    public void onScanResult(Fragment fragment, String result) {
        if (fragment instanceof BarcodeScanFragment && getCurrentFocus() instanceof EditText) {
            ((EditText) getCurrentFocus()).setText(result);
            sendAction(15, result, "", true);
        }
    }

    /**
     * Builds the screen once: toolbars and colours from preferences, view lookups, NFC adapter,
     * quick scan and OCR strips, swipe refresh, search and the keyboard listener. Order matters,
     * since prefs and logger must exist before anything reads them and the views must be found
     * before a restored page is rendered.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_flexi);
        offlineDb = new OfflineTableDbHelper(getBaseContext());
        logger = new AppLogger(this, classLogger);
        prefs = new AppPreferences(this);
        // Offline mode stays fixed for the whole life of this activity; switching mode needs a new
        // instance.
        if (prefs.contains(PrefKeys.isOffline) && prefs.getBoolean(PrefKeys.isOffline)) {
            offlineMode = true;
        } else {
            offlineMode = false;
        }
        dialogManager.setActivity(this);
        renderer.setActivity(this);
        flexiLayout = (LinearLayout) findViewById(R.id.flexi_layout);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        titleView = (TextView) findViewById(R.id.text_title);
        topToolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomToolbar = (Toolbar) findViewById(R.id.toolbar2);
        // action_bar_pos 0 puts the action bar on the bottom toolbar; any other value uses the top
        // toolbar and hides the bottom one. The swipe handling in onResume uses the same rule.
        if (prefs.getInt("action_bar_pos") == 0) {
            setSupportActionBar(bottomToolbar);
        } else {
            setSupportActionBar(topToolbar);
            bottomToolbar.setVisibility(View.GONE);
        }
        titleView.setTextColor(prefs.getInt("hfTextColor"));
        topToolbar.setBackgroundColor(prefs.getInt("hfBgColor"));
        bottomToolbar.setBackgroundColor(prefs.getInt("hfBgColor"));
        swipeLayout = (RelativeLayout) findViewById(R.id.swipe_layout);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.layout_container);
        drawerLayout = (DrawerLayout) findViewById(R.id.side_menu);
        sideMenuContent = (ListView) findViewById(R.id.side_menu_list);
        specialKeyList = (ListView) findViewById(R.id.special_key_list);
        sideMenuHeader = (TextView) findViewById(R.id.label_username);
        sideMenuTopSeparator = findViewById(R.id.seperator1);
        sideMenuBottomSeparator = findViewById(R.id.seperator2);
        lovNavButton = (RelativeLayout) findViewById(R.id.lov_nav_button);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);
        if (offlineMode) {
            flexiLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_dark));
        }
        // NFC is optional: on a device without an adapter nfcAdapter stays null and every NFC step
        // in onResume and onPause is skipped.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
                Log.e("NFC", "nfc is not enabled");
                Toast.makeText(this, "NFC is not enabled.", Toast.LENGTH_SHORT).show();
            }
        }
        // After a restart the saved page is drawn at once, with sequence 0 since the sequence
        // number is not saved; otherwise the progress indicator shows until the first server page
        // arrives.
        if (bundle != null) {
            savedItems = (ArrayList) bundle.getSerializable(stateKey);
            focusedTag = bundle.getString(currentFieldKey);
            renderComponents(savedItems, focusedTag, "", sequenceNumber);
        } else {
            showProgressBar();
        }
        // Quick reconnect sends the stored access token that navigateToConnect saved, then clears
        // it so the token is used for one reconnect only.
        if (prefs.isQuickReconnectEnabled()
                && (getIntent().hasExtra("reconnect") ? getIntent().getBooleanExtra("reconnect", false) : false)) {
            sendReconnect();
            prefs.putString(PrefKeys.RECONNECT_DATA, "");
        }
        Button prevButton = (Button) findViewById(R.id.btn_prev);
        Button nextButton = (Button) findViewById(R.id.btn_next);
        // Offline pages have no server paging, so the previous and next buttons are hidden.
        if (prefs.getBoolean(PrefKeys.isOffline)) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(20, "", "", false);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction(19, "", "", false);
            }
        });
        // Command listening starts a recognizer now; onPause destroys it and onResume or
        // onActivityResult start a new one when the preference is still on.
        if (prefs.isCommandListeningEnabled()) {
            startSpeechRecognizer();
        }
        textToSpeech = new TextToSpeechHelper();
        textToSpeech.setActivity(this);
        textToSpeech.setContext(this);
        textToSpeech.initialize();
        quickScanLayout = (LinearLayout) findViewById(R.id.layout_quick_scan);
        // The quick scan strip exists only in some layouts, so the scanner view, blink animation
        // and strip buttons are set up only when it is found.
        if (quickScanLayout != null) {
            barcodeView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
            barcodeView.setStatusText("");
            barcodeView.getViewFinder().setVisibility(View.GONE);
            scanLineView = findViewById(R.id.line_red);
            Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500L);
            fadeIn.setRepeatCount(-1);
            Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(500L);
            fadeOut.setRepeatCount(-1);
            fadeOut.setDuration(1000L);
            // The set does not share an interpolator, so each fade keeps its own easing and both
            // repeat without end.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(fadeOut);
            // given to the scan line when the strip is shown (an endless animation on a hidden view
            // would only keep the main thread busy)
            scanLineAnimation = animationSet;
            Button scanButton = (Button) findViewById(R.id.btn_scan_barcode);
            Button keypadButton = (Button) findViewById(R.id.btn_keypad);
            scanButton.setOnClickListener(this::onScanBarcodeClicked);
            keypadButton.setOnClickListener(this::onKeypadClicked);
            if (prefs.getBarcodeScanner() != 0) {
                logger.logDebug("FlexiActivity.onCreate:Register Scanner Broadcast");
                IntentFilter filter = new IntentFilter();
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                filter.addAction(prefs.getBarcodeAction());
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(myBroadcastReceiver, filter);
                }
            }
        }
        quickOcrLayout = (LinearLayout) findViewById(R.id.layout_quick_ocr);
        // The OCR strip likewise exists only in some layouts; the camera controller draws into its
        // SurfaceView and reports back to this activity.
        if (quickOcrLayout != null) {
            SurfaceView preview = (SurfaceView) findViewById(R.id.ocr_scanner);
            ocrScanner = new CameraController();
            ocrScanner.setSurfaceView(preview);
            ocrScanner.setActivity(this);
            ocrScanner.setupCallbacks();
            Button scanButton = (Button) findViewById(R.id.btn_scan_ocr);
            Button keypadButton = (Button) findViewById(R.id.btn_keypad_ocr);
            scanButton.setOnClickListener(this::onScanOcrClicked);
            keypadButton.setOnClickListener(this::onOcrKeypadClicked);
        }
        bottomToolbar.setNavigationIcon(R.drawable.ic_action_navigation);
        findViewById(R.id.back_button).setOnClickListener(this::onBackButtonClicked);
        // Swipe detection only gets touches through dispatchTouchEvent; its events are observed
        // from onResume.
        swipeDetector = new Swipe();
        SwipyRefreshLayout swipyLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_up_down);
        try {
            // hide the library's refresh indicator
            Field declaredField = swipyLayout.getClass().getDeclaredField("mCircleView");
            declaredField.setAccessible(true);
            ((ImageView) declaredField.get(swipyLayout)).setAlpha(0.0F);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Pulling past the top sends the same action as the previous button and past the bottom
        // the same as the next button; the refreshing state is cleared after two seconds whatever
        // the server answers.
        swipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    System.out.println("refresh top");
                    sendAction(20, "", "", false);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    System.out.println("refresh bottom");
                    sendAction(19, "", "", false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipyLayout.setRefreshing(false);
                            }
                        });
                    }
                }, 2000L);
            }
        });
        EditText searchField = (EditText) findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // IME done, go or next, or a key-down with no IME action, all press the search
                // button.
                if (actionId == 6 || actionId == 2 || actionId == 0 && event.getAction() == 0 || actionId == 5) {
                    findViewById(R.id.search_btn).performClick();
                }
                return false;
            }
        });
        // Non-blank searches are sent as action 49 with the fixed target FLEXI_MENU_SEARCH, and
        // the field is emptied afterwards.
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchField.getText().toString().trim().length() > 0) {
                    sendAction(49, searchField.getText().toString(), "FLEXI_MENU_SEARCH", false);
                    searchField.setText("");
                }
            }
        });
        // The virtual keyboard view exists only in some layouts and needs the activity to send its
        // keys.
        virtualKeyboard = (MWAKeyboardView) findViewById(R.id.virtual_keyboard);
        if (virtualKeyboard != null) {
            virtualKeyboard.setActivity(this);
        }
        AppUtils.applyScreenOrientation(this);
        // track whether the soft keyboard takes more than 15% of the screen
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int height = rootLayout.getRootView().getHeight();
                int keypadHeight = height - rect.bottom;
                Log.d("FlexiActivity", "keypadHeight = " + keypadHeight);
                // Example: a root height of 2000 px and a visible frame bottom at 1200 px give 800
                // px, above the 300 px threshold, so the keyboard counts as visible.
                if (keypadHeight > height * 0.15) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                } else if (keyboardVisible) {
                    keyboardVisible = false;
                }
            }
        });
        // With the keyboard preference off, soft input mode 2 (state hidden) keeps the keyboard
        // from opening when a field takes focus.
        if (!prefs.isKeyboardEnabled()) {
            getWindow().setSoftInputMode(2);
        }
    }

    /**
     * Starts one decode; barcodeCallback receives the result and clears the hint.
     */
    private void onScanBarcodeClicked(View view) {
        barcodeView.setStatusText("Place a barcode inside the viewfinder rectangle to scan it");
        barcodeView.decodeSingle(barcodeCallback);
    }

    /**
     * Leaves the scan strip for typing: the strip is hidden and the soft keyboard toggled.
     */
    private void onKeypadClicked(View view) {
        quickScanLayout.setVisibility(View.GONE);
        toggleSoftKeyboard();
    }

    /**
     * Tags the OCR result with the focused field, captures a picture, beeps and restarts the
     * preview for the next capture.
     */
    private void onScanOcrClicked(View view) {
        ocrScanner.setSource(focusedTag);
        ocrScanner.takePicture();
        playBeep();
        ocrScanner.start();
    }

    /**
     * Leaving OCR stops the camera preview before the keyboard is toggled.
     */
    private void onOcrKeypadClicked(View view) {
        quickOcrLayout.setVisibility(View.GONE);
        ocrScanner.stop();
        toggleSoftKeyboard();
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Runs after every invalidate: it keeps the menu items for later toggling, puts a large
     * spinner tinted with the header text colour into the progress item and sets visibility from
     * the mode and clearActionVisible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        progressMenu = menu.findItem(R.id.menu_progress_bar);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 30.0F),
                AppUtils.dpToPx(this, 30.0F)));
        progressBar.getIndeterminateDrawable().setColorFilter(prefs.getInt("hfTextColor"), PorterDuff.Mode.MULTIPLY);
        progressMenu.setActionView(progressBar);
        clearMenu = menu.findItem(R.id.menu_clear_value);
        offlineMenu = menu.findItem(R.id.menu_offline);
        offlineReportMenu = menu.findItem(R.id.menu_offline_report);
        barcodeMenu = menu.findItem(R.id.menu_barcode);
        ocrMenu = menu.findItem(R.id.menu_ocr);
        upMenu = menu.findItem(R.id.menu_up);
        downMenu = menu.findItem(R.id.menu_down);
        // Offline hides the sync and clear items and always offers the offline report; online
        // shows the report only when SyncRealm holds a synchronization, and clear follows
        // clearActionVisible.
        if (offlineMode) {
            offlineMenu.setVisible(false);
            clearMenu.setVisible(false);
            offlineReportMenu.setVisible(true);
        } else {
            offlineMenu.setVisible(true);
            clearMenu.setVisible(true);
            if (!new SyncRealm().hasSynchronization()) {
                offlineReportMenu.setVisible(false);
            } else {
                offlineReportMenu.setVisible(true);
            }
            clearMenu.setVisible(clearActionVisible);
        }
        // Scanning items appear only with an edit field focused, paging items only without one.
        barcodeMenu.setVisible(clearActionVisible);
        ocrMenu.setVisible(clearActionVisible);
        upMenu.setVisible(!clearActionVisible);
        downMenu.setVisible(!clearActionVisible);
        // Scanning items never show in landscape, whatever the focus.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (barcodeMenu != null) {
                barcodeMenu.setVisible(false);
            }
            if (ocrMenu != null) {
                ocrMenu.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Chooses the light menu and icon set when the header colour counts as light by isLightColor,
     * otherwise the default set, for both toolbars and the back button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isLightColor(prefs.getInt("hfBgColor"))) {
            getMenuInflater().inflate(R.menu.activity_flexi_light, menu);
            bottomToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_light));
            topToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_light));
            bottomToolbar.setNavigationIcon(R.drawable.ic_action_navigation_light);
            ((Button) findViewById(R.id.back_button))
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back_light));
        } else {
            getMenuInflater().inflate(R.menu.activity_flexi, menu);
            bottomToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more));
            topToolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more));
            bottomToolbar.setNavigationIcon(R.drawable.ic_action_navigation);
            ((Button) findViewById(R.id.back_button))
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the side drawer at the left edge (gravity 3).
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(3)) {
                drawerLayout.closeDrawer(3);
            } else {
                drawerLayout.openDrawer(3);
            }
            return true;
        }
        switch (itemId) {
            case R.id.menu_down:
                sendAction(19, "", "", false);
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                logger.logDebug("Go to about page");
                return true;
            // The speech recognizer is destroyed before the scan strip opens and is started again
            // by onActivityResult or onResume when command listening is on. The scan and OCR
            // strips are never left open together.
            case R.id.menu_barcode:
                if (speech != null) {
                    speech.destroy();
                    speech = null;
                }
                if (quickScanLayout.getVisibility() == View.VISIBLE) {
                    quickScanLayout.setVisibility(View.GONE);
                    barcodeView.pause();
                } else {
                    if (quickOcrLayout.getVisibility() == View.VISIBLE) {
                        quickOcrLayout.setVisibility(View.GONE);
                        ocrScanner.stop();
                    }
                    // The endless blink is attached only when the strip is shown.
                    scanLineView.setAnimation(scanLineAnimation);
                    quickScanLayout.setVisibility(View.VISIBLE);
                    barcodeView.resume();
                    if (keyboardVisible) {
                        hideKeyboard();
                    }
                }
                return true;
            case R.id.menu_clear_value: {
                // Prefers the window's focused edit field and falls back to focusedView; only the
                // local text is cleared and nothing is sent to the server.
                View current = getWindow().getCurrentFocus() instanceof MWAEditText ? getWindow().getCurrentFocus() : focusedView;
                if (current instanceof MWAEditText) {
                    if (offlineMode) {
                        ((MWAEditText) current).setText("");
                    } else {
                        ((MWAEditText) current).setText("");
                    }
                    logger.logDebug("clear value of " + current.getTag().toString());
                }
                return true;
            }
            case R.id.menu_disconnect:
                showDisconnectDialog();
                return true;
            case R.id.menu_indoor_maps:
                startActivity(new Intent(this, IndoorMapsActivity.class));
                return true;
            case R.id.menu_multiple_barcode:
                // The result comes back to onActivityResult as request 6 carrying a list of
                // barcodes.
                startActivityForResult(new Intent(this, CameraPreviewActivity.class), 6);
                return true;
            case R.id.menu_ocr:
                if (quickOcrLayout.getVisibility() == View.VISIBLE) {
                    quickOcrLayout.setVisibility(View.GONE);
                    ocrScanner.stop();
                } else {
                    if (quickScanLayout.getVisibility() == View.VISIBLE) {
                        quickScanLayout.setVisibility(View.GONE);
                        barcodeView.pause();
                    }
                    quickOcrLayout.setVisibility(View.VISIBLE);
                    ocrScanner.start();
                    if (keyboardVisible) {
                        hideKeyboard();
                    }
                }
                return true;
            // Starts a sync by sending the last sync id for this user and host, or -1 when no user
            // id is stored; sendSyncInfo decides whether local transactions go along.
            case R.id.menu_offline: {
                SyncRealm syncRealm = new SyncRealm();
                if (prefs.contains(PrefKeys.USER_ID)) {
                    sendSyncInfo(syncRealm.getLastSyncId(prefs.getUserId(), prefs.getString(PrefKeys.host)));
                } else {
                    sendSyncInfo(-1);
                }
                return true;
            }
            case R.id.menu_offline_report:
                startActivity(new Intent(this, OfflineReportActivity.class));
                return true;
            // Action 40 carries the focused control's value: the text of a field, the selected
            // position of a spinner, otherwise an empty string.
            case R.id.menu_server_detail: {
                View current = focusedView;
                if (current instanceof MWAEditText) {
                    sendAction(40, ((MWAEditText) current).getText().toString(), "", false);
                } else if (current instanceof OptionSpinner) {
                    sendAction(40, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()), "", false);
                } else {
                    sendAction(40, "", "", false);
                }
                logger.logDebug("Go to server detail page");
                return true;
            }
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingActivity.class));
                logger.logDebug("Go to settings page");
                return true;
            case R.id.menu_stt:
                return true;
            case R.id.menu_up:
                sendAction(20, "", "", false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dispatches results by request code: 101 records whether Bluetooth was turned on, 1 and the
     * document code upload a picked file, 3 uploads a returned Uri or sends inline base64, 2 sends
     * a signature, 4 shows recognized speech, 5 closes the active dialog, 6 sends many barcodes, 7
     * sends returned text, anything else is checked as a zxing scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            if (resultCode == -1) {
                bluetoothEnabled = true;
            } else {
                bluetoothEnabled = false;
            }
        }
        // Parsed before the branches but consulted only when no earlier request code matched.
        IntentResult scanIntent = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (requestCode == 1) {
                // Request 1 comes from the image picker started in showAttachmentChooser. The
                // first image's path gives name and extension: /x/IMG_1.jpg gives IMG_1.jpg and
                // .jpg.
                String path = ((com.esafirm.imagepicker.model.Image) com.esafirm.imagepicker.features.ImagePicker.getImages(intent).get(0)).getPath();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String extension = fileName.substring(fileName.lastIndexOf("."));
                long elapsed = System.currentTimeMillis() - photoStartTime;
                logger.logDebug("PHOTO TAKING TIME : " + elapsed);
                FileUploadTask task = new FileUploadTask(this, attachmentField);
                task.setFilePath(path);
                task.setFileName(fileName);
                task.setExtension(extension);
                task.setTarget(attachmentFieldTag);
                task.setRequestCode(1);
                task.setLogger(logger);
                task.execute(new String[0]);
            } else if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                if (intent.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS).size() != 0) {
                    String path = intent.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS).get(0);
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String extension = fileName.substring(fileName.lastIndexOf("."));
                    FileUploadTask task = new FileUploadTask(this, attachmentField);
                    task.setFilePath(path);
                    task.setFileName(fileName);
                    task.setExtension(extension);
                    task.setTarget(attachmentFieldTag);
                    task.setRequestCode(FilePickerConst.REQUEST_CODE_DOC);
                    task.execute(new String[0]);
                }
            } else if (requestCode == 3 && intent.getData() != null) {
                Uri data = intent.getData();
                FileUploadTask task = new FileUploadTask(this, attachmentField);
                task.setUri(data);
                task.setTarget(attachmentFieldTag);
                task.setRequestCode(3);
                task.execute(new String[0]);
            } else if (requestCode == 2) {
                if (resultCode == -1) {
                    String base64 = intent.getStringExtra("base64");
                    String path = intent.getStringExtra("path");
                    String fileName = intent.getStringExtra("fileName");
                    String extension = intent.getStringExtra("extension");
                    attachmentField.setText(path);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAttachment(base64, path, extension, fileName, attachmentFieldTag);
                        }
                    }, 100L);
                }
            } else if (requestCode == 3) {
                if (resultCode == -1) {
                    String base64 = intent.getStringExtra("base64");
                    String path = intent.getStringExtra("path");
                    String fileName = intent.getStringExtra("fileName");
                    String extension = intent.getStringExtra("extension");
                    attachmentField.setText(path);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAttachment(base64, path, extension, fileName, attachmentFieldTag);
                        }
                    }, 100L);
                }
            } else if (requestCode == 4 && resultCode == -1) {
                Toast.makeText(this,
                        "you said : " + intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0),
                        Toast.LENGTH_LONG).show();
            } else if (requestCode == 5 && resultCode == -1) {
                if (getActiveDialog() != null) {
                    getActiveDialog().dismiss();
                }
            } else if (requestCode == 6 && resultCode == -1) {
                // Each barcode becomes an object with value, x and y; the array goes out as action
                // 56 with seq, source and session like sendAction, built here because the payload
                // is an array instead of one value.
                ArrayList<BarcodeBean> barcodes = (ArrayList<BarcodeBean>) intent.getSerializableExtra("barcodes");
                ActionArray values = new ActionArray();
                for (BarcodeBean barcode : barcodes) {
                    ActionObject value = new ActionObject();
                    value.put("value", barcode.getValue());
                    value.put("x", barcode.getX());
                    value.put("y", barcode.getY());
                    values.put(value);
                }
                ActionObject message = new ActionObject();
                message.put("action_type", "INTERFACE");
                ActionObject content = new ActionObject();
                content.put("action", 56);
                content.put("values", values);
                content.put("scan", false);
                content.put("target", "");
                content.put("seq", String.valueOf(sequenceNumber));
                content.put("source", focusedTag);
                // The session id is added only when one is stored and is sent as an integer.
                if (prefs.getString(PrefKeys.SESSION_ID) != null && !prefs.getString(PrefKeys.SESSION_ID).equals("")) {
                    content.put("session_id", Integer.valueOf(prefs.getString(PrefKeys.SESSION_ID)));
                }
                message.put("content", content);
                serverConnection.send(message.toString());
            } else if (requestCode == 7 && resultCode == -1) {
                sendAction(15, intent.getStringExtra("text"), focusedTag, false);
            } else if (scanIntent != null) {
                if (prefs.isScanEnabled()) {
                    scanResult = (char) Integer.valueOf(prefs.getScanIndicator()).intValue() + scanIntent.getContents();
                    System.out.println("SCAN RESULT(enabled) : " + scanResult);
                    logger.logDebug("SCAN RESULT(enabled) : " + scanResult);
                } else {
                    scanResult = scanIntent.getContents();
                    System.out.println("SCAN RESULT(disabled) : " + scanResult);
                    logger.logDebug("SCAN RESULT(enabled) : " + scanResult);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendAction(15, scanResult, "", true);
                    }
                }, 0L);
                // In offline mode the value is also kept in pendingScan and pendingScanValue,
                // because sendAction sends nothing offline.
                if (scanResult != null && offlineMode) {
                    pendingScan = true;
                    pendingScanValue = scanResult;
                }
            }
        }
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Restarts command listening when it was stopped for a scan or another screen.
        if (prefs.isCommandListeningEnabled() && speech == null) {
            startSpeechRecognizer();
        }
    }

    /**
     * Only the last full page and the focused tag are saved; the sequence number and offline state
     * are not.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable(stateKey, savedItems);
        bundle.putString(currentFieldKey, focusedTag);
    }

    /**
     * Offline, back walks MENU to RESPONSIBILITY, leaves an APPLICATION through leaveApplication
     * and returns from LOV_PAGE to APPLICATION; RESPONSIBILITY has no step back. Online the server
     * decides, through action 1.
     */
    @Override
    public void onBackPressed() {
        logger.logDebug("Back to previous page");
        if (offlineMode) {
            Log.v(logTag, "FlexiActivity.onBackPressed:mCurrentPageType=" + pageType);
            if (pageType == PageType.MENU) {
                pageType = PageType.RESPONSIBILITY;
                if (prefs.contains(PrefKeys.USER_ID)) {
                    showOfflinePage(pageType, prefs.getUserId());
                }
            } else if (pageType == PageType.APPLICATION) {
                leaveApplication();
            } else if (pageType == PageType.LOV_PAGE) {
                pageType = PageType.APPLICATION;
                showOfflinePage(pageType, prefs.getApplicationId());
            }
        } else {
            sendAction(1, "", "", false);
        }
    }

    /**
     * Reapplies the preference-driven look (colours, title alignment, fullscreen) and re-registers
     * what onPause released: scanner receiver, NFC dispatch, speech, Bluetooth handler, wake lock
     * and swipe subscription. It also attaches the websocket client to this activity and hands
     * over a page passed in the intent.
     */
    @Override
    public void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
        topToolbar.setBackgroundColor(prefs.getInt("hfBgColor"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(prefs.getInt("hfBgColor")));
        titleView.setTextColor(prefs.getInt("hfTextColor"));
        // title_alignment 1 centres the title (gravity 17) with a 50 dp right margin; any other
        // value starts it at the leading edge (gravity 8388611) with no margin.
        if (prefs.getInt("title_alignment") == 1) {
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, 0, AppUtils.dpToPx(this, 50.0F), 0);
            titleView.setLayoutParams(layoutParams);
            titleView.setGravity(17);
        } else {
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            titleView.setLayoutParams(layoutParams);
            titleView.setGravity(8388611);
        }
        // Body background is a top-to-bottom gradient between the two body colours.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{prefs.getInt("bodyBgColor"), prefs.getInt("bodyBgColorBottom")});
        gradientDrawable.setCornerRadius(0.0F);
        rootLayout.setBackground(gradientDrawable);
        AppUtils.applyFullscreen(this);
        if (prefs.getBoolean("fullscreen")) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
        // A new receiver is made on every resume since onPause unregistered the previous one; with
        // the scanner preference off the old reference is dropped.
        if (prefs.getBarcodeScanner() != 0) {
            myBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    logger.logDebug("FlexiActivity.myBroadcastReceiver.onReceive");
                    String action = intent.getAction();
                    logger.logDebug("FlexiActivity.myBroadcastReceiver.onReceive:action=" + action);
                    if (action.equals(prefs.getBarcodeAction()) && intent.hasExtra(prefs.getBarcodeData())) {
                        String decodedData = intent.getStringExtra(prefs.getBarcodeData());
                        logger.logDebug("FlexiActivity.myBroadcastReceiver.onReceive:decodedData=" + decodedData);
                        Log.v("BARCODE", decodedData);
                        if (decodedData != null && decodedData.length() > 0) {
                            // Each non-empty line is a separate scan: data A1, a line feed, B2
                            // sends two actions, A1 then B2.
                            String[] lines = decodedData.split("\n");
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].length() > 0) {
                                    sendAction(15, lines[i], "", true);
                                }
                            }
                        }
                    }
                }
            };
            logger.logDebug("FlexiActivity.onResume:Register Scanner Broadcast");
            IntentFilter filter = new IntentFilter();
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction(prefs.getBarcodeAction());
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(myBroadcastReceiver, filter);
            }
        } else if (myBroadcastReceiver != null) {
            myBroadcastReceiver = null;
        }
        // The embedded scanner resumes only when its strip was left open.
        if (quickScanLayout.getVisibility() == View.VISIBLE) {
            barcodeView.resume();
        }
        if (savedItems != null) {
            if (focusedTag != null && reloadOnResume) {
                renderComponents(savedItems, focusedTag, "", sequenceNumber);
                reloadOnResume = false;
            }
        }
        // Offline, the page is rebuilt from pageType: APPLICATION and MENU reload their stored
        // ids, any other level falls back to the responsibility page of the stored user.
        if (offlineMode) {
            pageGenerator = new ResponseParser(this);
            Log.v(logTag, "FlexiActivity.onResume:mCurrentPageType=" + pageType);
            if (pageType == PageType.APPLICATION) {
                showOfflinePage(pageType, prefs.getApplicationId());
            } else if (pageType == PageType.MENU) {
                showOfflinePage(pageType, prefs.getLong(PrefKeys.menuId).longValue());
            } else if (prefs.contains(PrefKeys.USER_ID)) {
                Log.v(logTag, "Generate Responsibility Page");
                pageType = PageType.RESPONSIBILITY;
                showOfflinePage(pageType, prefs.getUserId());
            }
        } else {
            // Online, the singleton client is pointed at this activity so its server messages
            // reach this instance.
            serverConnection = FlexiWebSocketClient.getInstance();
            serverConnection.setActivity(this);
            // A page passed by the launching screen is handed to the client as if the server had
            // sent it, then removed so the next resume does not replay it.
            if (getIntent().hasExtra("page")) {
                String page = getIntent().getStringExtra("page");
                serverConnection.onServerMessage(page);
                getIntent().removeExtra("page");
            }
        }
        if (nfcAdapter != null) {
            // SINGLE_TOP (536870912) brings tag intents to onNewIntent of this instance; from API
            // 31 the PendingIntent must be mutable so the system can add the tag extras.
            nfcPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(536870912), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Any MIME type is accepted for NDEF tags.
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("Could not add MIME type.", e);
            }
            nfcFilters = new IntentFilter[]{filter};
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, null);
        }
        if (prefs.isCommandListeningEnabled() && speech == null) {
            startSpeechRecognizer();
        }
        // Bluetooth counts as enabled only when the scanner preference and the adapter are both
        // on.
        if (prefs.isBtScannerEnabled()) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                bluetoothEnabled = false;
                Toast.makeText(this, "Bluetooth is not enabled.", Toast.LENGTH_SHORT).show();
            } else {
                bluetoothEnabled = true;
            }
        } else {
            bluetoothEnabled = false;
        }
        if (bluetoothEnabled) {
            // With no service yet, a saved address starts a connection that reports to
            // bluetoothHandler.
            if (BluetoothState.service == null) {
                bluetoothAddress = prefs.getString(PrefKeys.btScannerAddress);
                if (bluetoothAddress != null && bluetoothAddress.length() > 0) {
                    BluetoothState.connect(bluetoothAddress, this, bluetoothHandler);
                }
            }
            // An existing service is started or restored according to its state and pointed back
            // at this activity's handler, which belongs to this instance.
            if (BluetoothState.service != null) {
                if (BluetoothState.service.getState() == 0) {
                    BluetoothState.service.start();
                }
                if (BluetoothState.service.getState() == 1) {
                    BluetoothState.restoreConnection();
                }
                BluetoothState.paused = false;
                BluetoothState.service.handler = bluetoothHandler;
                // Readers whose device name starts with KDC also get the handler; they are
                // re-enabled only when connected and ready.
                if (BluetoothState.deviceName != null && BluetoothState.deviceName.startsWith("KDC")) {
                    if (BluetoothState.connected && BluetoothState.readerReady) {
                        BluetoothState.reader.setEnabled(true);
                    }
                    BluetoothState.reader.handler = bluetoothHandler;
                }
            }
        }
        // A wake lock of level 1 (partial) is taken once and released in onPause, and window flag
        // 128 keeps the screen on while this window shows.
        if (prefs.isScreenAwakeEnabled()) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(1, "MyApp::MyWakelockTag");
                wakeLock.acquire();
            }
            getWindow().addFlags(128);
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            getWindow().clearFlags(128);
        }
        // a swipe shows the action bar for five seconds while in fullscreen
        swipeSubscription = swipeDetector.observe().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SwipeEvent>() {
                    @Override
                    public void call(SwipeEvent swipeEvent) {
                        switch (swipeEvent) {
                            case SWIPED_UP:
                                // With the action bar at the bottom (pos 0) a swipe up shows it,
                                // with it at the top a swipe down does; after five seconds it
                                // hides again if fullscreen is still on.
                                if (prefs.getBoolean("fullscreen") && prefs.getInt("action_bar_pos") == 0) {
                                    getSupportActionBar().show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (prefs.getBoolean("fullscreen")) {
                                                getSupportActionBar().hide();
                                            }
                                        }
                                    }, 5000L);
                                }
                                break;
                            case SWIPED_DOWN:
                                if (prefs.getBoolean("fullscreen") && prefs.getInt("action_bar_pos") == 1) {
                                    getSupportActionBar().show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (prefs.getBoolean("fullscreen")) {
                                                getSupportActionBar().hide();
                                            }
                                        }
                                    }, 5000L);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The virtual keyboard shows only in landscape with its preference on;
        // onConfigurationChanged applies the same rule on rotation.
        virtualKeyboard = (MWAKeyboardView) findViewById(R.id.virtual_keyboard);
        if (virtualKeyboard != null) {
            if (prefs.getBoolean("virtual_keyboard")
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                virtualKeyboard.setVisibility(View.VISIBLE);
            } else {
                virtualKeyboard.setVisibility(View.GONE);
            }
        }
        AppUtils.applyScreenOrientation(this);
    }

    /**
     * Every touch also feeds the swipe detector before normal dispatch, so swipes are seen even
     * over child views that consume the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipeDetector.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only on 120 dpi screens: touches that reach the activity show a toast, and lifting the
     * finger toggles the action bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getResources().getDisplayMetrics().densityDpi == 120) {
            if (event.getAction() == 1) {
                Toast.makeText(this, "up", Toast.LENGTH_SHORT).show();
                if (getSupportActionBar().isShowing()) {
                    getSupportActionBar().hide();
                } else {
                    getSupportActionBar().show();
                }
                return true;
            }
            if (event.getAction() == 0) {
                Toast.makeText(this, "down", Toast.LENGTH_SHORT).show();
            }
            if (event.getAction() == 2) {
                Toast.makeText(this, "move", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Releases what onResume took in the same cycle: swipe subscription, scanner receiver,
     * keyboard, embedded scanner, speech, NFC dispatch, snackbar and wake lock. The wake lock
     * reference is dropped so the next onResume creates a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeSubscription != null && !swipeSubscription.isUnsubscribed()) {
            swipeSubscription.unsubscribe();
        }
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        hideKeyboard();
        barcodeView.pause();
        if (speech != null) {
            speech.destroy();
            speech = null;
        }
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    /**
     * Tag intents arrive here through the foreground dispatch set in onResume; NDEF data is
     * processed, a plain tag only gets a toast.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            processNfcIntent(intent);
        } else if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            Toast.makeText(this, "This NFC tag currently has no inventory NDEF data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every record of every NDEF message as a text record and sends each pipe-separated
     * value as its own action 15 through sendRawAction, which adds no seq, source or session.
     */
    private void processNfcIntent(Intent intent) {
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        logger.logDebug("NFC tag identifier " + new String(tag.getId()));
        Ndef ndef = Ndef.get(tag);
        logger.logDebug("NFC tag type = " + ndef.getType().toString());
        logger.logDebug("NFC ndef max size = " + Integer.toString(ndef.getMaxSize()));
        logger.logDebug("NFC writable? " + (ndef.isWritable() ? "true" : "false"));
        logger.logDebug("NFC can make read only? " + (ndef.canMakeReadOnly() ? "true" : "false"));
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        NdefMessage[] messages = new NdefMessage[rawMessages.length];
        for (int i = 0; i < rawMessages.length; i++) {
            messages[i] = (NdefMessage) rawMessages[i];
            logger.logDebug("NFC ndefMessage=" + messages[i].toString());
            NdefRecord[] records = messages[i].getRecords();
            for (int j = 0; j < records.length; j++) {
                byte[] payload = records[j].getPayload();
                String text = new String(payload);
                logger.logDebug("NFC payload=" + text);
                if (text.length() > 0) {
                    // skip the status byte and the language code of the text record
                    String[] values = text.substring(1 + (payload[0] & 0x3F)).split("\\|");
                    // Example: a record with language code en and text A|B gives a language length
                    // of 2, so A|B remains and two actions are sent, A then B.
                    for (int k = 0; k < values.length; k++) {
                        sendRawAction(15, values[k], "", false);
                    }
                    new BeepPlayer().playTone(86, 100);
                }
            }
        }
    }

    /**
     * Applies the virtual keyboard rule again on rotation, as onResume does.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        virtualKeyboard = (MWAKeyboardView) findViewById(R.id.virtual_keyboard);
        if (virtualKeyboard != null) {
            if (prefs.getBoolean("virtual_keyboard")
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                virtualKeyboard.setVisibility(View.VISIBLE);
            } else {
                virtualKeyboard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Number keys 1 to 9 (key codes 8 to 16) pick the matching menu entry, tab (61) submits the
     * focused field, any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println(event.getKeyCode() + "PRESSED");
        System.out.println("current entered value : " + enteredValue);
        logger.logDebug(event.getKeyCode() + "PRESSED");
        // number keys 1-9 choose a menu entry, tab submits the current field
        if (keyCode != 61) {
            switch (keyCode) {
                case 8:
                    selectMenuByNumber(1);
                    return true;
                case 9:
                    selectMenuByNumber(2);
                    return true;
                case 10:
                    selectMenuByNumber(3);
                    return true;
                case 11:
                    selectMenuByNumber(4);
                    return true;
                case 12:
                    selectMenuByNumber(5);
                    return true;
                case 13:
                    selectMenuByNumber(6);
                    return true;
                case 14:
                    selectMenuByNumber(7);
                    return true;
                case 15:
                    selectMenuByNumber(8);
                    return true;
                case 16:
                    selectMenuByNumber(9);
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        // A tab within 50 ms of the last text change marks the input as scanned; a scanned value
        // is sent with the scan flag and the field is emptied for the next scan.
        if (System.currentTimeMillis() - lastKeyTime < 50L) {
            scannedInput = true;
        }
        View current = focusedView;
        sendAction(15, current instanceof MWAEditText ? ((MWAEditText) current).getText().toString() : "",
                focusedTag, scannedInput);
        if (scannedInput) {
            if (focusedView instanceof MWAEditText) {
                ((MWAEditText) focusedView).setText("");
            }
            scannedInput = false;
        }
        return true;
    }

    /**
     * Maps a typed number to a menu entry: with a menu recycler, number 3 picks index 2 and sends
     * its code as action 99, while a Logout code asks for confirmation first. Numbers past the end
     * show Invalid Number.
     */
    public void selectMenuByNumber(int number) {
        if (mainRecycler != null) {
            List<BaseItemBean> menuBeans = ((MenuListAdapter) mainRecycler.getAdapter()).getEntries();
            int index = number - 1;
            if (index >= menuBeans.size()) {
                showSnackbar("Invalid Number");
            } else {
                String code = menuBeans.get(index).getCode();
                if (code.equals("Logout")) {
                    showLogoutDialog(enteredValue, code.toUpperCase());
                } else {
                    sendAction(99, enteredValue, code, false);
                }
            }
        } else if (menuGrid != null && menuGrid.getAdapter() != null) {
            // a LOV list (no menu): its first entry is the header row
            List<BaseItemBean> menuBeans = ((MenuListAdapter) menuGrid.getAdapter()).getEntries();
            // An LOV list's header row sits at index 0, so number 3 picks index 3 and sends the
            // string 3 with that entry's code; 0 would pick the header.
            if (number >= menuBeans.size()) {
                showSnackbar("Invalid Number");
            } else {
                String code = menuBeans.get(number).getCode();
                sendAction(99, String.valueOf(number), code, false);
            }
        }
    }

    /**
     * Entry for a full page, callable from any thread: it stores focus and sequence, posts
     * renderItems to the UI thread, reopens a waiting date or time picker, closes an active dialog
     * and applies the page colour.
     */
    public void renderComponents(ArrayList<BaseItemBean> received, String target, String pageId, int seq) {
        recyclerPresent = false;
        logoutPresent = false;
        focusedTag = target;
        sequenceNumber = seq;
        // Single-item updates such as a status line don't replace savedItems, so a restore redraws
        // the last real page.
        if (received != null && received.size() > 1) {
            savedItems = received;
        }
        logger.logDebug("FlexiActivity, onNewDataExist: current field is " + focusedTag);
        if (received != null) {
            runOnUiThread(() -> renderItems(received, pageId));
        }
        // A date picker asked for on another field opens here once the server has moved focus to
        // that field; if the field is absent from the page the request is dropped.
        if (!datePopupTag.equals("")) {
            logger.logDebug("set date popup");
            if (contentLayout.findViewWithTag(datePopupTag) != null) {
                MWAEditText edit = (MWAEditText) contentLayout.findViewWithTag(datePopupTag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDatePicker(edit);
                    }
                });
            } else {
                datePopupTag = "";
            }
        }
        // The same waiting rule for the date-time picker.
        if (!timePopupTag.equals("")) {
            logger.logDebug("set time popup");
            if (contentLayout.findViewWithTag(timePopupTag) != null) {
                MWAEditText edit = (MWAEditText) contentLayout.findViewWithTag(timePopupTag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDateTimePicker(edit);
                    }
                });
            } else {
                timePopupTag = "";
            }
        }
        // Dialogs registered through setActiveDialog close on every new page except the Sign On
        // page.
        if (!prefs.getString(PrefKeys.PAGE_TITLE).equalsIgnoreCase("Sign On") && getActiveDialog() != null) {
            getActiveDialog().dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (prefs.getString("pageColor") != null) {
                    flexiLayout.setBackgroundColor(AppUtils.parseColor(prefs.getString("pageColor")));
                } else {
                    flexiLayout.setBackgroundColor(0);
                }
            }
        });
        // A shown snackbar is cleared when a full input page is on screen.
        if (snackbar != null && snackbar.isShown() && isInputPageShown()) {
            snackbar.dismiss();
        }
        // With the keyboard preference off, a keyboard that opened anyway is hidden.
        if (!prefs.isKeyboardEnabled() && keyboardVisible) {
            hideKeyboard();
        }
    }

    /**
     * Rebuilds the content on the UI thread: closes dialogs, decides whether to clear, creates one
     * view per bean through ViewFactory and passes it to addToLayout, then adjusts menu pages,
     * runs the offline page-entered script, sets title, back button and clear action, and hides
     * the progress indicator.
     */
    private void renderItems(ArrayList<BaseItemBean> received, String pageId) {
        // Any non-empty update closes the progress, general, message and option dialogs of the
        // previous step.
        if (received.size() != 0) {
            if (dialogManager.getProgressDialog() != null && dialogManager.getProgressDialog().isShowing()) {
                dialogManager.getProgressDialog().dismiss();
                dialogManager.setProgressDialog(null);
            }
            if (dialogManager.getDialog() != null && dialogManager.getDialog().isShowing()) {
                dialogManager.getDialog().dismiss();
                dialogManager.setDialog(null);
            }
            if (dialogManager.getMessageDialog() != null && dialogManager.getMessageDialog().isShowing()) {
                dialogManager.getMessageDialog().dismiss();
                dialogManager.setMessageDialog(null);
            }
            if (optionDialog != null && optionDialog.isShowing()) {
                optionDialog.dismiss();
                optionDialog = null;
            }
        }
        // The LOV navigation button is hidden before drawing; a horizontal scroll view in the page
        // shows it again.
        lovNavButton.setVisibility(View.GONE);
        // a status line alone, or no page at all (an input, image or loading dialog came), keeps the page
        if (received.size() == 1 && received.get(0) instanceof EmptyBean || received.isEmpty() && pageId == null) {
            setInputPageShown(false);
        }
        // Trace: a status line sets the flag false, so this check adds it under the page without
        // clearing and sets the flag true; the next full page finds it true and clears first.
        if (isInputPageShown()) {
            clearContent();
        } else {
            setInputPageShown(true);
        }
        // The key drawer is rebuilt on every render, since its Ctrl entries depend on pageId.
        setupKeyMenu(pageId);
        logger.logDebug("START OLD RENDER");
        long startTime = System.currentTimeMillis();
        // Views are added in bean order, so page order on screen is the server's order.
        for (BaseItemBean item : received) {
            if (item instanceof ListBean) {
                ListBean list = (ListBean) item;
                if (list.getItems().get(list.getItems().size() - 1).getCode().equalsIgnoreCase("LOGOUT")) {
                    logoutPresent = true;
                }
            }
            View view = ViewFactory.createView(item, this);
            if (view != null) {
                addToLayout(contentLayout, view, true, null);
            }
        }
        renderTime = System.currentTimeMillis() - startTime;
        logger.logDebug("OLD RENDER TIME: " + renderTime);
        // Menu pages get a white body, the search bar with focus, and with preset 2 a gradient
        // toolbar; other pages restore the body gradient and plain toolbar colour.
        if (recyclerPresent) {
            rootLayout.setBackgroundColor(Color.WHITE);
            if (prefs.getInt("preset") == 2) {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{prefs.getInt("bodyBgColor"), prefs.getInt("bodyBgColorBottom")});
                gradientDrawable.setCornerRadius(0.0F);
                topToolbar.setBackground(gradientDrawable);
            }
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.search_field).requestFocus();
            // The logout button is added only under a full menu page whose list ends in a LOGOUT
            // entry, pushed to the bottom by a weighted space.
            if (isInputPageShown() && logoutPresent) {
                Space space = new Space(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
                params.weight = 1.0F;
                space.setLayoutParams(params);
                Button logoutButton = new Button(this);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1,
                        AppUtils.dpToPx(this, 50.0F));
                buttonParams.setMargins(250, 50, 250, 50);
                logoutButton.setLayoutParams(buttonParams);
                logoutButton.setText("LOGOUT");
                logoutButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_logout, 0);
                logoutButton.setPadding(40, 0, 120, 0);
                logoutButton.setTextColor(prefs.getInt("buttonTextColor"));
                logoutButton.setBackgroundColor(prefs.getInt("buttonColor"));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(80.0F);
                gradientDrawable.setColor(prefs.getInt("buttonColor"));
                logoutButton.setBackground(gradientDrawable);
                logoutButton.setBackgroundDrawable(gradientDrawable);
                // The button reuses the last card of the menu grid: its index and tag are sent as
                // action 99, the same as tapping that card.
                logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CardView cardView = (CardView) menuGrid.getChildAt(menuGrid.getChildCount() - 1);
                        sendAction(99, String.valueOf(menuGrid.getChildCount() - 1), cardView.getTag().toString(),
                                false);
                    }
                });
                contentLayout.addView(space);
                contentLayout.addView(logoutButton);
            }
        } else {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{prefs.getInt("bodyBgColor"), prefs.getInt("bodyBgColorBottom")});
            gradientDrawable.setCornerRadius(0.0F);
            rootLayout.setBackground(gradientDrawable);
            topToolbar.setBackgroundColor(prefs.getInt("hfBgColor"));
        }
        // An offline page may carry a script that runs after its views exist, once per render.
        if (offlineMode && prefs.contains(PrefKeys.ON_PAGE_ENTERED)) {
            logger.logDebug("FlexiActivity, onNewDataExist: On page entered = "
                    + prefs.getString(PrefKeys.ON_PAGE_ENTERED));
            runScript(prefs.getString(PrefKeys.ON_PAGE_ENTERED));
        }
        if (prefs.contains(PrefKeys.PAGE_TITLE)) {
            logger.logDebug("set title " + PrefKeys.PAGE_TITLE);
            titleView.setText(prefs.getString(PrefKeys.PAGE_TITLE));
        }
        // The back button shows on every title except those containing Login or Responsibility.
        if (prefs.contains(PrefKeys.titleId)) {
            pageTypeLabel = prefs.getString(PrefKeys.titleId);
            logger.logDebug("set back icon");
            if (getSupportActionBar() != null) {
                if (!pageTypeLabel.contains("Login") && !pageTypeLabel.contains("Responsibility")) {
                    findViewById(R.id.back_button).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
                }
            }
        }
        hideProgress();
        // The clear, barcode and OCR items follow whether an edit field ended up focused.
        if (getCurrentFocus() instanceof MWAEditText) {
            updateClearVisibility();
        } else {
            setClearActionVisible(false);
        }
        if (getCurrentFocus() != null && focusedView != null) {
            logger.logDebug("onNewDataExist currentFocus " + getCurrentFocus().toString() + ", current View : "
                    + focusedView.toString());
        }
        // The keyboard is hidden when focus landed on anything but an edit field, and while an
        // option dialog is up.
        if (getCurrentFocus() != null && !(getCurrentFocus() instanceof MWAEditText)) {
            logger.logDebug("onNewDataExist focus not on editext");
            hideKeyboard();
        }
        if (optionDialog != null && optionDialog.isShowing()) {
            logger.logDebug("onNewDataExist dialog is showing");
            hideKeyboard();
        }
    }

    /**
     * Leaves for the connection screen after the socket closed. NEVER_CONNECTED and code 4000 pass
     * the reason as message; ABNORMAL_CLOSE asks that screen to connect again and stores the
     * access token for the reconnect action; other codes add nothing.
     */
    public void navigateToConnect(int code, String reason) {
        System.out.println("START CONNECT INTENT");
        Intent intent = new Intent(this, SiteActivity.class);
        if (code != CloseFrame.NEVER_CONNECTED && code != 4000) {
            if (code == CloseFrame.ABNORMAL_CLOSE) {
                intent.putExtra("connect", true);
                // the session's access token, sent back (action 52) once the connection is made again
                prefs.putString(PrefKeys.RECONNECT_DATA, prefs.getAccessToken());
            }
        } else {
            intent.putExtra("message", reason);
        }
        // Text to speech and all Bluetooth state are torn down so the next screen starts a fresh
        // connection.
        textToSpeech.shutdown();
        if (BluetoothState.service != null) {
            BluetoothState.service.stop();
        }
        BluetoothState.active = false;
        BluetoothState.service = null;
        BluetoothState.device = null;
        BluetoothState.reader = null;
        // Flags 32768 and 268435456 (clear task, new task) leave SiteActivity as the only activity
        // in the task.
        intent.setAction("nologin");
        intent.addFlags(32768);
        intent.addFlags(268435456);
        startActivity(intent);
        finish();
    }

    /**
     * Empties the page before a fresh render; a swipe page's layout is emptied and the normal
     * scroll view shown again. menuGrid keeps its reference but loses its adapter, and
     * mainRecycler is dropped.
     */
    public void clearContent() {
        if (menuGrid != null) {
            menuGrid.setAdapter(null);
            scrollView.setVisibility(View.VISIBLE);
            swipeLayout.removeAllViews();
            swipeLayout.setVisibility(View.GONE);
        }
        mainRecycler = null;
        contentLayout.removeAllViews();
        mainLayout.invalidate();
        mainLayout.requestLayout();
        contentLayout.invalidate();
        contentLayout.requestLayout();
        viewsByTag.clear();
    }

    /**
     * Wires one view and, for containers, each child recursively. stub says whether to add the
     * view itself to layout; children pass false as they already sit in their parent. index, when
     * given, is the insert position as a decimal string. The first matching type wins, so a
     * subtype must stay above its base type: HorizontalScrollView is a FrameLayout, table layouts,
     * rows and radio groups are LinearLayouts.
     */
    public void addToLayout(LinearLayout layout, View view, boolean stub, String index) {
        // Checkable views get touch logging and the shared checkbox handler; the focused one is
        // tinted green from API 21.
        if (view instanceof EventAwareView) {
            view.setOnTouchListener(touchListener);
            ((EventAwareView) view).setOnCheckedChangeListener(this::onCheckboxChanged);
            if (focusedTag.equals(view.getTag().toString())) {
                focusedView = view;
                EventAwareView target = (EventAwareView) focusedView;
                if (Build.VERSION.SDK_INT >= 21) {
                    target.setButtonTintList(ContextCompat.getColorStateList(this, R.color.color_dark_green));
                }
            }
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof MWAButton) {
            // Buttons get the shared click and touch handlers and are indexed by tag.
            MWAButton button = (MWAButton) view;
            button.setOnClickListener(buttonClickListener);
            button.setOnTouchListener(touchListener);
            String label = view.getTag().toString();
            viewsByTag.put(label, view);
            if (label.toLowerCase().contains("login")) {
                loginButtonTag = label;
            }
            // The focused button is made focusable and takes focus so hardware keys act on it.
            if (focusedTag.equals(button.getTag().toString())) {
                focusedView = button;
                button.setFocusableInTouchMode(true);
                button.setFocusable(true);
                button.requestFocus();
            }
            if (stub) {
                if (index != null) {
                    layout.addView(button, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(button);
                }
            }
        } else if (view instanceof FontEditText) {
            FontEditText edit = (FontEditText) view;
            // A long press on a labelled field shows its label and, when it has an input, the
            // input's text with a button that copies it to the clipboard.
            edit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View clicked) {
                    if (edit.getMwaEditText() != null) {
                        AlertDialog alertDialog = new AlertDialog.Builder(FlexiActivity.this).create();
                        alertDialog.setTitle(edit.getText());
                        alertDialog.setMessage(edit.getMwaEditText().getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "COPY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ClipboardManager) getSystemService("clipboard"))
                                        .setPrimaryClip(ClipData.newPlainText("label", edit.getMwaEditText().getText()));
                                Toast.makeText(FlexiActivity.this, "Text copied to clipboard!", Toast.LENGTH_SHORT)
                                        .show();
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(FlexiActivity.this).create();
                        alertDialog.setTitle(edit.getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                    return false;
                }
            });
            if (stub) {
                if (index != null) {
                    layout.addView(edit, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(edit);
                }
            }
        } else if (view instanceof OptionSpinner) {
            OptionSpinner spinner = (OptionSpinner) view;
            // Offline, touching a spinner runs its onFocus script. Online, touching a spinner
            // other than the focused control sends action 99 with the old control's value and
            // consumes the touch, so only the focused spinner opens its list.
            spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touched, MotionEvent motionEvent) {
                    classLogger.debug("Combo. " + motionEvent.toString());
                    if (motionEvent.getAction() == 0) {
                        if (offlineMode) {
                            if (touched instanceof EventSource) {
                                EventSource source = (EventSource) touched;
                                if (source.getOnFocus() != null) {
                                    runScript(source.getOnFocus());
                                }
                            }
                        } else {
                            if (!focusedTag.equals(touched.getTag().toString())) {
                                if (focusedView instanceof MWAEditText) {
                                    sendAction(99, ((MWAEditText) focusedView).getText().toString(),
                                            touched.getTag().toString(), false);
                                } else if (focusedView instanceof OptionSpinner) {
                                    sendAction(99, String.valueOf(((OptionSpinner) focusedView).getSelectedItemPosition()),
                                            touched.getTag().toString(), false);
                                } else if (focusedView instanceof EventAwareView) {
                                    EventAwareView checkbox = (EventAwareView) focusedView;
                                    sendAction(99, String.valueOf(checkbox.isChecked()), touched.getTag().toString(),
                                            false);
                                } else {
                                    sendAction(99, "", touched.getTag().toString(), false);
                                }
                                return true;
                            }
                            logger.logDebug("on focus " + focusedTag + ", " + touched.getTag().toString());
                        }
                    }
                    return false;
                }
            });
            // The focused spinner opens its list right away through performClick.
            if (focusedTag.equals(spinner.getTag().toString())) {
                focusedView = spinner;
                spinner.performClick();
                classLogger.debug("Combo. perform click" + spinner.getTag().toString());
            }
            if (stub) {
                if (index != null) {
                    layout.addView(spinner, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(spinner);
                }
            }
        } else if (view instanceof MWAEditText || view instanceof FloatingLabelLayout) {
            // A plain field stands for itself; a floating label layout is represented by its inner
            // edit text.
            View fieldView;
            MWAEditText edit;
            if (view instanceof MWAEditText) {
                edit = (MWAEditText) view;
                fieldView = view;
            } else {
                // The children of the label's text row after the first are wired separately, not
                // added, and the inner edit text stands for the field.
                FloatingLabelLayout floatingLayout = (FloatingLabelLayout) view;
                LinearLayout layoutText = floatingLayout.getLayoutText();
                for (int i = 1; i < layoutText.getChildCount(); i++) {
                    addToLayout(layout, layoutText.getChildAt(i), false, null);
                }
                edit = floatingLayout.getEditText();
                fieldView = edit;
            }
            // Values saved before an LOV page was opened are written back before anything else.
            if (prefilledValues.size() != 0 && prefilledValues.containsKey(edit.getTag())) {
                edit.setText(prefilledValues.get(edit.getTag()));
            }
            // pendingValue keeps the text as rendered, before any offline value is applied.
            edit.pendingValue = edit.getText().toString();
            viewsByTag.put(fieldView.getTag().toString(), fieldView);
            if (focusedTag.equals(edit.getTag().toString())) {
                focusedView = edit;
                edit.requestFocus();
            }
            // An offline value holding a pipe is split: the parts become the selectable values and
            // the second part is shown, so 10|Apples shows Apples.
            if (fieldValues.get(fieldView.getTag()) != null) {
                String[] separated = String.valueOf(fieldValues.get(fieldView.getTag().toString())).split("\\|");
                if (separated.length > 1) {
                    edit.setSelectedValues(separated);
                    edit.setText(separated[1]);
                } else {
                    edit.setText(String.valueOf(fieldValues.get(fieldView.getTag().toString())));
                    if (fieldView instanceof MWAButton) {
                        edit.setSelectedValues((String[]) fieldValues.get("FLEXI_SELECTED_VALUES"));
                    }
                }
            }
            MWAEditText capturedEdit = edit;
            View capturedView = fieldView;
            // This watcher exists on every field, read-only ones included.
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A change that makes the text wrap past maxLines has its last character
                    // removed.
                    if (capturedEdit.getLayout() != null && capturedEdit.getLayout().getLineCount() > capturedEdit.getMaxLines()) {
                        capturedEdit.getText().delete(capturedEdit.getText().length() - 1,
                                capturedEdit.getText().length());
                    }
                    // Offline values are tracked only once the map already holds an entry.
                    if (fieldValues.size() > 0) {
                        fieldValues.put(capturedView.getTag().toString(), s.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            edit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View clicked) {
                    // Texts longer than 30 characters can be read in full in a dialog on long
                    // press.
                    if (capturedEdit.getText().length() > 30) {
                        AlertDialog alertDialog = new AlertDialog.Builder(FlexiActivity.this).create();
                        alertDialog.setMessage(capturedEdit.getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                    return false;
                }
            });
            // Read-only fields and the field tagged attachment get no focus, editor, click or
            // touch handlers.
            if (!edit.isReadOnly() && !edit.getTag().equals("attachment")) {
                edit.setOnFocusChangeListener(focusChangeListener);
                edit.setOnEditorActionListener(editorActionListener);
                edit.setOnClickListener(fieldClickListener);
                edit.setOnTouchListener(touchListener);
                // characters arriving less than 50 ms apart are treated as scanner input
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (System.currentTimeMillis() - lastKeyTime < 50L) {
                            scannedInput = true;
                        }
                        // Every change updates the timestamp, so the gap measured is between
                        // consecutive changes: a change 40 ms after the previous one marks the
                        // input as scanned, one 200 ms later does not.
                        lastKeyTime = System.currentTimeMillis();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
            }
            if (stub) {
                if (index != null) {
                    layout.addView(edit, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(edit);
                }
            }
        } else if (view instanceof ActionLayout) {
            // Containers pass each child through addToLayout with stub false, then add themselves
            // as one unit.
            LinearLayout ll = (LinearLayout) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof LinearContainer) {
            LinearContainer ll = (LinearContainer) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(ll, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(ll);
                }
            }
        } else if (view instanceof SelectableTableLayout) {
            TableLayout ll = (TableLayout) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof CustomTableRow) {
            TableRow tableRow = (TableRow) view;
            for (int i = 0; i < tableRow.getChildCount(); i++) {
                addToLayout(layout, tableRow.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof CustomRadioGroup) {
            CustomRadioGroup ll = (CustomRadioGroup) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(ll, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(ll);
                }
            }
        } else if (view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(ll, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(ll);
                }
            }
        } else if (view instanceof HorizontalScrollView) {
            // Shows the LOV navigation button that renderItems hid at the start of the render.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lovNavButton.setVisibility(View.VISIBLE);
                }
            });
            HorizontalScrollView scroll = (HorizontalScrollView) view;
            addToLayout(layout, scroll.getChildAt(0), false, null);
            if (stub) {
                if (index != null) {
                    layout.addView(scroll, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(scroll);
                }
            }
            // A horizontal scroll view whose tag is set and not table is followed by a 200 px
            // spacer.
            if (view.getTag() != null && !view.getTag().equals("table")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, 200);
                View spacer = new View(this);
                spacer.setLayoutParams(params);
                layout.addView(spacer);
            }
        } else if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            for (int i = 0; i < frame.getChildCount(); i++) {
                addToLayout(layout, frame.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(frame, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(frame);
                }
            }
        } else if (view instanceof CustomRecyclerView) {
            // The tag, lowercased, gives the list type.
            CustomRecyclerView recyclerView = (CustomRecyclerView) view;
            String type = recyclerView.getTag().toString().toLowerCase();
            // LOV lists and menu or responsibility choosers take focus; grids get no item-touch
            // listener.
            if ("lov".equals(type) || "choose menu".equals(type) || "choose responsibility".equals(type)) {
                focusedView = recyclerView;
            }
            if (!type.contains("grid")) {
                recyclerView.addOnItemTouchListener(new ItemClickTouchListener(this,
                        (itemView, position) -> onMenuItemClick(itemView, position)));
            }
            // The list is stretched to at least the scroll view's current height.
            int scrollViewHeight = scrollView.getHeight();
            if (recyclerView.getHeight() < scrollViewHeight) {
                recyclerView.setMinimumHeight(scrollViewHeight);
            }
            menuGrid = recyclerView;
            // menuGrid always points at the last recycler added; only non-LOV ones count as the
            // menu.
            if (!"lov".equals(type)) {
                mainRecycler = recyclerView;
                recyclerPresent = true;
            }
            if (stub) {
                if (index != null) {
                    layout.addView(recyclerView, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(recyclerView);
                }
            }
        } else if (view instanceof SwipeRefreshView) {
            // A swipe page replaces the scroll view; each edge swipe pages through onSwipeRefresh.
            scrollView.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            SwipeRefreshView refreshView = (SwipeRefreshView) view;
            for (int i = 0; i < refreshView.getChildCount(); i++) {
                addToLayout(layout, refreshView.getChildAt(i), false, null);
            }
            refreshView.setOnRefreshListener(direction -> onSwipeRefresh(direction));
            swipeLayout.addView(refreshView);
        } else if (view instanceof DialogBeanView) {
            // A dialog bean opens a non-cancelable option dialog; its buttons send action 50 with
            // their 1-based number and the bean title, so the second button sends 2.
            TextBean bean = ((DialogBeanView) view).getDialogBean();
            optionDialog = new MessageDialog(this);
            optionDialog.setDialogBean(bean);
            optionDialog.setCancelable(false);
            hideKeyboard();
            optionDialog.show();
            if (bean.getBackgroundColor() != null) {
                // A lighting filter with black as multiplier and the parsed colour as addition
                // replaces the dialog background colour with the bean's.
                optionDialog.getWindow().getDecorView().getBackground()
                        .setColorFilter(new LightingColorFilter(-16777216, AppUtils.parseColor(bean.getBackgroundColor())));
            }
            ArrayList<Button> buttons = optionDialog.getOptionButtons();
            for (int i = 0; i < buttons.size(); i++) {
                String label = String.valueOf(i + 1);
                buttons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        sendAction(50, label, bean.getTitle(), false);
                        optionDialog.dismiss();
                    }
                });
            }
        } else if (view instanceof ClickableEditText) {
            // A ClickableEditText is not added to the page; its text is shown as a snackbar.
            showSnackbar(((ClickableEditText) view).getText().toString());
        } else if (view instanceof ClickableTextView) {
            ((ClickableTextView) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // A checked option follows the shared rule: on another control it moves focus
                    // with action 99, on the focused control it submits with action 15; unchecking
                    // sends nothing.
                    if (isChecked) {
                        if (!focusedTag.equals(button.getTag().toString())) {
                            if (focusedView instanceof MWAEditText) {
                                sendAction(99, ((MWAEditText) focusedView).getText().toString(),
                                        button.getTag().toString(), false);
                            } else if (focusedView instanceof OptionSpinner) {
                                sendAction(99, String.valueOf(((OptionSpinner) focusedView).getSelectedItemPosition()),
                                        button.getTag().toString(), false);
                            } else if (focusedView instanceof EventAwareView) {
                                EventAwareView checkbox = (EventAwareView) focusedView;
                                sendAction(99, String.valueOf(checkbox.isChecked()), button.getTag().toString(), false);
                            } else {
                                sendAction(99, "", button.getTag().toString(), false);
                            }
                        } else if (focusedView instanceof MWAEditText) {
                            sendAction(15, ((MWAEditText) focusedView).getText().toString(), "", false);
                        } else if (focusedView instanceof OptionSpinner) {
                            sendAction(15, String.valueOf(((OptionSpinner) focusedView).getSelectedItemPosition()), "",
                                    false);
                        } else if (focusedView instanceof EventAwareView) {
                            EventAwareView checkbox = (EventAwareView) focusedView;
                            sendAction(15, String.valueOf(checkbox.isChecked()), "", false);
                        } else {
                            sendAction(15, "", "", false);
                        }
                    }
                }
            });
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof EventTextView) {
            // Labels open the attachment chooser on click and are indexed by tag.
            EventTextView label = (EventTextView) view;
            label.setOnClickListener(labelClickListener);
            label.setOnTouchListener(touchListener);
            viewsByTag.put(view.getTag().toString(), view);
            if (stub) {
                if (index != null) {
                    layout.addView(label, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(label);
                }
            }
        } else if (view instanceof AttachmentField) {
            AttachmentField attachment = (AttachmentField) view;
            attachment.setOnTouchListener(touchListener);
            // Tapping an attachment field asks the server to clear it through an ATTACHMENT CLEAR
            // message with the field's tag.
            attachment.setOnClickListener(clicked -> onAttachmentClear(attachment, clicked));
            if (stub) {
                if (index != null) {
                    layout.addView(attachment, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(attachment);
                }
            }
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            if (stub) {
                if (index != null) {
                    layout.addView(image, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(image);
                }
            }
        } else if (view instanceof com.github.mikephil.charting.charts.BarChart) {
            com.github.mikephil.charting.charts.BarChart chart = (com.github.mikephil.charting.charts.BarChart) view;
            if (stub) {
                if (index != null) {
                    layout.addView(chart, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(chart);
                }
            }
        } else if (view instanceof com.github.mikephil.charting.charts.PieChart) {
            com.github.mikephil.charting.charts.PieChart chart = (com.github.mikephil.charting.charts.PieChart) view;
            if (stub) {
                if (index != null) {
                    layout.addView(chart, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(chart);
                }
            }
        } else if (view instanceof com.github.mikephil.charting.charts.LineChart) {
            com.github.mikephil.charting.charts.LineChart chart = (com.github.mikephil.charting.charts.LineChart) view;
            if (stub) {
                if (index != null) {
                    layout.addView(chart, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(chart);
                }
            }
        } else if (view instanceof Button) {
            ((Button) view).setOnClickListener(buttonClickListener);
            if (stub) {
                if (index != null) {
                    layout.addView(view, Integer.valueOf(index).intValue());
                } else {
                    layout.addView(view);
                }
            }
        } else if (view instanceof org.apmem.tools.layouts.FlowLayout) {
            // FlowLayout children are wired like other containers.
            org.apmem.tools.layouts.FlowLayout ll = (org.apmem.tools.layouts.FlowLayout) view;
            for (int i = 0; i < ll.getChildCount(); i++) {
                addToLayout(layout, ll.getChildAt(i), false, null);
            }
            if (stub) {
                if (index != null) {
                    layout.addView(ll, Integer.parseInt(index));
                } else {
                    layout.addView(ll);
                }
            }
        }
    }

    /**
     * Handles every checkable view. In a single-selection table (checkbox in a row in the table),
     * checking one disables the others and unchecking enables them again. Online it then sends
     * action 99 to move focus when the box is not the focused control, or action 15 with the
     * focused value when it is.
     */
    private void onCheckboxChanged(CompoundButton button, boolean isChecked) {
        ViewParent parent = button.getParent().getParent();
        if (parent != null && parent instanceof SelectableTableLayout) {
            SelectableTableLayout table = (SelectableTableLayout) parent;
            // single selection tables disable the other checkboxes
            if (!table.isMultipleSelection()) {
                for (int i = 0; i < table.getChildCount(); i++) {
                    if (table.getChildAt(i) instanceof ViewGroup) {
                        ViewGroup row = (ViewGroup) table.getChildAt(i);
                        for (int j = 0; j < row.getChildCount(); j++) {
                            View cell = row.getChildAt(j);
                            if (cell instanceof EventAwareView
                                    && !cell.getTag().toString().equalsIgnoreCase(button.getTag().toString())) {
                                ((EventAwareView) cell).setEnabled(!isChecked);
                            }
                        }
                    }
                }
            }
        }
        // Offline only the table rule applies; nothing is sent.
        if (!offlineMode) {
            if (!focusedTag.equals(button.getTag().toString())) {
                View current = focusedView;
                if (current instanceof MWAEditText) {
                    sendAction(99, ((MWAEditText) current).getText().toString(), button.getTag().toString(), false);
                } else if (current instanceof OptionSpinner) {
                    sendAction(99, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                            button.getTag().toString(), false);
                } else if (current instanceof EventAwareView) {
                    sendAction(99, String.valueOf(((EventAwareView) current).isChecked()), button.getTag().toString(),
                            false);
                } else {
                    sendAction(99, "", button.getTag().toString(), false);
                }
            } else {
                View current = focusedView;
                if (current instanceof MWAEditText) {
                    sendAction(15, ((MWAEditText) current).getText().toString(), "", false);
                } else if (current instanceof OptionSpinner) {
                    sendAction(15, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()), "", false);
                } else if (current instanceof EventAwareView) {
                    sendAction(15, String.valueOf(((EventAwareView) current).isChecked()), "", false);
                } else {
                    // With no focused view of a known kind, the new checked state itself is sent.
                    sendAction(15, String.valueOf(isChecked), "", false);
                }
            }
        }
        Log.v(logTag, "checkbox tag = " + button.getTag().toString());
        Log.v(logTag, "checkbox tag = " + button);
        Log.v(logTag, "checkbox parent = " + button.getParent().getParent());
    }

    /**
     * Handles taps on list and menu items. The code is the tag of a card's second text, else the
     * item's tag; logout asks first and code 0 is ignored. Offline it goes one level down and
     * stores the id, or from an LOV page stores the pick under the LOV field and returns; online
     * it sends action 99 with the 1-based position.
     */
    private void onMenuItemClick(View view, int position) {
        try {
            logger.logDebug(view + ", position = " + position);
            String code = "";
            if (view instanceof CardView) {
                // Item layouts and other linear rows carry the code in their own tag.
                code = ((TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1)).getTag().toString();
            } else if (view instanceof ItemBeanLayout) {
                code = view.getTag().toString();
            } else if (view instanceof LinearLayout) {
                code = view.getTag().toString();
            }
            if (code.equalsIgnoreCase("logout")) {
                showLogoutDialog(String.valueOf(position + 1), code);
            } else if (!code.equalsIgnoreCase("0")) {
                if (offlineMode) {
                    // The LOV pick is stored under the field named by LOV_FIELD, which is then
                    // removed, and addToLayout puts it into that field.
                    if (pageType == PageType.LOV_PAGE) {
                        pageType = PageType.APPLICATION;
                        fieldValues.put(prefs.getString(PrefKeys.LOV_FIELD), code);
                        prefs.remove(PrefKeys.LOV_FIELD);
                        logger.logDebug("CREATE PAGE :" + pageType);
                        logger.logDebug("APPLICATION ID : " + prefs.getLong(PrefKeys.APPLICATION_ID));
                        showOfflinePage(pageType, prefs.getLong(PrefKeys.APPLICATION_ID).longValue());
                    } else {
                        // RESPONSIBILITY leads to MENU with the code as menu id; MENU and
                        // APPLICATION lead to APPLICATION with the code as application id.
                        if (pageType == PageType.RESPONSIBILITY) {
                            pageType = PageType.MENU;
                            prefs.setLong(PrefKeys.menuId, Long.parseLong(code));
                        } else if (pageType == PageType.MENU) {
                            pageType = PageType.APPLICATION;
                            prefs.setLong(PrefKeys.APPLICATION_ID, Long.parseLong(code));
                        } else if (pageType == PageType.APPLICATION) {
                            prefs.setLong(PrefKeys.APPLICATION_ID, Long.parseLong(code));
                        }
                        logger.logDebug("CREATE PAGE :" + pageType);
                        logger.logDebug("APPLICATION ID : " + Long.parseLong(code));
                        showOfflinePage(pageType, Long.parseLong(code));
                    }
                } else {
                    // Online the event kind LOV_SUBMIT is recorded before the send.
                    logger.logDebug("Event action: " + ActionType.LOV_SUBMIT.toString());
                    prefs.putString(PrefKeys.eventAction, ActionType.LOV_SUBMIT.toString());
                    sendAction(99, String.valueOf(position + 1), code, false);
                }
            }
        } catch (Exception e) {
            // A non-numeric code in offline mode throws in parseLong and ends here, only logged.
            logger.logError("menu click error", e);
        }
    }

    /**
     * Edge swipes on a swipe page send the same actions as the previous and next buttons.
     */
    private void onSwipeRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            System.out.println("refresh top");
            sendAction(20, "", "", false);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            System.out.println("refresh bottom");
            sendAction(19, "", "", false);
        }
    }

    private void onAttachmentClear(AttachmentField attachment, View view) {
        System.out.println("ATTACHMENT REMOVE");
        ActionObject message = new ActionObject();
        ActionObject content = new ActionObject();
        content.put("action_name", "CLEAR");
        content.put("target", attachment.getTag());
        message.put("content", content);
        message.put("action_type", "ATTACHMENT");
        serverConnection.send(message.toString());
    }

    /**
     * Shows or hides clear, barcode and OCR together and keeps the choice in clearActionVisible,
     * which onPrepareOptionsMenu applies again after the invalidate.
     */
    public void setClearActionVisible(boolean visible) {
        try {
            if (clearMenu != null) {
                clearMenu.setVisible(visible);
                if (visible) {
                    logger.logDebug("showing clear action");
                } else {
                    logger.logDebug("hiding clear action");
                }
            } else {
                logger.logDebug("clear action null");
            }
            if (barcodeMenu != null) {
                barcodeMenu.setVisible(visible);
            }
            if (ocrMenu != null) {
                ocrMenu.setVisible(visible);
            }
            clearActionVisible = visible;
            invalidateOptionsMenu();
        } catch (Exception e) {
            logger.logDebug("show clear action error: " + e);
        }
    }

    /**
     * Clear is offered when either focusedView or the window's focused view is an edit field.
     */
    public void updateClearVisibility() {
        if (!(focusedView instanceof MWAEditText) && !(getWindow().getCurrentFocus() instanceof MWAEditText)) {
            setClearActionVisible(false);
        } else {
            setClearActionVisible(true);
        }
    }

    /**
     * Callable from any thread; the spinner item exists only after onPrepareOptionsMenu has run,
     * so an early call only blocks touches.
     */
    public void showProgressBar() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressMenu != null) {
                        progressMenu.setVisible(true);
                        logger.logDebug("show progress bar");
                    } else {
                        logger.logDebug("progress bar null");
                    }
                    // block touches while waiting for the server
                    getWindow().setFlags(16, 16);
                }
            });
        } catch (Exception e) {
            logger.logDebug("show progress bar error : " + e);
        }
    }

    public void hideProgress() {
        try {
            runOnUiThread(this::hideProgressBarOnUi);
        } catch (Exception e) {
            logger.logDebug("hide progress bar error :" + e);
        }
    }

    // called by ScreenRenderer once a partial update has been posted to the UI thread
    public void onRenderComplete() {
        runOnUiThread(() -> {
            hideProgressBarOnUi();
            updateClearVisibility();
        });
    }

    /**
     * Must run on the UI thread; hideProgress and onRenderComplete post it there. Clearing flag 16
     * lets touches through again.
     */
    private void hideProgressBarOnUi() {
        if (progressMenu != null) {
            progressMenu.setVisible(false);
            logger.logDebug("hide progress bar");
        } else {
            logger.logDebug("progress bar null");
        }
        getWindow().clearFlags(16);
    }

    /**
     * Asks before disconnecting; the dialog cannot be cancelled by back or an outside tap.
     */
    private void showDisconnectDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("Do you want to disconnect?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", this::onDisconnectConfirmed);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", FlexiActivity::onDisconnectCancelled);
        dialog.setCancelable(false);
        dialog.setOnShowListener(di -> onDisconnectDialogShown(dialog, di));
        dialog.show();
    }

    /**
     * Offline goes straight back to SiteActivity; online asks the client to disconnect.
     */
    private void onDisconnectConfirmed(DialogInterface dialog, int which) {
        if (offlineMode) {
            startActivity(new Intent(this, SiteActivity.class));
            finish();
        } else {
            serverConnection.disconnect();
        }
    }

    private void onDisconnectDialogShown(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_dark));
    }

    /**
     * Logout confirmation; the dialog cannot be cancelled by back or an outside tap.
     */
    private void showLogoutDialog(String value, String target) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("Do you want to logout?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", (di, which) -> onLogoutConfirmed(value, target, di, which));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", FlexiActivity::onLogoutCancelled);
        dialog.setCancelable(false);
        dialog.setOnShowListener(di -> onLogoutDialogShown(dialog, di));
        dialog.show();
    }

    /**
     * Both modes lock the drawer closed (mode 1) and refresh the menu; offline opens LoginActivity
     * and finishes, online sends action 99 with the given value and target.
     */
    private void onLogoutConfirmed(String value, String target, DialogInterface dialog, int which) {
        if (offlineMode) {
            drawerEnabled = false;
            invalidateOptionsMenu();
            drawerLayout.setDrawerLockMode(1);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            sendAction(99, value, target, false);
            drawerEnabled = false;
            invalidateOptionsMenu();
            drawerLayout.setDrawerLockMode(1);
        }
        logger.logDebug("Logout application");
    }

    private void onLogoutDialogShown(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_dark));
    }

    /**
     * Minimal INTERFACE message with no seq, source, session or timing, used for NFC values;
     * unlike sendAction it sends in offline mode too.
     */
    private void sendRawAction(int action, String value, String target, boolean scan) {
        ActionObject message = new ActionObject();
        message.put("action_type", "INTERFACE");
        ActionObject content = new ActionObject();
        content.put("action", action);
        content.put("value", value);
        content.put("scan", scan);
        content.put("target", target);
        message.put("content", content);
        serverConnection.send(message.toString());
    }

    /**
     * Central send path for user actions. Offline it only shows a snackbar. Online it wraps
     * action, value, scan flag and target in content, adds seq except for scans, source from
     * focusedTag and the session id when stored, plus timing, device info once and the camera
     * feature once, and sends the JSON text.
     */
    public void sendAction(int action, String value, String target, boolean scan) {
        if (offlineMode) {
            showSnackbar("Not Available Offline");
        } else {
            ActionObject message = new ActionObject();
            message.put("action_type", "INTERFACE");
            message.put("network_time", networkTime);
            message.put("render_time", renderTime);
            ActionObject content = new ActionObject();
            content.put("action", action);
            content.put("value", value);
            content.put("scan", scan);
            content.put("target", target);
            // Scans go out without a sequence number.
            if (!scan) {
                content.put("seq", String.valueOf(sequenceNumber));
            }
            content.put("source", focusedTag);
            if (prefs.getString(PrefKeys.SESSION_ID) != null && !prefs.getString(PrefKeys.SESSION_ID).equals("")) {
                content.put("session_id", Integer.valueOf(prefs.getString(PrefKeys.SESSION_ID)));
            }
            message.put("content", content);
            // Device info goes out with one message after the flag is set.
            if (deviceInfoPending) {
                ActionObject deviceInfo = new ActionObject();
                deviceInfo.put("device_type", "ANDROID");
                deviceInfo.put("version_number", 1);
                message.put("device_info", deviceInfo);
                deviceInfoPending = false;
            }
            // Sent with the first action of this instance when the device has a camera, as the
            // feature list [1].
            if (!cameraFeaturesSent && Camera.getNumberOfCameras() > 0) {
                ActionArray features = new ActionArray();
                features.put(1);
                message.put("device_features", features);
                cameraFeaturesSent = true;
            }
            serverConnection.send(message.toString());
        }
    }

    /**
     * Uploads a whole file inline as base64 in an ATTACHMENT UPLOAD message; the progress
     * indicator blocks touches until the next render hides it.
     */
    public void sendAttachment(String base64, String filePath, String fileType, String fileName, String target) {
        uploadStartTime = System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
            }
        });
        ActionObject message = new ActionObject();
        message.put("action_type", "ATTACHMENT");
        ActionObject content = new ActionObject();
        content.put("action_name", "UPLOAD");
        content.put("value", base64);
        content.put("target", target);
        content.put("file_path", filePath);
        content.put("file_type", fileType);
        content.put("file_name", fileName);
        message.put("content", content);
        serverConnection.send(message.toString());
    }

    /**
     * Sync request with the last sync id and device MAC. Local transactions are attached only for
     * a positive id; -1 or 0 send the id alone.
     */
    private void sendSyncInfo(int lastSyncId) {
        ActionObject message = new ActionObject();
        ActionObject content = new ActionObject();
        content.put("action", "LAST_SYNC_INFO");
        content.put("device_mac", AppUtils.getWifiMacAddress());
        content.put("last_sync_id", lastSyncId);
        if (lastSyncId > 0) {
            List<FlexiOfflineTransaction> transactions = new OfflineTransactionRealm()
                    .getTransactions(prefs.getUserId(), prefs.getString(PrefKeys.host));
            if (transactions.size() > 0) {
                ActionArray pending = new ActionArray();
                for (FlexiOfflineTransaction transaction : transactions) {
                    // Only transactions with no status yet count as pending; when none are pending
                    // no transactions field is sent.
                    if (transaction.getStatus() == null) {
                        pending.put(transaction.toJson());
                    }
                }
                if (pending.length() > 0) {
                    content.put("transactions", pending);
                }
            }
        }
        message.put("content", content);
        message.put("action_type", "OFFLINE");
        Log.v(logTag, "sync json: " + message.toString());
        serverConnection.send(message.toString());
    }

    /**
     * Opens the date picker only when the field is focused and a picker was requested for it, then
     * clears the request so it opens once. The format is turned into a Java pattern by changing Y
     * to y and D to d, so DD-MM-YYYY becomes dd-MM-yyyy.
     */
    private void showDatePicker(MWAEditText edit) {
        if (focusedTag.equals(datePopupTag)) {
            datePopupTag = "";
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
                    calendar.set(1, year);
                    calendar.set(2, month);
                    calendar.set(5, dayOfMonth);
                    try {
                        String format = edit.getDateFormat().replaceAll("Y", "y").replaceAll("D", "d");
                        String date = new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
                        edit.setText(date);
                        // The chosen date is written into the field and sent at once with the
                        // field as target.
                        sendAction(15, date, edit.getTag().toString(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.logError(e.getMessage(), null);
                    }
                }
            };
            // A value that parses with the format sets the picker's start date; one that does not
            // parse opens no picker; an empty field starts at today.
            if (edit != null && !TextUtils.isEmpty(edit.getText())) {
                String text = edit.getText().toString();
                String format = edit.getDateFormat().replaceAll("Y", "y").replaceAll("D", "d");
                try {
                    Date date = new SimpleDateFormat(format, Locale.US).parse(text);
                    Calendar current = Calendar.getInstance();
                    current.setTime(date);
                    int year = current.get(1);
                    int month = current.get(2);
                    int day = current.get(5);
                    new DatePickerDialog(this, listener, year, month, day).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                new DatePickerDialog(this, listener, calendar.get(1), calendar.get(2), calendar.get(5)).show();
            }
        }
    }

    /**
     * Date-time dialog with a date tab and a time tab. Two space-separated format parts give date
     * plus time, a single part containing hh gives only the time, anything else gives only the
     * date.
     */
    private void showDateTimePicker(MWAEditText edit) {
        if (focusedTag.equals(timePopupTag)) {
            timePopupTag = "";
            Dialog dialog = new Dialog(this, R.style.Widget_AppCompat_ActionBar);
            dialog.setContentView(R.layout.dialog_date_time);
            TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_layout);
            DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
            TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
            Button setButton = (Button) dialog.findViewById(R.id.btn_set);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        datePicker.setVisibility(View.VISIBLE);
                        timePicker.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 1) {
                        timePicker.setVisibility(View.VISIBLE);
                        datePicker.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Hours come out in 12-hour form: 14 gives 2 PM, 0 gives 12 AM, 12 gives 12 PM;
            // minutes get two digits and :00 seconds are always added, so 14:05 becomes 2:05:00
            // PM.
            String[] formatParts = edit.getDateFormat().split(" ");
            setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dayOfMonth = datePicker.getDayOfMonth();
                    int month = datePicker.getMonth();
                    int year = datePicker.getYear();
                    String[] parts = formatParts;
                    if (parts.length == 2) {
                        String dateFormat = parts[0].replaceAll("Y", "y").replaceAll("D", "d");
                        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        String date = format.format(calendar.getTime());
                        String[] timeParts = formatParts[1].split(":");
                        StringBuilder builder = new StringBuilder();
                        String amPm = "";
                        for (int i = 0; i < timeParts.length; i++) {
                            if (timeParts[i].equalsIgnoreCase("HH")) {
                                int hour;
                                if (timePicker.getCurrentHour().intValue() >= 12) {
                                    hour = timePicker.getCurrentHour().intValue() - 12;
                                    amPm = "PM";
                                } else {
                                    hour = timePicker.getCurrentHour();
                                    amPm = "AM";
                                }
                                builder.append(hour == 0 ? 12 : hour);
                            } else if (timeParts[i].equalsIgnoreCase("mm")) {
                                builder.append(":");
                                builder.append(String.format(Locale.US, "%02d", timePicker.getCurrentMinute()));
                            }
                        }
                        StringBuilder time = builder.append(":00 ").append(amPm);
                        // The field is looked up again by tag in the current content;
                        // onEditorAction(5), IME next, then runs its editor listener, which
                        // submits it online.
                        MWAEditText target = (MWAEditText) contentLayout.findViewWithTag(edit.getTag().toString());
                        target.setText(date + " " + time);
                        target.onEditorAction(5);
                        dialog.dismiss();
                    } else if (parts[0].contains("hh")) {
                        String[] timeParts = formatParts[0].split(":");
                        StringBuilder builder = new StringBuilder();
                        String amPm = "";
                        for (int i = 0; i < timeParts.length; i++) {
                            if (timeParts[i].equalsIgnoreCase("HH")) {
                                int hour;
                                if (timePicker.getCurrentHour().intValue() >= 12) {
                                    hour = timePicker.getCurrentHour().intValue() - 12;
                                    amPm = "PM";
                                } else {
                                    hour = timePicker.getCurrentHour();
                                    amPm = "AM";
                                }
                                builder.append(hour == 0 ? 12 : hour);
                            } else if (timeParts[i].equalsIgnoreCase("mm")) {
                                builder.append(":");
                                builder.append(String.format(Locale.US, "%02d", timePicker.getCurrentMinute()));
                            }
                        }
                        StringBuilder time = builder.append(":00 ").append(amPm);
                        MWAEditText target = (MWAEditText) contentLayout.findViewWithTag(edit.getTag().toString());
                        target.setText(time);
                        target.onEditorAction(5);
                        dialog.dismiss();
                    } else {
                        String dateFormat = formatParts[0].replaceAll("Y", "y").replaceAll("D", "d");
                        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        String date = format.format(calendar.getTime());
                        MWAEditText target = (MWAEditText) contentLayout.findViewWithTag(edit.getTag().toString());
                        target.setText(date);
                        target.onEditorAction(5);
                        dialog.dismiss();
                        // The date-only branch runs the editor action a second time on the
                        // original field after 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                edit.onEditorAction(5);
                            }
                        }, 100L);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Routes a button by its tag. Offline it runs the button script, opens an LOV page for _lov
     * buttons, or saves the page as a transaction for a page button. Online the suffix picks the
     * step: _lov sends 28, _date and _time open pickers, _clear sends 57, ::prev 96, ::next 97,
     * MORE 15; any other button moves focus or submits like the other controls.
     */
    private void onButtonClicked(View view) {
        classLogger.debug("onclick button " + focusedTag);
        if (offlineMode) {
            MWAButton button = (MWAButton) view;
            if (button.getOnClick() != null) {
                runScript(button.getOnClick());
            }
            // Values typed so far are kept in prefilledValues so the page comes back filled after
            // the LOV page.
            if (view.getTag().toString().contains("_lov")) {
                // remember the values already entered before opening the LOV page
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View child = contentLayout.getChildAt(i);
                    if (child instanceof ActionLayout) {
                        LinearLayout row = (LinearLayout) ((ActionLayout) child).getChildAt(0);
                        EditText field;
                        if (row.getChildAt(0) instanceof TextInputLayout) {
                            // In a TextInputLayout the edit text is the first child of its first
                            // child.
                            field = (EditText) ((FrameLayout) ((TextInputLayout) row.getChildAt(0)).getChildAt(0))
                                    .getChildAt(0);
                        } else {
                            field = (EditText) row.getChildAt(0);
                        }
                        prefilledValues.put(field.getTag().toString(), field.getText().toString());
                    }
                }
                String tag = view.getTag().toString();
                // The field tag is the button tag before its last _lov: QTY_lov gives QTY.
                String fieldTag = tag.substring(0, tag.lastIndexOf("_lov"));
                prefs.putString(PrefKeys.LOV_FIELD, fieldTag);
                boolean missing = false;
                if (button.getInputParameters() == null) {
                    showSnackbar("Input Parameter missing");
                    missing = true;
                }
                if (button.getColumnPrompt() == null) {
                    showSnackbar("Column Prompt missing");
                    missing = true;
                }
                // The LOV page opens only when input parameters, column prompt and statement are
                // all present; each missing one shows its own snackbar.
                boolean invalid = true;
                if (button.getLovStatement() == null) {
                    showSnackbar("LOV Statement missing");
                } else {
                    invalid = missing;
                }
                if (!invalid) {
                    openLovPage(button, fieldTag);
                }
            } else if (pageType == PageType.APPLICATION && button.getTextInputReference() == null) {
                // A page button (not one of a field) submits the offline page.
                saveOfflineTransaction();
            }
        } else if (view.getTag().toString().contains("_lov")) {
            View current = focusedView;
            if (current instanceof MWAEditText) {
                // Cutting the last four characters strips the _lov suffix, so the tag is expected
                // to end with it.
                sendAction(28, ((MWAEditText) current).getText().toString(),
                        view.getTag().toString().substring(0, view.getTag().toString().length() - 4), false);
            } else if (current instanceof OptionSpinner) {
                sendAction(28, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                        view.getTag().toString().substring(0, view.getTag().toString().length() - 4), false);
            } else {
                sendAction(28, "", view.getTag().toString().substring(0, view.getTag().toString().length() - 4), false);
            }
        } else if (view.getTag().toString().contains("_date")) {
            // A date button opens its picker only when its field already has focus. Otherwise the
            // field goes into datePopupTag and requests focus, whose listener sends action 99, and
            // the picker opens once the server's reply reaches renderComponents or focusField.
            MWAEditText edit = (MWAEditText) ((MWAButton) view).getTextInputReference();
            if (focusedTag.equals(edit.getTag().toString())) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        calendar.set(1, year);
                        calendar.set(2, month);
                        calendar.set(5, dayOfMonth);
                        try {
                            String dateFormat = edit.getDateFormat().replaceAll("Y", "y").replaceAll("D", "d");
                            SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                            edit.setText(format.format(calendar.getTime()));
                            edit.onEditorAction(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.logError(e.getMessage(), null);
                        }
                    }
                };
                if (!TextUtils.isEmpty(edit.getText())) {
                    String text = edit.getText().toString();
                    String dateFormat = edit.getDateFormat().replaceAll("Y", "y").replaceAll("D", "d");
                    try {
                        Date date = new SimpleDateFormat(dateFormat, Locale.US).parse(text);
                        Calendar current = Calendar.getInstance();
                        current.setTime(date);
                        int year = current.get(1);
                        int month = current.get(2);
                        int day = current.get(5);
                        new DatePickerDialog(this, listener, year, month, day).show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    new DatePickerDialog(this, listener, calendar.get(1), calendar.get(2), calendar.get(5)).show();
                }
            } else {
                // Waits for the server to move focus; see renderComponents and focusField.
                datePopupTag = edit.getTag().toString();
                edit.requestFocus();
            }
        } else if (view.getTag().toString().contains("_time")) {
            // Time buttons follow the same waiting rule through timePopupTag.
            MWAEditText edit = (MWAEditText) ((MWAButton) view).getTextInputReference();
            if (focusedTag.equals(edit.getTag().toString())) {
                Dialog dialog = new Dialog(this, R.style.Widget_AppCompat_ActionBar);
                dialog.setContentView(R.layout.dialog_date_time);
                TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_layout);
                DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
                TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
                Button setButton = (Button) dialog.findViewById(R.id.btn_set);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab.getPosition() == 0) {
                            datePicker.setVisibility(View.VISIBLE);
                            timePicker.setVisibility(View.GONE);
                        } else if (tab.getPosition() == 1) {
                            timePicker.setVisibility(View.VISIBLE);
                            datePicker.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // The format is split at spaces; see showDateTimePicker for the three cases and
                // the 12-hour output.
                String[] formatParts = edit.getDateFormat().split(" ");
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        int dayOfMonth = datePicker.getDayOfMonth();
                        int month = datePicker.getMonth();
                        int year = datePicker.getYear();
                        String[] parts = formatParts;
                        if (parts.length == 2) {
                            String dateFormat = parts[0].replaceAll("Y", "y").replaceAll("D", "d");
                            SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, dayOfMonth);
                            String date = format.format(calendar.getTime());
                            String[] timeParts = formatParts[1].split(":");
                            StringBuilder builder = new StringBuilder();
                            String amPm = "";
                            for (int i = 0; i < timeParts.length; i++) {
                                if (timeParts[i].equalsIgnoreCase("HH")) {
                                    int hour;
                                    if (timePicker.getCurrentHour().intValue() >= 12) {
                                        hour = timePicker.getCurrentHour().intValue() - 12;
                                        amPm = "PM";
                                    } else {
                                        hour = timePicker.getCurrentHour();
                                        amPm = "AM";
                                    }
                                    builder.append(hour == 0 ? 12 : hour);
                                } else if (timeParts[i].equalsIgnoreCase("mm")) {
                                    builder.append(":");
                                    builder.append(String.format(Locale.US, "%02d", timePicker.getCurrentMinute()));
                                }
                            }
                            StringBuilder time = builder.append(":00 ").append(amPm);
                            edit.setText(date + " " + time);
                            edit.onEditorAction(5);
                            dialog.dismiss();
                        } else if (parts[0].contains("hh")) {
                            String[] timeParts = formatParts[0].split(":");
                            StringBuilder builder = new StringBuilder();
                            String amPm = "";
                            for (int i = 0; i < timeParts.length; i++) {
                                if (timeParts[i].equalsIgnoreCase("HH")) {
                                    int hour;
                                    if (timePicker.getCurrentHour().intValue() >= 12) {
                                        hour = timePicker.getCurrentHour().intValue() - 12;
                                        amPm = "PM";
                                    } else {
                                        hour = timePicker.getCurrentHour();
                                        amPm = "AM";
                                    }
                                    builder.append(hour == 0 ? 12 : hour);
                                } else if (timeParts[i].equalsIgnoreCase("mm")) {
                                    builder.append(":");
                                    builder.append(String.format(Locale.US, "%02d", timePicker.getCurrentMinute()));
                                }
                            }
                            StringBuilder time = builder.append(":00 ").append(amPm);
                            edit.setText(time);
                            edit.onEditorAction(5);
                            dialog.dismiss();
                        } else {
                            String dateFormat = formatParts[0].replaceAll("Y", "y").replaceAll("D", "d");
                            SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, dayOfMonth);
                            String date = format.format(calendar.getTime());
                            edit.setText(date);
                            edit.onEditorAction(5);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            } else {
                timePopupTag = edit.getTag().toString();
                edit.requestFocus();
            }
        } else if (view.getTag().toString().contains("_clear")) {
            // _clear asks the server to clear the referenced field, sending the focused control's
            // value along.
            MWAEditText textInputReference = (MWAEditText) ((MWAButton) view).getTextInputReference();
            View current = focusedView;
            if (current instanceof MWAEditText) {
                sendAction(57, ((MWAEditText) current).getText().toString(), textInputReference.getTag().toString(),
                        false);
            } else if (current instanceof OptionSpinner) {
                sendAction(57, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                        textInputReference.getTag().toString(), false);
            } else if (current instanceof EventAwareView) {
                sendAction(57, String.valueOf(((EventAwareView) current).isChecked()),
                        textInputReference.getTag().toString(), false);
            } else {
                sendAction(57, "", textInputReference.getTag().toString(), false);
            }
        } else if (view.getTag().toString().contains("::prev")) {
            // The table tag before :: is the target: ORDERS::next sends 97 with ORDERS.
            sendAction(96, "", ((Button) view).getTag().toString().split("::")[0], false);
        } else if (view.getTag().toString().contains("::next")) {
            sendAction(97, "", ((Button) view).getTag().toString().split("::")[0], false);
        } else if (view.getTag().toString().equals("MORE")) {
            sendAction(15, "", "", false);
        } else if (!focusedTag.equals(view.getTag().toString())) {
            View current = focusedView;
            if (current instanceof MWAEditText) {
                sendAction(99, ((MWAEditText) current).getText().toString(), view.getTag().toString(), false);
            } else if (current instanceof OptionSpinner) {
                sendAction(99, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                        view.getTag().toString(), false);
            } else if (current instanceof EventAwareView) {
                sendAction(99, String.valueOf(((EventAwareView) current).isChecked()), view.getTag().toString(),
                        false);
            } else {
                sendAction(99, "", view.getTag().toString(), false);
            }
        } else {
            // The focused button submits the focused control's value as action 15.
            View current = focusedView;
            if (current instanceof MWAEditText) {
                sendAction(15, ((MWAEditText) current).getText().toString(), "", false);
            } else if (current instanceof OptionSpinner) {
                sendAction(15, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()), "", false);
            } else if (current instanceof EventAwareView) {
                sendAction(15, String.valueOf(((EventAwareView) current).isChecked()), "", false);
            } else {
                sendAction(15, "", "", false);
            }
        }
    }

    /**
     * Tapping the focused field with the keyboard preference off opens the soft keyboard on
     * demand. Online, tapping another field moves focus (action 99); offline the field's onClick
     * script runs.
     */
    private void onFieldClicked(View view) {
        if (view instanceof MWAEditText && ((MWAEditText) view).getTag().equals(focusedTag)
                && !prefs.isKeyboardEnabled() && !keyboardVisible) {
            toggleSoftKeyboard();
        }
        if (!offlineMode) {
            if (!focusedTag.equals(view.getTag().toString())) {
                View current = focusedView;
                if (current instanceof MWAEditText) {
                    sendAction(99, ((MWAEditText) current).getText().toString(), view.getTag().toString(), false);
                } else if (current instanceof OptionSpinner) {
                    sendAction(99, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                            view.getTag().toString(), false);
                } else if (current instanceof EventAwareView) {
                    sendAction(99, String.valueOf(((EventAwareView) current).isChecked()), view.getTag().toString(),
                            false);
                } else {
                    sendAction(99, "", view.getTag().toString(), false);
                }
            }
            classLogger.debug("on clicked" + focusedTag + ", " + view.getTag().toString());
        } else if (view instanceof EventSource) {
            EventSource source = (EventSource) view;
            if (source.getOnClick() != null) {
                runScript(source.getOnClick());
            }
        }
    }

    /**
     * Gaining focus online on a field other than focusedTag sends action 99 so the server moves
     * its focus; offline it runs the field's onFocus script. Losing focus is only logged.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (offlineMode) {
                if (view instanceof EventSource) {
                    EventSource source = (EventSource) view;
                    if (source.getOnFocus() != null) {
                        runScript(source.getOnFocus());
                    }
                }
            } else {
                if (!focusedTag.equals(view.getTag().toString())) {
                    View current = focusedView;
                    if (current instanceof MWAEditText) {
                        sendAction(99, ((MWAEditText) current).getText().toString(), view.getTag().toString(), false);
                    } else if (current instanceof OptionSpinner) {
                        sendAction(99, String.valueOf(((OptionSpinner) current).getSelectedItemPosition()),
                                view.getTag().toString(), false);
                    } else if (current instanceof EventAwareView) {
                        sendAction(99, String.valueOf(((EventAwareView) current).isChecked()),
                                view.getTag().toString(), false);
                    } else {
                        sendAction(99, "", view.getTag().toString(), false);
                    }
                }
                logger.logDebug("on focus " + focusedTag + ", " + view.getTag().toString());
            }
        } else {
            Log.v(logTag, "OnFocusChangeListener:view=" + view.getTag());
        }
    }

    /**
     * Records the last event kind as MOUSE_CLICK and returns false so the view's own touch
     * handling still runs.
     */
    private boolean onTouchLogged(View view, MotionEvent event) {
        logger.logDebug("Event action: " + ActionType.MOUSE_CLICK.toString());
        prefs.putString(PrefKeys.eventAction, ActionType.MOUSE_CLICK.toString());
        return false;
    }

    /**
     * Remembers which attachment label was tapped, then starts the picker for the chosen type;
     * each picker returns to onActivityResult with its request code, or for ALL uploads through
     * onFilesSelected.
     */
    private void showAttachmentChooser(View view) {
        System.out.println(view);
        EventTextView label = (EventTextView) view;
        attachmentField = label.getEditText();
        attachmentFieldTag = label.getTag().toString();
        // The list index decides the picker: 0 image, 1 document, 2 signature, 3 audio, 4 CSV, 5
        // TSV, 6 any file.
        String[] types = {"IMAGE", "DOCUMENT", "SIGNATURE", "AUDIO", "CSV", "TSV", "ALL"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Attachment Type");
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        photoStartTime = System.currentTimeMillis();
                        // Request 1: one image, camera allowed, browsed by folder.
                        com.esafirm.imagepicker.features.ImagePicker.create(FlexiActivity.this).folderMode(true).single().showCamera(true).start(1);
                        break;
                    case 1: {
                        String[] pdf = {"pdf"};
                        String[] doc = {"doc"};
                        String[] ppt = {"ppt"};
                        String[] xls = {"xls"};
                        String[] txt = {"txt"};
                        // Document types go through the file picker library, which returns with
                        // its own REQUEST_CODE_DOC.
                        droidninja.filepicker.FilePickerBuilder.getInstance().setActivityTheme(R.style.AppTheme).setMaxCount(1)
                                .addFileSupport("PDF", pdf).addFileSupport("DOC", doc).addFileSupport("PPT", ppt).addFileSupport("XLS", xls).addFileSupport("TXT", txt)
                                .pickFile(FlexiActivity.this);
                        break;
                    }
                    case 2: {
                        // Signature and audio screens return as requests 2 and 3.
                        Intent intent = new Intent(FlexiActivity.this, SignCaptureActivity.class);
                        startActivityForResult(intent, 2);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(FlexiActivity.this, AudioRecordActivity.class);
                        startActivityForResult(intent, 3);
                        break;
                    }
                    case 4: {
                        String[] csv = {"csv"};
                        droidninja.filepicker.FilePickerBuilder.getInstance().setActivityTheme(R.style.AppTheme).setMaxCount(1).enableDocSupport(false)
                                .addFileSupport("CSV", csv).pickFile(FlexiActivity.this);
                        break;
                    }
                    case 5: {
                        String[] tsv = {"tsv"};
                        droidninja.filepicker.FilePickerBuilder.getInstance().setActivityTheme(R.style.AppTheme).setMaxCount(1).enableDocSupport(false)
                                .addFileSupport("TSV", tsv).pickFile(FlexiActivity.this);
                        break;
                    }
                    case 6: {
                        // ALL opens a single-file dialog rooted at /mnt with no extension filter.
                        com.developer.filepicker.model.DialogProperties properties = new com.developer.filepicker.model.DialogProperties();
                        properties.selection_mode = 0;
                        properties.selection_type = 0;
                        properties.root = new File("/mnt");
                        properties.error_dir = new File("/mnt");
                        properties.offset = new File("/mnt");
                        properties.extensions = null;
                        properties.show_hidden_files = false;
                        com.developer.filepicker.view.FilePickerDialog fileDialog = new com.developer.filepicker.view.FilePickerDialog(
                                FlexiActivity.this, properties);
                        fileDialog.setTitle("Select a File");
                        fileDialog.setDialogSelectionListener(files -> onFilesSelected(files));
                        fileDialog.show();
                        break;
                    }
                    default:
                        break;
                }
            }

            // Uploads the first selected path with request code 3.
            private void onFilesSelected(String[] files) {
                FileUploadTask task = new FileUploadTask(FlexiActivity.this, attachmentField);
                task.setFilePath(files[0]);
                task.setTarget(attachmentFieldTag);
                task.setRequestCode(3);
                task.execute(new String[0]);
            }
        });
        builder.show();
    }

    /**
     * Editor action on an editable field. Offline it stores the focused text under the OFFLINE_VAL
     * key and moves to the next empty field. Online, IME done (6), go (2), next (5), id 12111, or
     * a key-up with no action id submit the focused text as action 15. Returning true keeps the
     * default IME handling from moving focus.
     */
    private boolean onFieldEditorAction(TextView view, int actionId, KeyEvent event) {
        if (offlineMode) {
            // The text goes into a keyed tag of the field that fired the action, not into
            // fieldValues.
            view.setTag(R.string.OFFLINE_VAL, ((EditText) focusedView).getText());
            if (getWindow().getCurrentFocus().getTag() != null) {
                goToNextComponent(contentLayout, getWindow().getCurrentFocus().getTag().toString());
            }
            return false;
        }
        if (actionId == 12111 || actionId == 6 || actionId == 2 || actionId == 0 && event.getAction() == 1
                || actionId == 5) {
            logger.logDebug("Event action:" + ActionType.SUBMIT.toString());
            prefs.putString(PrefKeys.eventAction, ActionType.SUBMIT.toString());
            // A submit within 50 ms of the last text change is flagged as scanned and the field is
            // emptied after sending.
            if (System.currentTimeMillis() - lastKeyTime < 50L) {
                scannedInput = true;
            }
            logger.logDebug("Event action:" + actionId + ", keyEvent:" + event + ",isScanned:" + scannedInput);
            View current = focusedView;
            sendAction(15, current instanceof MWAEditText ? ((MWAEditText) current).getText().toString() : "",
                    focusedTag, scannedInput);
            if (scannedInput) {
                if (focusedView instanceof MWAEditText) {
                    ((MWAEditText) focusedView).setText("");
                }
                scannedInput = false;
            }
        }
        return true;
    }

    /**
     * Exposes each MWAEditText or FontEditText whose tag appears in the script text as a script
     * variable named by that tag; nested groups are searched first.
     */
    private void bindScriptFields(ViewGroup group, Scriptable scope, String script) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                bindScriptFields((ViewGroup) child, scope, script);
            }
            if (child.getTag() != null && script.contains(child.getTag().toString())) {
                if (child instanceof MWAEditText) {
                    Object wrapped = org.mozilla.javascript.Context.javaToJS(child, scope);
                    ScriptableObject.putProperty(scope, child.getTag().toString(), wrapped);
                } else if (child instanceof FontEditText) {
                    Object wrapped = org.mozilla.javascript.Context.javaToJS(child, scope);
                    ScriptableObject.putProperty(scope, child.getTag().toString(), wrapped);
                }
            }
        }
    }

    /**
     * Depth-first search for the first MWAEditText whose tag occurs inside the given text; nested
     * groups are searched before later siblings, and null means no match.
     */
    public View getViewByTag(ViewGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Log.v(logTag, "getViewByTag:tagValue=" + child.getTag());
            if (child instanceof ViewGroup) {
                View found = getViewByTag((ViewGroup) child, tag);
                if (found != null) {
                    return found;
                }
            } else if (child.getTag() != null && tag.contains(child.getTag().toString())
                    && child instanceof MWAEditText) {
                Log.v(logTag, "getViewByTag:" + child.getTag());
                return child;
            }
        }
        return null;
    }

    /**
     * Offline move to the next field after tag in view-tree order: meeting the field sets
     * componentFound and runs its onExit script; then the first following non-LOV button takes
     * focus with a blue highlight, an LOV button focuses its row's first field if empty, and an
     * empty MWAEditText takes focus. Filled fields are skipped.
     */
    public void goToNextComponent(ViewGroup group, String tag) {
        Log.v(logTag, "goToNextComponent:tag=" + tag);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                goToNextComponent((ViewGroup) child, tag);
            }
            if (child.getTag() != null) {
                if (child.getTag().toString().equalsIgnoreCase(tag) && !(child instanceof FontEditText)) {
                    componentFound = true;
                    if (child instanceof EventSource) {
                        EventSource source = (EventSource) child;
                        if (source.getOnExit() != null) {
                            runScript(source.getOnExit());
                        }
                    }
                }
                // Views whose tag contains the current tag, such as its own buttons, are skipped.
                if (componentFound && !child.getTag().toString().contains(tag)) {
                    if (child instanceof MWAButton) {
                        if (!child.getTag().toString().contains("_lov")) {
                            child.setFocusableInTouchMode(true);
                            child.requestFocus();
                            child.setBackgroundColor(ContextCompat.getColor(this, R.color.color_blue_light));
                            componentFound = false;
                            return;
                        }
                        // For an LOV button, the field in the same row is focused only while it is
                        // empty.
                        ViewGroup parent = (ViewGroup) child.getParent();
                        if (parent.getChildAt(0) instanceof MWAEditText
                                && TextUtils.isEmpty(((MWAEditText) parent.getChildAt(0)).getValue())) {
                            parent.getChildAt(0).setFocusableInTouchMode(true);
                            parent.getChildAt(0).requestFocus();
                            componentFound = false;
                            return;
                        }
                    } else if (child instanceof MWAEditText && TextUtils.isEmpty(((MWAEditText) child).getValue())) {
                        child.setFocusableInTouchMode(true);
                        child.requestFocus();
                        componentFound = false;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Keeps the values of the offline page's fields as a pending transaction of the application,
     * uploaded by the next synchronization (menu_offline, sendSyncInfo).
     */
    private void saveOfflineTransaction() {
        ActionObject values = new ActionObject();
        collectFieldValues(contentLayout, values);
        int id = new OfflineTransactionRealm().saveTransaction(prefs.getApplicationId(), values.toString(),
                prefs.getString(PrefKeys.host), prefs.getUserId());
        logger.logDebug("offline transaction " + id + ": " + values);
        showSnackbar("Saved offline as transaction " + id);
    }

    /**
     * Depth-first; values are keyed by tag: text for fields, position for spinners, true or false
     * for checkables. Untagged views only pass the walk on to their children.
     */
    private void collectFieldValues(ViewGroup group, ActionObject values) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectFieldValues((ViewGroup) child, values);
            }
            if (child.getTag() == null) {
                continue;
            }
            if (child instanceof MWAEditText) {
                values.put(child.getTag().toString(), ((MWAEditText) child).getText().toString());
            } else if (child instanceof OptionSpinner) {
                values.put(child.getTag().toString(), String.valueOf(((OptionSpinner) child).getSelectedItemPosition()));
            } else if (child instanceof EventAwareView) {
                values.put(child.getTag().toString(), String.valueOf(((EventAwareView) child).isChecked()));
            }
        }
    }

    /**
     * Shows a sync result dialog from any thread; the dialog also offers the offline report.
     */
    public void showMessage(String message) {
        runOnUiThread(() -> showSyncResultDialog(message));
    }

    /**
     * Hides progress first so the dialog can be touched.
     */
    private void showSyncResultDialog(String message) {
        hideProgress();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", FlexiActivity::onSyncResultOk);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Show Report", this::onShowReportClicked);
        dialog.setCancelable(false);
        dialog.setOnShowListener(di -> onSyncDialogShown(dialog, di));
        dialog.show();
        if (logger != null) {
            logger.logError(message, null);
        }
    }

    private void onShowReportClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(this, OfflineReportActivity.class));
    }

    private void onSyncDialogShown(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
    }

    /**
     * Runs only texts containing js: or script:. A fresh Rhino context in interpreted mode gets
     * the page fields and, when named in the text, flexi and event, both bound to one
     * ComponentHelper. The prefix is cut: js:a() runs a(), script:a() runs a(). Errors are logged
     * and the context is always exited.
     */
    public void runScript(String script) {
        ComponentHelper bridge = new ComponentHelper(this, contentLayout, null);
        if (script.contains("js:") || script.contains("script:")) {
            org.mozilla.javascript.Context context = org.mozilla.javascript.Context.enter();
            // Optimization level -1 makes Rhino interpret the script, since generated bytecode
            // cannot be loaded on Android.
            context.setOptimizationLevel(-1);
            try {
                ScriptableObject scope = context.initStandardObjects();
                bindScriptFields(contentLayout, scope, script);
                Object wrapped = org.mozilla.javascript.Context.javaToJS(bridge, scope);
                if (script.contains("flexi")) {
                    ScriptableObject.putProperty(scope, "flexi", wrapped);
                }
                if (script.contains("event")) {
                    ScriptableObject.putProperty(scope, "event", wrapped);
                }
                // The source name is null and line numbering starts at 1 for error messages.
                context.evaluateString(scope, script.startsWith("js:") ? script.substring(3) : script.substring(7),
                        null, 1, null);
            } catch (RhinoException e) {
                e.printStackTrace();
                logger.logError("SCRIPT ERROR :" + e, null);
            } catch (Exception e) {
                e.printStackTrace();
                logger.logError("SCRIPT ERROR :" + e, null);
            } finally {
                logger.logDebug("CONTEXT EXIT");
                try {
                    org.mozilla.javascript.Context.exit();
                } catch (Exception e) {
                    logger.logError("SCRIPT ERROR :" + e, null);
                }
            }
        }
    }

    /**
     * The dialog is posted to the UI thread; logging happens on the calling thread.
     */
    public void showError(String message) {
        runOnUiThread(() -> showErrorDialog(message));
        if (logger != null) {
            logger.logError(message, null);
        }
    }

    private void showErrorDialog(String message) {
        hideProgress();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", FlexiActivity::onErrorOk);
        dialog.setCancelable(false);
        dialog.setOnShowListener(di -> onErrorDialogShown(dialog, di));
        dialog.show();
    }

    private void onErrorDialogShown(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard with SHOW_FORCED (2) or hides it if it is already shown.
     */
    public void toggleSoftKeyboard() {
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(2, 0);
    }

    /**
     * Fills the special-key drawer: with a pageId, Ctrl-A to Ctrl-Z (on LogFirePage D, U, X and W
     * carry their meaning), then F1 to F12. A tap sends action 48 with the focused text and the
     * letter for Ctrl entries, so position 3 sends D, or the label such as F1 for function keys.
     * Unlocks the drawer (mode 0) and sets up its toggle.
     */
    public void setupKeyMenu(String pageId) {
        drawerLayout.setDrawerLockMode(0);
        char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        List<LinkedHashMap<String, String>> entries = new ArrayList<>();
        // With no pageId only the twelve function keys are listed.
        if (pageId != null) {
            if (pageId.equals("LogFirePage")) {
                for (int i = 0; i < letters.length; i++) {
                    LinkedHashMap<String, String> entry = new LinkedHashMap<>();
                    if (String.valueOf(letters[i]).equals("D")) {
                        entry.put("label", "Ctrl-" + letters[i] + " Page Down");
                    } else if (String.valueOf(letters[i]).equals("U")) {
                        entry.put("label", "Ctrl-" + letters[i] + " Page Up");
                    } else if (String.valueOf(letters[i]).equals("X")) {
                        entry.put("label", "Ctrl-" + letters[i] + " Exit Application");
                    } else if (String.valueOf(letters[i]).equals("W")) {
                        entry.put("label", "Ctrl-" + letters[i] + " Previous Page");
                    } else {
                        entry.put("label", "Ctrl-" + letters[i]);
                    }
                    entries.add(entry);
                }
            } else {
                for (int i = 0; i < letters.length; i++) {
                    LinkedHashMap<String, String> entry = new LinkedHashMap<>();
                    entry.put("label", "Ctrl-" + letters[i]);
                    entries.add(entry);
                }
            }
        }
        for (int i = 1; i <= 12; i++) {
            LinkedHashMap<String, String> entry = new LinkedHashMap<>();
            entry.put("label", "F" + i);
            entries.add(entry);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, entries, R.layout.drawer_layout,
                new String[]{"label"}, new int[]{R.id.label});
        specialKeyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setupDrawerToggle();
        drawerEnabled = true;
        invalidateOptionsMenu();
        specialKeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("POSITION : " + position);
                // the first 26 entries are Ctrl keys, the rest are function keys
                if (position <= 25) {
                    if (focusedView instanceof MWAEditText) {
                        sendAction(48, ((MWAEditText) focusedView).getText().toString(),
                                String.valueOf(letters[position]), false);
                    } else {
                        sendAction(48, "", String.valueOf(letters[position]), false);
                    }
                } else if (focusedView instanceof MWAEditText) {
                    sendAction(48, ((MWAEditText) focusedView).getText().toString(),
                            String.valueOf(entries.get(position).get("label")), false);
                } else {
                    sendAction(48, "", String.valueOf(entries.get(position).get("label")), false);
                }
                // Closes the drawer at the start edge (gravity 8388611) after each pick.
                drawerLayout.closeDrawer(8388611);
            }
        });
    }

    /**
     * Fills the side menu from the server's bean: labels with drawable icons looked up by name,
     * and a tap sends action 45 with the item's code.
     */
    public void setupSideMenu(SideMenuBean menuBean) {
        sideMenuHeader.setText(menuBean.getUserName());
        ArrayList<SideMenuItemBean> items = menuBean.getItems();
        String[] codes = new String[items.size()];
        String[] labels = new String[items.size()];
        String[] icons = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            codes[i] = items.get(i).getCode();
            labels[i] = items.get(i).getLabel();
            icons[i] = items.get(i).getIcon();
        }
        int[] iconIds = new int[icons.length];
        for (int i = 0; i < icons.length; i++) {
            // An icon name with no matching drawable gives id 0.
            iconIds[i] = getResources().getIdentifier(icons[i], "drawable", getPackageName());
        }
        List<LinkedHashMap<String, String>> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            LinkedHashMap<String, String> entry = new LinkedHashMap<>();
            entry.put("label", labels[i]);
            entry.put("icon", Integer.toString(iconIds[i]));
            entries.add(entry);
        }
        String[] from = {"icon", "label"};
        SimpleAdapter adapter = new SimpleAdapter(this, entries, R.layout.drawer_layout, from,
                new int[]{R.id.icon, R.id.label});
        sideMenuContent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        sideMenuContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("DRAWER", codes[position]);
                sendAction(45, "", codes[position], false);
                drawerLayout.closeDrawer(8388611);
            }
        });
    }

    /**
     * The toggle refreshes the options menu whenever the drawer opens or closes.
     */
    private void setupDrawerToggle() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        toggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(toggle);
    }

    /**
     * Input, info, warning, image and loading dialogs are delegated to DialogManager, which got
     * this activity in onCreate.
     */
    public void showInputDialog(String title, String message) {
        dialogManager.showInputDialog(title, message);
    }

    public void showMessage(TextBean bean) {
        dialogManager.showCompanyInfo(bean);
    }

    public void showInfo(String message) {
        dialogManager.showInfo(message);
    }

    public void showWarning(String message) {
        dialogManager.showWarning(message);
    }

    public void showImage(String base64) {
        dialogManager.showImage(base64);
    }

    public void showLoadingDialog(String message) {
        dialogManager.showProgress(message);
    }

    /**
     * Positive and Negative play bundled sounds; other names play a cache file, first written from
     * base64 when given, else an existing one by that name. Each player releases itself when done,
     * and a name that resolves outside the cache directory plays nothing.
     */
    public void playSound(String name, String base64) {
        if (name.equals("Positive")) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.positive);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else if (name.equals("Negative")) {
            MediaPlayer player = MediaPlayer.create(this, R.raw.negative);
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else if (base64 != null) {
            // The file keeps the sound's name, so a later call with only the name replays it.
            File soundFile = writeBase64ToCache(this, base64, name);
            if (soundFile == null) {
                return;
            }
            MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(soundFile));
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else {
            File soundFile = resolveCacheFile(this, name);
            if (soundFile == null) {
                return;
            }
            MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(soundFile));
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Decodes base64 (flag 0, default) into a file of that name in the cache directory; returns
     * null when the name leads outside the cache, the file cannot be opened or the write fails.
     * The stream is closed once opened.
     */
    public static File writeBase64ToCache(Context context, String base64, String fileName) {
        byte[] data = Base64.decode(base64, 0);
        File file = resolveCacheFile(context, fileName);
        if (file == null) {
            return null;
        }
        FileOutputStream fileStream;
        try {
            fileStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BufferedOutputStream stream = new BufferedOutputStream(fileStream);
        try {
            stream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Returns the file only when its canonical path lies in the cache directory: a name like ../x
     * resolves to the parent and yields null.
     */
    private static File resolveCacheFile(Context context, String fileName) {
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, fileName);
        try {
            String base = cacheDir.getCanonicalPath() + File.separator;
            // The trailing separator keeps a sibling such as cache2/x from passing the prefix test
            // against cache.
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Partial page changes go to ScreenRenderer instead of a full render.
     */
    public void applyPropertyChanges(HashMap<String, HashMap<String, String>> rows, List<BaseItemBean> items) {
        renderer.update(rows, items);
    }

    public void addComponents(String title, int position, ArrayList<BaseItemBean> items) {
        renderer.addItems(title, position, items);
    }

    public void removeComponents(List<String> options) {
        renderer.removeViews(options);
    }

    /**
     * Moves focus through the renderer; the check for a waiting picker then runs on the UI thread.
     */
    public void focusField(String key, String value) {
        renderer.focusInput(key, value);
        // a date or time button pressed on another field opens its picker once the focus is there
        runOnUiThread(() -> {
            View field = contentLayout.findViewWithTag(key);
            if (field instanceof MWAEditText && key.equals(datePopupTag)) {
                showDatePicker((MWAEditText) field);
            } else if (field instanceof MWAEditText && key.equals(timePopupTag)) {
                showDateTimePicker((MWAEditText) field);
            }
        });
    }

    /**
     * Sends the stored reconnect data as action 52 over the client fetched here, since onCreate
     * calls this before onResume sets serverConnection; nothing is sent when no data is stored.
     */
    private void sendReconnect() {
        if (prefs.getString(PrefKeys.RECONNECT_DATA) != null && !prefs.getString(PrefKeys.RECONNECT_DATA).equals("")) {
            ActionObject message = new ActionObject();
            message.put("action_type", "INTERFACE");
            ActionObject content = new ActionObject();
            content.put("action", 52);
            content.put("value", prefs.getString(PrefKeys.RECONNECT_DATA));
            message.put("content", content);
            serverConnection = FlexiWebSocketClient.getInstance();
            serverConnection.setActivity(this);
            serverConnection.send(message.toString());
        }
    }

    /**
     * Listens for voice commands: hello opens the system speech input (request 4), scan opens the
     * barcode fragment, other words are ignored.
     */
    public void startSpeechRecognizer() {
        speech = new SpeechRecognizerManager(this, new SpeechRecognizerManager.SpeechResultListener() {
            @Override
            public void onSpeechResults(ArrayList<String> results) {
                if (results != null && results.size() > 0) {
                    for (String result : results) {
                        if (result.equalsIgnoreCase("hello")) {
                            SpeechIntentBuilder intentBuilder = new SpeechIntentBuilder();
                            intentBuilder.buildIntent();
                            try {
                                startActivityForResult(intentBuilder.getIntent(), 4);
                                continue;
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry! Your device doesn't support speech input", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                        }
                        if (result.equalsIgnoreCase("scan")) {
                            // The scan fragment reports back through onScanResult.
                            BarcodeScanFragment.newInstance("test1", "test2").show(getFragmentManager(), "dialog");
                            logger.logDebug("Scan barcode");
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the recognizer, then speaks; listening starts again only on a later onResume or
     * onActivityResult.
     */
    public void speak(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (speech != null) {
                    speech.destroy();
                    speech = null;
                }
                textToSpeech.speak(text);
            }
        });
    }

    public AppPreferences getPreferences() {
        return prefs;
    }

    /**
     * Plays the raw beep on stream 3 (music); the player releases itself on completion or error,
     * and a failed load releases it at once and returns null.
     */
    public MediaPlayer playBeep() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(3);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.stop();
                mp.release();
                return true;
            }
        });
        try {
            AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.zxing_beep);
            try {
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
            } finally {
                descriptor.close();
            }
            // Volume 0.1 on both channels keeps the beep quiet.
            player.setVolume(0.1F, 0.1F);
            player.prepare();
            player.start();
            return player;
        } catch (IOException e) {
            player.release();
            return null;
        }
    }

    public Dialog getActiveDialog() {
        return activeDialog;
    }

    public void setActiveDialog(Dialog activeDialog) {
        this.activeDialog = activeDialog;
    }

    public int getSequence() {
        return sequenceNumber;
    }

    /**
     * Server processing time, sent with every following action.
     */
    public void setProcTime(Long networkTime) {
        this.networkTime = networkTime;
    }

    public long getUploadStartTime() {
        return uploadStartTime;
    }

    public MWAKeyboardView getKeyboardView() {
        return virtualKeyboard;
    }

    /**
     * Weighted luminance 0.299 R + 0.587 G + 0.114 B over 255; light means one minus it is below
     * 0.5. White gives 0 (light), black 1 (dark); grey 128 gives about 0.498 (light), grey 127
     * about 0.502 (dark).
     */
    public boolean isLightColor(int color) {
        double red = Color.red(color);
        double green = Color.green(color);
        double blue = Color.blue(color);
        return !(1.0 - (red * 0.299 + green * 0.587 + blue * 0.114) / 255.0 < 0.5);
    }

    /**
     * Runs on the UI thread. A message containing Please Wait reuses the current snackbar and only
     * changes its text; any other message dismisses it and shows an indefinite one with DISMISS.
     * Over 100 characters the action becomes MORE, which opens the full text. An empty message
     * only dismisses.
     */
    public void showSnackbar(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (snackbar != null && !message.contains("Please Wait")) {
                    snackbar.dismiss();
                }
                if (message.length() > 0) {
                    if (message.contains("Please Wait")) {
                        if (snackbar != null) {
                            snackbar.setText(message);
                        } else {
                            snackbar = Snackbar.make(findViewById(R.id.snackbar_position), message, -1);
                        }
                    } else {
                        snackbar = Snackbar.make(findViewById(R.id.snackbar_position), message, -2);
                        snackbar.setAction("DISMISS", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
                    }
                    if (message.length() > 100) {
                        snackbar.setAction("MORE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog alertDialog = new AlertDialog.Builder(FlexiActivity.this).create();
                                alertDialog.setMessage(message);
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        });
                    }
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Empty handlers: the dialog closes by itself after any button.
     */
    private static void onErrorOk(DialogInterface dialog, int which) {
    }

    private static void onSyncResultOk(DialogInterface dialog, int which) {
    }

    private static void onLogoutCancelled(DialogInterface dialog, int which) {
    }

    private static void onDisconnectCancelled(DialogInterface dialog, int which) {
    }

    public void showOfflinePage(PageType type, long id) {
    }

    public void openLovPage(MWAButton button, String fieldTag) {
    }

    public void leaveApplication() {
    }

    /**
     * Offline navigation levels, from the user's responsibilities through a menu down to an
     * application page and an LOV page opened from it.
     */
    public enum PageType {
        RESPONSIBILITY,
        MENU,
        APPLICATION,
        LOV_PAGE
    }
}
