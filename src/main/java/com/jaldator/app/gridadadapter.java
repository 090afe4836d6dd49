/*
 * Binds a list of gridad entries to RecyclerView cells. onCreateViewHolder inflates the gridad
 * layout, and the holder looks up its three views once. onBindViewHolder then fills those views
 * for each position from the shared list. A tap on the cell's LinearLayout hands the entry's link
 * and the adapter's context to BrowserSelector.showBrowserChooser. getItemCount reads the list's
 * size on every call, so the grid's length follows whatever the list holds when RecyclerView asks.
 */
package com.jaldator.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldator.app.tool.BrowserSelector;

import java.util.List;

/**
 * Grid of entries from gridadList. Each cell shows an icon and a title, and opens its link in a
 * browser chooser when tapped.
 */
public class gridadadapter extends RecyclerView.Adapter<gridadadapter.gridadadapterholder>{
    private List<gridad> gridadList;
    private Context context;
    public gridadadapter(Context context,List<gridad> gridadList){
        this.context = context;
        // The list is kept by reference, not copied, so changes to it show only after a notify
        // call.
        this.gridadList = gridadList;
    }
    @Override
    public gridadadapterholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view to its parent
        // itself; the parent only supplies layout parameters here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridad,parent,false);
        return new gridadadapterholder(view);
    }

    @Override
    public void onBindViewHolder(final gridadadapterholder holder, int position) {
        // The icon is loaded through Glide with the adapter's context and center-cropped into the
        // cell.
        Glide.with(context)
                .load(gridadList.get(position).getIcon())
                .apply(new RequestOptions())
                .centerCrop()
                .into(holder.gridadimg);

        holder.gridtitle.setText(gridadList.get(position).getTitle());

        // The link is captured on each bind, so a recycled holder's click opens the entry it
        // currently shows.
        String link = gridadList.get(position).getLink();

        holder.gridclick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserSelector.showBrowserChooser(context,link);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return gridadList.size();
    }

    /**
     * Finds the cell's three views once per inflated layout, so every later bind of a recycled
     * holder reuses these references instead of searching the view tree again.
     */
    public static class gridadadapterholder extends RecyclerView.ViewHolder{
        LinearLayout gridclick;
        ImageView gridadimg;
        TextView gridtitle;
        public gridadadapterholder(View view){
            super(view);
            gridclick = view.findViewById(R.id.gridclick);
            gridadimg = view.findViewById(R.id.gridadimg);
            gridtitle = view.findViewById(R.id.gridtitle);
        }
    }
}
