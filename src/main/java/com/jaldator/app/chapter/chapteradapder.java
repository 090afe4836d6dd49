/*
 * Binds chapter objects to rows of the novelchapter layout and turns a row tap into a sequence of
 * static calls on viewnovel. Highlighting is driven by viewnovel.selectedchapterposition, a static
 * value shared with that class. The row whose chapter position equals it shows its card and a
 * larger title in the main colour.
 */
package com.jaldator.app.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.R;
import com.jaldator.app.viewnovel.viewnovel;

import java.util.List;

public class chapteradapder extends RecyclerView.Adapter<chapteradapder.chapteradapderholder>{
    private List<chapter> chapterList;
    private Context context;
    /**
     * Keeps the given list by reference. The context is used later for getColor.
     */
    public chapteradapder(Context context, List<chapter> chapterList){
        this.context = context;
        this.chapterList = chapterList;
    }

    @Override
    public chapteradapderholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.novelchapter,parent,false);
        return new chapteradapderholder(view);
    }

    @Override
    public void onBindViewHolder(final chapteradapderholder holder, int position) {
        holder.novelchapter_title.setText(chapterList.get(position).getChapterName());
        holder.novelchapter_time.setText(chapterList.get(position).getIssueTime());
        // The comparison uses the chapter's stored position, not the adapter index. A list showing
        // chapters 20 to 40 still marks chapter 25 when selectedchapterposition is 25.
        int thisposition = chapterList.get(position).getPosition();
        //当前选中的章节显示标记、放大字号并使用主色
        if(thisposition==viewnovel.selectedchapterposition){
            holder.novelchapter_card.setVisibility(View.VISIBLE);
            holder.novelchapter_title.setTextSize(16);
            holder.novelchapter_title.setTextColor(context.getColor(R.color.zhuse));
        }else{
            // This branch resets all three properties because a recycled holder may still carry
            // the highlighted style of an earlier row.
            holder.novelchapter_card.setVisibility(View.GONE);
            holder.novelchapter_title.setTextSize(13);
            holder.novelchapter_title.setTextColor(context.getColor(R.color.huise));
        }

        // Captured as locals at bind time so the listener below acts on this row's chapter.
        // Binding the holder again replaces the listener.
        String chapterid = chapterList.get(position).getChapterId();
        String chaptername = chapterList.get(position).getChapterName();

        holder.novelchapter_click.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The calls run in order: load the chapter by id, set its name, move the
                        // highlight to this position, then pass name, id and position (as a
                        // string) to chapterwriteJL.
                        viewnovel.getchapter(chapterid);
                        viewnovel.setchapterName(chaptername);
                        viewnovel.refchapter(thisposition);
                        viewnovel.chapterwriteJL(chaptername,chapterid,String.valueOf(thisposition));
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }

    public static class chapteradapderholder extends RecyclerView.ViewHolder{
        LinearLayout novelchapter_click;
        CardView novelchapter_card;
        TextView novelchapter_title;
        TextView novelchapter_time;
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public chapteradapderholder(View view){
            super(view);
            novelchapter_click = view.findViewById(R.id.novelchapter_click);
            novelchapter_card = view.findViewById(R.id.novelchapter_card);
            novelchapter_title = view.findViewById(R.id.novelchapter_title);
            novelchapter_time = view.findViewById(R.id.novelchapter_time);
        }
    }

}
