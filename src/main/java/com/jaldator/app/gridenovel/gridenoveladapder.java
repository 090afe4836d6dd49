/*
 * Binds gridenovel items to grid cells inflated from R.layout.gridenovel. Each cover loads through
 * Glide with a cross-fade and center crop, and the title, description and time go into text views.
 * Tapping a cell starts viewnovel with the book id, author id, title, cover URL and checked
 * position as extras. The adapter keeps the list reference passed to its constructor.
 * getGridenovels returns that same list, so a caller can clear it and notify the adapter, as jl
 * does.
 */
package com.jaldator.app.gridenovel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldator.app.R;
import com.jaldator.app.viewnovel.viewnovel;

import java.util.List;

public class gridenoveladapder extends RecyclerView.Adapter<gridenoveladapder.gridenoveladapderholder> {

    private List<gridenovel> gridenovels;
    private Context context;

    public gridenoveladapder(Context context, List<gridenovel> gridenovels) {
        this.context = context;
        this.gridenovels = gridenovels;
    }

    @NonNull
    @Override
    public gridenoveladapderholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridenovel, parent, false);
        return new gridenoveladapderholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull gridenoveladapderholder holder, int position) {

        // 加载图片
        Glide.with(context)
                .load(gridenovels.get(position).getImgurl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions())
                .centerCrop()
                .into(holder.gridnovel_image);

        // 设置标题
        holder.gridnovel_title.setText(gridenovels.get(position).getTitle());
        // 设置描述文字
        String descStr = gridenovels.get(position).getDesc();
        holder.gridnovel_desc.setText(descStr);
        // 设置时间
        holder.gridnovel_time.setText(gridenovels.get(position).getTime());


        // Read once at bind time and turned into text, so viewnovel gets a String extra. For
        // example, 4 arrives as "4", and an int extra lookup under this key would not find it.
        String checkposition = String.valueOf(gridenovels.get(position).getCheckposition());
        // position is fixed when the row is bound, and the list is read again at click time. The
        // adapter must be notified after any list change, or this opens another book.
        holder.gridenovelayout.setOnClickListener(view -> {
            Intent intent = new Intent(context,viewnovel.class);
            intent.putExtra("bookid",gridenovels.get(position).getId());
            intent.putExtra("authid",gridenovels.get(position).getAuthid());
            intent.putExtra("booktitle",gridenovels.get(position).getTitle());
            intent.putExtra("bookpic",gridenovels.get(position).getImgurl());
            // The title is sent twice, under both booktitle and bookname, so either key gives the
            // same text.
            intent.putExtra("bookname",gridenovels.get(position).getTitle());
            intent.putExtra("checkposition",checkposition);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // Returns the live size of the shared list, so after the list is cleared and
        // notifyDataSetChanged is called, the grid shows zero cells.
        return gridenovels.size();
    }

    /**
     * Looks up the five child views once per inflated cell, so rebinding a recycled cell does no
     * view searches.
     */
    public static class gridenoveladapderholder extends RecyclerView.ViewHolder {
        ImageView gridnovel_image;
        TextView gridnovel_title, gridnovel_desc, gridnovel_time;
        LinearLayout gridenovelayout;

        public gridenoveladapderholder(@NonNull View itemView) {
            super(itemView);
            gridnovel_image = itemView.findViewById(R.id.gridnovel_image);
            gridnovel_title = itemView.findViewById(R.id.gridnovel_title);
            gridnovel_desc = itemView.findViewById(R.id.gridnovel_desc);
            gridnovel_time = itemView.findViewById(R.id.gridnovel_time);
            gridenovelayout = itemView.findViewById(R.id.gridenovelayout);
        }
    }

    /**
     * Returns the list the adapter draws from, not a copy. Any change made through it shows only
     * after a notify call.
     */
    public List<gridenovel> getGridenovels() {
        return gridenovels;
    }

}
