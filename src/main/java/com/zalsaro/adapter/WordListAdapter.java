/*
 * Shows HS_dict_word rows in a RecyclerView: the star image comes from getMarked and the kill
 * button text from getKilled, where 1 means set. Taps on the star or the kill button change
 * nothing here; they only pass the wanted state and the row's position to the listener. A row
 * shows its new state only after a list is handed back through updateItem or setData. A tap
 * elsewhere on the row opens RememberWordActivity for that single word.
 */
package com.zalsaro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.home.word.RememberWordActivity;
import com.zalsaro.database.HS_dict_word;

import java.util.List;

/**
 * Word book rows: word, meaning, a star to mark and a button to kill (master) the word. The new
 * state goes to the OnWordItemClickListener, which saves it; a tap on the row opens the word.
 */
public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {
    private Activity activity;
    private List<HS_dict_word> words;
    /**
     * May stay null; taps on the star and the kill button then do nothing.
     */
    private OnWordItemClickListener listener;

    public WordListAdapter(Activity activity, List<HS_dict_word> words) {
        this.activity = activity;
        this.words = words;
    }

    public void setData(List<HS_dict_word> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list but redraws only the given position, so only that row may differ in
     * the new list; any other changed row keeps its old binding until it is rebound.
     */
    public void updateItem(int position, List<HS_dict_word> words) {
        this.words = words;
        notifyItemChanged(position);
    }

    public void setOnWordItemClickListener(OnWordItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_word_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        final HS_dict_word word = words.get(position);
        holder.name.setText(word.getWord());
        holder.mean.setText(word.getMean());
        // Only 1 counts as marked; 0 or any other value shows the empty star.
        holder.mark.setImageResource(word.getMarked() == 1 ? R.drawable.word_marked : R.drawable.word_no_mark);
        holder.kill.setText(word.getKilled() == 1 ? "取消斩" : "斩");
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The boolean is the wanted new state: true when the word is not yet marked.
                    // getAdapterPosition is read at tap time, so it stays correct after rows above
                    // are added or removed; it is RecyclerView.NO_POSITION (-1) while the row is
                    // being removed.
                    listener.onMarkClick(word, word.getMarked() == 0, holder.getAdapterPosition());
                }
            }
        });
        holder.kill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Same rule as the star: true asks to kill a word whose getKilled is 0.
                    listener.onKillClick(word, word.getKilled() == 0, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // key_mode 5 shows this one word
                Intent intent = new Intent(activity, RememberWordActivity.class);
                intent.putExtra("key_mode", 5);
                intent.putExtra("key_word", word);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return words == null ? 0 : words.size();
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView mean;
        ImageView mark;
        TextView kill;

        WordViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_word_name);
            mean = (TextView) itemView.findViewById(R.id.tv_word_mean);
            mark = (ImageView) itemView.findViewById(R.id.iv_word_mark);
            kill = (TextView) itemView.findViewById(R.id.tv_word_kill);
        }
    }

    public interface OnWordItemClickListener {
        void onMarkClick(HS_dict_word hs_dict_word, boolean marked, int position);

        void onKillClick(HS_dict_word hs_dict_word, boolean killed, int position);
    }
}
