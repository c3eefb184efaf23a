/*
 * Builds offline screens from locally stored data: a responsibility list, a menu list, a saved
 * application page, or one panel per stored table, plus list-of-values pages and a quit dialog.
 * showOfflinePage turns the page type into beans and passes them to renderComponents, except for
 * applications, whose saved JSON goes to pageGenerator instead. openLovPage runs the button's LOV
 * statement on offlineDb with patterns taken from fields on the page and draws the rows as a list.
 * leaveApplication asks for confirmation, then onQuitConfirmed runs any stored exit script and
 * reloads the menu page from the stored menu id.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.LinkBean;
import com.ralvano.flexiclient.beans.ListBean;
import com.ralvano.flexiclient.beans.PanelBean;
import com.ralvano.flexiclient.beans.TableItemBean;
import com.ralvano.flexiclient.database.FlexiMenu;
import com.ralvano.flexiclient.database.FlexiMenuDao;
import com.ralvano.flexiclient.database.FlexiOfflineApplicationDao;
import com.ralvano.flexiclient.database.FlexiOfflinePage;
import com.ralvano.flexiclient.database.FlexiOfflinePageDao;
import com.ralvano.flexiclient.database.FlexiOfflineTable;
import com.ralvano.flexiclient.database.FlexiTableDao;
import com.ralvano.flexiclient.database.FlexiResponsibility;
import com.ralvano.flexiclient.database.MenuRealm;
import com.ralvano.flexiclient.database.RealmString;
import com.ralvano.flexiclient.database.ResponsibilityUserRealm;
import com.ralvano.flexiclient.database.TableRow2;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.view.MWAButton;
import com.ralvano.flexiclient.view.MWAEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides the page, LOV and quit hooks of FlexiActivity and works through inherited members such
 * as prefs, pageType, contentLayout, offlineDb, listItems and renderComponents.
 */
public class FlexiOfflineActivity extends FlexiActivity {

