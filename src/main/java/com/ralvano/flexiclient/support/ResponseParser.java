/*
 * Turns JSON text from the server into bean objects and passes them to a FlexiActivity for
 * rendering, dialogs, sounds and offline storage. parseJson is the entry point and branches on
 * action_type: no action_type means an offline page, INTERFACE means a full or incremental screen
 * update, OFFLINE means saving sync data, and the sound, MESSAGE and OAUTH types each drive one
 * activity call. parseComponent walks a component tree recursively and appends beans to a list
 * supplied by the caller. The incremental path sends update, add and remove arrays to
 * applyChangedProperties, parseComponentList and parseStringList, which call the activity
 * directly. Preference keys such as HEADER_TITLE, COLUMN_NAMES and hasLov, together with
 * activity.listItems, carry state from one parse or response to the next.
 */
package com.ralvano.flexiclient.support;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.FlexiWebSocketClient;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.WebViewActivity;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.CharItemBean;
import com.ralvano.flexiclient.beans.CompositeBean;
import com.ralvano.flexiclient.beans.ContactBean;
import com.ralvano.flexiclient.beans.ContainerBean;
import com.ralvano.flexiclient.beans.EmptyBean;
import com.ralvano.flexiclient.beans.FlagBean;
import com.ralvano.flexiclient.beans.FormBean;
import com.ralvano.flexiclient.beans.GridBean;
import com.ralvano.flexiclient.beans.GroupBean;
import com.ralvano.flexiclient.beans.ImageBean;
import com.ralvano.flexiclient.beans.SideMenuItemBean;
import com.ralvano.flexiclient.beans.LinkBean;
import com.ralvano.flexiclient.beans.ListBean;
import com.ralvano.flexiclient.beans.ListItemBean;
import com.ralvano.flexiclient.beans.NumberBean;
import com.ralvano.flexiclient.beans.PanelBean;
import com.ralvano.flexiclient.beans.ReportConfigBean;
import com.ralvano.flexiclient.beans.SideMenuBean;
import com.ralvano.flexiclient.beans.SelectableBean;
import com.ralvano.flexiclient.beans.TableItemBean;
import com.ralvano.flexiclient.beans.TextBean;
import com.ralvano.flexiclient.beans.TextInputBean;
import com.ralvano.flexiclient.beans.ValueBean;
import com.ralvano.flexiclient.database.FlexiMenuDao;
import com.ralvano.flexiclient.database.FlexiOfflineApplicationDao;
import com.ralvano.flexiclient.database.FlexiOfflinePageDao;
import com.ralvano.flexiclient.database.FlexiTableDao;
import com.ralvano.flexiclient.database.MenuRealm;
import com.ralvano.flexiclient.database.OfflineTransactionRealm;
import com.ralvano.flexiclient.database.ResponsibilityUserRealm;
import com.ralvano.flexiclient.database.SyncRealm;
import com.ralvano.flexiclient.database.UserRealm;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Parses the JSON responses received from the server.
 */

public class ResponseParser {
    /**
     * One static logger is shared by every parser instance. It is created for the
     * FlexiWebSocketClient class, so its entries appear under that class name and not under this
     * one.
     */
    private static final org.apache.log4j.Logger logger = LoggerFactory.createLogger(FlexiWebSocketClient.class);
    /**
     * Tag for the android Log.v lines, which echo raw JSON and the parsed children.
     */
    private final String logTag = "FlexiParser";
    /**
     * Every result of parsing goes through this activity: rendering, focus, dialogs, side menu
     * views, sounds and the listItems field.
     */
    private FlexiActivity activity;
    /**
     * Persistent key-value store. Beyond storing session data, it carries flags and titles from
     * one parse call to the next, for example HEADER_TITLE, COLUMN_NAMES, titleId and hasLov.
     */
    private AppPreferences sessionStore;
    private AppLogger debugLog;
    /**
     * Round-trip duration of the request in milliseconds, set from outside. Each proc_time the
     * server reports is subtracted from it.
     */
    private long processTime;

    /**
     * The constructor builds its own AppPreferences and AppLogger from the activity, so each
     * parser instance has its own handles to them.
     */
    public ResponseParser(FlexiActivity activity) {
        this.activity = activity;
        sessionStore = new AppPreferences(activity);
        this.debugLog = new AppLogger(activity, logger);
    }

