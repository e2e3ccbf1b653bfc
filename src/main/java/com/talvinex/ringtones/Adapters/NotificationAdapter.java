/*
 * Binds NotificationModel items into cards showing the message, the date and either a Glide-loaded
 * image or a coloured box. Rows without an image draw a colour from a six-colour pool without
 * replacement, and the pool is refilled from allColors once it is empty. Tapping a card opens its
 * URL through an ACTION_VIEW intent.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvinex.ringtones.Models.NotificationModel;
import com.talvinex.ringtones.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    ArrayList<NotificationModel> arrayList;
    Context context;
    /**
     * Hold the most recently created holder and view, since each onCreateViewHolder call
     * overwrites them.
     */
    ViewHolder viewHolder1;
    View view1;
    List<Integer> colors = new ArrayList<>();
    List<Integer> allColors = new ArrayList<>();

    public NotificationAdapter(Context context, ArrayList<NotificationModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Opaque ARGB colors.
        Collections.addAll(colors, 0xFF3F6AD8, 0xFF16AAFF, 0xFF3AC47D, 0xFFF7B924, 0xFF444054, 0xFFD92550);
        // allColors keeps the full palette, so colors can be refilled after every entry has been
        // drawn.
        allColors.addAll(colors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        view1 = LayoutInflater.from(context).inflate(R.layout.single_image_notification, parent, false);
        viewHolder1 = new ViewHolder(view1);

        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.notificationtv.setText(arrayList.get(position).getMsg());
        holder.notificationdatetv.setText(arrayList.get(position).getDate());
        Log.e("noti",arrayList.get(position).getImage());

        // Only the text "null" and an empty string enter this branch, because equals(null) is
        // false for any non-null string.
        if (arrayList.get(position).getImage().equals(null)||
                arrayList.get(position).getImage().equals("null")||
                arrayList.get(position).getImage().equals(null)||
                arrayList.get(position).getImage().isEmpty()){


            // The pool shrinks by one for each placeholder row bound. After six such binds it is
            // empty and is refilled before the next pick.
            if (colors.size()==0){
                colors.addAll(allColors);
            }
            int lowerBound = 0;
            int upperBound = colors.size()-1;

            Random rand=new Random();
            // Yields an index from 0 to upperBound. With five colours left, upperBound is 4 and
            // the index falls in 0–4, always a valid entry.
            int randomNumber = rand.nextInt((upperBound - lowerBound) + 1) + lowerBound;
            holder.imageiv.setVisibility(View.GONE);
            holder.imageiv2.setBackgroundColor(colors.get(randomNumber));
            holder.imageiv2.setVisibility(View.VISIBLE);
            // Removing the drawn colour makes the draws without replacement. Because picks follow
            // bind order, a row can get a new colour each time it is rebound.
            colors.remove(randomNumber);

        }else{
        // A recycled holder may still show a placeholder row's colour box.
        holder.imageiv.setVisibility(View.VISIBLE);
        holder.imageiv2.setVisibility(View.GONE);
        Glide.with(context)
                .load(arrayList.get(position).getImage())
                .placeholder(R.drawable.ic_notifications).thumbnail(0.4f).centerCrop()
                .into(holder.imageiv);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured at bind time, so the URL read here is that of
                // whatever item sits at that index when tapped.
                String myWebLink = arrayList.get(position).getUrl();
                // A null, empty or "null" link makes the tap do nothing, and so does a link that
                // no installed app opens.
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
        // Counts the list passed to the constructor, so the caller's later changes to that list
        // show up once the adapter is notified.
        return arrayList.size();
    }


    /**
     * Caches the row's views once per inflated layout, so binding does not repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationdatetv, notificationtv;
        CardView cardView;
        ImageView imageiv,imageiv2;

        public ViewHolder(View view) {
            super(view);
            notificationdatetv = view.findViewById(R.id.notificationdatetv);
            notificationtv = view.findViewById(R.id.notificationtv);
            cardView = view.findViewById(R.id.cardView);
            imageiv = view.findViewById(R.id.imageiv);
            imageiv2 = view.findViewById(R.id.imageiv2);
        }
    }

}
