package com.velrazo.cloudservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * adapter that shows one row for each post of the Wall
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final List<Information> data;

    public RecyclerAdapter(Context context, List<Information> data) {
        inflater = LayoutInflater.from(context);
        this.data = data == null ? Collections.<Information>emptyList() : data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.custom_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Information current = data.get(position);
        holder.icon.setImageResource(current.iconId);
        holder.title.setText(current.title);
        holder.username.setText(current.username);
        holder.date.setText(current.date);
        holder.feedCounter.setText(String.valueOf(current.feedCounter));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, username, date, feedCounter;

        MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            username = (TextView) itemView.findViewById(R.id.username);
            date = (TextView) itemView.findViewById(R.id.date);
            feedCounter = (TextView) itemView.findViewById(R.id.feedCounter);
        }
    }
}
