/*
 * Runs the account center screen. It shows the signed-in account and its bind status, lets the
 * user bind an email or change the password, copy and share an invite code, open the points mall,
 * and log out. baseInit wires the click listeners once, and onResume refreshes the account fields
 * on every return to the screen. When allowed, onResume also asks the presenter for info, and the
 * reply lands in onSuccueesData under "getInfo". Logging out goes through logOut, which shows a
 * LoadDialog and calls presenter.logOut. Both the success and the failure callback for
 * "logOutResult" then clear the session and close the screen.
 */
package com.zaldenia.sdk.model.user

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.AppManager
import com.zaldenia.sdk.common.util.CopyTool
import com.zaldenia.sdk.common.util.FaceBookUtil
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.common.util.SharedPreferenceTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.bind.UserbindEmailActivity
import com.zaldenia.sdk.model.dialog.InviteDialogActivity
import com.zaldenia.sdk.model.dialog.LoadDialog
import com.zaldenia.sdk.model.fb.FBUrl
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity

import java.util.HashMap

/**
 * Implements ILogOutTips so the LogOutTips warning dialog can call back into closeLogOut,
 * dialogLogOut and dialogBind.
 */
class UserActivity : CommonActivity<CommonPresenter>(), ILogOutTips {


    /**
     * Holds the latest successful "getInfo" reply and stays null until one arrives. That is why
     * the click handlers fall back to 0 or null when reading from it.
     */
    var jsonObjectInfo: JsonObject? = null
    var loadDialog: LoadDialog? = null
    var fbUrl = FBUrl()
    /**
     * Created only for account type 2 with no bound email. The reference is kept so the dialog can
     * be recreated after rotation and dismissed in dialogBind.
     */
    var logOutTips: LogOutTips? = null
    /**
     * Set in onResume to true for type 1, and for types 2 and 3 only when a bound email exists.
     * The tv_email_bind click reads it to choose between the bind-email and change-password
     * screens.
     */
    var isOpenChagePassword = false;
    override fun getLayoutViewId(): Any {
        return R.layout.accountcenter_activity
    }

