/*
 * Shows money amounts as two row kinds: type 0 rows are fixed levels and a type 1 row is a custom
 * input field. One selection is kept in selectedItems, keyed by adapter position, and every change
 * redraws all rows. The adapter is also the TextWatcher for the custom field. It is attached only
 * while that field has focus and passes the trimmed text to a TextInputChangeListener.
 */
package com.zalsaro.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zalsaro.R;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.CashFilter;

import java.util.HashMap;
import java.util.List;

public class AccountLevelAdapter extends BaseQuickAdapter
        implements TextWatcher {
    private HashMap<Integer, JsonObject> selectedItems;
    private TextInputChangeListener textInputListener;
    public AccountLevelAdapter(List data) {
        super(data);
        selectedItems = new HashMap<>();
        // Each item's "type" value picks its layout: 0 maps to the level layout and 1 to the edit
        // layout.
        this.setMultiTypeDelegate(new MultiTypeDelegate() {

            protected int itemType(JsonObject item) {
                return item.getInt("type");
            }

            @Override
            protected int getItemType(Object o) {
                return itemType((JsonObject) o);
            }
        });

        this.getMultiTypeDelegate().registerItemType(0, R.layout.item_check_select_money_level).registerItemType(1, R.layout.item_check_select_money_edit);
    }

    /**
     * Replaces any earlier selection and redraws every row so the others lose their selected
     * state. The rows are rebound in place (a payload keeps each row's view), so the custom field
     * keeps its focus.
     */
    public void setSelectedItem(int position,JsonObject item){
        selectedItems.clear();//单选,清空其他选中项
        selectedItems.put(position,item);
        notifyItemRangeChanged(0, getItemCount(), item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLevelItem(helper,(JsonObject) item);
    }

    protected void bindLevelItem(final BaseViewHolder helper, final JsonObject item) {

        // This view is looked up for both row kinds but used only by level rows.
        View itemView = helper.getView(R.id.tv_account_level);


        if (item.getInt("type") == 0) {
            helper.setText(R.id.tv_account_level, item.get("title"));
            // 金额选择
            itemView.setSelected(selectedItems.containsKey(helper.getAdapterPosition()));

        } else if (item.getInt("type") == 1) {
            final EditText editText = (EditText) helper.getView(R.id.et_account_level_edit);
            // The hint is left alone while the field has focus, because on focus it is moved into
            // the tag and cleared.
            if (!editText.hasFocus()) editText.setHint(item.get("title"));  //设置其他自定义金额的输入框的提示信息
            // When another row holds the selection, the custom field gives up focus to its row and
            // its text is cleared, so a typed amount is discarded.
            if (!selectedItems.containsKey(helper.getAdapterPosition())) {
                editText.clearFocus();
                helper.itemView.requestFocus();
                editText.setText("");
            }
            // The focus listener is replaced on each bind. Gaining focus stores the hint in the
            // tag, selects this row, reports the current text and attaches the watcher. Losing
            // focus restores the hint and detaches the watcher, so one focus period never adds the
            // watcher twice.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v == editText) {
                        if (hasFocus) {
                            String hint = editText.getHint().toString();
                            editText.setTag(hint);
                            editText.setHint("");
                            setSelectedItem(helper.getAdapterPosition(), item);
                            //软键盘高亮的回调
                            if (textInputListener!=null){
                                String content = editText.getText().toString().trim();
                                textInputListener.onFocusText(content);
                            }
                            editText.addTextChangedListener(AccountLevelAdapter.this);
                        } else {
                            editText.setHint((CharSequence) editText.getTag());
                            editText.removeTextChangedListener(AccountLevelAdapter.this);
                        }
                    }
                }
            });
            editText.setFilters(new InputFilter[]{new CashFilter()});
        }
    }

    public void setTextInputChangeListener(TextInputChangeListener listener){
        this.textInputListener = listener;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (textInputListener!=null){
            // Reports the trimmed text on every change, so " 12 " arrives as "12".
            textInputListener.onTextChange(String.valueOf(s.toString().trim()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * onFocusText fires once when the custom field gains focus, and onTextChange fires for each
     * edit while it stays focused.
     */
    public interface TextInputChangeListener{
        void onTextChange(String content);
        void onFocusText(String content);
    }
}
