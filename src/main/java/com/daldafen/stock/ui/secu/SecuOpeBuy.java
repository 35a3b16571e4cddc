/*
 * Buy page of the trading screen: inflates its layout and sets the embedded SecuOpeView to type 1,
 * so only its buy button shows.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

public class SecuOpeBuy extends QnFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.secu_ope_buy, container, false);
        return super.onCreateView(view);
    }

    @Override
    protected void initView() {
        SecuOpeView secuOpeView = (SecuOpeView) view.findViewById(R.id.secu_ope_view);
        // setType must come before initView, which reads the type to choose which button to show.
        secuOpeView.setType(1);
        secuOpeView.initView();
    }

    @Override
    protected void initData() {
    }
}