    override fun baseInit() {
        setListener(findViewById<TextView>(R.id.tv_logoutAccount))
        setListener(findViewById<ImageView>(R.id.fl_back))
        setListener(findViewById<TextView>(R.id.tv_email_bind))
        setListener(findViewById<LinearLayout>(R.id.account_input_invite))
        setListener(findViewById<TextView>(R.id.user_invite_share))
        setListener(findViewById<LinearLayout>(R.id.open_shop))
        setListener(findViewById<LinearLayout>(R.id.fb_copy))
        // Both sections start hidden. onResume reveals the email section for account types 1 to 3.
        findViewById<RelativeLayout>(R.id.accountCenter_email).visibility = View.GONE
        findViewById<LinearLayout>(R.id.accountCenter_facebook).visibility = View.GONE
        findViewById<TextView>(R.id.version_name).text = "V" + ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName()
        // Any non-empty stored value hides the red dot. The open_shop click stores "close", so the
        // dot shows only until the shop is first opened.
        if (!TextUtils.isEmpty(SharedPreferenceTool.getSPTool().getString("showTipFile", "isDone", this))) {
            findViewById<View>(R.id.float_point_left).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Info is requested only when the three-level status is 1. Otherwise jsonObjectInfo stays
        // null, and the invite and credit views keep their layout defaults.
        if (SPGameSdk.GAME_SDK.getTokenLogic().getThree_level_status(this) == 1) {
            presenter.getInfo(HashMap())
        }
        findViewById<TextView>(R.id.tv_amountCenter).text = SPGameSdk.GAME_SDK.getTokenLogic().getUserName(this)
        // The account type is read afresh in each branch. Type 1 shows the user name, while types
        // 2 and 3 switch to the bound email once one exists.
        if (SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this) == 1) {
            findViewById<TextView>(R.id.tv_bindStatus).text = getString(R.string.sp_accountCenter_status_isBinding)
            findViewById<TextView>(R.id.tv_email_accout).text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getUserName(this) + ")"
            findViewById<TextView>(R.id.tv_email_bind).text = getString(R.string.sp_changePassword_title)
            findViewById<RelativeLayout>(R.id.accountCenter_email).visibility = View.VISIBLE
            isOpenChagePassword = true
        } else if (SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this) == 2) {
            // For example, a type 2 account with an empty bound email shows the free-playing
            // status. Its flag becomes false, so tapping tv_email_bind opens the bind-email
            // screen.
            if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
                isOpenChagePassword = false
                findViewById<TextView>(R.id.tv_bindStatus).text = getString(R.string.sp_accountCenter_status_freePlaying);
            } else {
                isOpenChagePassword = true
                findViewById<TextView>(R.id.tv_amountCenter).text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                findViewById<TextView>(R.id.tv_email_accout).text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this) + ")"
                findViewById<TextView>(R.id.tv_email_bind).text = getString(R.string.sp_changePassword_title)
                findViewById<TextView>(R.id.tv_bindStatus).text = getString(R.string.sp_accountCenter_status_isBinding);
            }

            findViewById<LinearLayout>(R.id.accountCenter_facebook).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.accountCenter_email).visibility = View.VISIBLE
        } else if (SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this) == 3) {
            findViewById<TextView>(R.id.tv_bindStatus).text = getString(R.string.sp_accountCenter_status_isBinding)
            findViewById<LinearLayout>(R.id.accountCenter_facebook).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.accountCenter_email).visibility = View.VISIBLE
            // A type 3 account without a bound email still shows the binding status text, but its
            // flag is false.
            if(!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))){
                isOpenChagePassword = true
                findViewById<TextView>(R.id.tv_amountCenter).text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                findViewById<TextView>(R.id.tv_email_bind).text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                findViewById<TextView>(R.id.tv_email_accout).text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this) + ")"
                findViewById<TextView>(R.id.tv_email_bind).text = getString(R.string.sp_changePassword_title)
            }else{
                isOpenChagePassword = false
            }
        }
    }

    var landscapeInt = 0;
    /**
     * Only the logout warning is rebuilt. A visible one is dismissed and replaced by a new
     * instance under the same tag, with this activity registered again as its callback.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (logOutTips != null) {
            if (logOutTips!!.isVisible) {
                logOutTips!!.dismiss()
                logOutTips = LogOutTips()
                logOutTips!!.setLogOutTips(this)
                logOutTips!!.show(supportFragmentManager, "logoutTips")
            }
        }
    }
    override fun subscribeEvent(any: Any?) {
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    /**
     * Results are passed to fbUrl after the base class has handled them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fbUrl.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Makes sure the invite code is appended to the invite_code label only once. onResume can
     * trigger getInfo many times, and each reply would otherwise add another "(code)".
     */
    var isLoadInviteData: Boolean = false;
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.fb_copy -> {
                CopyTool.CopyString(FaceBookUtil.getSha(this), this)
            }

            R.id.account_input_invite -> {
                IntentTool.setIntent(this, InviteDialogActivity::class.java)
            }
            R.id.user_invite_share -> {
                // Copies self_code, or null if no info has arrived yet. It then shares the URL
                // from token logic, passing mode 0.
                CopyTool.CopyString(if (jsonObjectInfo != null) jsonObjectInfo!!.get("self_code")?.asString else null, this)
                val link = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this)
                fbUrl.shareContent(link,this,0)
            }
            R.id.open_shop -> {
                findViewById<View>(R.id.float_point_left).visibility = View.GONE //隐藏小红点提示
                SharedPreferenceTool.getSPTool().saveObjKey("showTipFile", "isDone", "close", this);
                var bundle = Bundle()
                // When jsonObjectInfo or the field is null, 0 is passed.
                bundle.putString("score",(jsonObjectInfo?.get("score")?.asInt ?: 0).toString())
                bundle.putString("friend",(jsonObjectInfo?.get("friend")?.asInt ?: 0).toString())
                // notice_url is null when there is no info or the field is absent.
                bundle.putString("notice_url",if(jsonObjectInfo!=null)jsonObjectInfo?.get("notice_url")?.asString else null)
                // The orientation is read at click time. Landscape opens PointsMallActivity, and
                // any other value opens the portrait variant.
                var orientation =
                    getResources().getConfiguration().orientation
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    IntentTool.setBundleIntent(this, PointsMallActivity::class.java, bundle)
                } else {
                    IntentTool.setBundleIntent(this, PointsMallProtActivity::class.java, bundle)
                }


            }
            R.id.fl_back -> {
                AppManager.getAppManager().finishActivity(this)
            }
            R.id.tv_logoutAccount -> {
                // Disabling the button blocks repeated taps. dismissDialog, closeLogOut and
                // dialogBind turn it back on.
                findViewById<TextView>(R.id.tv_logoutAccount).isEnabled = false
                // Only a type 2 account with no bound email gets the warning dialog first. Every
                // other case logs out at once.
                if(SPGameSdk.GAME_SDK.getTokenLogic().getAccountType(this)== 2) {
                    if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
                        logOutTips = LogOutTips()
                        logOutTips!!.setLogOutTips(this)
                        logOutTips!!.show(supportFragmentManager, "logoutTips")
                    } else {
                        logOut()
                    }
                }else{
                    logOut()
                }
            }
            R.id.tv_email_bind ->
                if (!isOpenChagePassword) {
                    IntentTool.setIntent(this, UserbindEmailActivity::class.java)
                } else {
                    IntentTool.setIntent(this, ChagePasswordActivity::class.java)
                }
        }
    }


    /**
     * typeData routes each reply to its handler. A null typeData is ignored after the base class
     * handling.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        if (typeData == null) {
            return
        }
        when (typeData) {
            "getInfo" -> {
                if (code == 200) {
                    // The cast assumes the presenter delivers a JsonObject for "getInfo". The
                    // stored object is what the click handlers read later.
                    jsonObjectInfo = data as JsonObject
                    var hasState: Boolean = jsonObjectInfo?.has("state")!!
                    if (hasState) {
                        var eleState: JsonElement? = jsonObjectInfo?.get("state")
                        if (eleState != null) {
                            // The credits row is shown only when state is 1. Nothing here hides it
                            // again.
                            if (eleState.asInt == 1) {
                                findViewById<LinearLayout>(R.id.account_credits_linear).visibility = View.VISIBLE;
                            }
                        }
                    }
                    var hasSelfCode = jsonObjectInfo?.has("self_code")!!
                    if (hasSelfCode && !isLoadInviteData) {
                        isLoadInviteData = true;
                        findViewById<TextView>(R.id.invite_code).text = findViewById<TextView>(R.id.invite_code).text.toString() + "(" + jsonObjectInfo?.get("self_code")?.asString + ")"
                    }
                    var hasBindCode: Boolean = jsonObjectInfo?.has("bind_code")!!
                    if (hasBindCode) {
                        var bindCode = jsonObjectInfo?.get("bind_code")?.asString
                        // A non-empty bind_code means an invite code has already been entered, so
                        // the input row is hidden.
                        if (!TextUtils.isEmpty(bindCode)) {
                            findViewById<LinearLayout>(R.id.account_input_invite).visibility = View.GONE;
                        }

                    }
                    var hasScore: Boolean = jsonObjectInfo?.has("score")!!
                    if (hasScore) {
                        var eleScore: JsonElement? = jsonObjectInfo?.get("score")
                        // A score of 0 clears the text, while any other value is shown as a
                        // number, e.g. 15 becomes "15".
                        if (eleScore != null && eleScore.asInt == 0) {
                            findViewById<TextView>(R.id.account_credits).text = null
                        } else {
                            findViewById<TextView>(R.id.account_credits).text = jsonObjectInfo?.get("score")?.asInt.toString()
                        }

                    }

                    var hasShareLink: Boolean = jsonObjectInfo?.has("share_link")!!
                    if (hasShareLink) {
                       // share_link is stored through token logic whenever the key is present.
                       SPGameSdk.GAME_SDK.getTokenLogic().saveShareLink(this,if(jsonObjectInfo!=null)jsonObjectInfo?.get("share_link")?.asString?.toString() else null)
                    }

                }

            }
            "logOutResult" -> {
                // On success the dialog is dismissed and the button re-enabled. Auto-login, the
                // token key, the login flag and the role data are cleared before the logout
                // listener is told, then data is reloaded and the screen closes.
                dismissDialog()
                SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this)
                SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this)
                SPGameSdk.GAME_SDK.setLogin(false)
                SPGameSdk.GAME_SDK.setRoleInfo(null)
                SPGameSdk.GAME_SDK.setRoleBean(null)
                SPGameSdk.GAME_SDK.getiLogOutListener().logOut()
                SPGameSdk.GAME_SDK.loadData()
                AppManager.getAppManager().finishActivity(this)
            }
        }
    }

    /**
     * Every failure dismisses the dialog and re-enables the button. A failed logout still runs the
     * same local teardown as success, so the user ends up logged out locally either way.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        dismissDialog()
        if (TextUtils.equals(typeData, "logOutResult")) {
            SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this)
            SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this)
            SPGameSdk.GAME_SDK.setLogin(false)
            SPGameSdk.GAME_SDK.setRoleInfo(null)
            SPGameSdk.GAME_SDK.setRoleBean(null)
            SPGameSdk.GAME_SDK.getiLogOutListener().logOut()
            SPGameSdk.GAME_SDK.loadData()
            AppManager.getAppManager().finishActivity(this)
        }

    }

    /**
     * Always re-enables the logout button. loadDialog is dismissed only if it exists and is
     * visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        findViewById<TextView>(R.id.tv_logoutAccount).isEnabled = true
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                if (loadDialog != null) {
                    loadDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Shows the loading dialog before the request. The outcome returns through onSuccueesData or
     * failData with "logOutResult".
     */
    fun logOut() {
        loadDialog = LoadDialog()
        loadDialog?.show(supportFragmentManager, "loadDialog")
        presenter.logOut()
    }

    /**
     * Called when the user backs out of the warning, and only re-enables the button.
     */
    override fun closeLogOut() {
        (findViewById<TextView>(R.id.tv_logoutAccount)).isEnabled = true
    }

    /**
     * Called when the user confirms logging out from the warning.
     */
    override fun dialogLogOut() {
        logOut()

    }

    /**
     * Opens the bind-email screen only if no email is bound yet. It then re-enables the button and
     * dismisses the warning without logging out.
     */
    override fun dialogBind() {
        if(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))){
            IntentTool.setIntent(this,UserbindEmailActivity::class.java)
        }
        (findViewById<TextView>(R.id.tv_logoutAccount)).isEnabled = true
        logOutTips!!.dismiss()
    }


}
