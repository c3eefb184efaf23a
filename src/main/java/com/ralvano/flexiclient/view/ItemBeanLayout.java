/*
 * Linear layout that carries a LinkBean for the item it shows. The bean is null until it is set,
 * and the protected constructor limits creation to subclasses and this package.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvano.flexiclient.beans.LinkBean;

public class ItemBeanLayout extends LinearLayout {

    LinkBean itemBean;

    public void setItemBean(LinkBean itemBean) {
        this.itemBean = itemBean;
    }

    public LinkBean getItemBean() {
        return itemBean;
    }

    protected ItemBeanLayout(Context context) {
        super(context);
    }
}
