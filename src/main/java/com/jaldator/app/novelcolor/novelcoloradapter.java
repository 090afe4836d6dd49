/*
 * Draws one card per novelcolor, filled with its color string parsed by Color.parseColor. A check
 * image shows only on the card whose position equals the static viewnovel.colorchecked. Clicking a
 * card passes its position and color string to the static viewnovel.refcolorList. The adapter
 * never changes colorchecked itself, so the check moves only when other code updates that value
 * and the rows are bound again.
 */
package com.jaldator.app.novelcolor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.R;
import com.jaldator.app.viewnovel.viewnovel;

import java.util.List;

public class novelcoloradapter extends RecyclerView.Adapter<novelcoloradapter.novelcoloradapterholder> {

    private Context context;
    private List<novelcolor> novelcolorList;

    public novelcoloradapter(Context context, List<novelcolor> novelcolorList) {
        this.context = context;
        this.novelcolorList = novelcolorList;
    }

    @NonNull
    @Override
    public novelcoloradapterholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color, parent,false);
        return new novelcoloradapterholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull novelcoloradapterholder holder, int position) {
        // 设置背景颜色
        // 获取到颜色代码
        int parsedColor = Color.parseColor(novelcolorList.get(position).getColor());
        // 设置背景颜色
        holder.novelcolor_card.setCardBackgroundColor(parsedColor);

        // 判断是否选中
        if (novelcolorList.get(position).getPosition()==viewnovel.colorchecked){
            // 处于选中状态
            holder.novelcolor_edimg.setVisibility(View.VISIBLE);
        }else {
            // Set to GONE explicitly because holders are recycled, and a reused card could
            // otherwise keep a stale check image.
            holder.novelcolor_edimg.setVisibility(View.GONE);
        }

        // 设置点击效果
        int setposition = novelcolorList.get(position).getPosition();
        // Both values are copied into locals so the click lambda sends this row's position and
        // color as they were at bind time.
        String setcolor = novelcolorList.get(position).getColor();

        holder.novelcolor_card.setOnClickListener(view -> {
            // 设置点击效果
            // 发送控制
            viewnovel.refcolorList(setposition,setcolor);


        });


    }

    @Override
    public int getItemCount() {
        return novelcolorList.size();
    }

    /**
     * Returns the same list the adapter draws from, so edits through it need a notify call to
     * appear.
     */
    public List<novelcolor> getNovelcolorList() {
        return novelcolorList;
    }

    public static class novelcoloradapterholder extends RecyclerView.ViewHolder{

        CardView novelcolor_card;
        ImageView novelcolor_edimg;

        public novelcoloradapterholder(@NonNull View itemView) {
            super(itemView);

            // 绑定控件
            novelcolor_card = itemView.findViewById(R.id.novelcolor_card);
            novelcolor_edimg = itemView.findViewById(R.id.novelcolor_edimg);
        }
    }

}
