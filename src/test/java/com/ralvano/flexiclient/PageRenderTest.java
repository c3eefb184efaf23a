/*
 * One online test signs on, opens the components page from the main menu, and checks that each
 * component type the server sends is rendered as its view class with the expected properties. Two
 * theme colours are stored in preferences before sign-on, and the checks on the label and the
 * toolbar compare against those same values. All lookups go through the OnlineTestBase helpers,
 * which search by tag under the page content or collect views by class.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.AttachmentField;
import com.ralvano.flexiclient.view.AttachmentView;
import com.ralvano.flexiclient.view.ClickableTextView;
import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.EventAwareView;
import com.ralvano.flexiclient.view.FontEditText;
import com.ralvano.flexiclient.view.MWAButton;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.OptionSpinner;
import com.ralvano.flexiclient.view.SelectableTableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: a full page of every component type, as the stand-in server sends it. */
@RunWith(RobolectricTestRunner.class)
public class PageRenderTest extends OnlineTestBase {

    @Test
    public void componentsPageShowsEveryComponentType() throws Exception {
        // These colours must be stored before login(), because the pages read them as they render;
        // the label colour and the toolbar background are checked against them below.
        AppPreferences prefs = new AppPreferences(app());
        prefs.putInt("hfBgColor", 0xFF1565C0);
        prefs.putInt("bodyTextColor", 0xFF212121);
        login();
        // The status line shown after sign-on comes from the main menu page.
        assertEquals("Welcome DEMO", status()); // the page's status line
        tap(view("COMPONENTS"));
        waitForTitle("All components");
        // Lays out the page so the views under test have real sizes before they are checked.
        layout();

        // fields with their side buttons (LOV, date, time, clear), a textarea, a bold label
        assertTrue(view("NAME") instanceof MWAEditText);
        // Side buttons are tagged with the field id plus a suffix, for example DUE plus "_date"
        // and "_clear".
        for (String button : new String[]{"ITEM_lov", "DUE_date", "DUE_clear", "AT_time", "AT_clear"}) {
            assertTrue(button, view(button) instanceof MWAButton);
        }
        assertEquals(3, ((MWAEditText) view("NOTES")).getMaxLines());
        FontEditText intro = view("INTRO");
        assertEquals("Signed on as DEMO", intro.getText().toString());
        assertEquals(Typeface.BOLD, intro.getTypeface().getStyle());
        assertEquals(0xFF212121, intro.getCurrentTextColor());
        // checkbox, radio group, combo box, fieldset
        assertTrue(view("URGENT") instanceof EventAwareView);
        assertTrue(view("SIZE_M") instanceof ClickableTextView);
        OptionSpinner color = view("COLOR");
        // The combo box holds three options, and the first one, "Red", is selected.
        assertEquals(3, color.getAdapter().getCount());
        assertEquals("Red", color.getSelectedItem().toString());
        // The fieldset is a ViewGroup that holds its own fields, so CITY is found inside ADDRESS.
        assertNotNull(((ViewGroup) view("ADDRESS")).findViewWithTag("CITY"));
        // grid of KPI tiles, three charts, an inline image, a divider, an attachment row
        assertTrue(texts().contains("Items in stock"));
        assertEquals(1, all(BarChart.class).size());
        assertEquals(1, all(LineChart.class).size());
        assertEquals(1, all(PieChart.class).size());
        // The inline image is taken as the first ImageView whose drawable is a bitmap; if there is
        // none, get() fails the test.
        ImageView badge = all(ImageView.class).stream()
                .filter(i -> i.getDrawable() instanceof BitmapDrawable).findFirst().get();
        assertEquals(160, ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth());
        assertTrue(view("DOC") instanceof AttachmentView);
        AttachmentField remove = all(AttachmentField.class).get(0); // 20dp, beside the 30dp attach button
        assertEquals(AppUtils.dpToPx(app(), 20), remove.getLayoutParams().width);
        // table: header + 4 rows, link cells, paging footer
        SelectableTableLayout table = view("STOCK");
        assertTrue(texts().contains("Page 1 of 3"));
        assertNotNull(view("STOCK::prev"));
        // The link cell is a FontEditText. Its text "A100" is underlined over all four characters,
        // from 0 to 4.
        TextView link = all(FontEditText.class).stream().filter(t -> t.getText().toString().equals("A100")).findFirst().get();
        assertTrue(((Spanned) link.getText()).getSpans(0, 4, UnderlineSpan.class).length > 0);
        assertEquals(1 + 5 * 2 + 1, table.getChildCount()); // divider, (row, divider) x 5, footer
        // a list of list items with its header row, a menu list, a div of buttons
        assertTrue(texts().contains("Nothing typed yet"));
        assertEquals(3, ((CustomRecyclerView) view("JUMP")).getAdapter().getItemCount());
        assertNotNull(((ViewGroup) view("ACTIONS")).findViewWithTag("RESET"));
        // title, theme colour, side menu, special-key drawer
        assertEquals("All components", title());
        // The toolbar background is a ColorDrawable in the colour stored before login.
        assertEquals(0xFF1565C0, ((ColorDrawable) flexi.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals("DEMO", flexi.sideMenuHeader.getText().toString());
        assertEquals(6, flexi.sideMenuContent.getAdapter().getCount());
        assertEquals(26 + 12, ((ListView) flexi.findViewById(R.id.special_key_list)).getAdapter().getCount());
    }
}
