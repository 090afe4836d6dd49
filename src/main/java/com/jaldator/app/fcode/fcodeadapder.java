/*
 * Binds fcodeclass options to cards of the fcode layout. A card is highlighted when its option's
 * position matches main.classcheckposition at the option's viewposition index. Tapping a card
 * passes that index, the position, the parameter value and the context to refcode on a newly
 * constructed main.
 */
package com.jaldator.app.fcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.R;
import com.jaldator.app.main;

import java.util.List;

public class fcodeadapder extends RecyclerView.Adapter<fcodeadapder.fcodeadapderholder>{
    private List<fcodeclass> fcodeclassList;
    private Context context;
    public fcodeadapder(List<fcodeclass> fcodeclassList,Context context){
        this.fcodeclassList = fcodeclassList;
        this.context = context;
    }
    @Override
    public fcodeadapderholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fcode,parent,false);
        return new fcodeadapderholder(view);
    }
    @Override
    public void onBindViewHolder(final fcodeadapderholder holder, int position) {
        holder.fcodename.setText(fcodeclassList.get(position).getClassname());
        // These final locals are captured by the click listener, so it acts on this row's option.
        final int viewclassposition = fcodeclassList.get(position).getViewposition();
        final int classposition = fcodeclassList.get(position).getPosition();
        final String paramValue = fcodeclassList.get(position).getParamValue();
        // viewposition must be a valid index into main.classcheckposition. For viewposition 2 and
        // position 3, the card is highlighted only if classcheckposition[2] is 3.
        if(main.classcheckposition[viewclassposition]==classposition){
            holder.fcodecard.setCardBackgroundColor(context.getColor(R.color.zhusebackground));
            holder.fcodename.setTextColor(context.getColor(R.color.zhuse));
        }else{
            // Both colours are reset because a recycled holder keeps the previous row's style.
            holder.fcodecard.setCardBackgroundColor(context.getColor(R.color.white));
            holder.fcodename.setTextColor(context.getColor(R.color.huise));
        }
        holder.fcodecard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // refcode is called on a new main instance, with the adapter's context
                        // passed in.
                        new main().refcode(viewclassposition,classposition,paramValue,context);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return fcodeclassList.size();
    }

    public static class fcodeadapderholder extends RecyclerView.ViewHolder{
        CardView fcodecard;
        TextView fcodename;
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public fcodeadapderholder(View view){
            super(view);
            fcodecard = view.findViewById(R.id.fcodecard);
            fcodename = view.findViewById(R.id.fcodename);
        }
    }
}
