/*
 * Binds a list of link entries to a RecyclerView in one of three layouts. When the item type is
 * "menuitem" it uses a card grid or a card list, chosen by the menu_style setting. Any other item
 * type gives a table row made of a serial-number cell and one cell per pipe-separated label
 * column. Text size and an optional asset font are read from AppPreferences once, in the
 * constructor, and applied to each text view at bind time. createMenuViewHolder and bindMenuItem
 * run the same itemType and menu_style tests, so the holder fields used when binding are the ones
 * found in the inflated layout.
 */
package com.ralvano.flexiclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.AppUtils;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.LinkBean;
import com.ralvano.flexiclient.support.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MenuViewHolder> {
    private final String    logTag = "List Adapter";
    private Context         context;
    private List<BaseItemBean>  entries;
    /**
     * "menuitem" selects the two card layouts; any other value, including null, produces table
     * rows.
     */
    private String          itemType;
    /**
     * Read once in the constructor, so a later change to the setting is not seen by an existing
     * adapter.
     */
    private float               textSize;
    private AppPreferences      settings;
    /**
     * Stays null unless the font_name setting is between 1 and 14; while null, each text view
     * keeps the font from its layout.
     */
    private Typeface            typeface;
    /**
     * Flags matched by index to the columns of a pipe-split label; the exact string "false" hides
     * that column, and a null list shows every column.
     */
    private List<String>        columnVisibility;

    public MenuListAdapter(Context mcontext, String itemType) {
        this.context    = mcontext;
        this.itemType   = itemType;
        entries         = new ArrayList<>();
        settings        = new AppPreferences(context);
        textSize = settings.getTextSize();

        // Custom font chosen in the settings, 0 keeps the default one
        int fontIndex = new AppPreferences(this.context).getInt("font_name");
        // Values other than 1 to 14 match no case and also leave typeface null.
        if (fontIndex != 0) {
            switch (fontIndex) {
                case 1:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Aller_Rg.ttf");
                    break;
                case 2:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/AmaticSC-Regular.ttf");
                    break;
                case 3:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/ChunkFive-Regular.otf");
                    break;
                case 4:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/GreatVibes-Regular.otf");
                    break;
                case 5:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Lato-Regular.ttf");
                    break;
                case 6:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Montserrat-Regular.otf");
                    break;
                case 7:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/MontserratAlternates-Regular.otf");
                    break;
                case 8:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/OpenSans-Regular.ttf");
                    break;
                case 9:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Oswald-Regular.ttf");
                    break;
                case 10:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Quicksand-Regular.otf");
                    break;
                case 11:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Raleway-Regular.ttf");
                    break;
                case 12:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/Roboto-Regular.ttf");
                    break;
                case 13:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
                    break;
                case 14:
                    typeface=Typeface.createFromAsset(this.context.getAssets(),"fonts/SourceSansPro-Regular.otf");
                    break;
            }
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout choice here must match the one bindMenuItem makes, because the holder fields
        // for the other layouts are null.
        if("menuitem".equals(itemType)) {
            // A menu_style of 0 inflates the card grid, and any other value inflates the card
            // list; the setting must read the same at creation and at binding.
            if(settings.getInt("menu_style") == 0)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_recycler, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list_recycler, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_recycler, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        bindMenuItem(holder, position);
    }

    public void bindMenuItem(MenuViewHolder holder, int position) {
        // Every entry must be a LinkBean, because this cast throws ClassCastException for any
        // other BaseItemBean subtype.
        LinkBean item = (LinkBean) entries.get(position);
        if("menuitem".equals(itemType)) {
            if(settings.getInt("menu_style") == 0) {
                // Visibility is reset first because a recycled holder may have had its image
                // hidden by an earlier entry.
                holder.menuImage.setVisibility(View.VISIBLE);
                // A named icon takes precedence over a base64 image, and an entry with neither
                // gets no image at all.
                if(item.getIconName() != null) {
                    // Icon names map to drawable resource names
                    String iconName = item.getIconName().toLowerCase();
                    // Normalised to a resource name, for example "Shopping Cart-Icon" becomes
                    // "shopping cart-icon", then "shopping_cart-icon", then "shopping_cart_icon".
                    if(iconName.contains(" "))
                        iconName = iconName.replace(" ", "_");
                    if(iconName.contains("-"))
                        iconName = iconName.replace("-", "_");
                    int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, so an unknown icon
                    // shows no image.
                    if(resId > 0)
                        holder.menuImage.setImageDrawable(ContextCompat.getDrawable(context, resId));
                    else
                        holder.menuImage.setImageDrawable(null);
                } else if(item.getImageBase64() != null) {
                    // Base64.decode throws IllegalArgumentException on malformed input, and
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the view empty.
                    byte[] decodedImage = Base64.decode(item.getImageBase64(), Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
                    holder.menuImage.setImageBitmap(decodedBitmap);
                } else
                    holder.menuImage.setVisibility(View.GONE);
                holder.menuText.setText(item.getLabel());
                holder.menuText.setTextSize(textSize);
                // The action is stored as the tag of both the label and the card, so it can be
                // read back from either view.
                holder.menuText.setTag(item.getAction());
                holder.cardView.setTag(item.getAction());
                // getAction must not be null. LOGOUT entries, in any letter case, are hidden, and
                // the else branch shows a recycled card again.
                if(item.getAction().equalsIgnoreCase("LOGOUT"))
                    holder.cardView.setVisibility(View.GONE);
                else
                    holder.cardView.setVisibility(View.VISIBLE);
                // The font is set only when one was chosen; otherwise the layout's font stays.
                if(typeface != null)
                    holder.menuText.setTypeface(typeface);
            } else {
                // In the list style, an entry without an image uses INVISIBLE rather than GONE, so
                // the image keeps its space in the row.
                holder.listImage.setVisibility(View.VISIBLE);
                if (item.getIconName() != null) {
                    String iconName = item.getIconName().toLowerCase();
                    if (iconName.contains(" "))
                        iconName = iconName.replace(" ", "_");
                    if (iconName.contains("-"))
                        iconName = iconName.replace("-", "_");
                    int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                    if (resId > 0)
                        holder.listImage.setImageDrawable(ContextCompat.getDrawable(context, resId));
                    else
                        holder.listImage.setImageDrawable(null);
                } else if (item.getImageBase64() != null) {
                    byte[] decodedImage = Base64.decode(item.getImageBase64(), Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
                    holder.listImage.setImageBitmap(decodedBitmap);
                } else
                    holder.listImage.setVisibility(View.INVISIBLE);

                holder.listText.setText(item.getLabel());
                holder.listText.setTextSize(textSize);
                holder.listText.setTag(item.getAction());
                holder.listMenuContainer.setTag(item.getAction());
                // Only the first row gets 1 dp margins on every side. Other rows are set back to
                // 0, which also clears margins kept by a holder recycled from position 0. The cast
                // requires the RecyclerView to use a GridLayoutManager.
                if(position == 0) {
                    GridLayoutManager.LayoutParams lps = (GridLayoutManager.LayoutParams) holder.listMenuContainer.getLayoutParams();
                    int margin = AppUtils.dpToPx(context, 1.0f);
                    lps.setMargins(margin, margin, margin, margin);
                    holder.listMenuContainer.setLayoutParams(lps);
                } else
                    ((GridLayoutManager.LayoutParams) holder.listMenuContainer.getLayoutParams()).setMargins(0, 0, 0, 0);

                if(item.getAction().equalsIgnoreCase("LOGOUT"))
                    holder.listMenuContainer.setVisibility(View.GONE);
                else
                    holder.listMenuContainer.setVisibility(View.VISIBLE);
                if(typeface != null)
                    holder.listText.setTypeface(typeface);
            }
        } else {
            // Table cells are built at runtime, so cells left in a recycled holder are removed
            // before new ones are added.
            holder.itemContainer.removeAllViews();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.medium);
            // The serial cell is a fixed 200 px wide, and its height wraps its text.
            LinearLayout.LayoutParams textLps = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Position 0 gets a "No" heading cell, and each later row shows its own position, so
            // the second entry is numbered 1 and the fourth is numbered 3.
            if (position == 0) {
                TextView serialHead = new TextView(context);
                // setTextAppearance(int) needs API 23; older devices use the overload that takes a
                // Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    serialHead.setTextAppearance(android.R.style.TextAppearance_Material_Title);
                else
                    serialHead.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
                serialHead.setText("No");
                serialHead.setPadding(margin, margin, margin, margin);
                serialHead.setLayoutParams(textLps);
                serialHead.setTextSize(textSize);
                serialHead.setTextColor(settings.getInt("bodyTextColor"));
                if(typeface != null)
                    serialHead.setTypeface(typeface);
                holder.itemContainer.addView(serialHead);
            } else {
                TextView serialNo = new TextView(context);
                serialNo.setText(String.valueOf(position));
                serialNo.setPadding(margin, margin, margin, margin);
                serialNo.setLayoutParams(textLps);
                serialNo.setTextSize(textSize);
                serialNo.setTextColor(settings.getInt("bodyTextColor"));
                if(typeface != null)
                    serialNo.setTypeface(typeface);
                holder.itemContainer.addView(serialNo);
            }
            // Each column cell starts 400 px wide, and weight 1 makes the cells share any spare
            // width equally.
            textLps = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLps.weight = 1;
            // The split uses an escaped pipe, because split takes a regex. For example, "Name |
            // Qty" becomes "Name " and " Qty", and both are trimmed.
            if (item.getLabel().contains("|")) {
                String[] columns = item.getLabel().split("\\|");
                int index = 0;
                for (String column : columns) {
                    Log.v(logTag, column);
                    TextView listItem = new TextView(context);
                    listItem.setText(column.trim());
                    listItem.setPadding(margin, margin, margin, margin);
                    listItem.setLayoutParams(textLps);
                    listItem.setTextSize(textSize);
                    // columnVisibility, when set, needs an entry for every column index, or get
                    // throws IndexOutOfBoundsException.
                    if(getColumnVisibility() != null && getColumnVisibility().get(index).equals("false")) {
                        listItem.setVisibility(View.GONE);
                    }
                    if ("header".equals(item.getType())) {
                        listItem.setGravity(Gravity.START);
                        // The style is applied after setTextSize, so a header cell takes the
                        // style's size, while the body text colour set afterwards still replaces
                        // the style's colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            listItem.setTextAppearance(android.R.style.TextAppearance_Material_Title);
                        else
                            listItem.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
                        // Header rows are made non-clickable so they cannot be selected like data
                        // rows.
                        holder.itemView.setClickable(false);
                    }
                    listItem.setTextColor(settings.getInt("bodyTextColor"));
                    if(typeface != null)
                        listItem.setTypeface(typeface);
                    holder.itemContainer.addView(listItem);
                    // The row container carries the action as its tag; it is set again on each
                    // pass with the same value.
                    holder.itemContainer.setTag(item.getAction());
                    index++;
                }
            } else {
                // A label without a pipe becomes one cell, 800 px wide with no weight.
                textLps = new LinearLayout.LayoutParams(800, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView listItem = new TextView(context);
                listItem.setText(item.getLabel());
                listItem.setPadding(margin, margin, margin, margin);
                listItem.setLayoutParams(textLps);
                listItem.setTextSize(textSize);
                Log.v(logTag, item.getLabel());
                if ("header".equals(item.getType())) {
                    listItem.setGravity(Gravity.START);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        listItem.setTextAppearance(android.R.style.TextAppearance_Material_Title);
                    else
                        listItem.setTextAppearance(context, android.R.style.TextAppearance_Holo_Medium);
                    holder.itemView.setClickable(false);
                }
                listItem.setTextColor(settings.getInt("bodyTextColor"));
                if(typeface != null)
                    listItem.setTypeface(typeface);
                holder.itemContainer.addView(listItem);
                holder.itemContainer.setTag(item.getAction());
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * have no effect. A null argument throws from addAll. notifyDataSetChanged then rebinds every
     * row.
     */
    public void setEntries(List<BaseItemBean> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
        notifyItemRangeChanged(0, entries.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; a change made through it does not appear until the adapter
     * is notified.
     */
    public List<BaseItemBean> getEntries() {
        return entries;
    }

    public List<String> getColumnVisibility() {
        return columnVisibility;
    }

    /**
     * Stored by reference with no notify call, so rows already bound keep their old column
     * visibility until they are bound again.
     */
    public void setColumnVisibility(List<String> columnVisibility) {
        this.columnVisibility = columnVisibility;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView  menuText;
        CardView cardView;
        LinearLayout itemContainer;

        ImageView listImage;
        TextView listText;
        CardView listMenuContainer;

        /**
         * Looks up the views of all three layouts. An id missing from the inflated layout leaves
         * its field null, and bindMenuItem touches only the fields of the layout picked by the
         * same tests.
         */
        MenuViewHolder(View itemView) {
            super(itemView);
            cardView        = (CardView) itemView.findViewById(R.id.card_view);
            menuImage       = (ImageView) itemView.findViewById(R.id.image_menu);
            menuText        = (TextView) itemView.findViewById(R.id.text_menu);
            itemContainer   = (LinearLayout) itemView.findViewById(R.id.item_container);

            listImage       = (ImageView) itemView.findViewById(R.id.list_image);
            listText        = (TextView) itemView.findViewById(R.id.list_text);
            listMenuContainer   = (CardView) itemView.findViewById(R.id.list_menu_container);
        }
    }
}
