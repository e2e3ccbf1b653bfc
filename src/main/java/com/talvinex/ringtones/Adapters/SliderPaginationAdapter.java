/*
 * Binds SliderModel items into slider pages, each with a title and an image loaded by Glide from
 * Constant.image_url joined with the item's image name. Tapping the image opens the item's URL
 * through an ACTION_VIEW intent. clearAll empties the backing list.
 */
package com.talvinex.ringtones.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvinex.ringtones.Models.SliderModel;
import com.talvinex.ringtones.R;
import com.talvinex.ringtones.UtilConstant.Constant;

import java.util.ArrayList;

public class SliderPaginationAdapter extends RecyclerView.Adapter<SliderPaginationAdapter.ViewHolder> {

    ArrayList<SliderModel> arrayList;
    Context context;
    /**
     * Overwritten by each onCreateViewHolder call, so they hold only the last created holder and
     * view.
     */
    ViewHolder viewHolder1;
    View view1;

    public SliderPaginationAdapter(Context context, ArrayList<SliderModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public SliderPaginationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view1 = LayoutInflater.from(context).inflate(R.layout.main_slider_item, parent, false);
        viewHolder1 = new SliderPaginationAdapter.ViewHolder(view1);

        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final SliderPaginationAdapter.ViewHolder holder, final int position) {

        holder.slideTitle.setText(arrayList.get(position).gettitle());
        Log.e("noti", arrayList.get(position).getImage());
        // The image name is appended to Constant.image_url, so items carry a path relative to that
        // base. The loading drawable shows until the 40%-size thumbnail or the full image arrives.
        Glide.with(context).load(Constant.image_url + arrayList.get(position).getImage()).placeholder(R.drawable.loading).thumbnail(0.4f).centerCrop().into(holder.imageSlide);
        holder.imageSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at the index captured at bind time, as it stands when tapped.
                String myWebLink = arrayList.get(position).getUrl();
                // A null, empty or "null" link leaves the tap without effect, and so does a link
                // that no installed app opens.
                if (myWebLink == null || myWebLink.isEmpty() || myWebLink.equals("null")) {

                } else {
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(arrayList.get(position).getUrl()));
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list shared with the caller, so it reports 0 after clearAll.
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView slideTitle;
        ImageView imageSlide;
        RelativeLayout relativelayout;

        public ViewHolder(View view) {
            super(view);
            slideTitle = view.findViewById(R.id.slideTitle);
            relativelayout = view.findViewById(R.id.relativelayout);
            imageSlide = view.findViewById(R.id.imageSlide);
        }

    }

    /**
     * Empties the very list object the caller passed in, so the caller's list is emptied too. The
     * RecyclerView is not told, so a notify call must follow for the rows to disappear.
     */
    public void clearAll() {
        arrayList.clear();
    }
}
