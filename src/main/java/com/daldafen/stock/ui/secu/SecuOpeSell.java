/*
 * Sell page of the trading screen: inflates its layout and initializes the embedded SecuOpeView
 * without calling setType, so the view keeps the int default type 0 and shows only its sell
 * button.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

public class SecuOpeSell extends QnFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.secu_ope_sell, container, false);
        return super.onCreateView(view);
    }

    @Override
    protected void initView() {
        SecuOpeView secuOpeView = (SecuOpeView) view.findViewById(R.id.secu_ope_view);
        secuOpeView.initView();
    }

    @Override
    protected void initData() {
    }

}
