/*
 * Shows category chips from a list of mainclass items, each inflated from R.layout.sortclass. The
 * selected chip is not stored here but in the static array main.classcheckposition. That array is
 * indexed by a chip's viewposition and holds the chosen position for that group. A click passes
 * the chip's group index, position and parameter value, together with the adapter's context, to
 * refclass on a newly built main object.
 */
package com.jaldator.app.mainsortclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.R;
import com.jaldator.app.main;

import java.util.List;

public class mainclassadapder extends RecyclerView.Adapter<mainclassadapder.mainclassadapderholder> {

    private List<mainclass> mainclassList;
    private Context context;

    public mainclassadapder(List<mainclass> mainclassList, Context context) {
        this.mainclassList = mainclassList;
        this.context = context;
    }

    @NonNull
    @Override
    public mainclassadapderholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sortclass, parent, false);
        return new mainclassadapderholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull mainclassadapderholder holder, int position) {
        // 绑定数据到视图
        holder.sortclassname.setText(mainclassList.get(position).getClassname()); // 将 classname 设置给 TextView
        // 提取viewposition
        int viewclassposition = mainclassList.get(position).getViewposition();
        // 提取position
        int classposition = mainclassList.get(position).getPosition();
        // 提取paramValue
        String paramValue = mainclassList.get(position).getParamValue();

        // For example, if classcheckposition[1] is 2, only the chip with viewposition 1 and
        // position 2 gets the highlight colors. A viewposition outside the array's length throws
        // ArrayIndexOutOfBoundsException. Both branches set the card and text colors because
        // holders are reused, and a recycled cell would otherwise keep its earlier look.
        if (main.classcheckposition[viewclassposition]==classposition){
            // 选中状态
            // 改变卡片背景颜色
            holder.sortclasscard.setCardBackgroundColor(context.getColor(R.color.zhusebackground));
            // 改变文字颜色
            holder.sortclassname.setTextColor(context.getColor(R.color.zhuse));
        }else {
            // 非选中状态
            // 改变卡片背景颜色
            holder.sortclasscard.setCardBackgroundColor(context.getColor(R.color.white));
            // 改变文字颜色
            holder.sortclassname.setTextColor(context.getColor(R.color.huise));


        }


        // The lambda captures the locals read at bind time, so a click sends this row's values.
        // refclass runs on a new main instance and gets the adapter's context as its last
        // argument.
        holder.sortclasscard.setOnClickListener(view -> {
            // 点击效果
            new main().refclass(viewclassposition,classposition,paramValue,context);
        });

    }

    @Override
    public int getItemCount() {
        return mainclassList.size(); // 返回 mainclassList 的大小
    }

    public static class mainclassadapderholder extends RecyclerView.ViewHolder {
        CardView sortclasscard;
        TextView sortclassname;
        public mainclassadapderholder(@NonNull View itemView) {
            super(itemView);
            sortclasscard = itemView.findViewById(R.id.sortclasscard);
            sortclassname = itemView.findViewById(R.id.sortclassname);
        }
    }
}
