/*
 * Shows the static agreement layout; the background-task hooks it has to implement do nothing:
 * doInBackground returns null and onPostExecute ignores its result.
 */
package com.daldafen.stock.ui.person;

import android.os.Bundle;

import com.daldafen.stock.ActivityQNX;
import com.dalvivex.stock.R;

public class QNAgreement extends ActivityQNX {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.qn_agreement);
    }

    @Override
    public String GetInterfaceInfo() {
        return "DaldafenAgreement";
    }

    @Override
    protected Object doInBackground() {
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

    }
}
