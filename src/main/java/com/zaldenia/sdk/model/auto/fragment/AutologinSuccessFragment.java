/*
 * Shows a single line, the success string formatted with the userName argument; it does nothing
 * beyond inflating its layout.
 */
package com.zaldenia.sdk.model.auto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldenia.sdk.R;

/**
 * "Logged in" banner shown after a successful auto-login. Arguments: userName, login_type.
 */
public class AutologinSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_fg_auto_success, container, false);
        // No arguments give an empty name; arguments without userName give null, printed as
        // "null".
        String userName = getArguments() == null ? "" : getArguments().getString("userName");
        ((TextView) view.findViewById(R.id.sp_tv_success_name)).setText(getString(R.string.sp_auto_success, userName));
        return view;
    }
}
