/*
 * Binds a list of Node_bean items to rows showing a display name, a latency in ms and a status
 * icon, with the icon and text color chosen by latency. A click records the row's position in
 * mSelectPostion and reports it to the one listener set through setOnItemClickListener, then
 * rebinds every row. The list passed in is stored as it is, so changes to it appear only after a
 * notify call.
 */
package com.game.yimo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;
import com.game.yimo.entities.Node_bean;

import java.util.List;

public class NodeListAdapter extends RecyclerView.Adapter<NodeListAdapter.MyViewHolder> {

    private List<Node_bean> data;
    /**
     * Position of the last clicked row, starting at 0.
     */
    private int mSelectPostion = 0;
    private OnClickListener onItemClicks;
    private Context context;

    public NodeListAdapter(List<Node_bean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.obrevo_view_nodelayout_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Node_bean item = data.get(position);
        Log.e("TAG", "onBindViewHolder: " + item.toString() + "position: " + position);
        holder.tv_node.setText(item.getDisplayName());
        // Shows the raw ping value with an "ms" suffix, negative values included.
        holder.tv_latency.setText(item.getPingResult() + "ms");

        int color;
        int res;
        // Three tiers: 0 to 30 is good, up to 150 is medium, and anything else is bad, for example
        // 45 gives medium and -1 gives bad, since the second check also demands a value of at
        // least 0.
        if ( item.getPingResult() >= 0 && item.getPingResult() <= 30){
            res = R.drawable.node_v2_status_good;
            color = R.color.node_v2_latency_good;
        }else if (item.getPingResult() >= 0 && item.getPingResult() <= 150){
            res = R.drawable.node_v2_status_medium;
            color = R.color.node_v2_latency_medium;
        }else {
            res = R.drawable.node_v2_status_bad;
            color = R.color.node_v2_latency_bad;
        }
        holder.node_recommend.setImageResource(res);
        // getColor turns the resource id into an ARGB value; setTextColor takes a color, not an
        // id.
        holder.tv_latency.setTextColor(ContextCompat.getColor(context, color));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ZQ", "onItemClicks:" + (onItemClicks == null));
                // The position is read at click time, not bound time, because rows may have moved
                // since they were bound.
                int pos = holder.getAdapterPosition();
                // Ignore clicks on items without a valid adapter position
                if (pos != RecyclerView.NO_POSITION && pos < getItemCount()) {
                    mSelectPostion = pos;
                    // The rebind happens only when a listener exists; without one the position is
                    // recorded but rows are not redrawn.
                    if (onItemClicks != null) {
                        onItemClicks.onItemClick(mSelectPostion);
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_node;
        private final TextView tv_latency;
        private final ImageView node_recommend;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_node = itemView.findViewById(R.id.tv_node);
            tv_latency = itemView.findViewById(R.id.tv_latency);
            node_recommend = itemView.findViewById(R.id.node_recommend);
        }
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onItemClicks = listener;
    }

    public interface OnClickListener {

        void onItemClick(int position);
    }

}