    /**
     * Call this before parseJson for the matching response. The field is not reset, so a stale or
     * zero value gives a wrong network time. For example, processTime 900 and proc_time 250 give
     * setProcTime(650), while processTime 0 gives -250.
     */
    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    /**
     * Entry point for JSON parsing.
     */
    public void parseJson(String json) {
        // Only some branches below log the total parse time computed from start: the offline page,
        // the full render and the OFFLINE message case.
        Log.v(logTag, "parse:json = " + json);
        long start = System.currentTimeMillis();
        debugLog.logDebug("Parse JSON to POJO");
        debugLog.logDebug("JSON : " + json);
        debugLog.logDebug("start parse json at: " + start);
        // hasLov is cleared on every call and set again only when parseComponent meets an lov
        // component. It therefore reflects only the response being parsed now.
        sessionStore.putBoolean("hasLov", false);
        // An empty string throws from charAt(0). Text whose first character is not "{", for
        // example an array or leading whitespace, passes through the method with no effect.
        char jsonChar = json.charAt(0);
        String jsonFirstChar = String.valueOf(jsonChar);
        if (jsonFirstChar.equals("{")) {
            ActionObject jsonObject = new ActionObject(json);
            // clientIdPrefix is the site's host, read once here and used for the OFFLINE saves below.
            String clientIdPrefix = sessionStore.getString(PrefKeys.host);
            // Only the flag on the activity is set here; the version value itself is not read.
            if (jsonObject.has("version_number")) {
                activity.deviceInfoPending = true;
            }
            if (jsonObject.has("proc_time")) {
                // The network time is the request's round trip minus the server's proc_time.
                activity.setProcTime(processTime - jsonObject.getLong("proc_time"));
            }
            // Without action_type the message is an offline page. Components sit three levels
            // below the root, at children, then children, then children, and each of those is
            // handed to parseComponent.
            if (!jsonObject.has("action_type")) {
                String title;
                String firstId = "";
                if (jsonObject.has("properties")) {
                    ActionObject properties = jsonObject.getObject("properties");
                    if (properties.has("title")) {
                        title = properties.getString("title");
                        // A title containing "|" goes to HEADER_TITLE, which the listitem branch
                        // of parseComponent treats as a one-shot header flag. Any other title goes
                        // to PAGE_TITLE. Example: "Orders|Qty" is stored as HEADER_TITLE
                        // "Orders|Qty - Offline".
                        if (title.contains("|")) {
                            sessionStore.putString(PrefKeys.HEADER_TITLE, title + " - Offline");
                        } else {
                            sessionStore.putString(PrefKeys.PAGE_TITLE, title + " - Offline");
                        }
                    }
                    // The page-entered and exit handlers are removed when absent, so values from
                    // the page shown before do not carry over to this one.
                    if (properties.has("_onPageEntered")) {
                        Log.v(logTag, "On page entered value=" + properties.getString("_onPageEntered"));
                        sessionStore.putString(PrefKeys.ON_PAGE_ENTERED, properties.getString("_onPageEntered"));
                    } else {
                        sessionStore.remove(PrefKeys.ON_PAGE_ENTERED);
                    }
                    if (properties.has("_onExit")) {
                        sessionStore.putString(PrefKeys.onExit, properties.getString("_onExit"));
                    } else {
                        sessionStore.remove(PrefKeys.onExit);
                    }
                }
                ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                // children is read without a has check, so an offline page must always contain it.
                ActionArray jsonChildren = jsonObject.getArray("children");
                Log.v(logTag, "FlexiParser.Offline Parsing: children=" + jsonChildren.toString());
                for (int i = 0; i < jsonChildren.length(); i++) {
                    Log.v(logTag, "FlexiParser.Offline Parsing: child=" + jsonChildren.getObject(i).toString());
                    // Only first-level children that have their own children are descended. Every
                    // grandchild is then read for children without a check.
                    if (jsonChildren.getObject(i).has("children")) {
                        ActionArray jsonGrandChildren = jsonChildren.getObject(i).getArray("children");
                        for (int j = 0; j < jsonGrandChildren.length(); j++) {
                            ActionArray firstLevel = jsonGrandChildren.getObject(j).getArray("children");
                            for (int k = 0; k < firstLevel.length(); k++) {
                                parseComponent(beanArray, firstLevel.getObject(k));
                            }
                        }
                    }
                }
                // The first TextInputBean in parse order becomes the field to focus. firstId stays
                // "" when the page has no text input.
                for (BaseItemBean beanItem : beanArray) {
                    if (beanItem instanceof TextInputBean) {
                        firstId = beanItem.getCode();
                        break;
                    }
                }
                long end = System.currentTimeMillis();
                debugLog.logDebug("end parse json at: " + end);
                debugLog.logDebug("total parse json time: " + (end - start));
                // No sequence comes from the server here, so the activity's current sequence plus
                // one is used, with an empty page id.
                activity.renderComponents(beanArray, firstId, "", activity.getSequence() + 1);
            } else if (jsonObject.getString("action_type").equals("INTERFACE")) {
                // A render_flag of "0" marks an incremental update that changes the existing
                // screen and does not build a new bean list. Any other render_flag, or none, falls
                // to the full render below when content is present.
                if (jsonObject.has("render_flag") && jsonObject.getString("render_flag").equals("0")) {
                    System.out.println("NEW RENDER START");
                    long newRenderStart = System.currentTimeMillis();
                    ActionObject contentObject = jsonObject.getObject("content");
                    if (contentObject.has("proc_time")) {
                        activity.setProcTime(processTime - contentObject.getLong("proc_time"));
                    }
                    // current is required here. Focus and status are applied before any content
                    // change is handled.
                    String current = contentObject.getString("current");
                    int seq = contentObject.has("seq") ? contentObject.getInt("seq") : 0;
                    String status = contentObject.has("status") ?
                            contentObject.getString("status") : null;
                    activity.focusField(current, status);
                    if (contentObject.has("speak")) {
                        activity.speak(contentObject.getString("speak"));
                    }
                    // One map is passed through the applyChangedProperties recursion, so ids from
                    // every nested level collect in it.
                    HashMap<String, HashMap<String, String>> updatePropertiesMap =
                            new HashMap<String, HashMap<String, String>>();
                    if (contentObject.has("session_id")) {
                        sessionStore.putString(PrefKeys.SESSION_ID, contentObject.getString("session_id"));
                    }
                    // Changes run in a fixed order: update, then add, then remove. Each handler
                    // calls the activity directly.
                    if (contentObject.has("content_changes")) {
                        ActionObject contentChanges = contentObject.getObject("content_changes");
                        if (contentChanges.has("update")) {
                            ActionArray updateArray =
                                    contentChanges.getArray("update");
                            applyChangedProperties(updateArray, updatePropertiesMap);
                        }
                        if (contentChanges.has("add")) {
                            ActionArray addArray =
                                    contentChanges.getArray("add");
                            parseComponentList(addArray);
                        }
                        if (contentChanges.has("remove")) {
                            ActionArray removeArray =
                                    contentChanges.getArray("remove");
                            parseStringList(removeArray);
                        }
                        // An empty content_changes object still produces one applyPropertyChanges
                        // call with null arguments. When content_changes is absent, no such call
                        // is made.
                        if (contentChanges.size() == 0) {
                            activity.applyPropertyChanges(null, null);
                        }
                    }
                    long newRenderEnd = System.currentTimeMillis();
                    long newRenderTime = newRenderEnd - newRenderStart;
                    System.out.println("NEW RENDER TIME: " + newRenderTime);
                } else if (jsonObject.has("content")) {
                    ActionObject contentObject = jsonObject.getObject("content");
                    if (contentObject.has("proc_time")) {
                        activity.setProcTime(processTime - contentObject.getLong("proc_time"));
                    }
                    if (contentObject.has("speak")) {
                        activity.speak(contentObject.getString("speak"));
                    }
                    String current = "";
                    // Without a seq, the activity's current sequence is reused unchanged, unlike
                    // the offline page path, which adds one.
                    int seq = activity.getSequence();
                    if (contentObject.has("seq")) {
                        seq = contentObject.getInt("seq");
                    }
                    String message;
                    String pageId = null;
                    ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                    // parseComponent receives contentObject itself, which holds a "content" key,
                    // so it takes the page-wrapper branch. pageId must then exist at
                    // content.properties.id.
                    if (contentObject.getString("type").equals("page")) {
                        parseComponent(beanArray, contentObject);
                        pageId = contentObject.getObject("content").getObject("properties").getString("id");
                    } else if (contentObject.getString("type").equals("option_dialog")) {
                        activity.hideProgress();
                        parseOptionDialog(beanArray, contentObject);
                    } else if (contentObject.getString("type").equals("inputable_dialog")) {
                        ActionObject dialogContent = contentObject.getObject("content");
                        String title = dialogContent.has("title") ? dialogContent.getString("title") : "";
                        message = dialogContent.has("message") ? dialogContent.getString("message") : "";
                        activity.hideProgress();
                        activity.showInputDialog(title, message);
                    } else if (contentObject.getString("type").equals("image")) {
                        String imageData = contentObject.getObject("content").getString("data");
                        activity.hideProgress();
                        activity.showImage(imageData);
                    } else if (contentObject.getString("type").equals("loading")) {
                        // A loading type becomes an EmptyBean that carries the message and is
                        // rendered with the rest.
                        EmptyBean loadingBean = new EmptyBean();
                        loadingBean.setMessage(contentObject.getString("message"));
                        beanArray.add(loadingBean);
                        activity.hideProgress();
                    }
                    else if (contentObject.getString("type").equalsIgnoreCase("loading_dialog"))
                    {
                        message = contentObject.getString("message");
                        activity.showLoadingDialog(message);
                    }
                    // View changes for the side menu are posted with runOnUiThread, so they run on
                    // the UI thread whatever thread parseJson is on.
                    if (contentObject.has("side_menu")) {
                        SideMenuBean menu = new SideMenuBean();
                        ActionObject sideMenu = contentObject.getObject("side_menu");
                        if (sideMenu.has("user_name")) {
                            menu.setUserName(sideMenu.getString("user_name"));
                        }
                        if (sideMenu.has("side_menu_list")) {
                            ActionArray navList = sideMenu.getArray("side_menu_list");
                            for (int i = 0; i < navList.length(); i++) {
                                SideMenuItemBean row = new SideMenuItemBean();
                                ActionObject navItem = navList.getObject(i);
                                if (navItem.has("name")) {
                                    row.setCode(navItem.getString("name"));
                                }
                                if (navItem.has("icon")) {
                                    // Icon names are lowercased, and a missing icon becomes an
                                    // empty string, never null.
                                    row.setIcon(navItem.getString("icon").toLowerCase());
                                } else {
                                    row.setIcon("");
                                }
                                if (navItem.has("label")) {
                                    row.setLabel(navItem.getString("label"));
                                }
                                menu.addRow(row);
                            }
                        }
                        // When side_menu exists but its list is empty or absent, the menu views
                        // keep the visibility they already had. They are hidden only when
                        // side_menu itself is missing.
                        if (menu.getItems().size() != 0) {
                            // The Runnable captures menu, which is effectively final.
                            // setupSideMenu runs after the views are made visible.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.sideMenuTopSeparator.setVisibility(View.VISIBLE);
                                    activity.sideMenuBottomSeparator.setVisibility(View.VISIBLE);
                                    activity.sideMenuHeader.setVisibility(View.VISIBLE);
                                    activity.sideMenuContent.setVisibility(View.VISIBLE);
                                    activity.setupSideMenu(menu);
                                }
                            });

                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.sideMenuTopSeparator.setVisibility(View.GONE);
                                activity.sideMenuBottomSeparator.setVisibility(View.GONE);
                                activity.sideMenuHeader.setVisibility(View.GONE);
                                activity.sideMenuContent.setVisibility(View.GONE);
                            }
                        });
                    }
                    if (contentObject.has("current")) {
                        current = contentObject.getString("current");
                    }
                    if (contentObject.has("session_id")) {
                        sessionStore.putString(PrefKeys.SESSION_ID, contentObject.getString("session_id"));
                    }
                    // The status bean is added after the page or dialog beans, so it is always the
                    // last bean in the list.
                    if (contentObject.has("status")) {
                        EmptyBean statusBean = new EmptyBean();
                        statusBean.setMessage(contentObject.getString("status"));
                        beanArray.add(statusBean);
                        // Any status containing "Attachment Received" logs the time since the
                        // activity's recorded upload start. Example: start 1000 and end 3500 log
                        // 2500.
                        if (statusBean.getMessage().contains("Attachment Received")) {
                            long end = System.currentTimeMillis();
                            long uploadStart = activity.getUploadStartTime();
                            long total = end - uploadStart;
                            debugLog.logDebug("IMAGE UPLOAD TIME : " + total);
                        }
                    }
                    if (contentObject.has("access_token")) {
                        sessionStore.putString(PrefKeys.accessToken, contentObject.getString("access_token"));
                    }
                    long end = System.currentTimeMillis();
                    debugLog.logDebug("end parse json at: " + end);
                    debugLog.logDebug("total parse json time: " + (end - start));
                    // renderComponents is called even when beanArray is empty, as it is for the
                    // input, image and loading_dialog types without a status.
                    activity.renderComponents(beanArray, current, pageId, seq);
                }
            } else if (jsonObject.getString("action_type").equals("OFFLINE")) {
                if (jsonObject.has("content")) {
                    ActionObject contentObject = jsonObject.getObject("content");
                    if (contentObject.has("message")) {
                        activity.showMessage(contentObject.getString("message"));
                        long end = System.currentTimeMillis();
                        debugLog.logDebug("end parse json at: " + end);
                        debugLog.logDebug("total parse json time: " + (end - start));
                    } else {
                        try {
                            // Without a user section (a device already in step) the rows
                            // belong to the user stored by the earlier sync.
                            long userId = sessionStore.getUserId();
                            if (contentObject.has("user")) {
                                debugLog.logDebug("saving user...");
                                UserRealm userRealm = new UserRealm();
                                userRealm.saveUsers(contentObject.getArray("user"), clientIdPrefix);
                                ActionArray userData = contentObject.getArray("user");
                                // Each user row is an array read as [id, name, ...]. Every row
                                // overwrites the stored user id and name, so the last row wins.
                                for (int i = 0; i < contentObject.getArray("user").length(); i++) {
                                    ActionArray user = userData.getArray(i);
                                    userId = user.getLong(0);
                                    sessionStore.setUserId(userId);
                                    sessionStore.setUserName(user.getString(1));
                                }
                            }
                            if (contentObject.has("responsibility_user")) {
                                debugLog.logDebug("saving responsibility user...");
                                ResponsibilityUserRealm responsibilityUserRealm = new ResponsibilityUserRealm();
                                ActionArray responsibilityData = contentObject.getArray("responsibility_user");
                                responsibilityUserRealm.saveResponsibilityUsers(responsibilityData, clientIdPrefix);
                            }
                            // syncId stays 0 when no sync_id is sent, and that 0 is still passed
                            // to saveTransactions.
                            int syncId = 0;
                            if (contentObject.has("sync_id")) {
                                debugLog.logDebug("saving sync id...");
                                syncId = contentObject.getInt("sync_id");
                                // A response with sync_id must also carry status.
                                String syncStatus = contentObject.getString("status");
                                SyncRealm syncRealm = new SyncRealm();
                                syncRealm.saveSynchronization(syncId, clientIdPrefix, userId, syncStatus);
                            }
                            if (contentObject.has("application")) {
                                debugLog.logDebug("saving application...");
                                FlexiOfflineApplicationDao applicationDao = new FlexiOfflineApplicationDao();
                                ActionArray applications = contentObject.getArray("application");
                                applicationDao.saveApplications(applications, clientIdPrefix);
                            }
                            if (contentObject.has("menu")) {
                                debugLog.logDebug("saving menu...");
                                FlexiMenuDao menuDao = new FlexiMenuDao();
                                ActionArray menus = contentObject.getArray("menu");
                                menuDao.saveMenus(menus, clientIdPrefix);
                            }
                            if (contentObject.has("responsibility")) {
                                debugLog.logDebug("saving responsibily page...");
                                MenuRealm menuRealm = new MenuRealm();
                                ActionArray menus = contentObject.getArray("responsibility");
                                menuRealm.saveMenus(menus, clientIdPrefix);
                            }
                            if (contentObject.has("page")) {
                                debugLog.logDebug("saving page...");
                                FlexiOfflinePageDao pageDao = new FlexiOfflinePageDao();
                                ActionArray pages = contentObject.getArray("page");
                                pageDao.savePages(pages, clientIdPrefix);
                            }
                            if (contentObject.has("table")) {
                                debugLog.logDebug("saving table...");
                                FlexiTableDao tableDao = new FlexiTableDao();
                                ActionArray tables = contentObject.getArray("table");
                                // Only the table save receives a Context, which is the activity's
                                // base context.
                                tableDao.saveTables(tables, activity.getBaseContext(), clientIdPrefix);
                            }
                            // One synchronization entry whose sync_status equals "W", ignoring
                            // case, is enough for a warning instead of the plain success message.
                            // Every entry must have sync_status, because the loop reads it until
                            // it finds a match.
                            boolean hasFailedSync = false;
                            if (contentObject.has("synchronization")) {
                                debugLog.logDebug("saving synchronization...");
                                SyncRealm syncRealm = new SyncRealm();
                                syncRealm.saveSynchronizations(contentObject.getArray("synchronization"), userId, clientIdPrefix);
                                ActionArray sync = contentObject.getArray("synchronization");
                                for (int i = 0; i < sync.length(); i++) {
                                    if ("W".equalsIgnoreCase(sync.getObject(i).getString("sync_status"))) {
                                        hasFailedSync = true;
                                        break;
                                    }
                                }
                            }
                            if (contentObject.has("transactions")) {
                                debugLog.logDebug("saving transactions...");
                                debugLog.logDebug(contentObject.getArray("transactions").toString());
                                OfflineTransactionRealm transactionRealm = new OfflineTransactionRealm();
                                Log.v(logTag, "sync id " + String.valueOf(syncId));
                                // This reads the same host key that clientIdPrefix holds.
                                transactionRealm.saveTransactions(contentObject.getArray("transactions"), sessionStore.getString(PrefKeys.host), userId, syncId);
                            }
                            if (hasFailedSync) {
                                activity.showWarning("Synchronization Completed. One or more of the previous transactions is failed during Background Synchronization. Please check with Administrator");
                            } else {
                                activity.showMessage("Synchronization Completed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showMessage("Synchronization Error");
                        }
                    }
                }

            } else if (jsonObject.getString("action_type").equalsIgnoreCase("sound")) {
                // Sound data sits at content.content. Its "content" string is passed only when
                // present, otherwise null. An exception from playback is only printed.
                ActionObject contentObject = jsonObject.getObject("content");
                ActionObject allContent = contentObject.getObject("content");
                // The progress indicator is hidden before playback is attempted, so it goes away
                // even if playSound throws.
                activity.hideProgress();

                if (allContent.has("content")) {
                    try {
                        // sound_name is required in both branches.
                        activity.playSound(allContent.getString("sound_name"), allContent.getString("content"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        activity.playSound(allContent.getString("sound_name"), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (jsonObject.getString("action_type").equalsIgnoreCase("MESSAGE")) {
                // The message's title and content are required. They become the title and subtitle
                // of a TextBean with no options.
                ActionObject contentObject = jsonObject.getObject("content");
                String contentType = contentObject.getString("type");

                ActionObject nestedContent = contentObject.getObject("content");
                String title = nestedContent.getString("title");
                String message = nestedContent.getString("content");

                TextBean textBean = new TextBean();
                textBean.setTitle(title);
                textBean.setSubtitle(message);
                textBean.setOptions(null);
                activity.hideProgress();
                activity.showMessage(textBean);

            } else if (jsonObject.getString("action_type").equalsIgnoreCase("OAUTH")) {
                ActionObject contentObject = jsonObject.getObject("content");
                String contentType = contentObject.getString("type");

                ActionObject nestedContent = contentObject.getObject("content");
                String userCode = nestedContent.getString("user_code");
                String link = nestedContent.getString("link");
                String content = nestedContent.getString("type");

                activity.runOnUiThread(() -> showOauthDialog(userCode, link));
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. It is registered with
     * setActiveDialog, so the activity holds the reference used to close it.
     */
    private void showOauthDialog(String userCode, String link) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_oauth);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextInputEditText etUserCode = dialog.findViewById(R.id.dialog_user_code);
        TextView tvLink = dialog.findViewById(R.id.dialog_link);
        Button btnCopy = dialog.findViewById(R.id.dialog_btn_copy);

        etUserCode.setText(userCode);
        tvLink.setText(link);
        // OR-ing the underline flag keeps the TextView's existing paint flags.
        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the link opens it in WebViewActivity, and the copy button puts the user code on
        // the clipboard.
        tvLink.setOnClickListener((el) -> openLink(link, el));
        btnCopy.setOnClickListener((el) -> copyToClipboard(userCode, el));

        activity.setActiveDialog(dialog);
        activity.hideProgress();
        dialog.show();
    }

    /**
     * The link opens in WebViewActivity, whose "Device Activation Complete" result (request
     * code 5) makes the activity dismiss this dialog.
     */
    private void openLink(String url, View el) {
        Intent httpIntent = new Intent(activity, WebViewActivity.class);
        httpIntent.putExtra("link", url);
        activity.startActivityForResult(httpIntent, 5);
    }

    private void copyToClipboard(String text, View el) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);

// Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("label", text);

// Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        // A short toast confirms the copy, since the clipboard gives no visible feedback.
        Toast.makeText(activity, "Text copied to clipboard!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Parsing the object's children.
     */
    private void parseComponent(ArrayList<BaseItemBean> pojo, ActionObject jsonObject) {
        // Handles two input shapes. A wrapper with "content" is a page: its properties are stored
        // and its children recursed. Otherwise the object is a component whose lowercased type
        // selects a bean. Zero, one or several beans are appended to pojo. Hidden components and
        // unknown types append nothing.
        Log.v(logTag, "FlexiParser.parseChildren:object= " + jsonObject.toString());
        ActionObject content;
        if (jsonObject.has("content")) {
            content = jsonObject.getObject("content");
            // Both children and properties are read without checks, so a page wrapper must hold
            // both.
            ActionArray children = content.getArray("children");
            ActionObject properties = content.getObject("properties");
            // Storing the title in HEADER_TITLE also arms the header row that the next listitem
            // emits.
            if (properties.has("title")) {
                String title = properties.getString("title");
                sessionStore.putString(PrefKeys.HEADER_TITLE, title);
                sessionStore.putString(PrefKeys.PAGE_TITLE, title);
            }if (properties.has("_backgroundColor")) {

                // An empty _backgroundColor removes pageColor. When the key is absent, the
                // pageColor from an earlier page is kept.
                if (properties.getString("_backgroundColor").length()>0){
                    sessionStore.putString("pageColor", properties.getString("_backgroundColor"));
                }else {
                    sessionStore.remove("pageColor");
                }
            }
            // The stored column names become the label of header rows, both here and in
            // applyChangedProperties.
            if (properties.has("columnNames")) {
                String columnNames = properties.getString("columnNames");
                sessionStore.putString(PrefKeys.COLUMN_NAMES, columnNames);
            }
            for (int i = 0; i < children.length(); i++) {
                // Every child needs properties.id. The page id (titleId) is overwritten per child,
                // so the last child's id remains.
                String pageId = children.getObject(i).getObject("properties").getString("id");
                sessionStore.putString(PrefKeys.titleId, pageId);
                parseComponent(pojo, children.getObject(i));
            }
        } else {
            // Lowercasing makes type matching case-insensitive, so "ListItem" and "listitem" both
            // reach the listitem branch. type is required.
            String componentType = jsonObject.getString("type").toLowerCase();
            debugLog.logDebug("start to parse object " + componentType);
            ActionArray children = null;
            ActionObject properties = null;
            // children and properties stay null when absent. Every branch that uses them without a
            // check therefore needs them in the JSON.
            if (jsonObject.has("children")) {
                children = jsonObject.getArray("children");
            }
            if (jsonObject.has("properties")) {
                properties = jsonObject.getObject("properties");
            }
            // If any child is a radiobutton, only the radio children are kept, each wrapped into
            // one CompositeBean, and all other children of the div are dropped. With no shown radio
            // children the div becomes a ContainerBean whose caption is its id. This branch
            // requires both children and properties.
            if ("div".equals(componentType)) {
                CompositeBean compositeBean = null;
                for (int i = 0; i < children.length(); i++) {
                    if ("radiobutton".equals(children.getObject(i).getString("type").toLowerCase())) {
                        ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                        parseComponent(beanArray, children.getObject(i));
                        if (beanArray.isEmpty()) {
                            continue; // a hidden radio child adds nothing
                        }
                        if (compositeBean == null) {
                            compositeBean = new CompositeBean();
                        }
                        // Only the first bean produced by each radio child is kept; the
                        // radiobutton branch adds at most one bean.
                        BaseItemBean firstItem = beanArray.get(0);
                        compositeBean.addChild(firstItem);
                    }
                }
                if (compositeBean != null) {
                    pojo.add(compositeBean);
                } else {
                    ContainerBean containerBean = new ContainerBean();
                    ArrayList<BaseItemBean> beanArray = new ArrayList<BaseItemBean>();
                    // Each child is parsed into the container's own list, so nested components
                    // stay grouped and are not flattened into pojo.
                    for (int i = 0; i < children.length(); i++) {
                        parseComponent(beanArray, children.getObject(i));
                    }
                    containerBean.setCaption(properties.getString("id"));
                    if (properties.has("_backgroundColor")) {
                        containerBean.setBackgroundColor(properties.getString("_backgroundColor"));
                    }
                    containerBean.setChildren(beanArray);
                    pojo.add(containerBean);
                }
            } else if ("list".equals(componentType)) {
                // The list id is required. The type is overwritten for each child, so the list
                // ends up with the last child's lowercased type, and an empty list never gets one.
                ListBean itemList = new ListBean();
                itemList.setCode(properties.getString("id"));
                ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                boolean hasListItem = false;
                for (int i = 0; i < children.length(); i++) {
                    itemList.setType(children.getObject(i).getString("type").toLowerCase());
                    if (children.getObject(i).getString("type").toLowerCase().equals("listitem")) {
                        hasListItem = true;
                    }
                    parseComponent(beanArray, children.getObject(i));
                }
                itemList.setItems(beanArray);
                pojo.add(itemList);
                // activity.listItems keeps the parsed rows only when a listitem child exists.
                // applyChangedProperties later reads it to restore labels, and a list without
                // listitems clears it.
                if (hasListItem) {
                    activity.listItems = beanArray;
                } else {
                    activity.listItems = null;
                }
            } else if ("grid".equals(componentType)) {
                GridBean gridBean = new GridBean();
                gridBean.setCode(properties.getString("id"));
                // columns, rows and _columnRatio are required. Values of zero or less fall back to
                // 2 columns and 1 row. Example: columns 0 and rows 3 give a 2-by-3 grid.
                gridBean.setColumn(properties.getInt("columns") > 0 ? properties.getInt("columns") : 2);
                gridBean.setRow(properties.getInt("rows") > 0 ? properties.getInt("rows") : 1);
                gridBean.setKind(componentType);
                gridBean.setColumnRatio(properties.getString("_columnRatio"));
                ArrayList<ArrayList<BaseItemBean>> gridData = new ArrayList<>();
                // Each child gets its own list, so one grid cell may hold several beans, for
                // example when the child is a block.
                for (int i = 0; i < children.length(); i++) {
                    ArrayList<BaseItemBean> beans = new ArrayList<>();
                    parseComponent(beans, children.getObject(i));
                    gridData.add(beans);
                }
                gridBean.setBlocks(gridData);
                pojo.add(gridBean);
            } else if ("menuitem".equals(componentType)) {
                // A hidden menu item returns before any bean is built, so it leaves no trace in
                // pojo.
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                LinkBean menuItem = new LinkBean();
                menuItem.setCode(properties.getString("id"));
                if (properties.has("_icon")) {
                    menuItem.setIconName(properties.getString("_icon"));
                }
                if (properties.has("label")) {
                    menuItem.setLabel(properties.getString("label"));
                }
                if (properties.has("icon_byte")) {
                    menuItem.setImageBase64(properties.getString("icon_byte"));
                }
                pojo.add(menuItem);
            } else if ("listitem".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                LinkBean listItem = new LinkBean();
                // HEADER_TITLE works as a one-shot flag. Once a page title is stored, the next
                // listitem first emits a header row (code "0", label from COLUMN_NAMES, type
                // "header"). The key is then removed so later items do not repeat the header.
                if (sessionStore.contains(PrefKeys.HEADER_TITLE)) {
                    // The header row takes code "0", so a real item with id "0" cannot be told
                    // apart from it by code.
                    listItem.setCode("0");
                    listItem.setLabel(sessionStore.getString(PrefKeys.COLUMN_NAMES));
                    listItem.setType("header");
                    pojo.add(listItem);
                    listItem = new LinkBean();
                    sessionStore.remove(PrefKeys.HEADER_TITLE);
                }
                // id is required for every list item, while icon and label are optional.
                listItem.setCode(properties.getString("id"));
                if (properties.has("_icon")) {
                    listItem.setIconName(properties.getString("_icon"));
                }
                if (properties.has("label")) {
                    listItem.setLabel(properties.getString("label"));
                }
                pojo.add(listItem);
            } else if ("textinput".equals(componentType) || "lov".equals(componentType) || "gps".equals(componentType) || "textarea".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                TextInputBean textInput = new TextInputBean();
                textInput.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    textInput.setLabel(properties.getString("label"));
                }
                // valueType 100 maps to decimal, 102 to date and 103 to time. Any other value
                // leaves the bean's default type. _valueType is read only when valueType is
                // absent.
                if (properties.has("valueType")) {
                    if (properties.getInt("valueType") == 100)
                        textInput.setType(TextInputBean.TYPE_DECIMAL);
                    else if (properties.getInt("valueType") == 102) {
                        textInput.setType(TextInputBean.TYPE_DATE);
                    } else if (properties.getInt("valueType") == 103) {
                        textInput.setType(TextInputBean.TYPE_TIME);
                    }

                } else if (properties.has("_valueType")) {
                    if (properties.getString("_valueType").equalsIgnoreCase("number"))
                        textInput.setType(TextInputBean.TYPE_DECIMAL);
                }
                // dateFormat wins when both formats are present; dateTimeFormat fills the same
                // field.
                if (properties.has("dateFormat")) {

                    textInput.setDateFormat(properties.getString("dateFormat"));
                } else if (properties.has("dateTimeFormat")) {

                    textInput.setDateFormat(properties.getString("dateTimeFormat"));
                }
                if (properties.has("is_password")) {
                    textInput.setPassword(properties.getBoolean("is_password"));
                }
                if (properties.has("lines")) {

                    textInput.setRows(properties.getInt("lines"));
                }
                if (componentType.equals("textarea")) {
                    textInput.setTextArea(true);
                }
                // lov forces TYPE_TEXT even over a valueType set above, and records in hasLov that
                // the page has a lookup field.
                if ("lov".equals(componentType)) {

                    textInput.setType(TextInputBean.TYPE_TEXT);
                    sessionStore.putBoolean("hasLov", true);
                }
                // The underscore variants are read after the plain ones, so _required and
                // _readOnly win when both forms are sent.
                if (properties.has("required")) {
                    textInput.setRequired(properties.getBoolean("required"));
                }
                if (properties.has("_required")) {
                    textInput.setRequired(properties.getBoolean("_required"));
                }
                if (properties.has("readonly")) {
                    textInput.setReadOnly(properties.getBoolean("readonly"));
                }
                if (properties.has("_readOnly")) {
                    textInput.setReadOnly(properties.getBoolean("_readOnly"));
                }
                if (properties.has("_onFocus")) {
                    textInput.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    textInput.setOnExit(properties.getString("_onExit"));
                }
                if (properties.has("_onClick")) {
                    textInput.setOnClick(properties.getString("_onClick"));
                }
                if (properties.has("_lovStatement")) {
                    textInput.setLovStatement(properties.getString("_lovStatement"));
                }
                if (properties.has("_inputParameter")) {
                    textInput.setInputParameters(properties.getString("_inputParameter"));
                }
                if (properties.has("_parameterTypes")) {
                    textInput.setParameterTypes(properties.getString("_parameterTypes"));
                }
                if (properties.has("_columnDisplay")) {
                    textInput.setColumnDisplay(properties.getString("_columnDisplay"));
                }
                if (properties.has("_lovValidation")) {
                    textInput.setLovValidation(properties.getBoolean("_lovValidation"));
                }
                if (properties.has("_columnPrompt")) {
                    textInput.setColumnPrompt(properties.getString("_columnPrompt"));
                }
                // value is read as a string, so numeric values reach the bean as text.
                if (properties.has("value")) {
                    textInput.setValue(properties.getString("value"));
                }
                pojo.add(textInput);
            } else if ("button".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                CharItemBean button = new CharItemBean();
                button.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    button.setLabel(properties.getString("label"));
                }
                // text is read after label and replaces it when both are present.
                if (properties.has("text")) {
                    button.setLabel(properties.getString("text"));
                }
                if (properties.has("_onFocus")) {
                    button.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    button.setOnExit(properties.getString("_onExit"));
                }
                if (properties.has("_onClick")) {
                    button.setOnClick(properties.getString("_onClick"));
                }
                if (properties.has("backColor")) {
                    button.setBackgroundColor(properties.getString("backColor"));
                }
                if (properties.has("color")) {
                    button.setTextColor(properties.getString("color"));
                }
                if (properties.has("icon")) {
                    button.setIcon(properties.getString("icon"));
                }
                pojo.add(button);
            } else if ("checkbox".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                FlagBean checkboxBean = new FlagBean();
                checkboxBean.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    checkboxBean.setLabel(properties.getString("label"));
                }
                if (properties.has("required")) {
                    checkboxBean.setRequired(properties.getBoolean("required"));
                }
                if (properties.has("readonly")) {
                    // readonly controls visibility, not editability: readonly true gives visible
                    // false. The radiobutton branch maps it the same way.
                    checkboxBean.setVisible(!properties.getBoolean("readonly"));
                }
                if (properties.has("checked")) {
                    checkboxBean.setChecked(properties.getBoolean("checked"));
                }
                if (properties.has("_onFocus")) {
                    checkboxBean.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    checkboxBean.setOnExit(properties.getString("_onExit"));
                }
                if (properties.has("_onClick")) {
                    checkboxBean.setOnClick(properties.getString("_onClick"));
                }
                pojo.add(checkboxBean);
            } else if ("radiobutton".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                // Radio buttons are handled as single SelectableBeans here. A div or
                // radiobuttongroup gathers them.
                SelectableBean radioButtonBean = new SelectableBean();
                radioButtonBean.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    radioButtonBean.setLabel(properties.getString("label"));
                }
                if (properties.has("required")) {
                    radioButtonBean.setRequired(properties.getBoolean("required"));
                }
                if (properties.has("readonly")) {
                    radioButtonBean.setVisible(!properties.getBoolean("readonly"));
                }
                if (properties.has("checked")) {
                    radioButtonBean.setSelected(properties.getBoolean("checked"));
                }
                if (properties.has("_onFocus")) {
                    radioButtonBean.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    radioButtonBean.setOnExit(properties.getString("_onExit"));
                }
                if (properties.has("_onClick")) {
                    radioButtonBean.setOnClick(properties.getString("_onClick"));
                }
                pojo.add(radioButtonBean);
            } else if ("radiobuttongroup".equals(componentType)) {
                // Unlike most branches, a missing id is allowed here, though properties and
                // children are required.
                CompositeBean radioButtonGroupBean = new CompositeBean();
                if (properties.has("id")) {
                    radioButtonGroupBean.setCode(properties.getString("id"));
                }
                if (properties.has("label")) {
                    radioButtonGroupBean.setLabel(properties.getString("label"));
                }
                if (properties.has("_onFocus")) {
                    radioButtonGroupBean.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    radioButtonGroupBean.setOnExit(properties.getString("_onExit"));
                }
                ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                for (int i = 0; i < children.length(); i++) {
                    parseComponent(beanArray, children.getObject(i));
                }
                radioButtonGroupBean.setChildren(beanArray);
                pojo.add(radioButtonGroupBean);
            } else if ("image".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                ImageBean imageBean = new ImageBean();
                imageBean.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    imageBean.setLabel(properties.getString("label"));
                }
                if (properties.has("width")) {
                    imageBean.setWidth(properties.getInt("width"));
                }
                if (properties.has("height")) {
                    imageBean.setHeight(properties.getInt("height"));
                }
                if (properties.has("src")) {
                    imageBean.setSrc(properties.getString("src"));
                }
                if (properties.has("data")) {
                    imageBean.setData(properties.getString("data"));
                }
                // A hidden value of true has already returned above, so any hidden value reaching
                // this line is false and setHidden always receives false here.
                if (properties.has("hidden")) {
                    imageBean.setHidden(properties.getBoolean("hidden"));
                }
                if (properties.has("is_changed")) {
                    imageBean.setChanged(properties.getBoolean("is_changed"));
                }
                if (properties.has("render_type")) {
                    imageBean.setRenderType(properties.getString("render_type"));
                }
                if (properties.has("_type")) {
                    // Without _type the image type defaults to "image".
                    imageBean.setImageType(properties.getString("_type"));
                } else {
                    imageBean.setImageType("image");
                }
                pojo.add(imageBean);
            } else if ("attachment".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                ReportConfigBean reportConfigBean = new ReportConfigBean();
                reportConfigBean.setCode(properties.getString("id"));
                reportConfigBean.setLabel(properties.getString("label"));
                // The attachment type defaults to "photo"; "sound" maps to "audio", and unknown types also
                // fall back to "photo". label is required here.
                reportConfigBean.setAttachmentType("photo");
                if (properties.has("type")) {
                    if ("document".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("document");
                    } else if ("signature".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("signature");
                    } else if ("sound".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("audio");
                    } else if ("csv".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("csv");
                    } else if ("tsv".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("tsv");
                    } else if ("all".equals(properties.getString("type"))) {
                        reportConfigBean.setAttachmentType("all");
                    } else {
                        reportConfigBean.setAttachmentType("photo");
                    }
                }
                if (properties.has("file")) {
                    reportConfigBean.setFileName(properties.getString("file"));
                }
                if (properties.has("_onFocus")) {
                    reportConfigBean.setOnFocus(properties.getString("_onFocus"));
                }
                if (properties.has("_onExit")) {
                    reportConfigBean.setOnExit(properties.getString("_onExit"));
                }
                if (properties.has("_onClick")) {
                    reportConfigBean.setOnClick(properties.getString("_onClick"));
                }
                pojo.add(reportConfigBean);
            } else if ("block".equals(componentType)) {
                // A block adds no bean of its own. Its children are appended straight to the
                // caller's list, which flattens them into the parent.
                for (int i = 0; i < children.length(); i++) {
                    parseComponent(pojo, children.getObject(i));
                }
            } else if ("table".equals(componentType)) {
                PanelBean panelBean = new PanelBean();
                panelBean.setCode(properties.getString("id"));
                // _multipleSelection is read without a check, so every table must send it.
                panelBean.setMultipleSelection(properties.getBoolean("_multipleSelection"));
                if (properties.has("total_page")) {
                    panelBean.setTotalPages(properties.getInt("total_page"));
                }
                if (properties.has("current_page")) {
                    panelBean.setCurrentPage(properties.getInt("current_page"));
                }
                if (properties.has("_readOnly")) {
                    panelBean.setReadOnly(properties.getBoolean("_readOnly"));
                }
                ArrayList<BaseItemBean> beanArray = new ArrayList<>();
                for (int i = 0; i < children.length(); i++) {
                    parseComponent(beanArray, children.getObject(i));
                }
                panelBean.setCells(beanArray);
                pojo.add(panelBean);
            } else if ("column".equals(componentType) || "row".equals(componentType)) {
                if (properties.has("hidden") && properties.getBoolean("hidden")) {
                    return;
                }
                TableItemBean tableItem = new TableItemBean();
                tableItem.setCode(properties.getString("id"));
                tableItem.setType(componentType);
                if (properties.has("_isSelected")) {
                    tableItem.setSelected(properties.getBoolean("_isSelected"));
                }
                if (properties.has("_isSelectable")) {
                    tableItem.setSelectable(properties.getBoolean("_isSelectable"));
                }
                // A null entry becomes "", so each value keeps its column position. Example: [1,
                // null, "x"] gives ["1", "", "x"].
                if (properties.has("_values")) {
                    List<String> tempList = new ArrayList<>();
                    ActionArray array = properties.getArray("_values");
                    for (int i = 0; i < array.length(); i++) {
                        if (array.isNull(i)) {
                            tempList.add("");
                        } else {
                            tempList.add(array.getString(i));
                        }
                    }
                    tableItem.setValues(tempList);
                }
                // Column types and colors are copied one by one without null checks.
                if (properties.has("_columnTypes")) {
                    List<String> tempList = new ArrayList<>();
                    ActionArray array = properties.getArray("_columnTypes");
                    for (int i = 0; i < array.length(); i++) {
                        tempList.add(array.getString(i));
                    }
                    tableItem.setColumnTypes(tempList);
                }
                if (properties.has("_colors")) {
                    List<String> tempList = new ArrayList<>();
                    ActionArray array = properties.getArray("_colors");
                    for (int i = 0; i < array.length(); i++) {
                        tempList.add(array.getString(i));
                    }
                    tableItem.setColors(tempList);
                }
                pojo.add(tableItem);
            } else if ("kpi".equals(componentType)) {
                // A kpi becomes a ContactBean with its display text, value, select statement and
                // _style as color.
                ContactBean statisticsBean = new ContactBean();
                statisticsBean.setCode(properties.getString("id"));
                if (properties.has("text")) {
                    statisticsBean.setText(properties.getString("text"));
                }
                if (properties.has("value")) {
                    statisticsBean.setValue(properties.getString("value"));
                }
                if (properties.has("_selectStatement")) {
                    statisticsBean.setSelectStatement(properties.getString("_selectStatement"));
                }
                if (properties.has("_style")) {
                    statisticsBean.setColor(properties.getString("_style"));
                }
                pojo.add(statisticsBean);
            } else if ("chart".equals(componentType)) {
                FormBean chartBean = new FormBean();
                chartBean.setCode(properties.getString("id"));
                // Categories and values are separate arrays, and no check here ties their lengths
                // together.
                if (properties.has("_categories")) {
                    ActionArray categories = properties.getArray("_categories");
                    ArrayList<String> tagList = new ArrayList<>();
                    for (int i = 0; i < categories.length(); i++) {
                        tagList.add(categories.getString(i));
                    }
                    chartBean.setTags(tagList);
                }
                if (properties.has("_color")) {
                    chartBean.setColors(properties.getString("_color"));
                }
                if (properties.has("_values")) {
                    ActionArray values = properties.getArray("_values");
                    ArrayList<String> valueList = new ArrayList<>();
                    for (int i = 0; i < values.length(); i++) {
                        valueList.add(values.getString(i));
                    }
                    chartBean.setValues(valueList);
                }
                if (properties.has("type")) {
                    chartBean.setChartType(properties.getString("type"));
                }
                if (properties.has("_desc")) {
                    chartBean.setDetail(properties.getString("_desc"));
                }
                if (properties.has("_showLegend")) {
                    chartBean.setShowLegend(properties.getBoolean("_showLegend"));
                }
                if (properties.has("_selectStatement")) {
                    chartBean.setSelectStatement(properties.getString("_selectStatement"));
                }
                pojo.add(chartBean);
            } else if ("combo".equals(componentType)) {
                ListItemBean listItemBean = new ListItemBean();
                listItemBean.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    listItemBean.setLabel(properties.getString("label"));
                }
                // Only the option values are kept, in the order options.keys() returns them, and
                // the keys are discarded.
                if (properties.has("options")) {
                    ArrayList<String> opt = new ArrayList<>();
                    ActionObject optionObject = properties.getObject("options");
                    for (String key : optionObject.keys()) {
                        opt.add(optionObject.getString(key));
                        debugLog.logDebug("add option " + optionObject.getString(key));
                    }
                    listItemBean.setItems(opt);
                }
                // selected_index is stored as given, with no range check against the option count.
                if (properties.has("selected_index")) {
                    listItemBean.setPosition(properties.getInt("selected_index"));
                }
                debugLog.logDebug("add combobean");
                pojo.add(listItemBean);
            } else if ("fieldset".equals(componentType)) {
                GroupBean groupBean = new GroupBean();
                groupBean.setCode(properties.getString("id"));
                // heading is required. The fieldset's children are parsed into their own entry
                // list.
                groupBean.setGroupTitle(properties.getString("heading"));
                ArrayList<BaseItemBean> beans = new ArrayList<>();
                for (int i = 0; i < children.length(); i++) {
                    ActionObject actObj = children.getObject(i);
                    parseComponent(beans, actObj);
                }
                groupBean.setEntries(beans);
                debugLog.logDebug("add field set bean");
                pojo.add(groupBean);
            } else if ("label".equals(componentType)) {
                ValueBean label = new ValueBean();
                label.setCode(properties.getString("id"));
                if (properties.has("label")) {
                    label.setLabel(properties.getString("label"));
                }
                if (properties.has("bold")) {
                    label.setBold(properties.getBoolean("bold"));
                }
                pojo.add(label);
            } else if ("divider".equals(componentType)) {
                // A divider reads no id, so its bean never gets a code. Its width is read as a
                // double.
                NumberBean divider = new NumberBean();
                if (properties.has("color")) {
                    divider.setColor(properties.getString("color"));
                }
                if (properties.has("width")) {
                    divider.setWidth(properties.getDouble("width"));
                }
                if (properties.has("alignment")) {
                    divider.setAlignment(properties.getString("alignment"));
                }
                pojo.add(divider);
            }
        }
    }

    /**
     * Parsing the option dialog object.
     */
    private void parseOptionDialog(ArrayList<BaseItemBean> pojo, ActionObject jsonObject) {
        // Every field of the option dialog is optional. The options must be strings, and they keep
        // their array order.
        TextBean optionDialog = new TextBean();
        ActionObject content = jsonObject.getObject("content");
        if (content.has("title")) {
            optionDialog.setTitle(content.getString("title"));
        }
        if (content.has("message")) {
            optionDialog.setSubtitle(content.getString("message"));
        }
        if (content.has("options")) {
            ActionArray options = content.getArray("options");
            List<String> optionList = new ArrayList<>();
            for (int i = 0; i < options.length(); i++) {
                optionList.add(options.getString(i));
            }
            optionDialog.setOptions(optionList);
        }
        if (content.has("background_color")) {
            optionDialog.setBackgroundColor(content.getString("background_color"));
        }
        pojo.add(optionDialog);
    }

    /**
     * Apply the changed of object's properties (E.g. Changing the caption or label).
     */
    private void applyChangedProperties(ActionArray jsonArray, HashMap<String, HashMap<String, String>> updatePropertiesMap) {
        // components collects rebuilt LinkBeans for list rows whose label or visibility changed.
        // The activity receives them with the property map.
        List<BaseItemBean> components = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getObject(i).has("changed_properties")) {
                ActionObject changedProperties = jsonArray.getObject(i).getObject("changed_properties");
                HashMap<String, String> properties = new HashMap<String, String>();
                Iterator<String> key = changedProperties.keyIterator();
                while (key.hasNext()) {
                    String keyValue = key.next();
                    // Each value goes in as its toString form, so numbers and booleans arrive as
                    // text, for example true becomes "true".
                    properties.put(keyValue, changedProperties.get(keyValue).toString());
                }
                // An entry with changed_properties must also carry an id. A second entry with the
                // same id replaces the earlier one's map.
                String id = jsonArray.getObject(i).getString("id");
                updatePropertiesMap.put(id, properties);
                // The type match is case-sensitive: "ListItem" qualifies and "listitem" does not,
                // unlike parseComponent.
                if (jsonArray.getObject(i).has("type") && jsonArray.getObject(i).getString("type").equals("ListItem")) {

                    LinkBean listItem = new LinkBean();
                    // The header row (code "0", type "header", label from COLUMN_NAMES) is added
                    // only when the first update entry is a ListItem.
                    if (i == 0) {
                        LinkBean headerItem = new LinkBean();
                        headerItem.setCode("0");
                        headerItem.setLabel(sessionStore.getString(PrefKeys.COLUMN_NAMES));
                        headerItem.setType("header");
                        components.add(headerItem);
                    }
                    listItem.setCode(id);
                    if (changedProperties.has("_icon")) {
                        listItem.setIconName(changedProperties.getString("_icon"));
                    }
                    // For a hidden change without a label, the label comes from the row with the
                    // same id in activity.listItems, the list parsed with the page.
                    if (changedProperties.has("hidden")) {
                        // A hidden change with no label still takes the label of the row with the
                        // same id in activity.listItems. When several rows match, the last one
                        // wins.
                        listItem.setHidden(changedProperties.getBoolean("hidden"));
                        if (activity.listItems != null) {
                            for (BaseItemBean parsedItem : activity.listItems) {
                                if (id.equals(parsedItem.getCode())) {
                                    listItem.setLabel(parsedItem.getLabel());
                                }
                            }
                        }
                    }
                    // A new label in the change replaces any label restored from listItems.
                    if (changedProperties.has("label")) {
                        listItem.setLabel(changedProperties.getString("label"));
                    }
                    // Only label or hidden changes produce a list row. An icon change alone is
                    // recorded in the map but yields no bean.
                    if (changedProperties.has("label") || changedProperties.has("hidden")) {
                        components.add(listItem);
                    }

                }

            }
            // A nested update array is handled by a recursive call that shares
            // updatePropertiesMap. Ids therefore accumulate across levels, and every level ends in
            // its own applyPropertyChanges call.
            if (jsonArray.getObject(i).has("update")) {
                applyChangedProperties(jsonArray.getObject(i).getArray("update"), updatePropertiesMap);
            }
        }
        // This runs at the end of every level. A nested update calls it first with the ids
        // gathered so far, and the outer level calls it again with the full map. Example: one
        // top-level entry with a nested update gives two calls.
        activity.applyPropertyChanges(updatePropertiesMap, components);
    }

    private void parseComponentList(ActionArray _jsonArray) {
        ArrayList<BaseItemBean> children = new ArrayList<BaseItemBean>();
        ArrayList<BaseItemBean> menuitems = new ArrayList<BaseItemBean>();
        ListBean menuitem = null;
        for (int i = 0; i < _jsonArray.length(); i++) {
            // parent is null and position is 0 when absent. Both go to addComponents as they are.
            String parent = (_jsonArray.getObject(i).has("parent")) ? _jsonArray.getObject(i).getString("parent") : null;
            int index = (_jsonArray.getObject(i).has("position")) ? _jsonArray.getObject(i).getInt("position") : 0;
            ArrayList<BaseItemBean> newChildren = new ArrayList<BaseItemBean>();
            // One entry may hold both "object" and "component", and both are then parsed into the
            // same newChildren list.
            if (_jsonArray.getObject(i).has("object")) {
                parseComponent(newChildren, _jsonArray.getObject(i).getObject("object"));
            }
            if (_jsonArray.getObject(i).has("component")) {
                ActionObject newChild = _jsonArray.getObject(i).getObject("component");
                // MenuItem components from all entries are gathered into one shared list and are
                // not added with their own entry.
                if (newChild.getString("type").equals("MenuItem")) {
                    // The MENU list is created with the first MenuItem entry.
                    if (menuitem == null) {
                        menuitem = new ListBean();
                        menuitem.setCode("MENU");
                        menuitem.setType("menuitem");
                    }
                    parseComponent(menuitems, newChild);
                } else {
                    parseComponent(newChildren, newChild);
                }
            }

            // addComponents runs once per entry, even when newChildren is empty, as it is for a
            // MenuItem-only entry.
            activity.addComponents(parent, index, newChildren);

        }
        // The collected menu items are added once, as a single ListBean coded "MENU", with a null
        // parent at position 0, after all other entries.
        if (menuitem != null) {
            menuitem.setItems(menuitems);
            children.add(menuitem);
            activity.addComponents(null, 0, children);
        }
    }

    /**
     * Every id is read as a string, and all of them are removed in one removeComponents call. An
     * empty array still makes the call with an empty list.
     */
    private void parseStringList(ActionArray _jsonArray) {
        List<String> removeIds = new ArrayList<String>();
        for (int i = 0; i < _jsonArray.length(); i++) {
            removeIds.add(_jsonArray.getString(i));
        }
        activity.removeComponents(removeIds);
    }


}