    /**
     * Chooses the content by ptype, with pmenuId read as the parent menu id for MENU and as the
     * menu id to look up for APPLICATION. Any exception is logged and not thrown to the caller.
     */
    @Override
    public void showOfflinePage(PageType ptype, long pmenuId) {
        try
        {
            // HOST is passed to every lookup below except loadTables, so stored rows are read for
            // the current host.
            final String HOST = prefs.getString(PrefKeys.host);
            final ArrayList<BaseItemBean> pageView = new ArrayList<>();
            // RESPONSIBILITY page: one link per responsibility of the user, labelled with its name
            // and coded with its top menu id as text, e.g. 42 becomes "42".
            if(ptype == PageType.RESPONSIBILITY) {
                prefs.putString(PrefKeys.PAGE_TITLE, "Choose Responsibility - Offline");
                prefs.putString(PrefKeys.titleId, "Choose Responsibility");
                ListBean list = new ListBean();
                list.setType("menuitem");
                list.setCode("Choose Responsibility");
                ResponsibilityUserRealm objResponsibilities = new ResponsibilityUserRealm();                
                if(objResponsibilities.getResponsibilityIds(pmenuId, HOST) != null) {
                    List<Long> lstResponsibilities = objResponsibilities.getResponsibilityIds(prefs.getUserId(), HOST);
                    for (Long resposibilityId: lstResponsibilities) {
                        FlexiResponsibility menu = new MenuRealm().getMenu(resposibilityId, HOST);                    
                        LinkBean item = new LinkBean();
                        item.setCode(String.valueOf(menu.getTopMenu()));
                        item.setLabel(menu.getName());
                        list.addItem(item);
                    }
                }
                // Added after the loop, so Logout is always the last entry, even when no
                // responsibilities were found.
                LinkBean last = new LinkBean();
                last.setCode("LOGOUT");
                last.setLabel("Logout");
                list.addItem(last);
                pageView.add(list);
            } else if(ptype == PageType.MENU) {
                prefs.putString(PrefKeys.PAGE_TITLE, "Choose Menu - Offline");
                prefs.putString(PrefKeys.titleId, "Choose Menu");                    
                ListBean list = new ListBean();
                list.setType("menuitem");
                list.setCode("Choose Menu");
                FlexiMenuDao mnu = new FlexiMenuDao();
                if(mnu.loadMenus(pmenuId, HOST) != null) {
                    List<FlexiMenu> lstMenus = mnu.loadMenus(pmenuId, HOST);
                    for (FlexiMenu menu: lstMenus) {
                        LinkBean item = new LinkBean();
                        item.setCode(String.valueOf(menu.getApplicationId()));
                        item.setLabel(menu.getName());
                        item.setIconName(menu.getIcon());
                        list.addItem(item);                        
                    }
                }
                LinkBean last = new LinkBean();
                last.setCode("LOGOUT");
                last.setLabel("Logout");
                last.setIconName("log_off");
                list.addItem(last);
                pageView.add(list);
            } else if(ptype == PageType.APPLICATION) {
                // APPLICATION page: the menu id maps to a stored page id, and a result of zero or
                // less means nothing is drawn. The saved JSON goes to pageGenerator, not into
                // pageView, so pageView stays empty on this path.
                final FlexiOfflineApplicationDao app = new FlexiOfflineApplicationDao();
                long pageId = app.findPageId(pmenuId, HOST);
                if(pageId > 0) {
                    FlexiOfflinePageDao page = new FlexiOfflinePageDao();
                    final FlexiOfflinePage off = page.findPage(pageId, HOST);
                    if(off != null) {
                        pageGenerator.parseJson(off.getPageJson());
                    }
                }
            } else {
                // Any other type: one multi-select panel per stored table, whose first cell holds
                // the column names and each later cell one row.
                PanelBean panel;
                FlexiTableDao obb =  new FlexiTableDao();
                List<FlexiOfflineTable> listModel = obb.loadTables();
                if (listModel != null && listModel.size() > 0) {
                    for (FlexiOfflineTable temp: listModel) {
                        panel = new PanelBean();
                        panel.setCode(temp.getName());
                        panel.setMultipleSelection(true);
                        List<BaseItemBean> cells = new ArrayList<>();
                        TableItemBean col = new TableItemBean();
                        // The column cell's code uses the table's position in the list, e.g. the
                        // third table gives COLUMN2.
                        col.setCode("COLUMN" + String.valueOf(listModel.indexOf(temp)));
                        List<String> values = new ArrayList<>();
                        // Only names whose parent name matches the table name, ignoring case, are
                        // kept, so names stored for another table are dropped.
                        for (RealmString value: temp.getColumnNames()) {
                            if(value.getParentName().equalsIgnoreCase(temp.getName())) {
                                values.add(value.getValue());
                            }
                        }
                        col.setValues(values);
                        col.setType("column");
                        col.setSelected(false);
                        cells.add(col);
                        for (TableRow2 row: temp.getRows()) {
                            TableItemBean cell = new TableItemBean();
                            // Row cells are coded ROW plus the stored row id, e.g. id 7 gives
                            // ROW7, and likewise keep only values whose parent name matches the
                            // row's.
                            cell.setCode("ROW" + String.valueOf(row.getId()));
                            List<String> vals = new ArrayList<>();
                            for (RealmString value: row.getValues()) {
                                if(value.getParentName().equalsIgnoreCase(row.getParentName())) {
                                    vals.add(value.getValue());
                                }
                            }
                            cell.setValues(vals);
                            cell.setType("row");
                            cell.setSelected(false);
                            cells.add(cell);
                        }
                        panel.setCells(cells);
                        pageView.add(panel);
                    }
                }                
            }
            // Every page type but APPLICATION replaces the screen with pageView, drawn with empty
            // strings and the current sequenceNumber, and listItems is emptied afterwards.
            if(ptype != PageType.APPLICATION) {
                clearContent();
                renderComponents(pageView, "", "", sequenceNumber);
                listItems.clear();
            } else {
                // On return from an offline LOV, the page is drawn with the chosen value, which
                // FlexiActivity keeps in fieldValues. The focused field is then submitted if it is
                // a page item (has a tag) and is not empty.
                if(getWindow().getCurrentFocus() instanceof MWAEditText) {
                    if(getWindow().getCurrentFocus().getTag() != null) { //ITEM
                        if (!TextUtils.isEmpty(((MWAEditText) getWindow().getCurrentFocus()).getText())) {
                            goToNextComponent(contentLayout, getWindow().getCurrentFocus().getTag().toString());
                        }
                    }
                }
            }
        } catch(Exception ex) {
            logger.logError("create offline page", ex);
        }
    }

