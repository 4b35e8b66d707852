/*
 * Singleton helper that builds the app's coupon and account pop-ups. The coupon sheet is a
 * PopupWindow over the bottom two thirds of the screen; it dims the activity window while open and
 * returns the chosen coupon through ActionCallback. The two account dialogs come from
 * CustomDialog.Builder.createWithView with their own layouts and are resized in dp after being
 * shown. Both link to AccountPwdSetActivity, and the password entry dialog hands the finished
 * password to its callback. The methods share no state beyond the singleton itself.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.mine.AccountPwdSetActivity;
import com.zalsaro.adapter.AvailableCouponListAdapter;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.InputMethodUtils;

import java.util.List;

public class DialogModule {
    private static DialogModule dialogModule;

    private DialogModule() {
    }

    /**
     * Creates the one instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static DialogModule getInstance() {
        if (dialogModule == null) {
            synchronized (DialogModule.class) {
                if (dialogModule == null) {
                    dialogModule = new DialogModule();
                }
            }
        }
        return dialogModule;
    }

    /**
     * 优惠券
     */
    public void showCouponSheet(final Activity activity, JsonObject orderInfo, List<JsonObject> dataList, final String couponNoConnect, final ActionCallback<JsonObject> callback) {
        // The popup is shown before dataList is checked; with a null list it opens without the
        // list setup below, and a toast is shown instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_coupon_botton_sheet, null);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        // Height is two thirds of the screen height in pixels; for a 1920 px display, 1920 * 2 / 3
        // = 1280 px.
        final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 3);
        // Focusable so the popup, not the activity, receives key input while it is open.
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        pw.setAnimationStyle(R.style.coupon_popwindow_anim_style);
        pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Every dismissal, whether from the confirm button or an item choice, restores the full
        // window alpha that the list branch lowers to 0.7.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });


        if (dataList != null) {
            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv_coupon_list_available);
            TextView tvSure = (TextView) contentView.findViewById(R.id.tv_coupon_list_sure);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(activity));
            final AvailableCouponListAdapter adapter = new AvailableCouponListAdapter(R.layout.item_available_coupon);
            rv.setAdapter(adapter);
            adapter.bindToRecyclerView(rv);
            // The empty page appears when dataList is non-null but has no items.
            adapter.setEmptyView(R.layout.view_empty_page);
            DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            divider.setDrawable(activity.getResources().getDrawable(R.drawable.divider_rv_line));
            rv.addItemDecoration(divider);
            adapter.setNewData(dataList);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

            adapter.setCouponNoConnect(couponNoConnect);

            // A one-element array serves as a mutable holder for the last checked box, since the
            // anonymous listener cannot reassign a local variable.
            final CheckBox[] cb = new CheckBox[1];
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    JsonObject item = (JsonObject) baseQuickAdapter.getItem(position);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_available_check);
                    // Making the box non-clickable means its state changes only through this row
                    // click.
                    checkBox.setClickable(false);
                    checkBox.setChecked(!checkBox.isChecked());
                    // Unchecking the previously tapped box keeps at most one coupon shown as
                    // selected.
                    if (cb[0] != null) {
                        cb[0].setChecked(false);
                    }
                    cb[0] = checkBox;
                    // A non-null item goes to the callback and closes the sheet; a null item keeps
                    // the sheet open and shows a failure toast.
                    if (item != null) {
                        if (callback != null) {
                            callback.onResult(item);
                        }
                        pw.dismiss();
                    } else {
                        CustomToast.show("优惠券选择失败");
                    }
                }
            });

            // Dims the activity behind the sheet; the dismiss listener above sets alpha back to 1.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
        } else {
            CustomToast.show("没有可用优惠券");
        }

    }

    /**
     * The varargs result lets one callback type deliver one or several values; the callers here
     * pass a single value.
     */
    public interface ActionCallback<T> {

        // 点击确认后结果回调
        void onResult(T... result);
    }

    /**
     * 账户支付弹框
     */
    public void showAccountPwdInput(final Context context, String wallet, final ActionCallback<String> callback) {
        // Builds the dialog from the inflated layout and shows it, then wires the close,
        // tvRemember and completion handlers and finally sizes the window.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        View viewPollInput = LayoutInflater.from(context).inflate(R.layout.dialog_account_pwd_input, null);
        PayPasswordInput poll = (PayPasswordInput) viewPollInput.findViewById(R.id.pay_pwd_input);
        TextView tvPollNum = (TextView) viewPollInput.findViewById(R.id.tv_account_poll_num);
        TextView tvTitle = (TextView) viewPollInput.findViewById(R.id.tv_pwd_pay_title_dialog);
        TextView tvRemember = (TextView) viewPollInput.findViewById(R.id.tv_account_remember_pwd);
        ImageView ivClose = (ImageView) viewPollInput.findViewById(R.id.iv_poll_close);

        final CustomDialog dialog = builder.createWithView(viewPollInput);
        dialog.show();

        tvPollNum.setText(wallet);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account password settings screen and closes this dialog.
                context.startActivity(new Intent(context, AccountPwdSetActivity.class));
                dialog.dismiss();
            }
        });

        poll.setBorderLineColor(context.getResources().getColor(R.color.color_cccccc));
        poll.setStyle(context.getResources().getColor(R.color.text_color_333333), 14, 6, false, 0x25CF);
        poll.setOnPasswordFinishListener(new PayPasswordInput.OnPasswordFinishListener() {
            @Override
            public void onPasswordFinish(String password) {
                // Casting context to Activity means this method needs an Activity context once a
                // password is completed; callback is called without a null check, so it must be
                // non-null.
                InputMethodUtils.hideSoftInputInActivity((Activity) context);
                callback.onResult(password);
                dialog.dismiss();

            }
        });
        tvTitle.setText("输入云帆账户密码");

        // getWindow can return null, in which case the keyboard setup and resizing are skipped.
        Window window =  dialog.getWindow();
        DisplayMetrics dm =  HSApplication.getAppContext().getResources().getDisplayMetrics();
        if(window != null){
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard work with the password input
            // inside the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//弹框显示时键盘始终可见
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sizes are converted from dp to pixels with the application's display metrics; at
            // density 2.0, 295 dp becomes 590 px wide and 210 dp becomes 420 px high.
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm );
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, dm );
            window.setAttributes(lp);
        }


    }

    /**
     * 账户密码未设置提示
     */
    public void showAccountSetTip(final Context context, boolean remember, String password) {
        // The dialog is built in every case but shown only when remember is false; with remember
        // true the method has no visible effect.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View viewErrorTip = LayoutInflater.from(context).inflate(R.layout.dialog_account_set_tip, null);

        TextView tvCancel = (TextView) viewErrorTip.findViewById(R.id.tv_account_cancel);
        TextView tvSave = (TextView) viewErrorTip.findViewById(R.id.tv_account_save);
        TextView tvTip = (TextView) viewErrorTip.findViewById(R.id.tv_account_dialog_tip);

        final CustomDialog dialog = builder.createWithView(viewErrorTip);

            if(!remember) {
                dialog.show();
                Window window =  dialog.getWindow();
                DisplayMetrics dm =  HSApplication.getAppContext().getResources().getDisplayMetrics();
                if(window != null){
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The same 295 dp width as the password dialog but 182 dp high; at density 3.0
                    // that is 885 by 546 px.
                    lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, dm );
                    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182, dm );
                    window.setAttributes(lp);
                }
                // The password argument is shown as the tip text.
                tvTip.setText(password);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save opens the account password settings screen and closes the tip.
                        context.startActivity(new Intent(context, AccountPwdSetActivity.class));
                        dialog.dismiss();
                    }
                });
            }
        }

}
