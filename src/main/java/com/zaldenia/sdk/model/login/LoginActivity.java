/*
 * Drives a single screen through four modes (login, register, send a reset code, reset the
 * password), with setMode swapping the title, button text and visible fields. submit checks the
 * fields of the current mode and sends one presenter request behind a load dialog. The reply
 * returns to onSuccueesData by tag, which closes the dialog and either shows the server message or
 * moves on. A login or register reply runs loginSuccess, which reads the password and loginType
 * fields set when the request was sent. Facebook log in depends on onActivityResult feeding its
 * callback manager.
 */
package com.zaldenia.sdk.model.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.LoadDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Login screen: email log in, register, forgot password (code by email, then reset), terms of service,
 * and - where the init reply's login_way allows - guest and Facebook log in. A login or register reply
 * is handled as AutoActivity handles its own; closing the screen tells the game loginClose().
 */
public class LoginActivity extends CommonActivity<CommonPresenter> {
    /**
     * The mode values double as indexes into the title and button arrays in setMode, so their
     * order must match those arrays.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_FIND = 2;
    private static final int MODE_RESET = 3;

    /**
     * The current mode; submit, onBackPressed and setMode's visibility rules all branch on it.
     */
    private int mode;
    private EditText emailEdit, passwordEdit, againEdit, codeEdit;
    private TextView titleView, submitButton;
    // password and login type of the request in flight, for the saved login data and the event
    private String password = "";
    private String loginType = "login";
    /**
     * Created only when Facebook has to show its own login; it stays null otherwise, which
     * onActivityResult checks.
     */
    private CallbackManager callbackManager;
    /**
     * The open loading dialog, or null; showLoad and dismissDialog keep at most one on screen.
     */
    private LoadDialog loadDialog;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_login;
    }

    @Override
    public void baseInit() {
        titleView = findViewById(R.id.sp_login_title);
        emailEdit = findViewById(R.id.sp_et_email);
        passwordEdit = findViewById(R.id.sp_et_password);
        againEdit = findViewById(R.id.sp_et_password_again);
        codeEdit = findViewById(R.id.sp_et_code);
        submitButton = findViewById(R.id.sp_btn_submit);
        setListener(findViewById(R.id.sp_login_close), findViewById(R.id.sp_tv_accounts), submitButton,
                findViewById(R.id.sp_tv_register), findViewById(R.id.sp_tv_forget), findViewById(R.id.sp_tv_back_login),
                findViewById(R.id.sp_btn_guest), findViewById(R.id.sp_btn_facebook), findViewById(R.id.sp_tv_policy));
        // Pre-fills the email of the first saved account, if there is one; savedAccounts returns
        // an empty array rather than null.
        JsonArray saved = savedAccounts();
        if (saved.size() > 0) {
            emailEdit.setText(saved.get(0).getAsJsonObject().get("email").getAsString());
        }
        // Runs after every view is found, because setMode writes to all of them.
        setMode(MODE_LOGIN);
    }

    private void setMode(int mode) {
        this.mode = mode;
        // Both arrays are indexed by mode: find and reset share a title but differ in button text,
        // so mode 2 shows sp_find_title with sp_send_code_btn.
        int[] titles = {R.string.sp_login_title, R.string.sp_register_title, R.string.sp_find_title, R.string.sp_find_title};
        int[] buttons = {R.string.sp_login_btn, R.string.sp_register_btn, R.string.sp_send_code_btn, R.string.sp_reset_btn};
        titleView.setText(titles[mode]);
        submitButton.setText(buttons[mode]);
        // Visible fields per mode: login shows email and password; register adds the repeat field;
        // find shows the email alone; reset shows the code, password and repeat fields.
        codeEdit.setVisibility(mode == MODE_RESET ? View.VISIBLE : View.GONE);
        passwordEdit.setVisibility(mode == MODE_FIND ? View.GONE : View.VISIBLE);
        againEdit.setVisibility(mode == MODE_REGISTER || mode == MODE_RESET ? View.VISIBLE : View.GONE);
        // Clearing both password fields on every mode change keeps a typed password from carrying
        // over into another form.
        passwordEdit.setText("");
        againEdit.setText("");
        boolean login = mode == MODE_LOGIN;
        findViewById(R.id.sp_tv_register).setVisibility(login ? View.VISIBLE : View.GONE);
        findViewById(R.id.sp_tv_forget).setVisibility(login ? View.VISIBLE : View.GONE);
        findViewById(R.id.sp_tv_back_login).setVisibility(login ? View.GONE : View.VISIBLE);
        // The guest and Facebook buttons appear only in login mode, and only when the token logic
        // reports the matching flag as 1.
        findViewById(R.id.sp_btn_guest).setVisibility(login
                && SPGameSdk.GAME_SDK.getTokenLogic().getLoginTourist(this) == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.sp_btn_facebook).setVisibility(login
                && SPGameSdk.GAME_SDK.getTokenLogic().getLoginFacebook(this) == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // super handles the click first; the view id then picks the action.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sp_login_close) {
            close();
        } else if (id == R.id.sp_tv_accounts) {
            showSavedAccounts(v);
        } else if (id == R.id.sp_tv_register) {
            setMode(MODE_REGISTER);
        } else if (id == R.id.sp_tv_forget) {
            setMode(MODE_FIND);
        } else if (id == R.id.sp_tv_back_login) {
            setMode(MODE_LOGIN);
        } else if (id == R.id.sp_btn_guest) {
            // Guest login sends an empty tourist value; the empty pwd passed to login leaves the
            // stored password empty.
            Map<String, Object> map = new HashMap<>();
            map.put("tourist", "");
            map.put("login_type", "tourist");
            login(map, "");
        } else if (id == R.id.sp_btn_facebook) {
            facebookLogin();
        } else if (id == R.id.sp_tv_policy) {
            // The policy reply comes back tagged userPolicyResult and is shown by showPolicy.
            showLoad();
            presenter.userPolicy();
        } else if (id == R.id.sp_btn_submit) {
            submit();
        }
    }

    /**
     * Checks run in order. The email format is checked in every mode. Find mode then sends its
     * request at once, since that form has no password. Otherwise the password must be 6 to 20
     * characters long, and outside login mode it must equal the repeated one.
     */
    private void submit() {
        String email = emailEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.showShort(this, R.string.sp_error_email);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (mode == MODE_FIND) {
            map.put("email", email);
            showLoad();
            presenter.findPassword(map);
            return;
        }
        // The length counts raw, untrimmed characters: "abcde" (5) fails, "abcdef" (6) passes, and
        // 21 characters fail.
        if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.showShort(this, R.string.sp_error_password);
            return;
        }
        // Register and reset both need the repeat field to match.
        if (mode != MODE_LOGIN && !TextUtils.equals(pwd, againEdit.getText().toString())) {
            ToastUtil.showShort(this, R.string.sp_error_password_again);
            return;
        }
        if (mode == MODE_LOGIN) {
            map.put("username", email);
            map.put("password", pwd);
            map.put("login_type", "login");
            login(map, pwd);
        } else if (mode == MODE_REGISTER) {
            map.put("username", email);
            map.put("password", pwd);
            password = pwd;
            loginType = "register";
            showLoad();
            presenter.register(map);
        } else {
            // Reset mode needs a non-empty emailed code before the request is sent.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort(this, R.string.sp_error_code);
                return;
            }
            map.put("email", email);
            map.put("code", code);
            map.put("password", pwd);
            showLoad();
            presenter.resetPassword(map);
        }
    }

    /**
     * Records the password and login type for loginSuccess and the login event, then sends the
     * request tagged LoginResult. Every caller puts login_type in the map, and it is read here.
     */
    private void login(Map<String, Object> map, String pwd) {
        password = pwd;
        loginType = map.get("login_type").toString();
        showLoad();
        presenter.login(map, "LoginResult");
    }

    /**
     * Facebook log in (the current token when still valid), then the channel login with its token.
     */
    private void facebookLogin() {
        try {
            // Initializes the Facebook SDK on demand; any runtime failure in this method ends in
            // the failure toast below.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(getApplicationContext());
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A current token that has not expired skips the Facebook dialog and goes straight to
            // the channel login.
            if (accessToken != null && !accessToken.isExpired()) {
                facebookToken(accessToken);
                return;
            }
            // The callback manager must exist before login starts, so that onActivityResult can
            // pass the Facebook result to it.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    facebookToken(loginResult.getAccessToken());
                }

                // A cancel does nothing, and the screen stays open for another choice.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    ToastUtil.showShort(LoginActivity.this, R.string.sp_facebook_fail);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } catch (RuntimeException e) {
            ToastUtil.showShort(this, R.string.sp_facebook_fail);
        }
    }

    /**
     * The Facebook token and user id take the place of a password, and the empty pwd is stored as
     * the request's password.
     */
    private void facebookToken(AccessToken accessToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("facebook_token", accessToken.getToken());
        map.put("facebook_id", accessToken.getUserId());
        map.put("login_type", "facebook");
        login(map, "");
    }

    private JsonArray savedAccounts() {
        // Reads the loginData array from the auto-login store; a missing array becomes empty, so
        // callers can loop or check its size without a null test. Each entry is read for its email
        // field.
        JsonArray saved = SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(this).getAsJsonArray("loginData");
        return saved == null ? new JsonArray() : saved;
    }

    /**
     * Lists every saved email; picking one fills the email and clears the password, which must
     * then be typed again.
     */
    private void showSavedAccounts(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        for (JsonElement element : savedAccounts()) {
            popupMenu.getMenu().add(element.getAsJsonObject().get("email").getAsString());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                emailEdit.setText(item.getTitle());
                passwordEdit.setText("");
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Every reply closes the load dialog first; a non-200 code only shows the server message
        // and leaves the mode unchanged.
        dismissDialog();
        if (code != 200) {
            ToastUtil.showShort(this, msg);
            return;
        }
        switch (tag) {
            case "LoginResult":
            // A register reply logs the user in at once, using the password and type that submit
            // set.
            case "registerResult":
                loginSuccess((LoginBean) data);
                break;
            case "findPasswordResult":
                ToastUtil.showShort(this, R.string.sp_code_sent);
                // After the code is sent, reset mode keeps the typed email and shows the code and
                // both password fields.
                setMode(MODE_RESET);
                break;
            case "resetPasswordResult":
                // the saved password of this account is out of date now
                String email = emailEdit.getText().toString().trim();
                SPGameSdk.GAME_SDK.getAutoLoginLogic().clearLoginData(email);
                ToastUtil.showShort(this, R.string.sp_reset_success);
                setMode(MODE_LOGIN);
                break;
            case "userPolicyResult":
                showPolicy(data);
                break;
            default:
                break;
        }
    }

    /**
     * Same steps as AutoActivity's login reply: token, saved login data, event, the game's listener.
     */
    private void loginSuccess(LoginBean loginBean) {
        // The token is saved first, because the listener call below reads the uuid and token back
        // from the token logic.
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(this, loginBean.getLogin_token(), loginBean);
        // Account type 1 saves the username and the typed password as a login entry. Type 2 saves
        // the username as tourist, and any other type saves the uuid as facebook, both with an
        // empty password: type 3 stores the uuid, "", "facebook".
        if (loginBean.getAccount_type() == 1) {
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(this, loginBean.getUsername(), password, "login", loginBean.getUsername());
        } else {
            String name = loginBean.getAccount_type() == 2 ? loginBean.getUsername() : loginBean.getUuid();
            String type = loginBean.getAccount_type() == 2 ? "tourist" : "facebook";
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(this, name, "", type, loginBean.getUsername());
        }
        // The event uses the request's loginType, so a register reply is reported as register
        // rather than login.
        SPGameEvent.SPEVENT.afLogin(loginType);
        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(this),
                SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(this));
        // The screen finishes without loginClose, which only close sends.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The terms come as a page address ("url") or as text ("content").
     */
    private void showPolicy(Object data) {
        // Converts the reply data, whatever its type, back into a JSON tree so both shapes can be
        // read.
        JsonElement element = HttpConfig.HttpConfig.getGson().toJsonTree(data);
        String url = null;
        String content = null;
        if (element.isJsonObject()) {
            // url wins over content when both are present and non-empty; a reply with neither
            // shows nothing.
            url = element.getAsJsonObject().has("url") ? element.getAsJsonObject().get("url").getAsString() : null;
            content = element.getAsJsonObject().has("content") ? element.getAsJsonObject().get("content").getAsString() : null;
        } else if (element.isJsonPrimitive()) {
            content = element.getAsString();
        }
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            // NoticeDialog receives the address under notice_url, with isInitData set.
            bundle.putBoolean("isInitData", true);
            bundle.putString("notice_url", url);
            IntentTool.setBundleIntent(this, NoticeDialog.class, bundle);
        } else if (!TextUtils.isEmpty(content)) {
            new AlertDialog.Builder(this).setTitle(R.string.sp_policy).setMessage(content)
                    .setPositiveButton(R.string.sp_confirm, null).show();
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        // A failed request closes the load dialog and shows the message; the mode is kept so the
        // user can retry.
        dismissDialog();
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // The null check lets dismissDialog run when no dialog is open, as showLoad and every
        // reply do.
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    private void showLoad() {
        // Closing any earlier dialog first keeps a single load dialog on screen.
        dismissDialog();
        loadDialog = new LoadDialog();
        loadDialog.show(getSupportFragmentManager(), "loadDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to Facebook only once facebookLogin has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns from a sub-form to login mode first; only from login mode does it close the
        // screen and report loginClose.
        if (mode != MODE_LOGIN) {
            setMode(MODE_LOGIN);
        } else {
            close();
        }
    }

    private void close() {
        // Tells the game the screen closed without a login, then finishes it.
        SPGameSdk.GAME_SDK.getiLoginListener().loginClose();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
