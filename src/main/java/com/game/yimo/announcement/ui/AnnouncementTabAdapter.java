/*
 * Shows announcement titles as a selectable tab strip, marking one tab as selected and flagging
 * new ones with a badge. NewState decides on every bind whether the badge shows. A tap moves the
 * selection, redraws the old and new tabs and reports the chosen summary to SelectionListener. The
 * selected position is held only in this adapter.
 */
package com.game.yimo.announcement.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;
import com.game.yimo.announcement.model.AnnouncementSummary;

import java.util.List;

final class AnnouncementTabAdapter extends RecyclerView.Adapter<AnnouncementTabAdapter.Holder> {

    /**
     * Queried on every bind, so a badge changes only when its row is rebound, for example after
     * notifyItemChanged.
     */
    interface NewState {
        boolean isNew(AnnouncementSummary announcement);
    }

    interface SelectionListener {
        void onSelected(AnnouncementSummary announcement);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView title;
        private final TextView newBadge;

        private Holder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.announcement_tab_root);
            title = itemView.findViewById(R.id.announcement_tab_title);
            newBadge = itemView.findViewById(R.id.announcement_tab_new);
        }
    }

    /**
     * Stores the caller's list itself; any later change to it must be followed by the matching
     * notify calls, or positions will go out of step.
     */
    private final List<AnnouncementSummary> announcements;
    private final NewState newState;
    private final SelectionListener selectionListener;
    /**
     * Starts at 0, so the first tab is drawn as selected before any tap, without SelectionListener
     * being called; with an empty list no row matches.
     */
    private int selectedPosition;

    AnnouncementTabAdapter(List<AnnouncementSummary> announcements, NewState newState, SelectionListener selectionListener) {
        this.announcements = announcements;
        this.newState = newState;
        this.selectionListener = selectionListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_announcement_tab, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AnnouncementSummary item = announcements.get(position);
        holder.title.setText(item.getTitle());
        holder.newBadge.setVisibility(this.newState.isNew(item) ? View.VISIBLE : View.GONE);
        // Both setSelected and the background follow selectedPosition, so a recycled row that
        // showed the selected style is reset when bound to another position.
        holder.root.setSelected(position == selectedPosition);
        holder.root.setBackgroundResource(position == selectedPosition
                ? R.drawable.announcement_tab_selected
                : R.drawable.announcement_tab_normal);
        holder.root.setContentDescription(item.getTitle());
        holder.root.setOnClickListener(v -> {
            // Reads the live position at tap time instead of the bound one, since items may have
            // moved; NO_POSITION means the row is being removed or laid out again, so the tap is
            // ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int oldPosition = selectedPosition;
            selectedPosition = adapterPosition;
            // Rebinds only the old and new tabs so just their styles change; tapping the already
            // selected tab rebinds it twice and still calls the listener again.
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
            selectionListener.onSelected(announcements.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }
}
