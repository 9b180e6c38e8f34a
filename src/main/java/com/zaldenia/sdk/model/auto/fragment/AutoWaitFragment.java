/*
 * Auto-login banner: onCreateView fills the welcome text from the userName argument and wires the
 * switch-account button. The host calls setEanbleLogin once the login request has gone out, which
 * disables the button and appends a "logging in" line. A click first tells the IAutoWait listener,
 * then opens LoginActivity and finishes the host activity.
 */
package com.zaldenia.sdk.model.auto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.auto.IAutoWait;
import com.zaldenia.sdk.model.login.LoginActivity;

/**
 * "Welcome back" banner of the auto-login, with a switch-account button that stops the auto-login
 * (IAutoWait) and opens the login screen instead. Arguments: userName, login_type.
 */
public class AutoWaitFragment extends Fragment {
    /**
     * Set by the host; if it stays null, a click only opens the login screen.
     */
    private IAutoWait iAutoWait;
    private View switchButton;

    public void setIAutoWaitReslut(IAutoWait iAutoWait) {
        this.iAutoWait = iAutoWait;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_fg_auto_wait, container, false);
        // A missing bundle gives an empty name; a bundle without the key gives null, which the
        // format string prints as "null".
        String userName = getArguments() == null ? "" : getArguments().getString("userName");
        ((TextView) view.findViewById(R.id.sp_tv_auto_name)).setText(getString(R.string.sp_auto_welcome, userName));
        switchButton = view.findViewById(R.id.sp_btn_switch_account);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAutoWait != null) {
                    // Called before the login screen starts, so the listener can stop the pending
                    // auto-login first.
                    iAutoWait.clickReslut();
                }
                IntentTool.setIntent(getActivity(), LoginActivity.class);
                AppManager.getAppManager().finishActivity(getActivity());
            }
        });
        return view;
    }

    /**
     * The login request has gone out: switching is no longer offered.
     */
    public void setEanbleLogin() {
        // getView is null before onCreateView or after the view is destroyed; switchButton is set
        // in onCreateView, so it is non-null whenever the view is. Each call appends one more
        // line.
        if (getView() != null) {
            switchButton.setEnabled(false);
            ((TextView) getView().findViewById(R.id.sp_tv_auto_name)).append("\n" + getString(R.string.sp_auto_logging));
        }
    }
}
