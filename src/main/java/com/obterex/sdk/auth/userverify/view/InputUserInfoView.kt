/*
 * Builds a real-name verification dialog with a scrolling tip at the top and two labelled
 * single-line fields for name and ID-card number, all created in code during construction. The
 * init block registers the dialog, sets its toolbar and button texts and margins, then calls
 * getContentView, which assigns the three lateinit views; every getter, setData and the validation
 * must run after construction. checkInputIsValidity reads the trimmed field values, checks the
 * name and then the ID number, and shows a toast for the first failure. setOnClicked wraps the
 * caller's button callback so the soft keyboard is hidden before it runs.
 */
package com.obterex.sdk.auth.userverify.view

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.MarginData
import com.`milavia`.sdk.widget.OnClickCall
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch

import kotlin.jvm.JvmStatic

class InputUserInfoView(context: Context) :
    FPLargeDialog<InputUserInfoView>(context) {

    /**
     * Assigned only inside getContentView, which init calls, so these are ready once the
     * constructor returns.
     */
    private lateinit var tipTv: TextView
    private lateinit var etName: EditText
    private lateinit var etIdCard: EditText


    init {
        setGroupAndViewId(
            UserVerifyHelper.VIEW_GROUP,
            InputUserInfoView::class.java.name
        )

        // Tapping the dialog outside the fields dismisses the soft keyboard.
        setOnClickListener {
            this@InputUserInfoView.hideKeyBoard(this@InputUserInfoView)
        }

        // The toolbar title and the two button labels are looked up by string key.
        dialogData = (
            DialogData(
                ToolBarData(FunResUtil.getString("fp_user_verify__real_name_auth"), null, null),
                null, FunResUtil.getString("fp_user_verify__switch"),
                FunResUtil.getString("fp_user_verify__confirm")
            )
        )

        // Every margin is given as a MarginData pair; the content area gets a larger top margin
        // (110) than bottom margin (10).
        marginConfig = (MarginConfig(MarginData(30f, 30f)).also {
            it.contentMarginTop = MarginData(110f,110f);
            it.contentMarginBottom = MarginData(10f,10f)
        })

        // This must stay in init: it is what assigns tipTv, etName and etIdCard.
        setContentLayout(getContentView())
    }


    private fun getContentView(): RelativeLayout {
        return RelativeLayout(context).also { rLayoutRoot ->
            rLayoutRoot.id = FunResUtil.generateViewId()

            tipTv = TextView(context)
            tipTv.let { tvTip ->
                tvTip.id = FunResUtil.generateViewId()
                tvTip.setLineSpacing(toPx(2f).toFloat(), 1f)
                tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28f).toFloat())
                tvTip.setTextColor(Color.parseColor("#6e6e6e"))
                // The tip has a fixed height, so longer text scrolls inside it instead of pushing
                // the rows down.
                tvTip.setMovementMethod(ScrollingMovementMethod.getInstance())
                tvTip.text = FunResUtil.getString("fp_user_verify__input_auth_info_explain")
            }

            // The tip height depends on orientation: 170 in landscape and 220 otherwise, passed
            // through toPx like every other size here.
            val rlLayoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, toPx(
                    if (isLandscape) 170f else 220f
                )
            )
            rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            rLayoutRoot.addView(tipTv, rlLayoutParams)

            // Kept in a val because the ID-card row is placed below this row's id.
            val lLayoutName = LinearLayout(context).also { lLayoutName ->
                lLayoutName.id = FunResUtil.generateViewId()
                lLayoutName.orientation = LinearLayout.HORIZONTAL

                val rlLayoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, toPx(76f)
                )
                rlLayoutParams.addRule(RelativeLayout.BELOW, tipTv.id)
                rlLayoutParams.topMargin = toPx(10f)
                rLayoutRoot.addView(lLayoutName, rlLayoutParams)

                TextView(context).also {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32f).toFloat());
                    it.setTextColor(Color.parseColor("#000000"));
                    it.text = "姓　　名："
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.let {
                    // The label gets a fixed width of 160, so both labels end at the same x and
                    // the two fields line up.
                    lLayoutName.addView(it, LinearLayout.LayoutParams(toPx(160f), LayoutParams.MATCH_PARENT))
                }

                etName = EditText(context)
                etName.let { etView ->
                    etView.setSingleLine(true)
                    etView.gravity = Gravity.CENTER_VERTICAL
                    etView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28f).toFloat())
                    etView.setTextColor(Color.parseColor("#3b3b3b"))
                    etView.hint = FunResUtil.getString("fp_user_verify__please_input_name")
                    etView.setHintTextColor(Color.parseColor("#c4c4c4"))
                    etView.inputType = InputType.TYPE_CLASS_TEXT
                    etView.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                    etView.setPadding(toPx(20f), 0, toPx(20f), 0)
                    // Drop a single typed space
                    etView.filters = arrayOf(
                            InputFilter { source, start, end, dest, dstart, dend ->
                            if (source == " ") {
                                return@InputFilter ""
                            }

                            return@InputFilter null
                        }
                    )
                }

                // Loads the bundled background asset as a drawable into the field, transformed by
                // TransformTo9Patch at the size adapter's scale factor.
                ImgLoader
                    .load("android_asset://user_verify/fp__input_bg.png")
                    .transformDrawable(TransformTo9Patch(getSizeAdapter().scaleFactor()))
                    .asDrawable().into(etName)

                lLayoutName.addView(
                    etName, LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                )
            }

            LinearLayout(context).also { lLayoutIdCard ->
                lLayoutIdCard.id = FunResUtil.generateViewId()
                lLayoutIdCard.orientation = LinearLayout.HORIZONTAL

                val rlLayoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, toPx(76f)
                )
                // Stacks this row 5 below the name row, which sits 10 below the tip.
                rlLayoutParams.addRule(RelativeLayout.BELOW, lLayoutName.id)
                rlLayoutParams.topMargin = toPx(5f)
                rLayoutRoot.addView(lLayoutIdCard, rlLayoutParams)

                TextView(context).also {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32f).toFloat());
                    it.setTextColor(Color.parseColor("#000000"));
                    it.text = "身份证号："
                    it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }.let {
                    lLayoutIdCard.addView(it, LinearLayout.LayoutParams(toPx(160f), LayoutParams.MATCH_PARENT))
                }

                etIdCard = EditText(context)
                etIdCard.let {
                    it.setSingleLine(true)
                    it.gravity = Gravity.CENTER_VERTICAL
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28f).toFloat())
                    it.setTextColor(Color.parseColor("#3b3b3b"))
                    it.hint = FunResUtil.getString("fp_user_verify__please_input_id_card_number")
                    it.setHintTextColor(Color.parseColor("#c4c4c4"))
                    it.inputType = InputType.TYPE_CLASS_TEXT
                    it.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                    it.setPadding(toPx(20f), 0, toPx(20f), 0)
                    // Drop a single typed space
                    it.filters = arrayOf(
                        InputFilter { source, start, end, dest, dstart, dend ->
                            if (source == " ") {
                                return@InputFilter ""
                            }

                            return@InputFilter null
                        }
                    )
                }

                ImgLoader
                    .load("android_asset://user_verify/fp__input_bg.png")
                    .transformDrawable(TransformTo9Patch(getSizeAdapter().scaleFactor()))
                    .asDrawable().into(etIdCard)

                lLayoutIdCard.addView(
                    etIdCard, LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                )
            }
        }

    }

    /**
     * Trims every character up to and including ' ' from both ends, so leading and trailing spaces
     * and control characters are ignored during validation.
     */
    fun getUserName(): String = etName.text.toString().trim { it <= ' ' }
    fun getIdCardNum(): String = etIdCard.text.toString().trim { it <= ' ' }
    fun getInputNameView(): EditText = etName
    fun getInputIdCardNumView(): EditText = etIdCard

    fun showNameInvalidHint() {
        FPToast.show(FunResUtil.getString("fp_user_verify__please_input_name"))
    }

    fun showIdCardNumInvalidHint() {
        FPToast.show(FunResUtil.getString("fp_user_verify__please_input_id_card_number"))
    }

    /**
     * The name is checked first, so when both fields are bad only the name toast shows. A name
     * made only of spaces counts as empty after trimming.
     */
    fun checkInputIsValidity(): Boolean {
        if (TextUtils.isEmpty(getUserName())) {
            showNameInvalidHint()
            return false
        }

        if (!isValidIdCard(getIdCardNum())) {
            showIdCardNumInvalidHint()
            return false
        }

        return true
    }


    /**
     * A null or empty argument leaves the current field or tip text as it is. The method returns
     * this so it can be chained after create().
     */
    fun setData(name: String?, idCard: String?, msg: String?): InputUserInfoView {
        if (!TextUtils.isEmpty(name))
            etName.setText(name)

        if (!TextUtils.isEmpty(idCard))
            etIdCard.setText(idCard)

        if (!TextUtils.isEmpty(msg))
            tipTv.text = msg

        return this
    }




    /**
     * The caller's callback is wrapped so the keyboard is hidden before it runs. Its boolean
     * result is passed back to the base dialog unchanged.
     */
    override fun setOnClicked(clicked: OnClickCall) {
        super.setOnClicked(object : OnClickCall {
            override fun clicked(isPositive: Boolean): Boolean {
                hideKeyBoard(this@InputUserInfoView)
                return clicked.clicked(isPositive)
            }
        })
    }

    // Accepts 15-digit numbers, or 18-character numbers whose last character matches the weighted mod-11 check code
    private fun isValidIdCard(idCardNum: String): Boolean {
        // A 15-character value passes on digits alone, with no check code.
        if (idCardNum.length == 15 && TextUtils.isDigitsOnly(idCardNum)) {
            return true
        }
        if (idCardNum.length != 18) {
            return false
        }
        // The weights for positions 0 to 16 are applied to the digits, and vi maps the sum modulo
        // 11 to the expected last character.
        val wi = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val vi =
            charArrayOf('1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2')
        var sum = 0
        for (i in 0..16) {
            // Any non-digit among the first 17 characters rejects the number.
            if (idCardNum[i] !in '0'..'9') {
                return false
            }
            // Example: seventeen '1' digits give the sum of the weights, 100. Then 100 % 11 = 1
            // and vi[1] = '0', so "111111111111111110" passes.
            sum += wi[i] * (idCardNum[i] - '0')
        }
        val last = idCardNum[17]
        // An upper-case 'X' is turned into lower-case so it matches the 'x' entry in vi. Any other
        // character is compared as it is.
        val checkCode = if (last == 'X') 'x' else last
        return vi[sum % 11] == checkCode
    }

    companion object {
        @JvmStatic
        fun create(): InputUserInfoView {
            val activity = FunSdk.getActivity()
            return InputUserInfoView(activity)
        }
    }
}