    /**
     * Builds an offline list-of-values page. The button's input parameters name, comma separated,
     * tags of fields on the page; each field's text gets % appended, or is just % when empty, e.g.
     * fields holding AB and nothing give AB% and %.
     */
    @Override
    public void openLovPage(MWAButton button, String pid) {
        Log.v("FlexiActivity", "createOfflineLovPage");
        // Set first, so pageType stays LOV_PAGE even when the query returns no rows and nothing is
        // drawn.
        pageType = PageType.LOV_PAGE;
        String[] cols;
        // A blank parameter list leaves cols null, and null is then passed as the query
        // parameters.
        if(button.getInputParameters().trim().length() > 0) {
            cols = button.getInputParameters().split(",");
        } else {
            cols = null;
        }
        String[] parameters = null;
        if(cols != null) {
            parameters = new String[cols.length];
            for(int i = 0;i < cols.length;i++) {
                // Tags are split on commas and used as given, so a space after a comma stays part
                // of the tag.
                MWAEditText item = (MWAEditText) getViewByTag(contentLayout, cols[i]);
                if(item != null) {
                    if(!TextUtils.isEmpty(item.getText())) {
                        parameters[i] = item.getText().toString() + "%";
                    } else {
                        parameters[i] = "%";
                    }
                }                
                Log.v("FlexiActivity", "createOfflineLovPage.parameters[" + i +"]=" + parameters[i]);
            }            
        } else {
            parameters = cols;            
        }
        ArrayList<String[]> listLov;
        prefs.putString(PrefKeys.HEADER_TITLE, button.getColumnPrompt() + " - Offline");
        ListBean list = new ListBean();
        list.setCode("LOV");
        list.setType("listitem");
        List<BaseItemBean> items = new ArrayList<>();
        LinkBean item = new LinkBean();
        item.setCode("0");
        item.setType("header");
        // The header label turns the comma-separated prompt into a pipe-separated one, e.g.
        // Item,Description becomes Item|Description, matching how row labels are joined below.
        item.setLabel(button.getColumnPrompt().replace(",", "|"));
        items.add(item);
        listLov = offlineDb.queryData(button.getLovStatement(), parameters);
        list.setTags(Arrays.asList(button.getColumnDisplay().split(",")));
        if(listLov.size() > 0) {
            for(int i = 0;i < listLov.size();i++) {
                LinkBean item2 = new LinkBean();
                item2.setType("listitem");                                
                String[] temp = listLov.get(i);                
                item2.setCode(temp[0]);
                // A row's code is its first column unless onExit calls getSelectedValues; then the
                // number between get( and the first )) picks the column, e.g. an onExit ending in
                // get(2)) uses temp[2].
                if(button.getOnExit() != null && button.getOnExit().contains("getSelectedValues")) {
                    String value = button.getOnExit();
                    value = value.substring(value.indexOf("get(") + 4, value.indexOf("))"));
                    item2.setCode(temp[Integer.parseInt(value)]);
                }                
                // Joins every column with |, then drops the trailing separator, e.g. A and B give
                // A|B| and then A|B; a row with no columns leaves the label empty.
                String label = "";
                for(int j = 0;j < temp.length;j++) {
                    label += temp[j] + "|";
                }
                if(label.length() > 0) {
                    label = label.substring(0, label.length() - 1);
                }
                item2.setLabel(label);
                items.add(item2);
            }            
            list.setItems(items);
            final ArrayList<BaseItemBean> pageView = new ArrayList<>();
            pageView.add(list);
            // Drawn with sequence number 1, and unlike showOfflinePage without clearContent or
            // emptying listItems.
            renderComponents(pageView, "", "", 1);
        }
    }    

    /**
     * Asks before leaving the application; with setCancelable(false) the back key can't dismiss
     * it, so YES or NO must be chosen.
     */
    @Override
    public void leaveApplication() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.title_dialog_quit));
        dialog.setMessage(getString(R.string.dialog_message));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", (dialogInterface, which) -> onQuitConfirmed(dialogInterface, which)); 
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialogInterface, which) -> doNothing(dialogInterface, which));
        dialog.setCancelable(false);
        // Colours are set in the show listener because AlertDialog.getButton only returns the
        // buttons once the dialog has been shown.
        dialog.setOnShowListener((dialogInterface) -> styleDialogButtons(dialog, dialogInterface));
        dialog.show();
        
    }

    /**
     * Event handler for positive button in QUIT dialog
     * @param dialog
     * @param which
     */
    private void onQuitConfirmed(DialogInterface dialog, int which) {
        // Clears the page-entered flag, then runs any stored exit script and removes it so that
        // stored script runs once.
        prefs.remove(PrefKeys.ON_PAGE_ENTERED);
        if(prefs.contains(PrefKeys.onExit)) {
            runScript(prefs.getString(PrefKeys.onExit));
                prefs.remove(PrefKeys.onExit);
        }
        // pageType becomes MENU even when no menu id is stored.
        pageType = PageType.MENU;
        // Back to the menu chosen last (stored as menu_id when a responsibility was picked).
        // Without it the dialog closes and the current page stays.
        if(prefs.contains(PrefKeys.menuId)) {
            showOfflinePage(pageType, prefs.getLong(PrefKeys.menuId));
        }     
    }
    
    /**
     * Style the positive and negative buttons on the alert dialog
     * @param dialog
     * @param dialogInterface 
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
    }
    
    /**
     * empty method for alert dialog
     * @param dialog
     * @param which
     */
    private static void doNothing(DialogInterface dialog, int which) { }    
}
