/*
 * LinearLayout subclass with only the three standard constructors and no behaviour of its own, so
 * it can be inflated from XML like its parent.
 */
package com.daldafen.stock.ui.secu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SecuStockBarn extends LinearLayout{

    public SecuStockBarn(Context context) {
        super(context);
    }

    public SecuStockBarn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecuStockBarn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
